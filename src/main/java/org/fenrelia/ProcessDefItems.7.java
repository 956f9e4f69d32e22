package org.fenrelia;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tree items for process definitions
 */
public class ProcessDefItems {
	private boolean isSetupComplete = false;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Environment currEnv = Dashboard.getEnvironment();
	
	/**
	 * Inside this method, rightSide is the parameter, which hides the field of the same name. The
	 * anonymous listeners capture that parameter, not the field.
	 */
	private void newNRTProcessDefinitionView(RightSide rightSide, Composite showView, 
			final RepoProcessDef ProcessDef, final Listener saveListenerCaller,
			String szPreferredSourceType) {
		
		// The warning appears only for an empty list that is not null. Either way, the dialog is
		// still built.
		ArrayList<RepoInputTable> InputTables =
				RepoInputTable.get(currEnv.GroupId, "", "", "");
		if (InputTables != null && InputTables.size() == 0) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 48);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText(
					"META DATA REPOSITORY EMPTY WARNING"));
			messageBox.open();								
		}

		final List<String> listFtype = new ArrayList<String>();

		List<String> listPreferredSourceTypes = new ArrayList<String>();
		if (szPreferredSourceType != null && szPreferredSourceType.length() > 0) {
			// The list is split on commas only and nothing is trimmed: "DB2,ORACLE" gives "DB2"
			// and "ORACLE", but "DB2, ORACLE" gives " ORACLE" with a leading space. A key such as
			// "DATACOM;CDC" stays whole because it holds no comma. A null or empty argument leaves
			// the list empty.
			String[] PreferredSourceTypes = szPreferredSourceType.split(",");
			for (int i = 0; i < PreferredSourceTypes.length; i++) {
				listPreferredSourceTypes.add(PreferredSourceTypes[i]);				
			}
		}

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Name:"));
		final Text editName = rightSide.MakeEdit(showView, "", "NAME");
		// Limits typed input to the maximum process name length before any name validation runs.
		editName.setTextLimit(Dashboard.MaxProcessNameLength);
		editName.setFocus();
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener(showView, "NAME", false, true, true);
		rightSide.MakeFiller(showView, 100);

		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Type of source:"));
		final CCombo comboFtype =
				rightSide.MakeCombo(showView, null, 8, 0, "FTYPE");
		
		// ADABAS needs either log feature, whereas BIGDATA below needs both of its features.
		if (isSourceTypeWanted(listPreferredSourceTypes, "ADABAS") &&
				(AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_ADABAS_LOG) ||
				 AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_ADALUW_LOG))) {
			comboFtype.add(currEnv.Lang.GetText("Adabas active protection logs (PLOG reader)"));
			listFtype.add("ADABAS");
		}

		if (isSourceTypeWanted(listPreferredSourceTypes, "BIGDATA") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_BIGDATA_KAFKA_DBMS) &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_BIGDATA_JSON_DBMS)) {
			comboFtype.add(currEnv.Lang.GetText("BigData CDC function"));
			listFtype.add("BIGDATA");
		}

		if (isSourceTypeWanted(listPreferredSourceTypes, "DATACOM;CDC") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_DATACOM_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("CA-Datacom CDC function"));
			listFtype.add("DATACOM;CDC");
		}

		if (isSourceTypeWanted(listPreferredSourceTypes, "DB2") &&
				(AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_DB2_LOG) ||
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_DB2LUW_LOG) ||
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_ISERIES_LOG))) {
			comboFtype.add(currEnv.Lang.GetText("DB2 active logs"));
			listFtype.add("DB2");
		}
					
		if (isSourceTypeWanted(listPreferredSourceTypes, "IDMS") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_IDMS_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("IDMS active journals"));
			listFtype.add("IDMS");
		}

		if (isSourceTypeWanted(listPreferredSourceTypes, "IDMS_SQL") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_IDMS_SQL)) {
			comboFtype.add(currEnv.Lang.GetText("IDMS SQL active journals"));
			listFtype.add("IDMS_SQL");
		}

		if (isSourceTypeWanted(listPreferredSourceTypes, "DLI") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_DLI_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("IMS/DB active logs"));
			listFtype.add("DLI");
		}
		
		if (isSourceTypeWanted(listPreferredSourceTypes, "MARIADB") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_MARIADB_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("MariaDB CDC function"));
			listFtype.add("MARIADB");
		}
		
		if (isSourceTypeWanted(listPreferredSourceTypes, "MONGODB") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_MONGODB_DBMS)) {
			comboFtype.add(currEnv.Lang.GetText("MongoDB CDC function"));
			listFtype.add("MONGODB");
		}
		
		if (isSourceTypeWanted(listPreferredSourceTypes, "MSSQL") &&
				(AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_MSSQL_LOG) ||
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_MSSQL_DBMS))) {
			comboFtype.add(currEnv.Lang.GetText("SQL-Server CDC function"));
			listFtype.add("MSSQL");
		}
		
		if (isSourceTypeWanted(listPreferredSourceTypes, "MYSQL") &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_MYSQL_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("MySQL CDC function"));
			listFtype.add("MYSQL");
		}
		
		if (isSourceTypeWanted(listPreferredSourceTypes, "ORACLE") &&
				(AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_ORACLE_LOG) ||
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_ORACLE_DBMS))) {
			comboFtype.add(currEnv.Lang.GetText("Oracle active logs"));
			listFtype.add("ORACLE");
		}
		
		if (isSourceTypeWanted(listPreferredSourceTypes, "POSTGRESQL") &&
				(AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_POSTGRESQL_LOG) ||
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_POSTGRESQL_DBMS))) {
			comboFtype.add(currEnv.Lang.GetText("PostgreSQL active logs"));
			listFtype.add("POSTGRESQL");
		}
		
		if ((isSourceTypeWanted(listPreferredSourceTypes, "VSAM") ||
				 isSourceTypeWanted(listPreferredSourceTypes, "VSAM_LOGSTREAM") ||
				 isSourceTypeWanted(listPreferredSourceTypes, "CICS_LOGSTREAM") ||
				 isSourceTypeWanted(listPreferredSourceTypes, "CDC_LOGSTREAM")) &&
				AgentCommunication.checkMainFeature(
						AgentCommunication.FEATURE_VSAM_DBMS)) {
			// A plain "VSAM" preference brings in all three logstream entries, while a specific
			// logstream preference brings in only its own. The stored type is always one of the
			// logstream codes, never "VSAM" itself.
			if (isSourceTypeWanted(listPreferredSourceTypes, "VSAM") ||
					 isSourceTypeWanted(listPreferredSourceTypes, "VSAM_LOGSTREAM")) {
				comboFtype.add(currEnv.Lang.GetText("VSAM using CICS VR captured data"));
				listFtype.add("VSAM_LOGSTREAM");
			}
	
			if (isSourceTypeWanted(listPreferredSourceTypes, "VSAM") ||
					 isSourceTypeWanted(listPreferredSourceTypes, "CICS_LOGSTREAM")) {
				comboFtype.add(currEnv.Lang.GetText("VSAM using CICS TS journal data"));
				listFtype.add("CICS_LOGSTREAM");
			}
	
			if (isSourceTypeWanted(listPreferredSourceTypes, "VSAM") ||
					 isSourceTypeWanted(listPreferredSourceTypes, "CDC_LOGSTREAM")) {
				comboFtype.add(currEnv.Lang.GetText("VSAM using DBMS extension captured data"));
				listFtype.add("CDC_LOGSTREAM");
			}
		}
		
		// Starts with no source type selected, so the user has to choose one.
		comboFtype.select(-1);
		rightSide.MakeFiller(showView);
		rightSide.MakeLine(showView, 3);

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				ProcessDef.m_szProcessName = rightSide.getContentOfControl(showView, "NAME").trim();
				ProcessDef.m_szGroupId = currEnv.GroupId;
				ProcessDef.m_szValidFrom = Dashboard.ValidFrom;
				ProcessDef.m_szValidUntil = Dashboard.ValidUntil;

				// This method stores the type under "Input_Source_Type".
				// newNonspecificProcessDefinition stores it under "Input_Type".
				ProcessDef.m_Properties.setProperty("Function", "CDC");
				// The combo's selected index is used straight as an index into listFtype, so every
				// comboFtype.add above must be paired with exactly one listFtype.add, in the same
				// order. The save button is enabled only when the validation listener finds no
				// problems, and that includes a missing selection, so a -1 index is not expected
				// here.
				ProcessDef.m_Properties.setProperty("Input_Source_Type",
						listFtype.get(comboFtype.getSelectionIndex()));				
				setNewProcessDefinitionDefaults(ProcessDef);
				// The caller's listener runs only when the repository change returns 0 and a
				// caller listener was given.
				if (RepoProcessDef.change(null, ProcessDef, false, true).m_nRc == 0 && saveListenerCaller != null) {
					saveListenerCaller.handleEvent(event);
				}
			}
		};

		rightSide.MakePush(showView, currEnv.Lang.GetText("Add process"),
				8388608, "SAVEBUTTON", saveListener, false);
		
		rightSide.addModifyListeners(showView, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				String newName = rightSide.getContentOfControl(showView, "NAME").trim();
				// A name made only of blanks trims to empty and gets the "Please give a name"
				// problem.
				if (!newName.isEmpty()) {												
					// Clears the earlier problem on NAME so that a name which has been corrected
					// is no longer flagged.
					rightSide.resetControlProblem(showView, "NAME");
					boolean fOK = true;
					// Walks only two levels of the process tree. The name is compared
					// case-insensitively against each item's process name, folder name and split
					// name. The labeled break stops at the first clash, so only one message is
					// shown.
					process: for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
						for (TreeItem item : topItem.getItems()) {
							RepoProcessDef tProcessDef =
									(RepoProcessDef) item.getData("PROCESS");
							if (tProcessDef != null &&
									tProcessDef.m_szProcessName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem(showView, "NAME",
										currEnv.Lang.GetText("Name duplicates another process."));
								fOK = false;
								break process;
							}
							String szFolderName = (String) item.getData("FOLDER");
							if (szFolderName != null && szFolderName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem(showView, "NAME",
										currEnv.Lang.GetText("Name duplicates another process."));
								fOK = false;
								break process;
							}
							String szProcessName = (String) item.getData("SPLIT");
							if (szProcessName != null && szProcessName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem(showView, "NAME",
										currEnv.Lang.GetText("Name duplicates another process."));
								fOK = false;
								break process;
							}
						}
					}
					// The period rules are checked only when no duplicate was found, and only the
					// first rule that fails is reported.
					if (fOK) {
						if (newName.startsWith(".")) {
							rightSide.setControlProblem(showView, "NAME",
									currEnv.Lang.GetText("The name cannot begin with a period."));
							fOK = false;
						} else if (newName.endsWith(".")) {
							rightSide.setControlProblem(showView, "NAME",
									currEnv.Lang.GetText("The name cannot end with a period."));
							fOK = false;
						} else if (newName.contains("..")) {
							rightSide.setControlProblem(showView, "NAME",
									currEnv.Lang.GetText("The name must not contain a sequence of periods."));
							fOK = false;
						}
					}
					// Uppercasing first makes the suffix check case-insensitive, so "orders.tsf"
					// is rejected as well.
					if (fOK && newName.toUpperCase().endsWith(".TSF")) {
						rightSide.setControlProblem(showView, "NAME",
								currEnv.Lang.GetText("Name is not allowed to end with '.TSF'."));
					}
				} else {
					rightSide.setControlProblem(showView, "NAME",
							currEnv.Lang.GetText("Please give a name."));
				}
									
				rightSide.setControlProblem(showView, comboFtype, comboFtype.getSelectionIndex() == -1,
						currEnv.Lang.GetText("Please select a source type."));
				rightSide.enableControl(showView, "SAVEBUTTON", !rightSide.dialogHasProblems(showView));
			}
		});
		// Sends a synthetic Selection event from the combo so the validation listener runs once
		// before the user types anything. Because the combo starts with no selection, this marks
		// the source type as missing and the save button starts disabled.
		Event event = new Event();
		event.widget = comboFtype;
		event.widget.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Builds a dialog on a new RightSide for file, pipe or TCP/IP input. The definition it fills
	 * is the "PROCESS" data of the given tree item.
	 */
	private void newNonspecificProcessDefinition(final TreeItem processDefItem) {
		ArrayList<RepoInputTable> InputTables =
				RepoInputTable.get(currEnv.GroupId, "", "", "");
		if (InputTables != null && InputTables.size() == 0) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 48);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText(
					"META DATA REPOSITORY EMPTY WARNING"));
			messageBox.open();								
		}
		final RepoProcessDef ProcessDef = (RepoProcessDef) processDefItem.getData("PROCESS");

		final List<String> listFtype = new ArrayList<String>();
		// Replaces the field, so the listeners below, which read the field when an event arrives,
		// work with this new instance.
		rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		rightSide.MakeHeader(currEnv.Lang.GetText("Define a new process"));
		rightSide.MakeLine();		

		rightSide.MakeLabel(currEnv.Lang.GetText("Name:"));
		final Text editName = rightSide.MakeEdit("", "NAME");
		editName.setFocus();
		editName.setTextLimit(Dashboard.MaxProcessNameLength);
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener("NAME", false, true, true);
		rightSide.MakeFiller(100);

		rightSide.MakeLabel(currEnv.Lang.GetText("Type of source:"));
		final CCombo comboFtype = rightSide.MakeCombo(null, 8, 0, "FTYPE");
		
		comboFtype.add(currEnv.Lang.GetText("Process data saved in internal format in files"));
		listFtype.add("FILE");

		comboFtype.add(currEnv.Lang.GetText("Process data saved in internal format in a pipe"));
		listFtype.add("PIPE");

		comboFtype.add(currEnv.Lang.GetText("Process data coming in internal format via TCP/IP"));
		listFtype.add("REMOTE");

		comboFtype.select(-1);
		rightSide.MakeFiller();
		rightSide.MakeLine();

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				ProcessDef.m_szProcessName = rightSide.getContentOfControl("NAME").trim();
				ProcessDef.m_szGroupId = currEnv.GroupId;
				ProcessDef.m_szValidFrom = Dashboard.ValidFrom;
				ProcessDef.m_szValidUntil = Dashboard.ValidUntil;
				ProcessDef.m_Properties.setProperty("Function", "CDC");
				ProcessDef.m_Properties.setProperty("Input_Type",
						listFtype.get(comboFtype.getSelectionIndex()));
				setNewProcessDefinitionDefaults(ProcessDef);
				// The flag is set before the definition is shown and before the repository change
				// is made, so it is already true even if the save then fails.
				isSetupComplete = true;
				showProcessDefinitionInMain(processDefItem, false);
				// Only after a successful save is the dirty marker cleared and the tree refilled.
				// The item then receives a new definition marked "OTHER" in place of the one just
				// saved.
				if (RepoProcessDef.change(null, ProcessDef, false, true).m_nRc == 0) {
					currEnv.mainLeftSide.dirtyItem = null;
					fillLeftSideTree(processDefItem, null, ProcessDef, true);
					RepoProcessDef ProcessDef1 = new RepoProcessDef();
					ProcessDef1.m_Properties.setProperty("Input_Type", "OTHER");
					processDefItem.setData("PROCESS", ProcessDef1);					
				}
			}
		};

		rightSide.MakePush(currEnv.Lang.GetText("Add process"), 8388608, "SAVEBUTTON", saveListener, false);

		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				String newName = rightSide.getContentOfControl("NAME").trim();
				if (!newName.isEmpty()) {												
					rightSide.resetControlProblem("NAME");
					boolean fOK = true;
					process: for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
						for (TreeItem item : topItem.getItems()) {
							RepoProcessDef tProcessDef =
									(RepoProcessDef) item.getData("PROCESS");
							if (tProcessDef != null &&
									tProcessDef.m_szProcessName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem("NAME",
										currEnv.Lang.GetText("Name duplicates another process."));
								fOK = false;
								break process;
							}
							String szFolderName = (String) item.getData("FOLDER");
							if (szFolderName != null && szFolderName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem("NAME",
										currEnv.Lang.GetText("Name duplicates another process."));
								fOK = false;
								break process;
							}
							String szProcessName = (String) item.getData("SPLIT");
							if (szProcessName != null && szProcessName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem("NAME",
										currEnv.Lang.GetText("Name duplicates another process."));
								fOK = false;
								break process;
							}
						}
					}
					if (fOK) {
						if (newName.startsWith(".")) {
							rightSide.setControlProblem("NAME",
									currEnv.Lang.GetText("The name cannot begin with a period."));
							fOK = false;
						} else if (newName.endsWith(".")) {
							rightSide.setControlProblem("NAME",
									currEnv.Lang.GetText("The name cannot end with a period."));
							fOK = false;
						} else if (newName.contains("..")) {
							rightSide.setControlProblem("NAME",
									currEnv.Lang.GetText("The name must not contain a sequence of periods."));
							fOK = false;
						}
					}
					if (fOK && newName.toUpperCase().endsWith(".TSF")) {
						rightSide.setControlProblem("NAME",
								currEnv.Lang.GetText("Name is not allowed to end with '.TSF'."));
					}
				} else {
					rightSide.setControlProblem("NAME",
							currEnv.Lang.GetText("Please give a name."));
				}

				rightSide.setControlProblem(comboFtype, comboFtype.getSelectionIndex() == -1,
						currEnv.Lang.GetText("Please select a source type."));
				if (rightSide.dialogHasProblems()) {
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), false);
				} else {
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"), true);				
					// The item is marked dirty only while the dialog has no problems. A successful
					// save clears the mark again.
					currEnv.mainLeftSide.dirtyItem = processDefItem;
				}
			}
		});
		Event event = new Event();
		event.widget = comboFtype;
		event.widget.notifyListeners(SWT.Selection, event);

		// Wraps the finished dialog and the tree item into the environment's main right side.
		currEnv.mainRightSide = new RightSide(rightSide, processDefItem);
		currEnv.mainRightSide.setHelpKey("NEWOTHERPROCESSDEF");
	}

}
