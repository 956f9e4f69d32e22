package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the property dialogs for repository objects on the right-side panel. Each show method
 * casts ThisRepoObject to the one type it edits.
 */
public class RepoDialogs implements ClipboardOwner{
  /**
   * Field initializers run in declaration order, so currEnv must stay above rightSide, dialog and
   * szMainFontName; moving it below them would leave currEnv null when they read it.
   */
  private Environment            currEnv                   = Dashboard.getEnvironment();

  final RightSide                rightSide                       = currEnv.mainRightSide;
  /**
   * Each instance builds exactly one sub-dialog while it is being constructed, and every section
   * below is added to it.
   */
  final Composite                dialog                          = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);

  final String                   szMainFontName            = currEnv.fontName;

  //
  //  The object handled in this dialog
  //
  final Object ThisRepoObject;


  //define the column width for 2 columns
  final double[]                 dbColumnSizes2Cols = new double[] { 0.25, 0.75 };

  //this flag marks if a new object is being created or an existing is changed
  boolean bCreateNew = false;


  /**
   * Adds the expandable "Path Properties" section for an IDMS input table. Edits are written
   * straight into ThisInputTableIdmsPd, and OriginalInputTableIdmsPd is only used for comparison.
   */
  private void createInputTableIdmsPdSectionPathProperties(Composite dialog, final RepoInputTableIDMSPD ThisInputTableIdmsPd, final RepoInputTableIDMSPD OriginalInputTableIdmsPd){
    Composite compositePathProperties = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tablePathProperties = rightSide.MakeTable(compositePathProperties, 67600, new String[] { "", "" }, 3, "TABLE_PATH_PROPERTIES");
    tablePathProperties.setLinesVisible(true);
    tablePathProperties.setHeaderVisible(false);

    final TableItem itemSetArea                  = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Set area"                ), ThisInputTableIdmsPd.m_szSetAreaName          , "" });
    final TableItem itemSetName                  = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Set name"                ), ThisInputTableIdmsPd.m_szSetName              , "" });
    final TableItem itemAreaName                 = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Area name"               ), ThisInputTableIdmsPd.m_szAreaName             , "" });
    final TableItem itemRecordName               = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Record name"             ), ThisInputTableIdmsPd.m_szRecordName           , "" });
    final TableItem itemRecordId                 = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Record-ID"               ), Integer.toString(ThisInputTableIdmsPd.m_nRecordID), "" });
    final TableItem itemOwnerFields              = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Owner Fields"            ), ThisInputTableIdmsPd.m_szFields               , "" });
    final TableItem itemUpdateKeySql             = rightSide.MakeTableItem(tablePathProperties, SWT.NONE, new String[] { currEnv.Lang.GetText("Update Key SQL"          ), ThisInputTableIdmsPd.m_szUpdateQuerySQL       , "" });

    itemSetArea.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemSetName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemAreaName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemRecordName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemRecordId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemOwnerFields.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemUpdateKeySql.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

    rightSide.sizeTable(tablePathProperties, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositePathProperties, -1, currEnv.Lang.GetText("Path Properties"), null, "EXPANDITEM_PATH_PROPERTIES", GetExpandItemStatus("IDMSPD", "EXPANDITEM_PATH_PROPERTIES"));
    // Row indexes follow the creation order of the items above: rows 0-3, 5 and 6 get text
    // editors, and row 4 (Record-ID) gets the numeric editor on the next line. Inserting or
    // reordering a row means updating both index lists.
    rightSide.addTableEditor(tablePathProperties, new int[] { 0, 1, 2, 3, 5, 6 }, 1);
    rightSide.addNumericTableEditor(tablePathProperties, 4, 1);

    Listener saveTestListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputTableIdmsPd.m_szSetAreaName       = itemSetArea.getText(1);
          ThisInputTableIdmsPd.m_szSetName           = itemSetName.getText(1);
          ThisInputTableIdmsPd.m_szAreaName          = itemAreaName.getText(1);
          ThisInputTableIdmsPd.m_szRecordName        = itemRecordName.getText(1);
          ThisInputTableIdmsPd.m_nRecordID           = getIntFromTableItem(itemRecordId, 1, 0);
          ThisInputTableIdmsPd.m_szFields            = itemOwnerFields.getText(1);
          ThisInputTableIdmsPd.m_szUpdateQuerySQL    = itemUpdateKeySql.getText(1);

          // Save is enabled only while the edited object differs from the snapshot, so undoing
          // every edit disables it again.
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputTableIdmsPd.equals(OriginalInputTableIdmsPd));
        }
      }
    };
    rightSide.addModifyListeners(tablePathProperties, saveTestListener);
  }
  
  
  
  
  
  
  /**
   * Lists every IDMS path entry of the output table. Clicks on the three icon columns edit a row,
   * create a new entry from it, or delete it.
   */
  public boolean showOutputTableListIdmsPDDialog() {
    // The repository object must be a RepoOutputTable here; any other type fails this cast.
    RepoOutputTable ThisOutputTable = (RepoOutputTable) ThisRepoObject;

    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Enhanced maintenance of the Repository"), SWT.CENTER, 3);
    rightSide.MakeLine(dialog, 3);

    Composite inside_1 = new Composite(dialog, SWT.BORDER);
    inside_1.setBackground(currEnv.colorMainBackground);
    inside_1.setBackgroundMode(SWT.INHERIT_FORCE);
    inside_1.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 3, 1));
    GridLayout layout_1 = new GridLayout(1, false);
    layout_1.marginRight = 10;
    layout_1.marginLeft  = 10;
    layout_1.marginBottom= 0;
    layout_1.marginTop   = 0;
    inside_1.setLayout(layout_1);

    final Table tableList = rightSide.MakeTable(inside_1, 67600, 
        new String[] { "", "", "", currEnv.Lang.GetText("Target Name"), currEnv.Lang.GetText("Table Name"), currEnv.Lang.GetText("Path number"), currEnv.Lang.GetText("Path sequence"),
                      currEnv.Lang.GetText("Valid From"), currEnv.Lang.GetText("Valid Until"), currEnv.Lang.GetText("Description"), currEnv.Lang.GetText("Connect Type"), currEnv.Lang.GetText("Path record name"),
                      currEnv.Lang.GetText("Path record index"), currEnv.Lang.GetText("Index fields"), currEnv.Lang.GetText("Set to next member"), currEnv.Lang.GetText("Fields to next member")}, 3, "TABLE_IDMS_PD");
    // The first three sizes are for the icon-only columns; the rest split the remaining width
    // between the data columns.
    rightSide.sizeTable(tableList, new double[] { 18, 18, 18, 0.05, 0.08, 0.06, 0.06, 0.11, 0.11, 0.06, 0.05, 0.07, 0.07, 0.07, 0.1, 0.1 });
    tableList.setLinesVisible(true);
    tableList.setHeaderVisible(true);

    ArrayList<RepoOutputIDMSPath> IdmsPds = RepoOutputIDMSPath.get(ThisOutputTable.m_szGroupId, ThisOutputTable.m_szOutputTargetName, ThisOutputTable.m_szOutputTable, -1, -1, "", "");
    // A null result leaves the table with headers but no rows.
    if(IdmsPds  != null){
      for (int i = 0; i < IdmsPds.size(); i++) {
        final RepoOutputIDMSPath IdmsPd = IdmsPds.get(i);
        TableItem item = null;
        // Values must follow the header order above: three blank cells for the edit, add and
        // delete icons, then the fifteen data columns. The same order is used when a row is
        // refreshed or added.
        item = rightSide.MakeTableItem(tableList, SWT.NONE, new String[] { "", "", "", IdmsPd.m_szOutputTargetName, IdmsPd.m_szOutputTableName, Integer.toString(IdmsPd.m_nPathNumber), Integer.toString(IdmsPd.m_nPathSequence), 
                                                                           IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil, IdmsPd.m_szDescription, IdmsPd.m_szPathConnectType, IdmsPd.m_szPathRecordName,
                                                                           IdmsPd.m_szPathRecordIndex, IdmsPd.m_szPathIndexFields,IdmsPd.m_szSetToNextMember, IdmsPd.m_szFieldsToNextMember });
        item.setData(IdmsPd);
        item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
        item.setImage(1, RightSide.getImage("add_16x16.png", 16));
        item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
        rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
        rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
        rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
      }
    }

    rightSide.addTableClickEvent(tableList, 0, new Listener() {
      @Override
      public void handleEvent(Event event) { 
          final TableItem item     = (TableItem) event.item;
          // A click that hits no row carries no item and is ignored.
          if(item == null) return;
          final RepoOutputIDMSPath IdmsPd = (RepoOutputIDMSPath) item.getData();
          if(IdmsPd != null){
            boolean bChanged = IdmsPd.showDialogEdit(false);
            if(bChanged){
              // The row is redrawn only when the edit dialog reports a change.
              item.setText(new String[] { "", "", "", IdmsPd.m_szOutputTargetName, IdmsPd.m_szOutputTableName, Integer.toString(IdmsPd.m_nPathNumber), Integer.toString(IdmsPd.m_nPathSequence), 
                                          IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil, IdmsPd.m_szDescription, IdmsPd.m_szPathConnectType, IdmsPd.m_szPathRecordName,
                                          IdmsPd.m_szPathRecordIndex, IdmsPd.m_szPathIndexFields,IdmsPd.m_szSetToNextMember, IdmsPd.m_szFieldsToNextMember });
            }
          }
      }
    });

    rightSide.addTableClickEvent(tableList, 1, new Listener() {
      @Override
      public void handleEvent(Event event) { 
          TableItem item     = (TableItem) event.item;
          if(item == null) return;
          final RepoOutputIDMSPath IdmsPdTemplate = (RepoOutputIDMSPath) item.getData();
          if(IdmsPdTemplate != null){
            // The template row is cloned so that editing the copy leaves the clicked entry
            // unchanged, even if the dialog is cancelled.
            RepoOutputIDMSPath IdmsPd = IdmsPdTemplate.clone();
            if(IdmsPd != null){
              boolean bChanged = IdmsPd.showDialogEdit(true);
              // A row is appended only when the edit dialog reports a change; the new row gets the
              // same icons and tooltips as the rows loaded at start.
              if(bChanged){
                item = rightSide.MakeTableItem(tableList, SWT.NONE, new String[] { "", "", "", IdmsPd.m_szOutputTargetName, IdmsPd.m_szOutputTableName, Integer.toString(IdmsPd.m_nPathNumber), Integer.toString(IdmsPd.m_nPathSequence), 
                                                                                   IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil, IdmsPd.m_szDescription, IdmsPd.m_szPathConnectType, IdmsPd.m_szPathRecordName,
                                                                                   IdmsPd.m_szPathRecordIndex, IdmsPd.m_szPathIndexFields,IdmsPd.m_szSetToNextMember, IdmsPd.m_szFieldsToNextMember });
                item.setData(IdmsPd);
                item.setImage(0, RightSide.getImage("edit_16x16.png", 16));
                item.setImage(1, RightSide.getImage("add_16x16.png", 16));
                item.setImage(2, RightSide.getImage("reset_16x16.png", 16));
                rightSide.addTableItemToolTip(dialog, tableList, item, 0, currEnv.Lang.GetText("Edit..."));
                rightSide.addTableItemToolTip(dialog, tableList, item, 1, currEnv.Lang.GetText("New from this entry..."));
                rightSide.addTableItemToolTip(dialog, tableList, item, 2, currEnv.Lang.GetText("Delete"));
                // The row count changed, so the composite is resized to its preferred size and
                // laid out again; otherwise the table keeps its old height.
                inside_1.setSize(inside_1.computeSize(-1, -1).x, inside_1.computeSize(-1, -1).y);
                inside_1.layout(true);
              }
            }
          }
      }
    });

    rightSide.addTableClickEvent(tableList, 2, new Listener() {
      @Override
      public void handleEvent(Event event) { 
          final TableItem item     = (TableItem) event.item;
          if(item == null) return;
          final RepoOutputIDMSPath IdmsPd = (RepoOutputIDMSPath) item.getData();
          //
          //  Confirm the action
          //
          MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
          // The first placeholder gets target and table joined by a dot; the other two get the
          // validity dates.
          String szMsg = currEnv.Lang.GetText("You are about to delete the IDMS database path entry '%s (%s - %s)'. Proceed?", new Object[]{IdmsPd.m_szOutputTargetName + "." + IdmsPd.m_szOutputTableName, IdmsPd.m_szValidFrom, IdmsPd.m_szValidUntil});
          messageBox.setText(Dashboard.ProductName);
          messageBox.setMessage(szMsg);
          int rc = messageBox.open();
          if (rc == SWT.YES) {
            RepoChangeReturnStruct RCRS = RepoOutputIDMSPath.change(IdmsPd, null, false, true);
            // The row leaves the table only when the repository change returns 0; on any other
            // code it stays visible.
            if(RCRS.m_nRc == 0){
              tableList.remove(tableList.indexOf(item));
              inside_1.setSize(inside_1.computeSize(-1, -1).x, inside_1.computeSize(-1, -1).y);
              inside_1.layout(true);
            }
          }
      }
    });
    
    createCloseDialogBottom(dialog, ThisOutputTable, ThisOutputTable, "OUTPUTTABLE");
    rightSide.showDialog(dialog, true);
    return !ThisOutputTable.equals(ThisOutputTable);

  }
  

  /**
   * Shows the edit dialog for one IDMS path entry and reports whether anything changed.
   */
  public boolean showOutputTableIdmsPdDialog() {
    // The repository object must be a RepoOutputIDMSPath; any other type fails this cast.
    final RepoOutputIDMSPath ThisOutputTableIdmsPd     = (RepoOutputIDMSPath) ThisRepoObject;
    // The snapshot is cloned before any widget can change the object; the save-button check and
    // the return value compare against it.
    final RepoOutputIDMSPath OriginalOutputTableIdmsPd = ThisOutputTableIdmsPd.clone();

    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the IDMS database path values"), SWT.CENTER, 3);
    rightSide.MakeLine(dialog, 3);

    createOutputTableIdmsPdSectionIdentify                 (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd);
    createOutputTableIdmsPdSectionGeneral                  (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd);
    createOutputTableIdmsPdSectionPathProperties           (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd);
    createDialogBottom                                     (dialog, ThisOutputTableIdmsPd, OriginalOutputTableIdmsPd, "IDMSPDOUTPUT");

    rightSide.showDialog(dialog, true);
    // Returns true only if the edits left the object different from the snapshot taken on entry.
    return !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd);
  }

  
  /**
   * Adds the "Object Identification" section. Which rows are editable depends on bCreateNew.
   */
  private void createOutputTableIdmsPdSectionIdentify(Composite dialog, final RepoOutputIDMSPath ThisOutputTableIdmsPd, final RepoOutputIDMSPath OriginalOutputTableIdmsPd){
    Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] { "", "" }, 3, "TABLE_IDENTIFY");
    tableIdentify.setLinesVisible(true);
    tableIdentify.setHeaderVisible(false);

    final TableItem itemTargetName     = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Target Name"             ), ThisOutputTableIdmsPd.m_szOutputTargetName, "" });
    final TableItem itemTableName      = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Table Name"              ), ThisOutputTableIdmsPd.m_szOutputTableName , "" });
    final TableItem itemPathNumber     = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Path number"             ), Integer.toString(ThisOutputTableIdmsPd.m_nPathNumber), "" });
    final TableItem itemPathSequence   = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Path sequence"           ), Integer.toString(ThisOutputTableIdmsPd.m_nPathSequence), "" });
    final TableItem itemValidFrom      = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Valid From"               ), ThisOutputTableIdmsPd.m_szValidFrom, "" });
    final TableItem itemValidUntil     = rightSide.MakeTableItem(tableIdentify, SWT.NONE, new String[] { currEnv.Lang.GetText("Valid Until"              ), ThisOutputTableIdmsPd.m_szValidUntil, "" });
    rightSide.sizeTable(tableIdentify, dbColumnSizes2Cols);

    // In create mode all six identification rows are editable. Otherwise only path number and path
    // sequence (rows 2 and 3) are. Bold marks exactly the editable rows in both branches.
    if(bCreateNew){
      itemTargetName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemTableName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPathNumber.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPathSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      rightSide.addTableEditor(tableIdentify, 0, 1);
      rightSide.addTableEditor(tableIdentify, 1, 1);
      rightSide.addNumericTableEditor(tableIdentify, new int[] {2,3}, 1);
      Listener TstListener = new Listener() {
        @Override
        public void handleEvent(Event event) {
          final TableItem item = (TableItem) event.item;
          if (item.equals(itemValidFrom ) || item.equals(itemValidUntil)) {
            // chooseTst works on a Text widget, so a throwaway Text carries the current value in
            // and the chosen value out, and is disposed straight after.
            Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
            workTST.setText(item.getText(1));
            currEnv.mainRightSide.chooseTst(workTST, true);
            item.setText(1, workTST.getText());
            workTST.dispose();
            // Setting an item's text does not raise Modify, so the event is sent by hand.
            // notifyListeners sets its type to SWT.Modify, which lets the save check below accept
            // it and store the chosen dates.
            tableIdentify.notifyListeners(SWT.Modify, event);
          }
        }
      };
      rightSide.addTableClickEvent(tableIdentify, 1, TstListener);
    }
    else{
      itemPathNumber.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPathSequence.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      rightSide.addNumericTableEditor(tableIdentify, new int[] {2,3}, 1);
    }

    
    // The status key "IDMSPDOUTPUT" matches the dialog type passed to createDialogBottom for this
    // dialog.
    rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("IDMSPDOUTPUT", "EXPANDITEM_IDENTIFY"));

    Listener saveTestListener = new Listener() {
      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisOutputTableIdmsPd.m_nPathNumber     =     getIntFromTableItem(itemPathNumber, 1, 0);
          ThisOutputTableIdmsPd.m_nPathSequence   =     getIntFromTableItem(itemPathSequence, 1, 0);
          // For an existing entry, target, table and validity dates are never written back, so
          // they keep their loaded values.
          if(bCreateNew){
            ThisOutputTableIdmsPd.m_szOutputTargetName = itemTargetName.getText(1);
            ThisOutputTableIdmsPd.m_szOutputTableName  = itemTableName.getText(1);
            ThisOutputTableIdmsPd.m_szValidFrom        = itemValidFrom.getText(1);
            ThisOutputTableIdmsPd.m_szValidUntil       = itemValidUntil.getText(1);
          }
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputTableIdmsPd.equals(OriginalOutputTableIdmsPd));
        }
      }
    };
    rightSide.addModifyListeners(tableIdentify, saveTestListener);
  }

  
  
}
