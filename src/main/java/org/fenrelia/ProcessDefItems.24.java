package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ProcessDefItems {

  private Properties      workProcessDef;
  private boolean         inputAgentFixed      = false;
  private boolean         inputSourceNameFixed = false;

  private RightSide       rightSide            = Dashboard.getEnvironment().mainRightSide;
  private Composite       showView;

  private AgentItems      agentItem            = new AgentItems();

  private Environment     currEnv              = Dashboard.getEnvironment();

  /**
   * Builds the VSAM bulk input section. The selected clusters are stored in key order: the first
   * under "Input_Source_Name", then "Input_Source_Name.1", ".2" and so on. Checked tree items
   * always come first and in that same order, so a checked item's tree position equals its key
   * index.
   */
  private void showVSAMBulkInputSection() {
    Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
    CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTINPUT", 200);
    String Agent = getAndMarkParameterAsUsed("Process_Input_On", "");
    if (Agent.isEmpty()) {
      // With no stored agent, the first agent on the z platform is preselected.
      Agent = agentItem.getFirstAgentOnPlatform("z");
    }
    agentItem.fillAgentList(comboAgent, Agent, "Z");
    // Writes the shown agent back, so a defaulted agent is also stored.
    changeWorkingProcessDef("Process_Input_On", comboAgent.getText());
    comboAgent.setEnabled(!inputAgentFixed);

    rightSide.MakeFiller(dialog);

    final ArrayList<RepoInputTable> InputTables = RepoInputTable.get(currEnv.GroupId, "VSAM", "", TimeStamp.getNowUTC());

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("VSAM cluster name(s):"));
    final Tree treeFiles = rightSide.MakeTree(dialog, SWT.CHECK, "FILES", 1, currEnv.WindowHeight / 7);
    treeFiles.setEnabled(!inputSourceNameFixed);
    Composite container = rightSide.MakeGroup(dialog, 0, new GridLayout(1, false), 0);
    container.setLayoutData(new GridData(SWT.DEFAULT, SWT.UP, false, false));
    Listener doUpShift = new Listener() {
      @Override
      public void handleEvent(Event event) {
        TreeItem[] items = treeFiles.getSelection();
        if (items == null || items.length != 1) {
          return;
        }
        TreeItem item2 = items[0];
        // The button is enabled only for a checked item that is not first, so index is at least 0.
        // The item swaps with the one above it.
        int index = treeFiles.indexOf(item2) - 1;
        TreeItem item1 = treeFiles.getItem(index);
        String Name1 = item1.getText();
        String Name2 = item2.getText();
        item2.setText(Name1);
        item1.setText(Name2);
        // Index 0 has no suffix, but key2 always does. For example, selecting position 2 gives
        // index 1 and swaps "Input_Source_Name.1" with "Input_Source_Name.2".
        String key1 = "Input_Source_Name" + (index > 0 ? "." + index : "");
        String key2 = "Input_Source_Name" + ".".concat(String.valueOf(index + 1));
        String Input_Source_Name1 = getAndMarkParameterAsUsed(key1, "");
        String Input_Source_Name2 = getAndMarkParameterAsUsed(key2, "");
        // Swaps the stored values as well as the item texts, so the FILLTREE refill that follows
        // keeps the new order.
        changeWorkingProcessDef(key1, Input_Source_Name2);
        changeWorkingProcessDef(key2, Input_Source_Name1);
        BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONVSAMBULK");
        rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
        treeFiles.setSelection(treeFiles.getItem(index));
        treeFiles.notifyListeners(SWT.Selection, new Event());
      }
    };
    final Control pushUp = rightSide.MakePush(container, currEnv.Lang.GetText("Shift upward in sequence"), "arrow_up_16x16.png", 20, SWT.FLAT, doUpShift, null);

    Listener doDownShift = new Listener() {
      public void handleEvent(Event event) {
        TreeItem[] items = treeFiles.getSelection();
        if (items == null || items.length != 1) {
          return;
        }
        TreeItem item1 = items[0];
        // The button is enabled only when the next item exists and is checked, so index + 1 is a
        // valid stored key.
        int index = treeFiles.indexOf(item1);
        TreeItem item2 = treeFiles.getItem(index + 1);
        String Name1 = item1.getText();
        String Name2 = item2.getText();
        item2.setText(Name1);
        item1.setText(Name2);
        String key1 = "Input_Source_Name" + (index > 0 ? "." + index : "");
        String key2 = "Input_Source_Name" + ".".concat(String.valueOf(index + 1));
        String Input_Source_Name1 = getAndMarkParameterAsUsed(key1, "");
        String Input_Source_Name2 = getAndMarkParameterAsUsed(key2, "");
        changeWorkingProcessDef(key1, Input_Source_Name2);
        changeWorkingProcessDef(key2, Input_Source_Name1);
        BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONVSAMBULK");
        rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
        treeFiles.setSelection(treeFiles.getItem(index + 1));
        treeFiles.notifyListeners(SWT.Selection, new Event());
      }
    };
    final Control pushDown = rightSide.MakePush(container, currEnv.Lang.GetText("Shift downward in sequence"), "arrow_down_16x16.png", 20, SWT.FLAT, doDownShift, null);
    rightSide.enableControl(pushUp, false, "arrow_up_16x16.png");
    rightSide.enableControl(pushDown, false, "arrow_down_16x16.png");
    treeFiles.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        TreeItem[] items = treeFiles.getSelection();
        if (items == null || items.length != 1) {
          rightSide.enableControl(pushUp, false, "arrow_up_16x16.png");
          rightSide.enableControl(pushDown, false, "arrow_down_16x16.png");
        } else {
          int index = treeFiles.indexOf(items[0]);
          // Moving is allowed only between checked items, because unchecked items have no stored
          // key to swap with.
          rightSide.enableControl(pushUp, items[0].getChecked() && index > 0, "arrow_up_16x16.png");
          rightSide.enableControl(pushDown, items[0].getChecked() && index != treeFiles.getItemCount() - 1 && treeFiles.getItem(index + 1).getChecked(), "arrow_down_16x16.png");
        }
      }
    });

    Listener doImport = new Listener() {
      @Override
      public void handleEvent(Event event) {
        Import classImport = new Import(null);
        classImport.m_ImportProps.setProperty("ImportVSAM", "Y");
        classImport.m_ImportProps.setProperty("RdbmsSource_Agent", comboAgent.getText());
        classImport.m_ImportProps.setProperty("ExportNow", "Y");
        ImportResultStruct IRS = classImport.start();
        if (IRS.m_nRc != 0) {
          return;
        }
        RepositoryListItems.updateRepositoryTree(IRS);
        if (IRS.m_InputTables == null || IRS.m_InputTables.size() <= 0) {
          return;
        }
        // Only the first imported table is merged into the list.
        RepoInputTable newInputTable = IRS.m_InputTables.get(0);
        int i = 0;
        while (i < InputTables.size()) {
          RepoInputTable InputTable = InputTables.get(i);
          // Keeps InputTables sorted by source name. For example, with A and C present, B is
          // inserted at index 1. Because the comparison is strict, a name equal to an existing one
          // goes after it. If no larger name exists, the new table is appended.
          if (InputTable.m_szSourceName.compareTo(newInputTable.m_szSourceName) > 0) {
            InputTables.add(i, newInputTable);
            break;
          }
          i++;
        }
        if (i >= InputTables.size()) {
          InputTables.add(newInputTable);
        }
        BOSExpandItem sectionItem = rightSide.getExpandItem(showView, "INPUTSECTIONVSAMBULK");
        rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
      }
    };
    rightSide.MakePush(container, currEnv.Lang.GetText("Import of meta data"), "property_16x16.png", 20, SWT.FLAT, doImport, null);

    final BOSExpandItem sectionItem = rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("VSAM file"), "INPUTSECTIONVSAMBULK", true);

    rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        final String Id = rightSide.getEventID(e);
        if (Id == null) {
          return;
        }
        if (Id.equals("AGENTINPUT")) {
          // Selecting the last entry of the agent list changes nothing.
          if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) {
            return;
          }
          if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText())) {
            // When the agent changes, the stored cluster list is cleared. Numbered keys are
            // cleared upward until the call returns false.
            if (changeWorkingProcessDef("Input_Source_Name", null)) {
              for (int i = 1;; i++) {
                String key = "Input_Source_Name.".concat(String.valueOf(i));
                if (!changeWorkingProcessDef(key, null)) {
                  break;
                }
              }
            }
            rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
          }
        } else if (Id.equals("FILES")) {
          if (e.detail == SWT.CHECK) {
            int activeEntries = 0;
            for (TreeItem item : treeFiles.getItems()) {
              if (item.getChecked()) {
                activeEntries++;
              }
            }
            // Choosing more than one cluster clears the bulk key values. Clicking the first button
            // of that section is simulated only after the user confirms.
            if (activeEntries > 1) {
              BOSExpandItem bulkKeySection = rightSide.getExpandItem(showView, "BULKKEYSECTION");
              if (bulkKeySection != null && bulkKeySection.getButtonListener(0) != null) {
                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
                messageBox.setText(Dashboard.ProductName);
                messageBox.setMessage(currEnv.Lang.GetText("Selecting multiple sources will remove all defined start and end key values."));
                if (messageBox.open() == SWT.CANCEL) {
                  // On cancel, the tree is rebuilt from the unchanged stored keys. This undoes the
                  // check the user just made.
                  rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
                  return;
                }
                Event event = new Event();
                event.type = SWT.MouseDown;
                event.data = bulkKeySection;
                bulkKeySection.getButtonListener(0).handleEvent(event);
              }
            }
            // Rewrites the keys without gaps from the checked items in tree order. Any higher keys
            // left over from a longer list are then cleared.
            int i = 0;
            for (TreeItem item : treeFiles.getItems()) {
              if (item.getChecked()) {
                String Input_Source_Name = item.getText();
                String key = "Input_Source_Name" + (i > 0 ? "." + i : "");
                changeWorkingProcessDef(key, Input_Source_Name);
                i++;
              }
            }
            while (true) {
              String key = "Input_Source_Name" + (i > 0 ? "." + i : "");
              if (!changeWorkingProcessDef(key, null)) {
                break;
              } else {
                i++;
              }
            }
            // The tree is refilled only for selection events, which moves newly checked items to
            // the top in key order.
            if (e.type == SWT.Selection) {
              rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
            }
          }
        } else if (Id.equals("FILLTREE")) {
          // Redraw stays off while the tree is rebuilt and is turned back on before notifying
          // listeners.
          treeFiles.setRedraw(false);
          treeFiles.removeAll();
          final ArrayList<String> FilesDefined = new ArrayList<String>();
          if (InputTables != null && InputTables.size() > 0) {
            for (RepoInputTable InputTable : InputTables) {
              // Tables that have an alias and a source name of 8 or fewer characters are never
              // listed. Tables bound to a different agent are also skipped.
              if (!InputTable.m_szAliasSourceName.isEmpty() && InputTable.m_szSourceName.length() <= 8) {
                continue;
              }
              if (!InputTable.m_szAgentName.isEmpty() && !InputTable.m_szAgentName.equals(comboAgent.getText())) {
                continue;
              }
              FilesDefined.add(InputTable.m_szSourceName);
            }
          }
          ArrayList<String> FilesInTree = new ArrayList<String>();
          ArrayList<String> FilesMissing = new ArrayList<String>();
          // Stored names are added first, checked and in key order. If the unsuffixed key is
          // empty, the numbered keys are not read. Reading stops at the first empty numbered key.
          String Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name", "");
          if (!Input_Source_Name.isEmpty()) {
            // A stored name missing from the filtered list is not shown. It is reported below and
            // then dropped.
            if (!FilesDefined.contains(Input_Source_Name)) {
              FilesMissing.add(Input_Source_Name);
            } else {
              TreeItem itemFile = new TreeItem(treeFiles, SWT.NONE);
              itemFile.setText(Input_Source_Name);
              itemFile.setChecked(true);
              FilesInTree.add(Input_Source_Name);
            }
            for (int i = 1;; i++) {
              Input_Source_Name = getAndMarkParameterAsUsed("Input_Source_Name." + i, "");
              if (Input_Source_Name.isEmpty()) {
                break;
              }
              if (!FilesDefined.contains(Input_Source_Name)) {
                FilesMissing.add(Input_Source_Name);
              } else {
                TreeItem itemFile = new TreeItem(treeFiles, SWT.NONE);
                itemFile.setText(Input_Source_Name);
                itemFile.setChecked(true);
                FilesInTree.add(Input_Source_Name);
              }
            }
          }
          // The remaining tables follow unchecked, in InputTables order.
          if (InputTables != null && InputTables.size() > 0) {
            for (RepoInputTable InputTable : InputTables) {
              if (!InputTable.m_szAliasSourceName.isEmpty() && InputTable.m_szSourceName.length() <= 8) {
                continue;
              }
              if (FilesInTree.contains(InputTable.m_szSourceName)) {
                continue;
              }
              if (!InputTable.m_szAgentName.isEmpty() && !InputTable.m_szAgentName.equals(comboAgent.getText())) {
                continue;
              }
              TreeItem itemFile = new TreeItem(treeFiles, SWT.NONE);
              itemFile.setText(InputTable.m_szSourceName);
            }
          }
          treeFiles.setRedraw(true);
          // Updates the enabled state of the shift buttons for the rebuilt tree.
          treeFiles.notifyListeners(SWT.Selection, new Event());
          if (FilesMissing.size() > 0) {
            String text = currEnv.Lang.GetText("The following VSAM clusters were defined for the bulk, but are not part of the repository:") + "\n\n";
            for (String missingFile : FilesMissing) {
              text += missingFile + "\n";
            }
            text += "\n" + currEnv.Lang.GetText("These entries will be removed from the selection.");
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
            messageBox.setText(Dashboard.ProductName);
            messageBox.setMessage(text);
            messageBox.open();
            // Rewrites the keys from the tree, which now holds only the names that were found, so
            // the missing names are removed.
            rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILES", SWT.CHECK);
          }
        }
        // Since the keys are kept without gaps, an empty first key means nothing is selected.
        rightSide.setControlProblem(dialog, treeFiles, getAndMarkParameterAsUsed("Input_Source_Name", "").isEmpty(), currEnv.Lang.GetText("Please select at least one VSAM cluster name."));
        Event event = new Event();
        event.data = workProcessDef;
        // Passes the working process definition on to the view's modify listeners after every
        // handled event.
        showView.notifyListeners(SWT.Modify, event);
      }
    });
    // Fills the tree once when the section is built.
    rightSide.sendNotifyToDialog(sectionItem.getControl(), "FILLTREE");
  }

  /**
   * Builds the VSAM batch compare input section. It takes a single cluster stored under
   * "Input_Source_Name".
   */
  private void showVSAMBatchCompareInputSection() {
    Composite dialog = rightSide.prepareExpandBarDialog(showView, 3);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Source agent:"));
    CCombo comboAgent = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "AGENTINPUT", 200);
    String Agent = getAndMarkParameterAsUsed("Process_Input_On", "");
    if (Agent.isEmpty()) {
      Agent = agentItem.getFirstAgentOnPlatform("z");
    }
    agentItem.fillAgentList(comboAgent, Agent, "Z");
    comboAgent.setEnabled(!inputAgentFixed);

    rightSide.MakeFiller(dialog);

    rightSide.MakeLabel(dialog, currEnv.Lang.GetText("VSAM cluster name:"));
    CCombo comboCLUSTER = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "CLUSTER", 500);
    fillVSAMClusterCombo(comboCLUSTER, comboAgent.getText(), getAndMarkParameterAsUsed("Input_Source_Name", ""));
    // Stores the cluster that is actually shown, which may differ from the stored one after the
    // combo is filled.
    changeWorkingProcessDef("Input_Source_Name", comboCLUSTER.getText());
    comboCLUSTER.setEnabled(!inputSourceNameFixed);

    rightSide.MakeFiller(dialog);

    showBatchCompareFields(dialog);

    rightSide.setExpandItem(dialog, currEnv.Lang.GetText("Input") + " - " + currEnv.Lang.GetText("VSAM file"), "INPUTSECTIONVSAMBULK", true);

    rightSide.addModifyListeners(dialog, new Listener() {
      @Override
      public void handleEvent(Event e) {
        final String Id = rightSide.getEventID(e);
        if (Id == null) {
          return;
        }
        if (Id.equals("AGENTINPUT")) {
          if (comboAgent.getSelectionIndex() == comboAgent.getItemCount() - 1) {
            return;
          }
          if (changeWorkingProcessDef("Process_Input_On", comboAgent.getText())) {
            // When the cluster is fixed, the cluster list is kept even if the agent changes.
            if (!inputSourceNameFixed) {
              comboCLUSTER.removeAll();
              fillVSAMClusterCombo(comboCLUSTER, comboAgent.getText(), "");
            }
          }
        } else if (Id.equals("CLUSTER")) {
          // Selecting the last entry of the cluster list stores nothing.
          if (comboCLUSTER.getSelectionIndex() == comboCLUSTER.getItemCount() - 1) {
            return;
          }
          changeWorkingProcessDef("Input_Source_Name", comboCLUSTER.getText());
        }
        if (comboAgent.getText().isEmpty()) {
          rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Please choose an agent."));
        } else if (comboAgent.getSelectionIndex() == -1) {
          rightSide.setControlProblem(dialog, comboAgent, currEnv.Lang.GetText("Unable to find the agent."));
        } else {
          rightSide.resetControlProblem(dialog, comboAgent);
        }
        rightSide.setControlProblem(dialog, comboCLUSTER, comboCLUSTER.getText().isEmpty(), currEnv.Lang.GetText("Please choose a VSAM cluster name."));
        Event event = new Event();
        event.data = workProcessDef;
        showView.notifyListeners(SWT.Modify, event);
      }
    });

    // Fires one selection on the agent combo, so the checks and the modify notification above run
    // once at build time.
    Event event = new Event();
    event.widget = comboAgent;
    event.widget.notifyListeners(SWT.Selection, event);
  }

}
