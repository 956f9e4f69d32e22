package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialog that scans the repository for consistency problems, lists each problem with selectable
 * solutions, and applies the chosen solutions. One push button switches between scanning and
 * correcting.
 */
public class RepoConsistencyCheck {

    static final int IDMS_MAX_OWNERS = 5;
    static final int IDMS_MAX_OWNER_LEVELS = 5;

    private Environment currEnv = Dashboard.getEnvironment();
    private RightSide rightSide = Dashboard.getEnvironment().mainRightSide;

    /**
     * These lists are emptied and set back to null at the start of every scan.
     */
    ArrayList<RepoInputTable> m_InputTables = null;
    ArrayList<RepoOutputTable> m_OutputTables = null;
    ArrayList<RepoInputField> m_InputFields = null;
    ArrayList<RepoOutputField> m_OutputFields = null;

    public void showRepositoryConsistencyCheck() {

        // A second call while a check is running returns at once. The flag is cleared at the end
        // of this method, whatever the scan's result.
        if (currEnv.fInConsistencyCheck) {
            // Don't allow another consistency check
            return;
        }
        currEnv.fInConsistencyCheck = true;

        // The active dialog is kept so removeDialog can restore it when this dialog closes.
        final Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog("Repository Consistency Check", 1);

        Globalization Lang = Dashboard.getEnvironment().Lang;

        rightSide.MakeHeader(dialog, Lang.GetText("Check the repository for consistency", new Object[0]), SWT.CENTER, 1);

        rightSide.MakeLine(dialog, 1);

        final Composite resultView = rightSide.MakeGroup(dialog, SWT.NONE, "RESULTVIEW", new GridLayout(1, false), 1200);
        resultView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        final Table tableResult = rightSide.MakeTable(resultView, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER, new String[] { Lang.GetText("Problem", new Object[0]), Lang.GetText("Solution", new Object[0])}, 3, "TABLE_RESULT");
        tableResult.setLinesVisible(true);
        tableResult.setHeaderVisible(true);

        final Composite explainView = rightSide.MakeGroup(dialog, SWT.NONE, "EXPLAINTVIEW", new GridLayout(1, false), 1200);
        explainView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        Text explainText = rightSide.MakeLargeEdit(explainView, SWT.READ_ONLY, "", "TEXT_EXPLAIN", 1, 1200);
        explainText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        Composite buttons = rightSide.MakeGroup(dialog, SWT.SHADOW_IN, "BUTTONS", new GridLayout(3, true), 1200);
        buttons.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

        rightSide.MakeCheck(buttons, Lang.GetText("Backup the repository", new Object[0]), true, "CREATE_BACKUP");

        // The button's "Typ" data picks the action. startScan switches it to "CORRECT" and
        // startCorrection switches it back to "SCAN".
        Listener scanOrCorrectListener = new Listener()
        {
            public void handleEvent(Event event)
            {
                if (((String)event.widget.getData("Typ")).equals("SCAN")) {
                    RepoConsistencyCheck.this.startScan(buttons, tableResult, explainText);
                } else {
                    RepoConsistencyCheck.this.startCorrection(resultView, buttons);
                }
            }
        };
        CLabel scanOrCorrectButton = rightSide.MakePush(buttons, Lang.GetText("Start correction", new Object[0]), scanOrCorrectListener, "SCAN_OR_CORRECT");
        GridData data = (GridData)scanOrCorrectButton.getLayoutData();
        data.horizontalAlignment = SWT.CENTER;
        scanOrCorrectButton.setLayoutData(data);
        scanOrCorrectButton.setData("Typ", "SCAN");

        Listener cancelListener = new Listener()
        {
            public void handleEvent(Event event)
            {
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        CLabel closeButton = rightSide.MakePush(buttons, Lang.GetText("Close", new Object[0]), cancelListener, "CLOSE");
        data = (GridData)closeButton.getLayoutData();
        data.horizontalAlignment = SWT.RIGHT;
        closeButton.setLayoutData(data);

        Listener changeListener = new Listener()
        {
            public void handleEvent(Event event)
            {
                // 24 is SWT.Modify and 13 is SWT.Selection. Either one refreshes the explanation
                // text for the row.
                if ((event.type == 24) || (event.type == 13)) {
                    RepoConsistencyCheck.this.handleSelectionChange(explainView, event);
                }
            }
        };
        tableResult.addListener(SWT.Selection, changeListener);
        rightSide.addModifyListeners(tableResult, changeListener);

        // startScan returns true only when the scan found nothing. In that case the dialog is
        // removed without being shown. If problems were listed or the scan was cancelled, the
        // dialog is shown.
        boolean bOK = startScan(buttons, tableResult, explainText);
        if (bOK) {
            rightSide.removeDialog(dialog, dialogSave);
        } else {
            rightSide.showDialog(dialog, true);
        }
        currEnv.fInConsistencyCheck = false;
    }

    /**
     * Clears the cached lists and the result table, then runs performCheck inside a progress
     * dialog and fills the table. Returns true only when the check produced no results. Returns
     * false both when rows were added and when the progress dialog reports a cancel.
     */
    boolean startScan(Composite buttons, Table tableResult, Text explainText)
    {
        if (m_InputTables != null) {
            m_InputTables.clear();
            m_InputTables = null;
        }
        if (m_OutputTables != null) {
            m_OutputTables.clear();
            m_OutputTables = null;
        }
        if (m_InputFields != null) {
            m_InputFields.clear();
            m_InputFields = null;
        }
        if (m_OutputFields != null) {
            m_OutputFields.clear();
            m_OutputFields = null;
        }

        tableResult.clearAll();
        explainText.setText("");
        // The count is taken first and item 0 is disposed each time, because every dispose shifts
        // the remaining items down by one.
        int nItems = tableResult.getItemCount();
        for (int i = 0; i < nItems; i++) {
            tableResult.getItem(0).dispose();
        }
        final ArrayList<ConsistencyCheckReturn> ResultList = new ArrayList<>();

        final Environment env = Dashboard.getEnvironment();
        RunnableArg WhatToDo = new RunnableArg()
        {
            public void run()
            {
                // m_args[0] is the shared abort flag and m_args[1] is the progress label.
                boolean[] fAbort = (boolean[])this.m_args[0];
                CLabel labelState = (CLabel)this.m_args[1];

                // performCheck and its helpers read Dashboard.getEnvironment(), so the captured
                // environment is set for the run and cleared afterwards.
                Dashboard.setEnvironment(env);
                RepoConsistencyCheck.this.performCheck(labelState, fAbort, ResultList);
                Dashboard.setEnvironment(null);
            }
        };
        if (!Dashboard.getEnvironment().mainRightSide.showProgressDialog(Dashboard.getEnvironment().Lang.GetText("Starting consistency check", new Object[0]), WhatToDo, true, 16384))
        {
            // Style 40 is SWT.OK | SWT.ICON_WARNING.
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 40);
            messageBox.setText(Dashboard.ProductName);
            messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("Consistency check cancelled.", new Object[0]));
            messageBox.open();
            return false;
        }
        Image ImageError = RightSide.getImage("error_16x16.png", 16);
        Image ImageWarning = RightSide.getImage("warning_16x16.png", 16);
        Image ImageTolerate = RightSide.getImage("info_16x16.png", 16);

        double[] dbColumnSizes2Cols = { 0.5D, 0.5D };
        CLabel scanOrCorrectButton = (CLabel)rightSide.getControl(buttons, "SCAN_OR_CORRECT");
        if ((Dashboard.getEnvironment().fRAP) && (Dashboard.getEnvironment().ButtonTextUpperCase))
            scanOrCorrectButton.setText(Dashboard.getEnvironment().Lang.GetText("Start correction", new Object[0]).toUpperCase());
        else {
            scanOrCorrectButton.setText(Dashboard.getEnvironment().Lang.GetText("Start correction", new Object[0]));
        }
        scanOrCorrectButton.setData("Typ", "CORRECT");
        // Correction is only offered when there is at least one result. An empty list returns true
        // below, before any row is built.
        scanOrCorrectButton.setEnabled(ResultList.size() > 0);
        if (ResultList.isEmpty())
        {
            // Style 34 is SWT.OK | SWT.ICON_INFORMATION.
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 34);
            messageBox.setText(Dashboard.ProductName);
            messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The are no errors or warnings concerning the consistency of the repository.", new Object[0]));
            messageBox.open();
            return true;
        }
        // The table is hidden, with redraw and layout deferred, while rows are added, so it is not
        // repainted once per row. Every step is undone after the loop.
        tableResult.setEnabled(false);
        tableResult.setVisible(false);

        tableResult.setRedraw(false);
        tableResult.setLayoutDeferred(true);

        Iterator<ConsistencyCheckReturn> itr = ResultList.iterator();
        while (itr.hasNext())
        {
            ConsistencyCheckReturn CCR = (ConsistencyCheckReturn)itr.next();

            TableItem item = rightSide.MakeTableItem(tableResult, 0, new String[] { CCR.m_szErrorMessage, "" });
            // Font style 1 is SWT.BOLD, applied to the solution column.
            item.setFont(1, SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, 1));

            // Both columns get half of the table width each time a row is added.
            rightSide.sizeTable(tableResult, dbColumnSizes2Cols);

            item.setData(CCR);
            // Only 'E', 'W' and 'T' get an icon. Any other type leaves column 0 without one.
            if (CCR.m_cErrorType == 'E')
                item.setImage(0, ImageError);
            else if (CCR.m_cErrorType == 'W')
                item.setImage(0, ImageWarning);
            else if (CCR.m_cErrorType == 'T') {
                item.setImage(0, ImageTolerate);
            }
            // Possible actions take precedence over change objects, and only one of the two lists
            // fills the combo. An action may carry an ";SQL=" suffix that the combo hides. For
            // example, "Drop entry;SQL=delete ..." shows as "Drop entry". startCorrection finds
            // the SQL again by matching this visible prefix.
            if (CCR.m_PossibleAction.size() > 0) {
                String[] szSolutions = new String[CCR.m_PossibleAction.size()];
                for (int nSolution = 0; nSolution < CCR.m_PossibleAction.size(); nSolution++) {
                    String szSolution = (String)CCR.m_PossibleAction.get(nSolution);
                    if (szSolution.indexOf(";SQL=") != -1) {
                        szSolution = szSolution.substring(0, szSolution.indexOf(";SQL="));
                    }
                    szSolutions[nSolution] = szSolution;
                }
                rightSide.addTableCombo(tableResult, item, 1, 8, szSolutions, 0);
            } else if (CCR.m_ChangeObjectList.size() > 0) {
                String[] szSolutions = new String[CCR.m_ChangeObjectList.size()];
                for (int nSolution = 0; nSolution < CCR.m_ChangeObjectList.size(); nSolution++) {
                    ChangeObject changeObject = (ChangeObject)CCR.m_ChangeObjectList.get(nSolution);
                    szSolutions[nSolution] = changeObject.m_szDescription;
                }
                rightSide.addTableCombo(tableResult, item, 1, 8, szSolutions, 0);
            }
        }
        tableResult.setLayoutDeferred(false);
        tableResult.setVisible(true);
        tableResult.setRedraw(true);
        tableResult.pack(true);
        tableResult.redraw();

        // Growing the grandparent by one pixel and shrinking it back forces a relayout after the
        // deferred layout is released.
        Point point = tableResult.getParent().getParent().getSize();
        point.x += 1;
        tableResult.getParent().getParent().setSize(point);
        point.x -= 1;
        tableResult.getParent().getParent().setSize(point);

        tableResult.setEnabled(true);

        if (tableResult.getItemCount() > 0) {
            // After 100 ms the first row is selected and a Selection event is fired, so the
            // explanation text is filled. The table may have been disposed by then, so this is
            // checked first.
            tableResult.getDisplay().timerExec(100, new Runnable()
            {
                public void run()
                {
                    if ((tableResult == null) || (tableResult.isDisposed())) {
                        return;
                    }
                    tableResult.setSelection(0);

                    Event event = new Event();
                    event.item = tableResult.getItem(0);
                    tableResult.notifyListeners(SWT.Selection, event);
                }
            });
        }
        // Rows are listed, so the caller must show the dialog.
        return false;
    }

    /**
     * The explanation reads "problem - solution", plus the SQL error recorded by a failed
     * correction. This relies on every row's data being the ConsistencyCheckReturn set in
     * startScan.
     */
    void handleSelectionChange(Composite explainView, Event event)
    {
        TableItem item = (TableItem)event.item;
        if (item != null)
        {
            Text explainText = (Text)rightSide.getControl(explainView, "TEXT_EXPLAIN");
            if (explainText != null) {
                String szProblem = item.getText(0);
                String szSolution = item.getText(1);

                String szExplain = szProblem + " - " + szSolution;

                ConsistencyCheckReturn CCR = (ConsistencyCheckReturn)item.getData();
                if (CCR.m_szSQLError.length() > 0) {
                    szExplain = szExplain + "\n" + CCR.m_szSQLError;
                }
                explainText.setText(szExplain);
            }
        }
    }

    /**
     * Runs the chosen solution of every row inside a single repository open/close, then marks each
     * row with an OK or error icon. Close and scan stay disabled until the loop ends, and the
     * button then offers a new scan.
     */
    void startCorrection(Composite resultView, Composite buttons)
    {
        Table tableResult = (Table)rightSide.getControl(resultView, "TABLE_RESULT");

        if (tableResult != null) {
            Button buttonCreateBackup = (Button)rightSide.getControl(buttons, "CREATE_BACKUP");

            CLabel closeButton = (CLabel)rightSide.getControl(buttons, "CLOSE");
            CLabel scanOrCorrectButton = (CLabel)rightSide.getControl(buttons, "SCAN_OR_CORRECT");
            if (closeButton != null) {
                closeButton.setEnabled(false);
            }
            if (scanOrCorrectButton != null) {
                scanOrCorrectButton.setEnabled(false);
            }
            // The backup runs before any change is made to the repository.
            if (buttonCreateBackup.getSelection()) {
                MenueBar.showRepoMaintenance(true, false);
            }
            TableItem[] items = tableResult.getItems();
            if (items.length > 0) {
                Image ImageError = RightSide.getImage("error_16x16.png", 16);
                Image ImageOK = RightSide.getImage("successfull_16x16.png", 16);
                boolean bRepositoryOpened = true;

                // Icons are cleared so that afterwards only rows whose action actually ran show a
                // result.
                for (TableItem item : items) {
                    item.setImage(0, null);
                }

                ReturnStruct RS = RepoAccess.repositoryOpen();
                // The long error code is narrowed to int only for the message, which shows it in
                // decimal and in 8-digit hex.
                int nRc = (int)RS.lErrCode;
                if (nRc != 0) {
                    // Style 33 is SWT.OK | SWT.ICON_ERROR.
                    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 33);
                    messageBox.setText(Dashboard.ProductName);
                    messageBox.setMessage(String.format("Error opening repository: %d (0x%08X), '%s'.", new Object[] { Integer.valueOf(nRc), Integer.valueOf(nRc), RS.szErrMsg }));
                    messageBox.open();
                    bRepositoryOpened = false;
                }
                if (nRc == 0) {
                    // Results of OutputTargets inserts already executed, so each one runs only once
                    String szOutputTargetsAlreadyCreated = "";
                    for (TableItem item : items) {
                        String szSql = "";
                        String szAction = item.getText(1);
                        ConsistencyCheckReturn CCR = (ConsistencyCheckReturn)item.getData();
                        // The first possible action whose text begins with the chosen combo text
                        // is used. Its SQL is everything after ";SQL=", which is 5 characters
                        // long.
                        for (String szPossibleAction : CCR.m_PossibleAction) {
                            if (!szPossibleAction.startsWith(szAction))
                                continue;
                            int nIndex = szPossibleAction.indexOf(";SQL=");
                            if (nIndex != -1)
                                szSql = szPossibleAction.substring(nIndex + 5);

                            break;
                        }
                        if (szSql.length() > 0)
                        {
                            // Each recorded entry has the form "SQL=<sql>;RESULT=<nnn>;". When the
                            // same SQL was already run, its recorded code is reused instead of
                            // running it again.
                            String szSearchFor = String.format("SQL=%s;RESULT=", new Object[] { szSql });
                            int nPos = szOutputTargetsAlreadyCreated.indexOf(szSearchFor);
                            if (nPos == -1) {
                                RS = RepoAccess.repositorySql(szSql, true, true);
                            } else {
                                // The search starts past "SQL=" and finds the "RESULT=" that
                                // follows this SQL. The 3 characters after "RESULT=" are the code:
                                // "RESULT=000;" gives 0.
                                nPos = szOutputTargetsAlreadyCreated.indexOf("RESULT=", nPos + 4);
                                if (nPos != -1) {
                                    String szResult = szOutputTargetsAlreadyCreated.substring(nPos + 7, nPos + 7 + 3);
                                    RS = new ReturnStruct();
                                    RS.lErrCode = Integer.parseInt(szResult);
                                    RS.szErrMsg = "";
                                }
                                // Emptying the SQL keeps a reused result from being recorded a
                                // second time.
                                szSql = "";
                            }
                            if (RS != null) {
                                // Success needs both a zero code and an empty message. Otherwise
                                // the message is kept for the explanation text.
                                if ((RS.lErrCode == 0L) && (RS.szErrMsg.length() <= 0)) {
                                    item.setImage(ImageOK);
                                } else {
                                    item.setImage(ImageError);
                                    CCR.m_szSQLError = RS.szErrMsg;
                                }
                                tableResult.showItem(item);
                                // Only inserts into OutputTargets that carry the consistency-check
                                // marker are recorded for reuse.
                                if (szSql.length() > 0) {
                                    int nPos1 = szSql.indexOf("insert into ");
                                    int nPos2 = szSql.indexOf("OutputTargets ");
                                    int nPos3 = szSql.indexOf("Created by consistency check");
                                    if ((nPos1 != -1) && (nPos2 != -1) && (nPos3 != -1)) {
                                        szOutputTargetsAlreadyCreated = szOutputTargetsAlreadyCreated + String.format("SQL=%s;RESULT=%03d;", new Object[] { szSql, Long.valueOf(RS.lErrCode) });
                                    }
                                }
                            }
                        }
                        // Change objects match the chosen text exactly. Type 1 changes an input
                        // table and type 2 changes an output table. Other types leave RCRS null,
                        // so the row gets no icon.
                        for (Object obj : CCR.m_ChangeObjectList) {
                            ChangeObject changeObject = (ChangeObject)obj;

                            RepoChangeReturnStruct RCRS = null;

                            if (changeObject.m_szDescription.equals(szAction)) {
                                if (changeObject.m_nObjectToChange == 1) {
                                    RepoInputTable tableBefore = (RepoInputTable)changeObject.m_ObjectBefore;
                                    RepoInputTable tableAfter = (RepoInputTable)changeObject.m_ObjectAfter;
                                    RCRS = RepoInputTable.change(tableBefore, tableAfter, false, false);
                                } else if (changeObject.m_nObjectToChange == 2) {
                                    RepoOutputTable tableBefore = (RepoOutputTable)changeObject.m_ObjectBefore;
                                    RepoOutputTable tableAfter = (RepoOutputTable)changeObject.m_ObjectAfter;
                                    RCRS = RepoOutputTable.change(tableBefore, tableAfter, false, false);
                                }
                            }

                            if (RCRS != null)
                            {
                                if ((RCRS.m_nRc == 0) && (RCRS.m_szSqlMsg.length() <= 0)) {
                                    item.setImage(ImageOK);
                                } else {
                                    item.setImage(ImageError);
                                    CCR.m_szSQLError = RCRS.m_szSqlMsg;
                                }
                                tableResult.showItem(item);
                            }
                        }
                    }
                }
                // The repository is closed only if opening it succeeded.
                if (bRepositoryOpened) {
                    RS = RepoAccess.repositoryClose();
                    nRc = (int)RS.lErrCode;
                    if (nRc != 0) {
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), 33);
                        messageBox.setText(Dashboard.ProductName);
                        messageBox.setMessage(String.format("Error closing repository: %d (0x%08X), '%s'.", new Object[] { Integer.valueOf(nRc), Integer.valueOf(nRc), RS.szErrMsg }));
                        messageBox.open();
                    }
                }
            }
            if (closeButton != null) {
                closeButton.setEnabled(true);
            }
            if (scanOrCorrectButton != null) {
                // The next click runs a new scan.
                scanOrCorrectButton.setText(Dashboard.getEnvironment().Lang.GetText("Check again", new Object[0]));
                scanOrCorrectButton.setData("Typ", "SCAN");
                scanOrCorrectButton.setEnabled(true);
            }
        }
    }

    /**
     * The update is posted to the display thread so this can be called from the check runnable.
     * The label may be disposed before the update runs.
     */
    private void setProgressBarLabelText(final CLabel labelState, final String szLabelText)
    {
        if (labelState == null) {
            return;
        }
        Dashboard.getEnvironment().mainDisplay.asyncExec(new Runnable()
        {
            public void run()
            {
                if (!labelState.isDisposed())
                    labelState.setText(szLabelText);
            }
        });
    }

    /**
     * Returns 768 and empties the results when the abort flag is set, otherwise 0.
     */
    int checkWasCancelled(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList)
    {
        if (fAbort[0]) {
            ResultList.clear();

            setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Consistency check cancelled", new Object[0]));

            return 768;
        }
        return 0;
    }

    /**
     * Runs the checks in a fixed order and tests the abort flag after each one. If the flag is
     * set, it returns 768 right away with the results cleared.
     */
    int performCheck(CLabel labelState, boolean[] fAbort, ArrayList<ConsistencyCheckReturn> ResultList)
    {
        int nCancelRc = 0;

        int nRc = 0;

        // This check takes no abort flag. Only a zero result from it lets the remaining checks
        // run, and their own return codes never stop the sequence.
        nRc = CheckOutputTargets(labelState, ResultList);
        if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
            return nCancelRc;
        }
        if (nRc == 0) {
            nRc = CheckTables(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckFields(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckSqlHistory(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckDb2Compression(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckIDMSOwnerData(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckIDMSPathData(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckDLIAlternateKey(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckAdabasLf(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckReplicationLinkage(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckReplicationRules(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckInputFieldTables(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckOutputFieldTables(fAbort, labelState, ResultList);
            if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
                return nCancelRc;
            }
            nRc = CheckSqlPartition(fAbort, labelState, ResultList);
        }
        if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
            nRc = 768;
        } else
            setProgressBarLabelText(labelState, "Consistency check finished");

        return 0;
    }
}
