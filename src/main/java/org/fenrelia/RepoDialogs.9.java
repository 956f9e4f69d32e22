package org.fenrelia;

import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the property dialogs for repository objects inside the right-side panel. Each section is
 * an expand item holding a label/value table. Every Modify event copies the cell values into the
 * working object, and the Save button is enabled only while that object differs from the copy
 * taken when the dialog opened.
 */
public class RepoDialogs implements ClipboardOwner {
  private Environment currEnv = Dashboard.getEnvironment();
  final RightSide rightSide = currEnv.mainRightSide;
  final Composite dialog = rightSide.prepareSubDialog("Properties of Repository objects", 3, true, false);
  final String szMainFontName = currEnv.fontName;
  final Object ThisRepoObject;
  final double dbColumnSizes2Cols[] = { 0.250, 0.750 };
  /**
   * Used for the table that has a third column holding the edit icon.
   */
  final double dbColumnSizes3Cols[] = { 0.250, 0.750, 16 };
  final Image editImage = RightSide.getImage("edit_16x16.png", 16);
  Properties Props = new Properties();
  boolean bCreateNew = false;

  /**
   * Oracle section with two rows: precision in row 0 and internal sequence in row 1. Row order
   * must match the getItem indexes in the listener.
   */
  private void createInputFieldSectionOracle(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    Composite compositeOracle = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableOracle = rightSide.MakeTable(compositeOracle, 67600, new String[] { "", "" }, 3, "TABLE_ORACLE");
    tableOracle.setLinesVisible(true);
    tableOracle.setHeaderVisible(false);
    TableItem itemName = rightSide.MakeTableItem(tableOracle, SWT.NULL, new String[] { currEnv.Lang.GetText("Precision"), Integer.toString(ThisInputField.m_nFieldPrecision), "" });
    TableItem itemInternalSeqNr = rightSide.MakeTableItem(tableOracle, SWT.NULL, new String[] { currEnv.Lang.GetText("Internal seq."), Integer.toString(ThisInputField.m_nDBInternalSegCol), "" });
    itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemInternalSeqNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableOracle, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeOracle, -1, currEnv.Lang.GetText("Oracle"), null, "EXPANDITEM_ORACLE", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_ORACLE"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableOracle, 0, 1);
    rightSide.addNumericTableEditor(tableOracle, 1, 1);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputField.m_nFieldPrecision = getIntFromTableItem(tableOracle.getItem(0), 1, 0);
          ThisInputField.m_nDBInternalSegCol = getIntFromTableItem(tableOracle.getItem(1), 1, 0);
          // Save depends only on equals against the original, so a value edited back to its old
          // state disables Save again.
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
        }
      }
    };
    rightSide.addModifyListeners(tableOracle, saveTestListener);
  }

  /**
   * DB2 section. The LOB page set id can be held as a single number or as a semicolon-separated
   * list.
   */
  private void createInputFieldSectionDb2(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    Composite compositeDb2 = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableDb2 = rightSide.MakeTable(compositeDb2, 67600, new String[] { "", "" }, 3, "TABLE_DB2");
    tableDb2.setLinesVisible(true);
    tableDb2.setHeaderVisible(false);
    String szDB2LobPsIdA = ThisInputField.m_szDB2LobPsIdA;
    // A single numeric id with no list text is shown in list form so the cell has one format. For
    // example, id 5 is shown as "5;".
    if ((ThisInputField.m_nDB2LobPsId > 0) && (szDB2LobPsIdA.length() == 0)) {
      szDB2LobPsIdA = String.format("%d;", ThisInputField.m_nDB2LobPsId);
    }
    // A list is always displayed with a trailing ";". For example, "5;7" becomes "5;7;".
    if ((szDB2LobPsIdA.length() > 0) && !szDB2LobPsIdA.endsWith(";")) {
      szDB2LobPsIdA += ";";
    }
    final TableItem itemLobPsId = rightSide.MakeTableItem(tableDb2, SWT.NULL, new String[] { currEnv.Lang.GetText("LOB PSID"), szDB2LobPsIdA, "" });
    rightSide.MakeTableItem(tableDb2, SWT.NULL, new String[] { currEnv.Lang.GetText("Internal seq."), Integer.toString(ThisInputField.m_nDBInternalSegCol), "" });
    itemLobPsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableDb2, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeDb2, -1, currEnv.Lang.GetText("Database DB2"), null, "EXPANDITEM_DB2", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_DB2"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableDb2, 0, 1);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          boolean bFormatError = false;
          int nFirstPsId = 0;
          // The raw cell text is stored before validation, so an invalid entry stays in the list
          // field.
          ThisInputField.m_szDB2LobPsIdA = tableDb2.getItem(0).getText(1);
          // String.split drops trailing empty strings, so "5;7;" gives ["5", "7"]. An empty cell
          // gives one empty element, which fails to parse and counts as a format error.
          String szArray[] = ThisInputField.m_szDB2LobPsIdA.split(";");
          for (int i = 0; i < szArray.length; i++)
            try {
              int nPsId = Integer.parseInt(szArray[i]);
              // Only the first id is kept as the numeric id. The others are only checked for
              // format.
              if (i == 0)
                nFirstPsId = nPsId;
            }
            catch (Exception e) {
              bFormatError = true;
              break;
            }
          // Update PsId only if there is no error
          if (!bFormatError)
            ThisInputField.m_nDB2LobPsId = nFirstPsId;
          // A single id is stored only in the numeric field. For example, "5;" gives id 5 and an
          // empty list, while "5;7;" keeps the list and sets id 5.
          if (szArray.length <= 1)
            ThisInputField.m_szDB2LobPsIdA = "";
          ThisInputField.m_nDBInternalSegCol = getIntFromTableItem(tableDb2.getItem(1), 1, 0);
          rightSide.setControlProblem(tableDb2.getParent(), tableDb2, bFormatError, currEnv.Lang.GetText("Invalid format for the Page Set Identifier."), itemLobPsId);
          // Save also requires the list to parse, so an unparsable entry can never be saved even
          // when it differs from the original.
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField) && !bFormatError);
        }
      }
    };
    rightSide.addModifyListeners(tableDb2, saveTestListener);
  }

  private void createInputFieldSectionMssql(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    final Composite compositeMssql = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableMssql = rightSide.MakeTable(compositeMssql, 67600, new String[] { "", "" }, 3, "TABLE_MSSQL");
    tableMssql.setLinesVisible(true);
    tableMssql.setHeaderVisible(false);
    TableItem itemInternalSeqNr = rightSide.MakeTableItem(tableMssql, SWT.NULL, new String[] { currEnv.Lang.GetText("Internal seq."), Integer.toString(ThisInputField.m_nDBInternalSegCol), "" });
    itemInternalSeqNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableMssql, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeMssql, -1, currEnv.Lang.GetText("Database MS-SQL-Server"), null, "EXPANDITEM_MSSQL", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_MSSQL"));
    // Make the tables cell editable
    rightSide.addNumericTableEditor(tableMssql, 0, 1);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputField.m_nDBInternalSegCol = getIntFromTableItem(tableMssql.getItem(0), 1, 0);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
        }
      }
    };
    rightSide.addModifyListeners(tableMssql, saveTestListener);
  }

  private void createInputFieldSectionSubtable(Composite dialog, RepoInputField ThisInputField, RepoInputField OriginalInputField) {
    Composite compositeSubtable = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableSubtable = rightSide.MakeTable(compositeSubtable, 67600, new String[] { "", "", "" }, 3, "TABLE_SUBTABLE");
    tableSubtable.setLinesVisible(true);
    tableSubtable.setHeaderVisible(false);
    final TableItem itemSubtable = rightSide.MakeTableItem(tableSubtable, SWT.NULL, new String[] { currEnv.Lang.GetText("Name"), ThisInputField.m_szWithInTable, "" });
    itemSubtable.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    // Three columns: label, value, and the icon column that opens the subtable.
    rightSide.sizeTable(tableSubtable, dbColumnSizes3Cols);
    itemSubtable.setImage(2, editImage);
    rightSide.setExpandItem(compositeSubtable, -1, currEnv.Lang.GetText("Subtable"), null, "EXPANDITEM_SUBTABLE", GetExpandItemStatus("INPUTFIELD", "EXPANDITEM_SUBTABLE"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableSubtable, 0, 1);
    // The edit icon is shown only when a subtable name is set. The Modify listener repeats this
    // rule so the icon follows the typed name.
    if (ThisInputField.m_szWithInTable.length() == 0)
      itemSubtable.setImage(2, null);
    else
      itemSubtable.setImage(2, editImage);
    // Clicking the icon column opens the named subtable's own edit dialog. An empty name does
    // nothing.
    rightSide.addTableClickEvent(tableSubtable, 2, new Listener() {
      public void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        String szSubtable = item.getText(1);
        if (!szSubtable.isEmpty()) {
          ArrayList<RepoInputFieldTable> FieldTables = RepoInputFieldTable.get(ThisInputField.m_szGroupId, ThisInputField.m_szSourceType, ThisInputField.m_szSourceName, 0, szSubtable, ThisInputField.m_szValidFrom, ThisInputField.m_szValidUntil);
          // Exactly one matching subtable must exist within this field's group, source and
          // validity range. No match, several matches or null all show the message instead.
          if (FieldTables != null && FieldTables.size() == 1) {
            RepoInputFieldTable FieldTable = FieldTables.get(0);
            FieldTable.showDialogEdit(ThisInputField.m_nFieldSequence);
          }
          else {
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_INFORMATION);
            String szMsg = currEnv.Lang.GetText("Subtable %s does not exist. Please specify an existing subtable.", szSubtable);
            messageBox.setText(Dashboard.ProductName);
            messageBox.setMessage(szMsg);
            messageBox.open();
            tableSubtable.setFocus();
          }
        }
      }
    });

    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisInputField.m_szWithInTable = tableSubtable.getItem(0).getText(1);
          if (ThisInputField.m_szWithInTable.length() == 0)
            itemSubtable.setImage(2, null);
          else
            itemSubtable.setImage(2, editImage);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisInputField.equals(OriginalInputField));
        }
      }
    };
    rightSide.addModifyListeners(tableSubtable, saveTestListener);
  }

  /**
   * Shows the output field dialog and returns true when the field was changed. The clone is the
   * baseline for both the Save button and the return value.
   */
  public boolean showOutputFieldDialog() {
    RepoOutputField ThisOutputField = (RepoOutputField) ThisRepoObject;
    RepoOutputField OriginalOutputField = ThisOutputField.clone();
    rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Editing the properties of the output field"), 0x1000000, 3);
    rightSide.MakeLine(dialog, 3);

    // OutputTargetType must be set in Props beforehand. If it is missing, getProperty returns null
    // and the equals calls below throw.
    String szOutputTargetType = Props.getProperty("OutputTargetType");

    createOutputFieldSectionIdentify(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionGeneral(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionRedefines(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionProperties(dialog, ThisOutputField, OriginalOutputField);
    createOutputFieldSectionDefaults(dialog, ThisOutputField, OriginalOutputField);
    // ADABAS targets get an extra section in addition to the common ones.
    if (szOutputTargetType.equals("ADABAS"))
      createOutputFieldSectionAdabas(dialog, ThisOutputField, OriginalOutputField);
    // IDMS targets get the 'to IDMS' section. All other targets get 'from IDMS' only when
    // replication linkages point to this field.
    if (szOutputTargetType.equals("IDMS"))
      createOutputFieldSectionToIdms(dialog, ThisOutputField, OriginalOutputField);
    else {
      // Add the 'from IDMS' replications section only if there are linkages
      ArrayList<RepoReplicationLinkage> RepoReplicationLinkages = RepoReplicationLinkage.get(ThisOutputField.m_szGroupId, "IDMS", "", ThisOutputField.m_szOutputTargetName, ThisOutputField.m_szOutputTableName, "", ThisOutputField.m_szOutputFieldName, "", ThisOutputField.m_szValidFrom);
      if (RepoReplicationLinkages != null && RepoReplicationLinkages.size() > 0)
        createOutputFieldSectionFromIdms(dialog, ThisOutputField, OriginalOutputField);
    }
    // The subtable section appears only for fields that lie within a table.
    if (ThisOutputField.m_szWithInTable.length() != 0)
      createOutputFieldSectionSubtable(dialog, ThisOutputField, OriginalOutputField);
    createDialogBottom(dialog, ThisOutputField, OriginalOutputField, "OUTPUTFIELD");
    rightSide.showDialog(dialog, true, 0, 600);
    return !ThisOutputField.equals(OriginalOutputField);
  }

  private void createOutputFieldSectionIdentify(Composite dialog, RepoOutputField ThisOutputField, RepoOutputField OriginalOutputField) {
    Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[] { "", "" }, 3, "TABLE_IDENTIFY");
    tableIdentify.setLinesVisible(true);
    tableIdentify.setHeaderVisible(false);

    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output target"), ThisOutputField.m_szOutputTargetName, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Output table"), ThisOutputField.m_szOutputTableName, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Field sequence number"), Integer.toString(ThisOutputField.m_nOutputFieldSeq), "" });
    final TableItem itemName = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Field name"), ThisOutputField.m_szOutputFieldName, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid From"), ThisOutputField.m_szValidFrom, "" });
    rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] { currEnv.Lang.GetText("Valid Until"), ThisOutputField.m_szValidUntil, "" });
    rightSide.sizeTable(tableIdentify, new double[] { 0.250, 0.750 });
    itemName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    // Make the tables cell editable
    rightSide.addTableEditor(tableIdentify, 3, 1);
    // Mark missing fields that should come from user input, e.g. during the creation of the object 
    if (bCreateNew)
      rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisOutputField.m_szOutputFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), itemName);

    rightSide.setExpandItem(compositeIdentify, -1, currEnv.Lang.GetText("Object Identification"), null, "EXPANDITEM_IDENTIFY", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_IDENTIFY"));

    // Read target type
    String szOutputTargetType = "";
    ArrayList<RepoOutputTarget> Targets = RepoOutputTarget.get(ThisOutputField.m_szGroupId, ThisOutputField.m_szOutputTargetName, ThisOutputField.m_szValidFrom);
    if (Targets != null) {
      if (Targets.size() == 1) {
        RepoOutputTarget Target = Targets.get(0);
        szOutputTargetType = Target.m_szTargetType;
      }
      Targets.clear();
    }

    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          // Row 3 must stay the field name row, because both the editor and this read use that
          // index.
          ThisOutputField.m_szOutputFieldName = tableIdentify.getItem(3).getText(1);
          // The condition passed below is always true in this branch. The else branch clears the
          // marker once a name is typed.
          if (ThisOutputField.m_szOutputFieldName.length() == 0)
            rightSide.setControlProblem(tableIdentify.getParent(), tableIdentify, ThisOutputField.m_szOutputFieldName.length() == 0, currEnv.Lang.GetText("Please specify a name for the field."), tableIdentify.getItem(3));
          else
            rightSide.resetControlProblem(tableIdentify.getParent(), tableIdentify);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
        }
      }
    };
    rightSide.addModifyListeners(tableIdentify, saveTestListener);
  }

  private void createOutputFieldSectionGeneral(Composite dialog, RepoOutputField ThisOutputField, RepoOutputField OriginalOutputField) {
    Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
    final Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[] { "", "" }, 3, "TABLE_GENERAL");
    tableGeneral.setLinesVisible(true);
    tableGeneral.setHeaderVisible(false);

    TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NULL, new String[] { currEnv.Lang.GetText("Description"), ThisOutputField.m_szDescription, "" });
    TableItem itemSupp = rightSide.MakeTableItem(tableGeneral, SWT.NULL, new String[] { currEnv.Lang.GetText("Suppression"), "", "" });
    itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemSupp.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);
    rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General"), null, "EXPANDITEM_GENERAL", GetExpandItemStatus("OUTPUTFIELD", "EXPANDITEM_GENERAL"));
    // Make the tables cell editable
    rightSide.addTableEditor(tableGeneral, 0, 1);
    // Display suppression as a picklist
    rightSide.addTableCombo(tableGeneral, itemSupp, 1, SWT.READ_ONLY, new String[] { currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No") }, (ThisOutputField.m_szExcludeFromSupTest.charAt(0) == 'N') ? 1 : 0);
    // Test modified values against originally read values
    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          ThisOutputField.m_szDescription = tableGeneral.getItem(0).getText(1);
          // Stores whatever text the picklist puts into column 1, which is the displayed Yes/No
          // text.
          ThisOutputField.m_szExcludeFromSupTest = tableGeneral.getItem(1).getText(1);
          rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), !ThisOutputField.equals(OriginalOutputField));
        }
      }
    };
    rightSide.addModifyListeners(tableGeneral, saveTestListener);
  }

}
