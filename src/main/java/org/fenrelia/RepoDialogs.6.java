package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class RepoDialogs implements ClipboardOwner
{
	private Environment currEnv = Dashboard.getEnvironment();

    final RightSide rightSide = currEnv.mainRightSide;
    final String szMainFontName = currEnv.fontName;
    final double[] dbColumnSizes2Cols = {0.25, 0.75};
    final double[] dbColumnSizes3Cols = {0.25, 0.75, 16};

    final Image editImage = RightSide.getImage("edit_16x16.png", 16);


    private void createOutputTableSectionBulkBehavior(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable,
    		final String[] szFieldList, final String szTargetType, final String szTargetConnectionString)
    {
        Composite compositeBulkbehavior = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableBulkbehavior = rightSide.MakeTable(compositeBulkbehavior, 67600, new String[] {"", "", ""}, 3, "TABLE_BULKBEHAVIOR");
        tableBulkbehavior.setLinesVisible(true);
        tableBulkbehavior.setHeaderVisible(false);
        final TableItem itemClear = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Clear on Bulk"), "", ""});
        final TableItem itemDropIndex = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Drop Index"), "", ""});
        final TableItem itemDropDdl = rightSide.MakeTableItem(tableBulkbehavior, 1, new String[] {currEnv.Lang.GetText("Drop DDL"), "", ""});
        final TableItem itemCommitAfterDrop = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Commit after Drop"), "", ""});
        final TableItem itemCreateIndex = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Create Index"), "", ""});
        final TableItem itemCreateDdl = rightSide.MakeTableItem(tableBulkbehavior, 1, new String[] {currEnv.Lang.GetText("Create DDL"), "", ""});
        final TableItem itemCommitBeforeCreate = rightSide.MakeTableItem(tableBulkbehavior, SWT.NONE, new String[] {currEnv.Lang.GetText("Commit before Create"), "", ""});
        rightSide.sizeTable(tableBulkbehavior, dbColumnSizes3Cols);

        itemClear.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemDropIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemDropDdl.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCommitAfterDrop.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCreateIndex.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCreateDdl.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        itemCommitBeforeCreate.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));


        rightSide.addTableCombo(tableBulkbehavior, itemClear, 1, 8, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szClearDataPreBulk.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemDropIndex, 1, 8, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szIndexDrpPreBulk.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemCommitAfterDrop, 1, 8, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szCommitAfterDropDDL.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemCreateIndex, 1, 8, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szIndexCrtAfterBulk.charAt(0) == 'N' ? 1 : 0);
        rightSide.addTableCombo(tableBulkbehavior, itemCommitBeforeCreate, 1, 8, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szCommitPreCrtDDL.charAt(0) == 'N' ? 1 : 0);

        itemDropDdl.setImage(2, editImage);
        itemCreateDdl.setImage(2, editImage);
        itemDropDdl.setText(1, ThisOutputTable.m_szIndexDrpDDLPreBulk);
        itemCreateDdl.setText(1, ThisOutputTable.m_szIndexCrtDDLAftBulk);

        rightSide.addTableClickEvent(tableBulkbehavior, 2, new Listener() {
            public void handleEvent(Event event)
            {
                TableItem item = (TableItem)event.item;
                if ((item == itemDropDdl) || (item == itemCreateDdl) )
                {
                    String szDDL = item.getText(1);
                    szDDL = RepoDialogs.showDdlCreationDialog(szFieldList, ThisOutputTable, item == itemDropDdl ? 0 : 1, szTargetType, szTargetConnectionString);
                    item.setText(1, szDDL);
                    tableBulkbehavior.notifyListeners(SWT.Modify, null);
                }
            }
        });

        rightSide.setExpandItem(compositeBulkbehavior, -1, currEnv.Lang.GetText("Bulk behavior"), null, "EXPANDITEM_BULKBEHAVIOR", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_BULKBEHAVIOR"));



        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_szClearDataPreBulk = tableBulkbehavior.getItem(0).getText(1);
                    ThisOutputTable.m_szIndexDrpPreBulk = tableBulkbehavior.getItem(1).getText(1);
                    ThisOutputTable.m_szIndexDrpDDLPreBulk = tableBulkbehavior.getItem(2).getText(1);
                    ThisOutputTable.m_szCommitAfterDropDDL = tableBulkbehavior.getItem(3).getText(1);
                    ThisOutputTable.m_szIndexCrtAfterBulk = tableBulkbehavior.getItem(4).getText(1);
                    ThisOutputTable.m_szIndexCrtDDLAftBulk = tableBulkbehavior.getItem(5).getText(1);
                    ThisOutputTable.m_szCommitPreCrtDDL = tableBulkbehavior.getItem(6).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableBulkbehavior, saveTestListener);
    }



    private void createOutputTableSectionOracle(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable)
    {
        Composite compositeOracle = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableOracle = rightSide.MakeTable(compositeOracle, 67600, new String[] {"", ""}, 3, "TABLE_ORACLE");
        tableOracle.setLinesVisible(true);
        tableOracle.setHeaderVisible(false);
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Parent"), ThisOutputTable.m_szOraNestedTabPar, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Name"), ThisOutputTable.m_szOraNestedTable, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Index"), ThisOutputTable.m_szOraNestedTabCnt, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Type"), ThisOutputTable.m_szOracleType, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableOracle, SWT.NONE, new String[] {currEnv.Lang.GetText("Table-Type"), ThisOutputTable.m_szOracleTableType, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.sizeTable(tableOracle, dbColumnSizes2Cols);
        rightSide.addTableEditor(tableOracle, new int[] {0, 1, 2, 3, 4}, 1);
        rightSide.setExpandItem(compositeOracle, -1, currEnv.Lang.GetText("Oracle"), null, "EXPANDITEM_ORACLE", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_ORACLE"));

        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_szOraNestedTabPar = tableOracle.getItem(0).getText(1);
                    ThisOutputTable.m_szOraNestedTable = tableOracle.getItem(1).getText(1);
                    ThisOutputTable.m_szOraNestedTabCnt = tableOracle.getItem(2).getText(1);
                    ThisOutputTable.m_szOracleType = tableOracle.getItem(3).getText(1);
                    ThisOutputTable.m_szOracleTableType = tableOracle.getItem(4).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableOracle, saveTestListener);
    }


    private void createOutputTableSectionAdabas(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable)
    {
        Composite compositeAdabas = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableAdabas = rightSide.MakeTable(compositeAdabas, 67600, new String[] {"", ""}, 3, "TABLE_ADABAS");
        tableAdabas.setLinesVisible(true);
        tableAdabas.setHeaderVisible(false);
        rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Filenumber"), Integer.toString(ThisOutputTable.m_nAdabasFileNumber), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        char[] cReplace = {0x2022};
        String szReplace = new String(cReplace);
        String szText;
        TableItem tiPassword = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Password"), "", ""});
        szText = AgentCommunication.decPwd(ThisOutputTable.m_szAdabasPassword);
        tiPassword.setText(1, szText.replaceAll(".", szReplace));
        tiPassword.setData("Password1", szText);
        tiPassword.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        TableItem tiCipherCode = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Cipher code"), "", ""});
        szText = AgentCommunication.decPwd(ThisOutputTable.m_szAdabasCiphercode);
        tiCipherCode.setText(1, szText.replaceAll(".", szReplace));
        tiCipherCode.setData("Password1", szText);
        tiCipherCode.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableEditor(tableAdabas, SWT.PASSWORD, new int[] {1, 2}, 1);

        rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("Descriptor"), ThisOutputTable.m_szAdabasDescriptor, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableEditor(tableAdabas, new int[] {3}, 1);
        final TableItem itemUserIsn = rightSide.MakeTableItem(tableAdabas, SWT.NONE, new String[] {currEnv.Lang.GetText("User ISN"), "", ""});
        itemUserIsn.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableCombo(tableAdabas, itemUserIsn, 1, 8, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szAdabasUserIsn.charAt(0) == 'N' ? 1 : 0);
        rightSide.sizeTable(tableAdabas, dbColumnSizes2Cols);
        rightSide.addNumericTableEditor(tableAdabas, 0, 1);
        rightSide.setExpandItem(compositeAdabas, -1, "Adabas", null, "EXPANDITEM_ADABAS", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_ADABAS"));



        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_nAdabasFileNumber = getIntFromTableItem(tableAdabas.getItem(0), 1, 0);

                    String szText = (String) tableAdabas.getItem(1).getData("Password1");
                    if (szText == null)
                        szText = "";
                    ThisOutputTable.m_szAdabasPassword = szText.length() > 0 ? AgentCommunication.encPwdDes(szText) : "";
                    szText = (String) tableAdabas.getItem(2).getData("Password1");
                    if (szText == null)
                        szText = "";
                    ThisOutputTable.m_szAdabasCiphercode = szText.length() > 0 ? AgentCommunication.encPwdDes(szText) : "";
                    ThisOutputTable.m_szAdabasDescriptor = tableAdabas.getItem(3).getText(1);
                    ThisOutputTable.m_szAdabasUserIsn = tableAdabas.getItem(4).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableAdabas, saveTestListener);
    }


    private void createOutputTableSectionDli(final Composite dialog, final RepoOutputTable ThisOutputTable, final RepoOutputTable OriginalOutputTable)
    {
        Composite compositeDli = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);
        final Table tableDli = rightSide.MakeTable(compositeDli, 67600, new String[] {"", ""}, 3, "TABLE_DLI");
        tableDli.setLinesVisible(true);
        tableDli.setHeaderVisible(false);
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("DB Name"), ThisOutputTable.m_szDLIDatabaseName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Segmentname"), ThisOutputTable.m_szDLISegmentName, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Concat key length"), Integer.toString(ThisOutputTable.m_nDLIConcatKeyLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Segment key length"), Integer.toString(ThisOutputTable.m_nDLISegmentKeyLen), ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("SSA"), ThisOutputTable.m_szDLISSA, ""}).setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        TableItem itemVariableLength = rightSide.MakeTableItem(tableDli, SWT.NONE, new String[] {currEnv.Lang.GetText("Variable length"), "", ""});
        itemVariableLength.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
        rightSide.addTableCombo(tableDli, itemVariableLength, 1, 8, new String[] {currEnv.Lang.GetText("Yes"), currEnv.Lang.GetText("No")}, ThisOutputTable.m_szDLISegmentVariable.charAt(0) == 'N' ? 1 : 0);

        rightSide.sizeTable(tableDli, dbColumnSizes2Cols);
        rightSide.addTableEditor(tableDli, new int[] {0, 1, 4}, 1);
        rightSide.addNumericTableEditor(tableDli, new int[] {2, 3}, 1);
        rightSide.setExpandItem(compositeDli, -1, currEnv.Lang.GetText("IMS and DL/I"), null, "EXPANDITEM_DLI", GetExpandItemStatus("OUTPUTTABLE", "EXPANDITEM_DLI"));

        Listener saveTestListener = new Listener()
        {
            public void handleEvent(Event event)
            {
        		if (event.type == SWT.Modify)
            	{
                    ThisOutputTable.m_szDLIDatabaseName = tableDli.getItem(0).getText(1);
                    ThisOutputTable.m_szDLISegmentName = tableDli.getItem(1).getText(1);
                    ThisOutputTable.m_nDLIConcatKeyLen = getIntFromTableItem(tableDli.getItem(2), 1, 0);
                    ThisOutputTable.m_nDLISegmentKeyLen = getIntFromTableItem(tableDli.getItem(3), 1, 0);
                    ThisOutputTable.m_szDLISSA = tableDli.getItem(4).getText(1);
                    ThisOutputTable.m_szDLISegmentVariable = tableDli.getItem(5).getText(1);

                    boolean fSaveOk = !ThisOutputTable.equals(OriginalOutputTable);
                    fSaveOk &= !rightSide.dialogHasProblems(dialog);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"), fSaveOk);
            	}
            }
        };

        rightSide.addModifyListeners(tableDli, saveTestListener);
    }


}
