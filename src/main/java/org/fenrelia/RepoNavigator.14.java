package org.fenrelia;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class RepoNavigator
{
  /**
   * The environment and its right side are fetched once, when the navigator is created.
   */
  private Environment currEnv = Dashboard.getEnvironment();
  private RightSide rightSide = currEnv.mainRightSide;

  // Verknüpft ein Quellfeld mit seiner Replikationsverknüpfung und dem Zielfeld
  private class ConnectedFieldsClass
  {
      RepoInputField        m_InputField;
      RepoReplicationLinkage m_ReplicationLinkage;
      RepoOutputField       m_OutputField;

      private ConnectedFieldsClass(RepoInputField InputField, RepoReplicationLinkage ReplicationLinkage, RepoOutputField OutputField)
      {
          m_InputField        = InputField;
          m_ReplicationLinkage = ReplicationLinkage;
          m_OutputField       = OutputField;
      }
  }

  // Eintrag im Feldtyp-Menü
  private class fieldCategrory
  {
      int    displayLevel;
      int    basicType;
      String typeName;

      private fieldCategrory(int level, int basicType, String typeName)
      {
          // The display level is stored zero-based, so level 1 becomes 0.
          this.displayLevel = level - 1;
          this.basicType    = basicType;
          this.typeName     = typeName;
      }
  }

  // Kontextmenü für die Tabelle der Quellfelder; ein Doppelklick öffnet den Feld-Eigenschaften-Dialog
  private void addInputFieldMenu(Table tableInputFields, int colNo, ArrayList<ConnectedFieldsClass> connectedFields)
  {
    addTableMenu(tableInputFields, colNo, new Listener()
    {
      public void handleEvent(final Event event)
      {
        // The handler works on this selection snapshot, taken when the menu was requested, not on
        // the selection at click time.
        final TableItem[] selection = tableInputFields.getSelection();
        if (selection == null || selection.length == 0)
          return;                                                    // Ohne Auswahl kein Menü

        // A new menu is built on every request. It is detached when hidden, so the table shows no
        // menu without a selection.
        Menu contextMenu = new Menu(tableInputFields);
        tableInputFields.setMenu(contextMenu);
        contextMenu.addMenuListener(new MenuListener()
        {
          public void menuShown(MenuEvent e) {}

          public void menuHidden(MenuEvent e)
            { tableInputFields.setMenu(null); }
        });

        SelectionAdapter menuHandler = new SelectionAdapter()
        {
          public void widgetSelected(SelectionEvent e)
          {
            MenuItem menuItem = (MenuItem)e.widget;
            String action     = (String)menuItem.getData();            // A handler for multiple items
            if (action == null) return;

            // Doppelklick auf die erste gewählte Zeile simulieren
            if (action.equals("DIALOG"))
            {
              // A column number of -1 falls back to column 0 for the cell bounds.
              int CC = (colNo == -1? 0: colNo);

              // The synthetic event carries the first selected row and its cell position, so the
              // double-click handling runs as it would for a real double-click.
              Event nChangeEvent = new Event();
              nChangeEvent.item  = selection[0];
              nChangeEvent.x     = selection[0].getBounds(CC).x;
              nChangeEvent.y     = selection[0].getBounds(CC).y;

              tableInputFields.notifyListeners(SWT.MouseDoubleClick, nChangeEvent);

              return;
            }

            if (action.equals("CCSID"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  // The clone is taken before the edit so a rejected change can put the old field
                  // back into the row.
                  RepoInputField OriginalInputField = InputField.clone();

                  // The new CCSID is read from the text of the chosen submenu item.
                  InputField.m_nFieldCCSID = AgentCommunication.parseInt(menuItem.getText());

                  // The first failed change restores that row and stops the loop. Rows earlier in
                  // the selection keep their new values.
                  if (RepoInputField.change(OriginalInputField, InputField, false, false, true).m_nRc != 0)
                  {
                    tableItem.setData(OriginalInputField);
                    break;
                  }
                }
              }
            }

            // Feld in die Liste der Schlüsselfelder der Tabelle aufnehmen oder daraus entfernen
            if (action.equals("ISKEY"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  RepoInputTable InputTable        = getInputTableFrom(tableItem.getData());
                  String         UniqueKeyFields    =  InputTable.m_szUniqueKeyFields;
                  // The key list is wrapped in commas so that contains() only matches whole names.
                  // For example "A,B" becomes ",A,B," and a field "AB" does not match it.
                  String         UppercaseKeyFields = (UniqueKeyFields.isEmpty()) ? "," : ","+UniqueKeyFields+",";

                  // This relies on the translated "No" text starting with 'N'. Any other first
                  // letter counts as "Yes".
                  if (menuItem.getText().charAt(0) == 'N')                // 'Nein' gewählt?
                       UppercaseKeyFields =  UppercaseKeyFields.replace(","+InputField.m_szFieldName+",", "");
                  else if (!UppercaseKeyFields.contains(","+InputField.m_szFieldName+","))
                       UppercaseKeyFields += InputField.m_szFieldName;

                  while (UppercaseKeyFields.startsWith(","))
                    UppercaseKeyFields = UppercaseKeyFields.substring(1);
                  while (UppercaseKeyFields.endsWith(","))
                    UppercaseKeyFields = UppercaseKeyFields.substring(0, UppercaseKeyFields.length()-1);
                  // An unchanged list skips the change call, so choosing "Yes" for an existing key
                  // writes nothing.
                  if (InputTable.m_szUniqueKeyFields.equals(UppercaseKeyFields))
                    continue;

                  RepoInputTable OriginalInputTable = InputTable.clone();
                  InputTable.m_szUniqueKeyFields    = UppercaseKeyFields;

                  // The loop stops at the first failed table change. The table object is not
                  // swapped back here.
                  if (RepoInputTable.change(OriginalInputTable, InputTable, false, true).m_nRc != 0)
                    break;
                }
              }
            }

            else if (   action.equals("NULLABLE")
                     || action.equals("ACTIVE"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  RepoInputField OriginalInputField = InputField.clone();

                  switch(action)
                  {
                    case "NULLABLE":
                      // This clears the nullable bit and sets it again unless "No" was chosen. For
                      // example 453 becomes 452, and then 453 only for "Yes".
                      InputField.m_nFieldType -= (InputField.m_nFieldType % 2);       // Nullable-Bit löschen
                      if (menuItem.getText().charAt(0) != 'N')
                        InputField.m_nFieldType++;
                      break;

                    case "ACTIVE":
                      InputField.m_szFieldActive = menuItem.getText();
                      break;
                  }

                  if (RepoInputField.change(OriginalInputField, InputField, false, false, true).m_nRc != 0)
                  {
                    tableItem.setData(OriginalInputField);
                    break;
                  }
                }
              }
            }

            else if (action.equals("FIELDTYPE"))
            {
              for (TableItem tableItem: selection)
              {
                RepoInputField InputField = (RepoInputField)tableItem.getData();
                if (InputField != null)
                {
                  RepoInputField   OriginalInputField = InputField.clone();
                  RepoInputTable   InputTable  = getInputTableFrom(tableItem.getData());
                  fieldCategrory targetType = (fieldCategrory)menuItem.getData("Category");

                  setEquivalentFieldType(InputField, InputTable.m_szSourceType, targetType);

                  if (RepoInputField.change(OriginalInputField, InputField, false, false, true).m_nRc != 0)
                  {
                    tableItem.setData(OriginalInputField);
                    break;
                  }
                }
              }
            }
          }
        };

        // With several rows selected, only the bulk attribute items are offered.
        if (selection.length == 1)          // Der Dialog ist nur für ein einzelnes Feld verfügbar
        {
          // A single row without field data gets no menu items at all.
          if (selection[0].getData() == null)
            return;

          MenuItem item = new MenuItem(contextMenu, SWT.NONE);
          item.setText(currEnv.Lang.GetText("Edit properties of field"));
          item.setData("DIALOG");
          item.addSelectionListener(menuHandler);
          new MenuItem(contextMenu, SWT.SEPARATOR);
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("CCSID")}));
          addCCSIDMenuItems(item, "CCSID", menuHandler);
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Part of key")}));
          addMultiStringItems(item, "ISKEY", menuHandler, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Active")}));
          addMultiStringItems(item, "ACTIVE", menuHandler, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Nullable")}));
          addMultiStringItems(item, "NULLABLE", menuHandler, new String[]{currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")});
        }

        {
          MenuItem item = new MenuItem(contextMenu, SWT.CASCADE);
          item.setText(currEnv.Lang.GetText("Change field attribute '%s' to", new Object[]{currEnv.Lang.GetText("Field type")}));
          addFieldTypeMenuItems(item, "FIELDTYPE", menuHandler);
        }
      }
    });

    rightSide.addTableDblClickEvent(tableInputFields, colNo, new Listener()
    {
      public void handleEvent(final Event event)
      {
        TableItem tableItem = (TableItem)event.item;

        RepoInputField InputField = (RepoInputField)tableItem.getData();
        if (InputField != null && InputField.showDialogEdit())                       // Name kann sich im Dialog geändert haben
        {
          // Verknüpfungen auf den neuen Feldnamen umstellen
          if (connectedFields != null)
          {
            // After the dialog, every passed linkage points to the field's current name. A null
            // list is allowed.
            for (ConnectedFieldsClass connectedField: connectedFields)
              connectedField.m_ReplicationLinkage.m_szInputFieldName = InputField.m_szFieldName;
          }

          // In Spalte #
          if (colNo == 0)
            tableItem.setText(colNo, InputField.m_szSourceType + '.' + InputField.m_szSourceName + '.' + InputField.m_szFieldName);
          // In Spalte Name
          else
            tableItem.setText(colNo, InputField.m_szFieldName);
        }
      }
    });
  }

  // Menüpunkt Änderung Feldtyp mit allen Kategorien
  private void addFieldTypeMenuItems(MenuItem item, final String action, final SelectionAdapter menuHandler)
  {
    Menu subMenu = new Menu(item);
    item.setMenu(subMenu);
    subMenu.addMenuListener(new MenuListener()
    {
      public void menuHidden(MenuEvent e) {}

      public void menuShown(MenuEvent e)
      {
        // The submenu is filled on first display only, and later displays reuse the items.
        if (subMenu.getItemCount() > 0)
          return;                                              // Untermenü wurde bereits gefüllt

        for (fieldCategrory category: fieldCategrorys)
          if (category.basicType != 0)                         // Einträge ohne Basistyp überspringen
          {
            MenuItem item = new MenuItem(subMenu, SWT.NONE);
            item.setText(currEnv.Lang.GetText(category.typeName));
            item.setData(action);
            // The category travels with the item under the key "Category", next to the action
            // string in the item's default data.
            item.setData("Category", category);
            item.addSelectionListener(menuHandler);
          }
      }
    });
  }

  // Setzt Typ, Länge, Genauigkeit und Nachkommastellen des Feldes passend zum Zieltyp und zur Quellart
  private void setEquivalentFieldType(RepoInputField InputField, String SourceType, fieldCategrory targetType)
  {
    // The lowest bit of m_nFieldType is the nullable flag, so an odd type is nullable. For example
    // 453 gives nullable 1 and base 452. Every return path below adds the bit back.
    int nullable = InputField.m_nFieldType % 2;
    InputField.m_nFieldType -= nullable;        // Nullable-Bit wird am Ende wieder addiert

    // Redefinitions skip the length and scale rules below and get the plain basic type with no
    // source-type offset.
    if (InputField.m_szRedefineOfField.isEmpty())
    {
      switch (targetType.basicType)
      {
        case 384:                InputField.m_nFieldLen = 10; break;
        case 388:                InputField.m_nFieldLen = 8;  break;
        case 392:                InputField.m_nFieldLen = 26; break;
        // Variable types only cap the current length. For example a length of 40000 becomes 32768
        // for 448, and 100 stays 100. Types not listed keep their length.
        case 448:                InputField.m_nFieldLen = Math.min(32768, InputField.m_nFieldLen); break;
        case 452:                InputField.m_nFieldLen = Math.min(256, InputField.m_nFieldLen);   break;
        case 480:                InputField.m_nFieldLen = 8;  break;
        case 484:                InputField.m_nFieldLen = Math.min(27, InputField.m_nFieldLen);    break;
        case 492:                InputField.m_nFieldLen = 8;  break;
        case 496:                InputField.m_nFieldLen = 4;  break;
        case 500:                InputField.m_nFieldLen = 2;  break;
        case 908:
        case 912:                InputField.m_nFieldLen = Math.min(256, InputField.m_nFieldLen);   break;
      }

      // Precision always equals the length set just above.
      InputField.m_nFieldPrecision = InputField.m_nFieldLen;

      // Every listed type gets scale 0. Type 484 is the only one here that keeps its scale.
      switch (targetType.basicType)
      {
        case 384:
        case 388:
        case 392:
        case 448:
        case 452:
        case 480:
        case 492:
        case 496:
        case 500:
        case 908:
        case 912:                InputField.m_nFieldScale = 0;
      }
    }
    else
    {
      // Redefinitionen behalten Länge und Nachkommastellen
      InputField.m_nFieldType = targetType.basicType + nullable;
      return;
    }

    switch (SourceType)
    {
      case "DB2/LUW":
      case "DB2/MVS":
      case "DB2/VSE":
      case "DB2/iSeries":
                        // DB2 sources use 1000 plus the basic type. For example 452 becomes 1452,
                        // or 1453 when nullable.
                        InputField.m_nFieldType = 1000 + targetType.basicType;
                        InputField.m_nFieldType += nullable;
                        return;

      case "DATACOM":
      case "DLI":
      case "FILE":
      case "IDMS":
      case "VSAM":
      case "ADABAS":
                        InputField.m_nFieldType = 2000 + targetType.basicType;
                        // For 484 on these sources the length becomes half plus one. For example 9
                        // becomes 5, and 10 becomes 6.
                        if (InputField.m_nFieldType == 2484)
                          InputField.m_nFieldLen = InputField.m_nFieldLen / 2 + 1;
                        InputField.m_nFieldType += nullable;
                        return;

      // A basic type missing from a table leaves the previous type unchanged, because only the
      // nullable bit is added back to the cleared value.
      case "ORACLE":    switch (targetType.basicType)
                        {
                          case 384:  InputField.m_nFieldType = 3024; break;
                          case 388:  InputField.m_nFieldType = 3360; break;
                          case 392:  InputField.m_nFieldType = 3362; break;
                          case 448:  InputField.m_nFieldType = 3002; break;
                          case 452:  InputField.m_nFieldType = 3192; break;
                          case 480:  InputField.m_nFieldType = 3042; break;
                          case 484:
                          case 492:
                          case 496:
                          case 500:  InputField.m_nFieldType = 3004; break;
                          case 908:  InputField.m_nFieldType = 3048; break;
                          case 912:  InputField.m_nFieldType = 3046; break;
                        }
                        InputField.m_nFieldType += nullable;
                        return;

      case "MSSQL":     switch (targetType.basicType)
                        {
                          case 384:  InputField.m_nFieldType = 4080; break;
                          case 388:  InputField.m_nFieldType = 4082; break;
                          case 392:  InputField.m_nFieldType = 4122; break;
                          case 448:  InputField.m_nFieldType = 4334; break;
                          case 452:  InputField.m_nFieldType = 4350; break;
                          case 480:  InputField.m_nFieldType = 4124; break;
                          case 484:  InputField.m_nFieldType = 4212; break;
                          case 492:  InputField.m_nFieldType = 4254; break;
                          case 496:  InputField.m_nFieldType = 4112; break;
                          case 500:  InputField.m_nFieldType = 4104; break;
                          case 908:  InputField.m_nFieldType = 4330; break;
                          case 912:  InputField.m_nFieldType = 4346; break;
                        }
                        InputField.m_nFieldType += nullable;
                        return;

      case "INFORMIX":  switch (targetType.basicType)
                        {
                          case 384:  InputField.m_nFieldType = 5014; break;
                          case 388:  InputField.m_nFieldType = 5020; break;
                          case 392:  InputField.m_nFieldType = 5020; break;
                          case 448:  InputField.m_nFieldType = 5026; break;
                          case 452:  InputField.m_nFieldType = 5000; break;
                          case 480:  InputField.m_nFieldType = 5006; break;
                          case 484:  InputField.m_nFieldType = 5010; break;
                          case 492:  InputField.m_nFieldType = 5104; break;
                          case 496:  InputField.m_nFieldType = 5004; break;
                          case 500:  InputField.m_nFieldType = 5002; break;
                          // For Informix, 908 and 912 also reset the CCSID to -1.
                          case 908:  InputField.m_nFieldType = 5026;
                                     InputField.m_nFieldCCSID = -1;
                                     break;
                          case 912:  InputField.m_nFieldType = 5000;
                                     InputField.m_nFieldCCSID = -1;
                                     break;
                        }
                        InputField.m_nFieldType += nullable;
                        return;

      default:          break;
    }

    // Any other source type stores the plain basic type, for example 452, or 453 when nullable.
    InputField.m_nFieldType = targetType.basicType;
    InputField.m_nFieldType += nullable;
  }
}
