package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class RepoDialogs implements ClipboardOwner
{
   /**
    * Lets the user pick and order fields from szFieldList, starting from szFields, a
    * comma-separated selection. It returns the checked fields in the order shown, joined by
    * commas, or the translated "Result of calculation" text when the parameter 3 checkbox is set.
    * Checked items are kept as one block at the top of the tree.
    */
   static private String showFieldSelectionDialog(String szFieldList[], String szFields)
   {
      Environment currEnv = Dashboard.getEnvironment();
      RightSide rightSide = currEnv.mainRightSide;
      Composite dialogSave = currEnv.ActiveDialog;
      Composite dialog = rightSide.prepareSubDialog(2, true, false);
      // A final holder lets the anonymous listeners hand their results back to this method.
      final Properties reply = new Properties();
      String szResultOfCalculation = currEnv.Lang.GetText("Result of calculation");
      //Um die Werte über einen Modusdialog zu ermitteln, das Feld Fields
      //in den Properties setzen
      reply.setProperty("Fields", szFields);
      //Den Dialog aufbauen
      rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Maintenance of field information"), 2);
      rightSide.MakeLine(dialog, 2);

      //Es muss unterschieden werden, ob mit dem Ergebnis aus Parm3 gerechnet
      //werden soll.
      //In diesem Fall werden die Felder in der Liste deaktiviert!
      Button checkUseCalculationFromParm3 = rightSide.MakeCheck(dialog, currEnv.Lang.GetText("Result of calculation from parameter 3"), false, "CHECK_USE_CALC");

      rightSide.MakeFiller(dialog);

      final Tree tree = new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
      GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
      data.horizontalSpan = 1;
      data.heightHint = 300;
      tree.setLayoutData(data);
      Listener doPressed = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
               {
                  Widget wid = event.widget;
                  String szType = (String) wid.getData();
                  TreeItem[] items = tree.getSelection();
                  TreeItem selectedItem = null;
                  if (items != null && items.length > 0)
                  {
                     selectedItem = items[0];
                  }
                  if (selectedItem != null)
                  {
                     Event newEvent = new Event();
                     int nIndexSelectedItem = tree.indexOf(selectedItem);
                     if (szType.equals("UP"))
                     {
                        // Relies on the Up button being shown only when a checked item sits above.
                        // getItem with index -1 would throw. Only texts are swapped, which works
                        // because the check marks of both rows are equal.
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem - 1);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        tree.select(itemUpper);
                        tree.showItem(itemUpper);
                        newEvent.item = itemUpper;
                     }
                     else if (szType.equals("DOWN"))
                     {
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem + 1);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        tree.select(itemLower);
                        tree.showItem(itemLower);
                        newEvent.item = itemLower;
                     }
                     // SWT.NONE tells saveTestListener that this is a plain selection rather than
                     // a checkbox toggle, so it recomputes the arrow buttons instead of moving
                     // items.
                     newEvent.detail = SWT.NONE; //Kein Check
                     dialog.notifyListeners(SWT.Modify, newEvent);
                  }
                  break;
               }
            }
         }
      };
      Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
      CLabel buttonUp = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move up"), "arrow_up_16x16.png", 16, SWT.NONE, doPressed, null);
      CLabel buttonDown = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move down"), "arrow_down_16x16.png", 16, SWT.NONE, doPressed, null);
      buttonUp.setData("UP");
      buttonDown.setData("DOWN");
      buttons.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
      // Die Liste der bereits ausgewählten Felder aufbauen
      List<String> fieldList = Arrays.asList(szFields.split(Pattern.quote(",")));
      // An empty szFields splits into one empty entry, and empty entries are skipped.
      for (int nField = 0; nField < fieldList.size(); nField++)
      {
         String szField = fieldList.get(nField);
         if (szField.length() > 0)
         {
            // The "Result of calculation" entry is a marker, not a field, and gets no row.
            if (!szField.equals(szResultOfCalculation))
            {
               TreeItem tItem = new TreeItem(tree, 0);
               tItem.setText(szField);
               tItem.setChecked(true);
            }
         }
      }
      // Die noch nicht ausgewählten Felder ohne Markierung anhängen
      for (int i = 0; i < szFieldList.length; i++)
      {
         // Fields not yet selected are appended unchecked after the checked block. When szFields
         // is the marker, every field lands here.
         if (!fieldList.contains(szFieldList[i]))
         {
            TreeItem tItem = new TreeItem(tree, SWT.NONE);
            tItem.setText(szFieldList[i]);
         }
      }
      tree.setFocus();
      Listener exitListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
                  // Save needs no handling of its own, because "Fields" already holds the edited
                  // value.
                  if (event.widget.getData().equals("BUTTON_CANCEL"))
                  {
                     String szNewFields = reply.getProperty("Fields");
                     // Cancel with unsaved changes asks first. Yes keeps the edited value, No
                     // restores szFields, and Cancel returns before removeDialog so the dialog
                     // stays open.
                     if (!szFields.equals(szNewFields))
                     {
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
                        String szMsg = currEnv.Lang.GetText("The field information was changed. Do you want to save it before exiting?");
                        messageBox.setText(Dashboard.ProductName);
                        messageBox.setMessage(szMsg);
                        int rc = messageBox.open();

                        if (rc == SWT.CANCEL)
                        {
                           dialog.getShell().setFocus();
                           return;
                        }
                        if (rc == SWT.NO)
                        {
                           reply.setProperty("Fields", szFields);
                        }
                     }
                  }
                  rightSide.removeDialog(dialog, dialogSave);
                  break;
            }
         }
      };

      rightSide.MakeLine(dialog, 2);
      Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
      rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
      rightSide.MakeFiller(end);
      rightSide.MakeFiller(end);
      rightSide.MakePush(end, currEnv.Lang.GetText("Save"), exitListener, "BUTTON_SAVE");
      end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

      Listener saveTestListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.Selection:
               case SWT.Modify:
               {
                  String szFieldResult = "";
                  boolean bChecked = false;
                  if (checkUseCalculationFromParm3 != null)
                  {
                     bChecked = checkUseCalculationFromParm3.getSelection();
                  }
                  if (!bChecked)
                  {
                     tree.setEnabled(true);
                     TreeItem itemHit = (TreeItem) event.item;
                     // A Modify event without an item, such as the one sent at start-up, changes
                     // nothing while the tree is in use.
                     if (itemHit == null)
                     {
                        return;
                     }
                     int nItemIndex = tree.indexOf(itemHit);
                     int nDetail = event.detail;
                     if (nDetail != SWT.NONE)
                     {
                        // Es wurde der Checkbox gedrückt. Einen Eintrag auswählen und dann prüfen, ob
                        // damit Einträge nach vorne verschoben werden sollen.
                        if (itemHit.getChecked())
                        {
                           int nIndexFirstItemNotChecked = -1;
                           // The hit item is already checked, so the first unchecked entry, if
                           // any, lies strictly above it. -1 means every item above is checked and
                           // the item already ends the checked block.
                           for (int i = 0; i <= nItemIndex; i++)
                           {
                              TreeItem item = tree.getItem(i);
                              if (!item.getChecked())
                              {
                                 nIndexFirstItemNotChecked = i;
                                 break;
                              }
                           }
                           if ((nIndexFirstItemNotChecked != -1) && (nIndexFirstItemNotChecked < nItemIndex))
                           {
                              for (int i = nItemIndex; i > nIndexFirstItemNotChecked; i--)
                              {
                                 TreeItem itemUpper = tree.getItem(i - 1);
                                 TreeItem itemLower = tree.getItem(i);
                                 String szTextUpper = itemUpper.getText();
                                 String szTextLower = itemLower.getText();
                                 itemUpper.setText(szTextLower);
                                 itemLower.setText(szTextUpper);
                              }
                              // Only texts were moved, so check marks still belong to positions.
                              // Example: with A✓,B✓,C,D,E, checking E bubbles its text to index 2,
                              // giving A,B,E,C,D. The mark then moves from index 4 to index 2,
                              // giving A✓,B✓,E✓,C,D.
                              itemHit.setChecked(false);
                              tree.getItem(nIndexFirstItemNotChecked).setChecked(true);
                              tree.select(tree.getItem(nIndexFirstItemNotChecked));
                              // The newly checked item now ends the checked block, so only moving
                              // up is offered.
                              buttonUp.setEnabled(true);
                              buttonUp.setVisible(true);
                              buttonDown.setEnabled(false);
                              buttonDown.setVisible(false);
                           }
                           else if (nIndexFirstItemNotChecked == -1)
                           {
                              tree.select(itemHit);
                              buttonUp.setEnabled(true);
                              buttonUp.setVisible(true);
                              buttonDown.setEnabled(false);
                              buttonDown.setVisible(false);
                           }
                        }
                        else
                        {
                           // Unchecking moves the item down to just above the first unchecked
                           // entry below it. With no unchecked entry below, it goes to the last
                           // row. Example: unchecking A in A✓,B✓,C✓,D,E gives texts B,C,A,D,E and
                           // marks B✓,C✓,A,D,E.
                           int nIndexFirstItemNotChecked = -1;
                           for (int i = nItemIndex + 1; i < tree.getItemCount(); i++)
                           {
                              TreeItem item = tree.getItem(i);
                              if (!item.getChecked())
                              {
                                 nIndexFirstItemNotChecked = i;
                                 break;
                              }
                           }
                           if (nIndexFirstItemNotChecked == -1)
                           {
                              nIndexFirstItemNotChecked = tree.getItemCount();
                           }
                           if (nIndexFirstItemNotChecked > nItemIndex)
                           {
                              for (int i = nItemIndex; i < (nIndexFirstItemNotChecked - 1); i++)
                              {
                                 TreeItem itemUpper = tree.getItem(i);
                                 TreeItem itemLower = tree.getItem(i + 1);
                                 String szTextUpper = itemUpper.getText();
                                 String szTextLower = itemLower.getText();
                                 itemUpper.setText(szTextLower);
                                 itemLower.setText(szTextUpper);
                              }
                              // itemHit is the TreeItem at the original position, which now shows
                              // the text of the item below it, so it gets the mark. The moved text
                              // sits at nIndexFirstItemNotChecked - 1.
                              itemHit.setChecked(true);
                              tree.getItem(nIndexFirstItemNotChecked - 1).setChecked(false);
                              tree.select(tree.getItem(nIndexFirstItemNotChecked - 1));
                              // A freshly unchecked item sits among unchecked entries, which
                              // cannot be reordered, so both arrows are hidden.
                              buttonUp.setEnabled(false);
                              buttonUp.setVisible(false);
                              buttonDown.setEnabled(false);
                              buttonDown.setVisible(false);
                           }
                        }
                     }
                     else
                     {
                        // Es wurde kein Checkbox gedrückt, es wurde also nur ein Eintrag selektiert
                        // Es dürfen nur bei ausgewählten Einträgen die Button "Auf" bzw. "Ab"
                        // freigegeben werden.
                        boolean bEnableUp = itemHit.getChecked();
                        // Arrows are offered only for checked items. Down is also withheld when
                        // the next row is unchecked, so a field never moves out of the checked
                        // block.
                        boolean bEnableDown = itemHit.getChecked();
                        //Wenn der Eintrag nicht der unterste Eintrag ist, darf "Ab" nicht freigegeben werden,
                        //wenn der darunter stehende Eintrag nicht ausgewählt ist.
                        if (nItemIndex < (tree.getItemCount() - 1))
                        {
                           TreeItem nextItem = tree.getItem(tree.indexOf(itemHit) + 1);
                           if (!nextItem.getChecked())
                           {
                              bEnableDown = false;
                           }
                        }
                        // Beim obersten Eintrag darf "Auf", beim untersten Eintrag "Ab" nicht
                        // freigegeben werden.
                        if (itemHit.equals(tree.getItem(0)))
                        {
                           //Wir stehen auf dem obersten Eintrag
                           bEnableUp = false;
                        }
                        else if (itemHit.equals(tree.getItem(tree.getItemCount() - 1)))
                        {
                           //Wir stehen auf dem untersten Eintrag
                           bEnableDown = false;
                        }
                        buttonUp.setEnabled(bEnableUp);
                        buttonDown.setEnabled(bEnableDown);
                        buttonUp.setVisible(bEnableUp);
                        buttonDown.setVisible(bEnableDown);
                     }
                     for (int i = 0; i < tree.getItemCount(); i++)
                     {
                        TreeItem item = tree.getItem(i);
                        if (item.getChecked())
                        {
                           if (szFieldResult.length() > 0)
                           {
                              szFieldResult += ",";
                           }
                           szFieldResult += item.getText();
                        }
                     }
                  }
                  else
                  {
                     // With the checkbox set, the marker text replaces any field list and the tree
                     // is locked.
                     szFieldResult = szResultOfCalculation;
                     tree.setEnabled(false);
                     buttonUp.setVisible(false);
                     buttonDown.setVisible(false);
                  }
                  // "Fields" always holds the current selection, so Cancel can compare it with the
                  // starting value.
                  reply.setProperty("Fields", szFieldResult);
                  // Save is enabled only while the selection differs from the value the dialog
                  // started with.
                  if (szFields.equals(szFieldResult))
                  {
                     rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), false);
                  }
                  else
                  {
                     rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), true);
                  }
                  break;
               }
            }
         }
      };
      rightSide.addModifyListeners(dialog, saveTestListener);
      // When the starting value is the marker, the checkbox is preset. The Modify event with no
      // item then disables the tree and hides the arrows before the dialog is shown.
      if (szFields.equals(szResultOfCalculation))
      {
         checkUseCalculationFromParm3.setSelection(true);
         dialog.notifyListeners(SWT.Modify, null);
      }
      rightSide.showDialog(dialog, true);
      // Returns whatever the listeners last stored in "Fields".
      return (reply.getProperty("Fields"));
   }

   /**
    * Lets the user drop and reorder unload fields. On OK, FieldList is replaced in place by the
    * checked fields in tree order. Entries after the first nLobBorder non-empty names are shown as
    * LOB fields. Returns "OK" or "CANCEL" as set by the exit buttons.
    */
   public static String showUnloadFieldSelectionDialog(ArrayList<RepoInputField> FieldList, int nLobBorder)
   {
      Environment currEnv = Dashboard.getEnvironment();
      RightSide rightSide = currEnv.mainRightSide;
      Composite dialogSave = currEnv.ActiveDialog;
      Composite dialog = rightSide.prepareSubDialog(2, true, false);
      final Properties reply = new Properties();
      //Den Dialog aufbauen
      rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Maintenance of field information"), 2);
      rightSide.MakeLine(dialog, 2);

      final Tree tree = new Tree(dialog, SWT.FLAT | SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
      GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
      data.horizontalSpan = 1;
      data.heightHint = 300;
      tree.setLayoutData(data);
      tree.setData("FIELDTREE");
      Listener doPressed = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
               {
                  Widget wid = event.widget;
                  String szType = (String) wid.getData();
                  TreeItem[] items = tree.getSelection();
                  TreeItem selectedItem = null;
                  if (items != null && items.length > 0)
                  {
                     selectedItem = items[0];
                  }
                  if (selectedItem != null)
                  {
                     Event newEvent = new Event();
                     int nIndexSelectedItem = tree.indexOf(selectedItem);
                     if (szType.equals("UP"))
                     {
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem - 1);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        boolean nCheckedUpper = itemUpper.getChecked();
                        boolean nCheckedLower = itemLower.getChecked();
                        // Check state and the RepoInputField travel with the text. Otherwise OK
                        // would collect objects that no longer match the rows shown.
                        RepoInputField fieldUpper = (RepoInputField) itemUpper.getData("RepoObject");
                        RepoInputField fieldLower = (RepoInputField) itemLower.getData("RepoObject");
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        itemUpper.setChecked(nCheckedLower);
                        itemLower.setChecked(nCheckedUpper);
                        itemUpper.setData("RepoObject", fieldLower);
                        itemLower.setData("RepoObject", fieldUpper);
                        tree.select(itemUpper);
                        tree.showItem(itemUpper);
                        newEvent.item = itemUpper;
                     }
                     else if (szType.equals("DOWN"))
                     {
                        TreeItem itemUpper = tree.getItem(nIndexSelectedItem);
                        TreeItem itemLower = tree.getItem(nIndexSelectedItem + 1);
                        String szTextUpper = itemUpper.getText();
                        String szTextLower = itemLower.getText();
                        boolean nCheckedUpper = itemUpper.getChecked();
                        boolean nCheckedLower = itemLower.getChecked();
                        RepoInputField fieldUpper = (RepoInputField) itemUpper.getData("RepoObject");
                        RepoInputField fieldLower = (RepoInputField) itemLower.getData("RepoObject");
                        itemUpper.setText(szTextLower);
                        itemLower.setText(szTextUpper);
                        itemUpper.setChecked(nCheckedLower);
                        itemLower.setChecked(nCheckedUpper);
                        itemUpper.setData("RepoObject", fieldLower);
                        itemLower.setData("RepoObject", fieldUpper);
                        tree.select(itemLower);
                        tree.showItem(itemLower);
                        newEvent.item = itemLower;
                     }
                     newEvent.detail = SWT.NONE; //Kein Check
                     dialog.notifyListeners(SWT.Modify, newEvent);
                  }
                  break;
               }
            }
         }
      };
      Composite buttons = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(1, false), 0);
      CLabel buttonUp = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move up"), "arrow_up_16x16.png", 16, SWT.NONE, doPressed, null);
      CLabel buttonDown = rightSide.MakePush(buttons, currEnv.Lang.GetText("Move down"), "arrow_down_16x16.png", 16, SWT.NONE, doPressed, null);
      buttonUp.setData("UP");
      buttonDown.setData("DOWN");
      buttons.setLayoutData(new GridData(SWT.DEFAULT, SWT.TOP, false, false));
      String szTemp = "";
      // Die Liste der Felder aufbauen
      int nCount = 1;
      for (RepoInputField Field: FieldList)
      {
         String szField = Field.m_szFieldName;
         if (szField.length() > 0)
         {
            // nCount is the 1-based position among non-empty names. With nLobBorder 3, rows 0 to 2
            // are normal fields and row 3 onward get the " (LOB)" suffix.
            if (nCount > nLobBorder)
            {
              //Dies ist ein LOB
              szField += " (LOB)";
            }
            TreeItem tItem = new TreeItem(tree, 0);
            tItem.setText(szField);
            // The OK handler reads the field back from this key, not from the displayed text,
            // which may carry the LOB suffix.
            tItem.setData("RepoObject", Field);
            tItem.setChecked(true);
            if (szTemp.length() > 0)
            {
               szTemp += ",";
            }
            szTemp += szField;
            nCount++;
         }
      }
      tree.setFocus();
      String szFields = szTemp;
      reply.setProperty("Fields", szFields);
      Listener exitListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.MouseDown:
                  if (event.widget.getData().equals("BUTTON_CANCEL"))
                  {
                     reply.setProperty("Result", "CANCEL");
                  }
                  else if (event.widget.getData().equals("BUTTON_OK"))
                  {
                     ArrayList<RepoInputField> newFields = new ArrayList<RepoInputField>();
                     for (int i = 0; i < tree.getItemCount(); i++)
                     {
                        TreeItem item = tree.getItem(i);
                        if (item.getChecked())
                        {
                          RepoInputField field = (RepoInputField)item.getData("RepoObject");
                          newFields.add(field);
                        }
                     }
                     // The caller's list is mutated, so unchecked fields drop out of it. Cancel
                     // leaves it untouched.
                     FieldList.clear();
                     FieldList.addAll(newFields);
                     reply.setProperty("Result", "OK");
                  }
                  rightSide.removeDialog(dialog, dialogSave);
                  break;
            }
         }
      };

      rightSide.MakeLine(dialog, 2);
      Composite end = rightSide.MakeGroup(dialog, SWT.NONE, new GridLayout(4, true), 4);
      rightSide.MakePush(end, currEnv.Lang.GetText("Cancel"), exitListener, "BUTTON_CANCEL");
      rightSide.MakeFiller(end);
      rightSide.MakeFiller(end);
      rightSide.MakePush(end, currEnv.Lang.GetText("OK"), exitListener, "BUTTON_OK");
      end.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

      Listener saveTestListener = new Listener()
      {
         @Override
         public void handleEvent(Event event)
         {
            switch (event.type)
            {
               case SWT.Selection:
               case SWT.Modify:
               {
                  String szFieldResult = "";
                  TreeItem itemHit = (TreeItem) event.item;
                  if (itemHit == null)
                  {
                     return;
                  }
                  int nItemIndex = tree.indexOf(itemHit);
                  int nDetail = event.detail;
                  // Here checkbox toggles move nothing, so checked and unchecked rows may mix.
                  // Only plain selections update the arrows.
                  if (nDetail == SWT.NONE)
                  {
                     boolean bEnableUp = true;
                     boolean bEnableDown = true;
                     if (itemHit.equals(tree.getItem(0)))
                     {
                        // First entry
                        bEnableUp = false;
                     }
                     else if (itemHit.equals(tree.getItem(tree.getItemCount() - 1)))
                     {
                        // Last entry
                        bEnableDown = false;
                     }
                     // No moving across the border between normal fields and LOB fields
                     if (nItemIndex == nLobBorder)
                     {
                        bEnableUp = false;
                     }
                     if (nItemIndex == (nLobBorder - 1))
                     {
                        bEnableDown = false;
                     }
                     buttonUp.setEnabled(bEnableUp);
                     buttonDown.setEnabled(bEnableDown);
                     buttonUp.setVisible(bEnableUp);
                     buttonDown.setVisible(bEnableDown);
                  }
                  for (int i = 0; i < tree.getItemCount(); i++)
                  {
                     TreeItem item = tree.getItem(i);
                     if (item.getChecked())
                     {
                        if (szFieldResult.length() > 0)
                        {
                           szFieldResult += ",";
                        }
                        szFieldResult += item.getText();
                     }
                  }
                  break;
               }
            }
         }
      };
      rightSide.addModifyListeners(dialog, saveTestListener);
      rightSide.showDialog(dialog, true);
      return (reply.getProperty("Result"));
   }

}
