package org.fenrelia;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/*************************************************************************/
/**                                                                     **/
/**  Save / restore data from Repo database to text file                **/
/**                                                                     **/
/*************************************************************************/
public class RepoBackup
{
  /**
   * Initiates a complete backup of the repository database data
   * @return true if successful, otherwise false
   */
  public static boolean doFullBackupMonitorDb(String backupFileName, boolean bFileChecked)
  {
    Environment currEnv = Dashboard.getEnvironment();

    // Keeps the name the user chose. In RAP backupFileName is replaced by a temporary path, and
    // this name is still needed as the download name.
    final String backupFileNameSave = backupFileName;
    // Running from RAP, download to client is needed
    if(currEnv.fRAP)
    {
      // Write a tempfile and download this file later to client
      backupFileName = SWTHelper.getFileName(backupFileName);
      try {
        File tempFile = File.createTempFile(backupFileName, ".tmp");
        backupFileName = tempFile.toString();
      } catch (IOException e)
      {
        // There was an error creating a temp file, the plain file name is kept
      }
    }
    else if(!bFileChecked)
    {
      // Check for existing backup file and ask for overwriting
      if (Files.exists(Paths.get(backupFileName)))
      {
        MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
        messageBox.setMessage(currEnv.Lang.GetText("The file %s already exists. Overwrite file?", new Object[] {backupFileName}));
        messageBox.setText(Dashboard.ProductName);
        if (messageBox.open()!= SWT.YES)
          return false;
      }
    }

    // Anonymous classes can capture only effectively final locals, and backupFileName is
    // reassigned above, so the listener gets this copy.
    final String backupFileNameForListener = backupFileName;

    // Create progress dialog
    RightSide rightSide;
    // The main right side is reused when present. Otherwise a modal shell hosts the progress
    // dialog.
    if(currEnv.mainRightSide != null)
      rightSide = currEnv.mainRightSide;
    else
      rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), 0, 1);

    // Remembered so that removeDialog can bring back the dialog that was active before the
    // progress dialog.
    final Composite dialogSave = currEnv.ActiveDialog;
    final Composite dialog = rightSide.prepareSubDialog(1);

    final CLabel labelState  = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Preparing backup of Repository", new Object[0]), SWT.CENTER, 1, 500);
    final ProgressBar progressBar   = rightSide.MakeProgressBar(dialog, 258, 0, "PROGRESS", true, 500);

    // Create listener for the cancel button
    final boolean fBackupCanceled[] = new boolean[1];
    final Listener cancelListener = new Listener()
    {
      @Override
      public void handleEvent(Event event)
      {
        switch (event.type) {
            case SWT.MouseDown:
              // Clicks on an already disposed button are ignored.
              if (event.widget.isDisposed())
                break;
              labelState.setText(currEnv.Lang.GetText("Backup is being canceled...", new Object[0]));
              progressBar.setState(SWT.PAUSED);

              // Disable button to prevent repeated pushing
              rightSide.enableControl((Control)event.widget, false);
              // Setting the flag ends the dispatch loop below and makes every pending task return
              // at its next check.
              fBackupCanceled[0] = true;

              dialog.layout();

              // Delete the backup file
              try {
                if (Files.exists(Paths.get(backupFileNameForListener)))
                {
                  Files.delete(Paths.get(backupFileNameForListener));
                  labelState.setText(currEnv.Lang.GetText("Backup canceled. Existing file deleted.", new Object[0]));
                }
              } catch (IOException e)
              {
                labelState.setText(currEnv.Lang.GetText("Cancellation failed to delete file: %s", new Object[] {backupFileNameForListener}));
              }
              break;
        }
      }
    };

    // Make buttons for the dialog definition
    rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

    // Show the dialog
    rightSide.showDialog(dialog, false);

    // Remember start time for trace
    if(Dashboard.fTracing)
      Dashboard.WriteTrace("Starting backup");
    String szStartTime = TimeStamp.getNow();
    // Get the full repo version as required in the restore command
    if(!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
      currEnv.Agent.getRepositoryVersion();

    // Build the backup statements to be written to file
    boolean bResult = false;
    // Cancel may already have been pressed while the dialog was being shown.
    if(!fBackupCanceled[0])
    {
      // Open a file for writing (overwrite existing one)
      String backupData = "*tcV:RCF001\n";
      // If the repository version could not be obtained, the header reads "*TRG:V0000". A version
      // of 0421 gives "*TRG:V0421".
      backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
      // If the property is missing, string concatenation writes the text "null".
      backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
      backupData += "*TYP:INIT\n";
      backupData += "*REM:Full backup date " + TimeStamp.getNow() + "\n";

      // The header write creates the file or truncates an existing one. All later writes only
      // append to it.
      OpenOption[] newOptions = { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING};
      Path file = Paths.get(backupFileName);
      // If the header cannot be written, no task runs and the result stays false.
      if(writeBackupDataTofile(file, backupData, newOptions))
      {
        // Get data from repo
        final ArrayList<String> actions = new ArrayList<String>();
        final ArrayList<Runnable> tasks = new ArrayList<Runnable>();

        actions.add("mon_data"); tasks.add(new Runnable() { @Override public void run()
        {
          if(fBackupCanceled[0]) return;
          // An empty or missing table writes nothing, and the task counts as finished.
          ArrayList<RepoMonData> MonDatas = RepoMonData.get("", 0, "");
          if(MonDatas == null || MonDatas.size() == 0) return;

          if(fBackupCanceled[0]) return;
          String backupData = RepoMonData.getBackupStatements(MonDatas);

          // After generating backup data cancellation may have been triggered, do nothing in that case
          if(fBackupCanceled[0]) return;
          // Write to file
          if(!writeBackupDataTofile(file, backupData))
            fBackupCanceled[0] = true;

          // The rows are released once their statements have been written.
          MonDatas.clear();
        }});

        actions.add("mon_sysinfo"); tasks.add(new Runnable() { @Override public void run()
        {
          if(fBackupCanceled[0]) return;
          ArrayList<RepoMonSysinfo> SysInfos = RepoMonSysinfo.get("");
          if(SysInfos == null || SysInfos.size() == 0) return;

          if(fBackupCanceled[0]) return;
          String backupData = RepoMonSysinfo.getBackupStatements(SysInfos);

          // After generating backup data cancellation may have been triggered, do nothing in that case
          if(fBackupCanceled[0]) return;
          // Write to file
          if(!writeBackupDataTofile(file, backupData))
            fBackupCanceled[0] = true;

          SysInfos.clear();
        }});

        // Run a backgroud thread for the backup creation but leave remaining of current UI meanwhile responsive
        final boolean fWorkDone[] = new boolean[1];

        // Thread friendly background task, executes one task per call and reschedules itself
        final Runnable bgTask = new Runnable()
        {
          @SuppressWarnings("synthetic-access")
          @Override
          public void run()
          {
            // Either a cancel or an empty task list ends the work. fWorkDone releases the wait
            // loop.
            if(fBackupCanceled[0] || tasks.size() == 0)
            {
              fWorkDone[0] = true;
              return;
            }

            // The label is saved before the task runs and restored afterwards. On cancel the
            // method returns before restoring it, so the cancel text stays visible.
            String currLabel = labelState.getText();
            // Execute next task
            Runnable nextTask = tasks.get(0);
            nextTask.run();
            // A task is removed only after it has run. tasks and actions are parallel lists, so
            // index 0 of each must always be removed together.
            tasks.remove(0);
            actions.remove(0);

            if(fBackupCanceled[0])
            {
              fWorkDone[0] = true;
              return;
            }

            labelState.setText(currLabel);
            dialog.layout();

            // Add this bg task again
            currEnv.mainDisplay.timerExec(100, this);
          }
        };

        // Define a task timer to be executed later in the main display
        SWTHelper.runBackgroundTask(dialog.getDisplay(), bgTask);

        // Process UI events until the work is done or cancelled (selection of button "CANCEL")
        while (!fBackupCanceled[0] && !fWorkDone[0])
        {
          if (!dialog.getDisplay().readAndDispatch())
            dialog.getDisplay().sleep();
        }

        // Write final statement and set result if this wasn't cancelled
        if(!fBackupCanceled[0])
        {
          // The end marker is written only when no task was cancelled or failed.
          backupData = "*tcV:EOF\n";
          if(writeBackupDataTofile(file, backupData))
            bResult = true;
        }
      }
    }

    // Clear the progress dlg and restore the previous dialog
    rightSide.removeDialog(dialog, dialogSave);

    if(Dashboard.fTracing)
      Dashboard.WriteTrace("Backup ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + !fBackupCanceled[0]);
    else
      Dashboard.WriteTrace("Backup cancelled");

    if(currEnv.fRAP)
    {
      // Request file download
      if(bResult)
      {
        // The temporary file is offered for download under the user's chosen name, and only after
        // a successful backup.
        SWTHelper.downloadFile(backupFileNameSave, backupFileName);
      }
    }
    else
    {
      // The remembered path seeds the directory of the next save or open dialog. It is stored even
      // when the backup failed.
      currEnv.lastRepoBackupFile = backupFileName;
    }

    return bResult;
  }

  /**
   * Saves the SQL statements defined as string parameter in a backup compatible format to file.
   * @param backupStatements  The SQL statements to be saved
   * @param comment           The optional comment saved as file header
   * @param bIsFullBackup     true for a full repository backup
   * @return                  true if the file has been written
   */
  public static boolean saveBackupStatementsToFile(String backupStatements, String comment, boolean bIsFullBackup)
  {
    String backupFileName = getBackupFileName(true, bIsFullBackup);
    if(backupFileName == null) return false;
    return RepoBackup.saveBackupStatementsToFile(backupFileName, backupStatements, comment, bIsFullBackup);
  }

  /**
   * Saves the SQL statements defined as string parameter in a backup compatible format to file.
   * @param backupFileName    The file to save the backup statements to
   * @param backupStatements  The SQL statements to be saved
   * @param comment           The optional comment saved as file header
   * @param bIsFullBackup     true for a full repository backup
   * @return                  true if the file has been written
   */
  public static boolean saveBackupStatementsToFile(String backupFileName, String backupStatements, String comment, boolean bIsFullBackup)
  {
    Environment currEnv = Dashboard.getEnvironment();

    // Get the full repo version if not yet present
    if(!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
      currEnv.Agent.getRepositoryVersion();

    // Build the backup statements to be written to file
    String backupData = "*tcV:RCF001\n";
    backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
    backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
    // Full backups are typed INIT and partial ones UPDATE.
    backupData += "*TYP:" + (bIsFullBackup?"INIT\n":"UPDATE\n");
    // comment must not be null. An empty comment adds no REM line.
    if(!comment.isEmpty())
      backupData += "*REM:" + comment + "\n";
    backupData += "*REM:Backup date " + TimeStamp.getNow() + "\n";
    // Append backup statements
    backupData += backupStatements;
    // Add end of file marker
    backupData += "*tcV:EOF\n";

    // In RAP, download to client is needed
    if(currEnv.fRAP)
    {
      // In RAP the data goes to the helper instead of a local file, and lastRepoBackupFile is left
      // unchanged.
      SWTHelper.saveDataToFile(backupFileName, backupData);
    }
    else
    {
      // Open a file for writing
      OpenOption[] newOptions = { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING};
      Path file = Paths.get(backupFileName);
      if(!writeBackupDataTofile(file, backupData, newOptions))
        return false;

      currEnv.lastRepoBackupFile = backupFileName;
    }

    return true;
  }

  /**
   * Convenience method for getBackupFileName(backupFile, bforSave, bIsFullBackup) with empty file name
   * @param bforSave
   * @param bIsFullBackup
   * @return
   */
  public static String getBackupFileName(boolean bforSave, boolean bIsFullBackup)
  {
    return getBackupFileName("", bforSave, bIsFullBackup, false);
  }

  public static String getBackupFileName(String backupFile, boolean bforSave, boolean bIsFullBackup)
  {
    return getBackupFileName(backupFile, bforSave, bIsFullBackup, false);
  }

  /**
   * Computes the backup filename based on the product, agent name, current date and the parameters given
   * @param backupFile        The initial file name
   * @param bforSave          true when Save is meant (with potential overwrite confirmation), false for restore
   * @param bIsFullBackup     true for a full repository backup
   * @param bIsGroupBackup    true to add the group id to the file name of a full backup
   * @return                  The file name to be suggested in requesters for restore or save
   */
  public static String getBackupFileName(String backupFile, boolean bforSave, boolean bIsFullBackup, boolean bIsGroupBackup)
  {
    if(bforSave)
    {
      // When no earlier backup file is remembered, the classpath root URL is used as the starting
      // location.
      if(Dashboard.getEnvironment().lastRepoBackupFile.isEmpty())
        Dashboard.getEnvironment().lastRepoBackupFile = Thread.currentThread().getContextClassLoader().getResource("").toString();

      String backupPath = Dashboard.getEnvironment().lastRepoBackupFile;
      // A forward slash is used only when the path has neither a backslash nor a colon.
      // "/home/u/b.tcVRCF" gives "/home/u", and "C:\data\b.tcVRCF" gives "C:\data".
      String separator = (backupPath.indexOf('\\')<0 && backupPath.indexOf(':')<0)?"/":"\\";
      int pos = backupPath.lastIndexOf(separator);
      // With no separator found, the whole remembered value is used as the directory.
      if(pos > -1)
        backupPath = backupPath.substring(0, pos);

      if(backupFile.isEmpty())
      {
        backupFile = Dashboard.ProductShort + "-Repository-Backup";
        if (!bIsFullBackup)
          backupFile += "-PartBackup";
        else if (bIsGroupBackup && Dashboard.getEnvironment() != null)
          backupFile += "-"+Dashboard.getEnvironment().GroupId;
        backupFile += "-" + Dashboard.getEnvironment().Agent.AgentName;
        // The suggested name follows the pattern
        // <ProductShort>-Repository-Backup[-PartBackup|-<GroupId>]-<AgentName>-yyyy-MM-dd.tcVRCF.
        backupFile += "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
      }
      else
        backupFile = SWTHelper.getFileName(backupFile);

      // In RAP, no file requester is shown here
      Environment currEnv = Dashboard.getEnvironment();
      // In RAP the suggested name is returned without showing a file dialog.
      if(!currEnv.fRAP)
        backupFile = SWTHelper.getFileName(SWT.SAVE, currEnv.Lang.GetText("Select file", new Object[0]), backupFile, new String[] {"*.tcVRCF", "*.*"}, backupPath, true);
    }
    else
    {
      String backupPath = Dashboard.getEnvironment().lastRepoBackupFile;
      String separator = (backupPath.indexOf('\\')<0 && backupPath.indexOf(':')<0)?"/":"\\";
      int pos = backupPath.lastIndexOf(separator);
      if(pos > -1)
        backupPath = backupPath.substring(0, pos);

      // Run the file requester for opening
      backupFile = SWTHelper.getFileName(SWT.OPEN, Dashboard.getEnvironment().Lang.GetText("Select file", new Object[0]), null, new String[] {"*.tcVRCF", "*.*"}, backupPath, false);
    }

    // Callers of the save and restore paths stop when this is null.
    return backupFile;
  }


  /**
   * Appends the received repository backup statements to file
   * @param file The file to write to
   * @param backupData The statements to be appended to the file
   * @return true = success
   */
  private static boolean writeBackupDataTofile(Path file, String backupData)
  {
    // APPEND is used without CREATE, so the file must already exist from the header write. If it
    // was deleted in the meantime, the write throws and the error box is shown.
    return writeBackupDataTofile(file, backupData, new OpenOption[] { StandardOpenOption.APPEND});
  }


  /**
     * Writes the received repository backup statements to file
     * @param file The file to write to
     * @param backupData The statements to be written to the file
     * @param options The options used for opening the file
     * @return true = success
     */
  private static boolean writeBackupDataTofile(Path file, String backupData, OpenOption... options)
  {
    // Empty data counts as success and never touches the file.
    if(backupData.isEmpty())
      return true;

    try
    {
      // Open a file for writing
      Files.write(file, backupData.getBytes("Cp1252"), options);
      return true;
    } catch (IOException e)
    {
      Dashboard.traceStack(e);
      // The error is reported to the user here, so callers only need to check the returned flag.
      MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
      messageBox.setMessage(Dashboard.getEnvironment().Lang.GetText("IO-Error when writing the file", new Object[0]) + " "+file.getFileName()+":\n"+e.getMessage());
      messageBox.setText(Dashboard.ProductName);
      messageBox.open();
      return false;
    }
  }

  /**
      * Read the file chosen by the user and start restore into RepoDb
      * @param bTransactionHandling
      * @return
      */
 public static boolean doRestore(boolean bTransactionHandling)
 {
    // Passing false for bforSave shows the open dialog. The full-backup flag has no effect on that
    // path.
    String backupFileName = getBackupFileName(false, false);
   if(backupFileName == null)
      return false;

   return doRestore(backupFileName, bTransactionHandling);
 }

  /**
   * Convenience method for doRestore(backupFileName, backupData, bTransactionHandling, bWait) with null backupData
   * @param backupFileName
   * @return
   */
 public static boolean doRestore(String backupFileName, boolean bTransactionHandling)
 {
   return doRestore(backupFileName, null, bTransactionHandling, false);
 }

 /**
  * Convenience method for doRestore(backupFileName, backupData, bTransactionHandling, bWait) with bWait = false
  * @param backupFileName
  * @return
  */
 public static boolean doRestore(String backupFileName, String backupData, boolean bTransactionHandling)
 {
   return doRestore(backupFileName, backupData, bTransactionHandling, false);
 }
}
