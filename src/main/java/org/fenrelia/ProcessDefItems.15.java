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

/**
 * Builds input sections of the process definition view. Edits are written to workProcessDef and
 * announced as SWT.Modify on showView.
 */
public class ProcessDefItems
{
  private Properties  workProcessDef;					//the properties of the working agent process definition
  private Properties  processedParameterProp;
  private boolean     inputAgentFixed = false;
  private boolean     inputSourceNameFixed = false;
  private RightSide  rightSide = Dashboard.getEnvironment().mainRightSide;
  private Composite   showView;
  private AgentItems  agentItem = new AgentItems();
  private Environment currEnv = Dashboard.getEnvironment();

  /**
   * Placeholder section holding only a "not yet implemented" notice.
   */
  private void showDummyInputSection()
  {
	final Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

	rightSide.setExpandItem(dialog, "not yet implemented", true);
  }

  /**
   * show the input view for the definition data saved in internal format in files
   */
  private void showInternalFileInputSection()
  {
    final Composite  dialog = rightSide.prepareExpandBarDialog(showView, 3);
    showInputfileFields(dialog);
  	rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input", new Object[0])
          + " - " + currEnv.Lang.GetText("Process data saved in internal format in files", new Object[0]),
			  "INPUTSECTIONINTERNALFILE", true);
	rightSide.addModifyListeners(dialog, new Listener() {
	  @Override
	  public void handleEvent(Event e) {
	    String Id = rightSide.getEventID(e);
	    // Events from controls without an ID are ignored.
	    if (Id == null) return;

	    Event event = new Event();
	    // Listeners on showView receive the working definition in event.data.
	    event.data = workProcessDef;
	    showView.notifyListeners(SWT.Modify, event);
	  }
	});
  }


  /**
   * show the input view for the definition data saved in pipe in internal format
   */
  private void showInternalPipeInputSection()
  {
    final Composite  dialog = rightSide.prepareExpandBarDialog(showView, 4);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:", new Object[0]));
    CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.NONE, "AGENTINPUTFILE", 200);
    agentItem.fillAgentList(comboAgent, getAndMarkParameterAsUsed("Process_Input_On", "first non S390"), "LUW");
    // Stores the agent the combo settled on so the working definition matches what is shown.
    changeWorkingProcessDef("Process_Input_On", comboAgent.getText());
    comboAgent.setEnabled(!inputAgentFixed);
    rightSide.MakeFiller(dialog);

    rightSide.MakeFiller(dialog);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Pipe name:", new Object[0]), "SINGLEPIPE_LABEL");
    String FileName = getAndMarkParameterAsUsed("Input_Source_Name", "");
    final Text editFileName = rightSide.MakeEdit(dialog, FileName, "SINGLEPIPE");
    editFileName.setEnabled(!inputSourceNameFixed);

    Listener getFile = new Listener () {
	  @Override
	  public void handleEvent(Event event) {
		Control control = (Control)event.widget;
		if (control.isDisposed()) return;
		// The file chooser needs an agent; without one the push does nothing.
		if (comboAgent.getText().isEmpty()) return;
		String AgentName = comboAgent.getText();
		rightSide.chooseAgentFile(AgentName, (Control)control.getData(), "F");
	  }
	};

    final Control chooseFilePush = rightSide.MakePush(dialog, currEnv.Lang.GetText("Select a file from file system", new Object[0]), "file_20x20.png", 8388608, getFile, editFileName);
    chooseFilePush.setEnabled(!inputSourceNameFixed);

    final Image  selImage = RightSide.getImage("file_16x16.png", 16);
    final Listener morePipes = new Listener() {
      @Override
	  public void handleEvent(Event event) {
        rightSide.hideControls(dialog, "SINGLEPIPE");
        rightSide.hideControl(chooseFilePush);
        rightSide.showControls(dialog, "MULTIPIPES");
        rightSide.resetControlProblem(dialog, editFileName);

        String FileName = getAndMarkParameterAsUsed("Input_Source_Name", "");

        Table table = (Table)rightSide.getControl(dialog, "MULTIPIPES");
        // Switching seeds row 1 with the current single name and adds an empty row 2. Row 2 is
        // flagged and opened for editing.
        TableItem tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] {"1", FileName, "", ""});
        tableItem.setImage(2, selImage);
        rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system", new Object[0]));

        tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] {"2", "", ""});
        tableItem.setImage(2, selImage);
        rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system", new Object[0]));

        rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file", new Object[]{Integer.valueOf(2)}));

        rightSide.sizeTable(table, new double[] {0.08D, 0.92D, 16});
        rightSide.startTableEditor(table, tableItem, 1);

        BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONPIPE");
        expandItem.setHeight(SWT.DEFAULT);
        // SAVE is enabled only while no control in the view reports a problem.
        rightSide.enableControl(showView, "SAVEBUTTON", !rightSide.dialogHasProblems(showView));
	  }
	};
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Switch to multiple pipe input", new Object[0]), "add_16x16.png", morePipes, "SINGLEPIPE_MOREPIPES");

    /*
     * Table definition for multiple input file section
     */
    final Table  table = rightSide.MakeTable(dialog, 67600, new String[] {"No.", currEnv.Lang.GetText("Pipe name", new Object[0]), ""}, 3, "MULTIPIPES");
    table.setLinesVisible(true);
    rightSide.addTableEditor(table, 1);
    rightSide.addTableClickEvent(table, 2, new Listener() {
	  @Override
	  public void handleEvent(Event event) {
	    TableItem item = (TableItem)event.item;
	    // Hidden, unparented text that only carries the chooser's result back to this handler; it
	    // is disposed at the end.
	    Text control = rightSide.MakeEdit(item.getText(1), "FILENAME");
	    control.setVisible(false);
	    String AgentName = comboAgent.getText();
	    String Platform = agentItem.getPlatformOfAgent(comboAgent.getText());

	    // The chooser dialogs replace currEnv.ActiveDialog while open, so saving it lets the loop
	    // below detect when the original dialog is active again.
	    Composite dialogSave = currEnv.ActiveDialog;

        // Platforms starting with "z" other than z/OS and z/VSE open no chooser, so the row text
        // is written back unchanged.
        if (!Platform.startsWith("z")) {
	      rightSide.chooseAgentFile(AgentName, control, "F");
        }
	    else if (Platform.startsWith("z/OS")) {
	      rightSide.chooseZOSDataset(AgentName, control, false);
	    }
	    else if (Platform.startsWith("z/VSE")) {
	      rightSide.chooseVSEFile(AgentName, control, false);
	    }

	    // wait until the file selection dialog has been closed
	    while (currEnv.ActiveDialog != dialogSave) {
	      if (!currEnv.mainDisplay.readAndDispatch()) {
		    currEnv.mainDisplay.sleep();
		  }
	    }

	    // The chooser writes "cancel" into the hidden text when nothing was picked; the row then
	    // keeps its old name and no modify event is raised.
	    if (!control.getText().equals("cancel")) {
	      item.setText(1, control.getText());
	      // Detail 1 marks a completed edit; the MULTIPIPES branch of the modify listener only
	      // stores a row's name when detail is 1.
	      event.detail = 1;
	      item.notifyListeners(SWT.Modify, event);
	      table.notifyListeners(SWT.Modify, event);
	    }
	    control.dispose();
      }
	});

    /*
     * Buttons for the multiple input file section
     */
    final Composite container = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, true), 100, "MULTIPIPES_BUTTONS");
    container.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));
    List<Listener> pushListeners = new ArrayList<Listener>();

    pushListeners.add (new Listener() {
      @Override
	  public void handleEvent(Event event)
      {
        int currheight = dialog.getSize().y;

        TableItem tableItem = rightSide.MakeTableItem(table,  SWT.NONE, new String[] {Integer.toString(table.getItemCount() + 1), "", ""});
        tableItem.setImage(2, selImage);
        rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system", new Object[0]));

        // The expand item grows by one row height so the new row is visible.
        currheight += table.getItemHeight();

        rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file", new Object[]{Integer.valueOf(table.indexOf(tableItem) + 1)}));

        rightSide.startTableEditor(table, tableItem, 1);

        BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONPIPE");
        expandItem.setHeight(currheight);
        // The add button is disabled at eight rows.
        if (table.getItemCount() == 8) {
          rightSide.enableControl(container, "ADDNEW", false, "add_entry_20x20.png");
        }
        rightSide.enableControl(showView, "SAVEBUTTON", !rightSide.dialogHasProblems(showView));
      }
    });
    rightSide.MakePush(container, currEnv.Lang.GetText("Add new file", new Object[0]), "add_entry_20x20.png", 16, "ADDNEW", pushListeners.get(0));
    if (table.getItemCount() == 8) {
      rightSide.enableControl(container, "ADDNEW", false, "add_entry_20x20.png");
    }

    pushListeners.add(new Listener() {
      @Override
	  public void handleEvent(Event event)
      {
        // With more than two rows only the last row and its key are removed. With exactly two, the
        // section goes back to a single pipe.
        if (table.getItemCount() != 2)
        {
          // The last row's index is its key suffix; e.g. 3 rows remove "Input_Source_Name.2".
          String key = "Input_Source_Name." + Integer.toString(table.getItemCount() - 1);
          changeWorkingProcessDef(key, null);
          table.getItem(table.getItemCount() - 1).dispose();
          // Seven rows are left after removing from eight, so the disabled add button is turned
          // back into a push using the add listener. This is why both listeners are kept in a
          // list.
          if (table.getItemCount() == 7) {
            rightSide.changeControlToPush(container, "ADDNEW", currEnv.Lang.GetText("Add new file", new Object[0]), "add_entry_20x20.png", (Listener)pushListeners.get(0));
          }
          boolean bAtLeastOneProblem = false;
          for (TableItem item1 : table.getItems()) {
            bAtLeastOneProblem |= item1.getText(1).isEmpty();
            rightSide.setControlProblem(dialog, table, bAtLeastOneProblem, currEnv.Lang.GetText("Please enter the name for the file", new Object[] { Integer.valueOf(table.indexOf(item1) + 1) }), item1);
          }
        }
        else
        {
          rightSide.hideControls(dialog, "MULTIPIPES");
          rightSide.showControls(dialog, "SINGLEPIPE");
          rightSide.showControl(chooseFilePush);

          String FileName = table.getItem(0).getText(1);
          editFileName.setText(FileName);

          // With two rows only the ".1" key exists; the first row's name stays under the base key
          // and moves to the single edit field.
          changeWorkingProcessDef("Input_Source_Name.1", null);
          table.removeAll();
          rightSide.resetControlProblem(dialog, table);
          rightSide.setControlProblem(dialog, editFileName, FileName.isEmpty(), currEnv.Lang.GetText("Please choose a valid file.", new Object[0]), chooseFilePush);
        }
        BOSExpandItem expandItem = rightSide.getExpandItem(showView, "INPUTSECTIONPIPE");
        expandItem.setHeight(SWT.DEFAULT);
        rightSide.enableControl(showView, "SAVEBUTTON", !rightSide.dialogHasProblems(showView));
      }
    });
    rightSide.MakePush(container, currEnv.Lang.GetText("Remove a file", new Object[0]), "del_entry_20x20.png", 16, "DELFILE", pushListeners.get(1));

    /*
     * If multiple input files are defined, we have to show the definitions
     */
    if (processedParameterProp.containsKey("Input_Source_Name.1")) {
      rightSide.hideControls(dialog, "SINGLEPIPE");
      rightSide.hideControl(chooseFilePush);
      TableItem tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] {"1", getAndMarkParameterAsUsed("Input_Source_Name", ""), ""});
      tableItem.setImage(2, selImage);
      rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system", new Object[0]));
      // Loading stops at the first missing suffix and after "Input_Source_Name.8", giving at most
      // nine rows.
      for (int i = 1; (i < 9) && (processedParameterProp.containsKey("Input_Source_Name." + i)); i++) {
        tableItem = rightSide.MakeTableItem(table, SWT.NONE, new String[] { Integer.toString(i + 1), getAndMarkParameterAsUsed("Input_Source_Name." + i, ""), "" });
        tableItem.setImage(2, selImage);
        rightSide.addTableItemToolTip(table, tableItem, 2, currEnv.Lang.GetText("Select a file from file system", new Object[0]));
      }

      rightSide.sizeTable(table, new double[] { 0.08D, 0.92D, 16 });
    } else {
      rightSide.hideControls(dialog, "MULTIPIPES");
    }

    String PipeMinWait = getAndMarkParameterAsUsed("INPUT_PIPE_MIN_WAIT", "10");
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Minimum polling interval:", new Object[0]));
    Composite container1 = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0, 1);
    Text editPipeMinWait = rightSide.MakeEdit(container1, PipeMinWait, "PIPEMINWAIT", 100, 4);
    rightSide.addNumericVerifyListener(editPipeMinWait);
    rightSide.MakeLabel(container1, currEnv.Lang.GetText("milli seconds", new Object[0]));
    rightSide.MakeFiller(dialog);

    rightSide.MakeFiller(dialog);

    String PipeMaxWait = getAndMarkParameterAsUsed("INPUT_PIPE_MAX_WAIT", "20");
    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Maximum polling interval:", new Object[0]));
    container1 = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(2, false), 0, 1);
    Text editPipeMaxWait = rightSide.MakeEdit(container1, PipeMaxWait, "PIPEMAXWAIT", 100, 4);
    rightSide.addNumericVerifyListener(editPipeMaxWait);
    rightSide.MakeLabel(container1, currEnv.Lang.GetText("milli seconds", new Object[0]));
    rightSide.MakeFiller(dialog);

    rightSide.MakeFiller(dialog);

    // Read twice with different defaults: without Input_Flags, "terminate" is unchecked (0x200
    // set) and "remove" is checked (bit 1 set).
    int Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags", 512);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Terminate when finished reading:", new Object[0]));
    // Checked means bit 0x200 is clear.
    rightSide.MakeCheck(dialog, null, (Input_Flags & 0x200) == 0, "WAIT_DATA");
    rightSide.MakeFiller(dialog);

    rightSide.MakeFiller(dialog);

    Input_Flags = getAndMarkParameterFlagsAsUsed("Input_Flags", 1);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Remove successfully processed data:", new Object[0]));
    rightSide.MakeCheck(dialog, null, (Input_Flags & 1) != 0, "DEL_DATA");
    rightSide.MakeFiller(dialog);

    rightSide.MakeFiller(dialog);

    rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input", new Object[0])
            + " - " + currEnv.Lang.GetText("Process data saved in internal format in a pipe", new Object[0]),
            "INPUTSECTIONPIPE", true);

    rightSide.addModifyListeners(dialog, new Listener() {
	  @Override
	  public void handleEvent(Event e) {
		String Id = rightSide.getEventID(e);
	    if (Id == null) return;

	    if (Id.equals("AGENTINPUTFILE")) {
	      // Selecting the last entry of the agent list is ignored and leaves Process_Input_On
	      // unchanged.
	      if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) return;

	      // Pipe names are cleared only when this call returns true, so names chosen on the old
	      // agent are not kept for a different one.
	      if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText())) {
	        if (table.isVisible()) {
	          for (TableItem item : table.getItems()) {
	            String key = "Input_Source_Name";
	            if (table.indexOf(item) > 0) {
	              key += "." + Integer.toString(table.indexOf(item));
	            }
	            changeWorkingProcessDef(key, "");
	            item.setText(1, "");
	            rightSide.setControlProblem(dialog, table, currEnv.Lang.GetText("Please enter the name for the file", new Object[]{Integer.valueOf(table.indexOf(item) + 1)}), item);
	          }
	        }
	        else {
	          rightSide.setContentForControl(editFileName, "");
	        }
	      }
	    }
	    else if (Id.equals("SINGLEPIPE")) {
	      String FileName = rightSide.getContentOfControl((Control)e.widget);
	      changeWorkingProcessDef("Input_Source_Name", FileName);
	      rightSide.setControlProblem(dialog, editFileName, FileName.isEmpty(),
	                currEnv.Lang.GetText("Please choose a valid file.", new Object[0]),
	                chooseFilePush);
	    }
	    else if (Id.equals("MULTIPIPES")) {
	      if ((e.item != null) && (e.detail == 1)) {
	        TableItem item = (TableItem)e.item;
	        // Row 0 maps to "Input_Source_Name", row n to "Input_Source_Name.n"; e.g. the third
	        // row (index 2) is "Input_Source_Name.2".
	        String key = "Input_Source_Name";
	        if (table.indexOf(item) > 0) {
	          key += "." + Integer.toString(table.indexOf(item));
	          // Naming any pipe beyond the first also sets LUW_Manager to 1.
	          changeWorkingProcessDef("LUW_Manager", 1);
	        }
	        String value = item.getText(1);
	        changeWorkingProcessDef(key, value);
	        boolean bAtLeastOneProblem = false;
	        for (TableItem item1 : table.getItems()) {
	          // The flag accumulates, so every row from the first empty name onward is passed as
	          // having a problem.
	          bAtLeastOneProblem |= item1.getText(1).isEmpty();
	          rightSide.setControlProblem(dialog, table, bAtLeastOneProblem, currEnv.Lang.GetText("Please enter the name for the file", new Object[] { Integer.valueOf(table.indexOf(item1) + 1) }), item1);
	        }
	      }
	    }
	    else if (Id.equals("PIPEMINWAIT")) {
	      changeWorkingProcessDef("INPUT_PIPE_MIN_WAIT", editPipeMinWait.getText());
	    }
	    else if (Id.equals("PIPEMAXWAIT")) {
	      changeWorkingProcessDef("INPUT_PIPE_MAX_WAIT", editPipeMaxWait.getText());
	    }
	    else if (Id.equals("WAIT_DATA")) {
	      int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
	      if (rightSide.isControlChecked((Control)e.widget)) {
	        // -513 is ~0x200, clearing only that bit.
	        Input_Flags &= -513;
	      } else
	        Input_Flags |= 512;
	      changeWorkingProcessDef("Input_Flags", Input_Flags);
	    }
	    else if (Id.equals("DEL_DATA")) {
	      int Input_Flags = AgentCommunication.parseInt(getAndMarkParameterAsUsed("Input_Flags", ""));
	      if (rightSide.isControlChecked((Control)e.widget)) {
	        Input_Flags |= 1;
	      } else {
	        // -2 is ~1, clearing only bit 1.
	        Input_Flags &= -2;
	      }
	      changeWorkingProcessDef("Input_Flags", Input_Flags);
	    }
	    // Both polling intervals are rechecked after every modify event, whichever control raised
	    // it: minimum 2..4000, maximum 2..8000 milliseconds.
	    int PipeMinWait = AgentCommunication.parseInt(getAndMarkParameterAsUsed("INPUT_PIPE_MIN_WAIT", "10"));
	    rightSide.setControlProblem(dialog, editPipeMinWait, (PipeMinWait < 2) || (PipeMinWait > 4000), currEnv.Lang.GetText("Please enter a number between %d and %d.", new Object[] { Integer.valueOf(2), Integer.valueOf(4000) }));

	    int PipeMaxWait = AgentCommunication.parseInt(getAndMarkParameterAsUsed("INPUT_PIPE_MAX_WAIT", "20"));
	    rightSide.setControlProblem(dialog, editPipeMaxWait, (PipeMaxWait < 2) || (PipeMaxWait > 8000), currEnv.Lang.GetText("Please enter a number between %d and %d.", new Object[] { Integer.valueOf(2), Integer.valueOf(8000) }));

	    Event event = new Event();
	    event.data = workProcessDef;
	    showView.notifyListeners(SWT.Modify, event);
      }
    });

    // Runs the modify listener once at build time so problem markers and the SAVE button state
    // match the loaded values.
    editFileName.notifyListeners(SWT.Modify, new Event());
  }
}
