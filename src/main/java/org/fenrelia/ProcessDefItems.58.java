package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {
	private Properties workProcessDef;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private Environment currEnv = Dashboard.getEnvironment();
	String[] exitNames;
	String[] exitNames1;

	Image selImage;

	private void addExitItem(final Composite dialog, final Table table, final String processingStage, final String exitType) {
		addExitItem(dialog, table, processingStage, exitType, "");
	}

	private void addExitItem(final Composite dialog, final Table table, final String processingStage, final String exitType, final String defaultName) {
		TableItem titem;

		// Built once and reused by later calls. exitNames holds the coding names plus the "New
		// exit..." entry last; exitNames1 is the same list with a blank entry first, e.g. codings
		// A,B give {A,B,New exit...} and {"",A,B,New exit...}.
		if (exitNames == null) {
			List<String> exitList = new ArrayList<String>();
			ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
			if (ExitCodings != null && ExitCodings.size() != 0) {
				for (RepoExitCoding ExitCoding: ExitCodings) {
					exitList.add(ExitCoding.m_szCodeName);
				}
			}
			exitList.add(currEnv.Lang.GetText("New exit...", new Object[] {}));
			exitNames = exitList.toArray(new String[exitList.size()]);
			exitList.add(0, "");
			exitNames1 = exitList.toArray(new String[exitList.size()]);
		}
		if (selImage == null) selImage = RightSide.getImage("edit_16x16.png", 16);

		// The parameter key is the exit type followed by the stage name.
		String exitName = getAndMarkParameterAsUsed(exitType + processingStage, defaultName);
		// If a row for this exit type already exists, only its edit icon in column 2 is refreshed
		// and no second row is added.
		for (TableItem aitem: table.getItems()) {
			if (aitem.getData() != null) {
				if (exitType.equals(aitem.getData())) {
					if (exitName.isEmpty()) aitem.setImage(2, null);
					else aitem.setImage(2, selImage);
					return;
				}
			}
		}
		
		int currheight = dialog.getSize().y;
		
		titem = rightSide.MakeTableItem(dialog, table, SWT.NONE, exitType, new String[] { currEnv.Lang.GetText(exitType, new Object[] {}), exitName, "" } );

		CCombo combo = null;
		// Prolog and epilog exits get the list without the blank entry; all other exit types can
		// be set to blank.
		if (exitType.equals("CDC_ExitProlog") || exitType.equals("CDC_ExitEpilog"))
			combo = rightSide.addTableCombo(table, titem, 1, SWT.READ_ONLY, exitNames, Arrays.asList(exitNames).indexOf(exitName));
		else
			combo = rightSide.addTableCombo(table, titem, 1, SWT.READ_ONLY, exitNames1, Arrays.asList(exitNames1).indexOf(exitName));
		if (!exitName.isEmpty()) titem.setImage(2, selImage);

		if (combo != null) {
			// Cancels wheel events so scrolling over the read-only combo does not change the
			// chosen exit.
			combo.addListener(SWT.MouseWheel, new Listener() {	// block mouse wheel
				@Override
				public void handleEvent(Event event) {
					event.doit = false;
					return;
				}
			});
		}

		// The section grows by one row height; stages other than empty use the expand item
		// "EXITSECTION_<STAGE>".
		currheight += table.getItemHeight(); 
		BOSExpandItem expandItem = rightSide.getExpandItem(showView, "EXITSECTION" + (processingStage.isEmpty() ? "" : ("_" + processingStage.toUpperCase())) );
		if (expandItem != null) expandItem.setHeight(currheight);
	}

	private void delExitItem(final Composite dialog, final Table table, final String processingStage, final String exitType) {
		changeWorkingProcessDef(exitType + processingStage, null);
		for (TableItem titem: table.getItems()) {
			if (titem.getData() != null) {
				if (exitType.equals(titem.getData())) {
					// The Iconify listener on the row must replace event.widget with the row's
					// CCombo and event.data with its TableEditor; the casts below depend on that.
					Event event = new Event();
					event.widget = titem;
					event.type = SWT.Iconify;
					titem.notifyListeners(event.type, event);
					CCombo combo = (CCombo)event.widget;
					if (combo != null && !combo.isDisposed()) combo.dispose();
					TableEditor editor = (TableEditor)event.data;
					if (editor != null) editor.dispose();
					titem.dispose();

					BOSExpandItem expandItem = rightSide.getExpandItem(showView, "EXITSECTION");
					expandItem.setHeight(-1);
					return;
				}
			}
		}
	}

	private void showSnippetsSection() {
		// The section appears only when LoadCodeSnippets already has a value.
		if (getAndMarkParameterAsUsed("LoadCodeSnippets", "").isEmpty()) return;

		showSnippetsSection(false);
	}

	private void showSnippetsSection(boolean isOpen) {
		String codeSnippets;
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Load code snippets:", new Object[] {})).setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
		final Tree treeSnippets = rightSide.MakeTree(dialog, SWT.CHECK, "CODESNIPPETS", 2, currEnv.WindowHeight / 7);

		codeSnippets = getAndMarkParameterAsUsed("LoadCodeSnippets", "");

		List<String> testList = Arrays.asList(codeSnippets.split(Pattern.quote(",")));

		ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
		if (ExitCodings != null && ExitCodings.size() > 0) {
			for (RepoExitCoding ExitCoding: ExitCodings) {
				// Only codings described as "CodeSnippet" are offered.
				if (!ExitCoding.m_szDescription.equals("CodeSnippet")) continue;
				TreeItem treeItem1 = new TreeItem(treeSnippets, 0);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1, "file_16x16.png", currEnv.treeIconSize);
				treeItem1.setText(ExitCoding.m_szCodeName);
				if (testList.contains(ExitCoding.m_szCodeName)) treeItem1.setChecked(true);
			}
		}

		BOSExpandItem expandItem = rightSide.setExpandItem(dialog, -1, currEnv.Lang.GetText("Code snippets", new Object[] {}), "SNIPPETSECTION", isOpen);

		// Clears the parameter, disposes the expand item passed in event.data, then reports the
		// changed definition to the view.
		Listener removeListener = new Listener() {		// remove button listener
			@Override
			public void handleEvent(Event event) {
				changeWorkingProcessDef("LoadCodeSnippets", null);
				((BOSExpandItem)event.data).dispose();
				event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
				return;
			}
		};
		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", removeListener, currEnv.Lang.GetText("Remove settings", new Object[] {}), "REMOVEBUTTON");

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				String eventId = rightSide.getEventID(e);
				if (eventId == null) return;
				TreeItem itemAction;
				List<String> selList;
				String codeSnippets;

				switch (eventId) {
				case "CODESNIPPETS":
					if (e.type == SWT.Selection && e.detail == SWT.CHECK) {
						codeSnippets = getAndMarkParameterAsUsed("LoadCodeSnippets", "");

						// Arrays.asList is fixed-size, so it is copied into a LinkedList before
						// remove or add; otherwise both would throw UnsupportedOperationException.
						selList = new LinkedList<String> (Arrays.asList(codeSnippets.split(Pattern.quote(","))));
						itemAction = (TreeItem) e.item;

						if (!itemAction.getChecked()) selList.remove(itemAction.getText());
						else selList.add(itemAction.getText());

						// Rejoins the list with commas. An empty stored value splits to [""], and
						// that blank entry is absorbed here, so checking "X" gives "X", not ",X";
						// unchecking "A" in "A,B" gives "B".
						codeSnippets = "";
						for (String part: selList) {
							if (codeSnippets.isEmpty()) codeSnippets = part;
							else codeSnippets += "," + part;
						}
						changeWorkingProcessDef("LoadCodeSnippets", codeSnippets);
					}
					break;
				}
				// The view is notified for every event with an ID, not only for checkbox changes.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}	// handleEvent
		});
	}

	private void showOutputTargetSelectionSection() {
		String OUTPUT_TARGET_SELECTION = getAndMarkParameterAsUsed("Output_Target_Selection", "");
		String OUTPUT_TARGET_DESELECTION = getAndMarkParameterAsUsed("Output_Target_Deselection", "");
		// The section is shown only if either list is set, it is not already present, and more
		// than one output target exists.
		if (OUTPUT_TARGET_SELECTION.isEmpty() && OUTPUT_TARGET_DESELECTION.isEmpty()) return;
		if (rightSide.getExpandItem(showView, "OUTTARGETSELSECTION") != null) return;

		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
		if (OutputTargets == null || OutputTargets.size() <= 1) return;
   	
		showOutputTargetSelectionSection(false);
	}

	private void showOutputTargetSelectionSection(boolean isOpen) {
		String OUTPUT_TARGET_SELECTION, OUTPUT_TARGET_DESELECTION;
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		OUTPUT_TARGET_SELECTION = getAndMarkParameterAsUsed("Output_Target_Selection", "");
		OUTPUT_TARGET_DESELECTION = getAndMarkParameterAsUsed("Output_Target_Deselection", "");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Type of selection:", new Object[] {}));
		String[] texts = {
				currEnv.Lang.GetText("No selection", new Object[] {}),
				currEnv.Lang.GetText("Process data for selected output targets only", new Object[] {}),
				currEnv.Lang.GetText("Suppress processing for data of the selected output targets", new Object[] {}) };
		final CCombo comboSel = rightSide.MakeCombo(dialog, texts, SWT.READ_ONLY, 0, "TARGETSELECT", 500);
		// Combo index 0 means no selection, 1 selection, 2 deselection; if both parameters are
		// set, selection wins.
		if (!OUTPUT_TARGET_SELECTION.isEmpty()) comboSel.select(1);
		else if (!OUTPUT_TARGET_DESELECTION.isEmpty()) comboSel.select(2);

		rightSide.MakeFiller(dialog);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Output targets:", new Object[] {})).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		final Tree treeTargets = rightSide.MakeTree(dialog, SWT.CHECK, "OUTPUTTARGETS", 0, 480, currEnv.WindowHeight / 10);
		treeTargets.setEnabled(comboSel.getSelectionIndex() > 0);

		Listener doImport = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Text control = rightSide.MakeEdit(dialog, "", SWT.NONE, "TEMP", 0);
				control.setVisible(false);
				new OutputTargetItems().newOutputTargetDialog(control, true);

				// The dialog leaves "cancel" in the hidden field when cancelled. Otherwise the
				// tree is emptied and a combo selection is fired so the listener rebuilds it with
				// the new target.
				if (!control.getText().equals("cancel")) {
					treeTargets.removeAll();
					event.widget = comboSel;
					event.widget.notifyListeners(SWT.Selection, event);
				}
				control.dispose();
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("New output target...", new Object[] {}), "add_download_16x16.png", 16, SWT.FLAT, doImport, null).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		BOSExpandItem item = rightSide.setExpandItem(dialog, -1, currEnv.Lang.GetText("Repository replication based processing selection", new Object[] {}), "OUTTARGETSELSECTION", isOpen);

		Listener removeListener = new Listener() {		// remove button listener
			@Override
			public void handleEvent(Event event) {
				changeWorkingProcessDef("Output_Target_Selection", null);
				changeWorkingProcessDef("Output_Target_Deselection", null);
				((BOSExpandItem)event.data).dispose();
				event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
				return;
			}
		};
		rightSide.addExpandItemButton(item, "minus_16x16.png", removeListener, currEnv.Lang.GetText("Remove settings", new Object[] {}), "REMOVEBUTTON");

		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				TreeItem itemAction;
				List<String> selList;
				String eventId, selection;
				eventId = rightSide.getEventID(e);
				if (eventId == null) return;

				String OUTPUT_TARGET_SELECTION = getAndMarkParameterAsUsed("Output_Target_Selection", "");
				String OUTPUT_TARGET_DESELECTION = getAndMarkParameterAsUsed("Output_Target_Deselection", "");
				// Holds whichever list is stored; a selection list wins over a deselection list.
				selection = OUTPUT_TARGET_SELECTION.isEmpty() ? OUTPUT_TARGET_DESELECTION : OUTPUT_TARGET_SELECTION;
				// The tree is filled lazily on the first event; "$TARGET" is never listed. If none
				// of the stored names match and the tree is enabled, both parameters are cleared
				// and a problem is shown.
				if (treeTargets.getItemCount() == 0) {
					int hits = 0;

					List<String> testList = Arrays.asList( selection.split(Pattern.quote(",")) );

					ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
					if (OutputTargets != null && OutputTargets.size() != 0) {
						for (RepoOutputTarget OutputTarget: OutputTargets) {
							if (OutputTarget.m_szOutputTargetName.equals("$TARGET")) continue;
							TreeItem treeItem1 = new TreeItem(treeTargets, 0);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1, "download_16x16.png", currEnv.treeIconSize);
							treeItem1.setText(OutputTarget.m_szOutputTargetName);
							if (testList.contains(OutputTarget.m_szOutputTargetName)) {
								treeItem1.setChecked(true);
								hits++;
							}
						}
					}
					if (hits == 0 && treeTargets.getEnabled()) {
						changeWorkingProcessDef("Output_Target_Selection", null);
						changeWorkingProcessDef("Output_Target_Deselection", null);
						rightSide.setControlProblem(dialog, "OUTPUTTARGETS", currEnv.Lang.GetText("Please select one or more targets.", new Object[] {}));
					}
				}

				if (e.type == SWT.Selection && eventId.equals("TARGETSELECT")) {
					// Moves the current list into the parameter that matches the combo: 0 clears
					// both and unchecks every item, 1 stores it as selection, 2 as deselection.
					switch (comboSel.getSelectionIndex()) {
					case 0:
						changeWorkingProcessDef("Output_Target_Selection", null);
						changeWorkingProcessDef("Output_Target_Deselection", null);
						for (TreeItem item: treeTargets.getItems()) {
							item.setChecked(false);
						}
						treeTargets.setEnabled(false);
						break;
					case 1:
						changeWorkingProcessDef("Output_Target_Selection", selection);
						changeWorkingProcessDef("Output_Target_Deselection", null);
						treeTargets.setEnabled(true);
						break;
					case 2:
						changeWorkingProcessDef("Output_Target_Selection", null);
						changeWorkingProcessDef("Output_Target_Deselection", selection);
						treeTargets.setEnabled(true);
						break;
					}
					rightSide.setControlProblem(dialog, "OUTPUTTARGETS", treeTargets.getEnabled() && selection.isEmpty(),
							currEnv.Lang.GetText("Please select one or more targets.", new Object[] {}));
					Event event = new Event();
					event.data = workProcessDef;
					showView.notifyListeners(SWT.Modify, event);
					return;
				} else if (e.type == SWT.Selection && e.detail == SWT.CHECK && eventId.equals("OUTPUTTARGETS")) {
					selList = new LinkedList<String> ( Arrays.asList(selection.split(Pattern.quote(","))) );
					itemAction = (TreeItem) e.item;
					if (!itemAction.getChecked()) selList.remove(itemAction.getText()); else selList.add(itemAction.getText());

					selection = "";
					for (String part: selList) {
						if (selection.isEmpty()) selection = part; else selection += "," + part;
					}
					rightSide.setControlProblem(dialog, "OUTPUTTARGETS", selection.isEmpty(),
							currEnv.Lang.GetText("Please select one or more targets.", new Object[] {}));
					switch (comboSel.getSelectionIndex()) {
					case 1:
						changeWorkingProcessDef("Output_Target_Selection", selection);
						break;
					case 2:
						changeWorkingProcessDef("Output_Target_Deselection", selection);
						break;
					}
					Event event = new Event();
					event.data = workProcessDef;
					showView.notifyListeners(SWT.Modify, event);
					return;
				}
			}	// handleEvent
		});

		// Fired only after the modify listener is registered, so the tree is filled and the
		// parameters are synced to the combo on first display.
		Event event = new Event();
		event.widget = comboSel;
		event.widget.notifyListeners(SWT.Selection, event);
	}

	private void showExtendedProccessingParmSection() {
		String InputType;
		int Input_Flags;
		int Process_Flags;
		int outputStage;

		InputType = getAndMarkParameterAsUsed("Input_Type", "");
		Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags");
		// BATCH_COMPARE with bit 0x80 set in Input_Flags always shows the section.
		if (InputType.equals("BATCH_COMPARE") && ((Input_Flags & 0x80) != 0) ) {
			showExtendedProccessingParmSection(false);
		} else {
			Process_Flags = getAndMarkParameterFlagsAsUsed("Process_Flags");
			outputStage = AgentCommunication.parseInt( getAndMarkParameterAsUsed("Output_Stage", "0") );
			// Otherwise it is hidden for Process_Flags 1 with output stage above 1, or
			// Process_Flags 0 with stage below 2; e.g. Process_Flags 0 and stage 3 shows it, and
			// other flag values always show it.
			if (Process_Flags == 1 && outputStage > 1) return;
			if (Process_Flags == 0 && outputStage < 2) return;

			showExtendedProccessingParmSection(false);
		}
	}

}	// ProcessDefItems
