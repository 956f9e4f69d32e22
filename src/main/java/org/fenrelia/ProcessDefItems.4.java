package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

// Finds, selects and creates process definition items in the left-side tree and the right-side editor.
public class ProcessDefItems {

	private boolean isSetupComplete = false;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Environment currEnv = Dashboard.getEnvironment();

	public TreeItem findItemAndSelectInTree(TreeItem treeItem, RepoProcessDef ProcessDefToFind, String szFolderHierarchyToUndo) {
		TreeItem itemFound = null;
		TreeItem[] treeItems = treeItem.getItems();
		String szProcessDefToFind = ProcessDefToFind.m_szProcessName;
		for (TreeItem processDefItem : treeItems) {
			RepoProcessDef definition = (RepoProcessDef) processDefItem.getData("PROCESS");
			if (definition != null) {
				if (definition.equalsInKeys(ProcessDefToFind)) {
					treeItem.setExpanded(true);
					currEnv.mainLeftSide.tree.setSelection(processDefItem);
					processDefItemSelected(processDefItem);
					return processDefItem;
				}
			}
			String szGroup = (String) processDefItem.getData("SPLIT");
			if (szGroup != null && szGroup.length() > 0) {
				if (szProcessDefToFind.startsWith(szGroup)) {
					// The search goes down the first matching group or folder and returns its
					// result, even null; later siblings are not searched.
					return findItemAndSelectInTree(processDefItem, ProcessDefToFind, szFolderHierarchyToUndo);
				}
			}
			String szFolder = (String) processDefItem.getData("FOLDER");
			if (szFolder != null && szFolder.length() > 0) {
				// A folder matches only if the name starts with every folder passed so far plus
				// this one, each followed by a dot. For example, folders "A" then "B" need the
				// prefix "A.B.".
				if (szProcessDefToFind.startsWith(szFolderHierarchyToUndo + szFolder + ".")) {
					szFolderHierarchyToUndo += szFolder + ".";
					return findItemAndSelectInTree(processDefItem, ProcessDefToFind, szFolderHierarchyToUndo);
				}
			}
		}
		// Null when no item at this level matches and no group or folder leads further.
		return itemFound;
	}

	public void processDefItemSelected(TreeItem processDefItem) {
		processDefItemSelected(processDefItem, false);
	}

	public void processDefItemSelected(TreeItem processDefItem, boolean fAutoSave) {
		if (processDefItem.isDisposed()) {
			return;
		}
		RepoProcessDef ProcessDef = (RepoProcessDef) processDefItem.getData("PROCESS");
		if (ProcessDef == null) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		// A stored definition is read again from the repository. If it no longer exists, its tree
		// item is disposed.
		if (!ProcessDef.m_szGroupId.isEmpty() && !ProcessDef.m_szProcessName.isEmpty()) {
			ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(ProcessDef.m_szGroupId, ProcessDef.m_szProcessName, "",
					ProcessDef.m_szValidFrom, ProcessDef.m_szValidUntil);
			if (ProcessDefs == null || ProcessDefs.size() <= 0) {
				processDefItem.dispose();
				return;
			}
			ProcessDef = ProcessDefs.get(0);
			processDefItem.setData("PROCESS", ProcessDef);
		}
		// An empty process name marks a placeholder item that opens the matching "new definition"
		// form. An unknown or missing Input_Type opens nothing.
		if (ProcessDef.m_szProcessName.isEmpty()) {
			String InputType = ProcessDef.m_Properties.getProperty("Input_Type", "");
			switch (InputType) {
			case "CDC_LOG":
				newLogProcessDefinition(processDefItem);
				break;
			case "CDC_NRT":
				newNRTProcessDefinition(processDefItem);
				break;
			case "BULK_TRANSFER":
				newBulkProcessDefinition(processDefItem);
				break;
			case "OTHER":
				newNonspecificProcessDefinition(processDefItem);
				break;
			case "CONTROL":
				newControlProcessDefinition(processDefItem);
			}
			return;
		}
		// This lookup uses the environment's group id, not the definition's own.
		ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, ProcessDef.m_szProcessName, "",
				ProcessDef.m_szValidFrom, ProcessDef.m_szValidUntil);
		if (ProcessDefs == null || ProcessDefs.size() == 0) {
			currEnv.mainRightSide.InitRightSide();
			return;
		}
		ProcessDef = ProcessDefs.get(0);
		processDefItem.setData("PROCESS", ProcessDef);
		if (Dashboard.fTracing || Dashboard.fDebug) {
			String[] sortedKeys = ProcessDef.m_Properties.stringPropertyNames().toArray(new String[0]);
			Arrays.sort(sortedKeys);
			for (String key : sortedKeys) {
				String value = ProcessDef.m_Properties.getProperty(key, "");
				// Only values that parse back to the same decimal text are also traced in hex.
				if (value != null && Long.toString(AgentCommunication.parseLong(value)).equals(value)) {
					Dashboard.WriteTrace(String.format("reading: %-30s = %-11s (0x%08X)", key, value, AgentCommunication.parseInt(value)));
				} else {
					Dashboard.WriteTrace(String.format("reading: %-30s = %s", key, value));
				}
			}
		}
		// Cleared before the view is built; only the save listeners set it again.
		isSetupComplete = false;
		showProcessDefinitionInMain(processDefItem, fAutoSave);
	}

	private void newBulkProcessDefinition(TreeItem processDefItem) {
		RepoProcessDef ProcessDef = (RepoProcessDef) processDefItem.getData("PROCESS");
		rightSide = new RightSide(currEnv.mainComposite, 0, 3);
		rightSide.MakeHeader(currEnv.Lang.GetText("Define a new bulk transfer or batch compare process"));
		rightSide.MakeLine();
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				isSetupComplete = true;
				// The copy made before the view is refreshed is passed to change() as the old
				// state.
				RepoProcessDef oldProcessDef = ProcessDef.clone();
				showProcessDefinitionInMain(processDefItem, false);
				if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc == 0) {
					fillLeftSideTree(processDefItem, null, ProcessDef, true);
					// Put a fresh empty bulk definition back on the item for the next new entry
					RepoProcessDef newProcessDef = new RepoProcessDef();
					newProcessDef.m_Properties.setProperty("Input_Type", "BULK_TRANSFER");
					processDefItem.setData("PROCESS", newProcessDef);
				}
			}
		};
		newBulkProcessDefinitionView(rightSide, rightSide.rightView, ProcessDef, saveListener);
		currEnv.mainRightSide = new RightSide(rightSide, processDefItem);
		currEnv.mainRightSide.setHelpKey("NEWBULKPROCESSDEF");
	}

	public RepoProcessDef addNewBulkProcessDefinitionDialog() {
		RepoProcessDef ProcessDef = new RepoProcessDef();
		ProcessDef.m_Properties.setProperty("Input_Type", "BULK_TRANSFER");
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog("Define a new bulk transfer or batch compare process", false, 3);
		Listener saveListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				isSetupComplete = true;
				TreeItem treeItem = currEnv.mainLeftSide.treeItemBulk;
				if (treeItem != null) {
					fillLeftSideTree(null, treeItem, ProcessDef, false);
				}
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		newBulkProcessDefinitionView(rightSide, dialog, ProcessDef, saveListener);
		Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Emptying the name makes this method return null after the dialog closes.
				ProcessDef.m_szProcessName = "";
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		CLabel cancelButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), 8388608, "CANCEL", cancelListener, true);
		CLabel saveButton = (CLabel) rightSide.getControl(dialog, "SAVEBUTTON");
		if (saveButton != null) {
			// Places Cancel before Save among the dialog's buttons.
			cancelButton.moveAbove(saveButton);
		}
		rightSide.showDialog(dialog, true);
		// A null or empty name after the dialog means it was cancelled or never saved.
		if (ProcessDef.m_szProcessName != null && !ProcessDef.m_szProcessName.isEmpty()) {
			showProcessDefinitionDialog(ProcessDef, true, false, false);
			return ProcessDef;
		}
		return null;
	}

}
