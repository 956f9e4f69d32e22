package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class DataSourceItems {

	private AgentItems AgentItem = new AgentItems();

	/**
	 * The environment is read once, when this object is created.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	private ArrayList<RepoDataSource> listDataSources;

	private void showDataSourceItem(RightSide rightSide, Composite showView, RepoDataSource DataSource, TreeItem itemDataSource,
			boolean fShowImport) {

		// The validity fields appear only when the window differs from the dashboard default.
		if ((!DataSource.m_szValidFrom.equals(Dashboard.ValidFrom)) || (!DataSource.m_szValidUntil.equals(Dashboard.ValidUntil))) {
			String now = TimeStamp.getNowUTC();
			// Timestamps are compared as strings, which orders them correctly only while both use
			// the same fixed format as TimeStamp.getNowUTC.
			if ((now.compareTo(DataSource.m_szValidFrom) < 0) || (now.compareTo(DataSource.m_szValidUntil) > 0)) {
				rightSide.MakeHeader(showView, currEnv.Lang.GetText("Data source definition is not active!"), SWT.CENTER, 10, 3);
			}
			Composite let = rightSide.MakeGroup(showView, SWT.NONE, new GridLayout(4, false), SWT.NONE, 3);
			let.setLayoutData(new GridData((SWT.CENTER), (SWT.TOP), true, false, 3, 1));
			rightSide.MakeLabel(let, currEnv.Lang.GetText("Valid From"), SWT.NONE, 3);
			rightSide.MakeEdit(let, DataSource.m_szValidFrom, SWT.NONE, "FROM", 300).setEditable(false);

			rightSide.MakeLabel(let, currEnv.Lang.GetText("Valid Until"), SWT.NONE, 3);
			rightSide.MakeEdit(let, DataSource.m_szValidUntil, SWT.NONE, "UNTIL", 300).setEditable(false);
		}

		if (DataSource.m_szSourceType.equals("DB2"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to DB2"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("ORACLE"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Oracle"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("EXASOL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Exasol"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("INFORMIX"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Informix"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("MSSQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MSSQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("ODBC"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to ODBC"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("TERADATA"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Teradata"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("POSTGRESQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to PostgreSQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("ADABAS"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to Adabas"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("IDMS"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to IDMS"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("IDMSSQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to IDMS SQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("DLI"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to IMS/DB or DLI"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("DATACOM"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to CA-Datacom"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("MYSQL"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MySQL"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("MARIADB"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to MariaDB"), SWT.LEFT, 12, 3);
		else if (DataSource.m_szSourceType.equals("BIGDATA"))
			rightSide.MakeHeader(showView, currEnv.Lang.GetText("Connection to BigData"), SWT.LEFT, 12, 3);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("General description:"));
		rightSide.MakeEdit(showView, DataSource.m_szDescription, "DESC").setFocus();

		rightSide.MakeFiller(showView);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Datasource agent:"), "AGENT_LABEL");
		// An empty agent name becomes null before the combo is filled. From here on the save step
		// skips process definition reassignment for it, and the dirty check compares the combo
		// text against null.
		if (DataSource.m_szAgentName.isEmpty())
			DataSource.m_szAgentName = null;
		CCombo comboAgent = rightSide.MakeCombo(showView, null, SWT.READ_ONLY, 
				SWT.DEFAULT, "AGENT", 300);
		// The agent list is filtered by source type. Mainframe-only types list "Z" agents, DB2 and
		// ADABAS list all agents, and everything else lists "LUW" agents.
		switch (DataSource.m_szSourceType) {
		case "DB2":
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "ALL");
			break;
		case "IDMS":
		case "IDMSSQL":
		case "DATACOM":
		case "DLI":
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "Z");
			break;
		case "ADABAS":
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "ALL");
			break;
		default:
			AgentItem.fillAgentList(comboAgent, DataSource.m_szAgentName, "LUW");
			break;
		}
		
		// The preselected agent's platform decides below whether the DB2 and DLI check boxes are
		// visible.
		String Platform = AgentItem.getPlatformOfAgent(comboAgent.getText());

		if (DataSource.m_szSourceType.equals("DB2"))
			rightSide.MakeCheck(showView, currEnv.Lang.GetText("Direct DB2 access"), false, "DIRECTDB2");
		else if (DataSource.m_szSourceType.equals("DLI"))
			rightSide.MakeCheck(showView, currEnv.Lang.GetText("Used in batch jobs"), false, "DLIBATCH");
		else
			rightSide.MakeFiller(showView, "AGENT_FILLER");

		// Without the full base license the agent and mode check boxes are hidden.
		if (!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
			rightSide.hideControls(showView, "AGENT");
			rightSide.hideControls(showView, "DIRECTDB2");
			rightSide.hideControls(showView, "DLIBATCH");
		}
		else {	
			Control ctrl = rightSide.getControl(showView, "DIRECTDB2");
			if (ctrl != null && !ctrl.isDisposed())
				ctrl.setVisible(Platform.startsWith("z"));
			ctrl = rightSide.getControl(showView, "DLIBATCH");
			if (ctrl != null && !ctrl.isDisposed())
				ctrl.setVisible(Platform.startsWith("z"));
		}

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Connection string:"));
		Text editDSN = rightSide.MakeEdit(showView, DataSource.m_szConnectionString, "DSN");
		Control defConnection = rightSide.MakePush(showView, currEnv.Lang.GetText("Define connection"),
				"data_configuration_20x20.png", SWT.FLAT, "DEF_CONECTION");
		// A DB2 string without "HOST" counts as direct access. An empty DLI string counts as batch
		// use, which needs no connection string, so the edit and the define button are disabled.
		if (DataSource.m_szSourceType.equals("DB2"))
			rightSide.setControlChecked(showView, "DIRECTDB2", !DataSource.m_szConnectionString.contains("HOST"));
		else if (DataSource.m_szSourceType.equals("DLI")) {
			rightSide.setControlChecked(showView, "DLIBATCH", DataSource.m_szConnectionString.isEmpty());
			rightSide.getControl(showView, "DSN").setEnabled(!rightSide.isControlChecked(showView, "DLIBATCH"));
			if (DataSource.m_szConnectionString.isEmpty())
				rightSide.enableControl(showView, "DEF_CONECTION", false, "data_configuration_20x20.png");
		}

		Listener listenerDefConClick = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Agent and platform are read at click time, since the combo may have changed
				// since the view was built. Types not listed here do nothing.
				String AgentName = rightSide.getContentOfControl(showView, "AGENT");
				String Platform = AgentItem.getPlatformOfAgent(AgentName);
				Control controlDSN = rightSide.getControl(showView, "DSN");
				if (DataSource.m_szSourceType.equals("DB2")) {
					if (rightSide.isControlChecked(showView, "DIRECTDB2"))
						rightSide.chooseDB2(AgentName, controlDSN);
					else
						rightSide.chooseDRDA(AgentName, controlDSN);
				}
				else if (DataSource.m_szSourceType.equals("ORACLE"))
					rightSide.chooseOracle(AgentName, controlDSN, false, true);
				else if (DataSource.m_szSourceType.equals("EXASOL"))
					rightSide.chooseExasol(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("INFORMIX"))
					rightSide.chooseInformix(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("MSSQL"))
					rightSide.chooseMSSQL(AgentName, true, controlDSN);
				else if (DataSource.m_szSourceType.equals("MYSQL"))
					rightSide.chooseMySQL(AgentName, controlDSN, false);
				else if (DataSource.m_szSourceType.equals("MARIADB"))
					rightSide.chooseMariaDB(AgentName, controlDSN, false);
				else if (DataSource.m_szSourceType.equals("ODBC"))
					rightSide.chooseODBC(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("TERADATA"))
					rightSide.chooseTeradata(controlDSN, true, false);
				else if (DataSource.m_szSourceType.equals("POSTGRESQL"))
					rightSide.choosePostgreSQL(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("IDMS"))
					rightSide.chooseIDMS(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("IDMSSQL"))
					rightSide.chooseIDMSSQL(AgentName, controlDSN);
				else if ((DataSource.m_szSourceType.equals("DLI")) && Platform.startsWith("z/OS") 
						&& !rightSide.isControlChecked(showView, "DLIBATCH"))
					rightSide.chooseIMS(controlDSN);
				else if ((DataSource.m_szSourceType.equals("ADABAS")) && !Platform.startsWith("z"))
					rightSide.chooseAdabasLUW(controlDSN);
				else if ((DataSource.m_szSourceType.equals("ADABAS")) && Platform.startsWith("z"))
					rightSide.chooseAdabasZ(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("DATACOM"))
					rightSide.chooseDATACOM(AgentName, controlDSN);
				else if (DataSource.m_szSourceType.equals("BIGDATA"))
					rightSide.chooseBigData(AgentName, controlDSN, true);
				else if (DataSource.m_szSourceType.equals("MONGODB"))
					rightSide.chooseMongoDB(AgentName, controlDSN, false, true);
			}
		};
		// Opens on mouse down, not on selection.
		defConnection.addListener((SWT.MouseDown), listenerDefConClick);
		defConnection.addListener((SWT.MouseEnter), rightSide.MouseListener());
		rightSide.MakeLine(showView, 3);
		// Two extra fillers shift the following buttons in the grid in expose mode.
		if (currEnv.fInExpose) {
			rightSide.MakeFiller(showView);
			rightSide.MakeFiller(showView);
		}

		Listener saveListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				RepoDataSource oldDataSource = DataSource;
				// Edits go into a clone, so oldDataSource stays intact for the reference lookups
				// and for change(). It is the same object as DataSource.
				RepoDataSource newDataSource = DataSource.clone();
				String AgentName = rightSide.getContentOfControl(showView, "AGENT");
				newDataSource.m_szDescription = rightSide.getContentOfControl(showView, "DESC").trim();
				newDataSource.m_szAgentName = rightSide.getContentOfControl(showView, "AGENT");
				newDataSource.m_szConnectionString = rightSide.getContentOfControl(showView, "DSN");
				switch (newDataSource.m_szSourceType) {
				case "DB2":
					String Platform = AgentItem.getPlatformOfAgent(AgentName);
					// Without an agent connection a DB2 save stops here without a message.
					if (currEnv.Agent == null)
						return;
					// z/OS and z/VSE agents get a fixed server class. Other platforms ask the
					// agent for subsystem and platform, and a result of "ERROR" leaves the string
					// unchanged.
					if (Platform.startsWith("z/OS"))
						newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
								newDataSource.m_szConnectionString, "SERVERCLASS", "M", ";");
					else if (Platform.startsWith("z/VSE"))
						newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
								newDataSource.m_szConnectionString, "SERVERCLASS", "S", ";");
					else {
						// Holding Ctrl while saving skips the subsystem lookup
						if ((event.stateMask & SWT.CTRL) == 0) {
							String subSystem = currEnv.Agent.getDB2SubSystem(newDataSource.m_szConnectionString, AgentName);
							if (!subSystem.equals("ERROR"))
								newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
										newDataSource.m_szConnectionString, "SUBSYS", subSystem, ";");
						}
						String serverType = currEnv.Agent.getDB2Platform(newDataSource.m_szConnectionString, AgentName);
						if (!serverType.equals("ERROR"))
							newDataSource.m_szConnectionString = AgentCommunication.setValueParm(
									newDataSource.m_szConnectionString, "SERVERCLASS", serverType, ";");
					}
					// Writes the completed string back so the edit shows what will be stored.
					rightSide.setContentForControl(showView, "DSN", newDataSource.m_szConnectionString);
					break;
				default:
					break;
				}
				// Holding Ctrl also skips renaming the input tables, so their database prefix
				// stays as it was.
				if ((event.stateMask & SWT.CTRL) == 0) {
					String newDatabase = getDatabaseNameOf(newDataSource);
					if (!newDatabase.isEmpty()) {
						String newType = getInputTablesSourceTypeOf(newDataSource);
						String oldDatabase = getDatabaseNameOf(oldDataSource);
						// Input tables are rewritten only when the derived source type or database
						// name really changes, and never when the new database name is empty.
						if ((!getInputTablesSourceTypeOf(oldDataSource).equals(newType)) 
								|| (!oldDatabase.equals(newDatabase))) {
							ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
							RepoReferences.getDataSourceInputTableReferences(oldDataSource, InputTables, null);
							if (InputTables.size() > 0) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
								messageBox.setText(Dashboard.ProductName);
								messageBox.setMessage(currEnv.Lang
										.GetText("The database name of this data source will change. Input table definitions will be adjusted accordingly"));
								// Cancel aborts the whole save, including the agent reassignment
								// and the data source change below.
								if (messageBox.open() == SWT.CANCEL)
									return;
								Iterator<RepoInputTable> iterator = InputTables.iterator();
								while (iterator.hasNext()) {
									RepoInputTable InputTable = iterator.next();
									RepoInputTable NewInputTable = InputTable.clone();
									NewInputTable.m_szSourceType = newType;
									// Each referenced source name must begin with the old database
									// name, because the prefix is cut by length and not compared.
									// For example, old "DBA", new "DBB" and "DBA.TAB1" give
									// "DBB.TAB1"; a name shorter than the old database name
									// throws.
									NewInputTable.m_szSourceName = new StringBuilder(newDatabase)
											.append(NewInputTable.m_szSourceName.substring(oldDatabase.length())).toString();
									// The first failing change stops the save. Input tables
									// changed before it stay changed, and the data source itself
									// is not saved.
									if (RepoInputTable.change(InputTable, NewInputTable, false, true).m_nRc != 0) 
										return;
								}
							}
						}
					}
				}
				// After an agent change, input and start always move to the new agent. Staging and
				// apply move only if they pointed at the old agent.
				if (oldDataSource.m_szAgentName != null) {
					if (!oldDataSource.m_szAgentName.equals(newDataSource.m_szAgentName)) {
						ArrayList<RepoProcessDef> listProcessDef = new ArrayList<RepoProcessDef>();
						RepoReferences.getDataSourceProcessDefReferences(oldDataSource, listProcessDef, null);
						for (RepoProcessDef ProcessDef:listProcessDef) {
							// The definition from the reference list is edited in place, so a
							// clone keeps the old state for change().
							RepoProcessDef oldProcessDef = ProcessDef.clone();
							ProcessDef.m_Properties.setProperty("Process_Input_On", newDataSource.m_szAgentName);
							ProcessDef.m_Properties.setProperty("Start_Process_On", newDataSource.m_szAgentName);
							if (ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(oldDataSource.m_szAgentName))
								ProcessDef.m_Properties.setProperty("Process_Staging_On", newDataSource.m_szAgentName);
							if (ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(oldDataSource.m_szAgentName))
								ProcessDef.m_Properties.setProperty("Process_Apply_On", newDataSource.m_szAgentName);
							// A failed process definition change returns before the data source is
							// saved. Definitions changed earlier stay changed.
							if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0) 
								return;
						}
					}
				}
				if (RepoDataSource.change(oldDataSource, newDataSource, false, true).m_nRc == 0) {
					// Inside the active dialog the pressed widget is disposed. In the main view it
					// is disabled and the tree's dirty mark cleared instead.
					if (showView == currEnv.ActiveDialog)
						event.widget.dispose();
					else {
						if (itemDataSource != null)
							if (rightSide.rightView == showView)
								currEnv.mainLeftSide.dirtyItem = null;
						rightSide.enableControl((Control) event.widget, false);
						if (listDataSources != null)
							listDataSources = RepoDataSource.get(currEnv.GroupId, "", "", TimeStamp.getNowUTC());
						if (currEnv.ActionListener != null)
							currEnv.ActionListener.handleEvent(new Event());
						// DataSource is updated in place last. The modify listener and the next
						// save then compare against the saved values, because both captured this
						// same object.
						DataSource.init(newDataSource);
					}
				}
			}
		};
		rightSide.MakePush(showView, currEnv.Lang.GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener, false);
		if (fShowImport) {
			Listener importListener = new Listener() {

				@Override
				public void handleEvent(Event event) {
					Import classImport = new Import(null);
					classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
					classImport.m_ImportProps.setProperty("ExportNow", "Y");
					classImport.m_ImportProps.put("DataSource", DataSource);
					ImportResultStruct IRS = classImport.start();
					if (IRS.m_nRc == 0)
						RepositoryListItems.updateRepositoryTree(IRS);
				}
			};
			rightSide.MakePush(showView, currEnv.Lang.GetText("Import of meta data"), SWT.FLAT, "IMPORTBUTTON",
					importListener, true);
			// Import is enabled only while the definition is active.
			rightSide.enableControl(showView, "IMPORTBUTTON", isDataSourceActive(DataSource));
		}

		rightSide.addModifyListeners(showView, new Listener() {

			@Override
			public void handleEvent(Event e) {
				// Controls are identified by the string stored as widget data; controls without
				// one are ignored.
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;
				else if (Id.equals("AGENT")) {
					// An agent change first re-enables the connection edit and button, then
					// disables them again for DLI on z/VSE or in batch mode.
					Control dsn = rightSide.getControl(showView, "DSN");
					if (dsn != null && !dsn.isDisposed())
						dsn.setEnabled(true);
					rightSide.showControl(showView, "DEF_CONECTION");
					String Platform = AgentItem.getPlatformOfAgent(rightSide.getContentOfControl(showView, "AGENT"));
					if (DataSource.m_szSourceType.equals("DB2")) {
						Control directDb2 = rightSide.getControl(showView, "DIRECTDB2");
						if (directDb2 != null && !directDb2.isDisposed()) {
							directDb2.setVisible(Platform.startsWith("z"));
							if (!Platform.startsWith("z") && rightSide.isControlChecked(directDb2))
								rightSide.setControlChecked(directDb2, false);
						}
					}
					else if (DataSource.m_szSourceType.equals("DLI")) {
						Control dlibatch = rightSide.getControl(showView, "DLIBATCH");
						if (dlibatch != null && !dlibatch.isDisposed()) {
							// The batch check box is offered only for z/OS agents.
							dlibatch.setVisible(Platform.startsWith("z/OS"));
							if (Platform.startsWith("z/VSE") || rightSide.isControlChecked(dlibatch)) {
								if (dsn != null && !dsn.isDisposed()) {
									dsn.setEnabled(false);
									rightSide.setContentForControl(dsn, "");
								}
								rightSide.hideControl(showView, "DEF_CONECTION");
							}
						}
					}
				}
				else if (Id.equals("DIRECTDB2"))
					rightSide.setContentForControl(showView, "DSN", "");
				else if (Id.equals("DLIBATCH")) {
					rightSide.setContentForControl(showView, "DSN", "");
					rightSide.getControl(showView, "DSN").setEnabled(!rightSide.isControlChecked(showView, "DLIBATCH"));
					if (rightSide.isControlChecked(showView, "DLIBATCH"))
						rightSide.enableControl(showView, "DEF_CONECTION", false, "data_configuration_20x20.png");
					else
						rightSide.enableControl(showView, "DEF_CONECTION", true, "data_configuration_20x20.png");
				}
				CCombo comboAgent = (CCombo) rightSide.getControl(showView, "AGENT");
				if (comboAgent != null && !comboAgent.isDisposed()) {
					// An empty combo and a text not found in the list are reported separately.
					if (comboAgent.getText().isEmpty())
						rightSide.setControlProblem(showView, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
					else if (comboAgent.getSelectionIndex() == -1)
						rightSide.setControlProblem(showView, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
					else
						rightSide.resetControlProblem(showView, comboAgent);
				}
				Control dsn = rightSide.getControl(showView, "DSN");
				// A connection string is required only while its edit is enabled.
				if (dsn != null && !dsn.isDisposed())
					rightSide.setControlProblem(showView, "DSN", (dsn.getEnabled() && rightSide.getContentOfControl(dsn).isEmpty()),
							currEnv.Lang.GetText("Please define a connection string."), "DEF_CONECTION");
				Control saveButton = rightSide.getControl(showView, "SAVEBUTTON");
				if (saveButton != null && !saveButton.isDisposed()) {
					String newDescription = rightSide.getContentOfControl(showView, "DESC").trim();
					String newConnectionString = rightSide.getContentOfControl(showView, "DSN");
					String newAgentName = rightSide.getContentOfControl(showView, "AGENT");
					// Save is enabled only with no problems and at least one changed field. The
					// tree's dirty item is tracked only when this view is the main right view.
					if (rightSide.dialogHasProblems(showView)) {
						rightSide.enableControl(saveButton, false);
						if (rightSide.rightView == showView)
							currEnv.mainLeftSide.dirtyItem = null;
					}
					else if (newDescription.equals(DataSource.m_szDescription) && newConnectionString.equals(DataSource.m_szConnectionString)
							&& newAgentName.equals(DataSource.m_szAgentName)) {
						rightSide.enableControl(saveButton, false);
						if (rightSide.rightView == showView)
							currEnv.mainLeftSide.dirtyItem = null;
					}
					else {
						rightSide.enableControl(saveButton, true);
						if (rightSide.rightView == showView)
							currEnv.mainLeftSide.dirtyItem = itemDataSource;
					}
				}
			}
		});
		// Runs the modify listener once so problem markers and the save button state are right
		// when the view opens.
		editDSN.notifyListeners(SWT.Modify, new Event());
	}

	private void newDataSourceItem(TreeItem itemDataSource) {
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		newDataSourceView(rightSide, rightSide.rightView, null, "", "", "", "");
		currEnv.mainLeftSide.dirtyItem = itemDataSource;
		currEnv.mainRightSide = new RightSide(rightSide, itemDataSource);
		currEnv.mainRightSide.setHelpKey("NEWDATASOURCE");
	}

	/**
	 * The overloads fill omitted preferences with empty strings.
	 */
	public void newDataSourceDialog(RightSide aRightSide, Control widget) {
		newDataSourceDialog(aRightSide, widget, "", "", "", "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType) {
		newDataSourceDialog(aRightSide, widget, preferredType, "", "", "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType, String preferredAgent) {
		newDataSourceDialog(aRightSide, widget, preferredType, preferredAgent, "", "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType, String preferredAgent,
			String preferredConnectionString) {
		newDataSourceDialog(aRightSide, widget, preferredType, preferredAgent, preferredConnectionString, "");
	}

	public void newDataSourceDialog(RightSide aRightSide, Control widget, String preferredType, String preferredAgent,
			String preferredConnectionString, String szUnwantedTypes) {
		// The data source items are rebuilt before the dialog opens.
		buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
		// The previously active dialog is kept and passed to removeDialog once this dialog has
		// been shown.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = aRightSide.prepareSubDialog(3);
		newDataSourceView(aRightSide, dialog, widget, preferredType, preferredAgent, preferredConnectionString,
				szUnwantedTypes);
		aRightSide.showDialog(dialog, true);
		aRightSide.removeDialog(null, dialogSave);
	}

	public void newDataSourceView(RightSide aRightSide, Composite showView, Control widget, String preferredType,
			String preferredAgent, String preferredConnectionString, String szUnwantedTypes) {
		// An empty string goes in ahead of preferredType in the longer overload.
		newDataSourceView(aRightSide, showView, widget, "", preferredType, preferredAgent, preferredConnectionString,
				szUnwantedTypes);
	}

}
