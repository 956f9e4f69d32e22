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
                if ((event.type == SWT.Modify) || (event.type == SWT.Selection)) {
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
        if (!Dashboard.getEnvironment().mainRightSide.showProgressDialog(Dashboard.getEnvironment().Lang.GetText("Starting consistency check", new Object[0]), WhatToDo, true, SWT.LEFT))
        {
            // Style 40 is SWT.OK | SWT.ICON_WARNING.
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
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
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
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
            ConsistencyCheckReturn CCR = itr.next();

            TableItem item = rightSide.MakeTableItem(tableResult, 0, new String[] { CCR.m_szErrorMessage, "" });
            // Font style 1 is SWT.BOLD, applied to the solution column.
            item.setFont(1, SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD));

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
                    String szSolution = CCR.m_PossibleAction.get(nSolution);
                    if (szSolution.indexOf(";SQL=") != -1) {
                        szSolution = szSolution.substring(0, szSolution.indexOf(";SQL="));
                    }
                    szSolutions[nSolution] = szSolution;
                }
                rightSide.addTableCombo(tableResult, item, 1, SWT.READ_ONLY, szSolutions, 0);
            } else if (CCR.m_ChangeObjectList.size() > 0) {
                String[] szSolutions = new String[CCR.m_ChangeObjectList.size()];
                for (int nSolution = 0; nSolution < CCR.m_ChangeObjectList.size(); nSolution++) {
                    ChangeObject changeObject = (ChangeObject)CCR.m_ChangeObjectList.get(nSolution);
                    szSolutions[nSolution] = changeObject.m_szDescription;
                }
                rightSide.addTableCombo(tableResult, item, 1, SWT.READ_ONLY, szSolutions, 0);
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
                    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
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
                        MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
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

        // This check takes no abort flag. The remaining checks run unless the output targets
        // cannot be loaded (8); an overlap or gap found (1094, 1095) is only a result, and their
        // own return codes never stop the sequence.
        nRc = CheckOutputTargets(labelState, ResultList);
        if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
            return nCancelRc;
        }
        if (nRc != 8) {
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

	/**
	 * Checks the output targets of the current group. It reports unknown target types, empty file
	 * modes, and overlaps or gaps between the validity periods of rows that share a group and
	 * name. It returns 8 if the targets cannot be loaded. Otherwise it returns 1094 or 1095 for
	 * the last overlap or gap found, or 0 if there is none.
	 */
	int CheckOutputTargets(CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList )
	{
		int nRc=0;
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, "", "");
		if ( OutputTargets==null)
			return 8;

		for( RepoOutputTarget OutputTarget : OutputTargets )
		{
			setProgressBarLabelText( labelState, Dashboard.getEnvironment().Lang.GetText( "Check of output target %s.%s",new Object[]{OutputTarget.m_szGroupId, OutputTarget.m_szOutputTargetName}));

			boolean bValid = switch( OutputTarget.m_szTargetType )
			{
				case "FILE", "HDFS", "AWS", "AZURE", "GCP", "CONFLUENT_CLOUD", "XML", "DRDA", "DB2", "DLI", "POSTGRESQL",
						"ORACLE", "JDBC", "ODBC", "IDMS", "ADABAS", "VSAM", "DATACOM", "TERADATA", "MSSQL", "MYSQL", "INFORMIX",
						"MARIADB", "WEBSPHERE_MQ", "MONGODB", "EXASOL", "SNOWFLAKE", "ELASTICSEARCH", "BIGDATA" -> true;
				default -> false;
			};
			if ( !bValid )
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1078;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "Output target %s.%s contains the invalid target type %s.",new Object[]{OutputTarget.m_szGroupId, OutputTarget.m_szOutputTargetName, OutputTarget.m_szTargetType});
				// The row is identified by group, name and both validity bounds.
				String szDelete = String.format("delete from <SCHEMA><CREATOR>OutputTargets where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						sqlLiteral(OutputTarget.m_szGroupId), sqlLiteral(OutputTarget.m_szOutputTargetName), sqlLiteral(OutputTarget.m_szValidFrom), sqlLiteral(OutputTarget.m_szValidUntil));
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Delete output target;SQL=%s",new Object[]{ szDelete });
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				nRc = 0;
				// An invalid type skips the file-mode check, but the row still takes part in the
				// period checks below.
				continue;
			}

			if ( OutputTarget.m_szOutputFileMode.length()==0 )
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1079;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "No OutputFileMode defined for output target %s.%s.",new Object[]{ OutputTarget.m_szGroupId, OutputTarget.m_szOutputTargetName});
				String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET OutputFileMode = 'WRITE' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						sqlLiteral(OutputTarget.m_szGroupId), sqlLiteral(OutputTarget.m_szOutputTargetName), sqlLiteral(OutputTarget.m_szValidFrom), sqlLiteral(OutputTarget.m_szValidUntil));
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "OutputFileMode set to 'WRITE';SQL=%s",new Object[]{ szUpdate });
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				nRc = 0;
			}
		}

		ArrayList<RepoOutputTarget> AlreadyHandled = new ArrayList<RepoOutputTarget>();
		ArrayList<RepoOutputTarget> SameTarget = new ArrayList<RepoOutputTarget>();

		int nTarget=0;
		for (nTarget = 0; nTarget < OutputTargets.size(); nTarget++)
		{
			RepoOutputTarget OutputTarget = OutputTargets.get(nTarget);
			// Each group and name combination is collected once, starting at its first occurrence.
			// Later rows of the same combination are marked as handled here.
			if (!AlreadyHandled.contains(OutputTarget))
			{
				AlreadyHandled.add(OutputTarget);
				SameTarget.clear();
				SameTarget.add(OutputTarget);

				for( int nRun=nTarget+1 ; nRun<OutputTargets.size() ; nRun++ )
				{
					RepoOutputTarget Run = OutputTargets.get(nRun);
					if ( Run.m_szGroupId.equals(OutputTarget.m_szGroupId) && Run.m_szOutputTargetName.equals(OutputTarget.m_szOutputTargetName))
					{
						AlreadyHandled.add(Run);
						SameTarget.add(Run);
					}
				}

				// Sort the output targets by the start of their validity period
				if (SameTarget.size() >= 2)
				{
					for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++)
					{
						RepoOutputTarget Act = SameTarget.get(nRun);
						RepoOutputTarget Next = SameTarget.get(nRun + 1);

						// Rows are ordered by their start only. Rows with equal starts keep their
						// relative order.
						if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0)
						{
							// Swap the two
							int nPosAct = SameTarget.indexOf(Act);
							int nPosNext = SameTarget.indexOf(Next);
							SameTarget.set(nPosAct, Next);
							SameTarget.set(nPosNext, Act);
							// Setting the index to -1 restarts the scan from the front after each
							// swap, because the loop increment brings it back to 0. The sort ends
							// only when one full pass makes no swap.
							nRun=-1;
						}
					}
				}

				for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++)
				{
					RepoOutputTarget Act = SameTarget.get(nRun);
					RepoOutputTarget Next = SameTarget.get(nRun + 1);

					// The next period starting at or before the current end is an overlap. These
					// checks compare validity values as strings, so the order is chronological
					// only if every value uses the same fixed-width format.
					if (Next.m_szValidFrom.compareTo(Act.m_szValidUntil) <= 0)
					{
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1094;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "An overlap exists in the validity period of output target %s.%s.",new Object[]{Act.m_szGroupId, Act.m_szOutputTargetName});
						// There are two alternative repairs: end the earlier row one microsecond
						// before the next starts, or start the later row one microsecond after the
						// earlier ends.
						String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidUntil = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.DecreaseByMicro(Next.m_szValidFrom)), sqlLiteral(Act.m_szGroupId), sqlLiteral(Act.m_szOutputTargetName), sqlLiteral(Act.m_szValidFrom), sqlLiteral(Act.m_szValidUntil));
						String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the end of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidFrom = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.IncreaseByMicro(Act.m_szValidUntil)), sqlLiteral(Next.m_szGroupId), sqlLiteral(Next.m_szOutputTargetName), sqlLiteral(Next.m_szValidFrom), sqlLiteral(Next.m_szValidUntil));
						szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the start of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						ResultList.add(CCR);
						nRc = 1094;
					}
				}

				for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++)
				{
					RepoOutputTarget Act = SameTarget.get(nRun);
					RepoOutputTarget Next = SameTarget.get(nRun + 1);

					// Periods count as contiguous when the next one starts exactly one microsecond
					// after the current one ends. Anything later is a gap. For example, an end of
					// ...00.000000 followed by a start of ...00.000001 is not a gap.
					if (Next.m_szValidFrom.compareTo(Import.IncreaseByMicro(Act.m_szValidUntil)) > 0)
					{
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1095;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText( "A gap exists in the validity period of output target %s.%s.",new Object[]{Act.m_szGroupId, Act.m_szOutputTargetName});
						String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidUntil = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.DecreaseByMicro(Next.m_szValidFrom)), sqlLiteral(Act.m_szGroupId), sqlLiteral(Act.m_szOutputTargetName), sqlLiteral(Act.m_szValidFrom), sqlLiteral(Act.m_szValidUntil));
						String szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the end of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidFrom = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(Import.IncreaseByMicro(Act.m_szValidUntil)), sqlLiteral(Next.m_szGroupId), sqlLiteral(Next.m_szOutputTargetName), sqlLiteral(Next.m_szValidFrom), sqlLiteral(Next.m_szValidUntil));
						szPossibleAction = Dashboard.getEnvironment().Lang.GetText( "Update the start of the validity period of the output target;SQL=%s",new Object[]{ szUpdate });
						CCR.m_PossibleAction.add(szPossibleAction);
						ResultList.add(CCR);
						nRc = 1095;
					}
				}
			}
		}

		OutputTargets.clear();
		return nRc;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, for example a'b
	 * becomes a''b. A null value stays null.
	 */
	private static String sqlLiteral( String szValue )
	{
		return szValue == null ? null : szValue.replace("'", "''");
	}

	int CheckTables( boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList )
	{
		int nRc=0;

		// Check InputTables
		nRc = CheckInputTables( fAbort, labelState, ResultList );
		// Returns at once when the cancellation check yields 768. Otherwise the output tables are
		// checked next.
		if ( (nRc=checkWasCancelled(fAbort,labelState,ResultList)) == 768 )
			return nRc;

		nRc = this.CheckOutputTables( fAbort, labelState, ResultList );
		if ( (nRc=checkWasCancelled(fAbort,labelState,ResultList)) == 768 )
			return nRc;

		return nRc;
	}

    /**
     * Checks each input table for consistency
     */
    int CheckInputTables(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {

        // nRc marks a partial alias match (1296) for the current table only and is set back to 0
        // once reported. The method therefore returns 0 after a full pass, 8 when the tables
        // cannot be read, or the cancel code 768.
        int nRc = 0;
        int nRet = 0;
        setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[]{"InputTables"}));

        // Get all inputs of the repository
        if (m_InputTables == null) {
            // Loaded once per instance for the current group and reused on later calls. On a null
            // result nothing is cached, so the next call tries again.
            m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
            if (m_InputTables == null) return 8;
        }
        ArrayList<RepoInputTable> InputTables = m_InputTables;

        for (RepoInputTable InputTable : InputTables) {

            setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of input table %s.%s.%s", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName}));

            // If it is an alias check if the alias is valid
            if (InputTable.m_szAliasSourceType.length() > 0 && InputTable.m_szAliasSourceName.length() > 0) {

                // Check if the alias is an alias and references another alias
                // Search for alias:
                boolean bFound = false;
                RepoInputTable InputTableAlias = null;
                // All rows are searched for an exact validity range before any overlapping one is
                // accepted, so an exact target wins even over an earlier overlapping row. Only
                // rows of the same group id qualify.
                for (RepoInputTable InputTableTemp : InputTables) {
                    if (InputTableTemp.m_szSourceType.equals(InputTable.m_szAliasSourceType) && InputTableTemp.m_szSourceName.equals(InputTable.m_szAliasSourceName) && InputTableTemp.m_szGroupId.equals(InputTable.m_szGroupId)) {
                        boolean bRangeMatches = RangeMatches(InputTableTemp.m_szValidFrom, InputTableTemp.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
                        if (bRangeMatches) {
                            bFound = true;
                            InputTableAlias = InputTableTemp;
                            break;
                        }
                    }
                }
                // Search for alias with laps
                if (!bFound) {
                    for (RepoInputTable InputTableTemp : InputTables) {
                        if (InputTableTemp.m_szSourceType.equals(InputTable.m_szAliasSourceType) && InputTableTemp.m_szSourceName.equals(InputTable.m_szAliasSourceName) && InputTableTemp.m_szGroupId.equals(InputTable.m_szGroupId)) {
                            boolean bRangeOverlaps = RangeOverlaps(InputTableTemp.m_szValidFrom, InputTableTemp.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
                            if (bRangeOverlaps) {
                                bFound = true;
                                InputTableAlias = InputTableTemp;
                                // Marks that the target was found only by overlap; this selects
                                // the 1296 warning below instead of the 1070 missing-alias error.
                                nRc = 1296;
                                break;
                            }
                        }
                    }
                }

                if (!bFound || nRc == 1296) {
                    // Alias was not found or it was only partially found
                    ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                    if (!bFound) {
                        CCR.m_nErrorCode = 1070;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s references an alias for an input table that does not exist.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                    } else {
                        CCR.m_nErrorCode = 1296;
                        CCR.m_cErrorType = 'W';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s references an alias for an existing input table, but the validity period does not match.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                    }
                    // Every value goes through sqlLiteral, and the full key including ValidFrom
                    // and ValidUntil limits the update to this one validity row.
                    String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET AliasSourceType = '', AliasSourceName = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                    // The action text and its statement are joined by ";SQL=" in a single entry.
                    String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset alias entry;SQL=%s", new Object[]{szUpdate});
                    CCR.m_PossibleAction.add(szPossibleAction);
                    ResultList.add(CCR);
                    ChangeObject changeObject = new ChangeObject();
                    changeObject.m_ObjectBefore = InputTable.clone();
                    changeObject.m_ObjectAfter = null;
                    changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                    changeObject.m_nObjectToChange = 1;
                    CCR.m_ChangeObjectList.add(changeObject);
                    ResultList.add(CCR);
                    // Clears the partial-match marker so it does not carry over into the next
                    // table.
                    nRc = 0;
                } else if (bFound && InputTableAlias != null) {
                    // Was the alias found, but it is an alias for another alias?
                    if (InputTableAlias.m_szAliasSourceType.length() > 0 || InputTableAlias.m_szAliasSourceName.length() > 0) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1071;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s is referenced by an alias of an input table, but the table also references an alias for an input table.", new Object[]{InputTableAlias.m_szGroupId, InputTableAlias.m_szSourceType, InputTableAlias.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET AliasSourceType = '', AliasSourceName = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTableAlias.m_szGroupId), sqlLiteral(InputTableAlias.m_szSourceType), sqlLiteral(InputTableAlias.m_szSourceName), sqlLiteral(InputTableAlias.m_szValidFrom), sqlLiteral(InputTableAlias.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset alias entry;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        nRc = 0;
                    }
                }
            } else {
                // Now check if invalid VSAM type entries exists
                if (InputTable.m_szVSAMType.length() > 0) {
                    // Only K, E, R and V are accepted. A K row passes here and is checked for its
                    // key length next, so one row yields at most one of 1066 and 1068.
                    if (!InputTable.m_szVSAMType.equals("K") && !InputTable.m_szVSAMType.equals("E") && !InputTable.m_szVSAMType.equals("R") && !InputTable.m_szVSAMType.equals("V")) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1066;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An invalid VSAM type entry exists for input table %s.%s.%s.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET VSAMType = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset VSAM type;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        ChangeObject changeObject = new ChangeObject();
                        changeObject.m_ObjectBefore = InputTable.clone();
                        changeObject.m_ObjectAfter = null;
                        changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                        changeObject.m_nObjectToChange = 1;
                        CCR.m_ChangeObjectList.add(changeObject);
                        ResultList.add(CCR);
                    }
                    if (InputTable.m_szVSAMType.equals("K") && InputTable.m_nVSAMKeyLen == 0) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1068;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A KSDS VSAM type entry exists for input table %s.%s.%s, but no key is defined.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET VSAMType = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset VSAM type;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        ChangeObject changeObject = new ChangeObject();
                        changeObject.m_ObjectBefore = InputTable.clone();
                        changeObject.m_ObjectAfter = null;
                        changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                        changeObject.m_nObjectToChange = 1;
                        CCR.m_ChangeObjectList.add(changeObject);
                        ResultList.add(CCR);
                    }
                }

                // Now check if invalid VSAM format entries exists
                if (InputTable.m_szVSAMRecordFormat.length() > 0) {
                    // Only F and V are accepted. An empty format is not reported.
                    if (!InputTable.m_szVSAMRecordFormat.equals("F") && !InputTable.m_szVSAMRecordFormat.equals("V")) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1067;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An invalid VSAM record format entry exists for input table %s.%s.%s.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET VSAMRecordFormat = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset VSAM record format;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        ChangeObject changeObject = new ChangeObject();
                        changeObject.m_ObjectBefore = InputTable.clone();
                        changeObject.m_ObjectAfter = null;
                        changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                        changeObject.m_nObjectToChange = 1;
                        CCR.m_ChangeObjectList.add(changeObject);
                        ResultList.add(CCR);
                    }
                }

                // Check if there is a defined DLI segment that has a key larger than the overal segment size
                if (InputTable.m_nDLISegmentLen > 0 && InputTable.m_nDLIConcatKeyLen > 0 && InputTable.m_nDLIConcatKeyLen > InputTable.m_nDLISegmentLen) {
                    ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                    CCR.m_nErrorCode = 1069;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("For input table %s.%s.%s the total key length of a DLI segment is larger than the segment length.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                    String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET DLIConcatKeyLen = %d WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", InputTable.m_nDLISegmentLen, sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                    String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Adjustment of the total key length of the DLI segment to the segment length;SQL=%s", new Object[]{szUpdate});
                    CCR.m_PossibleAction.add(szPossibleAction);
                    ResultList.add(CCR);
                    ChangeObject changeObject = new ChangeObject();
                    changeObject.m_ObjectBefore = InputTable.clone();
                    changeObject.m_ObjectAfter = null;
                    changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                    changeObject.m_nObjectToChange = 1;
                    CCR.m_ChangeObjectList.add(changeObject);
                    ResultList.add(CCR);
                }

                // Does the input table have at least one field?
                int nRows = InputTable.getNumberOfFields();
                // Reported as a warning with a delete entry only. No SQL action is offered for a
                // table without fields.
                if (nRows == 0) {
                    ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                    CCR.m_nErrorCode = 1069;
                    CCR.m_cErrorType = 'W';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s (%s - %s) has no fields.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil});
                    ChangeObject changeObject = new ChangeObject();
                    changeObject.m_ObjectBefore = InputTable.clone();
                    changeObject.m_ObjectAfter = null;
                    changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                    changeObject.m_nObjectToChange = 1;
                    CCR.m_ChangeObjectList.add(changeObject);
                    ResultList.add(CCR);
                }
            }

            // Cancel action?
            if ((nRet = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nRet;
        }

        // Check for laps and gaps in the valid time of a source
        if ((nRet = checkWasCancelled(fAbort, labelState, ResultList)) != 768) {
            CheckForInputLapsAndGaps(fAbort, labelState, ResultList, InputTables);
        }

        return nRc;
    }

	/*
	 * Verify that for a source there are no laps and gaps in the valid timeline
	 */

    int CheckForInputLapsAndGaps(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, ArrayList<RepoInputTable> InputTables) {
        // Groups rows by GroupId, SourceType and SourceName and passes each group once to
        // CheckInputValidityRange. A source with one row still forms a group of one. Always
        // returns 0.
        int nRc = 0;
        // Which inputs were already handled?
        ArrayList<RepoInputTable> AlreadyHandled = new ArrayList<>();
        // Which inputs have the same source?
        ArrayList<RepoInputTable> SameSource = new ArrayList<>();

        // Loop through all inputs:
        int nTable = 0;
        for (nTable = 0; nTable < InputTables.size(); nTable++) {
            RepoInputTable InputTable = InputTables.get(nTable);

            // Skip this input table, if it was already handled
            if (AlreadyHandled.contains(InputTable)) continue;

            // Add this input table to the list of the already handled ones.
            AlreadyHandled.add(InputTable);

            // Verify through the other input tables if there are any that have the same source:
            SameSource.clear();
            // The list is cleared and reused for every group, so CheckInputValidityRange must not
            // hold on to it after it returns.
            SameSource.add(InputTable); // Add this table, too
            // Only later rows are searched: any earlier row with the same source would already
            // have pulled this one into its own group.
            for (int nRun = nTable + 1; nRun < InputTables.size(); nRun++) {
                RepoInputTable Run = InputTables.get(nRun);
                if (Run.m_szGroupId.equals(InputTable.m_szGroupId) && Run.m_szSourceType.equals(InputTable.m_szSourceType) && Run.m_szSourceName.equals(InputTable.m_szSourceName)) {
                    AlreadyHandled.add(Run);
                    SameSource.add(Run);
                }
            }

            // Check for laps and gaps
            CheckInputValidityRange(SameSource, ResultList);
        }

        return nRc;
    }

	/**
	 * @param InputTables Die Konsistenz der Eingabetabelle wird geprüft, also auf lückenlose
	 *        Gültigkeitszeiträume.
	 * @param ResultList Das ist die Ergebnisliste der Prüfung.
	 */
	void CheckInputValidityRange(ArrayList<RepoInputTable> InputTables, ArrayList<ConsistencyCheckReturn> ResultList)
	{
		int nRun, nPosAct, nPosNext;
		RepoInputTable Act, Next, InputTable, LastTableWithError, Last;
		ChangeObject changeObject;
		ConsistencyCheckReturn CCR;

		// A null list is ignored. An empty list reaches neither branch below and adds no result.
		if (InputTables == null)
			return;
		
		// Erst einmal sortieren nach ValidFrom
		if (InputTables.size() >= 2)
		{
			nRun = 0;
			// Sorts the caller's list in place by ValidFrom. The strings are compared character by
			// character, which follows time order only because the timestamps have a fixed width.
			while (nRun < InputTables.size() - 1)
			{
				Act = InputTables.get(nRun);
				Next = InputTables.get(nRun + 1);
				if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0)
				{
					nPosAct = InputTables.indexOf(Act);
					nPosNext = InputTables.indexOf(Next);
					InputTables.set(nPosAct, Next);
					InputTables.set(nPosNext, Act);
					// After every swap the scan restarts at index 0. The value is -1 because
					// nRun++ follows.
					nRun = -1;
				}
				nRun++;
			}
		}
		
		// With one table there are no neighbours to compare, so only the open end is checked.
		if (InputTables.size() == 1)
		{
			// Nur noch check, ob ValidUntil != 9999-99-99-99.99.99.999999
			// Vorsicht, bei DeviceTypen, die renamed wurden, geht das natuerlich nicht gut
			InputTable = InputTables.get(0);
			if (!InputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") && !IsInputTableRenamed(InputTable, null))
			{
				// Error
				CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1073;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for input table %s.%s.%s is not complete.", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName);
				// Now some fixes
				// Fix 1 is ValidUntil == "9999-99-99-99.99.99.999999"
				RepoInputTable ObjectAfter = InputTable.clone();
				ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
				changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = InputTable.clone();
				changeObject.m_ObjectAfter = ObjectAfter;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'");
				changeObject.m_nObjectToChange = 1;
				CCR.m_ChangeObjectList.add(changeObject);
				// Fix 2 is delete
				changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = InputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table");
				changeObject.m_nObjectToChange = 1;
				CCR.m_ChangeObjectList.add(changeObject);
				// Add the error
				ResultList.add(CCR);
			}
		}
		else if (InputTables.size() >= 2)
		{
			nRun = 0;
			LastTableWithError = null;
			while (nRun < InputTables.size() - 1)
			{
				Act = InputTables.get(nRun);
				Next = InputTables.get(nRun + 1);
				// A gap exists only if Next starts more than one microsecond after Act ends. If
				// Act ends at ...00.000000, a start at ...00.000001 is contiguous and a start at
				// ...00.000002 is a gap.
				if (Next.m_szValidFrom.compareTo(Import.IncreaseByMicro(Act.m_szValidUntil)) > 0)
				{
					// Great, there is a gap between ACT and NEXT
					// Vorsicht, bei DeviceTypen, die renamed wurden, geht das natuerlich nicht gut, deswegen wird hier eine Probe gemacht
					if (!IsInputTableRenamed(Act, Next))
					{
						// Mache Fehler
						CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1090;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A gap exists in the validity period of input table %s.%s.%s.", Act.m_szGroupId, Act.m_szSourceType, Act.m_szSourceName);
						// Now some fixes
						// Fix 1 is ValidUntil - 1 microsecond
						RepoInputTable ObjectAfter = Act.clone();
						ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Act.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table before the gap.", Dashboard.getEnvironment().Lang.GetText("Valid until"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Fix 2 is NEXT: ValidFrom + 1 microsecond
						ObjectAfter = Next.clone();
						ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidUntil);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Next.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table after the gap.", Dashboard.getEnvironment().Lang.GetText("Valid from"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Add the error
						ResultList.add(CCR);
						// Remembers that Next already has an error, so the final open-end check
						// does not report it again.
						LastTableWithError = Next;
					}
				}
				else if (Import.IncreaseByMicro(Act.m_szValidUntil).compareTo(Next.m_szValidFrom) > 0)
				{
					// Next counts as embedded only if Act ends strictly later. An equal ValidUntil
					// is reported as a partial overlap.
					if (Act.m_szValidUntil.compareTo(Next.m_szValidUntil) > 0)
					{
						// NEXT is embedded in ACT
						CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1092;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A complete overlap exists in the validity period of input table %s.%s.%s.", Act.m_szGroupId, Act.m_szSourceType, Act.m_szSourceName);
						// Now some fixes
						// Fix 1: delete the next object
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Next.clone();
						changeObject.m_ObjectAfter = null;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete the embedded input table.");
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Add the error
						ResultList.add(CCR);
					}
					else
					{
						// Mache Overlap-Fehler
						CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1091;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An overlap exists in the validity period of input table %s.%s.%s.", Act.m_szGroupId, Act.m_szSourceType, Act.m_szSourceName);
						// Now some fixes
						// Fix 1 is NEXT: ValidFrom + 1 microsecond
						RepoInputTable ObjectAfter = Next.clone();
						ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidUntil);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Next.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table after the overlap.", Dashboard.getEnvironment().Lang.GetText("Valid from"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Fix 2 is ACT: ValidUntil - 1 microsecond
						ObjectAfter = Act.clone();
						ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Act.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of input table before the overlap.", Dashboard.getEnvironment().Lang.GetText("Valid until"));
						changeObject.m_nObjectToChange = 1;
						CCR.m_ChangeObjectList.add(changeObject);
						// Add the error
						ResultList.add(CCR);
					}
					LastTableWithError = Next;
				}
				nRun++;
			}
			// Now the last table's ValidUntil != 9999....
			Last = InputTables.get(InputTables.size() - 1);
			// Only if no error was reported for the last table already
			if (Last != null && Last != LastTableWithError)
			{
				if (!Last.m_szValidUntil.equals("9999-99-99-99.99.99.999999") && !IsInputTableRenamed(Last, null))
				{
					// Error
					CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1073;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for input table %s.%s.%s is not complete.", Last.m_szGroupId, Last.m_szSourceType, Last.m_szSourceName);
					// Now some fixes
					// Fix 1 is ValidUntil == "9999-99-99-99.99.99.999999"
					RepoInputTable ObjectAfter = Last.clone();
					ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Last.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'");
					changeObject.m_nObjectToChange = 1;
					CCR.m_ChangeObjectList.add(changeObject);
					// Fix 2 is delete
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Last.clone();
					changeObject.m_ObjectAfter = null;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table");
					changeObject.m_nObjectToChange = 1;
					CCR.m_ChangeObjectList.add(changeObject);
					// Add the error
					ResultList.add(CCR);
				}
			}
		}
	}

	// When a input table is renamed, it's no error that before and after there is a gap
	boolean IsInputTableRenamed(RepoInputTable InputTable1, RepoInputTable InputTable2)
	{
		int nITListsize;
		String szNewValidFrom;
		RepoInputTable CurrentIT, TempIT;

		// A table that ends at the open-end value never counts as being followed by a gap.
		if (InputTable1.m_szValidUntil.equals("9999-99-99-99.99.99.999999"))
			return (true);
		szNewValidFrom = Import.IncreaseByMicro(InputTable1.m_szValidUntil);
		// Without a second table, any table in the same group and source type that starts exactly
		// one microsecond later counts as the renamed successor. Its source name is not compared.
		if (InputTable2 == null)		// Suche den NEXT-Table erst selber
		{
			Iterator<RepoInputTable> iterator = m_InputTables.iterator();
			while (iterator.hasNext())
			{
				TempIT = iterator.next();
				if (TempIT.m_szGroupId.equals(InputTable1.m_szGroupId) && TempIT.m_szSourceType.equals(InputTable1.m_szSourceType) && TempIT.m_szValidFrom.equals(szNewValidFrom))
					return (true);
			}
			return (false);
		}
		// Follow the chain of renamed tables until InputTable2 is reached
		nITListsize = m_InputTables.size();
		CurrentIT = InputTable1;
		for (int i = 0; i < nITListsize; i++)
		{
			TempIT = m_InputTables.get(i);
			// Only group and source type must match for a link in the chain, because the source
			// name changes on a rename.
			if (TempIT.m_szGroupId.equals(CurrentIT.m_szGroupId) && TempIT.m_szSourceType.equals(CurrentIT.m_szSourceType) && TempIT.m_szValidFrom.equals(szNewValidFrom))
			{
				// The chain ends successfully when the link has InputTable2's source name and
				// ValidUntil.
				if (TempIT.m_szSourceName.equals(InputTable2.m_szSourceName) && TempIT.m_szValidUntil.equals(InputTable2.m_szValidUntil))
					return (true);
				else
				{
					CurrentIT = TempIT;
					szNewValidFrom = Import.IncreaseByMicro(CurrentIT.m_szValidUntil);
					// Restarts the scan for the successor of the new link. The value is -1 because
					// of i++.
					i = -1;		// Suche von Null
				}
			}
		}
		// Reached when the chain breaks before InputTable2, so the gap is reported.
		return (false);
	}

	/*-------------------------------------------------------------------------
	| 																		  |
	| CheckOutputTables														  |
	|																		  |
	| Check all output tables against the output targets					  |
	| Check all output tables if required key constraints are fulfilled       |
	|-------------------------------------------------------------------------*/
	int CheckOutputTables (boolean [] pbCheckCancelButton, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		// Returns 8 when tables or targets cannot be read and 768 when cancelled inside the
		// per-table loop; otherwise 1297 if a target range mismatch was found, else 0.
		int nRc = 0;
		int rc = 0;
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] {"OutputTables"}));
		if (m_OutputTables == null)
			m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
		if (OutputTables == null)
			return 8;
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(Dashboard.getEnvironment().GroupId, "", "");
		if (OutputTargets == null)
			return 8;
		/* ---------------------------------------------------------------------
		 * Easiest case: If target and table have the same validity period,
		 * there must be a matching target. In the other case, we have to find
		 * a matching target and check the validity period.
		 * Additionally, two targets with the same name - but different
		 * validity - can exist. These are collected and adjacent ones are
		 * collapsed into one.
		 * --------------------------------------------------------------------- */
		ArrayList<RepoOutputTarget> TargetList = new ArrayList<RepoOutputTarget>();
		boolean fFound = false;
		int nCheck = 0;
		if (OutputTargets != null && OutputTargets.size() > 0) {
			/*
			 * Search for pairs. The first one will have the end of its validity period
			 * extended, the adjacent second one will be removed 
			 */
			ArrayList<RepoOutputTarget> AlreadyHandled = new ArrayList<RepoOutputTarget>();
			ArrayList<RepoOutputTarget> SameTarget = new ArrayList<RepoOutputTarget>();
			for (RepoOutputTarget Target : OutputTargets) {
				AlreadyHandled.add(Target);
				SameTarget.clear();
				SameTarget.add(Target);
				for (RepoOutputTarget Run : OutputTargets) {
					if (!AlreadyHandled.contains(Run)) {
						if (Run.m_szGroupId.equals(Target.m_szGroupId) && Run.m_szOutputTargetName.equals(Target.m_szOutputTargetName)) {
							AlreadyHandled.add(Run);
							SameTarget.add(Run);
						}
					}
				}
				if (SameTarget.size() >= 2) {
					/* We have a potential match. Sort the list by start of validity */
					for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++) {
						RepoOutputTarget Act = SameTarget.get(nRun);
						RepoOutputTarget Next = SameTarget.get(nRun + 1);
						if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0) {
							// Swap
							int nPosAct = SameTarget.indexOf(Act);
							int nPosNext = SameTarget.indexOf(Next);
							SameTarget.set(nPosAct, Next);
							SameTarget.set(nPosNext, Act);
							nRun = -1;
						}
					}
					// Search for adjacent targets ...
					boolean bSomethingChanged = false;
					do {
						bSomethingChanged = false;
						for (int nRun = 0; nRun < SameTarget.size() - 1; nRun++) {
							RepoOutputTarget Act = SameTarget.get(nRun);
							RepoOutputTarget Next = SameTarget.get(nRun + 1);
							// Adjacent only when Next starts exactly at Import.IncreaseByMicro of
							// Act's end; overlapping or equal bounds are not merged.
							if (Next.m_szValidFrom.equals(Import.IncreaseByMicro(Act.m_szValidUntil))) {
								// This changes the target object itself, so the table matching
								// below sees the merged range.
								Act.m_szValidUntil = Next.m_szValidUntil;
								SameTarget.remove(Next);
								bSomethingChanged = true;
								// The list just shrank, so the scan restarts from the beginning
								// until a full pass merges nothing.
								break;
							}
						}
					} while (bSomethingChanged);
					// Copy all entries into one new list
					TargetList.addAll(SameTarget);
				} else {
					TargetList.add(Target);
				}
			}
		}
		 
		for (var OutputTable : OutputTables) {
			fFound = false;
			nCheck = 0;
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of output table %s.%s.%s", new Object[] {
				OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable}));
			RepoOutputTarget FoundOutputTarget = null;
			if (TargetList != null && TargetList.size() > 0) {
				int nTarget = 0;
				for (nTarget = 0; nTarget < TargetList.size(); nTarget++) {
					RepoOutputTarget OutputTarget = TargetList.get(nTarget);
					if (OutputTarget.m_szGroupId.equals(OutputTable.m_szGroupId) && OutputTarget.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
						// We have a potential hit. Now check the validity periods
						boolean fRangeMatches = RangeMatches(OutputTable.m_szValidFrom, OutputTable.m_szValidUntil,
							OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil);
						// Remembers the last same-name target even when its range does not match.
						FoundOutputTarget = OutputTarget;
						if (fRangeMatches) {
							fFound = true;
							break;
						}
					}
				}
				// Second pass: any same-name target counts as found, and TargetTableRangeCheck
				// decides whether its range is off.
				if (fFound == false) {
					// Output target with same name, but not matching validity period ...
					for (nTarget = 0; nTarget < TargetList.size(); nTarget++) {
						RepoOutputTarget OutputTarget = TargetList.get(nTarget);
						if (OutputTarget.m_szGroupId.equals(OutputTable.m_szGroupId) && OutputTarget.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
							// Potential hit, but validity period does not match.
							nCheck = TargetTableRangeCheck(OutputTarget.m_szValidFrom, OutputTarget.m_szValidUntil,
								OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
							fFound = true;
							FoundOutputTarget = OutputTarget;
							if (nCheck != 0) {
								// Only this path changes the return code; a missing target (1072)
								// is reported through ResultList alone.
								nRc = 1297;	// 1297: Output target validity range not matching
								break;
							}
						}
					}
				}
			}
			// Reached both when no target has the name and when one does but its range is off.
			if (!fFound || nCheck != 0) {
				/* -------------------------------------------------------
				 * We have to create a consistency check return structure
				 * to handle the error.
				 * ------------------------------------------------------- */
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!fFound) {
					CCR.m_nErrorCode = 1072;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output target for output table %s.%s.%s exists.", new Object[] {
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
				} else if (nCheck == 1 && FoundOutputTarget != null) {
					CCR.m_nErrorCode = 1297;  	// 1297: Output target validity range not matching
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output target exists for output table %s.%s.%s, but the validity period does not match.",
						new Object[] {OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
					// The end of the validity period of the target does not match the table: move the end of the target's interval
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidUntil = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szValidUntil, FoundOutputTarget.m_szGroupId, FoundOutputTarget.m_szOutputTargetName, FoundOutputTarget.m_szValidFrom, FoundOutputTarget.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Update the end of the validity period of the output target;SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
				} else if (nCheck == 2 && FoundOutputTarget != null) {
					CCR.m_nErrorCode = 1297;  	// 1297: Output target validity range not matching
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output target exists for output table %s.%s.%s, but the validity period does not match.",
						new Object[] {OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
					// The start of the validity period of the target does not match the table: move the start of the target's interval
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTargets SET ValidFrom = '%s' where GroupId = '%s' AND OutputTargetName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szValidFrom, FoundOutputTarget.m_szGroupId, FoundOutputTarget.m_szOutputTargetName, FoundOutputTarget.m_szValidFrom, FoundOutputTarget.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Update the start of the validity period of the output target;SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
				}
				// Offered in every error case: a placeholder FILE target spanning the whole range
				// from the lowest to the highest timestamp literal.
				String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTargets (GroupId, OutputTargetName, ValidFrom, ValidUntil, Description, "+
					"TargetType, ConnectionString, OutputFlags, OutputFileMode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s')", 
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, "0000-00-00-00.00.00.000000", "9999-99-99-99.99.99.999999",
						"Created by consistency check", "FILE", "DUMMY", 0, "WRITE");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output target;SQL=%s", new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				// Delete output table
				ChangeObject changeObject = new ChangeObject ();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);
				ResultList.add(CCR);
			}
			/*
			 * Check whether the table named as key constraint of this table exists
			 */
			if (OutputTable.m_szKeyConstraintTo != null && OutputTable.m_szKeyConstraintTo.length() > 0) {
				 RepoOutputTable OutputTableReferencedByConstraint = null;
				 // The referenced table must belong to the same group and output target.
				 for (RepoOutputTable OutputTableTemp : OutputTables) {
					if (OutputTableTemp.m_szOutputTable.equals(OutputTable.m_szKeyConstraintTo) && OutputTableTemp.m_szGroupId.equals(OutputTable.m_szGroupId)
							 && OutputTableTemp.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
						if (OutputTableTemp.m_szValidFrom.equals(OutputTable.m_szValidFrom) && OutputTableTemp.m_szValidUntil.equals(OutputTable.m_szValidUntil)) {
							// exact match
							OutputTableReferencedByConstraint = OutputTableTemp;
							break;
						} else if (OutputTableTemp.m_szValidUntil.equals("9999-99-99-99.99.99.999999")) {
							String szNow = TimeStamp.getNowUTC();
							if (OutputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") 
								&& OutputTable.m_szValidFrom.compareTo(szNow) < 0
								&& OutputTableTemp.m_szValidFrom.compareTo(szNow) < 0) {
								OutputTableReferencedByConstraint = OutputTableTemp;
								break;
							}
						}
					}
				}
				if (OutputTableReferencedByConstraint == null ) {
					/*
					 * Key constraint not existing: offer to remove it with
					 * UPDATE <SCHEMA><CREATOR>OutputTables SET KeyConstraintTo = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTable ='%s' AND ValidFrom = '%s' AND ValidUntil = '%s'"
					 */
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1099;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s has specified output table %s as 'Constraints', but this table does not exist.", new Object[] {
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szKeyConstraintTo});
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTables SET KeyConstraintTo = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTable = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset of 'Constraints' property;SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
				}
			}
			 /*-----------------------------------------------------------------------------------------
			 * If the output table suppresses empty rows, check that no other table
			 * references it as key constraint ...
			 *-----------------------------------------------------------------------------------------*/ 
			if (OutputTable.m_szSupEmptyRowIns.equals("V") || OutputTable.m_szSupEmptyRowIns.equals("C")) {
				 RepoOutputTable OutputTableWithConstraint = null;
				 for (RepoOutputTable OutputTableTemp : OutputTables) {
					if (OutputTableTemp.m_szKeyConstraintTo.equals(OutputTable.m_szOutputTable) && OutputTableTemp.m_szGroupId.equals(OutputTable.m_szGroupId)
							 && OutputTableTemp.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName)) {
						if (OutputTableTemp.m_szValidFrom.equals(OutputTable.m_szValidFrom) && OutputTableTemp.m_szValidUntil.equals(OutputTable.m_szValidUntil)) {
							// exact match
							OutputTableWithConstraint = OutputTableTemp;
							break;
						} else if (OutputTableTemp.m_szValidUntil.equals("9999-99-99-99.99.99.999999")) {
							String szNow = TimeStamp.getNowUTC();
							if (OutputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") 
								&& OutputTable.m_szValidFrom.compareTo(szNow) < 0
								&& OutputTableTemp.m_szValidFrom.compareTo(szNow) < 0) {
								OutputTableWithConstraint = OutputTableTemp;
								break;
							}
						}
					}
				}
				if (OutputTableWithConstraint != null) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1075;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s has property 'Suppress empty rows' specified, but is referenced by another table as 'Constraints'.", new Object[] {
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable});
					// The offered action turns the property off on this table rather than removing
					// the other table's constraint.
					String szUpdate = String.format("update <SCHEMA><CREATOR>OutputTables SET SupEmptyRowIns = 'N' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTable = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", 
						OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Deactivation of property 'Suppress empty rows';SQL=%s", new Object[] {szUpdate});
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
				}
			}
			// Check for output tables without fields
			int nRows = OutputTable.getNumberOfFields();
			// Reported as a warning ('W'), not an error, with deletion offered.
			if (nRows == 0) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1097;
				CCR.m_cErrorType = 'W';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s (%s - %s) has no fields.", new Object[] {
					OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil});
				ChangeObject changeObject = new ChangeObject ();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);
				ResultList.add(CCR);
			}
			// Checked after each table so a cancel stops the loop at once, skipping the follow-up
			// checks.
			rc = checkWasCancelled(pbCheckCancelButton, labelState, ResultList);
			// 768: cancelled by the user
			if (rc == 768) {
				return rc;
			}
		}
		/* ---------------------------------------------------------------------------
		 * A second task is checking the output tables for overlapping or gapping
		 * validity periods
		 * --------------------------------------------------------------------------- */
		rc = checkWasCancelled(pbCheckCancelButton, labelState, ResultList);
		if (rc != 768) {
			CheckForOutputLapsAndGaps (pbCheckCancelButton, labelState, ResultList, OutputTables);
		}
		/* ---------------------------------------------------------------------------
		 * Third task is to check the hierarchy for MongoDB dumps
		 * --------------------------------------------------------------------------- */
		rc = checkWasCancelled(pbCheckCancelButton, labelState, ResultList);
		if (rc != 768) {
			CheckForMongoHierarchy (pbCheckCancelButton, labelState, ResultList, OutputTables);
		}
		return nRc;
	}

	/**
	 * Groups tables by group, output target and table name, and hands each group once to
	 * CheckOutputValidityRange; always returns 0 and does not check for cancel.
	 */
	int CheckForOutputLapsAndGaps (boolean [] pbCheckCancelButton, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, ArrayList<RepoOutputTable> OutputTables) {
		int nRc = 0;
		ArrayList<RepoOutputTable> AlreadyHandled = new ArrayList<RepoOutputTable>();
		ArrayList<RepoOutputTable> SameSource = new ArrayList<RepoOutputTable>();
		int nTable = 0;
		for (nTable = 0; nTable < OutputTables.size(); nTable++) {
			RepoOutputTable OutputTable = OutputTables.get(nTable);
			// Tables already pulled into an earlier group are skipped so each group is checked
			// once.
			if (!AlreadyHandled.contains(OutputTable)) {
				AlreadyHandled.add(OutputTable);
				SameSource.clear();
				SameSource.add(OutputTable);
				// Starting after nTable suffices because any earlier match would already have
				// grouped this table.
				for (int nRun = nTable + 1; nRun < OutputTables.size(); nRun++) {
					RepoOutputTable Run = OutputTables.get(nRun);
					if (Run.m_szGroupId.equals(OutputTable.m_szGroupId) && Run.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName) && Run.m_szOutputTable.equals(OutputTable.m_szOutputTable)) {
						AlreadyHandled.add(Run);
						SameSource.add(Run);
					}
				}
				// The same SameSource list is cleared and refilled for every group, so the callee
				// sees only the current group.
				CheckOutputValidityRange (SameSource, ResultList);
			}
		}
		
		return nRc;
	}

	void CheckOutputValidityRange(ArrayList<RepoOutputTable> OutputTables, ArrayList<ConsistencyCheckReturn> ResultList) {

		if (OutputTables == null)
			return;

		// sorting is necessary
		if (OutputTables.size() >= 2) {
			for (int nRun = 0; nRun < OutputTables.size() - 1; ++nRun) {
				RepoOutputTable Act = OutputTables.get(nRun);
				RepoOutputTable Next = OutputTables.get(nRun + 1);
				if (Act.m_szValidFrom.compareTo(Next.m_szValidFrom) > 0) {
					int nPosAct = OutputTables.indexOf(Act);
					int nPosNext = OutputTables.indexOf(Next);
					OutputTables.set(nPosAct, Next);
					OutputTables.set(nPosNext, Act);
					nRun = -1;
				}
			}
		}

		// only one table exists
		if (OutputTables.size() == 1) {
			RepoOutputTable OutputTable = OutputTables.get(0);
			if (OutputTable.m_szValidUntil.equals("9999-99-99-99.99.99.999999") == false) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1074;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for output table %s.%s.%s is not complete.", new Object[] { OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable });

				RepoOutputTable ObjectAfter = OutputTable.clone();
				ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
				ChangeObject changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = ObjectAfter;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);
				
				changeObject = new ChangeObject();
				changeObject.m_ObjectBefore = OutputTable.clone();
				changeObject.m_ObjectAfter = null;
				changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
				changeObject.m_nObjectToChange = 2;
				CCR.m_ChangeObjectList.add(changeObject);

				ResultList.add(CCR);
			}
		}
		// more than one entry exists
		else if (OutputTables.size() >= 2) {
			RepoOutputTable LastTableWithError = null;
			for (int nRun = 0; nRun < OutputTables.size() - 1; ++nRun) {
				RepoOutputTable Act = OutputTables.get(nRun);
				RepoOutputTable Next = OutputTables.get(nRun + 1);
				
				// is there a gap between the entries ?
				if (Next.m_szValidFrom.compareTo(Import.IncreaseByMicro(Act.m_szValidUntil)) > 0) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1087;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A gap exists in the validity period of output table %s.%s.%s.", new Object[] { Act.m_szGroupId, Act.m_szOutputTargetName, Act.m_szOutputTable });

					RepoOutputTable ObjectAfter = Act.clone();
					ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
					ChangeObject changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Act.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table before the gap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid until", new Object[0]) });
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);
					
					ObjectAfter = Next.clone();
					ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidUntil);
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Next.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table after the gap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid from", new Object[0]) });
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);
					
					ResultList.add(CCR);
					LastTableWithError = Next;
				}
				// is there overlap between the entries ?
				else if (Import.IncreaseByMicro(Act.m_szValidUntil).compareTo(Next.m_szValidFrom) > 0) {
					// all is overlapped
					if (Act.m_szValidUntil.compareTo(Next.m_szValidUntil) >= 0) {
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1089;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A complete overlap exists in the validity period of output table %s.%s.%s.", new Object[] { Act.m_szGroupId, Act.m_szOutputTargetName, Act.m_szOutputTable });

						ChangeObject changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Next.clone();
						changeObject.m_ObjectAfter = null;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete the embedded output table.", new Object[0]);
						changeObject.m_nObjectToChange = 2;
						CCR.m_ChangeObjectList.add(changeObject);
						
						ResultList.add(CCR);
					}
					// only a part is overlapped
					else {
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						CCR.m_nErrorCode = 1088;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An overlap exists in the validity period of output table %s.%s.%s.", new Object[] { Act.m_szGroupId, Act.m_szOutputTargetName, Act.m_szOutputTable });

						RepoOutputTable ObjectAfter = Next.clone();
						ObjectAfter.m_szValidFrom = Import.IncreaseByMicro(Act.m_szValidUntil);
						ChangeObject changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Next.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table after the overlap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid from", new Object[0]) });
						changeObject.m_nObjectToChange = 2;
						CCR.m_ChangeObjectList.add(changeObject);
						
						ObjectAfter = Act.clone();
						ObjectAfter.m_szValidUntil = Import.DecreaseByMicro(Next.m_szValidFrom);
						changeObject = new ChangeObject();
						changeObject.m_ObjectBefore = Act.clone();
						changeObject.m_ObjectAfter = ObjectAfter;
						changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Adapt value '%s' of output table before the overlap.", new Object[] { Dashboard.getEnvironment().Lang.GetText("Valid until", new Object[0]) });
						changeObject.m_nObjectToChange = 2;
						CCR.m_ChangeObjectList.add(changeObject);
						
						ResultList.add(CCR);
					}
					LastTableWithError = Next;
				}
			}
			// check the last entry
			RepoOutputTable Last = OutputTables.get(OutputTables.size() - 1);
			if (Last != null && Last != LastTableWithError) {
				if (Last.m_szValidUntil.equals("9999-99-99-99.99.99.999999") == false) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1074;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The validity period for output table %s.%s.%s is not complete.", new Object[] { Last.m_szGroupId, Last.m_szOutputTargetName, Last.m_szOutputTable });

					RepoOutputTable ObjectAfter = Last.clone();
					ObjectAfter.m_szValidUntil = "9999-99-99-99.99.99.999999";
					ChangeObject changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Last.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("The end of the validity period is set to '9999-99-99-99.99.99.999999'", new Object[0]);
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);
					
					changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = Last.clone();
					changeObject.m_ObjectAfter = null;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete output table", new Object[0]);
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);

					ResultList.add(CCR);
				}
			}
		}
	}

	int CheckForMongoHierarchy(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, ArrayList<RepoOutputTable> OutputTables) {
		int nRc = 0;

		for (RepoOutputTable OutputTable : OutputTables) {
			if (OutputTable.m_szMongoDBParentTable.length() > 0) {
				boolean bParentFound = false;
				
				for (RepoOutputTable run : OutputTables) {
					if (run.m_szOutputTable.equals(OutputTable.m_szMongoDBParentTable)) {
						bParentFound = true;
						break;
					}
				}
				
				if (!bParentFound) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1408;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output table %s.%s.%s (%s - %s) references a not existing Mongo DB parent document.", new Object[] { OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil });

					RepoOutputTable ObjectAfter = OutputTable.clone();
					ObjectAfter.m_szMongoDBParentTable = "";
					ObjectAfter.m_nMongoDBDepth = 0;
					ChangeObject changeObject = new ChangeObject();
					changeObject.m_ObjectBefore = OutputTable.clone();
					changeObject.m_ObjectAfter = ObjectAfter;
					changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Remove the Mongo DB parent document reference.", new Object[0]);
					changeObject.m_nObjectToChange = 2;
					CCR.m_ChangeObjectList.add(changeObject);

					ResultList.add(CCR);
				}
			}
		}
		
		return nRc;
	}

	int CheckFields(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc = 0;

		// check the input fields
		nRc = CheckInputFields(fAbort, labelState, ResultList);
		if ((nRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
			return nRc;

		// check the output fields
		nRc = CheckOutputFields(fAbort, labelState, ResultList);
		if ((nRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
			return nRc;
		
		return nRc;
	}

	int CheckInputFields(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc = 0;
		int nCancelRc = 0;
		
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] { "InputFields" }));
		
		if (m_InputTables == null)
			m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoInputTable> InputTables = m_InputTables;
		if (InputTables == null)
			return 8;
		
		if (m_InputFields == null)
			m_InputFields = RepoInputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		ArrayList<RepoInputField> InputFields = m_InputFields;
		if (InputFields == null)
			return 8;
		
		for (RepoInputField InputField : InputFields) {
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of input field %s.%s.%s.%s", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName }));

			boolean bFound = false;
			// check if there is a table
			for (RepoInputTable InputTable : InputTables) {
				if (InputField.m_szGroupId.equals(InputTable.m_szGroupId) == false)
					continue;
				if (InputField.m_szSourceType.equals(InputTable.m_szSourceType) == false)
					continue;
				if (InputField.m_szSourceName.equals(InputTable.m_szSourceName) == false)
					continue;
				
				boolean bRangeMatches = RangeMatches(InputField.m_szValidFrom, InputField.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
				if (bRangeMatches) {
					bFound = true;
					break;
				}
			}
			
			// no matching element found
			if (!bFound) {
				// check if there is a table that overlaps
				for (RepoInputTable InputTable : InputTables) {
					if (InputField.m_szGroupId.equals(InputTable.m_szGroupId) == false)
						continue;
					if (InputField.m_szSourceType.equals(InputTable.m_szSourceType) == false)
						continue;
					if (InputField.m_szSourceName.equals(InputTable.m_szSourceName) == false)
						continue;
					
					boolean bRangeOverlaps = RangeOverlaps(InputField.m_szValidFrom, InputField.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
					if (bRangeOverlaps) {
						bFound = true;
						nRc = 1280; // no matching table, but an overlapping one exists
						break;
					}
				}
			}
			
			if (bFound && InputField != null && InputField.m_szRedefineOfField.length() > 0) {
				int nSequenceNumberRedefining = InputField.m_nFieldSequence;

				boolean bRedefinedFieldExists = false;
				for (RepoInputField InputFieldTemp : InputFields) {
					if (InputFieldTemp.m_szGroupId.equals(InputField.m_szGroupId) == false)
						continue;
					if (InputFieldTemp.m_szFieldName.equals(InputField.m_szRedefineOfField) == false)
						continue;
					if (InputFieldTemp.m_szSourceType.equals(InputField.m_szSourceType) == false)
						continue;
					if (InputFieldTemp.m_szSourceName.equals(InputField.m_szSourceName) == false)
						continue;

					boolean bRangeMatches = RangeMatches(InputField.m_szValidFrom, InputField.m_szValidUntil, InputFieldTemp.m_szValidFrom, InputFieldTemp.m_szValidUntil);
					boolean bRangeOverlaps = RangeOverlaps(InputField.m_szValidFrom, InputField.m_szValidUntil, InputFieldTemp.m_szValidFrom, InputFieldTemp.m_szValidUntil);
					if (bRangeMatches || bRangeOverlaps) {
						int nSequenceNumberRedefined = InputFieldTemp.m_nFieldSequence;
						
						if (nSequenceNumberRedefined > nSequenceNumberRedefining) {
							ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
							CCR.m_nErrorCode = 1085;
							CCR.m_cErrorType = 'E';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s redefines a field with a wrong sequence number.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });

							String szUpdate = String.format("update <SCHEMA><CREATOR>InputFields set RedefineOfField = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
									InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_nFieldSequence, InputField.m_szFieldName, InputField.m_szValidFrom, InputField.m_szValidUntil);
							String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'RedefineOfField';SQL=%s", new Object[] { szUpdate });
							CCR.m_PossibleAction.add(szPossibleAction);
							ResultList.add(CCR);
							nRc = 0;
						}
						bRedefinedFieldExists = true;
						break;
					}
				}
				
				if (!bRedefinedFieldExists) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1086;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s redefines a field that does not exist.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });

					String szUpdate = String.format("update <SCHEMA><CREATOR>InputFields set RedefineOfField = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
									InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_nFieldSequence, InputField.m_szFieldName, InputField.m_szValidFrom, InputField.m_szValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'RedefineOfField';SQL=%s", new Object[] { szUpdate });
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
					nRc = 0;
				}
			}
			
			if (bFound && nRc != 1280)
				;
			else {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!bFound) {
					CCR.m_nErrorCode = 1024;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for field %s.%s.%s.%s.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });
				}
				else {
					CCR.m_nErrorCode = 1280;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for field %s.%s.%s.%s, but the validity period does not match.", new Object[] { InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szFieldName });
				}
				
				String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) " +
						"values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
							InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_szValidFrom, InputField.m_szValidUntil, "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", new Object[] { szInsert });
				CCR.m_PossibleAction.add(szPossibleAction);
				
				String szDelete = String.format("delete from <SCHEMA><CREATOR>InputFields where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						InputField.m_szGroupId, InputField.m_szSourceType, InputField.m_szSourceName, InputField.m_nFieldSequence, InputField.m_szFieldName, InputField.m_szValidFrom, InputField.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete field;SQL=%s", new Object[] { szDelete });
				CCR.m_PossibleAction.add(szPossibleAction);
				
				ResultList.add(CCR);
				nRc = 0;
			}
			
			// was this check cancelled ?
			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return nCancelRc;
		}
		
		return nRc;
	}

/**
 * Check output fields for existence in output tables
 * @param fAbort     Flag which can be set to true by another thread if the user wants to stop the check
 * @param labelState Label which shows the current state of the check
 * @param ResultList Output: list with the consistency problems found. The error type of each entry is 'W' for a warning or 'E' for an error
 * @return Returns RC: 8 if the repository could not be read, 768 if the check was cancelled
 */
  int CheckOutputFields(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList)
  {
    int nRc = 0;
    int nCancelRc = 0;
    
    /* Step 1: Read all output tables and output fields from the group */
    setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Reading '%s' information","OutputFields"));
    if (m_OutputTables == null)
      m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId,"","","");
    ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
    // A null list means the repository could not be read. An empty list is valid and simply yields
    // no findings.
    if (OutputTables == null)
      return 8;
    
    if (m_OutputFields == null)
      m_OutputFields = RepoOutputField.get(Dashboard.getEnvironment().GroupId,"","",0,"","","");
    ArrayList<RepoOutputField> OutputFields = m_OutputFields;
    if (OutputFields == null)
      return 8;

    /* Step 2 - check each output field to exist in a output table */
    for (RepoOutputField OutputField : OutputFields) // Loop over all output fields
    {
      setProgressBarLabelText(labelState,
            Dashboard.getEnvironment().Lang.GetText("Check of output field %s.%s.%s.%s",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName));

      // Search for the corresponding output table
      boolean bFound = false;
      for (RepoOutputTable OutputTable : OutputTables) // Loop over all output tables
      {
        // The field's table name is compared to the table's m_szOutputTable; the two members
        // differ in name only.
        if (!OutputField.m_szGroupId.equals(OutputTable.m_szGroupId) ||
            !OutputField.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName) ||
            !OutputField.m_szOutputTableName.equals(OutputTable.m_szOutputTable))
          continue;
        
        // An exact period match is looked for across all tables before any overlap is considered.
        // A field with one exact table and one merely overlapping table is therefore never
        // reported.
        boolean bRangeMatches = RangeMatches(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
        if (bRangeMatches)
        {
          bFound = true;
          break;
        }
      } // Loop over all output tables

      // The second pass runs only when no exact period match exists and only sets the overlap
      // marker.
      if (!bFound) // No equal time breakdown found, check for overlaps
      {
        for (RepoOutputTable OutputTable : OutputTables) // Loop over all output tables
        {
          if (!OutputField.m_szGroupId.equals(OutputTable.m_szGroupId) ||
              !OutputField.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName) ||
              !OutputField.m_szOutputTableName.equals(OutputTable.m_szOutputTable))
            continue;
          
          boolean bRangeOverlaps = RangeOverlaps(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
          if (bRangeOverlaps)
          {
            bFound = true;
            // 1280 marks this one field as "overlap only" until the report block below picks it up
            // and resets nRc. A method that runs to the end therefore returns 0, whatever was
            // reported.
            nRc = 1280;
            break;
          }
        } // Loop over all output tables
      }
      
      // Either outcome gets both proposals: create the missing table or delete the field.
      if (!bFound || nRc == 1280)
      {
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        if (!bFound)
        {
          CCR.m_nErrorCode = 1024;
          CCR.m_cErrorType = 'E'; // Error
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output table exists for field %s.%s.%s.%s.",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName);
        }
        else
        {
          CCR.m_nErrorCode = 1280;
          CCR.m_cErrorType = 'E'; // Error
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output table exists for field %s.%s.%s.%s, but the validity period does not match.",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName);
        }

        // Action proposal for create output table
        String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables "+
            "(GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, "+
            "Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, "+
            "OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, "+
            "IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, "+
            "CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, "+
            "UserKeyFields05, InTableSpace) "+
            "values ('%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s')",
                OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szValidFrom,OutputField.m_szValidUntil,
                "Created by consistency check","","N","","N","",
                "","","","","Y",
                "N","","N","N","",
                "N","","","","",
                "","");
        // Each proposal is one string: a label, then ";SQL=", then the statement. The
        // <SCHEMA><CREATOR> prefix is left in the text as it is.
        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",
            szInsert);
        // The insert copies the field's key and validity period, so the created table matches the
        // field exactly on the next run.
        CCR.m_PossibleAction.add(szPossibleAction);
        
        // Action proposal for remove the incorrect field
        String szDelete = String.format("delete from <SCHEMA><CREATOR>OutputFields where GroupId = '%s' "+
            "AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %d AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_nOutputFieldSeq,OutputField.m_szOutputFieldName,OutputField.m_szValidFrom,OutputField.m_szValidUntil);
        szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete field;SQL=%s",szDelete);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        ResultList.add(CCR);
        
        // This resets the per-field marker so the next field starts clean.
        nRc = 0;
      }
      else if (OutputField.m_nFieldType == 0) // Invalid type
      {
        // This type check is reached only when a table with exactly the same validity period was
        // found. A field that has no table, or only an overlapping one, is not also reported for
        // type 0.
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1310;
        CCR.m_cErrorType = 'E'; // Error
        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The field %s.%s.%s.%s has invalid type %d.",
          OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName,OutputField.m_nFieldType);
        
        // Action proposal for set the correct type
        int nNewType = 452;
        // The replacement type is fixed. The where clause lists the whole key, including sequence
        // and period, so only this field row is targeted.
        String szUpdate = String.format("update <SCHEMA><CREATOR>OutputFields set FieldType = %d where GroupId = '%s' "+
            "AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %d AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
            nNewType,OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_nOutputFieldSeq,OutputField.m_szOutputFieldName,OutputField.m_szValidFrom,OutputField.m_szValidUntil);
        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Setting the type to %d;SQL=%s",
          nNewType,szUpdate);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        // Action proposal for remove the incorrect field
        String szDelete = String.format("delete from <SCHEMA><CREATOR>OutputFields where GroupId = '%s' "+
            "AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %d AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_nOutputFieldSeq,OutputField.m_szOutputFieldName,OutputField.m_szValidFrom,OutputField.m_szValidUntil);
        szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete field;SQL=%s",szDelete);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        ResultList.add(CCR);
        
        nRc = 0;
      }
      
      // Check for abort
      nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
      // Entries found before the abort stay in ResultList. 768 ends the check at once.
      if (nCancelRc == 768)
        return nCancelRc;
    } // Loop over all output fields
    
    return nRc;
  }

  /**
   * Check input SQL history entries for existence in input tables and vice versa
   * @param fAbort     Flag which can be set to true by another thread if the user wants to stop the check
   * @param labelState Label which shows the current state of the check
   * @param ResultList Output: list with the consistency problems found. The error type of each entry is 'W' for a warning or 'E' for an error
   * @return Returns RC: 8 if the repository could not be read, 768 if the check was cancelled
   */
  int CheckSqlHistory(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList)
  {
    int nRc = 0;
    int nCancelRc = 0;
    
    /* Step 1: Read all input tables from the group */
    if (m_InputTables == null)
      m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId,"","","");
    ArrayList<RepoInputTable> InputTables = m_InputTables;
    if (InputTables == null)
      return 8;
    
    /* Step 2: Read all SQL histories from the group */
    setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Reading '%s' information","InputTablesSQLHist"));
    // SQL histories are not cached and are read again on every call.
    ArrayList<RepoInputTableSQLHist> SqlHistories = RepoInputTableSQLHist.get(Dashboard.getEnvironment().GroupId,"","","","");
    if (SqlHistories == null)
      return 8;

    /* Step 3 - check each SQL history-entry to exist in a input table */
    for (RepoInputTableSQLHist SqlHistory : SqlHistories) // Loop over all SQL histories
    {
      // Convert the source name
      String szSourceName = "";
      String szSourceNameForCompare = "";
      // When only the object id is set, it is zero-padded to five digits, e.g. 7 becomes "00007".
      // With neither id set, "creator.name" is used.
      if (SqlHistory.m_nDbId != -1)
      {
        String szDbId = MakeInt2String(SqlHistory.m_nDbId,5);
        String szObId = MakeInt2String(SqlHistory.m_nObId,5);
        szSourceName = String.format("%s.%s",szDbId,szObId);
      }
      else if (SqlHistory.m_nObId != -1)
        szSourceName = String.format("%05d",SqlHistory.m_nObId);
      else
        szSourceName = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
      // Input tables are matched on "creator.name", never on the id form above. szSourceName is
      // only used in messages and in the delete proposal.
      szSourceNameForCompare = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
      
      // For some source type the database name is inside the source name
      if (SqlHistory.m_szDatabaseName.length() > 0)
      {
        // MARIADB and MYSQL keep the bare "creator.name". For other types the database name is
        // prefixed, e.g. database DB1, creator C, table T gives "DB1.C.T".
        if (SqlHistory.m_szSourceType.equals("MARIADB") || SqlHistory.m_szSourceType.equals("MYSQL"))
        {
        }
        else
        {
          szSourceName = SqlHistory.m_szDatabaseName+"."+szSourceName;
          szSourceNameForCompare = SqlHistory.m_szDatabaseName+"."+szSourceNameForCompare;
        }
      }
      
      setProgressBarLabelText(labelState,
          Dashboard.getEnvironment().Lang.GetText("Check of SQL history %s.%s.%s",SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceName));

      // Search for the corresponding input table
      boolean bFound = false;
      for (RepoInputTable InputTable : InputTables) // Loop over all input tables
      {
        if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
            !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType) ||
            !InputTable.m_szSourceName.equals(szSourceNameForCompare))
          continue;
        
        boolean bRangeMatches = RangeMatches(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
        if (bRangeMatches)
        {
          bFound = true;
          break;
        }
      } // Loop over all input tables

      if (!bFound) // No equal time breakdown found, check for overlaps
      {
        for (RepoInputTable InputTable : InputTables) // Loop over all input tables
        {
          if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
              !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType) ||
              !InputTable.m_szSourceName.equals(szSourceNameForCompare))
            continue;
          
          boolean bRangeOverlaps = RangeOverlaps(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
          if (bRangeOverlaps)
          {
            bFound = true;
            nRc = 1281;
            break;
          }
        } // Loop over all input tables
      }
      
      // Unlike output fields, an input table whose period only overlaps is a warning ('W'). No
      // table at all is an error.
      if (!bFound || nRc == 1281)
      {
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        if (!bFound)
        {
          CCR.m_nErrorCode = 1025;
          CCR.m_cErrorType = 'E'; // Error
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for SQL history %s.%s.%s (%s.%s).",
            SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceName,SqlHistory.m_szTCreator,SqlHistory.m_szTName);
        }
        else
        {
          CCR.m_nErrorCode = 1281;
          CCR.m_cErrorType = 'W'; // Warning
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for SQL history %s.%s.%s (%s.%s), but the validity period does not match.",
            SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceName,SqlHistory.m_szTCreator,SqlHistory.m_szTName);
        }

        // Action proposal for remove the incorrect SQL history
        String szDelete = String.format("delete from <SCHEMA><CREATOR>InputTablesSQLHist where GroupId = '%s' "+
            "AND SourceType = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s' AND SourceName = '%s'",
            SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,SqlHistory.m_szValidFrom,SqlHistory.m_szValidUntil,szSourceName);
        // The delete is keyed on the id-based szSourceName and the full validity period, not on
        // the compare name.
        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete SQL history;SQL=%s",szDelete);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        // Action proposal for create input table
        String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables "+
            "(GroupId, SourceType, SourceName, ValidFrom, ValidUntil, "+
            "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, "+
            "UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, "+
            "DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, "+
            "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, "+
            "RecordExitCode) "+
            "values ('%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', %d, "+
            "'%s', %d, %d, %d, %d, "+
            "'%s', %d, '%s', '%s', '%s', "+
            "%d, %d, '%s', '%s', '%s', "+
            "'%s')",
                SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceNameForCompare,SqlHistory.m_szValidFrom,SqlHistory.m_szValidUntil,
                "Created by consistency check","","","0101002",1200,
                "",0,0,0,0,
                "",0,"","","",
                0,0,"","","",
                "");
        // The new table takes the compare name and the exact period of this history, so a rerun
        // finds it in the exact-match pass.
        szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s",
            szInsert);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        ResultList.add(CCR);
        
        nRc = 0;
      }
      
      // Check for abort
      nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
      if (nCancelRc == 768)
        return nCancelRc;
    } // Loop over all SQL histories
    
    // ==========================================================================================================
    // Step 4 - check all possible input tables if a source with SQL history exists.
    // So the source name must exist in the SQL history table
    // ==========================================================================================================
    for (RepoInputTable InputTable : InputTables) // Loop over all input tables
    {
      // Only these relational source types are expected to have SQL history. Every other input
      // table is skipped here.
      if (InputTable.m_szSourceType.equals("DB2/MVS") ||
          InputTable.m_szSourceType.equals("DB2/VSE") ||
          InputTable.m_szSourceType.equals("DB2/LUW") ||
          InputTable.m_szSourceType.equals("DB2/iSeries") ||
          InputTable.m_szSourceType.equals("ORACLE") ||
          InputTable.m_szSourceType.equals("MSSQL") ||
          InputTable.m_szSourceType.equals("INFORMIX") ||
          InputTable.m_szSourceType.equals("POSTGRESQL") ||
          InputTable.m_szSourceType.equals("MYSQL") ||
          InputTable.m_szSourceType.equals("MARIADB"))
      {
        // Check this source name
        setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Check of SQL history %s.%s.%s",
            InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName));

        // Input tables with an alias source need no own SQL history
        if (!InputTable.m_szAliasSourceType.isEmpty() && !InputTable.m_szAliasSourceName.isEmpty())
          continue;
        
        // An alias is honoured only when both alias type and alias name are set.
        boolean bFound = false;
        for (RepoInputTableSQLHist SqlHistory : SqlHistories) // Loop over all SQL histories
        {
          if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
              !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType))
            continue;
          
          String szSourceNameForCompare = "";
          // This must build the compare name by the same rule as in step 3, or tables found there
          // would be reported as having no history here.
          szSourceNameForCompare = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
          if (SqlHistory.m_szDatabaseName.length() > 0)
          {
            if (SqlHistory.m_szSourceType.equals("MARIADB") || SqlHistory.m_szSourceType.equals("MYSQL"))
            {
            }
            else
              szSourceNameForCompare = SqlHistory.m_szDatabaseName+"."+szSourceNameForCompare;
          }
          if (!InputTable.m_szSourceName.equals(szSourceNameForCompare))
            continue;
          
          boolean bRangeMatches = RangeMatches(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
          if (bRangeMatches)
          {
            bFound = true;
            break;
          }
        } // Loop over all SQL histories

        if (!bFound) // No equal time breakdown found, check for overlaps
        {
          for (RepoInputTableSQLHist SqlHistory : SqlHistories) // Loop over all SQL histories
          {
            if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
                !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType))
              continue;
            
            String szSourceNameForCompare = "";
            szSourceNameForCompare = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
            // This is the same MARIADB/MYSQL rule as above, written as one condition.
            if (SqlHistory.m_szDatabaseName.length() > 0 && !SqlHistory.m_szSourceType.equals("MARIADB")
                && !SqlHistory.m_szSourceType.equals("MYSQL"))
              szSourceNameForCompare = SqlHistory.m_szDatabaseName+"."+szSourceNameForCompare;
            if (!InputTable.m_szSourceName.equals(szSourceNameForCompare))
              continue;
            
            boolean bRangeOverlaps = RangeOverlaps(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
            if (bRangeOverlaps)
            {
              bFound = true;
              // 1311 marks the overlap case for this table only. The report for it carries code
              // 1281 as a warning, while 1311 is reused as the error code when no history exists
              // at all.
              nRc = 1311;
              break;
            }
          } // Loop over all SQL histories
        }
        
        if (!bFound || nRc == 1311)
        {
          ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
          if (!bFound)
          {
            CCR.m_nErrorCode = 1311;
            CCR.m_cErrorType = 'E'; // Error
            CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No SQL history exists for input table %s.%s.%s.",
              InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName);
          }
          else
          {
            CCR.m_nErrorCode = 1281;
            CCR.m_cErrorType = 'W'; // Warning
            CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A SQL history exists for input table %s.%s.%s, but the validity period does not match.",
              InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName);
          }

          // Action proposal for remove the input table
          ChangeObject changeObject = new ChangeObject();
          // The proposal is a change object with a before image and no after image, rather than an
          // SQL text.
          changeObject.m_ObjectBefore = InputTable.clone();
          changeObject.m_ObjectAfter = null;
          changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table");
          changeObject.m_nObjectToChange = 1;
          CCR.m_ChangeObjectList.add(changeObject);
          ResultList.add(CCR);
          
          nRc = 0;
        }
      }
      
      // Check for abort
      nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
      // Cancellation is checked after every input table, including types that need no history.
      // Tables skipped for an alias continue before reaching this check.
      if (nCancelRc == 768)
        return nCancelRc;
    } // Loop over all input tables
    
    // As in CheckOutputFields, nRc is reset after each report, so finishing normally returns 0.
    return nRc;
  }

    /**
     * Checks whether every DB2 MVS compression dictionary has a corresponding input table.
     * 
     * @param fAbort Reference to pass a cancellation of the process
     * @param labelState Reference to display information
     * @param ResultList Reference to writing the results
     * @return 0 if everything worked fine else a response code
     */

    int CheckDb2Compression(boolean fAbort[], CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
        int                                 nRc     = 0;
        int                                 nRc1    = 0;
        ArrayList<RepoDB2MVSCompDict>       Db2CompressionDictionaries;
        ConsistencyCheckReturn              CCR;
        
        // Lazy load on first use; a later check reuses this list without rereading it.
        if (m_InputTables == null) {
            m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
        }
        ArrayList<RepoInputTable>  InputTables = m_InputTables;
        // 8 signals that the input tables could not be read; no results are added.
        if (InputTables == null)
            return 8;
        
        setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] { "DB2MVSCompDict" }));
        Db2CompressionDictionaries = RepoDB2MVSCompDict.get("", 0, 0, 0, "", "");
        String          AlreadyHandled = "";
        String          szNewEntry;
        // 8 signals that the dictionaries could not be read; progress text may already have been
        // set.
        if (Db2CompressionDictionaries == null) {
            return 8;
        }
        for (RepoDB2MVSCompDict Db2CompressionDictionary : Db2CompressionDictionaries) {
            // Ausgabe des Fortschritts
            setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of the DB2 compression dictionary %s", new Object[] { Db2CompressionDictionary.m_szSourceName }));
            
            // Suchen
            boolean         bFound = false;
            // The exact-match pass runs completely before the overlap pass, so a table with the
            // same range wins even when an overlapping one comes earlier in the list.
            for (RepoInputTable InputTable : InputTables) {
                // The DB2 lookup compares source name only, not group or source type, unlike the
                // IDMS lookup.
                if (!InputTable.m_szSourceName.equals(Db2CompressionDictionary.m_szSourceName))
                    continue;
                boolean bRangeMatches = RangeMatches(Db2CompressionDictionary.m_szValidFrom,
                                                     Db2CompressionDictionary.m_szValidUntil,
                                                     InputTable.m_szValidFrom,
                                                     InputTable.m_szValidUntil);
                if (bRangeMatches) {
                    bFound = true;
                    break;
                }
            }
            
            // The overlap pass runs only when no exact range match exists; a hit still counts as
            // found but is reported as a warning.
            if (!bFound) {
                // Suche nach Überschneidung
                for (RepoInputTable InputTable : InputTables) {
                    if (!InputTable.m_szSourceName.equals(Db2CompressionDictionary.m_szSourceName))
                        continue;
                    boolean bRangeOverlaps = RangeOverlaps(Db2CompressionDictionary.m_szValidFrom,
                                                           Db2CompressionDictionary.m_szValidUntil,
                                                           InputTable.m_szValidFrom,
                                                           InputTable.m_szValidUntil);
                    if (bRangeOverlaps) {
                        bFound = true;
                        nRc = 1282;
                        break;
                    }
                }
            }
            
            // nRc doubles as a per-entry flag here: 1282 means the overlap pass found a table. It
            // is reset to 0 below before the next dictionary, so a loop that runs to the end
            // returns 0.
            if (!bFound || (nRc == 1282)) {
                // szNewEntry mit Key Daten füllen für den Vergleich, um keine doppelten Einträge erzeugen zu können
                szNewEntry = String.format("$\ufffd$%s_%s_%s", Db2CompressionDictionary.m_szSourceName, Db2CompressionDictionary.m_szValidFrom, Db2CompressionDictionary.m_szValidUntil);
                // AlreadyHandled is one concatenated string and membership is a substring search,
                // so the search cost grows with the number of entries already reported.
                if (AlreadyHandled.indexOf(szNewEntry) == -1) {
                    AlreadyHandled += szNewEntry;
                    CCR = new ConsistencyCheckReturn();
                    
                    if (!bFound) {
                        CCR.m_nErrorCode = 1026;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for the DB2 compression dictionary %s.", new Object[] { Db2CompressionDictionary.m_szSourceName });
                    }
                    else {
                        CCR.m_nErrorCode = 1282;
                        CCR.m_cErrorType = 'W';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for the DB2 compression dictionary %s, but the validity period does not match.", new Object[] { Db2CompressionDictionary.m_szSourceName });
                    }
                    

                    String szDelete = String.format(
                            "delete from <SCHEMA><CREATOR>DB2MVSCompDict where DatabaseName = '%s' AND TableSpaceDBID = %d AND TableSpacePSID = %d AND ValidFrom = '%s' AND ValidUntil = '%s' AND SourceName = '%s'",
                            escapeSqlLiteral(Db2CompressionDictionary.m_szDatabaseName),
                            Db2CompressionDictionary.m_nTableSpaceDBID,
                            Db2CompressionDictionary.m_nTableSpacePSID,
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidFrom),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidUntil),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szSourceName));
                    // The statement follows the ;SQL= marker in the action text; one result can
                    // carry several actions, kept in the order added.
                    String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the DB2 compression dictionary;SQL=%s", new Object[] { szDelete });
                    CCR.m_PossibleAction.add(szPossibleAction);
                    
                    // Create an input table possible action
                    String szDb2TableName = Db2CompressionDictionary.m_szSourceName;
                    // Strips the database name and the single separator character after it to get
                    // the table name, so DB1.TAB in database DB1 becomes TAB. Names that do not
                    // start with the database name are used unchanged.
                    if (szDb2TableName.indexOf(Db2CompressionDictionary.m_szDatabaseName) == 0)
                        szDb2TableName = szDb2TableName.substring(Db2CompressionDictionary.m_szDatabaseName.length() + 1);
                    // The proposed row uses group DEFAULT, not the environment group the input
                    // tables were read with, and source type DB2/MVS, with the stripped table name
                    // as DB2TableName.
                    String szInsert = String.format(
                            "insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
                            "DEFAULT",
                            "DB2/MVS",
                            escapeSqlLiteral(Db2CompressionDictionary.m_szSourceName),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidFrom),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidUntil),
                            "Created by consistency check",
                            "",
                            "",
                            "0101002",
                            1200, // DefaultCCSID
                            "", // UniqueKeyFields
                            0,  // DLIConcatKeyLen
                            0,  // DLISegmentKeyLen
                            0,  // DLISegmentSeq
                            0,  // DLISegmentLen
                            "", // DLISegmentParent
                            0,  // IDMSControlLen
                            "", // IDMSAftGetRout
                            "", // VSAMType
                            "", // VSAMRecordFormat
                            0,  // VSAMKeyLen
                            0,  // VSAMKeyPos
                            "", // DATACOMElements
                            escapeSqlLiteral(szDb2TableName),
                            "", // RecordExitFields
                            ""); // RecordExitCode
                    szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", new Object[] { szInsert });
                    CCR.m_PossibleAction.add(szPossibleAction);
                    // The result is added once per key, with the delete action first and the
                    // create action second.
                    ResultList.add(CCR);
                }
                nRc = 0;
            }
            // Ende des Prozesses? (durch User)
            nRc1 = checkWasCancelled(fAbort, labelState, ResultList);
            if (nRc1 == 768)
                return nRc1;
        }
        
        return nRc;
    }

    /**
     * For each IDMS owner data entry, checks whether there is a corresponding entry with the same validity period in
     * the input tables, and checks the number of owners and owner levels.
     * 
     * @param fAbort Reference to pass a cancellation of the process
     * @param labelState Reference to display information
     * @param ResultList Reference to writing the results
     * @return 0 if everything worked fine else a response code
     */

    int CheckIDMSOwnerData(boolean fAbort[], CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
        int                                 nRc     = 0;
        int                                 nRc1    = 0;
        ArrayList<RepoInputTableIDMSOD>     IdmsOwnerDatas;
        ConsistencyCheckReturn              CCR;
        
        if (m_InputTables == null) {
            m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
        }
        ArrayList<RepoInputTable>  InputTables = m_InputTables;
        if (InputTables == null)
            return 8;
        
        setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] { "InputTablesIDMSOD" }));
        IdmsOwnerDatas = RepoInputTableIDMSOD.get(Dashboard.getEnvironment().GroupId, "", 0, "", "");
        if (IdmsOwnerDatas == null) {
            return 8;
        }
        for (RepoInputTableIDMSOD IdmsOwnerData : IdmsOwnerDatas) {

            // Ausgabe des Fortschritts
            setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of IDMS owner data %s.%s", new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName }));
            
            // Suchen
            boolean         bFound = false;
            for (RepoInputTable InputTable : InputTables) {
                // Group, source type IDMS and source name must all match before the range is
                // compared.
                if (!InputTable.m_szGroupId.equals(IdmsOwnerData.m_szGroupId) ||
                        !InputTable.m_szSourceType.equals("IDMS") ||
                        !InputTable.m_szSourceName.equals(IdmsOwnerData.m_szSourceName))
                    continue;
                boolean bRangeMatches = RangeMatches(IdmsOwnerData.m_szValidFrom,
                                                     IdmsOwnerData.m_szValidUntil,
                                                     InputTable.m_szValidFrom,
                                                     InputTable.m_szValidUntil);
                if (bRangeMatches) {
                    bFound = true;
                    break;
                }
            }
            
            if (!bFound) {
                // Suche nach Überschneidung
                for (RepoInputTable InputTable : InputTables) {
                    if (!InputTable.m_szGroupId.equals(IdmsOwnerData.m_szGroupId) ||
                            !InputTable.m_szSourceType.equals("IDMS") ||
                            !InputTable.m_szSourceName.equals(IdmsOwnerData.m_szSourceName))
                        continue;
                    boolean bRangeOverlaps = RangeOverlaps(IdmsOwnerData.m_szValidFrom,
                                                           IdmsOwnerData.m_szValidUntil,
                                                           InputTable.m_szValidFrom,
                                                           InputTable.m_szValidUntil);
                    if (bRangeOverlaps) {
                        bFound = true;
                        nRc = 1284;
                        break;
                    }
                }
            }
            
            // There is no duplicate filter here, unlike the DB2 check: each owner path row of a
            // source without a matching table yields its own result with the same actions.
            if (!bFound || (nRc == 1284)) {
                CCR = new ConsistencyCheckReturn();
                if (!bFound) {
                    CCR.m_nErrorCode = 1028;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for IDMS Owner data %s.%s.",
                            new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName });
                }
                else {
                    CCR.m_nErrorCode = 1284;
                    CCR.m_cErrorType = 'W';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for IDMS Owner data %s.%s, but the validity period does not match.", new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName });
                }
                
                // Create an input table possible action
                String szInsert = String.format(
                        "insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        "IDMS",
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil),
                        "Created by consistency check",
                        "",
                        "",
                        "0101002",
                        1200, // DefaultCCSID
                        "", // UniqueKeyFields
                        0,  // DLIConcatKeyLen
                        0,  // DLISegmentKeyLen
                        0,  // DLISegmentSeq
                        0,  // DLISegmentLen
                        "", // DLISegmentParent
                        0,  // IDMSControlLen
                        "", // IDMSAftGetRout
                        "", // VSAMType
                        "", // VSAMRecordFormat
                        0,  // VSAMKeyLen
                        0,  // VSAMKeyPos
                        "", // DATACOMElements
                        "", // Db2TableName
                        "", // RecordExitFields
                        ""); // RecordExitCode
                String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", new Object[] { szInsert });
                CCR.m_PossibleAction.add(szPossibleAction);
                
                // Delete the IDMS OD possible action
                String szDelete = String.format(
                        "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil));
                szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS owner data;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);

                ResultList.add(CCR);
                nRc = 0;
            }
            
            // Check the number of OWNERS 
            if (IdmsOwnerData.m_nOwnerPathSeq > 5) {
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1080;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS owner data %s.%s contains more than %d OWNER.",
                        new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName, 5 });

                // Delete the IDMS OD possible action
                String szDelete = String.format(
                        "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = '%s' AND SourceName = '%s' AND OwnerPathSeq = %d AND ValidFrom = '%s' AND ValidUntil = '%s'",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        IdmsOwnerData.m_nOwnerPathSeq,
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil));
                String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS owner data;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);
                ResultList.add(CCR);
                nRc = 0;
            }
            
            // Check the number of OWNER LEVELs 
            if (IdmsOwnerData.m_nLevelCount > 5) {
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1081;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS owner data %s.%s.%d contains more than %d OWNER LEVELS.",
                        new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName, IdmsOwnerData.m_nOwnerPathSeq, 5 });
                
                // Delete the IDMS OD possible action
                String szDelete = String.format(
                        "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = '%s' AND SourceName = '%s' AND OwnerPathSeq = %d AND ValidFrom = '%s' AND ValidUntil = '%s'",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        IdmsOwnerData.m_nOwnerPathSeq,
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil));
                String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS owner data;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);
                ResultList.add(CCR);
                nRc = 0;
            }

            // Ende des Prozesses? (durch User)
            nRc1 = checkWasCancelled(fAbort, labelState, ResultList);
            if (nRc1 == 768)
                return nRc1;
        }
        
        return nRc;
    }

    /**
     * Doubles single quotes so that the value can be placed inside an SQL string literal.
     */
    private static String escapeSqlLiteral(String szValue) {
        // Null passes through unchanged; String.format then writes the text null inside the
        // quotes.
        if (szValue == null)
            return null;
        // Doubling quotes keeps the value inside its literal, so it's becomes it''s.
        return szValue.replace("'", "''");
    }

	// -------------------------------------------------------------------------
	// CheckIDMSPathData
	//			- check if for each entry from InputTablesIDMSPD a
	//				corresponding entry exists in InputTables and if the
	//				validity period matches
	//			- ensure that a entry from InputTablesIDMSPD contains
	//				not more than 5 Owner Paths
	//			- ensure that an Owner Path of a entry from
	//				InputTablesIDMSPD has not more than 5 levels
	// -------------------------------------------------------------------------
    int CheckIDMSPathData(boolean[] fAbort, CLabel labelState, 
    					  ArrayList<ConsistencyCheckReturn> ResultList)
    {
    	int	nRc = 0;
    	int	nCancelRc = 0;
    	
    	// -- check, if the input table information was already read
    	if (m_InputTables == null)
    		m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, 
    										   "", "", "");
    	ArrayList<RepoInputTable> InputTables = m_InputTables;
    	if (InputTables == null)
    		return(8);

    	// -- read IDMS path data information
    	setProgressBarLabelText(labelState, 
								Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
												 new Object[] 
												 {"InputTablesIDMSPD"}));
    	ArrayList<RepoInputTableIDMSPD> IdmsPathDatas = 
    					RepoInputTableIDMSPD.get(Dashboard.getEnvironment().GroupId, "", 0, 0, "", "");
    	if (IdmsPathDatas == null)
    		return(8);
    	
    	// -- check all IDMS path data information
    	for (RepoInputTableIDMSPD IdmsPathData : IdmsPathDatas)
    	{
    		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of IDMS path data %s.%s",
   							         new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName}));

    		// -- Does an input table exists?
    		boolean	bFound = false;
    		for (RepoInputTable InputTable : InputTables)
    		{
    			if (!InputTable.m_szGroupId.equals(IdmsPathData.m_szGroupId)	||
    				!InputTable.m_szSourceType.equals("IDMS")					||
    				!InputTable.m_szSourceName.equals(IdmsPathData.m_szSourceName))
    				continue;
    			
    			// -- Does the validity period match?
    			boolean bRangeMatches = RangeMatches(IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil,
    												 InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    			if (bRangeMatches)
    			{
    				bFound = true;
    				break;
    			}
    		}
    		
    		// -- If not, does a input table overlapping the validity do exists?
    		if (!bFound)
    		{
    			for (RepoInputTable InputTable : InputTables)
    			{
    				if (InputTable.m_szGroupId.equals(IdmsPathData.m_szGroupId)	&&
    					InputTable.m_szSourceType.equals("IDMS")				&&
    					InputTable.m_szSourceName.equals(IdmsPathData.m_szSourceName))
    				{
    	    			boolean bRangeOverlaps = RangeOverlaps(IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil,
    	    												   InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    	    			if (bRangeOverlaps)
    	    			{
    	    				bFound = true;
    	    				nRc = 1300;
    	    				break;
    	    			}
    				}
    			}
    		}
    		
			if (!bFound || nRc == 1300)
			{
				ConsistencyCheckReturn  CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";

				if (!bFound)
				{
					CCR.m_nErrorCode = 1082;
					CCR.m_cErrorType = 'E';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for IDMS path data %s.%s.",
							 					  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName});
				}
				else
				{
					CCR.m_nErrorCode = 1300;
					CCR.m_cErrorType = 'W';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table existst for IDMS path data %s.%s, but "      +
							 					  "the validity period does not match.", 
							 					  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName});
				}
				
	    		// -- create "insert" action
				String szInsert = 
						String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, "											   +
									  "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, "				   +
									  "DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, " +
									  "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values " 											   +
									  "('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
									  IdmsPathData.m_szGroupId, "IDMS", IdmsPathData.m_szSourceName, IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil,
									  "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", 
																		   new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				// -- create "delete" action
				String szDelete = 
						String.format("delete from <SCHEMA><CREATOR>InputTablesIDMSPD where "	+
									  "GroupId = '%s' AND SourceName = '%s' AND "				+
									  "ValidFrom = '%s' AND ValidUntil = '%s'",
									  IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName, 
									  IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS path data;SQL=%s", 
																		   new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);

				// -- reset the wrong return code
				nRc = 0;
			}
    		
    		// -- consistency check: check if more than 5 OWNER are specified
    		if (IdmsPathData.m_nOwnerPathSeq > 5)
    		{
	    		ConsistencyCheckReturn	CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";
			
	    		CCR.m_nErrorCode = 1083;
	    		CCR.m_cErrorType = 'E';		
	    		CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS path data %s.%s contains more than %d OWNER.",
						 			  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName, 5});

	    		// -- create "delete" action
	    		String szDelete = 
	    				String.format("delete from <SCHEMA><CREATOR>InputTablesIDMSPD where"	+
	    							  " GroupId = '%s' AND SourceName = '%s' AND "				+
	    							  "OwnerPathSeq = %d AND LevelSequence = %d AND "			+
	    							  "ValidFrom = '%s' AND ValidUntil = '%s'",
	    							  IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName,
	    							  IdmsPathData.m_nOwnerPathSeq, IdmsPathData.m_nLevelSequence,
	    							  IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil);
	    		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete IDMS path data;SQL=%s", 
																		   new Object[] {szDelete});
	    		CCR.m_PossibleAction.add(szPossibleAction);
	    		ResultList.add(CCR);
	    		
	    		// -- reset the wrong return code
				nRc = 0;
    		}
    		
    		// -- consistency check: check if the owner path has more than 5 levels
    		if (IdmsPathData.m_nLevelSequence > 5)
    		{
	    		ConsistencyCheckReturn	CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";
			
	    		CCR.m_nErrorCode = 1084;
	    		CCR.m_cErrorType = 'E';		
	    		CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS path data %s.%s.%d contains more than %d OWNER LEVELS.",
						 			  new Object[] {IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName, 
	    					  				  IdmsPathData.m_nLevelSequence, 5});

	    		// -- create "delete" action
	    		String szDelete = 
	    				String.format("delete from <SCHEMA><CREATOR>InputTablesIDMSPD where"	+
	    							  " GroupId = '%s' AND SourceName = '%s' AND "				+
	    							  "OwnerPathSeq = %d AND LevelSequence = %d AND "			+
	    							  "ValidFrom = '%s' AND ValidUntil = '%s'",
	    							  IdmsPathData.m_szGroupId, IdmsPathData.m_szSourceName,
	    							  IdmsPathData.m_nOwnerPathSeq, IdmsPathData.m_nLevelSequence,
	    							  IdmsPathData.m_szValidFrom, IdmsPathData.m_szValidUntil);
	    		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS path data;SQL=%s", 
																		   new Object[] {szDelete});
	    		CCR.m_PossibleAction.add(szPossibleAction);
	    		ResultList.add(CCR);
	    		
	    		// -- reset the wrong return code
				nRc = 0;
    		}

    		// -- check, if CheckIDMSPathData was cancelled
    		nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
    		if (nCancelRc == 768)
    			return(nCancelRc);
    	}

    	return(nRc);
    }

    // -------------------------------------------------------------------------
	// CheckDLIAlternateKey
	//			- check if each entry from InputTablesDLIAKey a corresponding
	//				entry exists in InputTables
    // -------------------------------------------------------------------------
    int CheckDLIAlternateKey(boolean[] fAbort, CLabel labelState, 
			                 ArrayList<ConsistencyCheckReturn> ResultList)
    {
    	int		nRc = 0;
    	int		nCancelRc = 0;
    	
    	// -- check, if the input table information was already read
    	if (m_InputTables == null)
    		m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, 
    										   "", "", "");
    	ArrayList<RepoInputTable> InputTables = m_InputTables;
    	if (InputTables == null)
    		return(8);

    	// -- read DLI alternate key information
    	setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
						 new Object[] {"InputTablesDLIAKey"}));
    	ArrayList<RepoInputTableDLIAKey> DliAlternateKeys = 
    				RepoInputTableDLIAKey.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "");
    	if (DliAlternateKeys == null)
    		return(8);
    	
    	// -- check all DLI alternate key information
    	for (RepoInputTableDLIAKey DliAlternateKey : DliAlternateKeys)
    	{
    		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of DLI alternate key %s.%s",
					new Object[] {DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName}));

    		// -- Does an input table exists?
    		boolean	bFound = false;
    		for (RepoInputTable InputTable : InputTables)
    		{
    			if (!InputTable.m_szGroupId.equals(DliAlternateKey.m_szGroupId)	||
    				!InputTable.m_szSourceType.equals("DLI")					||
    				!InputTable.m_szSourceName.equals(DliAlternateKey.m_szSourceName))
    				continue;
    			
    			// -- Does the validity period match?
    			boolean bRangeMatches = RangeMatches(DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil,
    											 	 InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    			if (bRangeMatches)
    			{
    				bFound = true;
    				break;
    			}
    		}
    		
    		// -- If not, does a input table overlapping the validity do exists?
    		if (!bFound)
    		{
    			for (RepoInputTable InputTable : InputTables)
    			{
    				if (InputTable.m_szGroupId.equals(DliAlternateKey.m_szGroupId)	&&
    					InputTable.m_szSourceType.equals("DLI")					&&
    					InputTable.m_szSourceName.equals(DliAlternateKey.m_szSourceName))
    				{
    	    			boolean bRangeOverlaps = RangeOverlaps(DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil,
    	    					 							   InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    	    			if (bRangeOverlaps)
    	    			{
    	    				bFound = true;
    	    				nRc = 1283;
    	    				break;
    	    			}
    				}
    			}
    		}
    		
    		// -- if this DLI alternate key is not okay, then create an entry
			if (!bFound || nRc == 1283)
			{
				ConsistencyCheckReturn  CCR = new ConsistencyCheckReturn();
	    		String					szPossibleAction = "";
			
				if (!bFound)
				{
					CCR.m_nErrorCode = 1027;
					CCR.m_cErrorType = 'E';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for DLI alternate key %s.%s.",
							 					  new Object[] {DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName});
				}
				else
				{
					CCR.m_nErrorCode = 1283;
					CCR.m_cErrorType = 'W';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for DLI alternate key %s.%s, but " 	 +
							 					  "the validity period does not match.", 
							 					  new Object[] {DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName});
				}
				
	    		// -- create "insert" action
				String szInsert = 
						String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, " 											   +
									  "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, " 				   +
									  "DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, " +
									  "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values " 											   +
									  "('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
									  DliAlternateKey.m_szGroupId, "DLI", DliAlternateKey.m_szSourceName, DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil,
									  "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", 
																		   new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				// -- create "delete" action
				String szDelete = 
						String.format("delete from <SCHEMA><CREATOR>InputTablesDLIAKey where "	+
									  "GroupId = '%s' AND SourceName = '%s' AND "				+
									  "ValidFrom = '%s' AND ValidUntil = '%s'",
									  DliAlternateKey.m_szGroupId, DliAlternateKey.m_szSourceName,
									  DliAlternateKey.m_szValidFrom, DliAlternateKey.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete DLI alternate key;SQL=%s", 
																		   new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				
				// -- reset return code
				nRc = 0;
			}
    		
    		// -- check, if the check was cancelled
    		nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
        	if (nCancelRc == 768)
        		return(nCancelRc);
    	}
    	
    	return(nRc);
    }

    // -------------------------------------------------------------------------
	// CheckAdabasLf
	//			- check if each entry from InputTablesAdaLF a corresponding
	//				entry exists in InputTables
    // -------------------------------------------------------------------------
    int CheckAdabasLf(boolean[] fAbort, CLabel labelState, 
					  ArrayList<ConsistencyCheckReturn> ResultList)
    {
    	int		nRc = 0;
    	int		nCancelRc = 0;
    	
    	// -- read the Adabas input tables
    	ArrayList<RepoInputTable> InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "ADABAS", "", "");
    	if (InputTables == null)
    		return(8);
    	
    	// -- read Adabas LF entries
    	setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
   			new Object[] {"InputTablesAdaLF"}) );
    	ArrayList<RepoInputTableAdaLF> AdabasLfs = 
    			RepoInputTableAdaLF.get(Dashboard.getEnvironment().GroupId, "", "", "");
    	if (AdabasLfs == null)
    		return(8);

    	// -- iterate through all Adabas LF entries
    	for (RepoInputTableAdaLF AdabasLf : AdabasLfs)
    	{
    		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of Adabas LF entry %s.%s",
   					new Object[] {AdabasLf.m_szGroupId, AdabasLf.m_szSourceName}));

    		// -- Does an input table exists?
    		boolean	bFound = false;
    		for (RepoInputTable InputTable : InputTables)
    		{
    			if (!InputTable.m_szGroupId.equals(AdabasLf.m_szGroupId)	||
    				!InputTable.m_szSourceType.equals("ADABAS")				||
    				!InputTable.m_szSourceName.equals(AdabasLf.m_szSourceName))
    			{
    				continue;
    			}
   			
    			// -- Does the validity period match? 
    			boolean bRangeMatches = RangeMatches(AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil,
    				 							   	 InputTable.m_szValidFrom, InputTable.m_szValidUntil);
    			if (bRangeMatches)
    			{
    				bFound = true;
    				break;
    			}
    		}
    		
    		// -- If not, does a input table overlapping the validity do exists?
	    	if (!bFound)
	    	{
	    		for (RepoInputTable InputTable : InputTables)
	    		{
					if (InputTable.m_szGroupId.equals(AdabasLf.m_szGroupId) &&
						InputTable.m_szSourceType.equals("ADABAS")			&&
						InputTable.m_szSourceName.equals(AdabasLf.m_szSourceName))
					{
						boolean bRangeOverlaps = RangeOverlaps(AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil,
    					 							 		   InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (bRangeOverlaps)
						{
							bFound = true;
							nRc = 1285;
							break;
						}
					}
	    		}
	    	}
	    			
    		if (!bFound || nRc == 1285)
    		{
				ConsistencyCheckReturn  CCR = new ConsistencyCheckReturn();
				String					szPossibleAction = "";

				if (!bFound)
				{
					CCR.m_nErrorCode = 1029;
					CCR.m_cErrorType = 'E';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for Adabas LF entry %s.%s.",
							 					  new Object[] {AdabasLf.m_szGroupId, AdabasLf.m_szSourceName});
				}
				else
				{
					CCR.m_nErrorCode = 1285;
					CCR.m_cErrorType = 'W';		
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for Adabas LF entry %s.%s, but "   +
							 					  "the validity period does not match.", 
							 					  new Object[] {AdabasLf.m_szGroupId, AdabasLf.m_szSourceName});
				}
				
	    		// -- create "insert" action
				String szInsert = 
						String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, " 											   +
									  "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, " 				   +
									  "DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, " +
									  "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values " 											   +
									  "('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
									  AdabasLf.m_szGroupId, "ADABAS", AdabasLf.m_szSourceName, AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil,
									  "Created by consistency check", "", "", "0101002", 1200, "", 0, 0, 0, 0, "", 0, "", "", "", 0, 0, "", "", "", "");
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", 
																					new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				// -- create "delete" action
				String szDelete = 
						String.format("delete from <SCHEMA><CREATOR>InputTablesAdaLF where "	+
									  "GroupId = '%s' AND SourceName = '%s' AND "				+
									  "ValidFrom = '%s' AND ValidUntil = '%s'",
									  AdabasLf.m_szGroupId, AdabasLf.m_szSourceName,
									  AdabasLf.m_szValidFrom, AdabasLf.m_szValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete Adabas LF entry;SQL=%s", 
																			 new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				
				// -- reset return code
				nRc = 0;
    		}
    		
    		// -- check, if the check was cancelled
    		nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
    		if (nCancelRc == 768)
    			return(nCancelRc);
    	}

    	return(nRc);
    }

	/**
	 * Checks every replication linkage of the current group against the repository's input and
	 * output tables and fields. It also checks the convert condition scope, then runs the convert
	 * procedure and condition parameter checks. Findings are appended to ResultList, so entries
	 * already in it are kept. The method returns 8 when a repository list reads as null and 768
	 * when checkWasCancelled reports 768. Otherwise it returns 0, because every warning code set
	 * in nRc is cleared after it is reported.
	 */
	int CheckReplicationLinkage(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc = 0;
		int nCancelRc = 0;

		if(m_InputTables == null) {
			m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		}
		ArrayList<RepoInputTable> InputTables = m_InputTables;
		if(InputTables == null) return 8;

		if(m_OutputTables == null) {
			m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		}
		ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
		if(OutputTables == null) return 8;

		if(m_InputFields == null) {
			m_InputFields = RepoInputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		}
		ArrayList<RepoInputField> InputFields = m_InputFields;
		if(InputFields == null) return 8;

		if(m_OutputFields == null) {
			m_OutputFields = RepoOutputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		}
		ArrayList<RepoOutputField> OutputFields = m_OutputFields;
		if(OutputFields == null) return 8;

		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information","ReplicationLinkage"));
		// Linkages are read on every call, unlike the four cached lists above.
		ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(Dashboard.getEnvironment().GroupId, "", "", "", "", "", "", "", "");
		if(ReplicationLinkages == null) return 8;

		for(RepoReplicationLinkage ReplicationLinkage: ReplicationLinkages) {
			// The message has eight slots, one for each part of the input and output path. The
			// group id fills slot 1 and slot 5.
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of replication linkage %s.%s.%s.%s - %s.%s.%s.%s"
						,ReplicationLinkage.m_szGroupId
						,ReplicationLinkage.m_szInputSourceType
						,ReplicationLinkage.m_szInputSourceName
						,ReplicationLinkage.m_szInputFieldName
						,ReplicationLinkage.m_szGroupId
						,ReplicationLinkage.m_szOutputTargetName
						,ReplicationLinkage.m_szOutputTableName
						,ReplicationLinkage.m_szOutputFieldName
						));

			boolean bFound = false;
			// A "*NOSOURCE*" field name has no input side, so it passes the input table check here
			// and the input field check further down.
			if(ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
				bFound = true;
			}
			else {
				// The input table check runs unless group, source type and source name are all
				// "DEFAULT". A linkage with all three set to "DEFAULT" is taken as having its
				// input table.
				if(!ReplicationLinkage.m_szGroupId.equals("DEFAULT") || !ReplicationLinkage.m_szInputSourceType.equals("DEFAULT") || ! ReplicationLinkage.m_szInputSourceName.equals("DEFAULT")) {
					for(RepoInputTable InputTable: InputTables) {
						if(InputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputTable.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputTable.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName)) {
							boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
							if(bRangeMatches) {
								bFound = true;
								break;
							}
						}
					}
					// The overlap search runs only after no exact match was found. An exact match
					// anywhere in the list therefore wins over an earlier entry that only
					// overlaps.
					if(!bFound) {
						for(RepoInputTable InputTable: InputTables) {
							if(InputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputTable.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputTable.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName)) {
								boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
								if(bRangeOverlaps) {
									bFound = true;
									// nRc carries the overlap case into the reporting block below.
									// It is cleared again there, so the next check starts from 0.
									nRc = 1286;
									break;
								}
							}
						}
					}
				}
				else {
					bFound = true;
				}
			}
			// Each of the four checks adds at most one result per linkage. With no table or field
			// at all it adds an error ('E'). When one exists but its range only overlaps, it adds
			// a warning ('W'). An exact range match adds nothing.
			if(!bFound || nRc == 1286) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					CCR.m_nErrorCode = 1030;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}
				else {
					CCR.m_nErrorCode = 1286;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}

				// Proposes a new input table with the linkage's key and validity range, filling
				// the other columns with fixed defaults. Only the linkage values go through
				// sqlLiteral, because they are placed inside quoted literals. The fixed strings
				// contain no quotes. "<SCHEMA><CREATOR>" stays in the text as written.
				String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						"Created by consistency check",
						"",
						"",
						"0101002",
						1200,
						"",
						0,
						0,
						0,
						0,
						"",
						0,
						"",
						"",
						"",
						0,
						0,
						"",
						"",
						"",
						"");
				// Each possible action is a translated label followed by ";SQL=" and the
				// statement.
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s",szInsert);
				CCR.m_PossibleAction.add(szPossibleAction);

				// The where clause names all eleven key and validity columns, so it matches only
				// this exact linkage row.
				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputFieldName),
						sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
						sqlLiteral(ReplicationLinkage.m_szOutputTableName),
						sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				// Clearing nRc here keeps a stale 1286 from being read as a later check's warning
				// code. It also keeps the method's final return value at 0.
				nRc = 0;
			}

			// Lets a cancel take effect between checks. A return of 768 ends the whole run at
			// once, and the results added so far stay in ResultList.
			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// Reset before the output table check so that the result of the input table check is
			// not carried over.
			bFound = false;
			for(RepoOutputTable OutputTable: OutputTables) {
				if(OutputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputTable.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputTable.m_szOutputTable.equals(ReplicationLinkage.m_szOutputTableName)) {
					boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
					if(bRangeMatches) {
						bFound = true;
						break;
					}
				}
			}
			if(!bFound) {
				for(RepoOutputTable OutputTable: OutputTables) {
					if(OutputTable.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputTable.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputTable.m_szOutputTable.equals(ReplicationLinkage.m_szOutputTableName)) {
						boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1288;
							break;
						}
					}
				}
			}
			if(!bFound || nRc == 1288) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					CCR.m_nErrorCode = 1032;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}
				else {
					CCR.m_nErrorCode = 1288;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}

				// Proposes a new output table for the linkage's target, table and output validity
				// range. All columns are character literals, with "Y"/"N" flags as the defaults.
				String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables (GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, UserKeyFields05, InTableSpace) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
					sqlLiteral(ReplicationLinkage.m_szGroupId),
					sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
					sqlLiteral(ReplicationLinkage.m_szOutputTableName),
					sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
					sqlLiteral(ReplicationLinkage.m_szOutputValidUntil),
					"Created by consistency check",
					"",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"Y",
					"N",
					"",
					"N",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",szInsert);
				CCR.m_PossibleAction.add(szPossibleAction);

				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputFieldName),
						sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
						sqlLiteral(ReplicationLinkage.m_szOutputTableName),
						sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				nRc = 0;
			}

			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// Reset before the input field check. Linkages skipped by the "*TABIND" test add no
			// result in this step.
			bFound = false;
			// Field names starting with "*TABIND" skip the input field check entirely and are
			// never reported. The test is for a prefix at position 0, not for containment anywhere
			// in the name.
			if(ReplicationLinkage.m_szInputFieldName.indexOf("*TABIND") != 0) {
				if(!ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*")) {
					bFound = false;
					for(RepoInputField InputField: InputFields) {
						if(InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) && InputField.m_szFieldName.equals(ReplicationLinkage.m_szInputFieldName)) {
							boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputField.m_szValidFrom, InputField.m_szValidUntil);
							if(bRangeMatches) {
								bFound = true;
								break;
							}
						}
					}
					if(!bFound) {
						for(RepoInputField InputField: InputFields) {
							if(InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) && InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) && InputField.m_szFieldName.equals(ReplicationLinkage.m_szInputFieldName)) {
								boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputField.m_szValidFrom, InputField.m_szValidUntil);
								if(bRangeOverlaps) {
									bFound = true;
									nRc = 1287;
									break;
								}
							}
						}
					}
				}
				else {
					bFound = true;
				}
				// As a fallback, an input field that is not in the cached list may be a table
				// index field of a subtable. This list is read from the repository once per
				// linkage and is not cached. If the read returns null, the field counts as
				// missing.
				if(!bFound) {
					ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, 0, "", "", "");
					if(InputFieldTables != null) {
						for(RepoInputFieldTable InputFieldTable: InputFieldTables) {
							if(InputFieldTable.m_szTabIndexField.equals(ReplicationLinkage.m_szInputFieldName) && InputFieldTable.m_szSubTableOf.equals(ReplicationLinkage.m_szInputSourceName)) {
								// Unlike the other checks, the field table's range is passed first
								// and the linkage's range second.
								boolean bRangeMatches = RangeMatches(InputFieldTable.m_szValidFrom, InputFieldTable.m_szValidUntil, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil);
								if(bRangeMatches) {
									bFound = true;
									break;
								}
							}
						}
						if(!bFound) {
							for(RepoInputFieldTable InputFieldTable: InputFieldTables) {
								if(InputFieldTable.m_szTabIndexField.equals(ReplicationLinkage.m_szInputFieldName) && InputFieldTable.m_szSubTableOf.equals(ReplicationLinkage.m_szInputSourceName)) {
									boolean bRangeOverlaps = RangeOverlaps(InputFieldTable.m_szValidFrom, InputFieldTable.m_szValidUntil, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil);
									if(bRangeOverlaps) {
										bFound = true;
										nRc = 1287;
										break;
									}
								}
							}
						}
						
					}
				}
				if(!bFound || nRc == 1287) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					if(!bFound) {
						CCR.m_nErrorCode = 1031;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input field exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szInputSourceType,
								ReplicationLinkage.m_szInputSourceName,
								ReplicationLinkage.m_szInputFieldName,
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szOutputTargetName,
								ReplicationLinkage.m_szOutputTableName,
								ReplicationLinkage.m_szOutputFieldName
						);
					}
					else {
						CCR.m_nErrorCode = 1287;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input field exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szInputSourceType,
								ReplicationLinkage.m_szInputSourceName,
								ReplicationLinkage.m_szInputFieldName,
								ReplicationLinkage.m_szGroupId,
								ReplicationLinkage.m_szOutputTargetName,
								ReplicationLinkage.m_szOutputTableName,
								ReplicationLinkage.m_szOutputFieldName
						);
					}

					// For a missing input field, the only proposed action is deleting the linkage.
					String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
							sqlLiteral(ReplicationLinkage.m_szGroupId),
							sqlLiteral(ReplicationLinkage.m_szInputSourceType),
							sqlLiteral(ReplicationLinkage.m_szInputSourceName),
							sqlLiteral(ReplicationLinkage.m_szInputFieldName),
							sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
							sqlLiteral(ReplicationLinkage.m_szOutputTableName),
							sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
							sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
							sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
					CCR.m_PossibleAction.add(szPossibleAction);

					ResultList.add(CCR);
					nRc = 0;
				}
			}

			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// Output fields are matched on group, target, table and field name, using the
			// linkage's output validity range.
			bFound = false;
			for(RepoOutputField OutputField: OutputFields) {
				if(OutputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputField.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputField.m_szOutputTableName.equals(ReplicationLinkage.m_szOutputTableName) && OutputField.m_szOutputFieldName.equals(ReplicationLinkage.m_szOutputFieldName)) {
					boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
					if(bRangeMatches) {
						bFound = true;
						break;
					}
				}
			}
			if(!bFound) {
				for(RepoOutputField OutputField: OutputFields) {
					if(OutputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && OutputField.m_szOutputTargetName.equals(ReplicationLinkage.m_szOutputTargetName) && OutputField.m_szOutputTableName.equals(ReplicationLinkage.m_szOutputTableName) && OutputField.m_szOutputFieldName.equals(ReplicationLinkage.m_szOutputFieldName)) {
						boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1289;
							break;
						}
					}
				}
			}

			if(!bFound || nRc == 1289) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					CCR.m_nErrorCode = 1038;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output field exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}
				else {
					CCR.m_nErrorCode = 1289;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output table exists for replication linkage %s.%s.%s.%s - %s.%s.%s.%s, but the validity period does not match.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);
				}

				String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables (GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, UserKeyFields05, InTableSpace) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
					sqlLiteral(ReplicationLinkage.m_szGroupId),
					sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
					sqlLiteral(ReplicationLinkage.m_szOutputTableName),
					sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
					sqlLiteral(ReplicationLinkage.m_szOutputValidUntil),
					"Created by consistency check",
					"",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"Y",
					"N",
					"",
					"N",
					"N",
					"",
					"N",
					"",
					"",
					"",
					"",
					"",
					"");
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",szInsert);
				CCR.m_PossibleAction.add(szPossibleAction);

				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
						sqlLiteral(ReplicationLinkage.m_szGroupId),
						sqlLiteral(ReplicationLinkage.m_szInputSourceType),
						sqlLiteral(ReplicationLinkage.m_szInputSourceName),
						sqlLiteral(ReplicationLinkage.m_szInputFieldName),
						sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
						sqlLiteral(ReplicationLinkage.m_szOutputTableName),
						sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
						sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
						sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
						sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s",szDelete);
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				nRc = 0;
			}

			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nCancelRc;

			// An empty scope is allowed. Otherwise it must be exactly one of "F", "R", "S", "C" or
			// "T", and the comparison is case-sensitive.
			if(ReplicationLinkage.m_szConvertCondScope.length() > 0) {
				if(!ReplicationLinkage.m_szConvertCondScope.equals("F") && !ReplicationLinkage.m_szConvertCondScope.equals("R") && !ReplicationLinkage.m_szConvertCondScope.equals("S") && !ReplicationLinkage.m_szConvertCondScope.equals("C") && !ReplicationLinkage.m_szConvertCondScope.equals("T")) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1039;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Replication linkage %s.%s.%s.%s - %s.%s.%s.%s has an invalid convert condition scope.",
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szInputSourceType,
							ReplicationLinkage.m_szInputSourceName,
							ReplicationLinkage.m_szInputFieldName,
							ReplicationLinkage.m_szGroupId,
							ReplicationLinkage.m_szOutputTargetName,
							ReplicationLinkage.m_szOutputTableName,
							ReplicationLinkage.m_szOutputFieldName
					);

					// The proposed repair sets the scope to the empty string rather than deleting
					// the linkage.
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondScope = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
							sqlLiteral(ReplicationLinkage.m_szGroupId),
							sqlLiteral(ReplicationLinkage.m_szInputSourceType),
							sqlLiteral(ReplicationLinkage.m_szInputSourceName),
							sqlLiteral(ReplicationLinkage.m_szInputFieldName),
							sqlLiteral(ReplicationLinkage.m_szOutputTargetName),
							sqlLiteral(ReplicationLinkage.m_szOutputTableName),
							sqlLiteral(ReplicationLinkage.m_szOutputFieldName),
							sqlLiteral(ReplicationLinkage.m_szInputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szInputValidUntil),
							sqlLiteral(ReplicationLinkage.m_szOutputValidFrom),
							sqlLiteral(ReplicationLinkage.m_szOutputValidUntil));
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition scope;SQL=%s",szUpdate);
					CCR.m_PossibleAction.add(szPossibleAction);

					ResultList.add(CCR);
					nRc = 0;
				}
			}

			// The return values of these two checks are not used here. The loop only stops at the
			// next checkWasCancelled call that returns 768.
			CheckConvertProcParms(fAbort, labelState, ResultList, ReplicationLinkage, ReplicationLinkages, InputFields);
			CheckConvertConditionParms(fAbort, labelState, ResultList, ReplicationLinkage, ReplicationLinkages, InputTables, InputFields);
		}
		return nRc;
	}

  int CheckConvertProcParms(boolean[] fAbort, 
                            CLabel labelState, 
                            ArrayList<ConsistencyCheckReturn> ResultList, 
                            RepoReplicationLinkage ReplicationLinkage,
                            ArrayList<RepoReplicationLinkage> ReplicationLinkages, 
                            ArrayList<RepoInputField> InputFields)
  {
    int nRc = 0;
    String szLinkageName = String.format("%s.%s.%s.%s - %s.%s.%s.%s",
                                         ReplicationLinkage.m_szGroupId,
                                         ReplicationLinkage.m_szInputSourceType,
                                         ReplicationLinkage.m_szInputSourceName,
                                         ReplicationLinkage.m_szInputFieldName,
                                         ReplicationLinkage.m_szGroupId,
                                         ReplicationLinkage.m_szOutputTargetName,
                                         ReplicationLinkage.m_szOutputTableName,
                                         ReplicationLinkage.m_szOutputFieldName);

    // Parse convert process types to array (one type per byte).
    int nConvertProcTypeTemp = ReplicationLinkage.m_nConvertProcType;
    int[] nConvertProcType = new int[4];
    int nConvertProcTypes = 0;
    for (int i = 0; i < 4; i++)
    {
      nConvertProcType[i] = nConvertProcTypeTemp % 256;
      nConvertProcTypeTemp /= 256;
      if (nConvertProcType[i] > 1)
        nConvertProcTypes++;
    } // for

    // Parse convert parameters to array.
    String[] szConvertProcParms = new String[4];
    int nConvertProcParms = 0;
    {
      String szConvertProcParmsTemp = ReplicationLinkage.m_szConvertProcParms;

      if ((szConvertProcParmsTemp.length() > 0) &&
          (szConvertProcParmsTemp.charAt(0) == '('))
      { // Extract operations from brackets.
        while ((szConvertProcParmsTemp.length() > 0) && 
               (szConvertProcParmsTemp.charAt(0) == '('))
        {
          int nBracketLevel = 1;
          int nPos = 1;
          int nLen = szConvertProcParmsTemp.length();

          while ((nBracketLevel != 0) && (nPos < nLen))
          {
            if (szConvertProcParmsTemp.charAt(nPos) == ')')
              nBracketLevel--;
            else if (szConvertProcParmsTemp.charAt(nPos) == '(')
              nBracketLevel++;

            nPos++;
          } // while

          if (nBracketLevel > 0)
          { // Syntax error.
            ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
            CCR.m_nErrorCode = 1051;
            CCR.m_cErrorType = 'E';
            CCR.m_szErrorMessage = 
              Dashboard.getEnvironment().Lang.GetText("Invalid syntax for convert process parameter of replication linkage %s.", new Object[] { szLinkageName });
          
            String szUpdate = String.format(
              "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
              ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
              ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
              ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
              ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
              ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
              ReplicationLinkage.m_szOutputValidUntil);

            String szPossibleAction = 
              Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
            CCR.m_PossibleAction.add(szPossibleAction);

            String szDelete = String.format(
              "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
              ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
              ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
              ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
              ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
              ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
              ReplicationLinkage.m_szOutputValidUntil);
          
            szPossibleAction = 
              Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
            CCR.m_PossibleAction.add(szPossibleAction);

            ResultList.add(CCR);
            nRc = 0;
            return nRc;
          } // if
          else
          {
            szConvertProcParms[nConvertProcParms] = szConvertProcParmsTemp.substring(1, nPos - 1);
            nConvertProcParms++;

            if (nPos + 1 < nLen)
            {
              szConvertProcParmsTemp = szConvertProcParmsTemp.substring(nPos);
              szConvertProcParmsTemp = szConvertProcParmsTemp.trim();
            } // if
            else
            {
              szConvertProcParmsTemp = "";
            } // else
          } // else
        } // while
      } // if
      else if (szConvertProcParmsTemp.length() > 0)
      { // Only a single parm.
        szConvertProcParms[0] = szConvertProcParmsTemp;
        nConvertProcParms++;
      } // if
      else
      {
        if (nConvertProcType[0] == 7)
        {
          szConvertProcParms[0] = " ";
          nConvertProcParms++;
        } // if
      } // else
    }

    if (nConvertProcParms != nConvertProcTypes)
    { // Number of parms do not match.
      ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
      CCR.m_nErrorCode = 1052;
      CCR.m_cErrorType = 'E';
      CCR.m_szErrorMessage = 
        Dashboard.getEnvironment().Lang.GetText("Number of convert process types does not match number of convert process parameters for replication linkage %s.", new Object[] { szLinkageName });
    
      String szUpdate = String.format(
        "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
        ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
        ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
        ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
        ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
        ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
        ReplicationLinkage.m_szOutputValidUntil);

      String szPossibleAction = 
        Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
      CCR.m_PossibleAction.add(szPossibleAction);

      String szDelete = String.format(
        "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
        ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
        ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
        ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
        ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
        ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
        ReplicationLinkage.m_szOutputValidUntil);
          
      szPossibleAction = 
        Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
      CCR.m_PossibleAction.add(szPossibleAction);

      ResultList.add(CCR);
      nRc = 0;
      return nRc;
    } // if 

    for (int nOperation = 0; nOperation < nConvertProcTypes; nOperation++)
    {
      int nActualConvertProcType = nConvertProcType[nOperation];
      String szActualConvertProcParms = szConvertProcParms[nOperation];

      boolean bValid = false;
      bValid = 
        (((nActualConvertProcType >= 1) && (nActualConvertProcType <= 48)) ||
         ((nActualConvertProcType >= 50) && (nActualConvertProcType <= 53)));
           
      if (!bValid)
      {
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1040;
        CCR.m_cErrorType = 'E';
        CCR.m_szErrorMessage = 
          Dashboard.getEnvironment().Lang.GetText("An invalid convert process type has been specified for replication linkage %s.", new Object[] { szLinkageName });
      
        String szUpdate = String.format(
          "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);

        String szPossibleAction = 
          Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
        CCR.m_PossibleAction.add(szPossibleAction);

        String szDelete = String.format(
          "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);
          
        szPossibleAction =
          Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
        CCR.m_PossibleAction.add(szPossibleAction);

        ResultList.add(CCR);
      } // if
      else if ((nActualConvertProcType == 1) && 
               (ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*")))
      { // Type 1 can not be defined if no input field has been specified.
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1042;
        CCR.m_cErrorType = 'E';
        CCR.m_szErrorMessage = 
          Dashboard.getEnvironment().Lang.GetText("Convert process type 1 has been specified for the replication linkage %s, but no input field has been defined.", new Object[] { szLinkageName });
    
        String szDelete = String.format(
          "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);
          
        String szPossibleAction = 
          Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
        CCR.m_PossibleAction.add(szPossibleAction);

        ResultList.add(CCR);
      } // else if
      else if ((nActualConvertProcType > 1) && (nActualConvertProcType != 7) && 
               (szActualConvertProcParms.length() == 0))
      { // A convert process type without parameters.
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1041;
        CCR.m_cErrorType = 'E';
        CCR.m_szErrorMessage = 
          Dashboard.getEnvironment().Lang.GetText("A convert process type has been specified for replication linkage %s, but no convert process parameters have been defined.", new Object[] { szLinkageName });
      
        String szUpdate = String.format(
          "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);

        String szPossibleAction = 
          Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
        CCR.m_PossibleAction.add(szPossibleAction);

        String szDelete = String.format(
          "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
          ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
          ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
          ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
          ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
          ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
          ReplicationLinkage.m_szOutputValidUntil);
          
        szPossibleAction =
          Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
        CCR.m_PossibleAction.add(szPossibleAction);

        ResultList.add(CCR);
      } // else if
      else if (nActualConvertProcType > 1)
      { // Validate convert process parameters for operations.
        int nSearchingForCPType;
        String szTemp;
        int nIndex;

        boolean bFound;

        switch (nActualConvertProcType)
        {
          case 4:
          case 6:
            nSearchingForCPType = 3;

            if (nActualConvertProcType == 6)
              nSearchingForCPType = 5;

            szTemp = szActualConvertProcParms;
            nIndex = szTemp.indexOf(";");

            if (nIndex != -1)
            {
              String szOutputFieldName = szTemp.substring(0, nIndex);

              if (szOutputFieldName.length() > 0)
              {
                boolean bOutputFieldExists = false;
                boolean bAllOk = false;
                String szOutputFieldNameTemp = szOutputFieldName;
                while(szOutputFieldNameTemp.charAt(0) == '"')
                  szOutputFieldNameTemp = szOutputFieldNameTemp.substring(1);
                while(szOutputFieldNameTemp.charAt(szOutputFieldNameTemp.length() - 1) == '"')
                  szOutputFieldNameTemp = szOutputFieldNameTemp.substring(0, szOutputFieldNameTemp.length() - 1);

                for (RepoReplicationLinkage Temp : ReplicationLinkages)
                {
                  if ((Temp.m_szOutputFieldName.equals(szOutputFieldNameTemp)) &&
                      (ReplicationLinkage.m_szGroupId.equals(Temp.m_szGroupId)) &&
                      (ReplicationLinkage.m_szOutputTargetName.equals(Temp.m_szOutputTargetName)) &&
                      (ReplicationLinkage.m_szOutputTableName.equals(Temp.m_szOutputTableName)) &&
                      (ReplicationLinkage.m_szInputSourceType.equals(Temp.m_szInputSourceType)) &&
                      (ReplicationLinkage.m_szInputSourceName.equals(Temp.m_szInputSourceName)) &&
                      (ReplicationLinkage.m_szInputValidFrom.equals(Temp.m_szInputValidFrom)) &&
                      (ReplicationLinkage.m_szInputValidUntil.equals(Temp.m_szInputValidUntil)) &&
                      (ReplicationLinkage.m_szOutputValidFrom.equals(Temp.m_szOutputValidFrom)) &&
                      (ReplicationLinkage.m_szOutputValidUntil.equals(Temp.m_szOutputValidUntil)))
                  {
                    bOutputFieldExists = true;
                    nConvertProcTypeTemp = Temp.m_nConvertProcType;
                    int nProcType = 0;

                    for (int i = 0; i < 4; i++)
                    {
                      nProcType = nConvertProcTypeTemp % 256;
                      nConvertProcTypeTemp /= 256;

                      if (nProcType == nSearchingForCPType)
                      {
                        bAllOk = true;
                        break;
                      } // if
                    } // for

                    break;
                  } // if
                } // for

                if (!bOutputFieldExists)
                {
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

                  if (nSearchingForCPType == 3)
                  {
                    CCR.m_nErrorCode = 1043;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage = 
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 4 has been specified for replication linkage %s, but the defined field does not exist.", new Object[] { szLinkageName });
                  } // if
                  else if (nSearchingForCPType == 5)
                  {
                    CCR.m_nErrorCode = 1045;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 6 has been specified for replication linkage %s, but the defined field does not exist.", new Object[] { szLinkageName });
                  } // else if
      
                  String szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
    
                  String szPossibleAction = 
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
          
                  szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  ResultList.add(CCR);
                } // if
                else if (!bAllOk)
                { // The field has been found, but the CP type has not been defined.
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

                  if (nSearchingForCPType == 3)
                  {
                    CCR.m_nErrorCode = 1044;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 4 has been specified for replication linkage %s, but the referenced field has not specified convert process type 3.", new Object[] { szLinkageName });
                  } // if
                  else if (nSearchingForCPType == 5)
                  {
                    CCR.m_nErrorCode = 1046;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("Convert process type 6 has been specified for replication linkage %s, but the referenced field has not specified convert process type 5.", new Object[] { szLinkageName });
                  } // else if
      
                  String szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);

                  String szPossibleAction = 
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
          
                  szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  ResultList.add(CCR);
                } // else if
              } // if
            } // if
            break;
          case 2:
          case 30:
          case 27:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
          case 16:
          case 17:
          case 18:
          case 19:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
            if (ReplicationLinkage.m_szInputFieldName.equals("*NOSOURCE*"))
            { // The input field has not been defined.
              szTemp = szActualConvertProcParms;
              nIndex = -1;

              while ((nIndex = szTemp.indexOf("=PROCESS_TST=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 13);
              while ((nIndex = szTemp.indexOf("=PROCESS_TST_LOCAL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 19);
              while ((nIndex = szTemp.indexOf("=PROCESS_TST_UTC=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 17);
              while ((nIndex = szTemp.indexOf("=LUWTIME_UTC=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 13);
              while ((nIndex = szTemp.indexOf("=LUWTIME_LOCAL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 15);
              while ((nIndex = szTemp.indexOf("=NULL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 6);
              while ((nIndex = szTemp.indexOf("=SOURCE_TST=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 12);
              while ((nIndex = szTemp.indexOf("=SOURCE_TST_LOCAL=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 18);
              while ((nIndex = szTemp.indexOf("=SOURCE_TST_UTC=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 16);
              while ((nIndex = szTemp.indexOf("=ADABAS_CID=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 12);
              while ((nIndex = szTemp.indexOf("=OPERATION=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 11);
              while ((nIndex = szTemp.indexOf("=ORIGIN=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 8);
              while ((nIndex = szTemp.indexOf("=RBA_LRSN_LR=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 13);
              while ((nIndex = szTemp.indexOf("=RBA_LRSN_UOR=")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 14);
              while ((nIndex = szTemp.indexOf("=X")) != -1)
                szTemp = szTemp.substring(0, nIndex) + szTemp.substring(nIndex + 2);

              nIndex = szTemp.indexOf("=");
              if (nIndex != -1)
              { // The parameter references the input field.
                if (nOperation == 0) // Only reported for the first operation.
                {
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                  CCR.m_nErrorCode = 1076;
                  CCR.m_cErrorType = 'E';
                  CCR.m_szErrorMessage =
                    Dashboard.getEnvironment().Lang.GetText("No input field has been specified for replication linkage %s, however the convert process parameter of convert process type %d references the input field.", new Object[] { szLinkageName, nActualConvertProcType });
                  String szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
    
                  String szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);

                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
  
                  szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);
    
                  ResultList.add(CCR);
                } // if
              } // if
            } // if

            // Input fields referenced in the parameter must exist with a matching validity.
            ArrayList<String> InputFieldList = 
              CreateFieldList(szActualConvertProcParms, nActualConvertProcType);

            // Check if the fields exist and the validity matches.
            for (String szInputFieldName : InputFieldList)
            {
              if ((szInputFieldName.length() > 0) &&
                  (szInputFieldName.indexOf("*TABINDREL") == -1) &&
                  (szInputFieldName.indexOf("*TABIND") == -1) &&
                  (szInputFieldName.indexOf("REXX(") != 0) &&
                  (szInputFieldName.indexOf("$") != 0) &&
                  ((szInputFieldName.indexOf("%") != 0) || (szInputFieldName.lastIndexOf('%') != szInputFieldName.length() - 1)))
              { // It's a true field name.
                bFound = false;

                for (RepoInputField InputField : InputFields)
                {
                  if ((InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && 
                       InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) &&
                       InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) &&
                       InputField.m_szFieldName.equals(szInputFieldName)))
                  {
                    boolean bRangeMatches =
                      RangeMatches(ReplicationLinkage.m_szInputValidFrom, 
                                   ReplicationLinkage.m_szInputValidUntil,
                                   InputField.m_szValidFrom, 
                                   InputField.m_szValidUntil);

                    if (bRangeMatches)
                    {
                      bFound = true;
                      break;
                    } // if
                  } // if
                } // for

                if (!bFound)
                { //Maybe at least the validity overlaps.
                  for (RepoInputField InputField : InputFields)
                  {
                    if ((InputField.m_szGroupId.equals(ReplicationLinkage.m_szGroupId) && 
                         InputField.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType) &&
                         InputField.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName) &&
                         InputField.m_szFieldName.equals(szInputFieldName)))
                    {
                      boolean bRangeOverlaps =
                        RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, 
                                      ReplicationLinkage.m_szInputValidUntil,
                                      InputField.m_szValidFrom, 
                                      InputField.m_szValidUntil);

                      if (bRangeOverlaps)
                      {
                        bFound = true;
                        nRc = 1299;
                        break;
                      } // if
                    } // if
                  } // for
                } // if

                if ((!bFound) || (nRc == 1299))
                {
                  ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

                  if (!bFound)
                  {
                    CCR.m_nErrorCode = 1077;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, however the convert process parameter references an input field that does not exist.", new Object[] { szLinkageName, nActualConvertProcType });
                  } // if
                  else
                  {
                    CCR.m_nErrorCode = 1299;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage =
                      Dashboard.getEnvironment().Lang.GetText("The convert process parameter for replication linkage %s references an existing input field, but the validity period does not match.", new Object[] { szLinkageName });
                  } // else


                  String szDelete = String.format(
                    "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);
          
                  String szPossibleAction =
                    Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                  CCR.m_PossibleAction.add(szPossibleAction);
    
                  ResultList.add(CCR);
                  nRc = 0;
                } // if
              } // if
            } // for
            break;
          case 25:
          case 26:
            if (szActualConvertProcParms.equals("\"\""))
            { // Empty parameter.
              ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
              CCR.m_nErrorCode = 1041;
              CCR.m_cErrorType = 'E';
              CCR.m_szErrorMessage = 
              Dashboard.getEnvironment().Lang.GetText("A convert process type has been specified for replication linkage %s, but no convert process parameters have been defined.", new Object[] { szLinkageName });
      
              String szUpdate = String.format(
                "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                ReplicationLinkage.m_szOutputValidUntil);

              String szPossibleAction = 
                Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
              CCR.m_PossibleAction.add(szPossibleAction);

              String szDelete = String.format(
                "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                ReplicationLinkage.m_szOutputValidUntil);
          
              szPossibleAction =
                Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
              CCR.m_PossibleAction.add(szPossibleAction);

              ResultList.add(CCR);
            } // if
            break;
          default:
            // A parameter starting with "->" references an entry in table ExitCoding.
            if (szActualConvertProcParms.indexOf("->") == 0)
            {
              String szCodeName = szActualConvertProcParms.substring(2);
        
              ArrayList<RepoExitCoding> Exits = 
                RepoExitCoding.get(ReplicationLinkage.m_szGroupId,
                                   szCodeName, 
                                   "0000-00-00-00.00.00.000000", 
                                   "9999-99-99-99.99.99.999999");
    
              ConsistencyCheckReturn CCR = null;
          
              if ((Exits == null) || (Exits.isEmpty()))
              { // Exit coding does not exist.
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1049;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = 
                  Dashboard.getEnvironment().Lang.GetText("Convert process parameter for replication linkage %s points to an entry in table 'ExitCoding' that does not exist.", new Object[] { szLinkageName });
              } // if
              else if ((Exits != null) && (Exits.size() > 0) &&
                       (Exits.get(0).m_szCoding.length() == 0))
              { // Exit coding is empty.
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1050;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = 
                  Dashboard.getEnvironment().Lang.GetText("Convert process parameter for replication linkage %s points to an entry in table 'ExitCoding' that does not contain code.", new Object[] { szLinkageName });
              } // else if
          
              if (CCR != null)
              {
                String szUpdate = String.format(
                  "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                  ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                  ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                  ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                  ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                  ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                  ReplicationLinkage.m_szOutputValidUntil);

                String szPossibleAction = 
                  Dashboard.getEnvironment().Lang.GetText("Reset convert process parameter;SQL=%s", new Object[] { szUpdate });
                CCR.m_PossibleAction.add(szPossibleAction);

                ResultList.add(CCR);

                if (ReplicationLinkage.m_nConvertProcType == 3)
                { // Check if CP type 3 must be removed as well.
                  szUpdate = String.format(
                    "update <SCHEMA><CREATOR>ReplicationLinkage set ConvertProcType = 1, ConvertProcParms = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                    ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                    ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                    ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                    ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                    ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                    ReplicationLinkage.m_szOutputValidUntil);

                  szPossibleAction = 
                    Dashboard.getEnvironment().Lang.GetText("Reset convert process type;SQL=%s", new Object[] { szUpdate });
                  CCR.m_PossibleAction.add(szPossibleAction);
                } // if

                String szDelete = String.format(
                  "delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", 
                  ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType,
                  ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName,
                  ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName,
                  ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom,
                  ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom,
                  ReplicationLinkage.m_szOutputValidUntil);
        
                szPossibleAction = 
                  Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);
              } // if
            } // if
            break;
        } // switch
      } // else if
    } // for

    return nRc;
  } // CheckConvertProcParms

	int CheckConvertConditionParms(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, RepoReplicationLinkage ReplicationLinkage, ArrayList<RepoReplicationLinkage> ReplicationLinkages, ArrayList<RepoInputTable> InputTables, ArrayList<RepoInputField> InputFields)
	{
		int nRc = 0;
		if (ReplicationLinkage == null)
			return 8;
		String szLinkageName = String.format("%s.%s.%s.%s - %s.%s.%s.%s", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName);

		// Check convert condition type valid.
		boolean bValid = false;
		if (ReplicationLinkage.m_nConvertCondType >= 0 && ReplicationLinkage.m_nConvertCondType <= 11)
			bValid = true;
		else
			if (ReplicationLinkage.m_nConvertCondType == 99)		// Extract Record using Exit
				bValid = true;
		if (bValid == false)
		{
			ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
			CCR.m_nErrorCode = 1053;
			CCR.m_cErrorType = 'E';
			CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An invalid convert condition type has been specified for replication linkage %s.", new Object[] { szLinkageName });
			String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
			CCR.m_PossibleAction.add(szPossibleAction);
			String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
			szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
			CCR.m_PossibleAction.add(szPossibleAction);
			ResultList.add(CCR);
		}
		else
			if (ReplicationLinkage.m_nConvertCondType == 11)			// Subtable.
			{
				/* If a convert condition type of 11 (Subtable) has been specified, the output table should be one of the host types (DLI, DATACOM, IMS, VSAM, IDMS, ADABAS) and the
				 * output field should be part of a subtable. */
				bValid = false;
				String szTargetType = RepoOutputTarget.getTypeFromName(ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputValidFrom);
				if (szTargetType.equals("DLI") || szTargetType.equals("DATACOM") || szTargetType.equals("IMS") || szTargetType.equals("VSAM") || szTargetType.equals("IDMS") || szTargetType.equals("ADABAS"))
				{
					ArrayList<RepoOutputField> OutputFieldEntries = RepoOutputField.get(ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, 0, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);		// Normal
					if (OutputFieldEntries != null)
						if (OutputFieldEntries.size() == 1)
							if (OutputFieldEntries.get(0).m_szWithInTable.length() != 0)		// Subtable
								bValid = true;
					if (OutputFieldEntries != null)
						OutputFieldEntries.clear();
				}
				if (bValid == false)
				{
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1093;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, but either the output table is not a host table (IMS, IDMS, ...) or the output field is not assigned to a subtable.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType});
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
					CCR.m_PossibleAction.add(szPossibleAction);
					String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
					nRc = 0;
				}
			}

		// Check convert condition parameters defined if needed.
		if (bValid == true)
			if ((ReplicationLinkage.m_nConvertCondType >= 1 && ReplicationLinkage.m_nConvertCondType <= 8) && (ReplicationLinkage.m_szConvertCondParm1.length() == 0 || ReplicationLinkage.m_szConvertCondParm2.length() == 0))
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				CCR.m_nErrorCode = 1054;
				CCR.m_cErrorType = 'E';
				CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Replication linkage %s contains convert condition type %d, but not both convert condition parameters have been defined.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType });
				String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
				CCR.m_PossibleAction.add(szPossibleAction);
				String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
			}
			else
				if ((ReplicationLinkage.m_nConvertCondType >= 9 && ReplicationLinkage.m_nConvertCondType <= 11) && (ReplicationLinkage.m_szConvertCondParm1.length() == 0))
				{
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					CCR.m_nErrorCode = 1055;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Replication linkage %s contains convert condition type %d, but convert condition parameter has not been defined.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType });
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
					CCR.m_PossibleAction.add(szPossibleAction);
					String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
					szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
				}
				else
					if (ReplicationLinkage.m_nConvertCondType >= 1 && ReplicationLinkage.m_nConvertCondType <= 11)		// One parameter reference the input field.
					{
						// Check that each field named in parameter 1 exists as an input field of the same group.
						String szConvertCondParm1 = ReplicationLinkage.m_szConvertCondParm1;
						while (true)
						{
							if (szConvertCondParm1.length() <= 0)
								break;															// There are no more input fields referenced.
							boolean bFound = false;
							RepoInputField InputField = null;
							String szField = "";
							int nIndex = szConvertCondParm1.indexOf(',');
							if (nIndex != -1)
							{
								szField  = szConvertCondParm1.substring(0, nIndex);
								szConvertCondParm1 = szConvertCondParm1.substring(nIndex+1);
							}
							else
							{
								szField = szConvertCondParm1;
								szConvertCondParm1 = "";
							}
							if (ReplicationLinkage.m_szConvertCondParm1.equals("<CALC>"))	// Special notation for calculation row.
								bFound = true;
							else
								if (ReplicationLinkage.m_szConvertCondParm1.equals("="))		// Special case for constants.
									bFound = true;
								else
								{
									for (RepoInputField InputFieldRun : InputFields)
									{
										if (InputFieldRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
											if (InputFieldRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
												if (InputFieldRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
													if (InputFieldRun.m_szFieldName.equals(szField))
													{
														boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
														if (bRangeMatches == true)
														{
															InputField = InputFieldRun;
															bFound = true;
															break;
														}
													}
									}

									/* If an input field with the correct range is not found, check if there is an input field that overlaps the range.
									 * This case is reported differently from a field that is not found.
									 */
									if (bFound == false)
									{
										InputField = null;
										for (RepoInputField InputFieldRun : InputFields)
										{
											if (InputFieldRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
												if (InputFieldRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
													if (InputFieldRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
														if (InputFieldRun.m_szFieldName.equals(szField))
														{
															boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
															if (bRangeOverlaps == true)
															{
																InputField = InputFieldRun;
																bFound = true;
																nRc = 1298;
																break;
															}
														}
										}
									}
								}
							boolean bQuitWhile = false;
							if (bFound == true && InputField != null)
							{
								// Check if the input field referenced is in the same order as the applied fields.
								int nSequenceNumberReferenced = InputField.m_nFieldSequence;
								for (RepoInputField InputFieldRun : InputFields)
								{
									if (InputFieldRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
										if (InputFieldRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
											if (InputFieldRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
												if (InputFieldRun.m_szFieldName.equals(szField))
												{
													boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
													boolean bRangeOverlaps = RangeOverlaps(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputFieldRun.m_szValidFrom, InputFieldRun.m_szValidUntil);
													if (bRangeMatches == true || bRangeOverlaps == true)
													{
														int nSequenceNumberReferencing = InputFieldRun.m_nFieldSequence;
														if (nSequenceNumberReferenced > nSequenceNumberReferencing)
														{
															ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
															CCR.m_nErrorCode = 1057;
															CCR.m_cErrorType = 'E';
															CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, but the convert condition parameter 1 references an input field with a wrong sequence number.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType});
															String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
															String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
															CCR.m_PossibleAction.add(szPossibleAction);
															String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
															szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
															CCR.m_PossibleAction.add(szPossibleAction);
															ResultList.add(CCR);
															bQuitWhile = true;
															nRc = 0;
														}
													}
												}
								}
							}
							if (bQuitWhile == true)		// Reference to one of the application fields is wrong, no need to keep checking the other fields.
								break;
							if (bFound == false || nRc == 1298)
							{
								ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
								if (bFound == false)
								{
									CCR.m_nErrorCode = 1056;
									CCR.m_cErrorType = 'E';
									CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The replication linkage %s contains a convert condition type of %d, but the convert condition parameter 1 references an input field that does not exist.", new Object[] { szLinkageName, ReplicationLinkage.m_nConvertCondType});
								}
								else
									if (nRc == 1298)
									{
										CCR.m_nErrorCode = 1298;
										CCR.m_cErrorType = 'E';
										CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("For replication linkage %s the convert condition parameter 1 references an existing input field, but the validity period does not match.", new Object[] { szLinkageName});
									}
								String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
								CCR.m_PossibleAction.add(szPossibleAction);
								String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
								CCR.m_PossibleAction.add(szPossibleAction);
								ResultList.add(CCR);
								bQuitWhile = true;
								nRc = 0;
							}
							if (bQuitWhile == true)																// Reference to at least one field is wrong, no need to keep checking the other fields.
								break;
						}
					}
					else
						if (ReplicationLinkage.m_nConvertCondType == 99)		// Extract Record using Exit.
						{
							/* The record exit has to be defined for the source input table, and the record exit fields
							 * have to exist among the input fields.
							 */
							ConsistencyCheckReturn CCR = null;
							if (ReplicationLinkage.m_szConvertCondParm2.length() != 0)
							{
								// Check if an input table exists with a record exit description.
								boolean bOk = false;
								RepoInputTable InputTable = null;
								for (RepoInputTable InputTableRun : InputTables)
								{
									if (InputTableRun.m_szGroupId.equals(ReplicationLinkage.m_szGroupId))
										if (InputTableRun.m_szSourceType.equals(ReplicationLinkage.m_szInputSourceType))
											if (InputTableRun.m_szSourceName.equals(ReplicationLinkage.m_szInputSourceName))
											{
												boolean bRangeMatches = RangeMatches(ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, InputTableRun.m_szValidFrom, InputTableRun.m_szValidUntil);
												if (bRangeMatches == true)
												{
													if (InputTableRun.m_szRecordExitFields.length() > 0 && InputTableRun.m_szRecordExitCode.length() > 0)
													{
														InputTable = InputTableRun;
														bOk = true;
														break;
													}
												}
											}
								}
								if (bOk == false)
								{
									CCR = new ConsistencyCheckReturn();
									CCR.m_nErrorCode = 1059;
									CCR.m_cErrorType = 'E';
									CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for Replication Linkage %s, but the corresponding input table has incomplete record exit information.", new Object[] { szLinkageName });
								}
								else
								{
									// The exit code could be defined directly or it could be just a pointer into the ExitCoding table.
									if (InputTable.m_szRecordExitCode.indexOf("->") == 0)		// Pointer to ExitCoding.ExitName
									{
										String szCodeName = InputTable.m_szRecordExitCode.substring(2);
										ArrayList<RepoExitCoding> Exits = RepoExitCoding.get(InputTable.m_szGroupId, szCodeName, "0000-00-00-00.00.00.000000", "9999-99-99-99.99.99.999999");
										if (Exits != null && Exits.isEmpty() == false)
										{
											if (Exits != null)
												if (Exits.size() > 0 && Exits.get(0).m_szCoding.length() == 0)
												{
													bOk = false;
													CCR = new ConsistencyCheckReturn();
													CCR.m_nErrorCode = 1062;
													CCR.m_cErrorType = 'E';
													CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but the input table contains a pointer to table 'ExitCoding' that has no code.", new Object[] { szLinkageName });
												}
										}
										else
										{
											bOk = false;
											CCR = new ConsistencyCheckReturn();
											CCR.m_nErrorCode = 1060;
											CCR.m_cErrorType = 'E';
											CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but the input table contains an invalid pointer to table 'ExitCoding'.", new Object[] { szLinkageName });
										}
									}
									if (bOk == true)
									{
										// Check that all record exit fields exist as input fields.
										ArrayList<RepoInputField> TempInputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
										if (TempInputFields != null && TempInputFields.size() > 0)
										{
											// Split the comma separated list of record exit fields.
											ArrayList<String> ExitFieldList = new ArrayList<String>();
											String szRecordExitFields = InputTable.m_szRecordExitFields;
											String szRecordExitFieldName = "";
											int nIndex = szRecordExitFields.indexOf(",");
											while (nIndex != -1 || szRecordExitFields.length() > 0)
											{
												if (nIndex != -1)
												{
													szRecordExitFieldName = szRecordExitFields.substring(0, nIndex);
													szRecordExitFields = szRecordExitFields.substring(nIndex+1);
													szRecordExitFields = szRecordExitFields.trim();
												}
												else
												{
													szRecordExitFieldName = szRecordExitFields;
													szRecordExitFields = "";
												}
												szRecordExitFieldName = szRecordExitFieldName.trim();
												ExitFieldList.add(szRecordExitFieldName);
												nIndex = szRecordExitFields.indexOf(",");
											}
											String szRepoFieldName = "";
											boolean bFieldFound = false;
											for (String szExitFieldName : ExitFieldList)
											{
												bFieldFound = false;
												for (RepoInputField InputField : InputFields)
												{
													szRepoFieldName = InputField.m_szFieldName;
													if (szExitFieldName.equals(szRepoFieldName))
													{
														bFieldFound = true;
														break;
													}
												}
												if (bFieldFound == false)
													break;
											}
											if (bFieldFound == false)
											{
												CCR = new ConsistencyCheckReturn();
												CCR.m_nErrorCode = 1061;
												CCR.m_cErrorType = 'E';
												CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but the input table contains a record exit field that does not exist.", new Object[] { szLinkageName });
											}
										}
									}
								}
							}
							else
							{
								CCR = new ConsistencyCheckReturn();
								CCR.m_nErrorCode = 1058;
								CCR.m_cErrorType = 'E';
								CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Convert condition type 99 has been specified for replication linkage %s, but no convert condition parameter has been defined.", new Object[] { szLinkageName });
							}
							if (CCR != null)
							{
								String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondType = 0 where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset convert condition type;SQL=%s", new Object[] { szUpdate });
								CCR.m_PossibleAction.add(szPossibleAction);
								if (CCR.m_nErrorCode == 1060)		// ExitCoding
								{
									szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationLinkage set ConvertCondParm1 = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
									szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete pointer to table 'ExitCoding';SQL=%s", new Object[] { szUpdate });
									CCR.m_PossibleAction.add(szPossibleAction);
								}
								String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationLinkage where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND InputFieldName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'", ReplicationLinkage.m_szGroupId, ReplicationLinkage.m_szInputSourceType, ReplicationLinkage.m_szInputSourceName, ReplicationLinkage.m_szInputFieldName, ReplicationLinkage.m_szOutputTargetName, ReplicationLinkage.m_szOutputTableName, ReplicationLinkage.m_szOutputFieldName, ReplicationLinkage.m_szInputValidFrom, ReplicationLinkage.m_szInputValidUntil, ReplicationLinkage.m_szOutputValidFrom, ReplicationLinkage.m_szOutputValidUntil);
								szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication linkage;SQL=%s", new Object[] { szDelete });
								CCR.m_PossibleAction.add(szPossibleAction);
								ResultList.add(CCR);
							}
						}
					
		return nRc;
	}

	/*
	 * Runs the replication rule checks: compares each rule with the input and output tables and reports
	 * missing or mismatched entries, bad replication and back-update settings, and non-existing
	 * adjunction key fields.
	 */
	int CheckReplicationRules(boolean []fAbort, 
							  CLabel        labelState,
							  ArrayList<ConsistencyCheckReturn> ResultList)
	{
		// nRc holds 1290 or 1291 only between an overlap search and the report block that follows
		// it. Every report block sets it back to 0, so a completed loop returns 0. Earlier exits
		// return 8 when a repository read yields null, and 768 when checkWasCancelled returns it.
		int	 nRc=0;
		int	 nCancelRc=0;
		boolean		        bFound;
		
		// The tables are read once per instance and reused on later calls. A null result leaves
		// the field null, so the next call reads again. The replication rules below are read on
		// every call.
		if (m_InputTables == null)
			m_InputTables  = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoInputTable>  InputTables  = m_InputTables;
		// Returns before any progress text is shown or any entry is added.
		if (InputTables == null)
			return(8);
		
		if (m_OutputTables == null)
			m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
		if (OutputTables == null)
			return(8);
		
		setProgressBarLabelText(labelState, (Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",
		    		                                                                 new Object[]{"ReplicationRules"})));

		// An empty rule list is not an error: the loop does nothing and 0 is returned.
		ArrayList<RepoReplicationRule>  ReplicationRules = RepoReplicationRule.get(Dashboard.getEnvironment().GroupId, "", "", "", "", "", "");
		if (ReplicationRules == null)
			return(8);

		for (RepoReplicationRule ReplicationRule : ReplicationRules)
		{
			// The rule has a single group id, so it fills both the input and the output half of
			// the text.
			setProgressBarLabelText(labelState, (Dashboard.getEnvironment().Lang.GetText("Check of replication rule %s.%s.%s - %s.%s.%s",
					                                                                     new Object[]{ReplicationRule.m_szGroupId,
					                                                                                  ReplicationRule.m_szInputSourceType,
					                                                                                  ReplicationRule.m_szInputSourceName,
					                                                                                  ReplicationRule.m_szGroupId,
					                                                                                  ReplicationRule.m_szOutputTargetName,
					                                                                                  ReplicationRule.m_szOutputTableName})));

			bFound = false;
			// The exact-range pass covers all input tables before any overlap test is made. An
			// exact match anywhere therefore wins over an overlapping table listed earlier. Doing
			// both tests in one loop could stop at the overlap first.
			for (RepoInputTable InputTable : InputTables)
			{
				if (InputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
					if (InputTable.m_szSourceType.equals(ReplicationRule.m_szInputSourceType))
						if (InputTable.m_szSourceName.equals(ReplicationRule.m_szInputSourceName))
						{
							boolean bRangeMatches;
							
							bRangeMatches = RangeMatches(ReplicationRule.m_szInputValidFrom,
							                             ReplicationRule.m_szInputValidUntil,
							                             InputTable.m_szValidFrom,
							                             InputTable.m_szValidUntil);
							if (bRangeMatches == true)
							{
								bFound = true;
								break;	
							}
						}
			}
				
			/*
			 * If the input table hasn't been found, then check again, if a range overlap
			 * exists between the replication rule and the input tables
			 */
			if (bFound == false)
				for (RepoInputTable InputTable : InputTables)
				{
					if (InputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
						if (InputTable.m_szSourceType.equals(ReplicationRule.m_szInputSourceType))
							if (InputTable.m_szSourceName.equals(ReplicationRule.m_szInputSourceName))
							{
								boolean bRangeOverlaps;
								
								bRangeOverlaps = RangeOverlaps(ReplicationRule.m_szInputValidFrom,
								                               ReplicationRule.m_szInputValidUntil,
								                               InputTable.m_szValidFrom,
								                               InputTable.m_szValidUntil);
								if (bRangeOverlaps == true)
								{
									bFound = true;
									nRc    = 1290;
									break;	
								}
							}
				}
			
			// nRc == 1290 here means an input table only overlaps the rule's range. bFound alone
			// cannot tell the two cases apart, because the overlap pass also sets it to true.
			if ((bFound == false)||(nRc == 1290))
			{
				// 'E' with 1033 when no input table has the rule's group, source type and source
				// name with a usable range. 'W' with 1290 when one exists but only overlaps. Both
				// cases offer the same two actions: create a matching input table or delete the
				// rule.
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				if (bFound == false)
				{
					CCR.m_nErrorCode    = 1033;
					CCR.m_cErrorType    = 'E';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("No input table exists for replication rule %s.%s.%s - %s.%s.%s.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});
				}
				else
				{
					CCR.m_nErrorCode    = 1290;
					CCR.m_cErrorType    = 'W';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("An input table exists for replication rule %s.%s.%s - %s.%s.%s, but the validity period does not match.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});					
				}

	        	// 26 columns with positional placeholders, so the arguments must stay in column
	        	// order. DefaultCCSID, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq,
	        	// DLISegmentLen, IDMSControlLen, VSAMKeyLen and VSAMKeyPos use %d and need int
	        	// arguments. Otherwise String.format throws IllegalFormatConversionException. Only
	        	// the five values taken from the rule are escaped; the fixed defaults contain no
	        	// quotes.
	        	String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
    			                                escapeSqlLiteral(ReplicationRule.m_szGroupId),
				                                escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
				                                escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
				                                escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
				                                escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
				                                "Created by consistency check",
				                                "",
				                                "",
    	                                        "0101002",
				                                1200,
				                                "",
				                                0,
				                                0,
				                                0,
				                                0,
				                                "",
				                                0,
				                                "",
				                                "",
				                                "",
				                                0,
				                                0,
				                                "",
				                                "",
				                                "",
				                                "");

    			// The SQL is passed as a parameter rather than built into the text, so the text to
    			// translate is the same for every rule.
    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s",
    				                                                              new Object[]{szInsert});
		        CCR.m_PossibleAction.add(szPossibleAction);

            	// The where clause uses all nine identifying fields of the rule being reported.
            	// The arguments must follow the placeholder order: output target name and output
            	// table name come before the four validity dates.
            	String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationRules where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication rule;SQL=%s",
    				                                                       new Object[]{szDelete});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        // Without this reset, the next rule would still see nRc == 1290 and report an
		        // overlap warning even after an exact match.
		        nRc = 0;
			}
				
			// Only 768 ends the method, and it is returned unchanged. Any other result lets the
			// checks continue. The same test follows the output table check and the end of each
			// rule.
			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return(nCancelRc);		

			bFound = false;
			// Same two-pass search as for input tables, keyed on group, output target name and
			// output table name. An overlap-only match here sets nRc to 1291.
			for (RepoOutputTable OutputTable : OutputTables)
			{
				if (OutputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
					if (OutputTable.m_szOutputTargetName.equals(ReplicationRule.m_szOutputTargetName))
						if (OutputTable.m_szOutputTable.equals(ReplicationRule.m_szOutputTableName))
						{
							boolean bRangeMatches;

							bRangeMatches = RangeMatches(ReplicationRule.m_szOutputValidFrom,
                                                         ReplicationRule.m_szOutputValidUntil,
                                                         OutputTable.m_szValidFrom,
                                                         OutputTable.m_szValidUntil);
							if (bRangeMatches == true)
							{
								bFound = true;
								break;	
							}
						}
			}

			/*
			 * If the output table hasn't been found, then check again, if a range overlap
			 * exists between the replication rule and the output tables
			 */
			if (bFound == false)
				for (RepoOutputTable OutputTable : OutputTables)
				{
					if (OutputTable.m_szGroupId.equals(ReplicationRule.m_szGroupId))
						if (OutputTable.m_szOutputTargetName.equals(ReplicationRule.m_szOutputTargetName))
							if (OutputTable.m_szOutputTable.equals(ReplicationRule.m_szOutputTableName))
							{
								boolean bRangeOverlaps;

								bRangeOverlaps = RangeOverlaps(ReplicationRule.m_szOutputValidFrom,
                                                               ReplicationRule.m_szOutputValidUntil,
                                                               OutputTable.m_szValidFrom,
                                                               OutputTable.m_szValidUntil);
								if (bRangeOverlaps == true)
								{
									bFound = true;
									nRc    = 1291;
									break;	
								}
							}
				}
			
			if ((bFound == false)||(nRc == 1291))
			{
				// 'E' with 1034 when no output table matches, 'W' with 1291 for an overlap only.
				// The actions offered are to create the output table or delete the rule.
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				if (bFound == false)
				{
					CCR.m_nErrorCode    = 1034;
					CCR.m_cErrorType    = 'E';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("No output table exists for replication rule %s.%s.%s - %s.%s.%s.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});
				}
				else
				{
					CCR.m_nErrorCode    = 1291;
					CCR.m_cErrorType    = 'W';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("An output table exists for replication rule %s.%s.%s - %s.%s.%s, but the validity period does not match.",
					                                                              new Object[]{ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szInputSourceType,
					                                                             		      ReplicationRule.m_szInputSourceName,
					                                                             		      ReplicationRule.m_szGroupId,
					                                                             		      ReplicationRule.m_szOutputTargetName,
					                                                             		      ReplicationRule.m_szOutputTableName});					
				}

	        	// 28 columns, each written as a quoted string, with arguments in column order.
	        	// Besides the rule's five values and the description, the only non-blank defaults
	        	// are 'Y' for ClearDataPreBulk and 'N' for the other flag columns.
	        	String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables (GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, UserKeyFields05, InTableSpace) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')",
                                                escapeSqlLiteral(ReplicationRule.m_szGroupId),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
				                                escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil),
				                                "Created by consistency check",
				                                "",
				                                "N",
				                                "",
				                                "N",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "Y",
				                                "N",
				                                "",
				                                "N",
				                                "N",
				                                "",
				                                "N",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "",
				                                "");

    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",
    				                                                              new Object[]{szInsert});
		        CCR.m_PossibleAction.add(szPossibleAction);

            	String szDelete = String.format("delete from <SCHEMA><CREATOR>ReplicationRules where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete replication rule;SQL=%s",
    				                                                       new Object[]{szDelete});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        // Same reset as for 1290. A leftover 1291 would make the next rule report an
		        // output overlap warning.
		        nRc = 0;
			}

			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return(nCancelRc);		
			
			/*
			 * Check, if a valid replication type has been set
			 */
			boolean bJournalReplication = false;
			// A null ReplicationType would throw here because length() is called before equals().
			// An empty value skips the type check entirely.
			if ((ReplicationRule.m_szReplicationType.length() > 0)&&
				(ReplicationRule.m_szReplicationType.equals("J")))
			{
				bJournalReplication = true;
			}
				
			boolean bBackUpdateCheckForInsertReplication = false;
			if ((ReplicationRule.m_szReplicationType.length() > 0)&&
				(ReplicationRule.m_szReplicationType.equals("I")))
			{
				bBackUpdateCheckForInsertReplication = true;
			}
				
			// Accepted types are C, A, W, E, B, J and I. The comparison is case-sensitive, so "c"
			// is reported as invalid.
			if ((ReplicationRule.m_szReplicationType.length() > 0)&&
				(ReplicationRule.m_szReplicationType.equals("C")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("A")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("W")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("E")   == false)&&
				(ReplicationRule.m_szReplicationType.equals("B")   == false)&&
				(bJournalReplication == false)&&
				(bBackUpdateCheckForInsertReplication == false))
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				CCR.m_nErrorCode    = 1035;
				CCR.m_cErrorType    = 'E';
				CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("An invalid replication type has been specified for replication rule %s.%s.%s - %s.%s.%s.",
				                                                              new Object[]{ReplicationRule.m_szGroupId,
				                                                             		      ReplicationRule.m_szInputSourceType,
				                                                             		      ReplicationRule.m_szInputSourceName,
				                                                             		      ReplicationRule.m_szGroupId,
				                                                             		      ReplicationRule.m_szOutputTargetName,
				                                                             		      ReplicationRule.m_szOutputTableName});

            	// The offered update empties ReplicationType, and an empty value passes this check
            	// on the next run.
            	String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationRules set ReplicationType = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset replication type;SQL=%s",
    				                                                              new Object[]{szUpdate});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        nRc = 0;
			}
			
			// An empty BackUpdTestField is not checked. Matching is exact and case-sensitive, so
			// "ORA_UserName" and "ORA_Username" are both accepted but other casings are not.
			if ((ReplicationRule.m_szBackUpdTestField.length() > 0)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Dbnr")           == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Fnr")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Jobname")        == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ADABAS_Userid")         == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("CICS_id")               == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("CICS_transaction")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("CICS_userid")           == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DATACOM_Job_Name")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DATACOM_User_Id")       == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DB2_AuthorizationId")   == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DB2_ConnectionType")    == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DB2_ResourceName")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_db")                == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_psb")               == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_system")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("DLI_userid")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Area")             == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Cvno")             == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Id")               == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("IDMS_Program")          == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_AuthorizationId")   == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_UserId")            == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_UserName")          == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("ORA_Username")          == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("MSSQL_UId")             == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("MSSQL_Server_UId")      == false)&&
				(ReplicationRule.m_szBackUpdTestField.equals("POSTGRE_Replay")        == false))
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();

				CCR.m_nErrorCode    = 1036;
				CCR.m_cErrorType    = 'E';
				CCR.m_szErrorMessage= currEnv.Lang.GetText("An invalid BackUpdate value has been specified for replication rule %s.%s.%s - %s.%s.%s.",
				                                                           		     new Object[]{ReplicationRule.m_szGroupId,
				                                                           		    		      ReplicationRule.m_szInputSourceType,
				                                                           		    		      ReplicationRule.m_szInputSourceName,
				                                                           		    		      ReplicationRule.m_szGroupId,
				                                                           		    		      ReplicationRule.m_szOutputTargetName,
				                                                           		    		      ReplicationRule.m_szOutputTableName});

            	// The emptied value passes this check on the next run.
            	String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationRules set BackUpdTestField = '' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
            		                             escapeSqlLiteral(ReplicationRule.m_szGroupId),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
                                                 escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

    			String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset BackUpdate value;SQL=%s", 
    				                                           new Object[]{szUpdate});
		        CCR.m_PossibleAction.add(szPossibleAction);
		        
		        ResultList.add(CCR);
		        nRc = 0;
			}

			// The adjunction key is a comma-separated list of output field names. Each name is
			// looked up for the rule's output target, output table and output validity period.
			if (ReplicationRule.m_szAdjunctionKey.length() > 0)
			{
				String szAdjunctionKey = ReplicationRule.m_szAdjunctionKey;
				String szNewKeys = "";
				
				// Set as soon as any one key is missing; the remaining keys are still scanned so
				// szNewKeys holds every key that exists.
				boolean bAtLeastOneKeyNotAvailable = false;
				// Example: "A, B ,,C" with B unknown splits into "A", "B", "" and "C". The empty
				// token is dropped without being reported, and szNewKeys becomes "A,C".
				while (szAdjunctionKey.length() > 0)
				{
					String szKey = "";
				
					int nIndex = szAdjunctionKey.indexOf(",");
					if (nIndex != -1)
					{
						szKey = szAdjunctionKey.substring(0, nIndex);
						szAdjunctionKey = szAdjunctionKey.substring(nIndex+1);
					}
					else
					{
						szKey = szAdjunctionKey;
						szAdjunctionKey = "";
					}
					
					/* Remove leading and trailing blanks */
					szKey = szKey.trim();
					// Blank tokens are skipped, so a trailing or doubled comma never counts as a
					// missing field.
					if (szKey.length() > 0)
					{
						ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(ReplicationRule.m_szGroupId, 
																					  ReplicationRule.m_szOutputTargetName,
																					  ReplicationRule.m_szOutputTableName,
																					  0,
																					  szKey, 
																					  ReplicationRule.m_szOutputValidFrom, 
																					  ReplicationRule.m_szOutputValidUntil);
						
						// A null lookup result keeps the key. Only an empty result list marks a
						// field as missing, so a failed read never removes a key.
						if ((OutputFields == null)||
							(OutputFields.size() > 0))
						{
							if (szNewKeys.length() > 0)
								szNewKeys += ",";
							szNewKeys += szKey;
						}
						else
							bAtLeastOneKeyNotAvailable = true;
					}
				}
				
				// Only a missing field raises 1037. Blanks or empty entries alone leave the stored
				// key as it is. If every field is missing, szNewKeys is empty and the offered
				// update sets AdjunctionKey to ''.
				if (bAtLeastOneKeyNotAvailable == true)
				{
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					
					CCR.m_nErrorCode    = 1037;
					CCR.m_cErrorType    = 'E';
					CCR.m_szErrorMessage= Dashboard.getEnvironment().Lang.GetText("Replication rule %s.%s.%s - %s.%s.%s contains non-existing fields in the adjunction key.",
					                                           				new Object[]{ReplicationRule.m_szGroupId,
					                                           						     ReplicationRule.m_szInputSourceType,
					                                           						     ReplicationRule.m_szInputSourceName,
					                                           						     ReplicationRule.m_szGroupId,
					                                           						     ReplicationRule.m_szOutputTargetName,
					                                           						 ReplicationRule.m_szOutputTableName});

					// szNewKeys comes first, matching the order of the placeholders: the set
					// clause precedes the where clause.
					String szUpdate = String.format("update <SCHEMA><CREATOR>ReplicationRules set AdjunctionKey = '%s' where GroupId = '%s' AND InputSourceType = '%s' AND InputSourceName = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND InputValidFrom = '%s' AND InputValidUntil = '%s' AND OutputValidFrom = '%s' AND OutputValidUntil = '%s'",
							                        escapeSqlLiteral(szNewKeys), 
				                                    escapeSqlLiteral(ReplicationRule.m_szGroupId),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputSourceType),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputSourceName),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputTargetName),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputTableName),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputValidFrom),
			                                        escapeSqlLiteral(ReplicationRule.m_szInputValidUntil),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputValidFrom),
			                                        escapeSqlLiteral(ReplicationRule.m_szOutputValidUntil));

					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete non-existing fields from adjunction key;SQL=%s", 
						                                           new Object[]{szUpdate});
			        CCR.m_PossibleAction.add(szPossibleAction);
				        
			        ResultList.add(CCR);
			        nRc = 0;
				}
			}
		
			if ((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return(nCancelRc);		
		}
		
		return(nRc);
	}

	/**
	 * check input field tables definitions
	 */
	int CheckInputFieldTables(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int nRc;
		int nCancelRc;

		nRc = nCancelRc = 0;

		// read the input fields, unless they have already been read
		if (m_InputFields == null) {
			// The field list is loaded once and cached for later calls. A null result leaves the
			// cache empty, so the next call tries the load again.
			m_InputFields = RepoInputField.get(Dashboard.getEnvironment().GroupId,"",
					"",
					0,"","","");
		}
		ArrayList<RepoInputField> InputFields = m_InputFields;
		if (InputFields == null) {
			// 8 means the repository read failed, and nothing has been added to ResultList at that
			// point.
			return 8;
		}

		// read input field tables
		setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Reading '%s' information",new Object[]{"InputFieldTables"}));
		ArrayList<RepoInputFieldTable> InputFieldTables =
				RepoInputFieldTable.get(Dashboard.getEnvironment().GroupId,
						"",
						"",
						0,
						"","","");
		if (InputFieldTables == null) {
			return 8;
		}

		for(RepoInputFieldTable InputFieldTable: InputFieldTables) {
			setProgressBarLabelText(labelState,
					Dashboard.getEnvironment().Lang.GetText("Check of input field table %s.%s.%s.%s",
							new Object[]{InputFieldTable.m_szGroupId,
							InputFieldTable.m_szSourceType,
							InputFieldTable.m_szSourceName,
							InputFieldTable.m_szTableName}));

			// boolean set to false if we found an error
			boolean bFound = false;
			boolean bRangeMatches = false;
			boolean bRangeOverlaps = false;

			// check if this input field table is used by an inputfield directly
			// note: validity periods must match. If not, we use it but have
			// a "classic case of an overlap" or we have an "area without"
			for (RepoInputField InputField : InputFields) {
				// Matching needs the same table name plus equal group, source type and source
				// name. These string fields must be non-null, because equals is called on them.
				if (InputField.m_szWithInTable.equals(InputFieldTable.m_szTableName) &&
						InputFieldTable.m_szGroupId.equals(InputField.m_szGroupId) &&
						InputFieldTable.m_szSourceType.equals(InputField.m_szSourceType) &&
						InputFieldTable.m_szSourceName.equals(InputField.m_szSourceName)) {
					// All candidates are scanned for an exact range match before any overlap is
					// considered. A single loop would flag an overlap found earlier even when a
					// later entry matches exactly.
					bRangeMatches = RangeMatches(InputField.m_szValidFrom,
										InputField.m_szValidUntil,
										InputFieldTable.m_szValidFrom,
										InputFieldTable.m_szValidUntil);
					if(bRangeMatches) {
						bFound = true;
						break;
					}
				}
			}
			// input field table definition not found? check if the input field uses it with any range
			// overlap
			if(!bFound) {
				// Only runs when no exact match exists anywhere. An overlap still counts as
				// "used", but it is reported as a warning.
				for (RepoInputField InputField : InputFields) {
					if (InputField.m_szWithInTable.equals(InputFieldTable.m_szTableName) &&
							InputFieldTable.m_szGroupId.equals(InputField.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputField.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputField.m_szSourceName)) {
						// nRc is set to 1292 only together with bFound, so later fallbacks are
						// skipped and the report block below picks the code up.
						bRangeOverlaps = RangeOverlaps(InputField.m_szValidFrom,
								InputField.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1292; // not matching range
							break;
						}
					}
				}
			}

			// input field table definition not found? check if the input field table is used as a subtable
			// by another input field table with matching range/overlap
			if(!bFound) {
				// Fallback: the table counts as used when another table in the same group, source
				// type and source name names it in SubTableOf.
				for(RepoInputFieldTable InputFieldTableRun: InputFieldTables) {
					if (InputFieldTableRun.m_szSubTableOf.equals(InputFieldTable.m_szTableName) &&
							InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
						bRangeMatches = RangeMatches(InputFieldTableRun.m_szValidFrom,
								InputFieldTableRun.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeMatches) {
							bFound = true;
							break;
						}
					}
				}
			}
			// input field table definition not found? check if the input field table is used as a subtable
			// by another input field table with any range overlapping
			if(!bFound) {
				for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
					if (InputFieldTableRun.m_szSubTableOf.equals(InputFieldTable.m_szTableName) &&
							InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
						// The overlap counterpart for subtable usage is reported as 1293. It
						// cannot follow 1292, because that case already set bFound.
						bRangeOverlaps = RangeOverlaps(InputFieldTableRun.m_szValidFrom,
								InputFieldTableRun.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeOverlaps) {
							bFound = true;
							nRc = 1293; // not matching range
							break;
						}
					}
				}
			}

			// Reached when the table is unused or only overlaps. 'E' (1063) means nothing uses it,
			// and 'W' (1292/1293) means it is used but with a mismatched validity period. Both
			// propose the same delete.
			if (!bFound || nRc == 1292 || nRc == 1293) {
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if(!bFound) {
					// input field table is not being used. propose to delete it
					CCR.m_nErrorCode = 1063;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s is not being used.",
							new Object[]{InputFieldTable.m_szGroupId,
							InputFieldTable.m_szSourceType,
							InputFieldTable.m_szSourceName,
							InputFieldTable.m_szTableName});
				}
				else {
					if(nRc == 1292) {
						// input field table is only used by input field but with overlapping period
						CCR.m_nErrorCode = 1292;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input field uses input field table %s.%s.%s.%s, but the validity period does not match.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
					else if(nRc == 1293) {
						// input field table is only used by input field table with overlapping period
						CCR.m_nErrorCode = 1293;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s is used by another input field table, but the validity period does not match.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
				}
				String szDelete;
				// The key includes TableSequence and both validity bounds, so the statement
				// targets only this one row and not other periods of the same table. The
				// <SCHEMA><CREATOR> tokens stay in the text as they are.
				szDelete = String.format("delete from <SCHEMA><CREATOR>InputFieldTables where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						escapeSqlLiteral(InputFieldTable.m_szGroupId),
						escapeSqlLiteral(InputFieldTable.m_szSourceType),
						escapeSqlLiteral(InputFieldTable.m_szSourceName),
						InputFieldTable.m_nTableSequence,
						escapeSqlLiteral(InputFieldTable.m_szTableName),
						escapeSqlLiteral(InputFieldTable.m_szValidFrom),
						escapeSqlLiteral(InputFieldTable.m_szValidUntil));
				// The proposed action is a localised label followed by ";SQL=" and the statement.
				String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete input field table;SQL=%s",new Object[]{szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);
				ResultList.add(CCR);
				// Every warning code is cleared right after it is reported, so the next table
				// starts from 0 and the method returns 0 after a full run.
				nRc = 0;
			}

			// check, if there is a subtable defined, that it exists
			if(InputFieldTable.m_szSubTableOf.length() > 0) {
				// bFound is reused here, so it must be reset. Otherwise the usage result from
				// above would hide a missing subtable.
				bFound = false;
				// first check if the table exists within InputFieldTables
				for(RepoInputFieldTable InputFieldTableRun: InputFieldTables) {
					if(InputFieldTableRun.m_szTableName.equals(InputFieldTable.m_szSubTableOf) &&
							InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
							InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
							InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
						bRangeMatches = RangeMatches(InputFieldTableRun.m_szValidFrom,
								InputFieldTableRun.m_szValidUntil,
								InputFieldTable.m_szValidFrom,
								InputFieldTable.m_szValidUntil);
						if(bRangeMatches) {
							bFound = true;
							break;
						}
					}
				}
				// not found? check if the subtable exists with any overlapping date range
				if(!bFound) {
					for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
						if (InputFieldTableRun.m_szTableName.equals(InputFieldTable.m_szSubTableOf) &&
								InputFieldTable.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
								InputFieldTable.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
								InputFieldTable.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
							bRangeOverlaps = RangeOverlaps(InputFieldTableRun.m_szValidFrom,
									InputFieldTableRun.m_szValidUntil,
									InputFieldTable.m_szValidFrom,
									InputFieldTable.m_szValidUntil);
							if (bRangeOverlaps) {
								bFound = true;
								// Overlap with another input field table's period is a warning
								// (1294), not a missing subtable.
								nRc = 1294; // not matching range
								break;
							}
						}
					}
				}
				// not found. check if the table exists within inputtables
				if(!bFound) {
					// Last resort: the subtable may be a RepoInputTable, looked up by group,
					// source type and SubTableOf. A null or empty result falls through as not
					// found (1064).
					ArrayList<RepoInputTable> InputTables = RepoInputTable.get(InputFieldTable.m_szGroupId,
																						InputFieldTable.m_szSourceType,
																						InputFieldTable.m_szSubTableOf,
																						"");
					if(InputTables != null && InputTables.size() > 0) {
						for(RepoInputTable InputTableRun : InputTables) {
							bRangeMatches = RangeMatches(InputTableRun.m_szValidFrom,
									InputTableRun.m_szValidUntil,
									InputFieldTable.m_szValidFrom,
									InputFieldTable.m_szValidUntil);
							if(bRangeMatches) {
								bFound = true;
								break;
							}
						}
						if(!bFound) {
							for(RepoInputTable InputTableRun : InputTables) {
								bRangeOverlaps = RangeOverlaps(InputTableRun.m_szValidFrom,
										InputTableRun.m_szValidUntil,
										InputFieldTable.m_szValidFrom,
										InputFieldTable.m_szValidUntil);
								if(bRangeOverlaps) {
									bFound = true;
									nRc = 1294; // not matching range
									break;
								}
							}
						}
					}
				}
				// subtable not found. report with proposed deletion of the subtable entry
				if(!bFound || nRc == 1294) {
					ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
					if(!bFound) {
						CCR.m_nErrorCode = 1064;
						CCR.m_cErrorType = 'E';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s references a subtable that does not exist.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
					else {
						CCR.m_nErrorCode = 1294;
						CCR.m_cErrorType = 'W';
						CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field table %s.%s.%s.%s references a subtable, but the validity period does not match.",
								new Object[]{InputFieldTable.m_szGroupId,
								InputFieldTable.m_szSourceType,
								InputFieldTable.m_szSourceName,
								InputFieldTable.m_szTableName});
					}
					String szDelete;
					// The row is kept and only its SubTableOf reference is cleared, because the
					// table itself may still be in use.
					szDelete = String.format("update <SCHEMA><CREATOR>InputFieldTables set SubTableOf = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
							escapeSqlLiteral(InputFieldTable.m_szGroupId),
							escapeSqlLiteral(InputFieldTable.m_szSourceType),
							escapeSqlLiteral(InputFieldTable.m_szSourceName),
							InputFieldTable.m_nTableSequence,
							escapeSqlLiteral(InputFieldTable.m_szTableName),
							escapeSqlLiteral(InputFieldTable.m_szValidFrom),
							escapeSqlLiteral(InputFieldTable.m_szValidUntil));
					String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'SubTableOf';SQL=%s",new Object[]{szDelete});
					CCR.m_PossibleAction.add(szPossibleAction);
					ResultList.add(CCR);
					nRc = 0;
				}
			}

			// check, for each input field, that the input field table it references exists
			// (done once, during the pass over the first input field table)
			for(RepoInputField InputField : InputFields) {
				if(InputField.m_szWithInTable.length() > 0 && InputFieldTable == InputFieldTables.get(0)) {
					// Same reset as above. A leftover true would suppress error 1065.
					bFound = false;
					// first check if the table exists within InputFieldTables
					for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
						if (InputFieldTableRun.m_szTableName.equals(InputField.m_szWithInTable) &&
								InputField.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
								InputField.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
								InputField.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
							bRangeMatches = RangeMatches(InputFieldTableRun.m_szValidFrom,
									InputFieldTableRun.m_szValidUntil,
									InputField.m_szValidFrom,
									InputField.m_szValidUntil);
							if (bRangeMatches) {
								bFound = true;
								break;
							}
						}
					}
					if(!bFound) {
						for (RepoInputFieldTable InputFieldTableRun : InputFieldTables) {
							if (InputFieldTableRun.m_szTableName.equals(InputField.m_szWithInTable) &&
									InputField.m_szGroupId.equals(InputFieldTableRun.m_szGroupId) &&
									InputField.m_szSourceType.equals(InputFieldTableRun.m_szSourceType) &&
									InputField.m_szSourceName.equals(InputFieldTableRun.m_szSourceName)) {
								bRangeOverlaps = RangeOverlaps(InputFieldTableRun.m_szValidFrom,
										InputFieldTableRun.m_szValidUntil,
										InputField.m_szValidFrom,
										InputField.m_szValidUntil);
								if (bRangeOverlaps) {
									bFound = true;
									nRc = 1295; //not matching range
									break;
								}
							}
						}
					}
					// input field table not found. report with proposed deletion of the referenced
					// input field table entry
					if(!bFound || nRc == 1295) {
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						if(!bFound) {
							CCR.m_nErrorCode = 1065;
							CCR.m_cErrorType = 'E';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s references an input field table that does not exist.",
									new Object[]{InputField.m_szGroupId,
									InputField.m_szSourceType,
									InputField.m_szSourceName,
									InputField.m_szFieldName});
						}
						else {
							CCR.m_nErrorCode = 1295;
							CCR.m_cErrorType = 'W';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input field %s.%s.%s.%s references an input field table, but the validity period does not match.",
									new Object[]{InputField.m_szGroupId,
									InputField.m_szSourceType,
									InputField.m_szSourceName,
									InputField.m_szFieldName});
						}
						String szDelete;
						// The reference is cleared rather than the input field deleted. The key
						// includes FieldSequence and both validity bounds, so only this one row is
						// affected.
						szDelete = String.format("update <SCHEMA><CREATOR>InputFields set WithInTable = '' where GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND FieldSequence = %d AND FieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
								escapeSqlLiteral(InputField.m_szGroupId),
								escapeSqlLiteral(InputField.m_szSourceType),
								escapeSqlLiteral(InputField.m_szSourceName),
								InputField.m_nFieldSequence,
								escapeSqlLiteral(InputField.m_szFieldName),
								escapeSqlLiteral(InputField.m_szValidFrom),
								escapeSqlLiteral(InputField.m_szValidUntil));
						String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'WithInTable';SQL=%s",new Object[]{szDelete});
						CCR.m_PossibleAction.add(szPossibleAction);
						ResultList.add(CCR);
						nRc = 0;
					}
				}
			}
			// Cancellation is polled once per table. On 768 the method returns at once, and
			// results already added to ResultList are kept.
			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768) {
				return nCancelRc;
			}
		}
		return nRc;
	}

	// Checks output field tables against output fields, other output field tables and output tables,
	// and adds every problem found to ResultList.
	int		CheckOutputFieldTables(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
		int		nRc;
		int		nCancelRc;
		boolean		bFound;

		nRc = 0;
		nCancelRc = 0;

		// Read list of all OutputFields
		if (m_OutputFields == null)
			m_OutputFields = RepoOutputField.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		ArrayList<RepoOutputField> OutputFields = m_OutputFields;
		// A null list means the read failed. An empty list is valid and only leads to more
		// findings.
		if (OutputFields == null)
			return 8;	// technical error

		// Read list of all OutputFieldTables
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[]{"OutputFieldTables"}));
		ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(Dashboard.getEnvironment().GroupId, "", "", 0, "", "", "");
		if (OutputFieldTables == null)
			return 8;	// technical error

		// OutputFieldTables should be used by OutputFields or by other OutputFieldTables
		// The OutputFieldTables can reference other OutputFieldTables or OutputTables

		for (RepoOutputFieldTable OutputFieldTable : OutputFieldTables) {
			setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of output field table %s.%s.%s.%s", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName }));

			bFound = false;
			for (RepoOutputField OutputField : OutputFields) {
				// A field refers to a table only when WithInTable equals TableName and GroupId,
				// OutputTargetName and OutputTableName are all equal. The same four-part key is
				// used for every match below.
				if (!OutputField.m_szWithInTable.equals(OutputFieldTable.m_szTableName))
					// This OutputField does not use this OutputFieldTable
					continue;
				if (!OutputFieldTable.m_szGroupId.equals(OutputField.m_szGroupId))
					continue;
				if (!OutputFieldTable.m_szOutputTargetName.equals(OutputField.m_szOutputTargetName))
					continue;
				if (!OutputFieldTable.m_szOutputTableName.equals(OutputField.m_szOutputTableName))
					continue;

				// OK, this OutputField uses this OutputFieldTable. Now test validity dates.
				boolean	bRangeMatches = RangeMatches(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
				// An exact validity match is searched over all fields first. Only if none exists
				// does the second pass accept a partial overlap, so one exact reference outweighs
				// any number of overlapping ones.
				if (bRangeMatches) {
					// OK, the validity dates of both points are matching, we found the reference
					bFound = true;
					break;
				}
			}
			// A partial overlap still counts as use, but nRc records 1301 so a warning is reported
			// instead of the 1303 error.
			if (!bFound) {
				// The reference validity dates may not match the validity dates of this entry in the table.
				// Test if we find at least one reference with overlapping validity dates [otherwise the table entry itself is unused]
				for (RepoOutputField OutputField : OutputFields) {
					if (OutputField.m_szWithInTable.equals(OutputFieldTable.m_szTableName)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputField.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputField.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputField.m_szOutputTableName)) {
									boolean	bRangeOverlaps = RangeOverlaps(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeOverlaps) {
										// Reference has other validity dates, but at least for a part of the range it matches
										bFound = true;
										nRc = 1301;
										break;
									}
								}
							}
						}
					}
				}
			}
			if (!bFound) {
				// Test if another OutputFieldTable uses this entry as SubTableOf with matching validity dates
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szSubTableOf.equals(OutputFieldTable.m_szTableName)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeMatches = RangeMatches(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeMatches) {
										// Validity dates match, reference found
										bFound = true;
										break;
									}
								}
							}
						}
					}
				}
			}
			if (!bFound) {
				// The reference validity dates may not match the validity dates of this entry in the table.
				// Test if we find at least one reference with overlapping validity dates [otherwise the table entry itself is unused]
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szSubTableOf.equals(OutputFieldTable.m_szTableName)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeOverlaps = RangeOverlaps(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeOverlaps) {
										// Reference has other validity dates, but at least for a part of the range it matches
										bFound = true;
										nRc = 1302;
										break;
									}
								}
							}
						}
					}
				}
			}

			// 1301 and 1302 come out as warnings ('W') and a table with no use at all as an error
			// ('E'). Each finding offers the same delete statement.
			if (!bFound || nRc == 1301 /* Reference with different but overlapping validity dates */ || nRc == 1302 /* Reference (SubTableOf) with different but overlapping validity dates */) {
				// This entry of the table is unused or only partly used
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!bFound) {
					CCR.m_nErrorCode = 1303;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s is not being used.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				} else if (nRc == 1301) {
					CCR.m_nErrorCode = 1301;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output field uses output field table %s.%s.%s.%s, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				} else if (nRc == 1302) {
					CCR.m_nErrorCode = 1302;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s is used by another output field table, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				}
				// Values are escaped because they are placed inside quoted literals. The row is
				// identified by all key columns plus ValidFrom and ValidUntil, so only this
				// validity period is deleted. The placeholder <SCHEMA><CREATOR> stays in the text
				// as it is.
				String	szDelete = String.format("delete from <SCHEMA><CREATOR>OutputFieldTables where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						escapeSqlLiteral(OutputFieldTable.m_szGroupId), escapeSqlLiteral(OutputFieldTable.m_szOutputTargetName), escapeSqlLiteral(OutputFieldTable.m_szOutputTableName), OutputFieldTable.m_nTableSequence, escapeSqlLiteral(OutputFieldTable.m_szTableName),
						escapeSqlLiteral(OutputFieldTable.m_szValidFrom), escapeSqlLiteral(OutputFieldTable.m_szValidUntil));
				// The action text keeps the SQL after ';SQL=', so the label and the statement stay
				// in one string.
				String		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete output field table;SQL=%s", new Object[]{ szDelete });;
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				// Reset so the next check on this table starts without the previous warning code.
				nRc = 0;
			}

			if (OutputFieldTable.m_szSubTableOf.length() > 0) {
				// Every entry must have a correct SubTableOf.
				bFound = false;
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szTableName.equals(OutputFieldTable.m_szSubTableOf)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeMatches = RangeMatches(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeMatches) {
										// Validity dates match, reference found
										bFound = true;
										break;
									}
								}
							}
						}
					}
				}
			}
			if (!bFound) {
				// The reference validity dates may not match the validity dates of this entry in the table.
				// Test if we find at least one reference with overlapping validity dates
				for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
					if (OutputFieldTableRun.m_szTableName.equals(OutputFieldTable.m_szSubTableOf)) {
						if (OutputFieldTable.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
							if (OutputFieldTable.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
								if (OutputFieldTable.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
									boolean	bRangeOverlaps = RangeOverlaps(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
									if (bRangeOverlaps) {
										// Reference has other validity dates, but at least for a part of the range it matches
										bFound = true;
										nRc = 1304;
										break;
									}
								}
							}
						}
					}
				}
			}
			// SubTableOf may also name an output table. That table is looked up by GroupId,
			// OutputTargetName and SubTableOf. OutputTableName is not part of this lookup.
			if (!bFound) {
				// If the table has no reference (subtable - table itself), it could be an reference to the output table
				// Test this here.
				ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szSubTableOf, "");
				// A null or empty result leaves bFound false, which is then reported as the 1305
				// error.
				if (OutputTables != null) {
					if (OutputTables.size() > 0) {
						for (RepoOutputTable OutputTableRun : OutputTables) {
							boolean	bRangeMatches = RangeMatches(OutputTableRun.m_szValidFrom, OutputTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
							if (bRangeMatches) {
								// Validity dates match, reference found
								bFound = true;
								break;
							}
						}
						if (!bFound) {
							// The reference validity dates may not match the validity dates of this entry in the table.
							// Test if we find at least one reference with overlapping validity dates
							for (RepoOutputTable OutputTableRun : OutputTables) {
								boolean	bRangeOverlaps = RangeOverlaps(OutputTableRun.m_szValidFrom, OutputTableRun.m_szValidUntil, OutputFieldTable.m_szValidFrom, OutputFieldTable.m_szValidUntil);
								if (bRangeOverlaps) {
									// Reference has other validity dates, but at least for a part of the range it matches
									bFound = true;
									nRc = 1304;
									break;
								}
							}
						}
					}
				}
			}

			// 1305, a missing subtable, is an error, and 1304, an overlapping period only, is a
			// warning.
			if (!bFound || nRc == 1304 /* Reference with different but overlapping validity dates */) {
				// This SubTableOf of the table is pointing to a not existing or only partly valid reference
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				if (!bFound) {
					CCR.m_nErrorCode = 1305;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s references a subtable that does not exist.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				} else {
					CCR.m_nErrorCode = 1304;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field table %s.%s.%s.%s references a subtable, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
				}
				// The suggested action clears SubTableOf instead of deleting the row, because the
				// table entry itself may still be in use.
				String	szDelete = String.format("update <SCHEMA><CREATOR>OutputFieldTables set SubTableOf = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND TableSequence = %d AND TableName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
						escapeSqlLiteral(OutputFieldTable.m_szGroupId), escapeSqlLiteral(OutputFieldTable.m_szOutputTargetName), escapeSqlLiteral(OutputFieldTable.m_szOutputTableName), OutputFieldTable.m_nTableSequence, escapeSqlLiteral(OutputFieldTable.m_szTableName),
						escapeSqlLiteral(OutputFieldTable.m_szValidFrom), escapeSqlLiteral(OutputFieldTable.m_szValidUntil));
				String		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'SubTableOf';SQL=%s", new Object[]{ szDelete });;
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				nRc = 0;
			}
			for (RepoOutputField OutputField : OutputFields) {
				// Fields without WithInTable need no table reference and are skipped.
				if (OutputField.m_szWithInTable.length() > 0 && OutputFieldTable == OutputFieldTables.get(0)) {
					// Every entry must have a correct WithInTable.
					bFound = false;
					for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
						if (OutputFieldTableRun.m_szTableName.equals(OutputField.m_szWithInTable)) {
							if (OutputField.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
								if (OutputField.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
									if (OutputField.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
										boolean	bRangeMatches = RangeMatches(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
										if (bRangeMatches) {
											// Validity dates match, reference found
											bFound = true;
											break;
										}
									}
								}
							}
						}
					}
					if (!bFound) {
						// The reference validity dates may not match the validity dates of this field.
						// Test if we find at least one reference with overlapping validity dates
						for (RepoOutputFieldTable OutputFieldTableRun : OutputFieldTables) {
							if (OutputFieldTableRun.m_szTableName.equals(OutputField.m_szWithInTable)) {
								if (OutputField.m_szGroupId.equals(OutputFieldTableRun.m_szGroupId)) {
									if (OutputField.m_szOutputTargetName.equals(OutputFieldTableRun.m_szOutputTargetName)) {
										if (OutputField.m_szOutputTableName.equals(OutputFieldTableRun.m_szOutputTableName)) {
											boolean	bRangeOverlaps = RangeOverlaps(OutputFieldTableRun.m_szValidFrom, OutputFieldTableRun.m_szValidUntil, OutputField.m_szValidFrom, OutputField.m_szValidUntil);
											if (bRangeOverlaps) {
												// Reference has other validity dates, but at least for a part of the range it matches
												bFound = true;
												nRc = 1306;
												break;
											}
										}
									}
								}
							}
						}
					}

					if (!bFound || nRc == 1306 /* Reference with different but overlapping validity dates */) {
						// This WithInTable of the field is pointing to a not existing or only partly valid reference
						ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
						if (!bFound) {
							CCR.m_nErrorCode = 1307;
							CCR.m_cErrorType = 'E';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field %s.%s.%s.%s references an output field table that does not exist.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
						} else {
							CCR.m_nErrorCode = 1306;
							CCR.m_cErrorType = 'W';
							CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Output field %s.%s.%s.%s references an output field table, but the validity period does not match.", new Object[]{ OutputFieldTable.m_szGroupId, OutputFieldTable.m_szOutputTargetName, OutputFieldTable.m_szOutputTableName, OutputFieldTable.m_szTableName });
						}
						// OutputFieldSeq is formatted with %s and not %d, so it is written out by
						// its string form.
						String	szDelete = String.format("update <SCHEMA><CREATOR>OutputFields set WithInTable = '' where GroupId = '%s' AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %s AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
								escapeSqlLiteral(OutputField.m_szGroupId), escapeSqlLiteral(OutputField.m_szOutputTargetName), escapeSqlLiteral(OutputField.m_szOutputTableName), OutputField.m_nOutputFieldSeq, escapeSqlLiteral(OutputField.m_szOutputFieldName),
								escapeSqlLiteral(OutputField.m_szValidFrom), escapeSqlLiteral(OutputField.m_szValidUntil));
						String		szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete entry 'WithInTable';SQL=%s", new Object[]{ szDelete });;
						CCR.m_PossibleAction.add(szPossibleAction);

						ResultList.add(CCR);
						nRc = 0;
					}
				}
			}
			// Checked once per output field table. After 768 the remaining tables are skipped, and
			// findings already added stay in ResultList.
			nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
			if (nCancelRc == 768) {
				// Cancel was pressed, abort checks
				return nCancelRc;
			}
		}
		return nRc;
	}

	/**
	 * Reports every SQL partition without an input table of the same group, source type, name and
	 * validity period. Returns 8 if either list cannot be read, 768 if the check is cancelled,
	 * otherwise 0.
	 */
	int CheckSqlPartition(boolean[] fAbort, 
		CLabel labelState, 
		ArrayList<ConsistencyCheckReturn> ResultList)
	{
		int	nRc = 0;
		int	nCancelRc = 0;
		
		if(m_InputTables == null)
			m_InputTables = RepoInputTable.get(
				Dashboard.getEnvironment().GroupId, "", "", "");
		ArrayList<RepoInputTable> InputTables = m_InputTables;
		
		if(InputTables == null)
			return 8;
		
		// This method checks the the input table for a existing SQL partition entry
		setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] {"InputTablesSQLPart"}));
		ArrayList<RepoInputTableSQLPart> SqlPartitions = 
			RepoInputTableSQLPart.get(Dashboard.getEnvironment().GroupId, "", "", "", "", "", "", -1);
		if(SqlPartitions == null)
			return 8;
		
		for(RepoInputTableSQLPart SqlPartition: SqlPartitions)
		{
			// The name must be built the same way as InputTable.m_szSourceName, as
			// "db.creator.table" or "creator.table" when there is no database name.
			String szSourceNameForCompare = "";
			if(SqlPartition.m_szDatabaseName.length() > 0)
			{
				szSourceNameForCompare = String.format("%s.%s.%s", 
					SqlPartition.m_szDatabaseName, SqlPartition.m_szTCreator, SqlPartition.m_szTName);
			}
			else
			{
				szSourceNameForCompare = String.format("%s.%s", 
					SqlPartition.m_szTCreator, SqlPartition.m_szTName);
			}
			
			setProgressBarLabelText(labelState, 
				Dashboard.getEnvironment().Lang.GetText("Check of SQL partition %s.%s.%s", 
					new Object[] {SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare}));

			boolean	bFound = false;
			// An exact validity match is searched over all tables first, so a partial overlap with
			// one table cannot hide an exact match with another.
			for(RepoInputTable InputTable: InputTables)
			{
				if(InputTable.m_szGroupId.equals(SqlPartition.m_szGroupId) && 
					InputTable.m_szSourceType.equals(SqlPartition.m_szSourceType) && 
					InputTable.m_szSourceName.equals(szSourceNameForCompare))
				{
					boolean bRangeMatches = RangeMatches(
						SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil,
						InputTable.m_szValidFrom, InputTable.m_szValidUntil);
					if(bRangeMatches)
					{
						bFound = true;
						break;
					}
				}
			}
			
			if(!bFound)
			{
				for(RepoInputTable InputTable: InputTables)
				{
					if(InputTable.m_szGroupId.equals(SqlPartition.m_szGroupId) && 
						InputTable.m_szSourceType.equals(SqlPartition.m_szSourceType) && 
						InputTable.m_szSourceName.equals(szSourceNameForCompare))
					{
						boolean bRangeOverlaps = RangeOverlaps(
							SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil,
							InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if(bRangeOverlaps)
						{
							bFound = true;
							// 1308 only marks the overlap case for the block below, which clears
							// it again after recording the result.
							nRc = 1308;
							break;
						}
					}
				}
			}
			
			if(!bFound || nRc == 1308)
			{
				ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
				
				if(!bFound)
				{
					CCR.m_nErrorCode = 1309;
					CCR.m_cErrorType = 'E';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText(
						"No input table exists for SQL partition %s.%s.%s.", 
						new Object[] {SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare});
				}
				else
				{
					CCR.m_nErrorCode = 1281;
					CCR.m_cErrorType = 'W';
					CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText(
						"An input table exists for SQL partition %s.%s.%s, but the validity period does not match.", 
						new Object[] {SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare});
				}

				// <SCHEMA><CREATOR> stays in the text as a placeholder; this method does not
				// replace it.
				String	szInsert = String.format(
					"insert into <SCHEMA><CREATOR>InputTables " +
					"(GroupId, SourceType, SourceName, ValidFrom, ValidUntil, " +
					"Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, " +
					"UniqueKeyFields, DLIConcatKeyLen, " +
					"DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, " +
					"IDMSControlLen, IDMSAftGetRout, " +
					"VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, " +
					"DB2TableName, RecordExitFields, RecordExitCode) " +
					"values " +
					"('%s', '%s', '%s', '%s', '%s', " +
					"'%s', '%s', '%s', '%s', %d, " +
					"'%s', %d, " +
					"%d, %d, %d, '%s', " +
					"%d, '%s', " +
					"'%s', '%s', %d, %d, '%s', " +
					"'%s', '%s', '%s')",
					SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, szSourceNameForCompare, 
					SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil,
					"Created by consistency check", "", "", 
					"0101002", 1200, "",
					0,
					0, 0, 0, "",
					0, "",
					"", "", 0, 0, "",
					"", "", "");
				// Each possible action is "label;SQL=statement", and the two actions are added in
				// this order: create the input table, then delete the partition.
				String	szPossibleAction = Dashboard.getEnvironment().Lang.GetText(
					"Create input table;SQL=%s", new Object[] {szInsert});
				CCR.m_PossibleAction.add(szPossibleAction);
				
				String	szDelete = String.format(
					"delete from <SCHEMA><CREATOR>InputTablesSQLPart where " +
					"GroupId = '%s' AND SourceType = '%s' AND " +
                    "ValidFrom = '%s' AND ValidUntil = '%s' AND " +
                    "DatabaseName = '%s' AND TCreator = '%s' AND TName = '%s' AND " +
                    "PartitionID = %d",
                    SqlPartition.m_szGroupId, SqlPartition.m_szSourceType, 
                    SqlPartition.m_szValidFrom, SqlPartition.m_szValidUntil, 
                    SqlPartition.m_szDatabaseName, SqlPartition.m_szTCreator, SqlPartition.m_szTName, 
                    SqlPartition.m_nPartitionID);
				szPossibleAction = Dashboard.getEnvironment().Lang.GetText(
					"Delete SQL partition;SQL=%s", new Object[] {szDelete});
				CCR.m_PossibleAction.add(szPossibleAction);

				ResultList.add(CCR);
				
				nRc = 0;
			}
						
			if((nCancelRc = checkWasCancelled(fAbort, labelState, ResultList)) == 768)
				return nCancelRc;
		}
		
		return nRc;
	}

	/**
	 * Returns the field names used by a convert procedure's parameters. Values starting with a
	 * quote, sign, operator, '=', ',', '.' or a digit are constants, not fields. Types not listed
	 * below give an empty list.
	 */
	ArrayList<String> CreateFieldList(String szConvertProcParms, int nConvertProcType)
	{
		ArrayList<String> InputFieldList = new ArrayList<String>();
		
		if(szConvertProcParms.length() > 0)
		{
			// Types 2 and 14 take the whole untrimmed parameter string as one value.
			if(nConvertProcType == 2 || nConvertProcType == 14)
			{
				char cStart = szConvertProcParms.charAt(0);
				if(cStart == '=' || cStart == '"' ||
					cStart == '+' || cStart == '-' ||
					cStart == ','|| cStart == '.' ||
					(cStart >= '0' && cStart <= '9'))
				{
					// nothing to do 
				}
				else
				{
					InputFieldList.add(szConvertProcParms);
				}
			}
			else if(nConvertProcType >= 9 && nConvertProcType <= 13)
			{
				// Types 9 to 13 only look at the part before the first ';'.
				int 	nIndex = szConvertProcParms.indexOf(";");
				String	szField = szConvertProcParms;
				
				if(nIndex != -1)
					szField = szConvertProcParms.substring(0, nIndex);
				
				char cStart = szField.charAt(0);
				if(cStart == '=' || cStart == '"' ||
					cStart == '+' || cStart == '-' ||
					cStart == ','|| cStart == '.' ||
					(cStart >= '0' && cStart <= '9'))
				{
					// nothing to do 
				}
				else
				{
					InputFieldList.add(szField);
				}			
			}
			else if((nConvertProcType >= 20 && nConvertProcType <= 24) || 
					nConvertProcType == 27)
			{
				// Types 20 to 24 and 27 check every ';'-separated token after trimming. REXX(
				// calls are skipped as well.
				String	szToken = "";

				while(szConvertProcParms.length() > 0) 
				{
					int	nIndex = szConvertProcParms.indexOf(";");
					if(nIndex != -1)
					{
						szToken = szConvertProcParms.substring(0, nIndex);
						szConvertProcParms = szConvertProcParms.substring(nIndex + 1);
						szToken = szToken.trim();
					}
					else
					{
						szToken = szConvertProcParms;
						szConvertProcParms = "";
						szToken = szToken.trim();
					}
					
					// Empty parameters are no field names
					if(szToken.length() == 0)
						continue;
					
					char cStart = szToken.charAt(0);
					if(cStart == '=' || cStart == '"' ||
						cStart == '+' || cStart == '-' ||
						cStart == '*' || cStart == '/' ||
						cStart == ','|| cStart == '.' ||
						(cStart >= '0' && cStart <= '9') ||
						szToken.indexOf("REXX(") == 0)
					{
						// nothing to do 
					}
					else
					{
						InputFieldList.add(szToken);
					}
				}
			}
		}
		
		return InputFieldList;
	}

	/**
	 * Pads with zeros to nMinStringLength, not counting the sign. For example, -42 with length 5
	 * gives "-00042", and 1234 with length 2 stays "1234".
	 */
	String MakeInt2String(int nNumber, int nMinStringLength)
	{
		String szNumber = "";
		boolean	bNegative = nNumber < 0;
		
		if(bNegative)
			nNumber *= -1;
		szNumber = String.format("%d", nNumber);
		
		while(szNumber.length() < nMinStringLength)
			szNumber = "0" + szNumber;
		
		if(bNegative)
			szNumber = "-" + szNumber;
		
		return szNumber;
	}

	/**
	 * Compares dates as strings, so all four values need the same fixed-width format. Returns 1 if
	 * the target starts at or before the table and ends before it, 2 if it starts after the table
	 * start, otherwise 0.
	 */
	int TargetTableRangeCheck(
		String szTargetValidFrom, String szTargetValidUntil,
		String szTableValidFrom, String szTableValidUntil)
	{
		int nResult = 0;
		
		if(szTargetValidFrom.compareTo(szTableValidFrom) < 0)
		{
			// Outside the validpart range
			if(szTargetValidUntil.compareTo(szTableValidUntil) < 0)
			{
				// Ok because only less or equal data for the target
				nResult = 1;
			}
			else
			{
				// Not ok because more data
				nResult = 0;
			}
		}
		else if(szTargetValidFrom.compareTo(szTableValidFrom) == 0)
		{
			// Equal to the validpart range
			if(szTargetValidUntil.compareTo(szTableValidUntil) < 0)
			{
				// Ok because only less or equal data for the target
				nResult = 1;
			}
			else
			{
				// Not ok because more data
				nResult = 0;
			}
		}
		else if(szTargetValidFrom.compareTo(szTableValidFrom) > 0)
		{
			// Inside the validpart range
			nResult = 2;
		}

		return nResult;
	}

	/**
	 * Only an exact string match of both bounds counts.
	 */
	boolean RangeMatches(
		String szValidFrom, String szValidUntil,
		String szTableValidFrom, String szTableValidUntil)
	{
		if(szValidFrom.equals(szTableValidFrom) && 
			szValidUntil.equals(szTableValidUntil))
		{
			return true;
		}
		return false;
	}

	/**
	 * Bounds are inclusive, so ranges that only share an end date overlap. The third case covers a
	 * range that fully contains the table range.
	 */
	boolean RangeOverlaps(
		String szValidFrom, String szValidUntil,
		String szTableValidFrom, String szTableValidUntil)
	{
		if(	(szValidFrom.compareTo(szTableValidFrom) >= 0 && 
			 szValidFrom.compareTo(szTableValidUntil) <= 0)	// ########	bbb bbb
			 	||
			(szValidUntil.compareTo(szTableValidFrom) >= 0 && 
			    szValidUntil.compareTo(szTableValidUntil) <= 0)		// ########	bb	bbb 
			 	||
		    (szValidFrom.compareTo(szTableValidFrom) <= 0 && 
			    szValidUntil.compareTo(szTableValidUntil) >= 0)) // ########	b     bb
		{
			return true;
		}
		return false;
	}
}
