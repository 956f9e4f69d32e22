package org.fenrelia;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/*
 * Builds the input sections of the process definition editor, for a single
 * sequential file, for a list of files and for batch compare input.
 */
public class ProcessDefItems {

	private Properties workProcessDef; 						// the process definition handled by this editor
	private Properties processedParameterProp;				// list of parameters down in process definition
	private boolean inputAgentFixed = false;			
	private boolean inputSourceNameFixed = false;
	private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;
	private Composite showView;
	private AgentItems agentItem = new AgentItems();
	private Environment currEnv = Dashboard.getEnvironment();

	// contents of the input sections where each line containts as many items as a figure shows
	
	private void showSeqBulkInputSection() {
		// Builds the sequential input section. It starts with one file name field and can switch
		// to a numbered list of files whose order is the processing order.
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 4);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
		CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY,
				0, "AGENTINPUTFILE", 200);
		agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On", "first non S390"), "ALL");
		// Store the agent the combo ended up showing, so a default picked by the list also reaches
		// the definition.
		changeWorkingProcessDef("Process_Input_On", comboAgent.getText());
		// A fixed input agent cannot be changed here.
		comboAgent.setEnabled(! inputAgentFixed);
		rightSide.MakeFiller(dialog);
		rightSide.MakeFiller(dialog);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Input file name:"), "SINGLEFILE_LABEL");
		String FileName = getAndMarkParameterAsUsed(
				"Input_Source_Name", "");
		Text editFileName = rightSide.MakeEdit(dialog, FileName, "SINGLEFILE");
		// A fixed source name locks the field, and below it hides the chooser and disables the
		// list buttons.
		editFileName.setEnabled(! inputSourceNameFixed);
		Listener getFile = new Listener() {
			public void handleEvent(Event event) {
				Control control = (Control) event.widget;
				if (control.isDisposed())
					return;
				// With no agent selected the push does nothing.
				if (!comboAgent.getText().isEmpty()) {
					String AgentName = comboAgent.getText();
					rightSide.chooseAgentFile(AgentName, (Control) control.getData(),"F");
					return;
				}
			}
		};
		Control chooseFilePush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system"),
				"file_20x20.png", SWT.FLAT, getFile, editFileName);
		chooseFilePush.setVisible(! inputSourceNameFixed);
		Image selImage = RightSide.getImage("file_16x16.png", 16);
		Image upImage = RightSide.getImage("arrow_up_16x16.png", 16);
		Image downImage = RightSide.getImage("arrow_down_16x16.png", 16);
		Listener moreFiles = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSide.hideControls(dialog, "SINGLEFILE");
				rightSide.hideControl(chooseFilePush);
				rightSide.showControls(dialog, "MULTIFILES");
				String FileName = getAndMarkParameterAsUsed(
						"Input_Source_Name", "");
				Table table = (Table) rightSide.getControl(dialog, "MULTIFILES");
				TableItem tableItem = rightSide.MakeTableItem(table, SWT.NONE, 
						new String[] { "1", FileName, "", "", "", "" });
				tableItem.setImage(4, selImage);
				rightSide.addTableItemToolTip(table, tableItem, 4, 
						currEnv.Lang.GetText("Select a file from file system"));
				tableItem.setImage(2, downImage);
				rightSide.addTableItemToolTip(table, tableItem, 2, 
						currEnv.Lang.GetText("Move the file down in processing sequence"));
				tableItem = rightSide.MakeTableItem(table, SWT.NONE, 
						new String[] { "2", "", "", "", "", "" });
				tableItem.setImage(4, selImage);
				rightSide.addTableItemToolTip(table, tableItem, 4, 
						currEnv.Lang.GetText("Select a file from file system"));
				tableItem.setImage(3, upImage);
				rightSide.addTableItemToolTip(table, tableItem, 3, 
						currEnv.Lang.GetText("Move the file up in processing sequence"));
				rightSide.setControlProblem(dialog, table, 
						currEnv.Lang.GetText("Please enter the name for the file", 2));
				rightSide.sizeTable(table, new double[]{ 0.08, 0.92, 16, 16, 16 });
				rightSide.startTableEditor(table, tableItem, 1);
				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONSQFILEBULK");
				expandItem.setHeight(SWT.DEFAULT);			// calulate new height
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Switch to multiple file bulk"), "add_16x16.png", moreFiles,
				"SINGLEFILE_MOREFILES").setVisible(! inputSourceNameFixed);
		Table table = rightSide.MakeTable(dialog, 67600, new String[] {"No.",
			currEnv.Lang.GetText("Input file name"), "", "", "" }, 3, "MULTIFILES");
		table.setLinesVisible(true);
		if (! inputSourceNameFixed) {
			rightSide.addTableEditor(table, 1);
			rightSide.addTableClickEvent(table, 2, new Listener() {
				@Override
				public void handleEvent(Event event) {					// move file down
					TableItem item1 = (TableItem) event.item;
					int index = table.indexOf(item1);
					// The last row has no down arrow and cannot move down.
					if (index == table.getItemCount() - 1)
						return;
						TableItem item2 = table.getItem(index + 1);
						String Name1 = item1.getText(1);
						String Name2 = item2.getText(1);
						item2.setText(1, Name1);
						item1.setText(1, Name2);
						// Row 0 is stored under the plain key and row n under
						// "Input_Source_Name.n". Moving row 0 down swaps "Input_Source_Name" and
						// "Input_Source_Name.1".
						String key1 = "Input_Source_Name" + ((index > 0) ? "." + index : "");
						String key2 = "Input_Source_Name." + (index + 1);
						changeWorkingProcessDef(key1, Name2);
						changeWorkingProcessDef(key2, Name1);
					}
			});
			rightSide.addTableClickEvent(table, 3, new Listener() {
				@Override
				public void handleEvent(Event event) {					// move file up
					TableItem item1 = (TableItem) event.item;
					int index = table.indexOf(item1);
					// The first row has no up arrow and cannot move up.
					if (index == 0)
						return;
					TableItem item2 = table.getItem(index - 1);
					String Name1 = item1.getText(1);
					String Name2 = item2.getText(1);
					item2.setText(1, Name1);
					item1.setText(1, Name2);
					// Moving row 2 up swaps "Input_Source_Name.2" and "Input_Source_Name.1".
					// Moving row 1 up swaps "Input_Source_Name.1" and the plain key.
					String key1 = "Input_Source_Name." + index;
					String key2 = "Input_Source_Name" + ((index > 1) ? "." + (index - 1) : "");
					changeWorkingProcessDef(key1, Name2);
					changeWorkingProcessDef(key2, Name1);
				}
			});
			rightSide.addTableClickEvent(table, 4, new Listener() {
				@Override
				public void handleEvent(Event event) {
					final TableItem item = (TableItem) event.item;
					Text control = rightSide.MakeEdit(item.getText(1), "FILENAME");
					control.setVisible(false);				// no use, but transfer occurs in chooseAgentFile
					String AgentName = comboAgent.getText();
					String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());
					Composite dialogSave = currEnv.ActiveDialog;
					if (! Platform.startsWith("z")) {
						rightSide.chooseAgentFile(AgentName, control, "F");
					} else {
						if (Platform.startsWith("z/OS")) {
							rightSide.chooseZOSDataset(AgentName, control, false);
						} else if (Platform.startsWith("z/VSE")) {
							rightSide.chooseVSEFile(AgentName, control, false);
						}
					}
					// Run a nested event loop until the file chooser has closed and restored the
					// active dialog, so the chosen name is in the hidden edit field before it is
					// read below. For other z platforms no chooser opens, the loop exits at once
					// and the row keeps its name.
					while ( currEnv.ActiveDialog != dialogSave) {			// wait until the dialog is closed
						if (!currEnv.mainDisplay.readAndDispatch())
							currEnv.mainDisplay.sleep();
					}	
					// The chooser leaves "cancel" in the field when nothing was chosen, and the
					// row is then left unchanged.
					if (! control.getText().equals("cancel")) {
						item.setText(1, control.getText() );				// replace the name of the file
						// A detail of 1 makes the MULTIFILES branch of the modify listener store
						// the new name and check it for duplicates.
						event.detail = 1;
						item.notifyListeners(SWT.Modify, event);
						table.notifyListeners(SWT.Modify, event);
					}
					control.dispose();
				}
			});
		}
		// add, remove, modify buttons for list of files
		Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true),
				100, "MULTIFILES_BUTTONS");
		container.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));
		List<Listener> pushListeners = new ArrayList<Listener>();
		// add button
		pushListeners.add(new Listener() {
			@Override
			public void handleEvent(Event event) {
				int currheight = dialog.getSize().y;			// dialog height in pixel
				// The old last row gains a down arrow because a row is added below it.
				TableItem tableItem = table.getItem(table.getItemCount() - 1);
				tableItem.setImage(2, downImage);
				rightSide.addTableItemToolTip(table, tableItem, 2, 
						currEnv.Lang.GetText("Move the file down in processing sequence"));
				tableItem = rightSide.MakeTableItem(table, SWT.NONE,
						new String[] { Integer.toString(table.getItemCount() + 1), "", "", "", "" }); // add input line
				tableItem.setImage(4, selImage);
				rightSide.addTableItemToolTip(table, tableItem, 4, 
						currEnv.Lang.GetText("Select a file from file system"));
				tableItem.setImage(3, upImage);
				rightSide.addTableItemToolTip(table, tableItem, 3, 
						currEnv.Lang.GetText("Move the file up in processing sequence"));
				// The section grows by exactly one row height, applied below instead of a default
				// recalculation.
				currheight += table.getItemHeight();
				rightSide.setControlProblem(dialog, table, 
						currEnv.Lang.GetText("Please enter the name for the file", (table.indexOf(tableItem) + 1)));
				rightSide.startTableEditor(table, tableItem, 1);
				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONSQFILEBULK");
				expandItem.setHeight(currheight);
			}
		});
		rightSide.MakePush(container, currEnv.Lang.GetText("Add new file"), "add_entry_20x20.png", 16, "ADDNEW",
				pushListeners.get(0)).setEnabled(! inputSourceNameFixed);
		// remove button
		pushListeners.add(new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Two rows is the minimum list, so removing one returns to single file mode. The
				// first name becomes the single source and the ".1" key is dropped.
				if (table.getItemCount() == 2) {				// revert to single input mode
					rightSide.hideControls(dialog, "MULTIFILES");
					rightSide.showControls(dialog, "SINGLEFILE");
					rightSide.showControl(chooseFilePush);
					String FileName = table.getItem(0).getText(1);
					editFileName.setText(FileName);					// set first file of the input list as source
					changeWorkingProcessDef("Input_Source_Name.1", null);
					table.removeAll();
					rightSide.resetControlProblem(dialog, table);
				} else {
					// With 3 rows the last row is stored under "Input_Source_Name.2". That key is
					// removed before its row.
					String key = "Input_Source_Name." + Integer.toString(table.getItemCount() - 1);
					changeWorkingProcessDef(key, null);
					table.getItem(table.getItemCount() - 1).dispose();
					TableItem tableItem = table.getItem(table.getItemCount() - 1);
					// The row that is now last loses its down arrow.
					tableItem.setImage(2, null);
					rightSide.addTableItemToolTip(table, tableItem, 2, 
							currEnv.Lang.GetText("Move the file down in processing sequence"));
				}
				BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONSQFILEBULK");
				expandItem.setHeight(SWT.DEFAULT);			// calulate new height
			}
		});
		rightSide.MakePush(container, currEnv.Lang.GetText("Remove a file"), "del_entry_20x20.png", 16, "DELFILE",
				pushListeners.get(1)).setEnabled(! inputSourceNameFixed);
				// fill input(s)
		if (processedParameterProp.containsKey("Input_Source_Name.1")) {
			rightSide.hideControls(dialog, "SINGLEFILE");
			rightSide.hideControl(chooseFilePush);
			TableItem tableItem = rightSide.MakeTableItem(table, SWT.NONE, 
					new String[] { "1", getAndMarkParameterAsUsed(
							"Input_Source_Name", ""), "", "", "" });
			tableItem.setImage(4, selImage);
			rightSide.addTableItemToolTip(table, tableItem, 4, 
					currEnv.Lang.GetText("Select a file from file system"));
			TableItem tableItemprev = tableItem;
			for (int i = 1; processedParameterProp.containsKey("Input_Source_Name." + i); i++) {
				tableItem = rightSide.MakeTableItem(table, SWT.NONE, 
						new String[] { Integer.toString(i + 1), getAndMarkParameterAsUsed(
								"Input_Source_Name." + i, ""), "", "", "" });
				tableItem.setImage(4, selImage);
				rightSide.addTableItemToolTip(table, tableItem, 4, 
						currEnv.Lang.GetText("Select a file from file system"));
				tableItem.setImage(3, upImage);
				rightSide.addTableItemToolTip(table, tableItem, 3, 
						currEnv.Lang.GetText("Move the file up in processing sequence"));
				tableItemprev.setImage(2, downImage);
				rightSide.addTableItemToolTip(table, tableItemprev, 2, 
						currEnv.Lang.GetText("Move the file down in processing sequence"));
				tableItemprev = tableItem;
			}
			rightSide.sizeTable(table, new double[]{ 0.08, 0.92, 16, 16, 16 });
		} else {
			rightSide.hideControls(dialog, "MULTIFILES");
		}
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + 
				currEnv.Lang.GetText("Sequential file"), "INPUTSECTIONSQFILEBULK", true);
		rightSide.addModifyListeners(dialog, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// react upon all values change
				String Id = rightSide.getEventID(e);
				if (Id == null)
					return;
				if (Id.equals("AGENTINPUTFILE")) {				// AGENTINPUTFILE
					// Selecting the last entry of the combo leaves the definition untouched.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) {
						return;
					}
					// When the agent change is reported as true, the file name is cleared.
					if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText()))
						rightSide.setContentForControl(editFileName, "");
				} else if (Id.equals("SINGLEFILE")) {				// SINGLEFILE
					String FileName = rightSide.getContentOfControl((Control) e.widget);
					changeWorkingProcessDef("Input_Source_Name", FileName);
					rightSide.setControlProblem(dialog, editFileName, FileName.isEmpty(), 
							currEnv.Lang.GetText("Please choose a valid file."), chooseFilePush);
				} else if (Id.equals("MULTIFILES")) {				// MULTIFILES
					// Only table events marked with detail 1 and carrying a row update the
					// definition.
					if ((e.item != null) && (e.detail == 1)) {
						TableItem item = (TableItem) e.item;
						String key = "Input_Source_Name";
						if (table.indexOf(item) > 0)
							key += "." + Integer.toString(table.indexOf(item));
						String value = item.getText(1);
						changeWorkingProcessDef(key, value);
						if (! item.getText(1).isEmpty()) {
							rightSide.resetControlProblem(dialog, table);
							for (TableItem i: table.getItems()) {
								// Duplicate names are found ignoring case. Each duplicate marks
								// the edited row as a problem.
								if (! i.equals(item) && i.getText(1).equalsIgnoreCase(value))
									rightSide.setControlProblem(dialog, table,
											currEnv.Lang.GetText("The name of this file is already in the list", table.indexOf(item) + 1), item);
							};
						} else
							rightSide.setControlProblem(dialog, table, 
									currEnv.Lang.GetText("Please enter the name for the file", table.indexOf(item) + 1), item);
					}
				}
				// Every change is passed on with the whole working definition, not just the
				// changed key.
				Event event = new Event();
				event.data = workProcessDef;
				showView.notifyListeners(SWT.Modify, event);		// notify complete change of process definition
			}
		});
		// Fire one modify event at the end so the empty-name check runs for the initial value.
		editFileName.notifyListeners(SWT.Modify, new Event());
	}

	/**
	 * Builds the input section for batch compare: the input file fields followed by the compare
	 * fields. It uses the same expand item id as the bulk section.
	 */
	private void showSeqBatchCompareInputSection() {
		Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);
		showInputfileFields(dialog);
		showBatchCompareFields(dialog);
		rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + 
				currEnv.Lang.GetText("Sequential file"), "INPUTSECTIONSQFILEBULK", true);
	}
}
