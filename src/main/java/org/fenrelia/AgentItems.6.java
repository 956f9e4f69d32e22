package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class AgentItems {
    private Environment currEnv = Dashboard.getEnvironment();

    /**
     * Updates the collector counters on the right side for the single selected agent tree item. It
     * runs later on the UI thread and does nothing while heartbeats are paused, while a dialog is
     * open, or unless exactly one item holding Properties is selected.
     */
    public static void refreshCollectorInformation()
    {
        final Environment currEnv = Dashboard.getEnvironment();
        currEnv.mainDisplay.asyncExec(new Runnable() {
            public void run() {
                try
                {
                  if (currEnv.mainLeftSide == null)
                    return;
                  if (currEnv.mainLeftSide.itemAgents == null)
                    return;
                  if (currEnv.fNoHeartBeatNow) {
                    return;
                  }
                  if (currEnv.ActiveDialogShell != null)
                    return;
                  TreeItem[] treeSelection = currEnv.mainLeftSide.tree.getSelection();
                  if ((treeSelection == null) || (treeSelection.length != 1))
                    return;
                  TreeItem AgentItem = treeSelection[0];
                  if ((AgentItem.getData() == null) || (!(AgentItem.getData() instanceof Properties))) {
                    return;
                  }
                  Properties itemProp = (Properties)AgentItem.getData();
                  int itemState = itemProp == null ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));
                  // Only items whose Stage is 71 show allocated collector counters.
                  if (itemState == 71) {
                    RightSide rightSide = currEnv.mainRightSide;
                    RepoAgent Agent = (RepoAgent)itemProp.get("Agent");
                    String CollectorName = itemProp.getProperty("Collector");
                    Properties actColl = 
                      currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
                    // Without allocation info, the counter controls are disabled and reset to "0"
                    // rather than left showing earlier numbers.
                    if (actColl != null)
                    {
                      rightSide.enableControls("ACTCOLL", true);
                      rightSide.setContentForControl("ACTCOLL_RECEIVED", Integer.toString(AgentCommunication.parseInt(actColl.getProperty("CollectedRecordCount", "0"))));
                      rightSide.setContentForControl("ACTCOLL_SENT", Integer.toString(AgentCommunication.parseInt(actColl.getProperty("EmmitedRecordCount", "0"))));
                      rightSide.setContentForControl("ACTCOLL_BYTES", Integer.toString(AgentCommunication.parseInt(actColl.getProperty("ProcessedBytesSoFar", "0"))));
                    }
                    else {
                      rightSide.enableControls("ACTCOLL", false);
                      rightSide.setContentForControl("ACTCOLL_RECEIVED", "0");
                      rightSide.setContentForControl("ACTCOLL_SENT", "0");
                      rightSide.setContentForControl("ACTCOLL_BYTES", "0");
                    }
                  }
                }
                catch (Exception e)
                {
                    // Exceptions are printed here so they do not escape the Runnable into the
                    // display loop.
                    e.printStackTrace();
                }

              }
            });
    }

    /**
     * Uses the largest unit that divides the size evenly: 2048 gives "2K", 3145728 gives "3M", and
     * 1536 stays "1536B". Zero divides by every unit and gives "0G".
     */
    public String SizeToDisplay(long size)
    {
        String szReturn = new StringBuilder(String.valueOf(size)).append("B").toString();
        if (size % 1024L == 0L)
        {
            szReturn = new StringBuilder(String.valueOf(size / 1024L)).append("K").toString();
        }
        if (size % 1048576L == 0L)
        {
            szReturn = new StringBuilder(String.valueOf(size / 1048576L)).append("M").toString();
        }
        if (size % 1073741824L == 0L)
        {
            szReturn = new StringBuilder(String.valueOf(size / 1073741824L)).append("G").toString();
        }
        return szReturn;
    }

    /**
     * Parses sizes such as "2k" (2048) or "3M" (3145728), clamped to [minValue, MaxValue]. Empty
     * text returns 0 without clamping. An unknown suffix or an unparseable number returns
     * minValue.
     */
    public static long DisplayToSize(String Display, long minValue, long MaxValue)
    {
        long multiply = 1L;
        if (Display.equals("")) {
            return 0L;
        }
        char Unit = Display.toUpperCase().charAt(Display.length() - 1);
        if (Unit == 'K') {
            multiply = 1024L;
        }
        else if (Unit == 'M') {
            multiply = 1048576L;

        } else if (Unit == 'G')
        {
            multiply = 1073741824L;
        } else if ((Unit > '9') || (Unit < '0')) {
            return minValue;
        }

        if (multiply > 1L) {
            Display = Display.substring(0, Display.length() - 1);
        }
        try {
            long result = Long.parseLong(Display);
            result *= multiply;
            if (result > MaxValue)
                return MaxValue;
            if (result < minValue) {
                return minValue;
            }
            return result;
        } catch (NumberFormatException ex) {
        }
        return minValue;
    }

    /**
     * Verify listener for size fields. It vetoes an edit unless the resulting text is digits with
     * an optional K, M or G suffix in either case, and the value lies between 0 and 2147483648
     * bytes, so "2G" is the largest accepted.
     */
    public static Listener VerifySize()
    {
        Listener checkSize = new Listener()
        {
            public void handleEvent(Event e) {
                Text text = (Text)e.widget;
                String oldS = text.getText();
                String string = "";
                if (e.text != null)
                    string = new StringBuilder(String.valueOf(oldS.substring(0, e.start))).append(e.text).append(oldS.substring(e.end)).toString();
                else {
                    string = oldS;
                }
                string = string.toUpperCase();
                long multiply = 1L;
                // An edit that would leave the field empty is refused, so the last character
                // cannot be deleted.
                if (string.length() == 0) {
                    e.doit = false;
                    return;
                }
                char Unit = string.charAt(string.length() - 1);
                if (Unit == 'K') {
                    multiply = 1024L;
                }
                else if (Unit == 'M') {
                    multiply = 1048576L;

                } else if (Unit == 'G')
                {
                    multiply = 1073741824L;
                } else if ((Unit > '9') || (Unit < '0')) {
                    e.doit = false;
                    return;
                }

                if (multiply > 1L)
                    string = string.substring(0, string.length() - 1);
                try
                {
                    long x = Long.parseLong(string);
                    x *= multiply;
                    if ((x > 2147483648L) || (x < 0L))
                        e.doit = false; 
                }
                catch (NumberFormatException ex) 
                {
                    e.doit = false;
                }
            }
        };
        return checkSize;
    }

    /**
     * Opens a sub-dialog for picking VSAM CICS tables into editSelection. Save or Cancel restores
     * the previously active dialog.
     */
    private void BuildVSAMCICSCriteria(final RightSide rightSide, final String AgentName, final Control editSelection)
    {
        final Composite dialogSave = currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(3);
        rightSide.MakeHeader(dialog, this.currEnv.Lang.GetText("Selection criteria for the VSAM CICS DBMS extension", new Object[0]), 16777216, 2);
        rightSide.MakeLine(dialog, 3);
        // Snapshot taken before the tree is built, because the tree listener overwrites
        // editSelection as items are checked.
        final String oldCriteria = rightSide.getContentOfControl(editSelection);
        showInputTablesSelectionTree(rightSide, dialog, AgentName, "VSAMC", editSelection);
        Listener saveListener = new Listener() {
            public void handleEvent(Event event) {
                String criteria = rightSide.getContentOfControl(editSelection);
                rightSide.setContentForControl(editSelection, criteria);
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        Control saveButton = 
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Save", new Object[0]), saveListener, "OK");
        // Save stays disabled until a check-box toggle leaves a non-empty selection, even when
        // criteria were preselected.
        rightSide.enableControl(saveButton, false);
        Listener cancelListener = new Listener() {
            public void handleEvent(Event event) {
                rightSide.setContentForControl(editSelection, oldCriteria);
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

        // Sends SWT.Modify (24) to the Save button once all controls exist.
        saveButton.notifyListeners(24, new Event());
        rightSide.showDialog(dialog);
    }

    /**
     * Same flow as the CICS dialog, for VSAM BATCH tables written into editCriteria.
     */
    private void BuildZOSVSAMBATCHCriteria(final RightSide rightSide, final String AgentName, final Control editCriteria)
    {
        final Composite dialogSave = currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(3);
        rightSide.MakeHeader(dialog, this.currEnv.Lang.GetText("Selection criteria for the VSAM BATCH DBMS extension", new Object[0]), 16777216, 2);
        rightSide.MakeLine(dialog, 3);
        // Snapshot taken before the tree is built, because the tree listener overwrites
        // editCriteria as items are checked.
        final String oldCriteria = rightSide.getContentOfControl(editCriteria);
        showInputTablesSelectionTree(rightSide, dialog, AgentName, "VSAMB", editCriteria);
        Listener saveListener = new Listener() {
            public void handleEvent(Event event) {
                String criteria = rightSide.getContentOfControl(editCriteria);
                rightSide.setContentForControl(editCriteria, criteria);
                rightSide.removeDialog(dialog, dialogSave); } } ;
        Control saveButton = rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Save", new Object[0]), saveListener, "OK");
        rightSide.enableControl(saveButton, false);
        Listener cancelListener = new Listener() {
            public void handleEvent(Event event) {
                rightSide.setContentForControl(editCriteria, oldCriteria);
                rightSide.removeDialog(dialog, dialogSave); }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

        saveButton.notifyListeners(24, new Event());

        rightSide.showDialog(dialog);
    }

    private Tree showInputTablesSelectionTree(final RightSide rightSide, final Composite dialog, String AgentName, String tableType, final Control forWhat)
    {
    	// One-element arrays let the anonymous listener read these flags from the enclosing
    	// method.
    	final boolean[] fHasChilds = new boolean[1];
        final boolean[] fCheckVSAMCICS = new boolean[1];
        final boolean[] fCheckVSAMBATCH = new boolean[1];
        // VSAM types list flat tables; every other type lists parent tables with children
        switch (tableType) {
        case "VSAMC":
          fCheckVSAMCICS[0] = true;
          break;
        case "VSAMB":
          fCheckVSAMBATCH[0] = true;
          break;
        default:
          fHasChilds[0] = true;
          break;
        }

        String InputSourceType;
        if ((fCheckVSAMCICS[0] != false) || (fCheckVSAMBATCH[0] != false))
          InputSourceType = "VSAM";
        else {
          InputSourceType = tableType;
        }
        rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Selected tables:", new Object[0]));
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        // Check-box tree (style 32 is SWT.CHECK) a fifth of the window height tall.
        final Tree treeTables = rightSide.MakeTree(dialog, 32, "TABLES", 2, this.currEnv.WindowHeight / 5);
        
        Listener doImport = new Listener() {
            public void handleEvent(Event event) {
                Import classImport = new Import();
                classImport.m_ImportProps.setProperty("ExportNow", "Y");
                classImport.start();
            }
        };
        final Control push = rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Import of meta data", new Object[0]), "property_16x16.png", 16, 8388608, doImport, null);
        push.setLayoutData(new GridData(-1, 128, false, false));
        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }

                // The tree is filled only while it has no items. The placeholder item added when
                // nothing matches keeps the count above zero, so later events never refill it.
                if (treeTables.getItemCount() == 0)
                {
                    String TableList = rightSide.getContentOfControl(forWhat);
                    // Entries are split on ';'. String.split drops the trailing empty entry left
                    // by the final ';'.
                    List<String> ParentList = Arrays.asList(TableList.split(Pattern.quote(";")));
                    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(AgentItems.this.currEnv.GroupId, InputSourceType, "", TimeStamp.getNowUTC());
                    int hits = 0;
                    if ((InputTables != null) && (InputTables.size() > 0)) {
                        String lastParent = "";
                        TreeItem itemParent = null;

                        for (RepoInputTable InputTable : InputTables)
                        {
                            // Both VSAM variants read the same "VSAM" tables. CICS keeps names
                            // without a dot, and BATCH keeps names with a dot.
                            if (((fCheckVSAMCICS[0] != false) && (InputTable.m_szSourceName.contains("."))) || ((fCheckVSAMBATCH[0] != false) && (!InputTable.m_szSourceName.contains(".")))) {
                                continue;
                            }
                            String SourceName = InputTable.m_szSourceName;
                            String Parent = SourceName;
                            String Child = "";
                            // For types with children, "A.B" gives parent A and child B, and
                            // anything after a second dot is dropped. A name without a dot stays a
                            // parent with an empty child.
                            String[] parts = SourceName.split(Pattern.quote("."));
                            if ((fHasChilds[0] != false) && (parts.length > 1)) {
                                Parent = parts[0];
                                Child = parts[1];
                            }

                            String ParentSelection = "";
                            int m = ParentList.size();
                            for (int n = 0; n < m; n++) {
                                // An entry beginning "Parent," is kept with a trailing comma so
                                // every child, the last included, can be found as ",+Child,". For
                                // example, "CUST,+ORD,+INV" becomes "CUST,+ORD,+INV," and matches
                                // ",+INV,". An entry equal to Parent selects the parent alone.
                                if (((String)ParentList.get(n)).startsWith(new StringBuilder(String.valueOf(Parent)).append(",").toString()))
                                {
                                    ParentSelection = new StringBuilder(String.valueOf((String)ParentList.get(n))).append(",").toString();
                                    break;
                                }
                                if (((String)ParentList.get(n)).equals(Parent))
                                {
                                    ParentSelection = Parent;
                                    break;
                                }
                            }

                            // A new parent item starts whenever the parent name differs from the
                            // previous row, so tables of one parent must arrive consecutively or
                            // that parent appears more than once.
                            if ((itemParent == null) || (!Parent.equals(lastParent))) {
                                itemParent = new TreeItem(treeTables, 0);
                                itemParent.setText(Parent);
                                lastParent = Parent;
                                // A parent is checked whenever any entry names it, whatever its
                                // children are.
                                if (!ParentSelection.isEmpty()) {
                                    itemParent.setChecked(true);
                                    hits++;
                                }
                            }
                            if (fHasChilds[0] != false)
                            {
                                TreeItem itemChild = new TreeItem(itemParent, 0);
                                itemChild.setText(Child);
                                if (ParentSelection.equals(new StringBuilder(String.valueOf(Parent)).append(",+*").toString())) {
                                    itemChild.setChecked(true);
                                    hits++;
                                }
                                else if (ParentSelection.contains(new StringBuilder(",+").append(Child).append(",").toString())) {
                                    itemChild.setChecked(true);
                                    itemParent.setGrayed(true);
                                    itemParent.setExpanded(true);
                                    hits++;
                                }
                            }
                            else if (ParentSelection.equals(Parent)) {
                                itemParent.setChecked(true);
                                hits++;
                            }

                            if ((itemParent != null) && (itemParent.getChecked())) {
                                itemParent.setExpanded(true);
                            }
                        }
                    }
                    // With no matching tables, one disabled placeholder item shows a message
                    // instead.
                    if (treeTables.getItemCount() == 0) {
                        TreeItem treeItem = new TreeItem(treeTables, 0);
                        treeItem.setText(AgentItems.this.currEnv.Lang.GetText("There are no input tables for this data source type and for this agent stored in the repository, please import some.", new Object[0]));
                        treeTables.setEnabled(false);
                    } else {
                        // If no stored entry checked an item, the tree is marked as a problem
                        // right away.
                        if (hits == 0) {
                            rightSide.setControlProblem(dialog, "TABLES", AgentItems.this.currEnv.Lang.GetText("Please select one or more tables.", new Object[0]));
                        }
                    }
                }
                else {
                    // After the fill, only check-box toggles (detail SWT.CHECK) on the TABLES tree
                    // are handled.
                    if ((e.type == 13) && (e.detail == 32))
                    {
                        if (Id.equals("TABLES"))
                        {
                            TreeItem itemAction = (TreeItem)e.item;
                            // Toggling a parent sets every child to the same state and clears any
                            // partial mark.
                            if (itemAction.getParentItem() == null)
                            {
                                TreeItem[] arrayOfTreeItem;
                                int j = (arrayOfTreeItem = itemAction.getItems()).length;
                                for (int i = 0; i < j; i++) {
                                    TreeItem itemChild = arrayOfTreeItem[i];
                                    itemChild.setChecked(itemAction.getChecked());
                                }
                                itemAction.setGrayed(false);
                            }
                            else {
                                TreeItem itemParent = itemAction.getParentItem();
                                boolean parentFullCheck = (itemParent.getChecked()) && (!itemParent.getGrayed());
                                // A parent with a single child simply mirrors that child.
                                if ((itemParent.getItemCount() == 1) && (!itemAction.getChecked()))
                                {
                                    itemParent.setChecked(false);
                                }
                                else if ((itemParent.getItemCount() == 1) && (itemAction.getChecked()))
                                {
                                    itemParent.setChecked(true);
                                }
                                else if ((parentFullCheck) && (!itemAction.getChecked())) {
                                    itemParent.setGrayed(true);
                                    TreeItem[] arrayOfTreeItem1;
                                    int k = (arrayOfTreeItem1 = itemParent.getItems()).length;
                                    for (int j = 0; j < k; j++) {
                                        TreeItem itemTable = arrayOfTreeItem1[j];
                                        if (!itemTable.equals(itemAction)) {
                                            itemTable.setChecked(true);
                                        }
                                    }
                                }
                                else if ((!parentFullCheck) && (itemAction.getChecked())) {
                                    itemParent.setChecked(true);
                                    int childsChecked = 0;
                                    TreeItem[] arrayOfTreeItem2;
                                    int k = (arrayOfTreeItem2 = itemParent.getItems()).length;
                                    for (int j = 0; j < k; j++) {
                                        TreeItem itemChild = arrayOfTreeItem2[j];
                                        if (itemChild.getChecked()) {
                                            childsChecked++;
                                        }
                                    }
                                    if (itemParent.getItemCount() == childsChecked)
                                    {
                                        itemParent.setGrayed(false);
                                    }
                                    else itemParent.setGrayed(true); 
                                }
                                else if ((itemParent.getChecked()) && (!itemAction.getChecked()))
                                {
                                    int childsChecked = 0;
                                    TreeItem[] arrayOfTreeItem3;
                                    int k = (arrayOfTreeItem3 = itemParent.getItems()).length;
                                    for (int j = 0; j < k; j++) {
                                        TreeItem itemChild = arrayOfTreeItem3[j];
                                        if (itemChild.getChecked()) {
                                            childsChecked++;
                                        }
                                    }
                                    if (childsChecked == 0)
                                    {
                                        itemParent.setChecked(false);
                                        itemParent.setGrayed(false);
                                    }
                                }
                            }

                            // Criteria entries: "parent;", "parent,+*;" or "parent,+child,+child;"
                            String newCriteria = "";
                            // Rebuilt from the whole tree on each toggle. For example, CUST grayed
                            // with ORD and INV checked plus ACCT fully checked gives
                            // "CUST,+ORD,+INV;ACCT,+*;". Types without children write only the
                            // parent name.
                            TreeItem[] arrayOfTreeItem4;
                            int k = (arrayOfTreeItem4 = treeTables.getItems()).length;
                            for (int j = 0; j < k; j++) {
                                TreeItem itemParent = arrayOfTreeItem4[j];
                                if (itemParent.getChecked()) {
                                    boolean parentFullCheck = (itemParent.getChecked()) && (!itemParent.getGrayed());
                                    if (!fHasChilds[0])
                                    {
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(itemParent.getText()).append(";").toString();
                                    }
                                    else if (!parentFullCheck)
                                    {
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(itemParent.getText()).toString();

                                        TreeItem[] arrayOfTreeItem5;
                                        int i2 = (arrayOfTreeItem5 = itemParent.getItems()).length;
                                        for (int i1 = 0; i1 < i2; i1++) {
                                            TreeItem itemChild = arrayOfTreeItem5[i1];
                                            if (itemChild.getChecked()) {
                                                newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(",+").append(itemChild.getText()).toString();
                                            }
                                        }
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(";").toString();
                                    }
                                    else {
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(itemParent.getText()).append(",+*;").toString();
                                    }
                                }
                            }
                            // Save is enabled only when no problem remains on the dialog, so an
                            // empty selection keeps it disabled.
                            rightSide.setControlProblem(dialog, "TABLES", newCriteria.isEmpty(), AgentItems.this.currEnv.Lang.GetText("Please select one or more tables.", new Object[0]));
                            rightSide.enableControl(rightSide.getControl(dialog, "OK"), !rightSide.dialogHasProblems(dialog));

                            // The criteria are written into the target control on every toggle,
                            // before Save is pressed, which is why both dialogs snapshot the old
                            // text so Cancel can put it back.
                            rightSide.setContentForControl(forWhat, newCriteria);
                        }
                    }
                }
            }
        });
        // A synthetic Selection event (SWT type 13) on the empty tree drives the initial fill. It
        // carries no item or detail, and the fill branch needs neither. It runs before the calling
        // dialog creates its Save button, and the fill branch never looks up "OK".
        Event event = new Event();
        event.widget = treeTables;
        event.widget.notifyListeners(13, event);
        return treeTables;
    }

    public void newAgentDialog(RightSide rightSide, Control widget, boolean wait) {
        newAgentDialog(rightSide, widget, wait, "");
    }
}
