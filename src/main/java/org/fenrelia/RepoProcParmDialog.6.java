package org.fenrelia;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the parameter table for one processing setting. Each fill method parses
 * szSettingParm[nSetting-1] into rows, and its Modify listener joins the rows back into the
 * "SettingParm" property.
 */
public class RepoProcParmDialog { 
    
    private Environment		currEnv						= Dashboard.getEnvironment();  
    final RightSide			rightSide					= currEnv.mainRightSide;  
    final Composite			dialog						= rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);
    final String            szMainFontName              = currEnv.fontName;
    final Object    		ThisRepoObject;         
    /**
     * One-based index into szSettingParm, so only 1 to 4 are valid; any other value throws in
     * every fill method.
     */
    final int				nSetting;
    Properties Props = new Properties();
    String[] szSettingParm = new String[4];
    
    
    /**
     * Parameter format is "needle;haystack[;separator]". A missing separator means blank, so "x;y"
     * and "x;y; " load the same.
     */
    void fillDataTable_LogicFunctions_IsInList() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szNeedle = "";
        String szHaystack = "";
        String szSeparator = "";
        String szData = szSettingParm[nSetting-1];
        int nIndex = 0;
        // Extract Index position
        nIndex = findPosInString(szData, ';');
        // A -1 result is treated as "no ';' here"; in that case the needle stays empty and the
        // whole text is tried as haystack below.
        if(nIndex != -1) { 
            szNeedle = szData.substring(0,nIndex);
            szData = szData.substring(nIndex+1);
        }
        nIndex = findPosInString(szData, ';');
        if(nIndex != -1) { 
            szHaystack = szData.substring(0,nIndex);
            // Everything after the second ';' becomes the separator, even if it is longer than one
            // character; such a value matches no combo entry and falls back to blank.
            szSeparator = szData.substring(nIndex+1);
        }
        else {
            szHaystack = szData;
            szSeparator = " ";
        }
        // Only for the first setting of a linkage whose input field is "*NOSOURCE*" are empty
        // parts replaced by the quoted literals; all other cases get "=".
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        if(szNeedle.length() == 0) {
            szNeedle = bOutOfTheBlueLinkage ? "\"a\"" :"=";
        }
        if(szHaystack.length() == 0) {
            szHaystack = bOutOfTheBlueLinkage ? "\"b\"" :"=";
        }
        if(szSeparator.length() == 0) {
            szSeparator = " ";
        }
        // Clears rows from an earlier fill, so the item references below are the only live rows.
        tableData.removeAll();
        // Fill Parameter Table with Needle, Haystack, Separator
        final TableItem itemNeedle = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Needle",new Object [] {}),  szNeedle, "" } );
        final TableItem itemHaystack = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Haystack",new Object [] {}),  szHaystack, "" } );
        // The separator cell text stays empty because the combo placed over it shows the value.
        final TableItem itemSeparator = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Separator",new Object [] {}),  "", "" } );
        itemNeedle.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemHaystack.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemSeparator.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                if (item == itemNeedle || item == itemHaystack )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        
        // Matching below uses the first character of each translated entry, so translations must
        // keep that leading character. Index 0 (blank) is the fallback.
        String[] szList = new String[] { Dashboard.getEnvironment().Lang.GetText("  - Blank",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("# - Hash",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("& - Ampersand",new Object [] {}), Dashboard.getEnvironment().Lang.GetText(", - Comma",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("/ - Slash",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("; - Semicola",new Object [] {}), Dashboard.getEnvironment().Lang.GetText("? - Question mark",new Object [] {}) };
        int nSelection = 0;
        for(nSelection=0;nSelection<szList.length;nSelection++) {
            if(szList[nSelection].substring(0,1).equals(szSeparator)) break;
        }
        if(nSelection >= szList.length) 
            nSelection = 0;
        final CCombo comboSeparator = Dashboard.getEnvironment().mainRightSide.addTableCombo(tableData, itemSeparator, 1, SWT.READ_ONLY, szList, nSelection);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    Dashboard.WriteTrace("fillDataTable_LogicFunctions_IsInList: saveTestListener (Mofify)" );
                    String szParm = itemNeedle.getText(1);
                    szParm += ";" + itemHaystack.getText(1);
                    // Only the first character of the chosen entry is stored. Blank is left out
                    // entirely, which the loader reads back as blank.
                    if(comboSeparator.getText().length() > 0) {
                        String szSeparator = comboSeparator.getText().substring(0,1);
                        if(!szSeparator.equals(" ")) {
                            szParm += ";" + szSeparator;
                        }
                    }
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        // Must be registered before the closing Modify notification, or Props and the save button
        // would not reflect the loaded values.
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        // -1 is SWT.DEFAULT, so the item height follows the preferred height of its content.
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y); }
        // Fires the listener once so "SettingParm" is rebuilt from the rows and the save button
        // state is set without user input.
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }
    
    /**
     * Parameter format is "source;operator". The operator is a decimal long, shown again in
     * binary, grouped by 4 bits.
     */
    void fillDataTable_LogicFunctions_BitByBitAnd() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szSource = "";
        String szOperator = "";
        String szBinary = "";
        String szData = szSettingParm[nSetting-1];
        int nIndex = 0;
        // Extract Index position
        nIndex = findPosInString(szData, ';');
        if(nIndex != -1) { 
            szSource = szData.substring(0,nIndex);
            szOperator = szData.substring(nIndex+1);
        }
        else {
            szSource = szData;
            szOperator = "";
        }
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        if(szSource.length() == 0) {
            szSource = bOutOfTheBlueLinkage ? "\"a\"" :"=";
        }
        int nLength = 0;
        // find the leading sequence of digits
        for(nLength=0;nLength < szOperator.length();nLength++) {
            // Check for Numeric
            if(szOperator.charAt(nLength) >= '0' && szOperator.charAt(nLength) <= '9') {
            }
            else break;  // everything behind this position is no valid number, so we cut it off here
        }
        // Keeps only the leading digits, e.g. "12ab" becomes "12" and "x5" becomes "", which
        // parses as 0.
        szOperator = szOperator.substring(0, nLength);
        
        long lBinary = 0;
        try {
            if(szOperator.length() > 0) {
                // Only digits reach this point, so the parse can fail only on overflow, above
                // 9223372036854775807.
                lBinary = Long.parseLong(szOperator);
            }
        }
        catch(Exception e) {
            // number too large for a long
            szOperator = "0";
        }
        // Example: 5 gives "101", padded to "00000101", shown as "0000 0101 ". Zero gives "0000
        // 0000 ".
        szBinary = Long.toBinaryString(lBinary);
        if((szBinary.length() % 4) != 0)
            szBinary = "00000000".substring(0,8-(szBinary.length() % 8)) + szBinary;
        String szTemp = szBinary;
        szBinary = "";
        // substring(0,4) needs the length to be a multiple of 4; the padding above guarantees
        // that.
        while(szTemp.length() > 0){
            szBinary += szTemp.substring(0,4) + " ";
            szTemp = szTemp.substring(4);
        }
        tableData.removeAll();
        // Fill Parameter Table with Source, Operator, Operator as Binary
        final TableItem itemSource = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Source",new Object [] {}),  szSource, "" } );
        final TableItem itemOperator = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Operator",new Object [] {}),  szOperator, "" } );
        final TableItem itemBinary = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Operator as binary",new Object [] {}),  szBinary, "" } );
        itemSource.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemOperator.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                // Only the source row opens the parameter dialog.
                if (item == itemSource )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        rightSide.addNumericTableEditor(tableData, 1, 1);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    Dashboard.WriteTrace("fillDataTable_LogicFunctions_BitByBitAnd: saveTestListener (Mofify)" );
                    String szParm = itemSource.getText(1);
                    String szOperator = itemOperator.getText(1);
                    szParm += ";" + szOperator;
                    // Here the text comes from the editor, so a parse can fail on anything
                    // non-numeric as well as on overflow; in both cases the binary row shows 0 and
                    // saving is blocked.
                    boolean bValidOperator = true;
                    long lBinary = 0;
                    try {
                        if(szOperator.length() > 0) {
                            lBinary = Long.parseLong(szOperator);
                        }
                    }
                    catch(Exception e) {
                        bValidOperator = false;
                    }
                    if(!bValidOperator) {
                        rightSide.setControlProblem(dialog, tableData, Dashboard.getEnvironment().Lang.GetText("Invalid operator (exceeds 8 Bytes)",new Object [] {}), itemOperator);
                    }
                    else {
                        rightSide.resetControlProblem(dialog, tableData);
                    }
                    String szBinary = Long.toBinaryString(lBinary);
                    // Pads to a whole number of bytes, e.g. 12 gives "1100", then "00001100",
                    // shown as "0000 1100 ".
                    if((szBinary.length() % 8) != 0)
                        szBinary = "00000000".substring(0,8-(szBinary.length() % 8)) + szBinary;
                    String szTemp = szBinary;
                    szBinary = "";
                    while(szTemp.length() > 0){
                        szBinary += szTemp.substring(0,4) + " ";
                        szTemp = szTemp.substring(4);
                    }
                    itemBinary.setText(1, szBinary);
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded() && bValidOperator;
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y); }
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }
    
    
    /**
     * Parameter format is "string;length". Without any ';' the length defaults to "1"; with a ';'
     * but nothing after it, the length stays empty.
     */
    void fillDataTable_CharacterStrings_LeftRight() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szString = "";
        String szLength = "";
        String szData = szSettingParm[nSetting-1];
        int nIndex = 0;
        // Extract Index position
        nIndex = findPosInString(szData, ';');
        if(nIndex != -1) { 
            szString = szData.substring(0,nIndex);
            szLength = szData.substring(nIndex+1);
        }
        else {
            szString = szData;
            szLength = "1";
        }
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        if(szString.length() == 0) {
            szString = bOutOfTheBlueLinkage ? "\"a\"" :"=";
        }
        tableData.removeAll();
        // Fill Parameter Table with the word "Character string", "Length"
        final TableItem itemString = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Character string",new Object [] {}),  szString, "" } );
        final TableItem itemLength = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Length",new Object [] {}),  szLength, "" } );
        itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                if (item == itemString )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        rightSide.addNumericTableEditor(tableData, 1, 1);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    String szParm = itemString.getText(1);
                    String szLength = itemLength.getText(1);
                    // The ';' is always written, even for an empty length, so the string part can
                    // be read back unambiguously.
                    szParm += ";" + szLength;
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y); }
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }
    
    /**
     * Parameter format is "string;pos[;length]". A missing length means everything from pos to the
     * end.
     */
    void fillDataTable_CharacterStrings_SubStr() {
        Table tableData = (Table) rightSide.getControl(dialog, "TABLE_DATA");
        String szString = "";
        String szPos = "";
        String szLength = "";
        String szData = szSettingParm[nSetting-1];
        // Extract Index position
        boolean bOutOfTheBlueLinkage =  nSetting==1 && ThisRepoObject instanceof RepoReplicationLinkage && ((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*");
        int nIndex = 0;
        nIndex = findPosInString(szData, ';');
        // Without any ';' the stored text is discarded entirely and the defaults are used, unlike
        // the other fill methods, which keep it as the first part.
        if(nIndex == -1) {
            szString = bOutOfTheBlueLinkage ? "\"a\"" :"=";
            szPos = "1";
            szLength = "1";
        }
        else {
            // Here an empty string part is kept as is and not replaced by a default.
            szString = szData.substring(0,nIndex);
            szData = szData.substring(nIndex+1);
            nIndex = findPosInString(szData, ';');
            if(nIndex != -1) { 
                szPos = szData.substring(0,nIndex);
                szLength = szData.substring(nIndex+1);
            }
            else { 
                szPos = szData;
                // A translated placeholder is shown instead of an empty cell. The listener maps it
                // back, so its text must come from the same GetText key.
                szLength = Dashboard.getEnvironment().Lang.GetText("<all from pos.>",new Object [] {});
            }
        }
        tableData.removeAll();
        // Fill Parameter Table with the word "Character string", "Position", "Length"
        final TableItem itemString = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Character string",new Object [] {}),  szString, "" } );
        final TableItem itemPos = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Position",new Object [] {}),  szPos, "" } );
        final TableItem itemLength = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Length",new Object [] {}),  szLength, "" } );
        itemString.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemPos.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem) event.item;
                Dashboard.WriteTrace(item.getText(0) + " pressed");
                if (item == itemString )
                {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    if (!tableData.isDisposed() ) {
                        tableData.notifyListeners(SWT.Modify, null);
                    }
                }
                return;
            }
        });
        rightSide.addNumericTableEditor(tableData, new int[] {1,2}, 1);
        final Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify )
                {
                    Dashboard.WriteTrace("fillDataTable_CharacterStrings_SubStr: saveTestListener (Mofify)" );
                    String szParm = itemString.getText(1);
                    String szPos = itemPos.getText(1);
                    // An empty position is saved as "1" so the length, when present, remains the
                    // third part.
                    if(szPos.length()==0) szPos="1";
                    szParm += ";" + szPos;
                    String szLength = itemLength.getText(1);
                    if(szLength.equals(Dashboard.getEnvironment().Lang.GetText("<all from pos.>",new Object [] {}))) szLength="";
                    // Example: string "=", position "3" and the placeholder save as "=;3"; with
                    // length "2" they save as "=;3;2".
                    if(szLength.length()!=0) szParm += ";" + szLength;
                    Props.setProperty("SettingParm",szParm);
                    Dashboard.WriteTrace( " ->" + szParm + "<-" );
                    // Enable / Disable Save button
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl( rightSide.getControl(dialog, "SAVEBUTTON" ), bSaveNeeded);
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);
        // Adjust dimension of table
        tableData.pack(true); 
        tableData.layout(true);
        // Adjust size of the expand item to the height of the composite (control) inside it
        BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if(expItemData != null) { expItemData.setHeight(expItemData.getControl().computeSize(-1, -1).y); }
        if (!tableData.isDisposed() ) {
            tableData.notifyListeners(SWT.Modify, null);
        }
    }
    
}
