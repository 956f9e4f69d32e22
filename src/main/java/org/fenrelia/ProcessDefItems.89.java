package org.fenrelia;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {
	/**
	 * Both fields are read from the environment when this object is created.
	 */
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Environment currEnv = Dashboard.getEnvironment();

	private TreeItem chooseNewProcessRange(TreeItem processDefItem, RepoProcessDef ProcessDef) {
		// define listeners to get and set information from the dialog controls
		Listener listener;
		// The current dialog is kept so that removeDialog can restore it afterwards.
		Composite allDialog = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(3);
		// headline on new line spanning 3 columns
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Please enter the validity range for the process definition"), SWT.CENTER, 3);
		// line over 3 columns
		rightSide.MakeLine(dialog, 3);
		// info text on new line spanning 3 columns
		final Control control = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid From:"), 0, 3, "LABEL");
		// FROM and UNTIL are the Ids the modify listener switches on.
		final Text validFrom = rightSide.MakeEdit(dialog, ProcessDef.m_szValidFrom, 0, "FROM", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png",
				8388608, rightSide.getTstListener(), validFrom);
		// The value can only be set through the timestamp button.
		validFrom.setEditable(false);

		// info text on new line spanning 3 columns
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Valid Until:"), 0, 3);
		final Text validUntil = rightSide.MakeEdit(dialog, ProcessDef.m_szValidUntil, 0, "UNTIL", 300);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define timestamp"), "calendar_20x20.png", 8388608,
				rightSide.getTstListener(), validUntil);
		validUntil.setEditable(false);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Split process definition on timeline:"), 0, 3);
		final Button checkSplit = rightSide.MakeCheck(dialog, null, false, "SPLIT");

		rightSide.MakeFiller(dialog);
		// line over 3 columns
		rightSide.MakeLine(dialog, 3);
		// push buttons
		listener = new Listener() {
			public void handleEvent(Event event) {
				// Cancel empties both fields, and an empty Valid From after the loop is how a
				// cancel is told from a save. Clearing fires the modify listener, which then
				// resets the problem markers.
				validFrom.setText("");
				validUntil.setText("");
				control.dispose();
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), listener, "CANCEL");

		listener = new Listener() {
			public void handleEvent(Event event) {
				// data is already being updated by dialog action on modify of controls
				// dispose the label control to stop the read & dispatch loop
				control.dispose();
			}
		};
		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), listener, "OK");

		final ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(currEnv.GroupId, ProcessDef.m_szProcessName, "Input_Type", "");
		final Listener verifyListener = new Listener() {
			public void handleEvent(Event event) {
				// reset potential error on current control
				currEnv.mainRightSide.resetControlProblem(dialog, (Control)event.widget);

				// The list includes the edited definition itself, so with fewer than two versions
				// there is nothing it could overlap.
				if (ProcessDefs == null || ProcessDefs.size() < 2)
					return;
				
				// check that it is no overlap of the process definition to be saved
				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();
				
				for(RepoProcessDef tProcess : ProcessDefs){
					if(!tProcess.m_szProcessName.equals(ProcessDef.m_szProcessName))
						continue;

					// Skips the definition being edited, found by its original range rather than
					// the range typed in the dialog.
					if(!((tProcess.m_szValidFrom.equals(ProcessDef.m_szValidFrom)) &&
							(tProcess.m_szValidUntil.equals(ProcessDef.m_szValidUntil)))){
							
						// Overlap is tested with plain string comparison. This holds only while
						// stored timestamps have a fixed-width form whose string order matches
						// time order.
						if(tProcess.m_szValidFrom.compareTo(szValidFrom) <= 0 &&
							szValidFrom.compareTo(tProcess.m_szValidUntil) <= 0){
							
							currEnv.mainRightSide.setControlProblem(dialog, 
									validFrom, 
									currEnv.Lang.GetText("Range overlaps another process definition %s - %s.", tProcess.m_szValidFrom, tProcess.m_szValidUntil));
							return;
						}
						else if(tProcess.m_szValidFrom.compareTo(szValidUntil) <= 0 &&
								szValidUntil.compareTo(tProcess.m_szValidUntil) <= 0){
							
							currEnv.mainRightSide.setControlProblem(dialog, 
									validUntil, 
									currEnv.Lang.GetText("Range overlaps another process definition %s - %s.", tProcess.m_szValidFrom, tProcess.m_szValidUntil));
							return;
						}
					}
				}
			}
		};

		// add the modify and traverse listeners
		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				// get ID from object
				String Id = (String) e.widget.getData();
				// Controls without an Id string are not checked.
				if (Id == null)
					return;

				// check general properties of process
				if (Id.equals("FROM") && !validFrom.getText().isEmpty()) {
					// check validity range inside SWT widgets
					if (validFrom.getText().compareTo(validUntil.getText()) >= 0) {
						// Valid From must be strictly earlier than Valid Until; equal values are
						// also rejected.
						rightSide.setControlProblem(dialog, validFrom,
								currEnv.Lang.GetText("Validity range overlaps."));
					} else {
						rightSide.resetControlProblem(dialog, validFrom);
						rightSide.resetControlProblem(dialog, validUntil);

						// run verify listener
						if (verifyListener != null) {
							// The verify listener resets the problem on event.widget, so the event
							// is pointed at the checked field first.
							e.widget = validFrom;
							verifyListener.handleEvent(e);
						}
					}
				} else if (Id.equals("UNTIL") && !validUntil.getText().isEmpty()) {
					// check validity range inside SWT widgets
					if (validFrom.getText().compareTo(validUntil.getText()) >= 0) {
						rightSide.setControlProblem(dialog, validUntil,
								currEnv.Lang.GetText("Validity range overlaps."));
					} else {
						rightSide.resetControlProblem(dialog, validFrom);
						rightSide.resetControlProblem(dialog, validUntil);

						// run verify listener
						if (verifyListener != null) {
							e.widget = validUntil;
							verifyListener.handleEvent(e);
						}
					}
				} else {
					rightSide.resetControlProblem(dialog, validFrom);
					rightSide.resetControlProblem(dialog, validUntil);
				}
				// enable or disable buttons depending on problems
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
				checkSplit.setEnabled(!rightSide.dialogHasProblems(dialog));
				// A range with problems may not be split, so any earlier split selection is
				// dropped.
				if (rightSide.dialogHasProblems(dialog)) {
					checkSplit.setSelection(false);
					return;
				}
				
				String szValidFrom = validFrom.getText();
				String szValidUntil = validUntil.getText();
				// If the new range covers the whole original range, a split leaves no remainder,
				// so the split option is cleared and disabled.
				if(szValidFrom.compareTo(ProcessDef.m_szValidFrom) <= 0 &&
						szValidUntil.compareTo(ProcessDef.m_szValidUntil) >= 0){
					checkSplit.setSelection(false);
					checkSplit.setEnabled(false);
					return;
				}
			}
		});

		// run validate for the first time
		Event e;
		// Runs the overlap check once against the stored range before any edit.
		if (verifyListener != null) {
			e = new Event();
			e.data = dialog;
			e.text = validFrom.getText() + ":" + validUntil.getText();
			verifyListener.handleEvent(e);
		}
		// trigger the modify listeners in order to set up general object data
		Event event = new Event();
		// Firing Modify on Valid From runs the range check once, so the Save button and split box
		// start in the right state.
		validFrom.notifyListeners(SWT.Modify, event);

		rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
		rightSide.showDialog(dialog);

		// enter read and dispatch loop until the ok or cancel button is pushed
		while (!control.isDisposed()) {
			if (!currEnv.mainDisplay.readAndDispatch())
				currEnv.mainDisplay.sleep();
		}
		String szValidFrom = validFrom.getText();
		String szValidUntil = validUntil.getText();
		boolean fSplit = checkSplit.getSelection();
		rightSide.removeDialog(dialog, allDialog);
		// check if OK or Cancel has been pushed
		if (szValidFrom.isEmpty())
			return null;

		// keep the previous state to save the change to repository
		RepoProcessDef saveProcessDef = ProcessDef.clone();
		ProcessDef.m_szValidFrom = szValidFrom;
		ProcessDef.m_szValidUntil = szValidUntil;

		// If the repository change fails, the tree is left untouched and null is returned.
		if(RepoProcessDef.change(saveProcessDef, ProcessDef, false, true).m_nRc != 0){
			return null;
		}
		
		// this flow graph has existing global validity range ....
		if(saveProcessDef.m_szValidFrom.equals(Dashboard.ValidFrom) &&
			saveProcessDef.m_szValidUntil.equals(Dashboard.ValidUntil)){
			// simple change ....
			processDefItem.setData("PROCESS", ProcessDef);
		}
		else if(ProcessDef.m_szValidFrom.equals(Dashboard.ValidFrom) &&
				ProcessDef.m_szValidUntil.equals(Dashboard.ValidUntil)){
			
			// ... with current change new flow will have global validity range ...
			TreeItem parentItem = processDefItem.getParentItem();
			// A non-empty SPLIT value on the parent marks it as a group node holding split
			// versions.
			String groupItemText = (String) parentItem.getData("SPLIT");
			// check that previous state for process definition on tree was not a group ...
			if(groupItemText == null || groupItemText.isEmpty()){
				processDefItem.setData("PROCESS", ProcessDef);
				processDefItemSetText(processDefItem, ProcessDef);
				return processDefItem;
			}
			else{
				
				// join groups condition ....
				parentItem.removeAll();
				// Joining: the group's children are removed and the group node itself now carries
				// the definition.
				processDefItem = parentItem;
				processDefItem.setData("PROCESS", ProcessDef);
			}
		}
		
		// set new item text in tree window ...
		processDefItemSetText(processDefItem, ProcessDef);
		
		// Without a split, only the edited range is stored; no items are made for the rest of the
		// old range.
		if(!fSplit)
			return 	processDefItem;
		
		TreeItem parentItem = processDefItem.getParentItem();
		String groupName = (String) parentItem.getData("SPLIT");
		// check that previous state for process definition on tree was not a group ...
		if(groupName == null || groupName.isEmpty()){
			
			// set new up group condition ...
			parentItem = processDefItem;
			// Turning the item into a group header: PROCESS is cleared and SPLIT holds the name.
			// Backup relies on this to walk the children instead.
			parentItem.setData("PROCESS", null);
			parentItem.setData("SPLIT", ProcessDef.m_szProcessName);
			// recreate child items tree condition ...
			String name = ProcessDef.m_szProcessName;
			String[] szSplit = processDefItemSplitName(name);
			// Shows only the last part when the name splits into several parts.
			if(szSplit.length > 1)
				name = szSplit[szSplit.length - 1];
			processDefItemSetText(processDefItem, name);
			parentItem.setForeground(this.currEnv.colorEnabledText);
			
			// ... new tree object going to make child
			processDefItem = new TreeItem(parentItem, SWT.NONE);
			processDefItem.setData("PROCESS", ProcessDef);
			// set new item text in tree window ...
			processDefItemSetText(processDefItem, ProcessDef);
			currEnv.mainRightSide.setImageToTreeItem(processDefItem, "flow_16x16.png", currEnv.treeIconSize);
			parentItem.setExpanded(true);
			// select new child within tree
			currEnv.mainLeftSide.tree.setSelection(processDefItem);
		}
		
		// verify if we need to create a new process version earlier than current change ...
		if(!saveProcessDef.m_szValidFrom.equals(szValidFrom)){
			
			RepoProcessDef newProcessDef = saveProcessDef.clone();
			// Earlier remainder of the old range: it ends one microsecond before the new start, so
			// the two versions neither overlap nor leave a gap.
			newProcessDef.m_szValidUntil = TimeStamp.addMicrosecondToTimeStamp(szValidFrom, -1);
			// Passes no previous state to change. If the call returns nonzero, no tree item is
			// added for this remainder.
			if(RepoProcessDef.change(null, newProcessDef, false, true) .m_nRc == 0){
				
				// Inserted at the edited item's current index, so it appears just before it.
				TreeItem item = new TreeItem(parentItem, SWT.NONE, processDefItem.getParentItem().indexOf(processDefItem));
				processDefItemSetText(item, newProcessDef);
				item.setData("PROCESS", newProcessDef);
				currEnv.mainRightSide.setImageToTreeItem(item, "flow_16x16.png", currEnv.treeIconSize);
			}
		}
		// verify if we need to create a new process version later than current change ...
		if(!saveProcessDef.m_szValidUntil.equals(szValidUntil)){

			RepoProcessDef newProcessDef = saveProcessDef.clone();
			// Later remainder: it starts one microsecond after the new end.
			newProcessDef.m_szValidFrom = TimeStamp.addMicrosecondToTimeStamp(szValidUntil, 1);
			if(RepoProcessDef.change(null, newProcessDef, false, true) .m_nRc == 0){
					
				// Index plus one places the later remainder just after the edited item.
				TreeItem item = new TreeItem(parentItem, SWT.NONE, processDefItem.getParentItem().indexOf(processDefItem) + 1);
				processDefItemSetText(item, newProcessDef);
				item.setData("PROCESS", newProcessDef);
				currEnv.mainRightSide.setImageToTreeItem(item, "flow_16x16.png", currEnv.treeIconSize);
			}
		}
		return processDefItem;
	}

	public void handleContextMenu(final TreeItem[] processDefItems, Menu menu) {
		SelectionAdapter listener = new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				String action;

				MenuItem item = (MenuItem) e.widget;
				action = (String) item.getData();
				if (action == null)
					return;

				if (action.equals("BACKUP")) {
					ArrayList<RepoProcessDef> ProcessDefsBackup = new ArrayList<RepoProcessDef>();

					for (TreeItem processDefItem : processDefItems) {
						
						RepoProcessDef	ProcessDef = (RepoProcessDef) processDefItem.getData("PROCESS");
						if(ProcessDef == null){
							
							String szGroup = (String) processDefItem.getData("SPLIT");
							if (szGroup != null && szGroup.length() > 0) {
								TreeItem[] itemChilds = processDefItem.getItems();

								for (int nChild = 0; nChild < itemChilds.length; nChild++) {
									TreeItem itemChild = itemChilds[nChild];
									ProcessDef = (RepoProcessDef) itemChild.getData("PROCESS");
									if (ProcessDef != null) {
										// Each entry is reloaded from the repository by name and
										// start time, and the first match is used instead of the
										// tree's copy.
										ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(
												currEnv.GroupId, ProcessDef.m_szProcessName, "",
												ProcessDef.m_szValidFrom);
										if (ProcessDefs != null && ProcessDefs.size() > 0) {
											ProcessDef = ProcessDefs.get(0);
											ProcessDefsBackup.add(ProcessDef);
										} else
											return;
									}
								}
							}
							String szFolder = (String) processDefItem.getData("FOLDER");
							if (szFolder != null && szFolder.length() > 0) {
								// Folders are collected through getProcessesWithinFolder, which
								// also descends into groups.
								getProcessesWithinFolder(processDefItem, ProcessDefsBackup);
							}
						}
						else{

							ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(
									currEnv.GroupId, ProcessDef.m_szProcessName, "",
									ProcessDef.m_szValidFrom);
							if (ProcessDefs != null && ProcessDefs.size() > 0) {
								ProcessDef = ProcessDefs.get(0);
								ProcessDefsBackup.add(ProcessDef);
							} else
								return;
						}
					}
					String backupStatements = RepoProcessDef.getBackupStatements(ProcessDefsBackup);
					RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Process Definitions", false);
					return;
				}
			}
		};
		// verify if we got legal context menu items on selected items ...
		for (TreeItem processDefItem : processDefItems) {
			// If the root item of all process definitions is among the selection, no backup entry
			// is offered.
			if (processDefItem == currEnv.mainLeftSide.itemProcessDefs)
				return;
		}
		// add backup entry
		MenuItem newItem = new MenuItem(menu, SWT.NONE);
		newItem.setText(currEnv.Lang.GetText("Backup process definition entries"));
		newItem.addSelectionListener(listener);
		// The data string is the action key the selection listener checks for.
		newItem.setData("BACKUP");
	}

	public void getProcessesWithinFolder(TreeItem processDefItem, ArrayList<RepoProcessDef> ProcessDefs) {

		TreeItem[] itemFolderChilds = processDefItem.getItems();

		for (int nFolderChild = 0; nFolderChild < itemFolderChilds.length; nFolderChild++) {
			TreeItem itemFolderChild = itemFolderChilds[nFolderChild];
			RepoProcessDef ProcessDef = (RepoProcessDef) itemFolderChild.getData("PROCESS");
			if (ProcessDef != null) {
				ArrayList<RepoProcessDef> ProcessDefList = RepoProcessDef.get(currEnv.GroupId,
						ProcessDef.m_szProcessName, "", ProcessDef.m_szValidFrom);
				if (ProcessDefList != null && ProcessDefList.size() > 0) {
					ProcessDef = ProcessDefList.get(0);
					ProcessDefs.add(ProcessDef);
				} else
					return;
			} else {
				String szGroup = (String) itemFolderChild.getData("SPLIT");
				if (szGroup != null && szGroup.length() > 0) {
					TreeItem[] itemGroupChilds = itemFolderChild.getItems();

					for (int nGroupChild = 0; nGroupChild < itemGroupChilds.length; nGroupChild++) {
						TreeItem itemGroupChild = itemGroupChilds[nGroupChild];
						ProcessDef = (RepoProcessDef) itemGroupChild.getData("PROCESS");
						if (ProcessDef != null) {
							ArrayList<RepoProcessDef> ProcessDefList = RepoProcessDef.get(currEnv.GroupId,
									ProcessDef.m_szProcessName, "", ProcessDef.m_szValidFrom);
							if (ProcessDefList != null && ProcessDefList.size() > 0) {
								ProcessDef = ProcessDefList.get(0);
								ProcessDefs.add(ProcessDef);
							} else
								return;
						}
					}
				}
				String szFolder = (String) itemFolderChild.getData("FOLDER");
				if (szFolder != null && szFolder.length() > 0) {
					// Folders nest, so they are walked recursively. A failed lookup returns only
					// from this level, and the caller goes on collecting.
					getProcessesWithinFolder(itemFolderChild, ProcessDefs);
				}
			}
		}
	}
}
