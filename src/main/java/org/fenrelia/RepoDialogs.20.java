package org.fenrelia;
import java.awt.datatransfer.ClipboardOwner;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Builds the expandable sections of the SQL history input-table dialog. Editable sections write
 * into ThisInputTableSQLHist and compare it with OriginalInputTableSQLHist to decide whether Save
 * is enabled.
 */
public class RepoDialogs implements ClipboardOwner {
    /**
     * Field initializers run in textual order, so currEnv must stay first. rightSide and
     * szMainFontName read it, and they are fixed for the life of this instance.
     */
    private Environment currEnv = Dashboard.getEnvironment();
    final RightSide rightSide = currEnv.mainRightSide;
    final String szMainFontName = currEnv.fontName;
    /**
     * Label column gets 25% of the table width and the value column 75%.
     */
    final double[] dbColumnSizes2Cols = {0.25, 0.75};

    private void createInputTableSQLHistSectionIdentify(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        // ---------------- Section 1: Identify Object
        Composite compositeIdentify = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableIdentify = rightSide.MakeTable(compositeIdentify, 67600, new String[]{"", ""}, 3, "TABLE_IDENTIFY");
        tableIdentify.setLinesVisible(true);
        tableIdentify.setHeaderVisible(false);
        // DB2 sources get an extra "Dataspace number" row at index 3. This pushes "Table number"
        // from index 3 to index 4, so the editor setup and the save listener must branch on this
        // flag.
        final boolean bNeedDspNr = ThisInputTableSQLHist.m_szSourceType.startsWith("DB2");
        TableItem itemValidFrom;
        TableItem itemValidUntil;
        TableItem itemTblNr;
        TableItem itemDspNr = null;
        // Without CTRL held, the section is display-only. Rows are built, but no editors or
        // listeners are attached, so nothing can change the working record.
        if (!Dashboard.fCTRLKeyPressed) {

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Source Type", new Object[0]),
                    ThisInputTableSQLHist.m_szSourceType, ""
            });

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid From", new Object[0]),
                    ThisInputTableSQLHist.m_szValidFrom, ""
            });

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid Until", new Object[0]),
                    ThisInputTableSQLHist.m_szValidUntil, ""
            });

            if (bNeedDspNr) {
                rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                        currEnv.Lang.GetText("Dataspace number", new Object[0]),
                        Integer.toString(ThisInputTableSQLHist.m_nDbId), ""
                });
            }

            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Table number", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nObId), ""
            });

            // Same 25/75 split as dbColumnSizes2Cols.
            rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });

            // The section opens in the state GetExpandItemStatus returns for the SQLHISTORY dialog
            // and this item's key.
            rightSide.setExpandItem(compositeIdentify, -1,
                    currEnv.Lang.GetText("Object Identification", new Object[0]), null,
                    "EXPANDITEM_IDENTIFY", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_IDENTIFY"));
        } else {
            rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Source Type", new Object[0]),
                    ThisInputTableSQLHist.m_szSourceType, ""
            });
            itemValidFrom = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid From", new Object[0]),
                    ThisInputTableSQLHist.m_szValidFrom, ""
            });
            itemValidUntil = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Valid Until", new Object[0]),
                    ThisInputTableSQLHist.m_szValidUntil, ""
            });

            if (bNeedDspNr) {
                itemDspNr = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                        currEnv.Lang.GetText("Dataspace number", new Object[0]),
                        Integer.toString(ThisInputTableSQLHist.m_nDbId), ""
                });
            }

            itemTblNr = rightSide.MakeTableItem(tableIdentify, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Table number", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nObId), ""
            });

            rightSide.sizeTable(tableIdentify, new double[] { 0.25, 0.75 });

            // Value cells of editable rows are shown in bold; only the CTRL branch does this.
            itemValidFrom.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            itemValidUntil.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            if (itemDspNr != null) {
                itemDspNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            }
            itemTblNr.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

            // Only the number rows get text editors: 3 and 4 for DB2, otherwise 3 alone. Rows 1
            // and 2 are timestamps handled by the click listener below, and row 0 (source type)
            // stays read-only.
            if (itemDspNr != null) {
                rightSide.addTableEditor(tableIdentify, new int[] { 3, 4 }, 1);
            } else {
                rightSide.addTableEditor(tableIdentify, 3, 1);
            }

            // timestamp rows are edited through the timestamp chooser
            Listener TstListener = new Listener() {
                public void handleEvent(Event event) {

                    TableItem item = (TableItem) event.item;
                    if (item.equals(itemValidFrom) || item.equals(itemValidUntil)) {
                        // A throwaway Text carries the current value into chooseTst. The result is
                        // read back as soon as chooseTst returns, then the widget is disposed.
                        Text workTST = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
                        workTST.setText(item.getText(1));
                        currEnv.mainRightSide.chooseTst(workTST, true);
                        item.setText(1, workTST.getText());
                        workTST.dispose();
                        // Setting an item's text raises no Modify event by itself. One is sent to
                        // the table so the modify listeners re-read the rows and re-check the Save
                        // button.
                        tableIdentify.notifyListeners(SWT.Modify, event);
                    }

                }
            };
            rightSide.addTableClickEvent(tableIdentify, 1, TstListener);

            rightSide.setExpandItem(compositeIdentify, -1,
                    currEnv.Lang.GetText("Object Identification", new Object[0]), null,
                    "EXPANDITEM_IDENTIFY", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_IDENTIFY"));

            // Edits are written straight into the working copy. Save is enabled only while it
            // differs from the original, so undoing an edit disables Save again.
            Listener saveTestListener = new Listener() {
                public void handleEvent(Event event) {
                    if (event.type == SWT.Modify) {
                        ThisInputTableSQLHist.m_szValidFrom = itemValidFrom.getText(1);
                        ThisInputTableSQLHist.m_szValidUntil = itemValidUntil.getText(1);
                        if (bNeedDspNr) {
                            // Row indexes must match the build order above: row 3 is the dataspace
                            // number only when bNeedDspNr is set.
                            ThisInputTableSQLHist.m_nDbId = getIntFromTableItem(tableIdentify.getItem(3), 1, 0);
                            ThisInputTableSQLHist.m_nObId = getIntFromTableItem(tableIdentify.getItem(4), 1, 0);
                        } else {
                            ThisInputTableSQLHist.m_nObId = getIntFromTableItem(tableIdentify.getItem(3), 1, 0);
                        }
                        // BUTTON_SAVE is looked up by key in the dialog on every Modify event, not
                        // cached.
                        rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                                !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                    }
                }
            };
            rightSide.addModifyListeners(tableIdentify, saveTestListener);

        }
    }

    /**
     * Unlike the other editable sections, the description is editable whether or not CTRL is held.
     */
    private void createInputTableSQLHistSectionGeneral(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        Composite compositeGeneral = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableGeneral = rightSide.MakeTable(compositeGeneral, 67600, new String[]{"", ""}, 3, "TABLE_GENERAL");
        tableGeneral.setLinesVisible(true);
        tableGeneral.setHeaderVisible(false);

        TableItem itemDesc = rightSide.MakeTableItem(tableGeneral, SWT.NULL,
                new String[]{currEnv.Lang.GetText("Description", new Object[0]),
                        ThisInputTableSQLHist.m_szDescription, ""});
        itemDesc.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

        rightSide.sizeTable(tableGeneral, dbColumnSizes2Cols);

        rightSide.setExpandItem(compositeGeneral, -1, currEnv.Lang.GetText("General", new Object[0]), null,
                "EXPANDITEM_GENERAL", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_GENERAL"));

        // Row 0, column 1 is the only editable cell: the description value.
        rightSide.addTableEditor(tableGeneral, 0, 1);
        Listener saveTestListener = new Listener() {
            public void handleEvent(Event event) {
                if (event.type == SWT.Modify) {
                    // The description is always read from row 0, so it must stay the first and
                    // only row built here.
                    ThisInputTableSQLHist.m_szDescription = tableGeneral.getItem(0).getText(1);
                    rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                            !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                }
            }
        };
        rightSide.addModifyListeners(tableGeneral, saveTestListener);
    }

    /**
     * Shown read-only in all modes: no editors or modify listeners are attached to these four
     * rows.
     */
    private void createInputTableSQLHistSectionDatabase(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        Composite compositeDatabase = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableDatabase = rightSide.MakeTable(compositeDatabase, 67600, new String[]{"", ""}, 3,
                "TABLE_DATABASE");
        tableDatabase.setLinesVisible(true);
        tableDatabase.setHeaderVisible(false);
        String col1, col2;

        col1 = currEnv.Lang.GetText("Database name", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szDatabaseName;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        col1 = currEnv.Lang.GetText("Table creator", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szTCreator;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        col1 = currEnv.Lang.GetText("Table name", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szTName;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        col1 = currEnv.Lang.GetText("Create Timestamp", new Object[0]);
        col2 = ThisInputTableSQLHist.m_szTableTimestamp;
        rightSide.MakeTableItem(tableDatabase, SWT.NULL, new String[]{col1, col2, ""});

        rightSide.sizeTable(tableDatabase, dbColumnSizes2Cols);

        rightSide.setExpandItem(compositeDatabase, -1, currEnv.Lang.GetText("Database", new Object[0]), null,
                "EXPANDITEM_DATABASE", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DATABASE"));

    }

    /**
     * Long Fields values for DB2 VSE sources. They are editable only when CTRL is held.
     */
    private void createInputTableSQLHistSectionDb2Vse(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {
        Composite compositeDb2Vse = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableDb2Vse = rightSide.MakeTable(compositeDb2Vse, 67600, new String[]{"", ""}, 3, "TABLE_DB2VSE");
        tableDb2Vse.setLinesVisible(true);
        tableDb2Vse.setHeaderVisible(false);
        TableItem itemDbName, itemTblCreator;
        if (!Dashboard.fCTRLKeyPressed) {

            rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Database", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""
            });

            rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Table", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_Tabid), ""
            });

            rightSide.sizeTable(tableDb2Vse, dbColumnSizes2Cols);

            rightSide.setExpandItem(compositeDb2Vse, -1, currEnv.Lang.GetText("DB2 VSE", new Object[0]), null,
                    "EXPANDITEM_DB2VSE", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2VSE"));
        } else {

            itemDbName = rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Database", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""
            });

            itemTblCreator = rightSide.MakeTableItem(tableDb2Vse, SWT.NULL, new String[] {
                    currEnv.Lang.GetText("Long Fields Table", new Object[0]),
                    Integer.toString(ThisInputTableSQLHist.m_nLFD_Tabid), ""
            });

            rightSide.sizeTable(tableDb2Vse, dbColumnSizes2Cols);

            itemDbName.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));
            itemTblCreator.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

            // Both rows take numeric input, since their values are stored back as ints.
            rightSide.addNumericTableEditor(tableDb2Vse, new int[] { 0, 1 }, 1);

            rightSide.setExpandItem(compositeDb2Vse, -1, currEnv.Lang.GetText("DB2 VSE", new Object[0]), null,
                    "EXPANDITEM_DB2VSE", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2VSE"));
            rightSide.addTableEditor(tableDb2Vse, 0, 1);
            Listener saveTestListener = new Listener() {
                public void handleEvent(Event event) {
                    if (event.type == SWT.Modify) {

                        // Row 0 maps to m_nLFD_DbSpaceNo and row 1 to m_nLFD_Tabid, following the
                        // order the rows were created in.
                        ThisInputTableSQLHist.m_nLFD_DbSpaceNo = getIntFromTableItem(tableDb2Vse.getItem(0), 1, 0);
                        ThisInputTableSQLHist.m_nLFD_Tabid = getIntFromTableItem(tableDb2Vse.getItem(1), 1, 0);

                        rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                                !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                    }
                }
            };
            rightSide.addModifyListeners(tableDb2Vse, saveTestListener);
        }
    }

    /**
     * Single PS ID row for DB2 z/OS sources, editable only when CTRL is held. Its label is literal
     * text and is not passed through Lang.
     */
    private void createInputTableSQLHistSectionDb2Mvs(Composite dialog, RepoInputTableSQLHist ThisInputTableSQLHist,
            RepoInputTableSQLHist OriginalInputTableSQLHist) {

        Composite compositeDb2Mvs = rightSide.prepareExpandBarDialog(dialog, SWT.V_SCROLL, 3, "BAR", 3, 400);

        Table tableDb2Mvs = rightSide.MakeTable(compositeDb2Mvs, 67600, new String[]{"", ""}, 3, "TABLE_DB2MVS");
        tableDb2Mvs.setLinesVisible(true);
        tableDb2Mvs.setHeaderVisible(false);

        TableItem itemPsId;
        if (!Dashboard.fCTRLKeyPressed) {

            rightSide.MakeTableItem(tableDb2Mvs, SWT.NULL,
                    new String[]{"PS ID", Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""});

            rightSide.sizeTable(tableDb2Mvs, dbColumnSizes2Cols);

            rightSide.setExpandItem(compositeDb2Mvs, -1, currEnv.Lang.GetText("DB2 z/OS", new Object[0]), null,
                    "EXPANDITEM_DB2MVS", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2MVS"));
        } else {
            itemPsId = rightSide.MakeTableItem(tableDb2Mvs, SWT.NULL,
                    new String[]{"PS ID", Integer.toString(ThisInputTableSQLHist.m_nLFD_DbSpaceNo), ""});

            rightSide.sizeTable(tableDb2Mvs, dbColumnSizes2Cols);

            itemPsId.setFont(1, SWTResourceManager.getFont(szMainFontName, currEnv.regularFontSize, SWT.BOLD));

            rightSide.addNumericTableEditor(tableDb2Mvs, 0, 1);

            rightSide.setExpandItem(compositeDb2Mvs, -1, currEnv.Lang.GetText("DB2 z/OS", new Object[0]), null,
                    "EXPANDITEM_DB2MVS", GetExpandItemStatus("SQLHISTORY", "EXPANDITEM_DB2MVS"));
            rightSide.addTableEditor(tableDb2Mvs, 0, 1);
            Listener saveTestListener = new Listener() {
                public void handleEvent(Event event) {
                    if (event.type == SWT.Modify) {
                        // PS ID is read from and written back to m_nLFD_DbSpaceNo, the same field
                        // the initial row value came from.
                        ThisInputTableSQLHist.m_nLFD_DbSpaceNo = getIntFromTableItem(tableDb2Mvs.getItem(0), 1, 0);
                        rightSide.enableControl(rightSide.getControl(dialog, "BUTTON_SAVE"),
                                !ThisInputTableSQLHist.equals(OriginalInputTableSQLHist));
                    }
                }
            };
            rightSide.addModifyListeners(tableDb2Mvs, saveTestListener);
        }
    }
}
