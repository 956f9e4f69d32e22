package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class DataSourceItems
	{
	private AgentItems AgentItem = new AgentItems();
	private Environment     currEnv = Dashboard.getEnvironment();
	
	/**
	 * Builds the "new data source" form into showView. The preferred values are assumed non-null,
	 * since the String switch below throws NullPointerException on null. An empty preferredType
	 * lets the agent's capabilities fill the type list. szUnwantedTypes is a comma-separated list
	 * of type keys to leave out of that list. If widget is given, it receives the new name on save
	 * or "cancel" on Cancel.
	 */
	public void newDataSourceView(final RightSide rightSide, final Composite showView, final Control widget, final String preferredName, final String preferredType, final String preferredAgent, final String preferredConnectionString, final String szUnwantedTypes)
		{
		// creates the form for definition of a new data source

		rightSide.MakeHeader(showView, currEnv.Lang.GetText("Define a new data source"), SWT.CENTER, 3);
		rightSide.MakeLine(showView, 3);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Name:") , SWT.NULL, 3, null);
		Text editName =	rightSide.MakeEdit(showView, "", SWT.NULL, "NAME", 500);
		editName.setFocus();
		// Kept equal to the 128-character cut applied to the incoming name further down.
		editName.setTextLimit(128);
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener(showView, "NAME", false, true);
		rightSide.MakeFiller(showView, 100);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Datasource agent:"), "AGENT_LABEL");
		CCombo comboAgent = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, -1, "AGENT", 300);
		rightSide.MakeFiller(showView, "AGENT_FILLER");

		String Platform;
		// An empty type offers every agent. Mainframe-only types offer "Z" agents, and any other
		// value offers "LUW" agents.
		switch (preferredType)
			{
			default:
				AgentItem.fillAgentList(comboAgent, preferredAgent, "LUW");
				break;
			case "DLI":
			case "IDMS":
			case "IDMSSQL":
			case "DATACOM":
				AgentItem.fillAgentList(comboAgent, preferredAgent, "Z");
				break;
			case "DB2":
			case "ADABAS":
			case "":
				AgentItem.fillAgentList(comboAgent, preferredAgent, "ALL");
				break;
			}
		// Without the full licence the first agent is taken and the agent controls are hidden, so
		// the user cannot pick another.
		if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
			{
			comboAgent.select(0);
			rightSide.hideControls(showView, "AGENT");
			}
		// A preferred agent that was found in the list is locked. One that was not found leaves
		// the combo editable.
		if (!preferredAgent.isEmpty()  &&  comboAgent.getSelectionIndex() != -1)
			{
			rightSide.enableControl(comboAgent, false);
			}
		// Platform is read from the agent shown now. The listeners read it again because the agent
		// can change later.
		Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Type of data source:"), SWT.NULL, 3, null);
		CCombo comboType = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, SWT.NULL, "TYPE", 300);
		comboType.setEnabled(false);
		
		// A preferred type gives exactly one entry, selected at index 0. Any other value leaves
		// the combo empty with no selection, so the DSN field starts disabled.
		if (preferredType.equals("DB2"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to DB2"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("ORACLE"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("EXASOL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("INFORMIX"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Informix"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MSSQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MYSQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MARIADB"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("ODBC"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("POSTGRESQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("TERADATA"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to TeraData"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("ADABAS"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to Adabas"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("IDMS"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to IDMS"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("IDMSSQL"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to IDMS SQL"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("DLI"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to IMS/DB or DLI"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("DATACOM"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to CA-Datacom"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("MongoDB"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to MongoDB"));
			comboType.select(0);				
			}
		else
		if (preferredType.equals("BIGDATA"))
			{
			comboType.add(currEnv.Lang.GetText("Connection to BigData"));
			comboType.select(0);				
			}
		else
			comboType.select(-1);

		String Name;
		if (widget != null)
			Name = rightSide.getContentOfControl(widget);
		else
			Name = preferredName;
		// Matches the text limit of 128, so a 130-character name keeps only its first 128
		// characters.
		if (Name.length() > 128)
			Name = Name.substring(0, 128);
		editName.setText(Name);

		Button SpecialCheck = rightSide.MakeCheck(showView, "", false, "SPECIALCHECK");
		// The checkbox is shown only for z/OS agents. For DB2 it starts checked as direct access,
		// and for DLI it marks batch use.
		if (comboType.getText().contains("Db2")  && Platform.startsWith("z/OS"))
			{
			SpecialCheck.setSelection(true);
			SpecialCheck.setText(currEnv.Lang.GetText("Direct DB2 access"));	
			}		
		else
		if (comboType.getText().contains("DLI")  && Platform.startsWith("z/OS"))
			{
			SpecialCheck.setText(currEnv.Lang.GetText("Used in batch jobs"));								
			}
		else
			SpecialCheck.setVisible(false);
			
		//--- Connection string --------------------------------------------------

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Connection string:"),  SWT.NULL, 3, null);
		final Control dsn = rightSide.MakeEdit(showView, preferredConnectionString, SWT.NULL, "DSN", 500);
		// The push button exists only with a preselected type. Otherwise a filler holds the same
		// "DEF_CONECTION" id, and the TYPE handler later turns it into a push button. That id must
		// stay spelled the same in every lookup.
		if (comboType.getSelectionIndex() == 0)
			{
			rightSide.MakePush(showView, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", 8388608, "DEF_CONECTION");
			}
		else
			{
			dsn.setEnabled(false);
			rightSide.MakeFiller(showView, "DEF_CONECTION");
			}

		rightSide.MakeLine(showView, 3);
		
		// Chooses the connection dialog from the translated label text, so the order of the checks
		// matters. "IDMS SQL" must be tested before "IDMS", because "IDMS" is a substring of it.
		final Listener listenerDefConClick = new Listener()
			{
			@Override
			public void handleEvent(Event event)
				{
				String AgentName = comboAgent.getText();
				String Platform = AgentItem.getPlatformOfAgent(AgentName);
				Control controlDSN = rightSide.getControl(showView, "DSN");
				String typeString = rightSide.getContentOfControl(showView, "TYPE");
				if (typeString.contains("DB2")  ||  typeString.contains("Db2"))
					{
					// A checked box means direct DB2 access. Unchecked goes through DRDA.
					if (rightSide.isControlChecked(showView, "SPECIALCHECK"))
						rightSide.chooseDB2(AgentName, controlDSN);
					else
						rightSide.chooseDRDA(AgentName, controlDSN);
					}
				else
				if (typeString.contains("Oracle"))
					{
					rightSide.chooseOracle(AgentName, controlDSN, false, true);
					}
				else
				if (typeString.contains("AWS"))
					{
					rightSide.chooseAWS(controlDSN, AgentName, true);
					}
				else
				if (typeString.contains("AZURE"))
					{
					rightSide.chooseAZURE(controlDSN, AgentName, true);
					}
				else
				if (typeString.contains("Exasol"))
					{
					rightSide.chooseExasol(AgentName, controlDSN);
					}
				else
				if (typeString.contains("Google Cloud"))
					{
					rightSide.chooseGCP(controlDSN, AgentName, true);
					}
				else
				if (typeString.contains("BigData"))
					{
					rightSide.chooseBigData(AgentName, controlDSN, true);
					}
				else
				if (typeString.contains("Informix"))
					{
					rightSide.chooseInformix(AgentName, controlDSN);
					}
				else
				if (typeString.contains("MySQL"))
					{
					rightSide.chooseMySQL(AgentName, controlDSN, false);
					}
				else
				if (typeString.contains("MariaDB"))
					{
					rightSide.chooseMariaDB(AgentName, controlDSN, false);
					}
				else
				if (typeString.toUpperCase().contains("IDMS SQL"))
					{
					rightSide.chooseIDMSSQL(AgentName, controlDSN);
					}
				else
				if (typeString.contains("MSSQL") ||  typeString.contains("SQL-Server") ||  typeString.contains("SQL Server"))
					{
					rightSide.chooseMSSQL(AgentName, true, controlDSN);
					}
				else
				if (typeString.contains("ODBC"))
					{
					rightSide.chooseODBC(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("POSTGRESQL"))
					{
					rightSide.choosePostgreSQL(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("TERADATA"))
					{
					rightSide.chooseTeradata(controlDSN, true, false);
					}
				else
				if (typeString.toUpperCase().contains("IDMS"))
					{
					rightSide.chooseIDMS(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("IMS") &&  !rightSide.isControlChecked(showView, "SPECIALCHECK"))
					{
					rightSide.chooseIMS(controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("ADABAS")  &&  !Platform.startsWith("z"))
					{
					rightSide.chooseAdabasLUW(controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("ADABAS")  &&  Platform.startsWith("z"))
					{
					rightSide.chooseAdabasZ(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("DATACOM"))
					{
					rightSide.chooseDATACOM(AgentName, controlDSN);
					}
				else
				if (typeString.toUpperCase().contains("MONGODB"))
					{
					rightSide.chooseMongoDB(AgentName, controlDSN, false, true);
					}
				}
			};
			
		// Without a preselected type the listener is attached later, through changeControlToPush
		// in the TYPE handler.
		if (comboType.getSelectionIndex() == 0)
			{
			rightSide.getControl(showView, "DEF_CONECTION").addListener(SWT.MouseDown, listenerDefConClick);
			rightSide.getControl(showView, "DEF_CONECTION").addListener(SWT.MouseEnter, rightSide.MouseListener());		
			}

		if (currEnv.fInExpose)
			{
			rightSide.MakeFiller(showView);
			rightSide.MakeFiller(showView);
			}
		//--- Buttons ----------------------------------------------------------

		if (!showView.equals(rightSide.rightView))
			{
			//---- Buttons: Cancel ----
			Listener cancelListener = new Listener()
				{
				@Override
				public void handleEvent(Event event)
					{
					switch (event.type)
						{
						// Reacts to MouseDown only. The dialog is removed first, then the caller's
						// control receives "cancel".
						case SWT.MouseDown:
							rightSide.removeDialog(showView);
							if (widget != null)
								rightSide.setContentForControl(widget, "cancel");
							break;
						}
					}
				};
			rightSide.MakePush(showView, currEnv.Lang.GetText("Cancel"),  cancelListener,  "CANCEL");
			}

		//---- Button: Create ----
		Listener saveListener = new Listener()
			{
			@Override
			public void handleEvent(Event event)
				{
				// Builds the record from the form and maps the label text back to a type key. The
				// order matters here too: "IDMS SQL" before "IDMS", and "DLI" before "IMS", both
				// of which map to DLI. If no label matches, m_szSourceType keeps its initial
				// value.
				RepoDataSource newDataSource = new RepoDataSource();
				newDataSource.m_szGroupId =       currEnv.GroupId;
				newDataSource.m_szValidFrom =     Dashboard.ValidFrom;
				newDataSource.m_szValidUntil =    Dashboard.ValidUntil;
				newDataSource.m_szSourceName =    rightSide.getContentOfControl(showView, "NAME").trim();
				newDataSource.m_szConnectionString = rightSide.getContentOfControl(showView, "DSN");

				String typeString = rightSide.getContentOfControl(showView, "TYPE");
				if (typeString.toUpperCase().contains("DB2"))
					{
					newDataSource.m_szSourceType = "DB2";
					String AgentName = comboAgent.getText();
					String Platform = AgentItem.getPlatformOfAgent(AgentName);
					// For DB2, SERVERCLASS is forced to M on z/OS and S on z/VSE. Other platforms
					// ask the agent instead.
					if (Platform.startsWith("z/OS"))
						{
						newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SERVERCLASS", "M", ";");
						}
					else
					if (Platform.startsWith("z/VSE"))
						{
						newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SERVERCLASS", "S", ";");
						}
					else
						{
						String Value = currEnv.Agent.getDB2SubSystem(newDataSource.m_szConnectionString, AgentName);
						// "ERROR" from the agent leaves that key untouched rather than writing it.
						if (!Value.equals("ERROR") ) 
							newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SUBSYS", Value, ";");
						// Runs after SUBSYS has been written, so the platform lookup sees the
						// updated string.
						Value = currEnv.Agent.getDB2Platform(newDataSource.m_szConnectionString, AgentName);
						if (!Value.equals("ERROR")) 
							newDataSource.m_szConnectionString  = AgentCommunication.setValueParm(newDataSource.m_szConnectionString, "SERVERCLASS", Value, ";");
						}
					}
				else
				if (typeString.contains("Oracle"))
					{
					newDataSource.m_szSourceType = "ORACLE";					
					}
				else
				if (typeString.contains("Exasol"))
					{
					newDataSource.m_szSourceType = "EXASOL";					
					}
				else
				if (typeString.contains("AWS"))
					{
					newDataSource.m_szSourceType = "AWS";					
					}
				else
				if (typeString.contains("AZURE"))
					{
					newDataSource.m_szSourceType = "AZURE";					
					}
				else
				if (typeString.contains("GCP"))
					{
					newDataSource.m_szSourceType = "GCP";					
					}
				else
				if (typeString.contains("Informix"))
					{
					newDataSource.m_szSourceType = "INFORMIX";					
					}
				else
				if (typeString.contains("MySQL"))
					{
					newDataSource.m_szSourceType = "MYSQL";					
					}
				else
				if (typeString.contains("MariaDB"))
					{
					newDataSource.m_szSourceType = "MARIADB";					
					}
				else
				if (typeString.toUpperCase().contains("IDMS SQL"))
					{
					newDataSource.m_szSourceType = "IDMSSQL";					
					}
				else
				if (typeString.contains("MSSQL") ||  typeString.contains("SQL-Server") ||  typeString.contains("SQL Server"))
					{
					newDataSource.m_szSourceType = "MSSQL";					
					}
				else
				if (typeString.contains("ODBC"))
					{
					newDataSource.m_szSourceType = "ODBC";					
					}
				else
				if (typeString.toUpperCase().contains("POSTGRESQL"))
					{
					newDataSource.m_szSourceType = "POSTGRESQL";					
					}
				else
				if (typeString.toUpperCase().contains("TERADATA"))
					{
					newDataSource.m_szSourceType = "TERADATA";					
					}
				else
				if (typeString.toUpperCase().contains("IDMS"))
					{
					newDataSource.m_szSourceType = "IDMS";					
					}
				else
				if (typeString.toUpperCase().contains("DLI"))
					{
					newDataSource.m_szSourceType = "DLI";					
					}
				else
				if (typeString.toUpperCase().contains("IMS"))
					{
					newDataSource.m_szSourceType = "DLI";					
					}
				else
				if (typeString.toUpperCase().contains("ADABAS"))
					{
					newDataSource.m_szSourceType = "ADABAS";					
					}
				else
				if (typeString.toUpperCase().contains("DATACOM"))
					{
					newDataSource.m_szSourceType = "DATACOM";					
					}
				else
				if (typeString.toUpperCase().contains("BIGDATA"))
					{
					newDataSource.m_szSourceType = "BIGDATA";					
					}
				else
				if (typeString.toUpperCase().contains("MONGODB"))
					{
					newDataSource.m_szSourceType = "MONGODB";					
					}

				newDataSource.m_szAgentName = comboAgent.getText();

				// Only a return code of 0 counts as saved. On any other code the form stays as it
				// is.
				if (RepoDataSource.change(null, newDataSource, false, false).m_nRc == 0)
					{
					// The tree is rebuilt only when the data source node is expanded.
					if (currEnv.mainLeftSide != null  &&  currEnv.mainLeftSide.itemDataSources != null  &&  currEnv.mainLeftSide.itemDataSources.getExpanded())
						{
						buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
						}
					if (currEnv.ActionListener != null)
						{
						currEnv.ActionListener.handleEvent(new Event());
						}

					// outside the main view: close the dialog and pass the new name back to the calling control
					if (!showView.equals(rightSide.rightView))
						{
						rightSide.removeDialog(showView);
						if (widget != null)
							rightSide.setContentForControl(widget, newDataSource.m_szSourceName);
						}
					else
					if (currEnv.mainLeftSide != null  &&  currEnv.mainLeftSide.itemDataSources != null)
						{
						// Select node for new data source
						for (TreeItem itemDataSource : currEnv.mainLeftSide.itemDataSources.getItems())
							{
							// Matching here is exact and case-sensitive on the trimmed name that
							// was saved.
							if (itemDataSource.getText().equals(newDataSource.m_szSourceName))
								{
								currEnv.mainLeftSide.tree.setSelection(itemDataSource);
								new DataSourceItems().dataSourceItemSelected(itemDataSource);
								currEnv.mainLeftSide.lastSelectedItems = null;
								break;
								}
							}
						}
					}
				}
			};

		// Create data source button
		final Control saveButton = rightSide.MakePush(showView, currEnv.Lang.GetText("Add data source"),  saveListener, "SAVEBUTTON");

		// A single listener for every control in the view. It first reacts to the control that
		// changed, found by its data id, and then checks the whole form again. It ends by enabling
		// Save only if no problems remain.
		rightSide.addModifyListeners(showView, new Listener()
			{
			@Override
			public void handleEvent(Event e)
				{
				String Id = (String) e.widget.getData();
				// Events from controls without an id are ignored entirely, including the form-wide
				// checks.
				if (Id == null)
					return;
				if (Id.equals("AGENT")  &&  !comboAgent.getText().isEmpty())
					{
					// The first open of the combo on Linux is skipped, so no agent query runs for
					// it.
					if (comboAgent.isVisible()  &&  rightSide.isComboBoxFirstOpenInLinux(comboAgent))
						{
						return;
						}
					String AgentName = comboAgent.getText();
					String dbs = currEnv.Agent.getAgentDatabases(AgentName, true);
					// An empty database list means the agent is offline. Type and Save are
					// disabled, and the early return skips the remaining checks.
					if (dbs.equals(""))
						{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
						messageBox.open();
						rightSide.setControlProblem(showView, comboAgent, true, currEnv.Lang.GetText("The agent is currently offline. Please start the agent."));
						comboType.setEnabled(false);
						rightSide.enableControl(saveButton, false);
						return;
						}
					else
					if (preferredType.isEmpty())
						{
						if (comboType.isDisposed())
							return;
						
						String oldSelection = comboType.getText(); 
						comboType.removeAll();
						Properties props = currEnv.Agent.getAgentInfo(AgentName);
						// No agent info returns with the list already cleared and the Save state
						// unchanged.
						if (props == null)
							return;
						String Platform = props.getProperty("HOST_OPSYS", "n/a");
						// Wrapping in commas makes the matches exact tokens. "DB2,ORACLE" becomes
						// ",DB2,ORACLE,", which contains ",DB2," but not ",DB,". An empty list
						// gives ",,", which excludes nothing.
						String szUnwanted = ","+szUnwantedTypes+",";

						// Adabas 
						if (!szUnwanted.contains(",ADABAS,"))
							{
							// The two platform tests exclude each other, so Adabas is added at
							// most once.
							if (!Platform.startsWith("z") && dbs.contains("A")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADALUW_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to Adabas"));
							if (Platform.startsWith("z") && dbs.contains("A")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_ADABAS_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to Adabas"));
							}
								
						// BIGDATA					
						if (!szUnwanted.contains(",BIGDATA,"))
							{
							if (!Platform.startsWith("z") &&
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_KAFKA_DBMS) &&
								AgentCommunication.checkFeature(AgentCommunication.FEATURE_BIGDATA_JSON_DBMS))
								comboType.add(currEnv.Lang.GetText("Connection to BigData"));
							}

						// DATACOM					
						if (!szUnwanted.contains(",DATACOM,"))
							{
							if (Platform.startsWith("z") && dbs.contains("T")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_DATACOM_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to CA-Datacom"));
							}

						//DB2					
						if (!szUnwanted.contains(",DB2,"))
							{
							boolean bCanDB2  = dbs.contains("D") || dbs.contains("R");
							bCanDB2 |= dbs.contains("F") || dbs.contains("I");
							if (bCanDB2  &&  Platform.startsWith("z")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							else
							if (bCanDB2  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2LUW_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							else
							if (bCanDB2  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ISERIES_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							else
							if (bCanDB2  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_DB2_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to DB2"));
							}
							
						// DLI (z/VSE)					
						if (!szUnwanted.contains(",DLI,"))
							{
							// The letter L and the DLI feature serve both DLI and IMS/DB. z/VSE
							// gets "DLI" here, and z/OS gets "IMS/DB" further down. ",DLI,"
							// suppresses both.
							if (Platform.startsWith("z/VSE") && dbs.contains("L")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to DLI"));
							}

													
						// Exasol	
						if (!szUnwanted.contains(",EXASOL,"))
							{
							if (dbs.contains("E")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_EXASOL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Exasol"));
							}
	
						// MongoDB					
						if (!szUnwanted.contains(",MONGODB,"))
							{
							if (dbs.contains("N")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MONGODB_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MongoDB"));
							}
	
						//IDMS					
						if (!szUnwanted.contains(",IDMS,"))
							{
							if (Platform.startsWith("z") && dbs.contains("S")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_IDMS_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to IDMS"));
							}

						//IDMS SQL					
						if (!szUnwanted.contains(",IDMSSQL,"))
							{
							if (Platform.startsWith("z") && dbs.contains("U")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_IDMS_SQL))
								comboType.add(currEnv.Lang.GetText("Connection to IDMS SQL"));
							}

						//IMS					
						if (!szUnwanted.contains(",DLI,"))
							{
							if (Platform.startsWith("z/OS") && dbs.contains("L")  &&  AgentCommunication.checkFeature(AgentCommunication.FEATURE_DLI_BULK))
								comboType.add(currEnv.Lang.GetText("Connection to IMS/DB"));
							}
	
						//Informix				
						if (!szUnwanted.contains(",INFORMIX,"))
							{
							if (dbs.contains("X") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_INFORMIX_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Informix"));
							}

						//MariaDB				
						if (!szUnwanted.contains(",MARIADB,"))
							{
							if (dbs.contains("K") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MARIADB_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MariaDB"));
							}
	
						// MSSQL					
						if (!szUnwanted.contains(",MSSQL,"))
							{
							if (dbs.contains("M")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MSSQL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MSSQL"));
							}

						// MySQL					
						if (!szUnwanted.contains(",MYSQL,"))
							{
							if (dbs.contains("Y")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_MYSQL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to MySQL"));
							}

						//ODBC					
						if (!szUnwanted.contains(",ODBC,"))
							{
							if (dbs.contains("B")  &&  AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ODBC_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to ODBC"));
							}
	
						//Oracle				
						if (!szUnwanted.contains(",ORACLE,"))
							{
							if (dbs.contains("O") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_ORACLE_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Oracle"));
							}

						//PostgreSQL			
						if (!szUnwanted.contains(",POSTGRESQL,"))
							{
							if (dbs.contains("P") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_POSTGRESQL_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to PostgreSQL"));
							}

						//Teradata
						if (!szUnwanted.contains(",TERADATA,"))
							{
							if (dbs.contains("Z") && AgentCommunication.checkAnyFeature(AgentCommunication.FEATURE_TERADATA_INPUT))
								comboType.add(currEnv.Lang.GetText("Connection to Teradata"));
							}
							
						rightSide.enableControl(comboType, true);
						// The selection is cleared, then the previous choice is restored by
						// matching its text. A choice the agent no longer offers stays unselected.
						comboType.select(-1);
						for (String text: comboType.getItems())
							{
							if (preferredType.equals("DLI") &&  (text.contains("IMS/DB") || text.contains("DLI")))
								{
								comboType.select(comboType.indexOf(text));
								break;
								}
							else
							if (text.equals(oldSelection))
								{
								comboType.setText(oldSelection);
								break;
								}
							}

						// Without the full licence, a single available type is chosen
						// automatically.
						if (comboType.getItemCount() == 1  &&  !AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC))
							{
							comboType.select(0);							
							}
						
						// Re-sends Selection so the listeners on comboType react to the new
						// choice.
						if (comboType.getSelectionIndex() != -1)
							{
							Event event = new Event();
							event.widget = comboType;
							event.widget.notifyListeners(SWT.Selection, event);
							}
						
						if (comboType.getText().contains("DB2"))
							{
							if (Platform.startsWith("z"))
								rightSide.getControl(showView, "SPECIALCHECK").setVisible(true);
							else
								rightSide.getControl(showView, "SPECIALCHECK").setVisible(false);
							// The checkbox is reset each time the list is rebuilt with DB2
							// selected.
							rightSide.setContentForControl("SPECIALCHECK", false);
							}
						}
					}											

				else
				if (Id.equals("TYPE"))
					{
					String typeString = rightSide.getContentOfControl(showView, "TYPE");
					CLabel defConnection = (CLabel) rightSide.getControl(showView, "DEF_CONECTION");
					String Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());
					// DLI takes no connection string. Clearing and disabling DSN also skips the
					// DSN checks below.
					if (typeString.contains("DLI"))
						{
						rightSide.setContentForControl(showView, "DSN", "");
						rightSide.getControl(showView, "DSN").setEnabled(false);
						rightSide.changeControlToFiller(showView, defConnection);
						rightSide.getControl(showView, "SPECIALCHECK").setVisible(false);
						}
					else
					if (typeString.contains("IMS/DB"))
						{
						// IMS/DB needs a connection string unless it is used in batch jobs. The
						// checkbox is relabelled for that purpose.
						rightSide.setContentForControl(showView, "DSN", "");
						rightSide.getControl(showView, "DSN").setEnabled(true);
						rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", listenerDefConClick);
						rightSide.getControl(showView, "SPECIALCHECK").setVisible(true);
						((Button)rightSide.getControl(showView, "SPECIALCHECK")).setText(currEnv.Lang.GetText("Used in batch jobs"));
						}
					else
						{
						//Modify DSN field for access methods
						rightSide.changeControlToPush(showView, defConnection, currEnv.Lang.GetText("Define connection"), "data_configuration_20x20.png", listenerDefConClick);
						rightSide.getControl(showView, "DSN").setEnabled(true);
						rightSide.getControl(showView, "SPECIALCHECK").setVisible(false);
						if (typeString.contains("Db2"))
							{
							if (Platform.startsWith("z/OS"))
								{
								rightSide.getControl(showView, "SPECIALCHECK").setVisible(true);
								((Button)rightSide.getControl(showView, "SPECIALCHECK")).setText(currEnv.Lang.GetText("Direct DB2 access"));
								}
							// Changing to Db2 always starts with direct access unchecked.
							rightSide.setContentForControl("SPECIALCHECK", false);
							}
						}
					}
				else
				if (Id.equals("SPECIALCHECK"))
					{
					String typeString = rightSide.getContentOfControl(showView, "TYPE");
					// IMS/DB in batch mode takes no connection string, so DSN is emptied, disabled
					// and cleared of errors.
					if (typeString.contains("IMS/DB"))
						{
						rightSide.setContentForControl(showView, "DSN", "");			
						rightSide.getControl(showView, "DSN").setEnabled( ! rightSide.isControlChecked(showView, Id));
						if (rightSide.isControlChecked(showView, Id))
							rightSide.resetControlProblem(showView, "DSN");
						}
					}
				
				// The name is checked after every event. A leading digit is rejected. Duplicates
				// are compared case-insensitively against each tree item's data source and its
				// "SPLIT" name.
				String name = editName.getText();
				name = name.trim();
				if (!name.isEmpty())
					{
					if (name.charAt(0) >= '0' &&  name.charAt(0) <= '9')
						{
						rightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("The name cannot start with a number."));
						}
					else
						{
						rightSide.resetControlProblem(showView, editName);
						if (currEnv.mainLeftSide != null  &&  currEnv.mainLeftSide.itemDataSources != null)
							{
							for (TreeItem titem : currEnv.mainLeftSide.itemDataSources.getItems())
								{
								RepoDataSource tDataSource = (RepoDataSource) titem.getData();
								if (tDataSource != null  &&  tDataSource.m_szSourceName.equalsIgnoreCase(name))
									{
									currEnv.mainRightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("Name duplicates another data source."));
									break;
									}
								else
									{
									String szDataSourceName = (String) titem.getData("SPLIT");
									
									if (szDataSourceName != null  &&  szDataSourceName.equalsIgnoreCase(name))
										{
										currEnv.mainRightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("Name duplicates another data source."));
										break;
										}
									}
								}
							}
						else
							{
							// Without the tree, the repository is queried by name as of the
							// current UTC time. Any hit is a duplicate.
							ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "", name, TimeStamp.getNowUTC());
							if (DataSources != null && DataSources.size() > 0)
								{
								currEnv.mainRightSide.setControlProblem(showView, editName, currEnv.Lang.GetText("Name duplicates another data source."));
								}
							}
						}
					}
				else
					rightSide.setControlProblem(showView, editName, name.isEmpty(), currEnv.Lang.GetText("Please give a name."));				
				
				// These checks run on every event, so problems are set and cleared as the fields
				// change.
				rightSide.setControlProblem(showView, comboAgent, comboAgent.getText().isEmpty(), currEnv.Lang.GetText("Please choose an agent for the datasource."));
				// A disabled type combo is never reported as missing.
				rightSide.setControlProblem(showView, comboType, (comboType.isEnabled() && (comboType.getSelectionIndex() == -1)), currEnv.Lang.GetText("Please select an option."));

				// DSN is checked only while enabled. A DB2 string is checked with the agent unless
				// direct access is checked.
				if (rightSide.getControl(showView, "DSN").getEnabled())
					{
					String typeString = rightSide.getContentOfControl(showView, "TYPE");
					if (rightSide.getContentOfControl(showView, "DSN").isEmpty())
						rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Please define a connection string."), "DEF_CONECTION");
					else
						{
						if (typeString.contains("DB2"))
							{
							if (!rightSide.isControlChecked(showView, "SPECIALCHECK")  &&  !currEnv.Agent.checkDB2ConnectionString(comboAgent.getText(), rightSide.getContentOfControl(showView, "DSN")))
								rightSide.setControlProblem(showView, "DSN", currEnv.Lang.GetText("Please define a valid connection string."), "DEF_CONECTION");
							else
								rightSide.resetControlProblem(showView, "DSN");
							}
						else	
							rightSide.resetControlProblem(showView, "DSN");
						}
					}
				
				rightSide.enableControl(saveButton, !rightSide.dialogHasProblems(showView));
				}
			});
		
		// Starts the listener once for the initial state. With no preferred type, an agent
		// Selection builds the type list. With a preferred name, a Modify on the name field
		// validates it. Otherwise Save receives a Modify event.
		if (preferredType.isEmpty())
			{
			Event event = new Event();
			event.widget = comboAgent;
			event.widget.notifyListeners(SWT.Selection, event);
			}			
		else
		if (!preferredName.isEmpty() )
			{
			Event event = new Event();
			event.widget = editName;
			event.widget.notifyListeners(SWT.Modify, event);
			}	
		else
			{
			saveButton.notifyListeners(SWT.Modify, new Event());
			}
		}		
	
	}
