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

public class RepoProcParmDialog {

    /**
     * Fields initialise in textual order. currEnv must stay first because rightSide, dialog and
     * szMainFontName read it.
     */
    private Environment currEnv = Dashboard.getEnvironment();
    // Basics
    final RightSide rightSide = currEnv.mainRightSide;
    final Composite dialog = rightSide.prepareSubDialog("Replication Processing Parameter", 3, true, false);	// the main Composite

    final String szMainFontName = currEnv.fontName;
    final Object ThisRepoObject;						// the parameters of the underlying object
    final int nEditingType;					// the type of object that is changed
    final int nSetting;							// the Property index

    Properties Props = new Properties();	// contains the different parameters needed for the editor
    /**
     * One entry per setting. nSetting is 1-based, so nSetting 1 to 4 maps to index 0 to 3.
     */
    int[] nSettingType = new int[4];       // Saving type info in 4 values
    String[] szSettingParm = new String[4];
    String szActualType = "";
    String szActualSubType = "";

    void fillDataTable_ComparativeFunctions() {
        Table  tableData= (Table)rightSide.getControl(dialog, "TABLE_DATA");

        // nSetting outside 1 to 4 throws ArrayIndexOutOfBoundsException here.
        String		szData = szSettingParm[nSetting-1];

        final TableItem	itemLeft, itemRight;
        String		szLeft  = "";
        String		szRight = "";

        // A linkage without a source field, checked only for the first setting, gets quoted
        // constants as defaults instead of "=".
        boolean		bOutOfTheBlueLinkage = ((nSetting==1) && (ThisRepoObject instanceof RepoReplicationLinkage)) &&
                (((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));

        // preset values
        int nIndex = findPosInString(szData, ';');
        // The split is at the first ';', so "x;y" gives x and y, and "x" alone gives x and a
        // default right value. Save writes the pair back as left + ";" + right.
        if (nIndex != -1) {
            szLeft  = szData.substring(0,nIndex);
            szRight = szData.substring(nIndex+1);
        } else {
            szLeft  = szData;
            szRight = bOutOfTheBlueLinkage ? "\"b\"" : "=";
        }

        // Empty halves, as in ";y", get the same defaults as a missing half.
        if (szLeft.length() == 0)  szLeft = bOutOfTheBlueLinkage ? "\"a\""  : "=";
        if (szRight.length() == 0) szRight = bOutOfTheBlueLinkage ? "\"b\"" : "=";

        tableData.removeAll();
        itemLeft  = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Left-Value"), szLeft, "" } );
        itemRight = rightSide.MakeTableItem(tableData, 0, new String[] { Dashboard.getEnvironment().Lang.GetText("Right-Value"), szRight, "" } );
        itemLeft.setFont(1,  SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemRight.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TableItem item = (TableItem) e.item;
                Dashboard.WriteTrace(item.getText(0)+" pressed");
                if ((item == itemLeft) || (item == itemRight)) {
                    item.setText(1, showParameterDialog(item.getText(1)));
                    // Notifying a disposed table would throw SWTException, so this step is skipped
                    // once it is gone.
                    if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);	// enable Save Button
                }
            }});

        Listener saveTestListener = new Listener() {
            public void handleEvent(Event e) 
            {
                if (e.type == SWT.Modify) {
                    Dashboard.WriteTrace(  "fillDataTable_ComparativeFunctions: saveTestListener (Mofify)");
                    String szParm = itemLeft.getText(1);	// = 1.Spalte
                    szParm += ";" + itemRight.getText(1);
                    Props.setProperty("SettingParm", szParm);
                    Dashboard.WriteTrace(" ->"+Props.getProperty("SettingParm")+"<-"); 
                    boolean bSaveNeeded = getSaveNeeded();
                    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);		// enable Save Button
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);


        tableData.pack(true);
        tableData.layout(true);
        BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if (expItemData != null) {
            expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
        }

        // enable Save Button in case that the user did not had the chance to modify this value
        if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);		// enable Save Button
    }

    void fillDataTable_DetermineHashValue() {
        Table  tableData= (Table)rightSide.getControl(dialog, "TABLE_DATA");

        String		szData = szSettingParm[nSetting-1];

        final TableItem	itemDetermineFrom;
        String		szDetermineFrom  = szData;

        tableData.removeAll();
        itemDetermineFrom  = rightSide.MakeTableItem(tableData, 0, new String[] { currEnv.Lang.GetText("Determine from"), szDetermineFrom, "" } );
        itemDetermineFrom.setFont(1,  SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        rightSide.addTableClickEvent(tableData, 1, new Listener() {
            @Override
            public void handleEvent(Event e) {
                TableItem item = (TableItem) e.item;
                Dashboard.WriteTrace(item.getText(0)+" pressed");
                if (item == itemDetermineFrom) {
                    String[] szFieldList = getOutputFieldListWithRealInputConnection();
                    // The chosen fields are kept as one string joined by ",".
                    item.setText(1, showCreateHashvalueSelectionDialog( szFieldList, item.getText(1), ","));
                    if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);	// enable Save Button
                }
            }});

        Listener saveTestListener = new Listener() {
            public void handleEvent(Event e) 
            {
                if (e.type == SWT.Modify) {
                    Dashboard.WriteTrace(  "fillDataTable_DetermineHashValue: saveTestListener (Mofify)");
                    String szParm = itemDetermineFrom.getText(1);	// = 1.Spalte
                    Props.setProperty("SettingParm", szParm);
                    Dashboard.WriteTrace(" ->"+Props.getProperty("SettingParm")+"<-"); 
                    boolean bSaveNeeded = getSaveNeeded();
                    // An empty hash source never enables Save, even if getSaveNeeded reports a
                    // change.
                    if (itemDetermineFrom.getText(1).length() == 0) bSaveNeeded = false;
                    rightSide.enableControl(rightSide.getControl(dialog, "SAVEBUTTON"), bSaveNeeded);		// enable Save Button
                }
            }
        };
        rightSide.addModifyListeners(tableData, saveTestListener);


        tableData.pack(true);
        tableData.layout(true);
        BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
        if (expItemData != null) {
            expItemData.setHeight(expItemData.getControl().computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
        }

        // enable Save Button in case that the user did not had the chance to modify this value
        if (!tableData.isDisposed()) tableData.notifyListeners(SWT.Modify, null);		// enable Save Button
    }

    CCombo fillProcessingTypes(Table table, TableItem item, int nModifyIndex, RepoReplicationLinkage ThisLinkage, 
            final CCombo comboSubTypes) {

        String[]  szTypes = getProcessingTypes();

        int nIndex = getProcessingTypeComboIndexFromLinkage(ThisLinkage);
        szActualType = getProcessingTypeNameFromComboIndex(nIndex);
        final CCombo combo;

        // An unknown type still builds the combo with index 0 selected. setText then applies the
        // name found, which is "" in that case.
        if (nIndex!=-1) combo = Dashboard.getEnvironment().mainRightSide.addTableCombo(table, item, nModifyIndex, SWT.READ_ONLY,
                szTypes, nIndex);
        else            combo = Dashboard.getEnvironment().mainRightSide.addTableCombo(table, item, nModifyIndex, SWT.READ_ONLY,
                szTypes, 0);

        combo.setText(szActualType);

        Listener selectListener = new Listener() {
            public void handleEvent(Event e) {
                if (e.type == SWT.Selection) {
                    int nIndex = combo.getSelectionIndex();
                    // Changing the type resets the sub type list and selects its first entry.
                    szActualType = combo.getText();
                    fillProcessingSubTypes( comboSubTypes, nIndex, true);
                    comboSubTypes.select(0);
                }
            }};
        combo.addListener(SWT.Selection, selectListener);
        return combo;
    }

    void fillProcessingSubTypes( final CCombo comboSubTypes,
            final int nProcessingType, boolean bResetSubType) {


        Table  tableSubType = (Table)rightSide.getControl(dialog, "TABLE_SUBTYPE");
        String[]  szSubTypes;

        // Get sub types
        int nAdditionalDataDialogIndex;

        szSubTypes = getProcessingSubTypes( nProcessingType);
        // With no sub types the sub type table is hidden. szActualSubType is cleared only when a
        // reset is asked for.
        if ((szSubTypes == null) || (szSubTypes.length==0)) {
            rightSide.showControl(tableSubType, false);
            if (bResetSubType) szActualSubType = "";
        } else {
            comboSubTypes.removeAll();
            for ( int i=0; i<szSubTypes.length; i++ ) {
                comboSubTypes.add(szSubTypes[i]);
            }
            rightSide.showControl(tableSubType, true);
            if (bResetSubType) szActualSubType = szSubTypes[0];
        }

        // The height is recomputed after showing or hiding, so the expand item fits its new
        // content.
        BOSExpandItem expItemType = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_TYPE");
        if (expItemType != null) {
            expItemType.setHeight(expItemType.getControl().computeSize(SWT.DEFAULT,SWT.DEFAULT).y);
        }

        // Prepare Additional settings
        nAdditionalDataDialogIndex = getAdditionalDataIndex(szActualType, szActualSubType);
        // Combo index 0 never gets a data table, whatever its additional data index. An existing
        // data item is removed and added again so it is rebuilt for the current type and sub type.
        if ((nProcessingType > 0) && (nAdditionalDataDialogIndex != -1)) {	// Table NEEDED
            BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
            if (expItemData == null) addExpandItemData();
            else {
                removeExpandItemData();
                addExpandItemData();
            }
        } else { 
            // NOT NEED
            removeExpandItemData();
        }

        // Each call adds one more selection listener to comboSubTypes.
        Listener selectListener = new Listener() {
            public void handleEvent(Event e) {
                if (e.type == SWT.Selection) {
                    szActualSubType = comboSubTypes.getText();
                    int nAdditionalDataDialogIndex = getAdditionalDataIndex( szActualType, szActualSubType);
                    // Reset parameter
                    Props.setProperty("SettingParm", "");

                    if ((nProcessingType > 0) && (nAdditionalDataDialogIndex!=-1)) {	// Table NEEDED
                        BOSExpandItem expItemData = (BOSExpandItem)rightSide.getExpandItem(dialog, "EXPANDITEM_DATA");
                        if (expItemData == null) addExpandItemData();
                        else {
                            removeExpandItemData();
                            addExpandItemData();
                        }
                    } else { 
                        // NOT NEEDED
                        removeExpandItemData();
                    }
                }
            }};
            comboSubTypes.addListener(SWT.Selection, selectListener);

    }

    int getProcessingTypeComboIndexFromLinkage(
            RepoReplicationLinkage ThisLinkage) {
        int nComboIndex = -1;
        // Returns -1 for a setting outside 1 to 4, for a type code missing from column 1, or when
        // column 2 is not numeric.
        if ((nSetting < 1) || (nSetting > 4)) return nComboIndex;
        int nType = nSettingType[nSetting-1];

        String szType = Integer.toString(nType);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][1].equals(szType)) { 
                try {
                    nComboIndex = Integer.parseInt(szProcessingTypeArray[i][2]);
                } catch (NumberFormatException e) {}
                break;
            }
        }

        return nComboIndex;
    }

    int getProcessingSubTypeComboIndexFromLinkage(
            RepoReplicationLinkage ThisLinkage) {
        int nComboIndex = -1;
        if ((nSetting < 1) || (nSetting > 4)) return nComboIndex;
        int nType = nSettingType[nSetting-1];

        String szType = Integer.toString(nType);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][1].equals(szType)) { 
                try  {
                    nComboIndex = Integer.parseInt(szProcessingTypeArray[i][3]);
                } catch (NumberFormatException e) {}
                break;
            }
        }

        return nComboIndex;
    }

    /**
     * Only type rows (column 3 "-1") match, so a sub type name is never returned. Returns "" when
     * no row matches.
     */
    String getProcessingTypeNameFromComboIndex(int nIndex) {
        String szProcessingTypeName = "";
        String szIndex = Integer.toString(nIndex);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++)
        {
            if ((szProcessingTypeArray[i][2].equals(szIndex)) && 
                    (szProcessingTypeArray[i][3].equals("-1"))) {
                szProcessingTypeName = szProcessingTypeArray[i][0];
                break;
            }
        }
        return szProcessingTypeName;
    }

    String getProcessingSubTypeNameFromComboIndex(int nTypeIndex, int nSubTypeIndex) {
        String szProcessingSubTypeName = "";
        String szTypeIndex = Integer.toString(nTypeIndex);
        String szSubTypeIndex = Integer.toString(nSubTypeIndex);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++)
        {
            if ((szProcessingTypeArray[i][2].equals(szTypeIndex)) && 
                    (szProcessingTypeArray[i][3].equals(szSubTypeIndex))) {
                szProcessingSubTypeName = szProcessingTypeArray[i][0];
                break;
            }
        }
        return szProcessingSubTypeName;
    }

    /**
     * Rows whose column 3 is "-1" are main types; column 0 is the display name. Both loops must
     * share the same filter, or the array is sized wrong and either has null slots or overflows.
     */
    String[] getProcessingTypes() {
        // get types
        int nLength = szProcessingTypeArray.length;
        boolean bOutOfTheBlueLinkage = ((nSetting==1) && (ThisRepoObject instanceof RepoReplicationLinkage)) &&
                (((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));
        int nProcessingTypes = 0;
        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][3].equals("-1")) {
                // A linkage without a source field never offers the type with combo index "9".
                if (!bOutOfTheBlueLinkage || 
                        (!szProcessingTypeArray[i][2].equals("9")))
                nProcessingTypes++;
            }
        }

        String[]  szTypes = new String[nProcessingTypes];

        nProcessingTypes = 0;

        for (int i=0; i<nLength; i++) {
            if (szProcessingTypeArray[i][3].equals("-1")) {
                if (!bOutOfTheBlueLinkage ||
                        (!szProcessingTypeArray[i][2].equals("9"))) {
                szTypes[nProcessingTypes] = szProcessingTypeArray[i][0];
                nProcessingTypes++;
                }
            }
        }
        return szTypes;
    }

    String[] getProcessingSubTypes(int nProcessingType)
    {  
        String[]  szSubTypes = null;
        boolean bOutOfTheBlueLinkage = ((nSetting==1) && (ThisRepoObject instanceof RepoReplicationLinkage)) &&
                 (((RepoReplicationLinkage)ThisRepoObject).m_szInputFieldName.equals("*NOSOURCE*"));
        // A linkage without a source field takes its sub types from type 10 instead of 9.
        if (bOutOfTheBlueLinkage && (nProcessingType == 9)) nProcessingType = 10;
        int nLength = szProcessingTypeArray.length;
        String szProcessingType = Integer.toString(nProcessingType);
        int nProcessingSubTypes = 0;
        for (int i=0; i<nLength; i++) {
            if ((szProcessingTypeArray[i][2].equals(szProcessingType)) &&
                    !szProcessingTypeArray[i][3].equals("-1")) {
                // This filter must match the one in the sizing loop above. The result is never
                // null; with no sub types it is an empty array.
                if (!bOutOfTheBlueLinkage ||
                        (!(szProcessingTypeArray[i][1].equals("17") ||
                                szProcessingTypeArray[i][1].equals("18") ||
                                szProcessingTypeArray[i][1].equals("36") ||
                                szProcessingTypeArray[i][1].equals("37") ||
                                szProcessingTypeArray[i][1].equals("39") ||
                                szProcessingTypeArray[i][1].equals("52")))
                    ) {
                    nProcessingSubTypes++;
                }
            }
        }
        
        szSubTypes = new String[nProcessingSubTypes];

        nProcessingSubTypes = 0;

        for (int i=0; i<nLength; i++) {
            if ((szProcessingTypeArray[i][2].equals(szProcessingType)) &&
                    !szProcessingTypeArray[i][3].equals("-1")) {
                if (!bOutOfTheBlueLinkage ||
                        (!(szProcessingTypeArray[i][1].equals("17") ||
                                szProcessingTypeArray[i][1].equals("18") ||
                                szProcessingTypeArray[i][1].equals("36") ||
                                szProcessingTypeArray[i][1].equals("37") ||
                                szProcessingTypeArray[i][1].equals("39") ||
                                szProcessingTypeArray[i][1].equals("52")))
                    ) {
                    szSubTypes[nProcessingSubTypes] = szProcessingTypeArray[i][0];
                    nProcessingSubTypes++;
                }
            }
        }

        return szSubTypes;
    }

    /**
     * Takes column 4 from the first row of the given type whose column 3 differs from the given
     * sub type. Returns 0 when none matches or the value is not numeric.
     */
    int getAdditionalDataIndex( int nProcessingType, int nProcessingSubType) {
        int nAdditionalDataIndex = 0;

        String szProcessingType = Integer.toString(nProcessingType);
        String szProcessingSubType = Integer.toString(nProcessingSubType);
        int nLength = szProcessingTypeArray.length;
        for (int i=0; i<nLength; i++)
        {
            if (szProcessingTypeArray[i][2].equals(szProcessingType)) {
                if (!szProcessingTypeArray[i][3].equals(szProcessingSubType)) {
                    try {
                        nAdditionalDataIndex = Integer.parseInt(szProcessingTypeArray[i][4]);
                    } catch (NumberFormatException e) {	nAdditionalDataIndex = 0;	}
                    break;
                }
            }
        }
        return nAdditionalDataIndex;
    }

    /**
     * A non-empty sub type name takes precedence over the type name. Rows are matched by display
     * name in column 0. Returns 0 when nothing matches or column 4 is not numeric, so -1 comes
     * only from the table itself.
     */
    int getAdditionalDataIndex( String szProcessingType, String szProcessingSubType) {
        int nAdditionalDataIndex = 0;

        int nLength = szProcessingTypeArray.length;
        String szSearchFor = szProcessingType;
        if (szProcessingSubType.length() > 0) szSearchFor = szProcessingSubType;
        for (int i=0; i<nLength; i++)
        {
            if (szProcessingTypeArray[i][0].equals(szSearchFor)) {
                try {
                    nAdditionalDataIndex = Integer.parseInt(szProcessingTypeArray[i][4]);
                } catch (NumberFormatException e) {	nAdditionalDataIndex = 0;	}
                break;
            }
        }
        return nAdditionalDataIndex;
    }


    void splitSettings()
    {
        // This cast assumes ThisRepoObject is a RepoReplicationLinkage. Editing type 0 reads parm
        // 3; every other type reads the linkage's convert fields.
        RepoReplicationLinkage	ThisLinkage = (RepoReplicationLinkage)ThisRepoObject;

        int nType = 1;
        String szParm = "";
        int nPos;
        int i;

        if (nEditingType == 0) {
            String szParm3 = ThisLinkage.m_szConvertCondParm3;
            if (szParm3.length() > 0) {
                // Parm 3 has the form "<type> -> <parms>". The +4 skips the four characters of "
                // -> ". Without the arrow, type stays 1 and the parms stay empty.
                nPos = szParm3.indexOf(" -> ");
                if (nPos != -1) {
                    String szType = szParm3.substring(0,nPos);
                    szParm = szParm3.substring(nPos+4);

                    try {
                        nType = Integer.parseInt(szType);
                    } catch (NumberFormatException e) {	nType = 0;	}
                }
            }
        } else {		
            // Linkage data
            nType = ThisLinkage.m_nConvertProcType;
            szParm = ThisLinkage.m_szConvertProcParms;
        }

        // nType packs one processing type per setting, a byte each, lowest byte first. For
        // example, 0x04030201 gives 1, 2, 3, 4 and 0x0102 gives 2, 1, 0, 0.
        nSettingType[0] = (nType      ) & 0xff;
        nSettingType[1] = (nType >> 8 ) & 0xff;
        nSettingType[2] = (nType >> 16) & 0xff;
        // The top byte is masked, then shifted arithmetically, so a type with its high bit set
        // gives a negative fourth value rather than 128 to 255.
        nSettingType[3] = (nType & ~0xffffff) >> 24;

        // A zero byte means the setting is unset and becomes type 1, so 0x0102 ends as 2, 1, 1, 1.
        // An unparsable type in parm 3 gives 0, so all four settings become 1.
        for (i=0; i<4; i++) {
            if (nSettingType[i] == 0) nSettingType[i]=1;
        }

        szSettingParm[0]="";
        szSettingParm[1]="";
        szSettingParm[2]="";
        szSettingParm[3]="";

        // Parms like "(a)(b)(c)" are cut at each ")(". The cut keeps the ")" on the left part and
        // leaves "(" on the rest, so "(a)(b)" yields "(a)" then "(b)". Only four groups fit in
        // szSettingParm.
        if (szParm.startsWith("(")) {
            nPos = findWithQuotes(szParm, ")(");
            if (nPos != -1) {
                // This local shadows the field nSetting; here it only counts stored groups.
                int nSetting = 0;

                while (nPos != -1) {
                    szSettingParm[nSetting] = szParm.substring(0,nPos+1);
                    szParm = szParm.substring(nPos+1);
                    nPos = findWithQuotes(szParm, ")(");
                    nSetting++;
                }

                if ((nPos==-1) && (szParm.length()>0)) szSettingParm[nSetting]=szParm;
            }
            else szSettingParm[0] = szParm;

            // Cutting ( and )
            for (i=0; i<4; i++) {
                if (szSettingParm[i].length()>0) {
                    szSettingParm[i] = trimLeft(szSettingParm[i], "(");
                    szSettingParm[i] = trimRight(szSettingParm[i], ")");

                    // The outer brackets have just been trimmed, which can take away the closing
                    // bracket of a REXX( call. When opens outnumber closes, a single ")" is
                    // appended, whatever the difference.
                    if (szSettingParm[i].startsWith("REXX(")) 
                    {
                        int	nOpen = 0;
                        int	nClose = 0;

                        for (int nChar=0; nChar<szSettingParm[i].length(); nChar++) {
                            char c = szSettingParm[i].charAt(nChar);
                            if (c=='('			   ) nOpen++;
                            else if (c==')') nClose++;
                        }

                        if (nOpen > nClose) szSettingParm[i] += ")";
                    }
                }
            }

        } else 
            szSettingParm[0] = szParm;
    }
}
