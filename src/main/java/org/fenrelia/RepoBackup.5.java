package org.fenrelia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Restores the monitor database from backup text in which every line starts with a five-character
 * tag: "*tcV:" carries the format version or the EOF marker, "*TYP:" the backup type, "*STM:" one
 * statement and "*TRG:" the repository version the backup needs.
 */
public class RepoBackup
{

  /*
   * Restore repository from file or from given data
   */
  public static boolean doRestoreMonitorDb (String backupFileName, String backupData,
                                            boolean bTransactionHandling)
  {
    Environment currEnv = Dashboard.getEnvironment();
    RightSide  rightSide;

    if (Dashboard.getEnvironment().mainRightSide != null)
    {
      rightSide = Dashboard.getEnvironment()
                           .mainRightSide;
    }
    else
    {
      // Without a main right side, a modal shell owned by the active shell hosts the dialog.
      rightSide = new RightSide(new Shell(Dashboard.getEnvironment()
                                                   .mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL),
                                0, 1);
    }

    // This dialog is saved so removeDialog can bring it back when this one is closed.
    Composite dialogSave = Dashboard.getEnvironment().ActiveDialog;
    Composite dialog = rightSide.prepareSubDialog(1);

    Image treeImageError = RightSide.getImage("error_16x16.png", currEnv.treeIconSize);
    Image treeImageOk = RightSide.getImage("successfull_16x16.png",
                                           currEnv.treeIconSize);
    Image treeImageWarning = RightSide.getImage("warning_16x16.png", currEnv.treeIconSize);

        if (backupFileName != null &&
            !backupFileName.isEmpty())
        {
          rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Restoring contents of file")
                                              + " "
                                              + backupFileName, 1);
        }
        else
        {
          rightSide.MakeHeader(dialog, Dashboard.getEnvironment().Lang.GetText("Monitor database maintenance"),
                               1);
        }

          final Tree treeResult = rightSide.MakeTree(dialog, 0, "LINES", 0, 700,
                                                     currEnv.WindowHeight - 300);
          GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);

            data.horizontalSpan  = 1;
            data.heightHint      = currEnv.WindowHeight / 2;
            treeResult.setLayoutData(data);

            // The number of tree rows in half the window height. For example, an 800 pixel window
            // with 20 pixel items gives 400 / 20 = 20 lines.
            int nVisibleLines = currEnv.WindowHeight / 2 / treeResult.getItemHeight();

            final Text descript = rightSide.MakeLargeEdit(dialog, SWT.V_SCROLL, "", "DESC");

            GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, true);

            gd1.heightHint = 100;
            gd1.widthHint  = 700;
            descript.setLayoutData(gd1);
            descript.setEditable(false);

            descript.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont,
                                                        currEnv.regularFontSize,
                                                        SWT.NORMAL));

            final CLabel                  pushCancel;
            // These are one-element arrays so the anonymous listener and the worker can write
            // values that this method reads afterwards.
            final boolean[]               fRestoreCancelled = new boolean[1];
            Listener                   cancelListener = new Listener()
                                                        {

                                              // Cancelling only disables the button and sets the
                                              // flag. The reader loop and the worker both check
                                              // the flag and stop on their own.
                                              @Override public void handleEvent(Event event)
                                              {
                                                switch (event.type)
                                                {
                                                  case SWT.MouseDown:

                                                    if (!event.widget.isDisposed())
                                                    {
                                                      rightSide.enableControl((Control) event.widget,
                                                                              false);
                                                      fRestoreCancelled[0] = true;
              dialog.layout();
            }

            break;
                                                 }
                                              }
                                              };

            pushCancel = rightSide.MakePush(dialog,
                                                             Dashboard.getEnvironment().Lang.GetText("Cancel"),
                                                             cancelListener, "CANCEL");

            rightSide.showDialog(dialog, false);

            if (Dashboard.fTracing) Dashboard.WriteTrace("Starting restore");

            String                      szStartTime = TimeStamp.getNow();
            boolean                     bInitRepo = false;
            boolean                     bFirstCommand = true;
            boolean                     bGotEOF = false;
            Thread                      threadProcessStatement = null;
            final ArrayList<String>     ProcessStatements;

            ProcessStatements = new ArrayList<String>();

            final int[] nStartOfRemoving = new int[1];
            final int[] nRemovedLines = new int[1];

            BufferedReader bufferedReader = null;
            String[] szBackupLines = new String[0];
            int nCurrentLine = 0;

            String szBackupLine = "";

            TreeItem treeItem = new TreeItem(treeResult, 0);

            treeItem.setText(Dashboard.getEnvironment().Lang.GetText("Analyzing backup data..."));
            // Lets the "Analyzing" item paint before a possibly long first pass.
            dialog.getDisplay().readAndDispatch();
            int nNumberOfStatements[] = new int[1];
            int nNumberExecuted[] = new int[1];

            if (backupFileName != null &&
                !backupFileName.isEmpty())
            {
              try
              {
                FileInputStream fis = new FileInputStream(backupFileName);

                bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));

                // The first pass only counts statements and looks for the EOF marker. It stops at
                // the first empty line, just as the main loop does.
                while (true)
                {
                  szBackupLine = bufferedReader.readLine();

                  if (szBackupLine == null || szBackupLine.isEmpty()) break;

                  if (szBackupLine.startsWith("*STM:"))
                  {
                    nNumberOfStatements[0]++;
                  }
                  else {
                    if (szBackupLine.startsWith("*tcV:EOF")) bGotEOF = true;
                  }
                }

                // The first pass is done, read the file again from its start
                bufferedReader.close();

                // The file is reopened so the main loop starts again at the first line.
                fis = new FileInputStream(backupFileName);
                bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
              }

              catch (IOException e)
              {
                Dashboard.traceStack(e);

                MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);

                messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("IO-Error when reading the file")
                                      + " " +
                                      backupFileName + ":\n" + e.getMessage());
                messageBox.setText(Dashboard.ProductName);
                messageBox.open();

                return false;
              }
            }
            else
            if (!backupData.isEmpty())
            {
              // CRLF is turned into LF so that splitting on "\n" leaves no trailing "\r" on the
              // lines. Unlike the file pass, this count runs past empty lines, but the main loop
              // still stops at the first one.
              backupData = backupData.replace("\r\n", "\n");
              szBackupLines = backupData.split(Pattern.quote("\n"));

              for (String szLine : szBackupLines)
              {
                if (szLine.startsWith("*STM:"))
                {
                  nNumberOfStatements[0]++;
                }
                else
                if (szLine.startsWith("*tcV:EOF"))
                {
                  bGotEOF = true;
                }
              }
            }

          // Statements without an EOF marker are refused before anything is executed. Input that
          // has no statements at all goes on even without the marker.
          if (nNumberOfStatements[0] > 0 &&
              !bGotEOF)
          {
            MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);

            messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The backup data is not complete, the file can not be processed"));
            messageBox.setText(Dashboard.ProductName);
            messageBox.open();

            rightSide.removeDialog(dialog, dialogSave);
            return false;
          }

          // The heartbeat is suppressed while the restore runs and enabled again near the end.
          Dashboard.getEnvironment().fNoHeartBeatNow = true;

          rightSide.setImageToTreeItem(treeItem, treeImageOk);

          // Handles one line per pass. The loop ends on a null or empty line, at the end of the
          // array, or when the cancel flag is set.
          do
          {
              if (bufferedReader != null)
              {
                try
                {
                  szBackupLine = bufferedReader.readLine();
                }
                catch (IOException e)
                {
                  Dashboard.traceStack(e);

                  MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);

                  messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("IO-Error when reading the file")
                                        + " " +
                                        backupFileName + ":\n" + e.getMessage());
                  messageBox.setText(Dashboard.ProductName);
                  messageBox.open();

                  try
                  {
                    bufferedReader.close();
                  }
                  catch (IOException e2)
                  {
                  }

                  rightSide.removeDialog(dialog, dialogSave);
                  return false;
                }

                if (szBackupLine == null || szBackupLine.isEmpty()) break;
              } else
              {
                // No more lines
                if (nCurrentLine >= szBackupLines.length) break;

                szBackupLine = szBackupLines[nCurrentLine++];
              }

            // Lines of four characters or fewer are skipped. The first five characters are the tag
            // and the rest is the payload.
            if (szBackupLine.length() > 4)
            {
              String command = szBackupLine.substring(0, 5);

              szBackupLine = szBackupLine.substring(5);

              switch (command)
              {
                case "*tcV:":
                {
                  // The "EOF" sentinel is queued, and emptying the line ends the do-while after
                  // this pass.
                  if (szBackupLine.startsWith("EOF"))
                  {
                    szBackupLine = "";
                    ProcessStatements.add("EOF");
                    break;
                  }

                  TreeItem treeItem1 = new TreeItem(treeResult, 0);

                  treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("Test infile version..."));

                  // Any format version other than RCF001 cancels the restore.
                  if (!szBackupLine.startsWith("RCF001"))
                  {
                    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);

                    messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The file version if the repository backup file is invalid."));
                    messageBox.setText(Dashboard.ProductName);
                    messageBox.open();
                    fRestoreCancelled[0] = true;
                    rightSide.setImageToTreeItem(treeItem1, treeImageError);
                  }
                  else
                  {
                    rightSide.setImageToTreeItem(treeItem1, treeImageOk);
                  }

                  break;
                }

                case "*TYP:":

                  // YES clears the monitor tables before the first statement. NO restores without
                  // clearing, and CANCEL stops the run.
                  if (szBackupLine.startsWith("INIT"))
                  {
                    MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
                                                           SWT.ICON_QUESTION | SWT.YES | SWT.NO |
                                                           SWT.CANCEL);

                    messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("INITWILLOVERWRITE"));
                    messageBox.setText(Dashboard.ProductName);

                    int rc = messageBox.open();

                    if (rc == SWT.CANCEL)
                    {
                      fRestoreCancelled[0] = true;
                    }
                    else
                    if (rc == SWT.YES)
                    {
                      bInitRepo = true;
                    }
                  }

                  break;

                case "*STM:":

                  // The first statement opens the repository channel and, if requested, a
                  // transaction. On failure the flag is set and the break leaves the switch, so
                  // the worker is not started and the statement is not queued.
                  if (bFirstCommand)
                  {
                    TreeItem treePart;

                    treePart = new TreeItem(treeResult, 0);
                    treePart.setText(Dashboard.getEnvironment().Lang.GetText("Open a channel to the repository..."));
                                      ReturnStruct RS = MonitorAccess.repositoryOpen();

                                      if (RS != null &&
                                          !RS.bResult &&
                                          RS.lErrCode != 0)
                                      {
                                        fRestoreCancelled[0] = true;

                                        RepoChangeReturnStruct RCRS = MonitorAccess.evaluateReturnStruct(RS,
                                                                                                         "Backup",
                                                                                                         "Open",
                                                                                                         "");

                          treePart.setData(RCRS);
                          rightSide.setImageToTreeItem(treePart, treeImageError);
                          break;
                        }

                        rightSide.setImageToTreeItem(treePart, treeImageOk);

                        // A transaction is started only when bTransactionHandling is set. It is
                        // ended below with COMMIT or ROLLBACK.
                        if (bTransactionHandling)
                        {
                  treePart = new TreeItem(treeResult, 0);
                          treePart.setText(Dashboard.getEnvironment().Lang.GetText("Executing of statement '%s'",
                                                                                   "NOCOMMIT"));
                          RS = MonitorAccess.transactionStart();

                          if (RS != null &&
                              !RS.bResult &&
                              RS.lErrCode != 0)
                          {
                            fRestoreCancelled[0] = true;

                            RepoChangeReturnStruct RCRS = MonitorAccess.evaluateReturnStruct(RS,
                                                                                             "Backup",
                                                                                             "Open",
                                                                                             "NOCOMMIT");

                            treePart.setData(RCRS);
                            rightSide.setImageToTreeItem(treePart, treeImageError);
                            break;
                          }

                          rightSide.setImageToTreeItem(treePart, treeImageOk);
                        }

                        bFirstCommand = false;
                      }        // if (bFirstCommand)

                      // The statements are executed by a background thread fed from the queue
                      if (threadProcessStatement == null)
                        threadProcessStatement =
                                SWTHelper.runBackgroundTask(dialog.getDisplay(),
                                                            new Runnable()
                {
                  @Override public void run ()
                  {
                    // The worker polls the queue every 5 ms while it is empty. It stops on the
                    // cancel flag, on the "EOF" sentinel, or after a statement that starts with
                    // ROLLBACK or COMMIT.
                    boolean   bEOFDetected = false;

                    while (true)
                    {
                      String    szStatement;

                      // String literals are interned, so every block that locks on "Statement
                      // Queue" shares one monitor with the reader loop.
                      synchronized ("Statement Queue")
                      {
                        if (fRestoreCancelled[0]) break;

                        if (ProcessStatements.size() == 0)
                        {
                          try
                          {
                            Thread.sleep(5);
                          }
                          catch (InterruptedException e)
                          {
                          }

                          continue;
                        }

                        szStatement = ProcessStatements.get(0);
                        ProcessStatements.remove(0);
                        nNumberExecuted[0]++;
                      }

                      if (szStatement.equals("EOF"))
                      {
                        bEOFDetected = true;
                        break;
                      }

                      if (nRemovedLines[0] == 0)
                      {
                        nStartOfRemoving[0] = 0;

                        if (szStatement.startsWith("EXECUTE"))
                        {
                          nStartOfRemoving[0] = szStatement.indexOf("\r", 20);

                          if (nStartOfRemoving[0] < 0) nStartOfRemoving[0] = 20;
                        }
                        else
                        if (szStatement.startsWith("ROLLBACK"))
                          nStartOfRemoving[0] = 100;
                      }

                      final RepoChangeReturnStruct RCRS = MonitorAccess.queueSQLCommand(szStatement,
                                                                                        true);

                      // Large restores scroll to the newest item every tenth statement. For
                      // example, with 250 statements the tree scrolls after 10, 20, 30 and so on.
                      if (nNumberOfStatements[0] > 100 &&
                          (nNumberExecuted[0] % 10) == 0)
                      {
                        treeResult.getDisplay().syncExec(new Runnable()
                        {
                          @Override public void run()
                          {
                            if (!treeResult.isDisposed() && treeResult.getItemCount() > 0)
                              treeResult.showItem(treeResult.getItem(treeResult.getItemCount() - 1));
                          }
                        });
                      }

                      // m_nRc 0 means success and 100 a warning; any other value is an error. On
                      // an error the SQL text is cut to 1200 characters plus a marker, so a
                      // 5000-character statement keeps only its first 1200.
                      if (RCRS != null)
                      {
                        if (RCRS.m_nRc == 0)
                        {
                          if (nStartOfRemoving[0] == 0)
                          {
                            if (szStatement.startsWith("ROLLBACK"))
                              nStartOfRemoving[0] = 80;
                            else
                              nStartOfRemoving[0] = 200;
                          }

                          nRemovedLines[0]++;
                        } else
                        if (RCRS.m_nRc != 100)
                        {
                          nRemovedLines[0] = 0;
                          nStartOfRemoving[0] = 0;

                          if (RCRS.m_szSql == null)
                            RCRS.m_szSql =
                              szStatement.substring(0, Math.min(szStatement.length(),
                                                    1200)) + "...^@.";
                          else
                          if (RCRS.m_szSql.length() > 1200)
                            RCRS.m_szSql = RCRS.m_szSql.substring(0, 1200) + "...^@...";
                        }

                        // Tree items may only be touched on the UI thread, so the worker waits
                        // here until the display has added the result. The tree is checked for
                        // disposal because the dialog can be closed in the meantime.
                        treeResult.getDisplay().syncExec(new Runnable()
                        {
                          @Override public void run()
                          {
                            if (treeResult.isDisposed()) return;

                            TreeItem treeItemResult = new TreeItem(treeResult, 0);

                            if (RCRS.m_nRc == 0)
                            {
                              treeItemResult.setText(Dashboard.getEnvironment().Lang.GetText("Statement has been successfully executed"));
                            }
                            else
                            {
                              treeItemResult.setText(szStatement.substring(0, Math.min(100, szStatement.length())) + " ...");
                            }

                            treeItemResult.setData(RCRS);

                            if (RCRS.m_nRc == 0)
                            {
                              rightSide.setImageToTreeItem(treeItemResult, treeImageOk);
                            }
                            else
                            if (RCRS.m_nRc == 100)
                            {
                              rightSide.setImageToTreeItem(treeItemResult, treeImageWarning);
                            }
                            else
                            {
                              rightSide.setImageToTreeItem(treeItemResult, treeImageError);
                            }

                            // Keep the number of lines in the tree limited
                            int nNumItems = treeResult.getItemCount();

                            // Old items are dropped from the top until at most 1.5 times the
                            // visible lines remain. For example, 20 visible lines keep at most 30
                            // items.
                            while (nNumItems > 1.5 * nVisibleLines)
                            {
                              TreeItem toRemove = treeResult.getItem(0);

                              toRemove.dispose();
                              nNumItems--;
                            }

                            if (nNumItems > 0) treeResult.showItem(treeResult.getItem(nNumItems - 1));
                          }
                        });
                      }

                      // A ROLLBACK or COMMIT from the backup ends the worker as if EOF had been
                      // reached. Anything still queued after it is never executed.
                      if (szStatement.startsWith("ROLLBACK") ||
                          szStatement.startsWith("COMMIT"))
                      {
                        bEOFDetected = true;
                        break;
                      }
                    }

                    // Reached only when the worker stopped on the cancel flag, not on EOF, COMMIT
                    // or ROLLBACK.
                    if (!bEOFDetected)
                      treeResult.getDisplay().syncExec(new Runnable()
                      {
                        @Override public void run()
                        {
                          if (treeResult.isDisposed()) return;

                          TreeItem treeItemEnd = new TreeItem(treeResult, 0);

                          rightSide.setImageToTreeItem(treeItemEnd, treeImageWarning);
                          treeItemEnd.setText(Dashboard.getEnvironment().Lang.GetText("Processing stopped before the final EOF was reached"));

                          // Keep the number of lines in the tree limited
                          int nNumItems = treeResult.getItemCount();

                          while (nNumItems > 1.5 * nVisibleLines)
                          {
                            TreeItem toRemove = treeResult.getItem(0);

                            toRemove.dispose();
                            nNumItems--;
                          }

                          treeResult.layout();
                        }
                      });
                  }
                });

                          // Runs once, before the first statement is queued, so the two monitor
                          // tables are emptied before any restored data arrives. DELETE is the
                          // default, and TRUNCATE is used only for the connection types tested
                          // here.
                          if (bInitRepo)
                          {
                            String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s";
                            String szConnection = Dashboard.getEnvironment().agentInfoProp
                                                            .getProperty("STRUCTURE_REPOSITORY");

                            if (szConnection.startsWith("DRDA") &&
                                (szConnection.contains("SERVERCLASS=U") ||
                                 szConnection.contains("SERVERCLASS=B")))
                            {
                              szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s IMMEDIATE";
                            }
                            else
                            if (szConnection.startsWith("ORACLE") ||
                                     szConnection.startsWith("EXASOL"))
                            szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s";

                            // If ReInit was told, clear the monitor tables first
                            synchronized ("Statement Queue")
                            {
                              ProcessStatements.add(String.format(szDelete, "mon_data"));
                              ProcessStatements.add(String.format(szDelete, "mon_sysinfo"));
                              // The count is raised so the progress threshold of more than 100
                              // statements includes the two extra statements.
                              nNumberOfStatements[0] += 2;
                            }

                            bInitRepo = false;

                            // Stops before the current statement is queued if the user cancelled
                            // in the meantime.
                            if (fRestoreCancelled[0]) break;
                          }        // if (bInitRepo)

                          // replace escaped sign \r, \n, \t and backslash
                          szBackupLine = szBackupLine.replace("\\r", "\r");
                          szBackupLine = szBackupLine.replace("\\n", "\n");
                          szBackupLine = szBackupLine.replace("\\t", "\t");
                          szBackupLine = szBackupLine.replace("\\backslash", "\\");


                          synchronized ("Statement Queue")
                          {
                            ProcessStatements.add(szBackupLine);
                          }
                          break;

                          case "*TRG:":
                          {
                            TreeItem treeItem1 = new TreeItem(treeResult, 0);

                            treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("Test repository version information..."));
                            if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
                            {
                              // The version is requested from the agent only when it is not yet in
                              // the properties.
                              currEnv.Agent.getRepositoryVersion();
                            }

                            // A missing property defaults to "0000", which parses to 0 and skips
                            // the check. The first payload character is skipped before parsing the
                            // required version.
                            int nHave = AgentCommunication
                                        .parseInt(Dashboard.getEnvironment().agentInfoProp.getProperty("REPOSITORY_VERSION",
                                                                                  "0000"));
                            int nShould = AgentCommunication.parseInt(szBackupLine.substring(1));

                            // Only a local version older than the backup's version is refused; an
                            // equal or newer one is accepted.
                            if (nHave > 0 && nHave < nShould)
                            {
                              MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
                                                                     SWT.ICON_WARNING | SWT.OK);

                              messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("The backup file was created with repository version %d, the local version is %d. The file can not be processed.",
                                Integer.valueOf(nShould), Integer.valueOf(nHave)));
                              messageBox.setText(Dashboard.ProductName);
                              messageBox.open();
                              fRestoreCancelled[0] = true;
                              rightSide.setImageToTreeItem(treeItem1, treeImageError);
                            }
                            else
                            {
                              rightSide.setImageToTreeItem(treeItem1, treeImageOk);
                            }

                            break;
                          }

                          default:
                          break;
                        }
                      }
                    } while(!szBackupLine.isEmpty() &&
                      !fRestoreCancelled[0]);

                    if (bufferedReader != null)
                    {
                      try
                      {
                        bufferedReader.close();
                      }
                      catch (IOException e)
                      {
                      }
                    }

                    if (threadProcessStatement != null &&
                        threadProcessStatement.isAlive())
                    {
                      // The sentinel stops the worker when the input ended without an EOF line. It
                      // also covers input that stopped early, so this wait cannot hang.
                      ProcessStatements.add("EOF");

              // The worker's syncExec calls need this thread to dispatch events, so this loop
              // pumps the display instead of joining the thread. A plain join would leave both
              // threads waiting on each other.
              while (threadProcessStatement.isAlive())
              {
                if (!dialog.getDisplay().readAndDispatch()) dialog.getDisplay().sleep();
              }
                    }
                    // Statements still queued after the worker stopped are discarded.
                    ProcessStatements.clear();

                      // The button stays disabled until it is relabeled Close below.
                      rightSide.enableControl(pushCancel, false);

          if (fRestoreCancelled[0])
          {
              TreeItem treeItem1 = new TreeItem(treeResult, 0);

              treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("Process canceled"));
                rightSide.setImageToTreeItem(treeItem1, treeImageError);
            }

            // End the transaction - with COMMIT if the complete data was processed,
            // otherwise with ROLLBACK
            final TreeItem[] lastAddedItem = new TreeItem[1];

            // COMMIT is issued only when transactions are used, the first pass saw the EOF marker
            // and nothing was cancelled. Every other run with transactions ends with ROLLBACK.
            if (bTransactionHandling && bGotEOF && !fRestoreCancelled[0])
            {
              // Called from the UI thread, syncExec runs at once, so lastAddedItem is set before
              // transactionEnd reports into it.
              treeResult.getDisplay().syncExec(new Runnable()
                                               {
  @Override public void run ()
  {
                 lastAddedItem[0] = new TreeItem(treeResult, 0);
                 lastAddedItem[0].setText(Dashboard.getEnvironment().Lang.GetText("Executing of statement '%s'",
                                                                                  "COMMIT"));

                 treeResult.setSelection(lastAddedItem[0]);

                 //  Ensure that the newly selected item is visible.
                 treeResult.showSelection();
                 dialog.getDisplay().readAndDispatch();
  }
               });

              ReturnStruct RS = MonitorAccess.transactionEnd(true);

              if (RS != null &&
                  !RS.bResult &&
                  RS.lErrCode != 0)
              {
                RepoChangeReturnStruct RCRS = MonitorAccess.evaluateReturnStruct(RS,
                                                                                 "Backup",
                                                                                 "Close",
                                                                                 "COMMIT");

                lastAddedItem[0].setData(RCRS);
                rightSide.setImageToTreeItem(lastAddedItem[0], treeImageError);
              }
              else
              {
                rightSide.setImageToTreeItem(lastAddedItem[0], treeImageOk);
              }
            } else
            if (bTransactionHandling)
            {
              treeResult.getDisplay().syncExec(new Runnable()
                                               {
                                                 @Override public void run()
                                                 {
                                                   lastAddedItem[0] =
                                                           new TreeItem(treeResult, 0);
                                                   lastAddedItem[0].setText(Dashboard.getEnvironment().Lang.
                                                                                                     GetText("Executing of statement '%s'",
                                                                                                             "ROLLBACK"));
                                                   treeResult.setSelection(lastAddedItem[0]);

                                                   //  Ensure that the newly selected item is visible.
                                                   treeResult.showSelection();
                                                   dialog.getDisplay().readAndDispatch();
                                                 }
                                               });

              ReturnStruct RS = MonitorAccess.transactionEnd(false);

              if (RS != null &&
                  !RS.bResult &&
                  RS.lErrCode != 0)
              {
                RepoChangeReturnStruct RCRS = MonitorAccess.evaluateReturnStruct(RS,
                                                                                 "Backup",
                                                                                 "Close",
                                                                                 "ROLLBACK");

                lastAddedItem[0].setData(RCRS);
                rightSide.setImageToTreeItem(lastAddedItem[0], treeImageError);
              }
              else
              {
                rightSide.setImageToTreeItem(lastAddedItem[0], treeImageOk);
              }
            }

            // Close the repository channel
            TreeItem treePart;

            treePart = new TreeItem(treeResult, 0);

            treePart.setText(Dashboard.getEnvironment().Lang.GetText("Closing channel to repository..."));

            // The channel is closed on every path that gets here, including runs that queued no
            // statement and so never opened it.
            ReturnStruct RS = MonitorAccess.repositoryClose();

            if (RS != null &&
                !RS.bResult &&
                RS.lErrCode != 0)
            {
              RepoChangeReturnStruct RCRS = MonitorAccess.evaluateReturnStruct(RS,
                                                                               "Backup",
                                                                               "Close",
                                                                               "");

              treePart.setData(RCRS);
              rightSide.setImageToTreeItem(treePart, treeImageError);
            }
            else
            {
              rightSide.setImageToTreeItem(treePart, treeImageOk);
            }

            Dashboard.getEnvironment().fNoHeartBeatNow = false;

            treeResult.setSelection(treePart);

            //  Ensure that the newly selected item is visible.
            treeResult.showSelection();

            if (fRestoreCancelled[0]) descript.setText(Dashboard.getEnvironment().Lang.GetText("Process canceled"));

            if (Dashboard.fTracing) Dashboard.WriteTrace("Restore ready after: " +
                                                         TimeStamp.getFormattedDuration(szStartTime,
                                                                                        TimeStamp.getNow()) +
                                                         ", successful: " +
                                                         !fRestoreCancelled[0]);

            // A single selection shows the outcome and, for an error, the SQL message. A double
            // click shows the statement text itself.
            treeResult.addListener(SWT.Selection, new Listener()
                  {
                    @Override public void handleEvent(Event event)
                    {
                      TreeItem treeItem2 = (TreeItem) event.item;
                      RepoChangeReturnStruct RCRS2 = (RepoChangeReturnStruct) treeItem2.getData();

                      if (RCRS2 == null)
                      {
                        descript.setText("");
                      }
                      else
                      if (RCRS2.m_nRc == 0)
                      {
                        descript.setText(Dashboard.getEnvironment().Lang.GetText("Statement has been successfully executed"));
                      }
                      else
                      {
                        descript.setText(Dashboard.getEnvironment().Lang.GetText("Error during execution of statement:") +
                                         "\n" + RCRS2.m_szSqlMsg);
                      }
                    }
            });
            treeResult.addListener(SWT.MouseDoubleClick, new Listener()
                                   {
                                     @Override public void handleEvent(Event event)
                                     {
                                       if (treeResult.getSelectionCount() == 0) return;

                                       TreeItem treeItem2 = treeResult.getSelection()[0];
                                       RepoChangeReturnStruct RCRS2 = (RepoChangeReturnStruct) treeItem2.getData();

                                       if (RCRS2 == null)
                                       {
                                         descript.setText("");
                                       }
                                       else
                                       if (RCRS2.m_nRc == 0)
                                       {
                                         descript.setText(Dashboard.getEnvironment().Lang.GetText("Statement has been successfully executed") + ":\n" +
                                                          RCRS2.m_szSql);
                                       }
                                       else
                                       {
                                         descript.setText(Dashboard.getEnvironment().Lang.GetText("Error during execution of statement:") +
                                                          "\n" + RCRS2.m_szSql);
                                       }
                                     }
            });

                                                      //Closes the dialog
            Listener closeListener = new Listener()
                                     {

                      // Once processing is over, the button closes this dialog and brings back the
                      // one saved at the start.
                      @Override public void handleEvent(Event event)
                                                        {
                        rightSide.removeDialog(dialog, dialogSave);
                                                        }
                                     };

                                     // Close the dialog
            pushCancel.setText(Dashboard.getEnvironment().Lang.GetText("Close"));
                                     rightSide.SetClickListener(pushCancel, closeListener);

                                     rightSide.enableControl(pushCancel, true);

                                     dialog.layout(true);

            // Only the cancel flag decides the result; statement errors shown in the tree do not.
            return !fRestoreCancelled[0];
  }




}
