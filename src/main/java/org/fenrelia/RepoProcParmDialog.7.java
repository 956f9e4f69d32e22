package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the parameter table for one processing setting of a replication object. It keeps the
 * composed parameter string in Props under "SettingParm" and enables the save button through
 * getSaveNeeded.
 */
public class RepoProcParmDialog {
  private Environment currEnv = Dashboard.getEnvironment();
  final RightSide rightSide = currEnv.mainRightSide;
  final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);
  final String szMainFontName = currEnv.fontName;
  final Object ThisRepoObject;
  final int nSetting;
  final Image editImage = RightSide.getImage("edit_16x16.png", 16);

  Properties Props = new Properties();

  /**
   * Holds up to four setting parameters. nSetting is 1-based, so readers use
   * szSettingParm[nSetting-1] and nSetting must be 1 to 4.
   */
  String szSettingParm[] = new String[4];

  // "CharacterStrings - Concat"
  void fillDataTable_CharacterStrings_Concat() {
    // Shows the whole parameter as one "Result" row, and the row text is stored unchanged as the
    // parameter.
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    String szData = szSettingParm[nSetting-1];
    String szResult = szData;
    tableData.removeAll();

    final TableItem itemResult = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Result"), szResult, "" });
    itemResult.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemResult) {
             item.setText(1, showStringConcatenationDialog(item.getText(1)));
             // The disposal check keeps the Modify notification off a table that is already gone
             // when the dialog returns.
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_Concat: saveTestListener (Mofify)");

          String szParm = itemResult.getText(1);
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();

          // An empty result never enables saving, even when getSaveNeeded reports a change.
          if (itemResult.getText(1).length() == 0)
            bSaveNeeded = false;

          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      // Resizes the expand item to the freshly filled table so all rows stay visible.
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    // Fires Modify once after building so Props and the save button reflect the loaded value
    // before any edit.
    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  // "CharacterStrings - RemoveBlanks"
  void fillDataTable_CharacterStrings_RemoveBlanks() {
    // Parameter format is expression;position, e.g. "x";"R" gives expression "x" and the Trailing
    // choice.
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    String szData = szSettingParm[nSetting-1];
    String szString = "";
    String szPos = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szString = szData.substring(0, nIndex);
      szPos = szData.substring(nIndex + 1);
    } else {
      szString = szData;
      // Without a ';' the whole value is the expression and the position defaults to Leading.
      szPos = "\"L\"";
    }

    // Only setting 1 of a linkage whose input field is "*NOSOURCE*" gets the quoted literal "a" as
    // default expression instead of "=".
    boolean bOutOfTheBlueLinkage = (nSetting == 1) && (ThisRepoObject instanceof RepoReplicationLinkage) && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    if (szString.length() == 0)
      szString = bOutOfTheBlueLinkage ? "\"a\"" : "=";

    tableData.removeAll();

    final TableItem itemString = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Expression"), szString, "" });
    final TableItem itemPos    = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Blanks to remove"), "", "" });
    itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemString) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    String[] szPosList = new String[3];
    szPosList[0] = Dashboard.getEnvironment().Lang.GetText("Leading");
    szPosList[1] = Dashboard.getEnvironment().Lang.GetText("Trailing");
    szPosList[2] = Dashboard.getEnvironment().Lang.GetText("Both");

    int nSelect = 0;
    // Any R in the stored position selects Trailing, otherwise any B selects Both, otherwise
    // Leading.
    if (szPos.indexOf("R") != -1) nSelect = 1;
    else if (szPos.indexOf("B") != -1) nSelect = 2;

    final CCombo comboPos = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemPos, 1, SWT.READ_ONLY, szPosList, nSelect);

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_RemoveBlanks: saveTestListener (Mofify)");

          String szParm = itemString.getText(1);
          String szPos = comboPos.getText();
          // The combo text is translated, so it is matched against the same Lang.GetText labels
          // that filled the list and mapped back to a quoted letter. A text matching none of them
          // is saved as the display text itself.
          if (szPos.equals(Dashboard.getEnvironment().Lang.GetText("Leading"))) szPos = "\"L\"";
          else if (szPos.equals(Dashboard.getEnvironment().Lang.GetText("Trailing"))) szPos = "\"R\"";
          else if (szPos.equals(Dashboard.getEnvironment().Lang.GetText("Both"))) szPos = "\"B\"";
          szParm += ";" + szPos;

          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    // Fires Modify once after building so Props and the save button reflect the loaded value
    // before any edit.
    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  // "CharacterStrings - DecodeReplace / CharacterStrings - Replace"
  void fillDataTable_CharacterStrings_DecodeReplace(final int nAdditionalDataDialogIndex) {
    // Parameter format is source;from;to;from;to... and, for index 22, a final ;standard value.
    // For example, "=;a;1;b;2;x" with index 22 gives source =, list a;1;b;2 and standard value x.
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    String szData = szSettingParm[nSetting-1];
    String szSource = "";
    String szDefault = "";
    String szList = "";
    String szListDesc = Dashboard.getEnvironment().Lang.GetText("List of replacements");

    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szSource = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }

    // index 22: list of decodes with a standard value at the end
    if (nAdditionalDataDialogIndex == 22) {
      // The last ';' separates the standard value, so it must stay the final field. An empty
      // standard value falls back to "=".
      nIndex = findLastPosInString(szData, ';');
      if (nIndex != -1) {
        szDefault = szData.substring(nIndex + 1);
        szData = szData.substring(0, nIndex);
        if (szDefault.length() == 0)
          szDefault = "=";
      }

      szListDesc = Dashboard.getEnvironment().Lang.GetText("List of decodes");
    }

    boolean bOutOfTheBlueLinkage = (nSetting == 1) && (ThisRepoObject instanceof RepoReplicationLinkage) && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    if (szSource.length() == 0)
      szSource = bOutOfTheBlueLinkage ? "\"a\"" : "=";
    if (szDefault.length() == 0)
      szDefault = bOutOfTheBlueLinkage ? "\"b\"" : "=";

    // create a "descriptive" list of all entries
    // szList = original list, szTemp = traveler string, szListDisp = result string for display
    szList = szData;
    // Builds the display text from pairs, so a;1;b;2 becomes "a -> 1 | b -> 2". A trailing entry
    // without a ';' after it is left out of the display.
    String szListDisp = "";
    String szTemp = szList;
    while(szTemp.length() > 0) {
      String szFrom, szTo;
      nIndex = findPosInString(szTemp, ';');
      if (nIndex == -1)
        break;
      szFrom = szTemp.substring(0, nIndex);
      szTo = szTemp.substring(nIndex + 1);

      nIndex = findPosInString(szTo, ';');
      if (nIndex != -1) {
        szTemp = szTo.substring(nIndex + 1);
        szTo = szTo.substring(0, nIndex);
      } else
        szTemp = "";

      if (szListDisp.length() > 0)
        szListDisp += " | ";
      szListDisp += szFrom + " -> " + szTo;
    }

    tableData.removeAll();

    final TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Source"), szSource, "" });
    final TableItem itemList   = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { szListDesc, szListDisp, "" });
    itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemList.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

    TableItem itemTemp = null;
    if (nAdditionalDataDialogIndex == 22) {
      itemTemp = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Standard value"), szDefault, "" });
      itemTemp.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    }
    final TableItem itemDefault = itemTemp;

    // The raw list lives in the item data and the cell only shows the readable form. Saving reads
    // the data, so both must be updated together.
    itemList.setData(szList);

    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemSource) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           } else if (item == itemList) {
             String szNewList = showListOfDecodesReplacementsDialog((String)item.getData(), nAdditionalDataDialogIndex);
             String szListDisp = "";
             String szTemp = szNewList;
             // Same pair formatting as when loading; the two loops must stay in step so an edited
             // list displays like a freshly loaded one.
             while(szTemp.length() > 0) {
               String szFrom, szTo;
               int nIndex = findPosInString(szTemp, ';');
               if (nIndex == -1)
                 break;
               szFrom = szTemp.substring(0, nIndex);
               szTo = szTemp.substring(nIndex + 1);

               nIndex = findPosInString(szTo, ';');
               if (nIndex != -1) {
                 szTemp = szTo.substring(nIndex + 1);
                 szTo = szTo.substring(0, nIndex);
               } else
                 szTemp = "";

               if (szListDisp.length() > 0)
                 szListDisp += " | ";
               szListDisp += szFrom + " -> " + szTo;
             }

             item.setText(1, szListDisp);
             item.setData(szNewList);
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           } else if ((itemDefault != null) && (item == itemDefault)) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_DecodeReplace: saveTestListener (Mofify)");

          String szParm = itemSource.getText(1);
          szParm += ";" + (String)itemList.getData();
          // itemDefault exists only for index 22, so only that variant appends a standard value.
          if (itemDefault != null)
            szParm += ";" + itemDefault.getText(1);
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    // Fires Modify once after building so Props and the save button reflect the loaded value
    // before any edit.
    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

  // "CharacterStrings - ReplaceRegularExp"
  void fillDataTable_CharacterStrings_ReplaceRegularExp() {
    Table tableData = (Table)rightSide.getControl(dialog, "TABLE_DATA");

    // Parameter format is source;"pattern";"target", e.g. =;"a(b)";"$1" shows pattern a(b) and
    // target $1.
    String szData = szSettingParm[nSetting-1];
    String szSource = "";
    String szPattern = "";
    String szTarget = "";
    int nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szSource = szData.substring(0, nIndex);
      szData = szData.substring(nIndex + 1);
    }

    nIndex = findPosInString(szData, ';');
    if (nIndex != -1) {
      szPattern = szData.substring(0, nIndex);
      szTarget = szData.substring(nIndex + 1);
    } else {
      szPattern = szData;
      szTarget = "";
    }

    boolean bOutOfTheBlueLinkage = (nSetting == 1) && (ThisRepoObject instanceof RepoReplicationLinkage) && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
    if (szSource.length() == 0)
      szSource = bOutOfTheBlueLinkage ? "\"a\"" : "=";
    // Strips at most one leading and one trailing quote for display, and the save listener adds
    // them back. The length check keeps a lone quote from being cut twice.
    if (szPattern.indexOf("\"") == 0)
      szPattern = szPattern.substring(1);
    if ((szPattern.length() > 0) && (szPattern.lastIndexOf("\"") == (szPattern.length() - 1)))
      szPattern = szPattern.substring(0, szPattern.length() - 1);
    if (szTarget.indexOf("\"") == 0)
      szTarget = szTarget.substring(1);
    if ((szTarget.length() > 0) && (szTarget.lastIndexOf("\"") == (szTarget.length() - 1)))
      szTarget = szTarget.substring(0, szTarget.length() - 1);

    tableData.removeAll();

    final TableItem itemSource = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Source"), szSource, "" });
    final TableItem itemPattern = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Replacement pattern"), szPattern, "" });
    final TableItem itemTarget = rightSide.MakeTableItem(tableData, SWT.NULL, new String[] { Dashboard.getEnvironment().Lang.GetText("Replacement target"), szTarget, "" });
    itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemPattern.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
    itemTarget.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

    // add image and tooltip
    itemPattern.setImage(2, editImage);
    itemTarget.setImage(2, RightSide.getImage("idea_20x20.png",  16));
    rightSide.addTableItemToolTip(dialog, tableData, itemTarget, 2, Dashboard.getEnvironment().Lang.GetText("The pattern specified with parenthesis are indicated at the target by $n. n represents the position of the expression."));

    rightSide.addTableClickEvent(tableData, 1, new Listener() {
      public void handleEvent(Event event) {
           TableItem item = (TableItem) event.item;
           Dashboard.WriteTrace(item.getText(0) + " pressed");

           if (item == itemSource) {
             item.setText(1, showParameterDialog(item.getText(1)));
             if (! tableData.isDisposed()) {
               tableData.notifyListeners(SWT.Modify, null);
             }
           }
      }
    });

    // Column 2 of the pattern row opens the regular expression dialog; column 2 of the target row
    // only carries the tooltip.
    rightSide.addTableClickEvent(tableData, 2, new Listener() {
      public void handleEvent(Event event) {
        TableItem item = (TableItem) event.item;
        Dashboard.WriteTrace(item.getText(0) + " pressed");

         if (item == itemPattern) {
           String szPattern = itemPattern.getText(1);
           CreateRegularExpressionDialog dlg = CreateRegularExpressionDialog.prepareDialog(szPattern);
           szPattern = dlg.showDialog();
           itemPattern.setText(1, szPattern);
           if (! tableData.isDisposed()) {
             tableData.notifyListeners(SWT.Modify, null);
           }
         }
      }
    });

    rightSide.addTableEditor(tableData, new int[] { 1, 2 }, 1);

    Listener saveTestListener = new Listener() {
      public void handleEvent(Event event) {
        if (event.type == SWT.Modify) {
          Dashboard.WriteTrace("fillDataTable_CharacterStrings_ReplaceRegularExp: saveTestListener (Mofify)");

          String szParm = itemSource.getText(1);
          // Pattern and target are saved quoted, matching the quote stripping done on load.
          szParm += ";\"" + itemPattern.getText(1) + "\"";
          szParm += ";\"" + itemTarget.getText(1) + "\"";
          Props.setProperty("SettingParm", szParm);
          Dashboard.WriteTrace(" ->" + szParm + "<-");

          boolean bSaveNeeded = getSaveNeeded();
          rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);
        }
      }
    };
    rightSide.addModifyListeners(tableData, saveTestListener);

    tableData.pack(true);
    tableData.layout(true);
    BOSExpandItem expItemData = (BOSExpandItem) rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
    if (expItemData != null) {
      expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
    }

    // fire modify event to update the parameter and the save button
    if (! tableData.isDisposed()) {
      tableData.notifyListeners(SWT.Modify, null);
    }
  }

}
