package org.fenrelia;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the views that define a new archive log (CDC_LOG) or active log/Realtime CDC (CDC_NRT)
 * process, either in the main right side or as a sub-dialog.
 */
public class ProcessDefItems {

	private boolean isSetupComplete = false;
	/**
	 * The new*ProcessDefinition methods replace this with a fresh RightSide, and the dialog
	 * methods use whatever value it holds at that moment.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;

	private Environment currEnv = Dashboard.getEnvironment();

	private void newLogProcessDefinition(final TreeItem processDefItem) {
		final RepoProcessDef ProcessDef = (RepoProcessDef) processDefItem.getData("PROCESS");
		rightSide = new RightSide(currEnv.mainComposite, 0, 3);
		rightSide.MakeHeader(currEnv.Lang.GetText("Define a new archive log process", new Object[0]));
		rightSide.MakeLine();
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				isSetupComplete = true;
				// The copy is taken before the item is redisplayed and serves as the old state for
				// change().
				RepoProcessDef oldProcessDef = ProcessDef.clone();
				showProcessDefinitionInMain(processDefItem, false);
				// On a nonzero return the item keeps the definition just edited.
				if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc == 0) {
					fillLeftSideTree(processDefItem, null, ProcessDef, true);
					// the tree item gets a fresh definition for the next new process
					RepoProcessDef newProcessDef = new RepoProcessDef();
					// The replacement keeps the CDC_LOG input type, so the next new process is of
					// the same kind.
					newProcessDef.m_Properties.setProperty("Input_Type", "CDC_LOG");
					processDefItem.setData("PROCESS", newProcessDef);
				}
			}
		};
		newLogProcessDefinitionView(rightSide, rightSide.rightView, ProcessDef, saveListener);
		currEnv.mainRightSide = new RightSide(rightSide, processDefItem);
		currEnv.mainRightSide.setHelpKey("NEWLOGPROCESSDEF");
	}

	public RepoProcessDef addNewLogProcessDefinitionDialog() {
		final RepoProcessDef ProcessDef = new RepoProcessDef();
		ProcessDef.m_Properties.setProperty("Input_Type", "CDC_LOG");
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Define a new archive log process", false, 3);
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				isSetupComplete = true;
				// The tree is refreshed only when the log node exists, but the dialog is always
				// closed.
				TreeItem treeItem = currEnv.mainLeftSide.treeItemLog;
				if (treeItem != null) {
					fillLeftSideTree(null, treeItem, ProcessDef, false);
				}
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		newLogProcessDefinitionView(rightSide, dialog, ProcessDef, saveListener);
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Clearing the name is the only signal of a cancel that the check after showDialog
				// sees.
				ProcessDef.m_szProcessName = "";
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		CLabel cancelButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), 8388608,
				"CANCEL", cancelListener, true);
		CLabel saveButton = (CLabel) rightSide.getControl(dialog, "SAVEBUTTON");
		if (saveButton != null) {
			// The buttons are ordered with Cancel before Add process.
			cancelButton.moveAbove(saveButton);
		}
		rightSide.showDialog(dialog, true);
		// an empty name means the dialog was cancelled
		if (ProcessDef.m_szProcessName != null && !ProcessDef.m_szProcessName.isEmpty()) {
			showProcessDefinitionDialog(ProcessDef, true, false, false);
			return ProcessDef;
		}
		return null;
	}

	private void newLogProcessDefinitionView(final RightSide rightSide, final Composite showView,
			final RepoProcessDef ProcessDef, final Listener saveListenerCaller) {
		ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "", "", "");
		// Only an empty list warns. A null result skips the warning.
		if (InputTables != null && InputTables.size() == 0) {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 48);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("META DATA REPOSITORY EMPTY WARNING", new Object[0]));
			messageBox.open();
		}
		final List<String> listFtype = new ArrayList<>();
		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Name:", new Object[0]));
		Text text = rightSide.MakeEdit(showView, "", "NAME");
		text.setTextLimit(Dashboard.MaxProcessNameLength);
		text.setFocus();
		rightSide.addSafeNameWithoutSpecialCharsVerifyListener(showView, "NAME", false, true, true);
		rightSide.MakeFiller(showView, 100);
		rightSide.MakeLabel(showView, currEnv.Lang.GetText("Type of source:", new Object[0]));
		final CCombo comboFtype = rightSide.MakeCombo(showView, null, 8, 0, "FTYPE");
		// only source types whose feature is licensed are offered
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_ADABAS_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("Adabas archived protection logs (PLOG)", new Object[0]));
			listFtype.add("ADABAS");
		}
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_DATACOM_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("CA-Datacom archived logs (Spill)", new Object[0]));
			listFtype.add("DATACOM");
		}
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_DB2_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("DB2 archived logs", new Object[0]));
			listFtype.add("DB2");
		}
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_IDMS_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("IDMS archived journals", new Object[0]));
			listFtype.add("IDMS");
		}
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_DLI_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("IMS/DB archived logs", new Object[0]));
			listFtype.add("DLI");
		}
		if (AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_VSAM_LOG)) {
			comboFtype.add(currEnv.Lang.GetText("VSAM/CICS using CICS journals", new Object[0]));
			listFtype.add("VSAM");
		}
		// Nothing is selected at first, so the validation run at the end reports the missing
		// source type.
		comboFtype.select(-1);
		rightSide.MakeFiller(showView);
		rightSide.MakeLine(showView, 3);
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The same trimmed value is checked by the validation listener, so surrounding
				// spaces are never stored.
				ProcessDef.m_szProcessName = rightSide.getContentOfControl(showView, "NAME").trim();
				ProcessDef.m_szGroupId = currEnv.GroupId;
				ProcessDef.m_szValidFrom = Dashboard.ValidFrom;
				ProcessDef.m_szValidUntil = Dashboard.ValidUntil;
				ProcessDef.m_Properties.setProperty("Function", "CDC");
				ProcessDef.m_Properties.setProperty("Input_Source_Type",
						listFtype.get(comboFtype.getSelectionIndex()));
				setNewProcessDefinitionDefaults(ProcessDef);
				// The caller's listener runs only after the repository store returns 0, so a
				// failed store leaves the view open.
				if (RepoProcessDef.change(null, ProcessDef, false, true).m_nRc == 0 && saveListenerCaller != null) {
					saveListenerCaller.handleEvent(event);
				}
			}
		};
		rightSide.MakePush(showView, currEnv.Lang.GetText("Add process", new Object[0]), 8388608, "SAVEBUTTON",
				saveListener, false);
		rightSide.addModifyListeners(showView, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				// Events whose source carries no id are ignored.
				if (Id == null) {
					return;
				}
				String newName = rightSide.getContentOfControl(showView, "NAME").trim();
				if (!newName.isEmpty()) {
					rightSide.resetControlProblem(showView, "NAME");
					boolean fOK = true;
					// the name must not match any process, folder or split in the tree
					for (TreeItem topItem : currEnv.mainLeftSide.itemProcessDefs.getItems()) {
						for (TreeItem item : topItem.getItems()) {
							RepoProcessDef tProcessDef = (RepoProcessDef) item.getData("PROCESS");
							// Names are compared ignoring case, so "Abc" collides with "ABC".
							if (tProcessDef != null && tProcessDef.m_szProcessName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem(showView, "NAME",
										currEnv.Lang.GetText("Name duplicates another process.", new Object[0]));
								fOK = false;
								break;
							}
							String szFolderName = (String) item.getData("FOLDER");
							if (szFolderName != null && szFolderName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem(showView, "NAME",
										currEnv.Lang.GetText("Name duplicates another process.", new Object[0]));
								fOK = false;
								break;
							}
							String szProcessName = (String) item.getData("SPLIT");
							if (szProcessName != null && szProcessName.equalsIgnoreCase(newName)) {
								rightSide.setControlProblem(showView, "NAME",
										currEnv.Lang.GetText("Name duplicates another process.", new Object[0]));
								fOK = false;
								break;
							}
						}
						// The inner break leaves only the child loop, so this one stops the outer
						// loop on the first duplicate.
						if (!fOK) {
							break;
						}
					}
					// Period rules are checked only when no duplicate was found, so at most one
					// name message is shown.
					if (fOK) {
						if (newName.startsWith(".")) {
							rightSide.setControlProblem(showView, "NAME",
									currEnv.Lang.GetText("The name cannot begin with a period.", new Object[0]));
							fOK = false;
						} else if (newName.endsWith(".")) {
							rightSide.setControlProblem(showView, "NAME",
									currEnv.Lang.GetText("The name cannot end with a period.", new Object[0]));
							fOK = false;
						} else if (newName.contains("..")) {
							rightSide.setControlProblem(showView, "NAME",
									currEnv.Lang.GetText("The name must not contain a sequence of periods.",
											new Object[0]));
							fOK = false;
						}
					}
					// The name is upper-cased before the check, so "x.tsf" is rejected as well.
					if (fOK && newName.toUpperCase().endsWith(".TSF")) {
						rightSide.setControlProblem(showView, "NAME",
								currEnv.Lang.GetText("Name is not allowed to end with '.TSF'.", new Object[0]));
					}
				} else {
					rightSide.setControlProblem(showView, "NAME",
							currEnv.Lang.GetText("Please give a name.", new Object[0]));
				}
				// The source type is checked even when the name already has a problem, so both
				// problems can show at once.
				rightSide.setControlProblem(showView, comboFtype, comboFtype.getSelectionIndex() == -1,
						currEnv.Lang.GetText("Please select a source type.", new Object[0]));
				// Save is possible only while no control in the view reports a problem.
				rightSide.enableControl(showView, "SAVEBUTTON", !rightSide.dialogHasProblems(showView));
			}
		});
		// trigger the listeners once so the initial state is validated
		Event event = new Event();
		event.widget = comboFtype;
		event.widget.notifyListeners(13, event);
	}

	private void newNRTProcessDefinition(final TreeItem processDefItem) {
		final RepoProcessDef ProcessDef = (RepoProcessDef) processDefItem.getData("PROCESS");
		rightSide = new RightSide(currEnv.mainComposite, 0, 3);
		rightSide.MakeHeader(currEnv.Lang.GetText("Define a new active log/Realtime CDC process", new Object[0]));
		rightSide.MakeLine();
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				isSetupComplete = true;
				// The copy serves as the old state for change().
				RepoProcessDef oldProcessDef = ProcessDef.clone();
				// Unlike the archive log path, the edited definition is put on the item before it
				// is redisplayed.
				processDefItem.setData("PROCESS", ProcessDef);
				showProcessDefinitionInMain(processDefItem, false);
				if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc == 0) {
					fillLeftSideTree(processDefItem, null, ProcessDef, true);
					// the tree item gets a fresh definition for the next new process
					RepoProcessDef newProcessDef = new RepoProcessDef();
					// The replacement keeps the CDC_NRT input type, so the next new process is of
					// the same kind.
					newProcessDef.m_Properties.setProperty("Input_Type", "CDC_NRT");
					processDefItem.setData("PROCESS", newProcessDef);
				}
			}
		};
		newNRTProcessDefinitionView(rightSide, rightSide.rightView, ProcessDef, saveListener);
		currEnv.mainRightSide = new RightSide(rightSide, processDefItem);
		currEnv.mainRightSide.setHelpKey("NEWNRTPROCESSDEF");
	}

	public RepoProcessDef addNewNRTProcessDefinitionDialog() {
		return addNewNRTProcessDefinitionDialog("");
	}

	public RepoProcessDef addNewNRTProcessDefinitionDialog(String szPreferredSourceType) {
		final RepoProcessDef ProcessDef = new RepoProcessDef();
		ProcessDef.m_Properties.setProperty("Input_Type", "CDC_NRT");
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Define a new active log/Realtime CDC process", false, 3);
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				isSetupComplete = true;
				// The tree is refreshed only when the NRT node exists, but the dialog is always
				// closed.
				TreeItem treeItem = currEnv.mainLeftSide.treeItemNRT;
				if (treeItem != null) {
					fillLeftSideTree(null, treeItem, ProcessDef, false);
				}
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		newNRTProcessDefinitionView(rightSide, dialog, ProcessDef, saveListener, szPreferredSourceType);
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Clearing the name is the only signal of a cancel that the check after showDialog
				// sees.
				ProcessDef.m_szProcessName = "";
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		CLabel cancelButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), 8388608,
				"CANCEL", cancelListener, true);
		CLabel saveButton = (CLabel) rightSide.getControl(dialog, "SAVEBUTTON");
		if (saveButton != null) {
			// The buttons are ordered with Cancel before Add process.
			cancelButton.moveAbove(saveButton);
		}
		rightSide.showDialog(dialog, true);
		// an empty name means the dialog was cancelled
		if (ProcessDef.m_szProcessName != null && !ProcessDef.m_szProcessName.isEmpty()) {
			showProcessDefinitionDialog(ProcessDef, true, false, false);
			return ProcessDef;
		}
		return null;
	}

	private boolean isSourceTypeWanted(List<String> listPreferredSourceTypes, String szSourceType) {
		// an empty or missing preference list accepts every source type
		boolean bIsWanted = true;
		// With a non-empty list, only types it contains are wanted.
		if (listPreferredSourceTypes != null && listPreferredSourceTypes.size() > 0
				&& !listPreferredSourceTypes.contains(szSourceType)) {
			bIsWanted = false;
		}
		return bIsWanted;
	}

	private void newNRTProcessDefinitionView(final RightSide rightSide, final Composite showView,
			final RepoProcessDef ProcessDef, Listener saveListenerCaller) {
		newNRTProcessDefinitionView(rightSide, showView, ProcessDef, saveListenerCaller, "");
	}

}
