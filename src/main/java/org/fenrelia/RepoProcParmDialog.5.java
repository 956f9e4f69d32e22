package org.fenrelia;

import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/*
 * Table-filling routines for the replication processing parameter dialog. They build
 * the editable rows for numeric, character-string and logic function settings and
 * wire up their click and modify handling.
 */
public class RepoProcParmDialog {

  // Environment and dialog
  private Environment currEnv = Dashboard.getEnvironment();
  /**
   * Field initializers run in declaration order, so currEnv must stay above rightSide, and
   * rightSide above dialog. The sub dialog is created when this object is constructed.
   */
  final RightSide rightSide = currEnv.mainRightSide;
  final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);
  final String szMainFontName = currEnv.fontName;

  // IN parms
  final Object ThisRepoObject;
  /**
   * 1-based index into szSettingParm, so it must be 1 to 4; every fill routine reads
   * szSettingParm[nSetting-1].
   */
  final int nSetting;

  // Properties and commands
  Properties Props = new Properties();

  // Storage for the setting parms
  String[] szSettingParm = new String[4];


  /**
   * Builds the operand rows for functions 7, 8, 9, 10 and 35 as two rows, and function 11 as a
   * single row. Any other value still gets two rows but with empty labels.
   */
  void fillDataTable_NumericFunctions(int nFunction) {

    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    String szData1 = "";
    String szData2 = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szData1 = szData.substring(0, nIndex);
      szData2 = szData.substring(nIndex+1);
      // A second ';' means more than two parts, so the second value is dropped and falls back to
      // the default below.
      if (szData2.contains(";")) szData2 = "";
    } else {
      szData1 = szData;
    }
    // Only setting 1 of a linkage whose input field is "*NOSOURCE*" gets literal defaults.
    // Everywhere else empty parts default to "=".
    boolean bOutOfTheBlueLinkage = (nSetting == 1) &&
                                   (ThisRepoObject instanceof RepoReplicationLinkage) &&
                                   ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    // Example: "" gives "1" and "2" for such a linkage and "=" and "=" otherwise, while "5" gives
    // "5" and "=".
    if (szData1.length() == 0) szData1 = bOutOfTheBlueLinkage ? "1" : "=";
    if (szData2.length() == 0) szData2 = bOutOfTheBlueLinkage ? "2" : "=";
    
    // Build and initialize the data table
    tableData.removeAll();
    TableItem itemCalc = null;
    TableItem itemPart1;
    TableItem itemPart2;
    String szPart1 = "";
    String szPart2 = "";
    switch (nFunction) {
    case 7 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Augend", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Addend", new Object[0]);
      break;
    case 8 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Minuend", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Subtrahend", new Object[0]);
      break;
    case 9 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Factor", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Factor", new Object[0]);
      break;
    case 10 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Dividend", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Divisor", new Object[0]);
      break;
    case 35 :
      szPart1 = Dashboard.getEnvironment().Lang.GetText("Expression for translation", new Object[0]);
      szPart2 = Dashboard.getEnvironment().Lang.GetText("Expression of codetable", new Object[0]);
      break;
    }
    // Function 11 shows the whole unsplit setting in one row, so the save listener below stores it
    // back unchanged.
    if (nFunction == 11) {
      itemCalc = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Complex calculation", new Object[0]),
                                                                            szData,
                                                                            ""});
      itemCalc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
        public void handleEvent(Event event) {
          TableItem item = (TableItem)event.item;
          Dashboard.WriteTrace(item.getText(0) + " pressed");
          // The complex calculation dialog gets the field list together with the current
          // expression.
          String[] szFieldList = getFieldList();
          item.setText(1, showComplexCalculationDialog(szFieldList, item.getText(1)));
          // notifyListeners on a disposed widget throws an SWTException, so the check comes first.
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      });
    } else {
      itemPart1 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart1,
                                                                             szData1,
                                                                             ""});
      itemPart2 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart2,
                                                                             szData2,
                                                                             ""});
      itemPart1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      itemPart2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
      rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
        public void handleEvent(Event event) {
          TableItem item = (TableItem)event.item;
          Dashboard.WriteTrace(item.getText(0) + " pressed");
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      });
    }

    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_NumericFunctions: saveTestListener (Mofify)");
          String szParm = "";
          int nItems = tableData.getItemCount();
          TableItem itemValue = null;
          // One row is saved as its value alone. Otherwise the first two rows are joined as
          // "value1;value2", e.g. "A;B".
          if (nItems == 1) {
            itemValue = tableData.getItem(0);
            if (itemValue != null && !itemValue.isDisposed()) {
              szParm = itemValue.getText(1);
            }
          } else {
            itemValue = tableData.getItem(0);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = itemValue.getText(1); }
            itemValue = tableData.getItem(1);
            if (itemValue != null && !itemValue.isDisposed()) { szParm= szParm + ";" + itemValue.getText(1); }
          }
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      // -1 is SWT.DEFAULT for both hints, giving the preferred height. The table must be packed
      // first so the height covers the new rows.
      expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      // Fires the save listener once, so SettingParm and the Save button reflect the loaded and
      // defaulted values even if the user edits nothing.
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  
  /**
   * Edits "expression;delimiter;position" for the split function.
   */
  void fillDataTable_CharacterStrings_Split() {

    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    String szData1 = "";
    String szData2 = "";
    String szData3 = "";
    // Splits on the first two ';' only, so the third part keeps any further ';'. "x;,;2" gives
    // expression x, delimiter "," and position 2.
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szData1 = szData.substring(0, nIndex);
      szData = szData.substring(nIndex+1);
      nIndex = findPosInString(szData, ';');
      if (nIndex != -1) {
        szData2 = szData.substring(0, nIndex);
        szData3 = szData.substring(nIndex+1);
      } else {
        szData2 = szData;
      }
    } else {
      szData1 = szData;
    }
    boolean bOutOfTheBlueLinkage = (nSetting == 1) &&
                                   (ThisRepoObject instanceof RepoReplicationLinkage) &&
                                   ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    // '"' + "a" + '"' concatenates to a String, so the default is the quoted literal "a" including
    // its quote marks.
    if (szData1.length() == 0) szData1 = bOutOfTheBlueLinkage ? '"'+"a"+'"' : "=";
    if (szData2.length() == 0) szData2 = bOutOfTheBlueLinkage ? ";" : "=";
    // The position always defaults to "1", regardless of the linkage.
    if (szData3.length() == 0) szData3 = "1";
    
    // Build and initialize the data table
    tableData.removeAll();
    TableItem itemPart1;
    TableItem itemPart2;
    TableItem itemPart3;
    String szPart1 = "";
    String szPart2 = "";
    String szPart3 = "";
    szPart1 = Dashboard.getEnvironment().Lang.GetText("Expression to split", new Object[0]);
    szPart2 = Dashboard.getEnvironment().Lang.GetText("Delimiter", new Object[0]);
    szPart3 = Dashboard.getEnvironment().Lang.GetText("Position", new Object[0]);
    itemPart1 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart1,
                                                                           szData1,
                                                                           ""});
    itemPart2 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart2,
                                                                           szData2,
                                                                           ""});
    itemPart3 = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ szPart3,
                                                                           szData3,
                                                                           ""});
    itemPart1.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPart2.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPart3.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
      public void handleEvent(Event event) {
        TableItem item = (TableItem)event.item;
        // Only expression and delimiter open the parameter dialog. The position row is edited
        // through the numeric editor added below.
        if (item == itemPart1 || item == itemPart2) {
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      }
    });
    rightSide.addNumericTableEditor(tableData, 2, 1);

    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_Split: saveTestListener (Mofify)");
          String szParm = "";
          int nItems = tableData.getItemCount();
          TableItem itemValue = null;
          // Requires exactly three rows; with any other count SettingParm is saved as an empty
          // string.
          if (nItems == 3) {
            itemValue = tableData.getItem(0);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = itemValue.getText(1); }
            itemValue = tableData.getItem(1);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = szParm + ";" + itemValue.getText(1); }
            itemValue = tableData.getItem(2);
            if (itemValue != null && !itemValue.isDisposed()) { szParm = szParm + ";" + itemValue.getText(1); }
          }
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  
  /**
   * Edits "string;position". Neither part gets a default when empty, and the Save button stays
   * disabled until the position is valid.
   */
  void fillDataTable_LogicFunctions_IsBitSet() {
    
    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
    
    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    String szString = "";
    String szPosition = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szString = szData.substring(0, nIndex);
      szPosition = szData.substring(nIndex+1);
    } else {
      szString = szData;
    }

    // Build and initialize the data table
    tableData.removeAll();
    final TableItem itemString = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Character string", new Object[0]),
                                                                                            szString,
                                                                                            ""});
    final TableItem itemPosition = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Position", new Object[0]),
                                                                                              szPosition,
                                                                                              ""});
    itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPosition.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
      public void handleEvent(Event event) {
        TableItem item = (TableItem)event.item;
        Dashboard.WriteTrace(item.getText(0) + " pressed");
        // Only the string row opens the parameter dialog; the position row uses the numeric
        // editor.
        if (item == itemString) {
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      }
    });
    rightSide.addNumericTableEditor(tableData, 1, 1);
    
    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_LogicFunctions_IsBitSet: saveTestListener (Mofify)");
          // Reads the two captured rows directly, so the result does not depend on the row count
          // or order.
          String szParm = itemString.getText(1);
          String szPosition = itemPosition.getText(1);
          szParm = szParm + ";" + szPosition;
          // An empty position leaves lPosition at 0, and a non-numeric one throws. Both fail the 1
          // to 64 range check just like out-of-range numbers, e.g. "0" or "65".
          boolean bValidPosition = true;
          long lPosition = 0;
          try {
            if (szPosition.length() > 0) {
              lPosition = Long.parseLong(szPosition);
            }
          } catch (Exception ex) { bValidPosition = false; }
          if (lPosition < 1 || lPosition > 64) { bValidPosition = false; }
          if (!bValidPosition) {
            rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("Invalid position (valid values are 1 - 64)", new Object[0]));
          } else {
            rightSide.resetControlProblem(dialog, tableData);
          }
          // The string is stored even when the position is invalid. Only the Save button is held
          // back.
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded() && bValidPosition;
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }


  /**
   * Edits "source;position;overlay;length", where the length is optional when the parameter is
   * saved.
   */
  void fillDataTable_LogicFunctions_UseOverlay() {
    
    // Lookup Controls
    final Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");
    
    // Prepare Data
    String szData = szSettingParm[nSetting-1];
    // Parts are consumed left to right, one per ';'. With "s;2;o;4" the rows are s, 2, o and 4.
    // With "s;2;o" the length is empty and gets the placeholder below.
    String szSource = "";
    String szPosition = "";
    String szOverlay = "";
    String szLength = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szSource = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }
    nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szPosition = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }
    nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szOverlay = szData.substring(0, nIndex);
      szLength = szData.substring(nIndex + 1);
    } else {
      szOverlay = szData;
    }
    boolean bOutOfTheBlueLinkage = (nSetting == 1) &&
                                   (ThisRepoObject instanceof RepoReplicationLinkage) &&
                                   ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    if (szSource.length() == 0) szSource = bOutOfTheBlueLinkage ? '"'+"a"+'"' : "=";
    if (szPosition.length() == 0) szPosition = "1";
    if (szOverlay.length() == 0) szOverlay = bOutOfTheBlueLinkage ? '"'+"b"+'"' : "=";
    // An empty, zero or non-numeric length is shown as the localized "<Overlay length>"
    // placeholder text instead of a number.
    try {
      if (szLength.length() == 0 || Integer.parseInt(szLength) == 0) {
        szLength = Dashboard.getEnvironment().Lang.GetText("<Overlay length>", new Object[0]);
      }
    } catch (NumberFormatException ex) {
      szLength = Dashboard.getEnvironment().Lang.GetText("<Overlay length>", new Object[0]);
    }
    
    // Build and initialize the data table
    tableData.removeAll();
    final TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Source", new Object[0]),
                                                                                            szSource,
                                                                                            ""});
    final TableItem itemPosition = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Position", new Object[0]),
                                                                                              szPosition,
                                                                                              ""});
    final TableItem itemOverlay = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Overlay", new Object[0]),
                                                                                              szOverlay,
                                                                                              ""});
    final TableItem itemLength = rightSide.MakeTableItem(tableData, SWT.NONE, new String[]{ Dashboard.getEnvironment().Lang.GetText("Length", new Object[0]),
                                                                                            szLength,
                                                                                            ""});
    itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPosition.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemOverlay.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() { @Override
      public void handleEvent(Event event) {
        TableItem item = (TableItem)event.item;
        Dashboard.WriteTrace(item.getText(0) + " pressed");
        // Source and overlay open the parameter dialog. Position gets the numeric editor and
        // length the plain editor below.
        if (item == itemSource || item == itemOverlay) {
          item.setText(1, showParameterDialog(item.getText(1)));
          if (!tableData.isDisposed()) {
            tableData.notifyListeners(SWT.Modify, null);
          }
        }
      }
    });
    rightSide.addNumericTableEditor(tableData, 1, 1);
    rightSide.addTableEditor(tableData, 3, 1);
    
    final Listener saveTestListener = new Listener() { @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_LogicFunctions_UseOverlay: saveTestListener (Mofify)");
          String szParm = itemSource.getText(1);
          szParm = szParm + ";" + itemPosition.getText(1);
          szParm = szParm + ";" + itemOverlay.getText(1);
          // The length is appended only when it is neither empty nor the placeholder. "s;2;o" plus
          // the placeholder saves as "s;2;o", and a length of 4 saves as "s;2;o;4".
          String szLength = itemLength.getText(1);
          if (szLength.length() != 0 &&
              !szLength.equals(Dashboard.getEnvironment().Lang.GetText("<Overlay length>", new Object[0]))) {
            szParm = szParm + ";" + szLength;
          }
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");
          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    // Pack the table and set the expand item's height
    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y);
    }
    
    // trigger the modify action
    if (!tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

}
