package org.fenrelia;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class ProcessDefItems {
	private Properties workProcessDef;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	/**
	 * Builds the DLI batch section: the PCB offset field, the SSA table with delete images, and
	 * buttons to choose segments and remove the section.
	 */
	private void showDLIBatchSection(boolean isOpen) {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Offset of PCB in PSB:", new Object[0]));
		final Text editPCB = rightSide.MakeEdit(dialog, "0", "PCB", 50);
		rightSide.addNumericVerifyListener(dialog, "PCB");
		rightSide.MakeFiller(dialog);

		int PCB = AgentCommunication.parseInt(getAndMarkParameterAsUsed("DLI_PCB", "0"));
		editPCB.setText(Integer.toString(PCB));

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("SSAs for data access:", new Object[0]))
				.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
		final String columnNames[] = { currEnv.Lang.GetText("SSA", new Object[0]), "" };
		final Table table = rightSide.MakeTable(dialog, 67600, columnNames, 1, "SSA");
		rightSide.addTableEditor(table, 0);

		rightSide.addTableClickEvent(table, 1, new Listener() {
			public void handleEvent(Event event) {
				// whenever someone presses the red (x) image (delete)
				TableItem item = (TableItem) event.item;
				// The deleted row's SSA number is its row index plus one. Each later SSA is
				// shifted down by one, and then the last key is removed. Example: with SSA.1 to
				// SSA.3 and row 1 deleted, i starts at 2, SSA.2 takes the value of SSA.3, SSA.4 is
				// empty, so SSA.3 is removed.
				int i = table.indexOf(item) + 1;
				while (true) { // renumber the SSAs
					String value = getAndMarkParameterAsUsed("DLI_SSA." + Integer.toString(i + 1), "");
					if (value.isEmpty())
						break;
					changeWorkingProcessDef("DLI_SSA." + Integer.toString(i), value);
					i++; // i is now the last active SSA
				}
				// When the deleted row was the last SSA, the loop does not run and this removes
				// its own key.
				changeWorkingProcessDef("DLI_SSA." + Integer.toString(i), null);
				item.dispose();
				// The placeholder row is added to a disabled table, so it cannot be edited or
				// deleted like an SSA.
				if (table.getItemCount() == 0) { // that was the last SSA
					TableItem tableItem = rightSide.MakeTableItem(table, 0,
							new String[] { currEnv.Lang.GetText("All segments of the PCB are processed", new Object[0]) });
					tableItem.setFont(SWTResourceManager.getFont(currEnv.fontName, 8, SWT.ITALIC));
					table.setEnabled(false);
				}
				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "DLIBATCHSECTION");
				expandItem.setHeight(SWT.DEFAULT);
			}
		});

		Listener AddNewParameter = new Listener() {
			public void handleEvent(Event event) {
				String PCB = getAndMarkParameterAsUsed("DLI_PCB", "");
				// The PSB name is the text after the first comma of DLI_PCB. It stays empty when
				// DLI_PCB holds only an offset.
				List<String> list = Arrays.asList(PCB.split(Pattern.quote(",")));
				String PSBName = "";
				if (list.size() > 1)
					PSBName = list.get(1);
				// display the dialog
				showDLI_PSB(getAndMarkParameterAsUsed("Process_Input_On", ""), PSBName);
				// update the table - fill the editor with the stored parameters
				editPCB.setText(
						Integer.toString(AgentCommunication.parseInt(getAndMarkParameterAsUsed("DLI_PCB", "0"))));
				table.removeAll();
				table.notifyListeners(SWT.Modify, new Event());
			}
		};
		Control addButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Add new segment", new Object[0]),
				"edit_20x20.png", 16, 8388608, AddNewParameter, null);
		addButton.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));

		BOSExpandItem expandItem = rightSide.setExpandItem(dialog,
				currEnv.Lang.GetText("Segment access selection based upon DLI PSB", new Object[0]), "DLIBATCHSECTION",
				isOpen);

		Listener sectionRemoveListener = new Listener() {
			public void handleEvent(Event event) {
				// The parameters are cleared only when there is a process definition, but the
				// section is disposed either way.
				if (workProcessDef != null) {
					changeWorkingProcessDef("DLI_PCB", null);
					int i = 1;
					while (true) {
						String key = "DLI_SSA." + Integer.toString(i);
						if (getAndMarkParameterAsUsed(key, "").isEmpty())
							break; // found last SSA
						changeWorkingProcessDef(key, null); // remove parameter
						i++;
					}
				}
				((BOSExpandItem) event.data).dispose();
				// A fresh event carries the current process definition to the listeners of the
				// view.
				event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);
			}
		};

		rightSide.addExpandItemButton(expandItem, "minus_16x16.png", sectionRemoveListener,
				currEnv.Lang.GetText("Remove settings", new Object[0]), "REMOVEBUTTON");

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;

				// The table is rebuilt from the parameters only when it is empty. That is why the
				// add listener clears it before firing Modify.
				if (table.getItemCount() == 0) {
					Image delImage = RightSide.getImage("del_entry_20x20.png", 16);
					int i = 1;
					while (true) {
						String SSA = getAndMarkParameterAsUsed("DLI_SSA." + Integer.toString(i), "");
						if (SSA.isEmpty())
							break; // found last SSA
						TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[] { SSA });
						tableItem.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize,
								SWT.NORMAL));
						tableItem.setImage(1, delImage);
						i++;
					}
					if (table.getItemCount() == 0) {
						TableItem tableItem = rightSide.MakeTableItem(table, 0, new String[] { currEnv.Lang
								.GetText("All segments of the PCB are processed", new Object[0]) });
						tableItem.setFont(
								SWTResourceManager.getFont(currEnv.fontName, 8, SWT.ITALIC));
						table.setEnabled(false);
					} else
						table.setEnabled(true);
					rightSide.sizeTable(table, new double[] { .95, 16 });
					expandItem.setHeight(SWT.DEFAULT);
					// Re-expanding lets the bar lay out the item at its new height. A collapsed
					// item is left collapsed.
					if (expandItem.getExpanded()) {
						expandItem.setExpanded(false);
						expandItem.setExpanded(true);
					}
				}

				switch (Id) {
				case "PCB":
					String PCB = getAndMarkParameterAsUsed("DLI_PCB", "");
					List<String> list = Arrays.asList(PCB.split(Pattern.quote(",")));
					// Only the offset is replaced; any stored PSB name after the comma is kept.
					if (list.size() > 1)
						changeWorkingProcessDef("DLI_PCB", editPCB.getText() + "," + list.get(1));
					else
						changeWorkingProcessDef("DLI_PCB", editPCB.getText());
					break;
				case "SSA":
					// Only a finished label edit of a real row is stored. Other SSA events just
					// refresh.
					if (e.item == null || e.detail != 0) // not changed label, just update
						break;
					TableItem item = (TableItem) e.item;
					// SSA parameters are numbered from 1, table rows from 0
					String key = "DLI_SSA." + Integer.toString(table.indexOf(item) + 1);
					changeWorkingProcessDef(key, item.getText(0));
					break;
				}
			}
		});

		// The first Modify fills the table from the stored SSA parameters.
		table.notifyListeners(SWT.Modify, new Event());
	}

	/**
	 * Opens a sub-dialog to choose a PSB member, list its PCBs and segments, and save one PCB with
	 * its checked segments as SSAs.
	 */
	private void showDLI_PSB(final String AgentName, String PSBName) {
		// Open a dialog to choose the PSB
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(3);

		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Segment access selection based upon DLI PSB", new Object[0]),
				SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 3);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("PSB module:", new Object[0]), SWT.NONE, 3, null);
		final Text editPSB = rightSide.MakeEdit(dialog, PSBName, "PSB");
		// prevent that any unallowed character is being inserted into the name
		rightSide.addDatasetNameVerifyListener(dialog, editPSB, true);

		Listener getDir = new Listener() {
			public void handleEvent(Event event) {
				Control control = (Control) event.widget;
				if (control.isDisposed())
					return;
				if (editPSB.getText().isEmpty())
					editPSB.setText(currEnv.lastImportPSBLib);
				String Platform = agentItem.getPlatformOfAgent(AgentName);
				if (Platform.startsWith("z/OS"))
					rightSide.chooseZOSDataset(AgentName, editPSB, false, true);
				else
					rightSide.chooseVSELibrary(AgentName, editPSB, true);
			}
		};

		final Control choosePSBPush = rightSide.MakePush(dialog,
				currEnv.Lang.GetText("Choose different PSB...", new Object[0]), "file_20x20.png",
				8388608, getDir, editPSB);
		if (PSBName.isEmpty()) {
			choosePSBPush.setToolTipText(currEnv.Lang.GetText("Please choose a DLI PSB.", new Object[0]));
		}

		Listener analyzeItListener = new Listener() {
			public void handleEvent(Event event) {
				if (editPSB.getText().isEmpty())
					return;
				Tree treePCBs = (Tree) rightSide.getControl(dialog, "PCBS");
				treePCBs.removeAll();
				rightSide.enableControl(dialog, "ANALYZE", false, "takeit_20x20.png");
				// ANALYZE is enabled only after the modify listener has seen the "dataset(member)"
				// form, so parts[1] exists here. Example: "MY.LIB(ABC.PHASE)" gives dataset
				// "MY.LIB" and member "ABC".
				String[] parts = editPSB.getText().split(Pattern.quote("("));
				String dataset = parts[0];
				parts = parts[1].split(Pattern.quote(")"));
				String member = parts[0];
				if (member.endsWith(".PHASE"))
					member = member.substring(0, member.indexOf("."));
				AgentCommunication.DLI_Module module = currEnv.Agent.getAnalyzeDLIModule(AgentName, dataset, member);
				boolean fOK = true;
				// A last result starting with this code is handled like a missing module or a
				// module with no PSBs.
				if (	currEnv.Agent.lastResult != null &&
						currEnv.Agent.lastResult.startsWith("00000114"))
					fOK = false;
				if (!fOK || module == null || module.PSBs.size() == 0) {
					MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
					messageBox.setText(Dashboard.ProductName);
					messageBox.setMessage(currEnv.Lang.GetText("This is not a valid DLI PSB.", new Object[0]));
					messageBox.open();
					rightSide.setControlProblem(dialog, editPSB,
							currEnv.Lang.GetText("Please choose a DLI PSB.", new Object[0]), choosePSBPush);
					rightSide.enableControl(dialog, "OK", false);
					return;
				}
				// The library is remembered only after a successful analysis. It prefills the name
				// field the next time it is empty.
				currEnv.lastImportPSBLib = dataset;

				// Each PSB becomes one top-level item numbered from 0, in module order. Save
				// stores the item's index as the PCB offset, so both numbers match.
				int offset = 0;
				for (AgentCommunication.DLI_Module.DLI_PSB psb : module.PSBs) {
					TreeItem itemPSB = new TreeItem(treePCBs, SWT.NONE);
					itemPSB.setText(Integer.toString(offset++)); // with PCB offset
					for (AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child segment : psb.Segments) {
						TreeItem itemSegment = new TreeItem(itemPSB, SWT.NONE);
						itemSegment.setText(segment.SegmentName);
					}
				}
			}
		};
		rightSide.MakeFiller(dialog);
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Analyze the PSB", new Object[0]), "takeit_20x20.png",
				8388608, "ANALYZE", analyzeItListener)
				.setLayoutData(new GridData(SWT.CENTER, SWT.DEFAULT, true, false));

		rightSide.MakeFiller(dialog);

		final Tree treePCBs = rightSide.MakeTree(dialog, SWT.CHECK, "PCBS", 3, currEnv.WindowHeight / 5);

		rightSide.MakeLine(dialog, 3);

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				rightSide.removeDialog(dialog, dialogSave);
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				int i = 1;
				// Old SSAs are removed even when no PCB is checked. In that case DLI_PCB keeps its
				// previous value.
				while (true) { // clean up old parameters
					String key = "DLI_SSA." + Integer.toString(i);
					if (getAndMarkParameterAsUsed(key, "").isEmpty())
						break; // found last SSA
					changeWorkingProcessDef(key, null); // remove parameter
					i++;
				}
				int SSACount = 0;
				for (TreeItem itemPCB : treePCBs.getItems()) {
					// A grayed PCB has only some of its segments checked, and it still counts as
					// selected. Only the first selected PCB is saved.
					if (!itemPCB.getChecked() && !(itemPCB.getGrayed()))
						continue;
					for (TreeItem itemSegment : itemPCB.getItems()) {
						if (!itemSegment.getChecked())
							continue;
						String key = "DLI_SSA." + Integer.toString(++SSACount);
						// Pads the segment name to 8 characters and then appends " .". For
						// example, "SEG1" becomes "SEG1     ." (10 characters).
						changeWorkingProcessDef(key, String.format("%-8s .", itemSegment.getText()));
					}
					// DLI_PCB is stored as "offset,dataset(member)". Other code reads the PSB name
					// back from the text after the first comma.
					changeWorkingProcessDef("DLI_PCB",
							Integer.toString(treePCBs.indexOf(itemPCB)) + "," + editPSB.getText()); // offset in table,
																									// dataset(member)
					break; // there should only be one PCB and data access based on it
				}
				rightSide.removeDialog(dialog, dialogSave);
			}
		};

		Control okButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Save", new Object[0]), okListener, "OK");

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;

				if (Id.equalsIgnoreCase("PSB")) { // name of PSB module has been changed
					treePCBs.removeAll();
					String[] parts = editPSB.getText().split(Pattern.quote("("));
					if (parts.length < 2 || !parts[1].endsWith(")")) {
						rightSide.setControlProblem(dialog, editPSB, currEnv.Lang
								.GetText("A DLI PSB is a member of a z/OS dataset or z/VSE library.", new Object[0]));
						rightSide.enableControl(dialog, "OK", false);
						rightSide.enableControl(dialog, "ANALYZE", false, "takeit_20x20.png");
						return;
					}
					rightSide.enableControl(dialog, "ANALYZE", true, "takeit_20x20.png");
				}

				if (e.type == SWT.Selection && e.detail == SWT.CHECK && Id.equals("PCBS")) {
					TreeItem itemAction = (TreeItem) e.item;
					TreeItem itemActionPCB = itemAction.getParentItem();
					if (itemActionPCB != null) { // only one PCB can be selected
						for (TreeItem itemPCB : treePCBs.getItems()) {
							if (itemActionPCB.equals(itemPCB))
								continue; // that's the active one
							itemPCB.setChecked(false);
							itemPCB.setGrayed(false);
							for (TreeItem itemTable : itemPCB.getItems())
								itemTable.setChecked(false);
						}
						int hits = 0;
						for (TreeItem itemSegment : itemActionPCB.getItems()) {
							if (itemSegment.getChecked())
								hits += 1;
						}
						// The PCB is checked only when all its segments are checked and is grayed
						// otherwise. A PCB with no checked segments therefore stays grayed, so
						// Save still stores its offset with no SSAs.
						itemActionPCB.setChecked(hits == itemActionPCB.getItemCount());
						itemActionPCB.setGrayed(!(hits == itemActionPCB.getItemCount()));
					} else { // now this is a PCB
						itemAction.setGrayed(!itemAction.getChecked());
						for (TreeItem itemPCB : treePCBs.getItems()) {
							// The segments of the toggled PCB follow its checked state. Checking
							// one PCB unchecks every other PCB and its segments.
							if (itemAction.equals(itemPCB)) { // update all children i.e. segments checked
								for (TreeItem itemSegment : itemAction.getItems())
									itemSegment.setChecked(itemAction.getChecked());
							} else
								// only one PCB can be selected
								if (itemAction.getChecked()) {
									itemPCB.setChecked(false);
									for (TreeItem itemSegment : itemPCB.getItems()) { // update all children i.e. segments
																						// unchecked
										itemSegment.setChecked(false);
									}
								}
						}
					}
				}

				// obvious error handling
				rightSide.setControlProblem(dialog, editPSB, editPSB.getText().isEmpty(),
						currEnv.Lang.GetText("Please choose a DLI PSB.", new Object[0]), choosePSBPush);
				rightSide.enableControl(okButton, !rightSide.dialogHasProblems(dialog));
			}
		});

		// Runs the PSB validation once before showing, so ANALYZE and Save start in the right
		// state.
		Event event = new Event();
		event.widget = editPSB;
		event.type = SWT.Modify;
		event.widget.notifyListeners(SWT.Modify, event);

		rightSide.showDialog(dialog, true);
	}

	private void showBUBCRecLengthSection() {
		// The record length section is shown only when Input_RecLen is set, and then it starts
		// collapsed.
		if (getAndMarkParameterAsUsed("Input_RecLen", "").isEmpty())
			return;
		showBUBCRecLengthSection(false);
	}

}
