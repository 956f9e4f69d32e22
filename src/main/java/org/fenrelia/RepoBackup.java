/*
 * Writes and restores repository backups: Cp1252 text files whose records start with a
 * five-character tag such as *tcV:, *TRG:, *TYP:, *GRP: or *STM: and end with a *tcV:EOF record.
 * Full and partial backups write a header, then run a list of Runnables on a second thread while
 * the UI thread keeps dispatching events so Cancel stays usable. Each Runnable queries one table
 * and appends its statements, and a one-element boolean array carries the cancel state. Restore
 * scans the data first, then queues its statements for a worker thread that sends them and lists
 * each result in a tree. Helpers choose file names, read column values from statement lines and
 * load bundled sample scripts.
 */
package org.fenrelia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import java.util.Properties;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;
import java.io.InputStream;

/**
 * Every method is static, and the one field, lastRepoSampleFileResource, records the resource path
 * chosen by the last getRepoSampleFile call. Shared state such as the current group, the last
 * backup path, the UI panels and the agent connection is read through Dashboard.getEnvironment().
 */
public class RepoBackup {
	
	/**
	 * Asks for a save location first; a null name ends the call with false and nothing is written.
	 * The call below passes bFileChecked = true, so doFullBackup does not ask about overwriting an
	 * existing file itself.
	 */
	public static boolean doFullBackup() {
		String backupFileName = getBackupFileName(true, true);
		if (backupFileName == null)
			return false;
		return doFullBackup(backupFileName, true, true);
	}
	
	/**
	 * Backs up every group to a name the caller supplies; bFileChecked = false means an existing
	 * file triggers a Yes/No overwrite question outside RAP mode.
	 */
	public static boolean doFullBackup(String backupFileName) {
		return doFullBackup(backupFileName, false, true);
	}
	
	/**
	 * Same as the three-argument form with bAllGroups = true; bFileChecked = true skips the
	 * overwrite question for an existing file.
	 */
	public static boolean doFullBackup(String backupFileName, boolean bFileChecked) {
		return doFullBackup(backupFileName, bFileChecked, true);
	}
	
	/**
	 * Returns true only when the header, the table blocks and the closing *tcV:EOF record were all
	 * written with no cancel and no write error. With bAllGroups = false the group-aware queries
	 * are limited to the current group, a *GRP: record names that group, and the
	 * compression-dictionary and XML-string tasks are left out.
	 */
	public static boolean doFullBackup(String backupFileName, boolean bFileChecked, boolean bAllGroups) {
		final Environment currEnv = Dashboard.getEnvironment();
		// An empty string is handed to the group-aware queries for a full backup, and the current
		// GroupId for a group backup; the same value is written to the *GRP: record.
		final String szBackupGroup = bAllGroups ? "" : currEnv.GroupId;
		
		// check if file exists locally
		final String backupFileNameSave = backupFileName;
		// backupFileNameSave keeps the name the caller gave. In RAP mode backupFileName is
		// replaced by a server-side temp path, and the download at the end needs both names.
		if (currEnv.fRAP) {
			// RAP: write to a temp file, downloaded afterwards
			backupFileName = SWTHelper.getFileName(backupFileName);
			try {
				// createTempFile uses the bare file name as prefix and adds a unique part plus
				// .tmp, so two runs with the same client name get different server files.
				File tempFile = File.createTempFile(backupFileName, ".tmp");
				backupFileName = tempFile.toString();
			} catch (IOException e) {
				// keep the plain file name
			}
		} else {
			boolean bFileExists = false;
			try {
				// Paths.get rejects a malformed name with an unchecked exception. The broad catch
				// turns that into an error box and a false result before any progress dialog
				// exists.
				bFileExists = Files.exists(Paths.get(backupFileName));
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
				messageBox.setMessage(currEnv.Lang.GetText("Problem occured with the file name:", new Object[]{}) + "\n\n" + e.getMessage());
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
				return false;
			}
			// Any answer other than YES returns false before the file is touched.
			if (!bFileChecked && bFileExists) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setMessage(currEnv.Lang.GetText("The file %s already exists. Overwrite file?", new Object[]{backupFileName}));
				messageBox.setText(Dashboard.ProductName);
				if (messageBox.open() != SWT.YES)
					return false;
			}
		}
		// Copied into a final variable because backupFileName is reassigned above and an anonymous
		// class may only capture effectively final locals. The Cancel listener deletes this path,
		// which in RAP mode is the temp file.
		final String backupFileNameForListener = backupFileName;
		
		// set up dialog
		RightSide rightSide;
		// The main right-hand panel is reused when present. Otherwise a temporary RightSide is
		// built on a new application-modal shell so the progress view still has a parent.
		if (currEnv.mainRightSide != null)
			rightSide = currEnv.mainRightSide;
		else 			
			rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), SWT.NONE, 1);
		// The dialog that was active before is kept so removeDialog can bring it back after the
		// backup; every path from here on reaches that call.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(1);
		final CLabel labelState = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Preparing backup of Repository", new Object[]{}), SWT.CENTER, 1, 500);
		final ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, 500);
		// A one-element array, because the Cancel listener, the task Runnables and the background
		// runner all set or read the same flag, and anonymous classes cannot reassign a captured
		// local. A task whose append fails also sets it, so a write error ends the run the same
		// way a cancel does.
		final boolean[] fBackupCanceled = new boolean[]{false};	
		
		// Runs on the UI thread when Cancel is pressed. It sets the flag that the tasks poll
		// between their query, build and write steps, then tries to remove the partial file.
		Listener cancelListener = new Listener() {
		    @Override
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown : {
						// A disposed widget means the dialog is already gone, so the event is
						// ignored.
						if (!event.widget.isDisposed()) {
							labelState.setText(currEnv.Lang.GetText("Backup is being canceled...", new Object[]{}));
							progressBar.setState(SWT.PAUSED);
							// Disabling the button keeps a second click from repeating the label
							// changes and the delete.
							rightSide.enableControl((Control) event.widget, false);
							fBackupCanceled[0] = true;
							dialog.layout();
							try {								
								// The file is deleted only if it exists; when it does not, the
								// label keeps the text saying the backup is being canceled.
								if (Files.exists(Paths.get(backupFileNameForListener))) {
									Files.delete(Paths.get(backupFileNameForListener));
									labelState.setText(currEnv.Lang.GetText("Backup canceled. Existing file deleted.", new Object[]{}));									
								}		
							} catch (IOException e) {
								// The label shows only the path that could not be removed, not the
								// IOException text.
								labelState.setText(currEnv.Lang.GetText("Cancellation failed to delete file: %s", new Object[]{backupFileNameForListener}));
							}
						}
					} break;
				}
			}
		};
		
		// The listener is registered under the CANCEL key; it is the only way to stop the run
		// before all tasks finish.
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[]{}), cancelListener, "CANCEL");	
		rightSide.showDialog(dialog, false);
		
		if (Dashboard.fTracing) Dashboard.WriteTrace("Starting backup");
		
		// The start time is taken before the version query, so the traced duration covers the
		// whole run.
		String szStartTime = TimeStamp.getNow();
		// REPOSITORY_VERSION is fetched from the agent only when agentInfoProp has no cached
		// value. If it is still absent afterwards, the header falls back to 0000.
		if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION")) {
			 currEnv.Agent.getRepositoryVersion();
		}		

		// write header data to file
		boolean bResult = false;
		// A cancel registered while the dialog was being shown skips all writing and leaves
		// bResult false.
		if (!fBackupCanceled[0]) {		
			// Header records, one per line. *tcV:RCF001 is the format tag that restore checks
			// under *tcV:. *TRG:V plus the repository version is compared with the local version;
			// restore drops the V before parsing, so *TRG:V0000 yields 0. *SRC: carries the
			// STRUCTURE_REPOSITORY value and *TYP:INIT marks a full backup.
			String backupData = "*tcV:RCF001" + "\n";	// first line of the backup file
			backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
			backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
			backupData += "*TYP:INIT" + "\n";
			if (!bAllGroups) {
				// The *GRP: record tells restore which group a full backup belongs to. Restore
				// then offers to clear that group only, with group-scoped deletes instead of
				// emptying whole tables.
				backupData += "*GRP:" + szBackupGroup + "\n";
				backupData += "*REM:Group data backup date " + TimeStamp.getNow() + "\n";
			} else {
				// Restore has no case for *REM: lines and passes over them, so the date here is
				// for readers of the file only.
				backupData += "*REM:Full backup date " + TimeStamp.getNow() + "\n";			
			}
			
			// write to file now
			final OpenOption[] newOptions = new OpenOption[]{ StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
			// The header write creates or truncates the file. Every later write in this method
			// goes through the two-argument overload, which appends without CREATE and so depends
			// on this file already existing.
			final Path file = Paths.get(backupFileName);
			// writeBackupDataTofile has already shown the IO error, so only the result is kept
			// false here.
			if (!writeBackupDataTofile(file, backupData, newOptions))
				bResult = false; 
			else {					
				// create runnable task array
				final ArrayList<String> actions = new ArrayList<String>();
				// actions and tasks are parallel lists: the label at index i is shown while the
				// Runnable at index i runs. Their order is the order of the blocks in the file and
				// therefore the order in which restore replays them, with groups first and the key
				// id tables last.
				final ArrayList<Runnable> tasks = new ArrayList<Runnable>();
				
				// create runnable task items								
				actions.add("Groups");
				// The tasks share one pattern. Check the cancel flag, query the table, return
				// quietly when nothing is found, build the statements, check again, append them,
				// and set the cancel flag if the append fails. The repeated checks let a Cancel
				// pressed during a long query stop the run before that result is written.
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						// Prints the worker thread's identity to standard output; it has no effect
						// on the file.
						System.out.println("Groups Thread:" + Thread.currentThread());
						ArrayList<RepoGroup> Groups = RepoGroup.get(szBackupGroup, "", "");
						if ((Groups == null) || (Groups.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoGroup.getBackupStatements(Groups);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						Groups.clear();
					}}
				);

				actions.add("Agents");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						// Agents are queried with a fixed DEFAULT argument rather than
						// szBackupGroup, so this query is the same for full and group backups.
						ArrayList<RepoAgent> Agents = RepoAgent.get("DEFAULT", "", "", "");
						if ((Agents == null) || (Agents.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoAgent.getBackupStatements(Agents);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						Agents.clear();
					}}
				);

				actions.add("DataSources");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						// Data sources, output targets, connectors, process definitions, jobs and
						// the input table variants take the group filter as their first argument.
						ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szBackupGroup, "", "", "", "", "");
						if ((DataSources == null) || (DataSources.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoDataSource.getBackupStatements(DataSources);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						DataSources.clear();
					}}
				);

				actions.add("OutputTargets");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szBackupGroup, "", "");
						if ((OutputTargets == null) || (OutputTargets.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoOutputTarget.getBackupStatements(OutputTargets);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						OutputTargets.clear();
					}}
				);
				
				actions.add("Connectors");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoConnector> Connectors = RepoConnector.get(szBackupGroup, "", "", "");
						if ((Connectors == null) || (Connectors.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoConnector.getBackupStatements(Connectors);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						Connectors.clear();
					}}
				);

				actions.add("ProcessDefs");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(szBackupGroup, "", "", "", "");
						if ((ProcessDefs == null) || (ProcessDefs.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoProcessDef.getBackupStatements(ProcessDefs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						ProcessDefs.clear();
					}}
				);

				actions.add("Jobs");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoJob> Jobs = RepoJob.get(szBackupGroup, "", "", "");
						if ((Jobs == null) || (Jobs.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoJob.getBackupStatements(Jobs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						Jobs.clear();
					}}
				);

				actions.add("ProcessList");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						// The process list takes the group filter as its second argument; the
						// first stays empty.
						ArrayList<RepoProcessList> ProcessLists = RepoProcessList.get("", szBackupGroup, "", "", "");
						if ((ProcessLists == null) || (ProcessLists.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoProcessList.getBackupStatements(ProcessLists);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						ProcessLists.clear();
					}}
				);

				actions.add("SystemChecks");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoSystemCheck> SystemChecks = RepoSystemCheck.get(szBackupGroup, 0, "", "");
						if ((SystemChecks == null) || (SystemChecks.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoSystemCheck.getBackupStatements(SystemChecks);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						SystemChecks.clear();
					}}
				);

				actions.add("SystemCheckLog");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						// The system check log query takes only the group filter.
						ArrayList<RepoSystemCheckLog> SystemCheckLogs = RepoSystemCheckLog.get(szBackupGroup);
						if ((SystemCheckLogs == null) || (SystemCheckLogs.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						SystemCheckLogs.clear();
					}}
				);

				actions.add("RequestManagement");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						// Request management is queried with an empty argument in both modes, not
						// with szBackupGroup.
						ArrayList<RepoRequestManagement> RequestManagements = RepoRequestManagement.get("");
						if ((RequestManagements == null) || (RequestManagements.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoRequestManagement.getBackupStatements(RequestManagements);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						RequestManagements.clear();
					}}
				);

				actions.add("InputTables");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTable> InputTables = RepoInputTable.get(szBackupGroup, "", "", "");
						if ((InputTables == null) || (InputTables.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTable.getBackupStatements(InputTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTables.clear();
					}}
				);

				actions.add("InputTablesAdaLF");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTableAdaLF> InputTableAdaLFs = RepoInputTableAdaLF.get(szBackupGroup, "", "", "");
						if ((InputTableAdaLFs == null) || (InputTableAdaLFs.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTableAdaLF.getBackupStatements(InputTableAdaLFs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTableAdaLFs.clear();
					}}
				);

				actions.add("InputTablesDLIAKey");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTableDLIAKey> InputTableDLIAKeys = RepoInputTableDLIAKey.get(szBackupGroup, "", "", 0, "", "");
						if ((InputTableDLIAKeys == null) || (InputTableDLIAKeys.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTableDLIAKey.getBackupStatements(InputTableDLIAKeys);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTableDLIAKeys.clear();
					}}
				);

				actions.add("InputTablesIDMSOD");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs = RepoInputTableIDMSOD.get(szBackupGroup, "", 0, "", "");
						if ((InputTableIDMSODs == null) || (InputTableIDMSODs.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTableIDMSOD.getBackupStatements(InputTableIDMSODs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTableIDMSODs.clear();
					}}
				);

				actions.add("InputTablesIDMSPD");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTableIDMSPD> InputTableIDMSPDs = RepoInputTableIDMSPD.get(szBackupGroup, "", 0, 0, "", "");
						if ((InputTableIDMSPDs == null) || (InputTableIDMSPDs.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTableIDMSPD.getBackupStatements(InputTableIDMSPDs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTableIDMSPDs.clear();
					}}
				);

				actions.add("InputTablesIDMSS23");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTableIDMSS23> InputTableIDMSS23s = RepoInputTableIDMSS23.get(szBackupGroup, "", "", "", "");
						if ((InputTableIDMSS23s == null) || (InputTableIDMSS23s.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTableIDMSS23.getBackupStatements(InputTableIDMSS23s);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTableIDMSS23s.clear();
					}}
				);

				actions.add("InputTablesSQLHist");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTableSQLHist> InputTableSQLHists = RepoInputTableSQLHist.get(szBackupGroup, "", "", "", "");
						if ((InputTableSQLHists == null) || (InputTableSQLHists.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTableSQLHist.getBackupStatements(InputTableSQLHists);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTableSQLHists.clear();
					}}
				);

				actions.add("InputTablesSQLPart");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputTableSQLPart> InputTableSQLParts = RepoInputTableSQLPart.get(szBackupGroup, "", "", "", "", "", "", -1);
						if ((InputTableSQLParts == null) || (InputTableSQLParts.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputTableSQLPart.getBackupStatements(InputTableSQLParts);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputTableSQLParts.clear();
					}}
				);

				// The compression-dictionary and XML-string tasks are added only for all-group
				// backups, and their queries take no group argument.
				if (bAllGroups) {
					actions.add("DB2MVSCompDict");
					tasks.add(new Runnable() { 	
						public void run() {
							if (fBackupCanceled[0]) return;
							ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = RepoDB2MVSCompDict.get("", 0, 0, -1, "", "");
							if ((DB2MVSCompDicts == null) || (DB2MVSCompDicts.size() == 0)) return;
							if (fBackupCanceled[0]) return;					
							String backupData = RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData))
								fBackupCanceled[0] = true;
							DB2MVSCompDicts.clear();
						}}
					);
				}

				if (bAllGroups) {
					actions.add("DB2XMLStrings");
					tasks.add(new Runnable() { 	
						public void run() {
							if (fBackupCanceled[0]) return;
							ArrayList<RepoDB2XMLString> DB2XMLStrings = RepoDB2XMLString.get("", "", "", "");
							if ((DB2XMLStrings == null) || (DB2XMLStrings.size() == 0)) return;
							if (fBackupCanceled[0]) return;					
							String backupData = RepoDB2XMLString.getBackupStatements(DB2XMLStrings);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData))
								fBackupCanceled[0] = true;
							DB2XMLStrings.clear();
						}}
					);
				}

				actions.add("InputFields");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputField> InputFields = RepoInputField.get(szBackupGroup, "", "", 0, "", "", "");
						if ((InputFields == null) || (InputFields.size() == 0)) return;
						// Input fields are converted and written 100 rows per call, which keeps
						// each appended string bounded. With 250 fields the loop calls
						// getBackupStatements with starts 0, 100 and 200, each with count 100. The
						// last call therefore asks for more rows than remain and relies on the
						// callee to stop at the end of the list.
						int m = InputFields.size();
						int n = 0;

						// A cancel between chunks returns at once. Chunks already appended stay in
						// the file unless the Cancel listener removes it.
						for (n = 0; n < m; n += 100) {
							if (fBackupCanceled[0]) return;
							String backupData = RepoInputField.getBackupStatements(InputFields, n, 100);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData))
								fBackupCanceled[0] = true;
						}
						InputFields.clear();
					}}
				);

				actions.add("InputFieldTables");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(szBackupGroup, "", "", 0, "", "", "");
						if ((InputFieldTables == null) || (InputFieldTables.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoInputFieldTable.getBackupStatements(InputFieldTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						InputFieldTables.clear();
					}}
				);

				actions.add("OutputTables");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(szBackupGroup, "", "", "");
						if ((OutputTables == null) || (OutputTables.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoOutputTable.getBackupStatements(OutputTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						OutputTables.clear();
					}}
				);

				actions.add("OutputIDMSPaths");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoOutputIDMSPath> OutputIDMSPaths = RepoOutputIDMSPath.get(szBackupGroup, "", "", 0, 0, "", "");
						if ((OutputIDMSPaths == null) || (OutputIDMSPaths.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoOutputIDMSPath.getBackupStatements(OutputIDMSPaths);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						OutputIDMSPaths.clear();
					}}
				);

				actions.add("OutputFields");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(szBackupGroup, "", "", 0, "", "", "");
						if ((OutputFields == null) || (OutputFields.size() == 0)) return;
						int m = OutputFields.size();
						int n = 0;

						for (n = 0; n < m; n += 100) {
							if (fBackupCanceled[0]) return;
							String backupData = RepoOutputField.getBackupStatements(OutputFields, n, 100);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData))
								fBackupCanceled[0] = true;
						}
						OutputFields.clear();
					}}
				);

				actions.add("OutputFieldTables");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(szBackupGroup, "", "", 0, "", "", "");
						if ((OutputFieldTables == null) || (OutputFieldTables.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						OutputFieldTables.clear();
					}}
				);

				actions.add("ReplicationLinkage");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(szBackupGroup, "", "", "", "", "", "", "", "");
						if ((ReplicationLinkages == null) || (ReplicationLinkages.size() == 0)) return;
						int m = ReplicationLinkages.size();
						int n = 0;

						// Replication linkages use chunks of 50 instead of 100; 120 linkages give
						// calls starting at 0, 50 and 100.
						for (n = 0; n < m; n += 50) {
							if (fBackupCanceled[0]) return;
							String backupData = RepoReplicationLinkage.getBackupStatements(ReplicationLinkages, n, 50);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData))
								fBackupCanceled[0] = true;
						}
						ReplicationLinkages.clear();
					}}
				);

				actions.add("ReplicationRules");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoReplicationRule> ReplicationRules = RepoReplicationRule.get(szBackupGroup, "", "", "", "", "", "");
						if ((ReplicationRules == null) || (ReplicationRules.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoReplicationRule.getBackupStatements(ReplicationRules);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						ReplicationRules.clear();
					}}
				);

				actions.add("ExitCoding");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(szBackupGroup, "", "", "", true);
						if ((ExitCodings == null) || (ExitCodings.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoExitCoding.getBackupStatements(ExitCodings);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						ExitCodings.clear();
					}}
				);

				actions.add("KeyIDManagement");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoKeyIDManagement> KeyIDManagements = RepoKeyIDManagement.get(szBackupGroup, "", "", "");
						if ((KeyIDManagements == null) || (KeyIDManagements.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoKeyIDManagement.getBackupStatements(KeyIDManagements);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						KeyIDManagements.clear();
					}}
				);

				actions.add("KeyIDCache");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						ArrayList<RepoKeyIDCache> KeyIDCaches = RepoKeyIDCache.get(szBackupGroup, "", "", "");
						if ((KeyIDCaches == null) || (KeyIDCaches.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoKeyIDCache.getBackupStatements(KeyIDCaches);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						KeyIDCaches.clear();
					}}
				);
				
				
				// run runnable task array in background
				Runnable bgTask = new Runnable() {
					// taskCount is read once, when the runner is created after all tasks were
					// added. thread is the index of the next task, not a thread object.
					int taskCount = actions.size();
					int thread = 0;
					@Override
					public void run() {
						// Runs on the background thread. Each step first publishes the action name
						// through syncExec, which blocks until the UI thread has set the label.
						// The UI thread can do that because it sits in the readAndDispatch loop
						// below.
						while (true) {
							// The flag is tested before each task, so a cancel takes effect
							// between tables at the latest. The final label tells an incomplete
							// run from a finished one.
							if (fBackupCanceled[0]) {
								currEnv.mainDisplay.syncExec(new Runnable() { public void run() {
									labelState.setText("Backup incomplete, canceled");
									dialog.layout();
								}});
								break;
							}
							// Reaching taskCount means every task returned. A failed append sets
							// the cancel flag instead and ends through the branch above on the
							// next pass.
							if (thread >= taskCount) {
								currEnv.mainDisplay.syncExec(new Runnable() { public void run() {
									labelState.setText("Backup is ready");
									dialog.layout();
								}});
								break;
							}
							currEnv.mainDisplay.syncExec(new Runnable() { public void run() {
								// thread is read inside the UI runnable while the worker waits in
								// syncExec, so the index cannot advance before the label shows it.
								labelState.setText(actions.get(thread));
								dialog.layout();
							}});
							(tasks.get(thread)).run();
							// The index advances only after the task returns, so the label names
							// the table currently being queried or written.
							thread = thread + 1;
						}
					}};
		
				// The UI thread now pumps events until the worker ends or Cancel is pressed.
				// sleep() returns when events or syncExec requests arrive, so label updates and
				// the Cancel click are handled while the tasks run.
				Thread bgThread = SWTHelper.runBackgroundTask(dialog.getDisplay(), bgTask);
				while (!fBackupCanceled[0] && bgThread.isAlive()) {
					if(!dialog.getDisplay().readAndDispatch())  {
                        dialog.getDisplay().sleep();
                    }
				}
				// After a cancel the worker may still be inside a query. interrupt() only requests
				// a stop, and the worker turns to its cancel branch at its next flag check.
				if (bgThread.isAlive()) {
					bgThread.interrupt();
				}
		        
				// The EOF record is the completeness marker. Restore rejects data that has
				// statements but no *tcV:EOF line, so a cancelled run that already wrote
				// statements leaves a file restore will not accept.
				if (!fBackupCanceled[0]) {
					// write ending record to file and close
					backupData = "*tcV:EOF" + "\n";
					if (!writeBackupDataTofile(file, backupData))
						bResult = false;
					else			
						bResult = true;
				}
			}			
		}
				
		rightSide.removeDialog(dialog, dialogSave);
		
		if (bResult && Dashboard.fTracing) 
			Dashboard.WriteTrace("Backup ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + !fBackupCanceled[0]);
		else Dashboard.WriteTrace("Backup cancelled");
		
		// for file transfer with RAP do: 
		if (currEnv.fRAP) {
			// In RAP mode the finished temp file is offered to the client under the name the
			// caller chose; a failed or cancelled run offers nothing.
			if (bResult) {
				SWTHelper.downloadFile(backupFileNameSave, backupFileName);
			}
		} else {
			// Outside RAP the path is remembered even after a failure; getBackupFileName takes its
			// folder as the starting folder of the next file requester.
			currEnv.lastRepoBackupFile = backupFileName;			
		}
			
		return bResult;			
	}
    
	/**
	 * Writes an UPDATE backup of the given input and output tables and of the rows that hang on
	 * them. Each block is written as the statements from getBackupDeleteStatements followed by
	 * those from getBackupStatements, so restore runs those deletes before the inserts. Both lists
	 * must be non-null, because several tasks and the replication queries iterate them directly.
	 * Empty lists give a file with only the header, *SYS: lines and EOF.
	 */
	public static boolean doPartBackup(String backupFileName, boolean bFileChecked, ArrayList<RepoInputTable> InputTables, ArrayList<RepoOutputTable> OutputTables)
	{
		Environment currEnv = Dashboard.getEnvironment();
		String backupFileNameSave = backupFileName;
		if (currEnv.fRAP)
		{
			backupFileName = SWTHelper.getFileName(backupFileName); // no path for RAP on client side
			try
			{
		       File tempFile = File.createTempFile(backupFileName, ".tmp");
		       backupFileName = tempFile.toString();
			}
			catch (IOException e1)
			{
				// nothing to do, try original name
			}
		}
		else if (!bFileChecked && Files.exists(Paths.get(backupFileName)))
		{
			// The overwrite question appears only outside RAP mode, only when bFileChecked is
			// false and only for an existing file; any answer but YES returns false.
			MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			messageBox.setMessage (currEnv.Lang.GetText("The file %s already exists. Overwrite file?", new Object [] { backupFileName }));
			messageBox.setText(Dashboard.ProductName);
			if (messageBox.open() != SWT.YES) return false;
		}

		final String backupFileNameForListener = backupFileName; // we need the final backupFileName within the Listener

		// Display progress
		RightSide rightSide;
		if (currEnv.mainRightSide != null)
		{
			rightSide = currEnv.mainRightSide; // take main rightside, same color
		}
		else
		{
			rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(),SWT.APPLICATION_MODAL), SWT.NONE, 1); // create a view on main shell
		}
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(1);
		final CLabel labelState = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Preparing partial backup", new Object [] { }), SWT.CENTER, 1, 500);
		final ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, 500);
		// Shared cancel flag, as in doFullBackup; a failed append inside a task sets it as well.
		final boolean fBackupCanceled[] = new boolean[1];
		Listener cancelListener = new Listener() {
            @Override
			public void handleEvent(Event event)
            {
            	switch (event.type)
            	{
                case SWT.MouseDown:
                	// sanity check: is the button still active?
                	if (!event.widget.isDisposed())
                	{
                		labelState.setText(currEnv.Lang.GetText("Backup is being canceled...", new Object [] { }));
	                    progressBar.setState(SWT.PAUSED);
	                    rightSide.enableControl((Control) event.widget, false);  // Button disabled
	                    fBackupCanceled[0] = true;
	                    dialog.layout();
	                    // Delete the partial file to save diskspace
						try
						{
							if (Files.exists(Paths.get(backupFileNameForListener)))
							{
								Files.delete(Paths.get(backupFileNameForListener));
								labelState.setText(currEnv.Lang.GetText("Backup canceled. Existing file deleted.", new Object [] { }));
							}
						}
						catch (IOException e)
						{
							labelState.setText(currEnv.Lang.GetText("Cancellation failed to delete file: %s", new Object [] { backupFileNameForListener }));
						}
                	}
                	break;
            	}
            }
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object [] { }), cancelListener, "CANCEL"); // operation can be cancelled by user

		// Prepare to show the dialog
		rightSide.showDialog(dialog, false);
		if (Dashboard.fTracing) Dashboard.WriteTrace("Starting backup");
		String szStartTime = TimeStamp.getNow();
		if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION")) currEnv.Agent.getRepositoryVersion(); // make sure to have the latest version inside

		boolean bResult = false;
		if (!fBackupCanceled[0]) // only if backup not cancelled
		{
			String backupData = "*tcV:RCF001\n";
			backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
			backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
			// *TYP:UPDATE instead of INIT. Restore asks about clearing the repository only for
			// INIT, and only INIT enables its group and category filtering, so a partial backup is
			// replayed as it stands.
			backupData += "*TYP:UPDATE" + "\n";
			backupData += "*REM:Partial backup date " + TimeStamp.getNow() + "\n";

			// Each system parameter returned is added to the header as a *SYS: record, with the
			// key left-aligned in 20 columns. Key AB with value 1 gives *SYS:AB followed by 18
			// spaces, then =1. doRestore has no case for *SYS: and passes over these lines.
			ArrayList<RepoSysParm> SysParms = RepoSysParm.get("");
			if (SysParms != null && SysParms.size() > 0)
			{
				for (RepoSysParm SysParm : SysParms)
				{
					backupData += String.format("*SYS:%-20s=%s\n", SysParm.m_szPKey, SysParm.m_szPValue);
				}
				SysParms.clear();
			}

			// Write the first lines to file
			OpenOption[] newOptions = new OpenOption[] { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
		    Path file = Paths.get(backupFileName);
			// The header, including the *SYS: lines, is written in one create-or-truncate write;
			// the tasks below only append.
			if (writeBackupDataTofile(file, backupData, newOptions))
			{
				// Parallel lists as in doFullBackup. The label InputTables appears twice because
				// the alias block runs under the same name.
				ArrayList<String> actions   = new ArrayList<String>();
				ArrayList<Runnable> tasks = new ArrayList<Runnable>();

				actions.add("InputTables");
				// Tasks run in list order on the worker, and each starts with a flag check, so
				// after a cancel the remaining ones return at once.
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					// The given input tables themselves: one delete block and one insert block for
					// the whole list, not one per table.
					if (InputTables != null && InputTables.size() != 0)
					{
						// Buffer 1
						if (fBackupCanceled[0]) return;
						String backupData = RepoInputTable.getBackupDeleteStatements(InputTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTable.getBackupStatements(InputTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;
					}
				}});

				actions.add("InputTables");
				tasks.add(new Runnable() { public void run() {
					// Aliases of each given input table are saved too, looked up by group, source
					// type, name and validity range. A null result ends the whole task; an empty
					// one moves on to the next table.
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						// Also save aliases of the InputTable
						ArrayList<RepoInputTable> InputTableAliases = RepoInputTable.getAliases(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputTableAliases == null || fBackupCanceled[0]) return;
						if (InputTableAliases.size() == 0) continue;

						// Buffer 1a
						String backupData = RepoInputTable.getBackupDeleteStatements(InputTableAliases);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2a
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTable.getBackupStatements(InputTableAliases);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableAliases.clear();
					}
				}});

				actions.add("InputFields");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						// Fields are read per input table with the same key and validity range.
						// The delete block for a table is written once and the inserts in chunks
						// of 100, so 130 fields give one delete block and chunks starting at 0 and
						// 100.
						ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputFields == null || fBackupCanceled[0]) return;
						if (InputFields.size() == 0) continue; // no fields for this one
						String backupData = RepoInputField.getBackupDeleteStatements(InputFields, true);
						// Buffer 1
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer(s) 1a
						int m = InputFields.size();
						for (int n = 0; n < m; n += 100)
						{
							if (fBackupCanceled[0]) return;
							backupData = RepoInputField.getBackupStatements(InputFields, n, 100);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;
						}

						InputFields.clear();
					}
				}});

				actions.add("InputTablesIDMSOD");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						// Each dependent block below repeats this shape per input table: query by
						// the table's key and validity, stop the task on null, skip an empty
						// result, then write the delete block and the insert block.
						ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs = RepoInputTableIDMSOD.get(InputTable.m_szGroupId, InputTable.m_szSourceName, 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputTableIDMSODs == null || fBackupCanceled[0]) return;
						if (InputTableIDMSODs.size() == 0) continue;

						// Buffer 1
						String backupData = RepoInputTableIDMSOD.getBackupDeleteStatements(InputTableIDMSODs, true);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTableIDMSOD.getBackupStatements(InputTableIDMSODs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableIDMSODs.clear();
					}
				}});

				actions.add("InputTablesIDMSPD");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						ArrayList<RepoInputTableIDMSPD> InputTableIDMSPDs = RepoInputTableIDMSPD.get(InputTable.m_szGroupId, InputTable.m_szSourceName, 0, 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputTableIDMSPDs == null || fBackupCanceled[0]) return;
						if (InputTableIDMSPDs.size() == 0) continue;

						// Buffer 1
						String backupData = RepoInputTableIDMSPD.getBackupDeleteStatements(InputTableIDMSPDs, true);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTableIDMSPD.getBackupStatements(InputTableIDMSPDs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableIDMSPDs.clear();
					}
				}});

				actions.add("InputTablesIDMSS23");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						ArrayList<RepoInputTableIDMSS23> InputTableIDMSS23s = RepoInputTableIDMSS23.get(InputTable.m_szGroupId, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil, "");
						if (InputTableIDMSS23s == null || fBackupCanceled[0]) return;
						if (InputTableIDMSS23s.size() == 0) continue;

						// Buffer 1
						String backupData = RepoInputTableIDMSS23.getBackupDeleteStatements(InputTableIDMSS23s, true);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTableIDMSS23.getBackupStatements(InputTableIDMSS23s);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableIDMSS23s.clear();
					}
				}});

				actions.add("InputTablesAdaLF");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						ArrayList<RepoInputTableAdaLF> InputTableAdaLFs = RepoInputTableAdaLF.get(InputTable.m_szGroupId, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputTableAdaLFs == null || fBackupCanceled[0]) return;
						if (InputTableAdaLFs.size() == 0) continue;

						// Buffer 1
						String backupData = RepoInputTableAdaLF.getBackupDeleteStatements(InputTableAdaLFs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTableAdaLF.getBackupStatements(InputTableAdaLFs);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableAdaLFs.clear();
					}
				}});

				actions.add("InputTablesDLIAKey");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						ArrayList<RepoInputTableDLIAKey> InputTableDLIAKeys = RepoInputTableDLIAKey.get(InputTable.m_szGroupId, InputTable.m_szSourceName, "", 0, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputTableDLIAKeys == null || fBackupCanceled[0]) return;
						if (InputTableDLIAKeys.size() == 0) continue;

						// Buffer 1
						String backupData = RepoInputTableDLIAKey.getBackupDeleteStatements(InputTableDLIAKeys, true);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTableDLIAKey.getBackupStatements(InputTableDLIAKeys);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableDLIAKeys.clear();
					}
				}});

				actions.add("InputTablesSQLHist");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						// SQL history is looked up only for the source types listed here; other
						// types are skipped before any query.
						if (!InputTable.m_szSourceType.equals("DB2/MVS") && !InputTable.m_szSourceType.equals("DB2/VSE") && !InputTable.m_szSourceType.equals("DB2/UDB") && !InputTable.m_szSourceType.equals("MSSQL") && !InputTable.m_szSourceType.equals("MYSQL") && !InputTable.m_szSourceType.equals("MARIADB") && !InputTable.m_szSourceType.equals("POSTGRESQL") && !InputTable.m_szSourceType.equals("DB2/LUW") && !InputTable.m_szSourceType.equals("DB2/iSeries") && !InputTable.m_szSourceType.equals("ORACLE") && !InputTable.m_szSourceType.equals("IDMSSQL")) continue; // other types never have SQL data

						// Split Tablename into Databasename, Tablecreator and Tablename: Databasename.Tablecreator.Tablename
						String szDatabaseName = "";
						String szTableCreator = "";
						String szTableName = InputTable.m_szSourceName;
						// The source name is split from the right. D.C.T gives database D, creator
						// C and table T; C.T gives creator C, table T and an empty database; T
						// alone gives only the table. Extra dots stay in the database part, so
						// A.B.C.D gives database A.B.
						int nPos = szTableName.lastIndexOf('.');
						if (nPos != -1)
						{
							szTableCreator = szTableName.substring(0, nPos);
							szTableName = szTableName.substring(nPos + 1);
							nPos = szTableCreator.lastIndexOf('.');
							if (nPos != -1)
							{
								szDatabaseName = szTableCreator.substring(0, nPos);
								szTableCreator = szTableCreator.substring(nPos + 1);
							}
							else if (InputTable.m_szSourceType.equals("MYSQL")) // Systemname
							{
								// For a two-part name of either of these two source types a fixed
								// database name is used instead of an empty one; three-part names
								// keep the name they have.
								szDatabaseName = "mysql";
							}
							else if (InputTable.m_szSourceType.equals("MARIADB")) // Systemname
							{
								szDatabaseName = "mariadb";
							}
						}

						// History rows are found by group, source type, validity range and the
						// three name parts.
						ArrayList<RepoInputTableSQLHist> InputTableSQLHists = RepoInputTableSQLHist.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szValidFrom, InputTable.m_szValidUntil, szDatabaseName, szTableCreator, szTableName);
						if (InputTableSQLHists == null || fBackupCanceled[0]) return;
						if (InputTableSQLHists.size() == 0) continue; // no sections for this one

						// Buffer 1
						String backupData = RepoInputTableSQLHist.getBackupDeleteStatements(InputTableSQLHists);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTableSQLHist.getBackupStatements(InputTableSQLHists);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableSQLHists.clear();
					}
				}});

				actions.add("InputTablesSQLPart");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						// SQL partition rows are looked up only for two source types; the name is
						// split the same way, without the fixed database names.
						if (!InputTable.m_szSourceType.equals("DB2/UDB") && !InputTable.m_szSourceType.equals("DB2/LUW")) continue; // other types never have SQL partition data

						// Split Tablename into Databasename, Tablecreator and Tablename: Databasename.Tablecreator.Tablename
						String szDatabaseName = "";
						String szTableCreator = "";
						String szTableName = InputTable.m_szSourceName;
						int nPos = szTableName.lastIndexOf('.');
						if (nPos != -1)
						{
							szTableCreator = szTableName.substring(0, nPos);
							szTableName = szTableName.substring(nPos + 1);
							nPos = szTableCreator.lastIndexOf('.');
							if (nPos != -1)
							{
								szDatabaseName = szTableCreator.substring(0, nPos);
								szTableCreator = szTableCreator.substring(nPos + 1);
							}
						}

						ArrayList<RepoInputTableSQLPart> InputTableSQLParts = RepoInputTableSQLPart.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szValidFrom, InputTable.m_szValidUntil, szDatabaseName, szTableCreator, szTableName, -1);
						if (InputTableSQLParts == null || fBackupCanceled[0]) return;
						if (InputTableSQLParts.size() == 0) continue; // no parts for this one

						// Buffer 1
						String backupData = RepoInputTableSQLPart.getBackupDeleteStatements(InputTableSQLParts);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputTableSQLPart.getBackupStatements(InputTableSQLParts);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputTableSQLParts.clear();
					}
				}});

				actions.add("DB2MVSCompDict");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						// Compression dictionaries belong to a single source type and are looked
						// up by database name and validity range only; creator and table are split
						// off but not passed.
						if (!InputTable.m_szSourceType.equals("DB2/MVS")) continue; // only mainframe Compression dictionaries

						// Split Tablename into Databasename, Tablecreator and Tablename: Databasename.Tablecreator.Tablename
						String szDatabaseName = "";
						String szTableCreator = "";
						String szTableName = InputTable.m_szSourceName;
						int nPos = szTableName.lastIndexOf('.');
						if (nPos != -1)
						{
							szTableCreator = szTableName.substring(0, nPos);
							szTableName = szTableName.substring(nPos + 1);
							nPos = szTableCreator.lastIndexOf('.');
							if (nPos != -1)
							{
								szDatabaseName = szTableCreator.substring(0, nPos);
								szTableCreator = szTableCreator.substring(nPos + 1);
							}
						}

						ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = RepoDB2MVSCompDict.get(szDatabaseName, 0, 0, -1, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (DB2MVSCompDicts == null || fBackupCanceled[0]) return;
						if (DB2MVSCompDicts.size() == 0) continue; // no dictionaries for this one

						// Buffer 1
						String backupData = RepoDB2MVSCompDict.getBackupDeleteStatements(DB2MVSCompDicts);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						DB2MVSCompDicts.clear();
					}
				}});

				actions.add("DB2XMLStrings");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						if (!InputTable.m_szSourceType.equals("DB2/MVS")) continue; // only mainframe XML string

						// Split Tablename into Databasename, Tablecreator and Tablename: Databasename.Tablecreator.Tablename
						String szDatabaseName = "";
						String szTableCreator = "";
						String szTableName = InputTable.m_szSourceName;
						int nPos = szTableName.lastIndexOf('.');
						if (nPos != -1)
						{
							szTableCreator = szTableName.substring(0, nPos);
							szTableName = szTableName.substring(nPos + 1);
							nPos = szTableCreator.lastIndexOf('.');
							if (nPos != -1)
							{
								szDatabaseName = szTableCreator.substring(0, nPos);
								szTableCreator = szTableCreator.substring(nPos + 1);
							}
						}

						// XML strings also use only the database part of the name plus the
						// validity range.
						ArrayList<RepoDB2XMLString> DB2XMLStrings = RepoDB2XMLString.get(szDatabaseName, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (DB2XMLStrings == null || fBackupCanceled[0]) return;
						if (DB2XMLStrings.size() == 0) continue; // no xml strings for this one

						// Buffer 1
						String backupData = RepoDB2XMLString.getBackupDeleteStatements(DB2XMLStrings);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoDB2XMLString.getBackupStatements(DB2XMLStrings);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						DB2XMLStrings.clear();
					}
				}});

				actions.add("InputFieldTables");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputFieldTables == null || fBackupCanceled[0]) return;
						if (InputFieldTables.size() == 0) continue; // no InputFieldTable for this one

						// Buffer 1
						String backupData = RepoInputFieldTable.getBackupDeleteStatements(InputFieldTables, true);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoInputFieldTable.getBackupStatements(InputFieldTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						InputFieldTables.clear();
					}
				}});

				actions.add("OutputTables");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					// Output tables are written like the input tables: one delete block and one
					// insert block for the whole list.
					if (OutputTables != null && OutputTables.size() != 0)
					{
						// Buffer 1
						if (fBackupCanceled[0]) return;
						String backupData = RepoOutputTable.getBackupDeleteStatements(OutputTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoOutputTable.getBackupStatements(OutputTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;
					}
				}});

				actions.add("OutputFields");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoOutputTable OutputTable : OutputTables)
					{
						// Output fields of each table are keyed by group, target name and table
						// name. The delete block comes first, then inserts in chunks of 100.
						ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
						if (OutputFields == null || fBackupCanceled[0]) return;
						if (OutputFields.size() == 0) continue; // no fields for this one
						String backupData = RepoOutputField.getBackupDeleteStatements(OutputFields, true);
						// Buffer 1
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer(s) 1a
						int m = OutputFields.size();
						for (int n = 0; n < m; n += 100)
						{
							if (fBackupCanceled[0]) return;
							backupData = RepoOutputField.getBackupStatements(OutputFields, n, 100);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;
						}

						OutputFields.clear();
					}
				}});

				actions.add("OutputFieldTables");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoOutputTable OutputTable : OutputTables)
					{
						ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
						if (OutputFieldTables == null || fBackupCanceled[0]) return;
						if (OutputFieldTables.size() == 0) continue; // no OutputFieldTable for this one

						// Buffer 1
						String backupData = RepoOutputFieldTable.getBackupDeleteStatements(OutputFieldTables, true);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						OutputFieldTables.clear();
					}
				}});

				actions.add("OutputIDMSPaths");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoOutputTable OutputTable : OutputTables)
					{
						ArrayList<RepoOutputIDMSPath> OutputIDMSPaths = RepoOutputIDMSPath.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, 0, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
						if (OutputIDMSPaths == null || fBackupCanceled[0]) return;
						if (OutputIDMSPaths.size() == 0) continue; // no paths for this one

						// Buffer 1
						String backupData = RepoOutputIDMSPath.getBackupDeleteStatements(OutputIDMSPaths, true);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoOutputIDMSPath.getBackupStatements(OutputIDMSPaths);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						OutputIDMSPaths.clear();
					}
				}});

				actions.add("OutputTargets");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					// Remembers the group, target and valid-from combinations already written, so
					// a target shared by several output tables appears once. The key is the three
					// values joined without a separator, and the lookup runs before the check, so
					// a repeated target still costs one query.
					Properties Targets = new Properties();
					for (RepoOutputTable OutputTable : OutputTables)
					{
						ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom, null);
						if (OutputTargets == null || fBackupCanceled[0]) return;
						if (OutputTargets.size() == 0) continue; // no targets for this one
						if (Targets.containsKey(OutputTable.m_szGroupId + OutputTable.m_szOutputTargetName + OutputTable.m_szValidFrom)) continue; // target already transmitted earlier
						Targets.setProperty(OutputTable.m_szGroupId + OutputTable.m_szOutputTargetName + OutputTable.m_szValidFrom, "1"); // otherwise target now transmitted

						// Buffer 1
						if (fBackupCanceled[0]) return;
						String backupData = RepoOutputTarget.getBackupStatements(OutputTargets);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						OutputTargets.clear();
					}
				}});

				// The replication rows are gathered here on the UI thread, before the worker
				// starts, so the dialog does not repaint during these queries. Each input table is
				// paired with each output table: 3 input and 4 output tables give 12 linkage and
				// 12 rule queries, plus 4 default-linkage queries below. The two replication tasks
				// then capture the collected lists.
				ArrayList<RepoReplicationLinkage> AllReplicationLinkages = new ArrayList<RepoReplicationLinkage>();
				ArrayList<RepoReplicationRule> AllReplicationRules = new ArrayList<RepoReplicationRule>();
				for (RepoInputTable InputTable : InputTables)
				{
					for (RepoOutputTable OutputTable : OutputTables)
					{
						ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
						AllReplicationLinkages.addAll(ReplicationLinkages);
						ArrayList<RepoReplicationRule> ReplicationRules = RepoReplicationRule.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, InputTable.m_szValidFrom, OutputTable.m_szValidFrom);
						AllReplicationRules.addAll(ReplicationRules);
					}
				}

				for (RepoOutputTable OutputTable : OutputTables)
				{
					// Linkages whose source is the DEFAULT entry are added for each output table;
					// the input validity argument is null here.
					ArrayList<RepoReplicationLinkage> ReplicationLinkagesDefault = RepoReplicationLinkage.get(OutputTable.m_szGroupId, "DEFAULT", "DEFAULT", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", null, OutputTable.m_szValidFrom);
					AllReplicationLinkages.addAll(ReplicationLinkagesDefault);
				}

				actions.add("ReplicationLinkage");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					// All collected linkages get one delete block, then inserts in chunks of 50.
					if (AllReplicationLinkages != null && AllReplicationLinkages.size() != 0)
					{
						String backupData = RepoReplicationLinkage.getBackupDeleteStatements(AllReplicationLinkages);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						int m = AllReplicationLinkages.size();
						for (int n = 0; n < m; n += 50)
						{
							if (fBackupCanceled[0]) return;
							backupData = RepoReplicationLinkage.getBackupStatements(AllReplicationLinkages, n, 50);
							if (fBackupCanceled[0]) return;
							if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;
						}
						AllReplicationLinkages.clear();
					}
				}});

				actions.add("ReplicationRules");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					if (AllReplicationRules != null && AllReplicationRules.size() != 0)
					{
						// Buffer 1
						if (fBackupCanceled[0]) return;
						String backupData = RepoReplicationRule.getBackupDeleteStatements(AllReplicationRules);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer 2
						if (fBackupCanceled[0]) return;
						backupData = RepoReplicationRule.getBackupStatements(AllReplicationRules);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						AllReplicationRules.clear();
					}
				}});

				actions.add("KeyIDManagement");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					// Key id management rows are group-scoped, so they are written once per
					// distinct group of the input tables. The Properties object serves as the set
					// of groups already handled.
					Properties Groups = new Properties();
					for (RepoInputTable InputTable : InputTables)
					{
						if (Groups.containsKey(InputTable.m_szGroupId)) continue; // group already transmitted earlier
						Groups.setProperty(InputTable.m_szGroupId, "1"); // otherwise group now transmitted
						ArrayList<RepoKeyIDManagement> KeyIDManagements = RepoKeyIDManagement.get(InputTable.m_szGroupId, "", "", "");
						if (KeyIDManagements == null || fBackupCanceled[0]) return;
						if (KeyIDManagements.size() == 0) continue; // no KIDs for this one

						// Buffer 1
						String backupData = RepoKeyIDManagement.getBackupStatements(KeyIDManagements);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						KeyIDManagements.clear();
					}
				}});

				// Start the backup
				final boolean fWorkDone[] = new boolean[1];
				// Runs the tasks in order on a background thread. Labels are posted with
				// asyncExec, so the worker does not wait for the UI thread, and a label that
				// arrives after a cancel is dropped so the cancel text stays.
				Runnable bgTask = new Runnable() { public void run() { // running in background to keep GUI alive
					// The flag is re-tested before each task, so a cancel or a failed append stops
					// before the next table.
					for (int i = 0; i < tasks.size() && !fBackupCanceled[0]; i++)
					{
						final String action = actions.get(i);
						// dialog.getDisplay() throws on a disposed widget, so the check comes
						// first.
						if (!dialog.isDisposed())
						{
							dialog.getDisplay().asyncExec(new Runnable() { public void run() {
								if (!labelState.isDisposed() && !fBackupCanceled[0]) labelState.setText(action); // show current step
							}});
						}
						// A task that throws ends the backup like a cancel, so the waiting loop is released.
						try { tasks.get(i).run(); }
						catch (RuntimeException e) { fBackupCanceled[0] = true; Dashboard.WriteTrace("Backup task failed: " + e); }
					}
					// Signal completion within the GUI thread, this also wakes up the waiting loop
					if (!dialog.isDisposed())
					{
						// Completion is flagged on the UI thread through asyncExec. The posted
						// runnable also wakes the sleeping display, so the wait loop rechecks
						// fWorkDone right away. Once the dialog is gone there is no display to
						// post to, and the flag is set directly.
						dialog.getDisplay().asyncExec(new Runnable() { public void run() {
							fWorkDone[0] = true;
						}});
					}
					else
					{
						fWorkDone[0] = true;
					}
				}};
				// The returned thread is not kept; the wait loop relies on fWorkDone and the
				// cancel flag instead.
				SWTHelper.runBackgroundTask(dialog.getDisplay(), bgTask);

				// Wait for completion (finished productive work or cancel)
				while (!fBackupCanceled[0] && !fWorkDone[0])
				{
					// Pumping events keeps the Cancel button live and runs the posted label
					// updates and the completion flag.
					if (!dialog.getDisplay().readAndDispatch()) dialog.getDisplay().sleep(); // wait for updating in GUI
				}

				// Write the finished - line
				if (!fBackupCanceled[0])
				{
					backupData = "*tcV:EOF\n";
					// bResult becomes true only here, after the EOF record is appended.
					if (writeBackupDataTofile(file, backupData)) bResult = true;
				}
			}
		}

		// Wrap up the dialog
		rightSide.removeDialog(dialog, dialogSave);

		// Success is traced only with tracing on; a failure is traced either way.
		if (bResult && Dashboard.fTracing)
		{
			Dashboard.WriteTrace("Partial Backup ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + !fBackupCanceled[0]);
		}
		else if (!bResult)
		{
			Dashboard.WriteTrace("Backup cancelled");
		}

		// Hand the finished file over to the browser client
		if (currEnv.fRAP)
		{
			if (bResult)
			    SWTHelper.downloadFile(backupFileNameSave, backupFileName);
		}
		else
		{
			// As in doFullBackup, the path seeds the folder of the next file requester.
			currEnv.lastRepoBackupFile = backupFileName;
		}

		return bResult;
	}

  /**
   * Initiates a complete backup of the repository database data
   * @return true if successful, otherwise false
   */
  public static boolean doFullBackupMonitorDb(String backupFileName, boolean bFileChecked)
  {
    // Backs up the two monitor tables, mon_data and mon_sysinfo, as a full (*TYP:INIT) backup with
    // no group record. Here the tasks run on the UI thread: a runner posted with asyncExec
    // executes one task, then reschedules itself with timerExec after 100 ms. Events are therefore
    // processed between the tasks but not while one runs.
    Environment currEnv = Dashboard.getEnvironment();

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
        // The existence check runs only outside RAP mode and only when bFileChecked is false; any
        // answer but YES returns false.
        MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
        messageBox.setMessage(currEnv.Lang.GetText("The file %s already exists. Overwrite file?", new Object[] {backupFileName}));
        messageBox.setText(Dashboard.ProductName);
        if (messageBox.open()!= SWT.YES)
          return false;
      }
    }

    // Final copy of the possibly replaced name for the Cancel listener, which deletes this file.
    final String backupFileNameForListener = backupFileName;

    // Create progress dialog
    RightSide rightSide;
    if(currEnv.mainRightSide != null)
      rightSide = currEnv.mainRightSide;
    else
      rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), SWT.NONE, 1);

    final Composite dialogSave = currEnv.ActiveDialog;
    final Composite dialog = rightSide.prepareSubDialog(1);

    final CLabel labelState  = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Preparing backup of Repository", new Object[0]), SWT.CENTER, 1, 500);
    final ProgressBar progressBar   = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, 500);

    // Create listener for the cancel button
    final boolean fBackupCanceled[] = new boolean[1];
    final Listener cancelListener = new Listener()
    {
      @Override
      public void handleEvent(Event event)
      {
        switch (event.type) {
            case SWT.MouseDown:
              // A disposed widget ends the case early with break.
              if (event.widget.isDisposed())
                break;
              labelState.setText(currEnv.Lang.GetText("Backup is being canceled...", new Object[0]));
              progressBar.setState(SWT.PAUSED);

              // Disable button to prevent repeated pushing
              rightSide.enableControl((Control)event.widget, false);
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
    // Everything below is skipped if Cancel was registered while the dialog opened.
    if(!fBackupCanceled[0])
    {
      // Open a file for writing (overwrite existing one)
      String backupData = "*tcV:RCF001\n";
      backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
      backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
      backupData += "*TYP:INIT\n";
      // There is no *GRP: record; these backups are not group-scoped.
      backupData += "*REM:Full backup date " + TimeStamp.getNow() + "\n";

      OpenOption[] newOptions = { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING};
      Path file = Paths.get(backupFileName);
      if(writeBackupDataTofile(file, backupData, newOptions))
      {
        // Get data from repo
        final ArrayList<String> actions = new ArrayList<String>();
        final ArrayList<Runnable> tasks = new ArrayList<Runnable>();

        // Only two tasks. The action names are kept in step with the tasks but are not displayed.
        actions.add("mon_data"); tasks.add(new Runnable() { @Override public void run()
        {
          if(fBackupCanceled[0]) return;
          // mon_data rows are fetched in one call and written as one block, with no chunking.
          ArrayList<RepoMonData> MonDatas = RepoMonData.get("", 0, "");
          if(MonDatas == null || MonDatas.size() == 0) return;

          if(fBackupCanceled[0]) return;
          String backupData = RepoMonData.getBackupStatements(MonDatas);

          // After generating backup data cancellation may have been triggered, do nothing in that case
          if(fBackupCanceled[0]) return;
          // Write to file
          if(!writeBackupDataTofile(file, backupData))
            fBackupCanceled[0] = true;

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

        // Run the backup creation step by step on the display but leave remaining of current UI meanwhile responsive
        final boolean fWorkDone[] = new boolean[1];

        // Thread friendly background task, executes one task per call and reschedules itself
        final Runnable bgTask = new Runnable()
        {
          @SuppressWarnings("synthetic-access")
          @Override
          public void run()
          {
            // Runs on the UI thread, once per task. It stops when the cancel flag is set or the
            // task list is empty, and records completion in fWorkDone, which ends the wait loop
            // below.
            if(fBackupCanceled[0] || tasks.size() == 0)
            {
              fWorkDone[0] = true;
              return;
            }

            // The label text from before the task is read here and set again afterwards; in this
            // method the label never shows the action names.
            String currLabel = labelState.getText();
            // Execute next task
            Runnable nextTask = tasks.get(0);
            nextTask.run();
            // The finished task is removed from the head of both lists, so their length is the
            // number of tasks left. With two tasks, the third run finds an empty list and
            // finishes.
            tasks.remove(0);
            actions.remove(0);

            // A cancel or a failed append during the task ends the chain here instead of
            // scheduling the next run.
            if(fBackupCanceled[0])
            {
              fWorkDone[0] = true;
              return;
            }

            labelState.setText(currLabel);
            // The timerExec call that follows queues the same runner again after 100 ms, which
            // leaves the display time to handle events, Cancel included, between tasks.
            dialog.layout();

            // Add this bg task again
            currEnv.mainDisplay.timerExec(100, this);
          }
        };

        // Schedule the first task to be executed later in the main display
        dialog.getDisplay().asyncExec(bgTask);

        // Process UI events until the work is done or cancelled (selection of button "CANCEL")
        while (!fBackupCanceled[0] && !fWorkDone[0])
        {
          // The runner itself executes inside this loop, which ends once it sets fWorkDone or
          // Cancel sets its flag.
          if (!dialog.getDisplay().readAndDispatch())
            dialog.getDisplay().sleep();
        }

        // Write final statement and set result if this wasn't cancelled
        if(!fBackupCanceled[0])
        {
          backupData = "*tcV:EOF\n";
          // EOF is written only without a cancel, and bResult is true only if this last append
          // succeeds.
          if(writeBackupDataTofile(file, backupData))
            bResult = true;
        }
      }
    }

    // Clear the progress dlg and restore the previous dialog
    rightSide.removeDialog(dialog, dialogSave);

    // With tracing on, the duration line is written whatever the outcome.
    if(Dashboard.fTracing)
      Dashboard.WriteTrace("Backup ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + !fBackupCanceled[0]);
    else
      Dashboard.WriteTrace("Backup cancelled");

    if(currEnv.fRAP)
    {
      // Request file download
      if(bResult)
      {
        SWTHelper.downloadFile(backupFileNameSave, backupFileName);
      }
    }
    else
    {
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
    // A null name from the save requester ends without writing and returns false.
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
    // Writes a complete backup in one step from statements built elsewhere: header, optional
    // comment, statements, then the EOF record. backupStatements should consist of whole lines
    // ending in a line break. *tcV:EOF is appended right after it, and restore recognises EOF only
    // at the start of a line. comment must not be null.
    Environment currEnv = Dashboard.getEnvironment();

    // Get the full repo version if not yet present
    if(!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
      currEnv.Agent.getRepositoryVersion();

    // Build the backup statements to be written to file
    String backupData = "*tcV:RCF001\n";
    backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
    backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
    // INIT for a full backup and UPDATE otherwise; this decides whether restore asks about
    // clearing the repository first.
    backupData += "*TYP:" + (bIsFullBackup?"INIT\n":"UPDATE\n");
    // An empty comment is left out; the backup date record is always written.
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
      // In RAP mode the whole text goes to SWTHelper.saveDataToFile and lastRepoBackupFile stays
      // unchanged. Outside RAP the file is created or truncated and written in one call.
      SWTHelper.saveDataToFile(backupFileName, backupData);
    }
    else
    {
      // Open a file for writing
      OpenOption[] newOptions = { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING};
      Path file = Paths.get(backupFileName);
      if(!writeBackupDataTofile(file, backupData, newOptions))
        return false;

      // The path is remembered only after a successful write.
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
    // Passes an empty name, so a default name is built for saving, and bIsGroupBackup = false, so
    // no group id is added to it.
    return getBackupFileName("", bforSave, bIsFullBackup, false);
  }

  /**
   * Same as the four-argument form with bIsGroupBackup = false.
   */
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
    // In save mode this builds the suggested name and, outside RAP, shows a save requester in the
    // folder of the last backup. In open mode it shows an open requester and ignores backupFile.
    // Callers check the result for null and then stop.
    if(bforSave)
    {
      // With no previous backup, the class-loader root is used as the starting location, so
      // lastRepoBackupFile holds that URL text until a backup path replaces it.
      if(Dashboard.getEnvironment().lastRepoBackupFile.isEmpty())
        Dashboard.getEnvironment().lastRepoBackupFile = Thread.currentThread().getContextClassLoader().getResource("").toString();

      String backupPath = Dashboard.getEnvironment().lastRepoBackupFile;
      // The separator is chosen from the text: any backslash or colon selects a backslash,
      // otherwise a slash. /home/u/b.tcVRCF gives the folder /home/u, and C:\bk\x.tcVRCF gives
      // C:\bk. A path without the chosen separator is used unchanged.
      String separator = (backupPath.indexOf('\\')<0 && backupPath.indexOf(':')<0)?"/":"\\";
      int pos = backupPath.lastIndexOf(separator);
      if(pos > -1)
        backupPath = backupPath.substring(0, pos);

      if(backupFile.isEmpty())
      {
        // Default name: ProductShort-Repository-Backup, then -PartBackup for a partial backup or
        // -<GroupId> for a group backup, then -<AgentName>-<yyyy-MM-dd>.tcVRCF. A group backup of
        // group G on agent A is thus named ProductShort-Repository-Backup-G-A- followed by the
        // current date and .tcVRCF.
        backupFile = Dashboard.ProductShort + "-Repository-Backup";
        if (!bIsFullBackup)
          backupFile += "-PartBackup";
        else if (bIsGroupBackup && Dashboard.getEnvironment() != null)
          backupFile += "-"+Dashboard.getEnvironment().GroupId;
        backupFile += "-" + Dashboard.getEnvironment().Agent.AgentName;
        backupFile += "-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".tcVRCF";
      }
      else
        backupFile = SWTHelper.getFileName(backupFile);

      // In RAP, no file requester is shown here
      Environment currEnv = Dashboard.getEnvironment();
      // In RAP mode the name is returned without a requester. Outside RAP the save requester
      // offers the name, the *.tcVRCF and *.* filters and the remembered folder, and its answer
      // replaces backupFile.
      if(!currEnv.fRAP)
        backupFile = SWTHelper.getFileName(SWT.SAVE, currEnv.Lang.GetText("Select file", new Object[0]), backupFile, new String[] {"*.tcVRCF", "*.*"}, backupPath, true);
    }
    else
    {
      // Open mode uses the same folder rule as save mode but does not seed lastRepoBackupFile, so
      // an empty value leaves backupPath empty.
      String backupPath = Dashboard.getEnvironment().lastRepoBackupFile;
      String separator = (backupPath.indexOf('\\')<0 && backupPath.indexOf(':')<0)?"/":"\\";
      int pos = backupPath.lastIndexOf(separator);
      if(pos > -1)
        backupPath = backupPath.substring(0, pos);

      // Run the file requester for opening
      backupFile = SWTHelper.getFileName(SWT.OPEN, Dashboard.getEnvironment().Lang.GetText("Select file", new Object[0]), null, new String[] {"*.tcVRCF", "*.*"}, backupPath, false);
    }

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
    // Appends without CREATE, so the header write with CREATE and TRUNCATE_EXISTING must have made
    // the file first. Appending to a file that does not exist fails with an IOException and shows
    // the error box.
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
    // Empty data returns true without opening the file, so a block with no statements neither
    // fails nor touches the file.
    if(backupData.isEmpty())
      return true;

    // Cp1252 is used here for writing and by restore for reading, so both sides agree on the
    // bytes.
    try
    {
      // Open a file for writing
      Files.write(file, backupData.getBytes("Cp1252"), options);
      return true;
    } catch (IOException e)
    {
      // Any IOException, an unknown encoding included, is traced, shown with the file name and
      // message, and reported as false. The backup tasks set their cancel flag on false.
      Dashboard.traceStack(e);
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
    // Opens the file requester; a null answer returns false before any dialog is built.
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
   // File-based restore: backupData null means the lines come from backupFileName.
   return doRestore(backupFileName, null, bTransactionHandling, false);
 }

 /**
  * Convenience method for doRestore(backupFileName, backupData, bTransactionHandling, bWait) with bWait = false
  * @param backupFileName
  * @return
  */
 public static boolean doRestore(String backupFileName, String backupData, boolean bTransactionHandling)
 {
   // bWait = false returns as soon as the restore has run and leaves the result dialog open with
   // its Close button.
   return doRestore(backupFileName, backupData, bTransactionHandling, false);
 }

	//****************************************************************************
	//*
	//*  Restore
	//*
	//****************************************************************************


	// Restores repository contents from a backup file or from backup text
	@SuppressWarnings("null")
	public static boolean doRestore(String backupFileName, String backupData, boolean bTransactionHandling, boolean bWait) {

		// Reads from backupFileName when it is non-empty, else from backupData, so one of the two
		// must be given. The steps: scan the data for license, volume counts, categories and EOF;
		// optionally let the user pick a group and categories; lock the repository; replay the
		// lines; then commit or roll back, close the channel and unlock. Passing $QUIET$ as
		// backupData reads the file but lists only failing statements. Returns false on early
		// aborts and on any cancel, failed checks included; failed statements alone do not make it
		// false.
		Listener multiListener;
		// Shared by the Cancel listener, the reading loop and the statement worker. Version,
		// file-format and license checks also set it to end the run.
		boolean[] fRestoreCancelled = new boolean[1];
		TreeItem treeItem, treeItem1;
		BufferedReader bufferedReader = null;
		boolean bGotEOF       = false;
		String  szBackupLine  = "";
		ReturnStruct RS;
		Shell activeShell = null;
		// Written by UI runnables and read afterwards to mark the COMMIT or ROLLBACK item.
		final TreeItem [] lastAddedItem = new  TreeItem[1];

		Environment currEnv = Dashboard.getEnvironment();
		// $QUIET$ is a marker, not data. It turns quiet mode on and is then replaced by null so
		// that the file branch supplies the lines.
		boolean bQuiet = backupData != null && backupData.equals("$QUIET$");
		
		if(backupData != null && backupData.equals("$QUIET$"))
			backupData = null;

		RightSide rightSideActive;
		
		if(currEnv.mainRightSide != null) {
			rightSideActive = currEnv.mainRightSide;
		} else {
			activeShell     = new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL);
			rightSideActive = new RightSide(activeShell, SWT.NONE, 1);
		}

		Composite ActiveDialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSideActive.prepareSubDialog(1);
		
		final Image treeImageError = RightSide.getImage ("error_16x16.png", currEnv.treeIconSize);
		final Image treeImageOk    = RightSide.getImage ("successfull_16x16.png", currEnv.treeIconSize);
		final Image treeImageWarning    = RightSide.getImage ("warning_16x16.png", currEnv.treeIconSize);
		
		if(backupFileName != null && !backupFileName.isEmpty()) 
			rightSideActive.MakeHeader(dialog, currEnv.Lang.GetText("Restoring contents of file") + " " + backupFileName, 1);
		else
			rightSideActive.MakeHeader(dialog, currEnv.Lang.GetText("Repository maintenance"), 1);

		final Tree treeResult = rightSideActive.MakeTree(dialog, SWT.NONE, "LINES", 0, 700, currEnv.WindowHeight-300);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 1;
		// The tree is at least 400 pixels high, or half the window height if that is larger.
		data.heightHint = Math.max(400, currEnv.WindowHeight/2);
		treeResult.setLayoutData(data);
		// The number of result rows that fit in half the window: a height of 1000 with 20-pixel
		// rows gives 25. The worker prunes successful rows once the tree grows past this count.
		final int nVisibleLines = currEnv.WindowHeight/2/treeResult.getItemHeight();

		final Text descript = rightSideActive.MakeLargeEdit(dialog, SWT.V_SCROLL, "", "DESC");
		GridData gd1 = new GridData (SWT.FILL, SWT.FILL, true, true);
		gd1.heightHint = 100;
		gd1.widthHint  = 700;
		descript.setLayoutData(gd1);
		descript.setEditable(false);
		descript.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NONE));

		// This first listener only marks the restore as cancelled and disables the button. After
		// the run it is replaced by one that closes the dialog, and the same button is relabelled
		// Close.
		multiListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Control control;

				switch (event.type) {
				case SWT.MouseDown:
					if ( !event.widget.isDisposed() ) {
						control = (Control) event.widget;

						rightSideActive.enableControl(control, false);
						fRestoreCancelled[0] = true;
						dialog.layout();
					}
					break;
				} // end switch
			} // end handleEvent
		}; // end interface Listener

		// The button is kept so the end of the method can relabel it and swap its listener.
		final CLabel pushCancel = rightSideActive.MakePush(dialog, currEnv.Lang.GetText("Cancel"), multiListener, "CANCEL");
		rightSideActive.showDialog(dialog, false);
		
	    if(Dashboard.fTracing) Dashboard.WriteTrace("Starting restore");
	    String szStartTime = TimeStamp.getNow();

	    boolean bInitRepo = false;
		boolean bFirstCommand = true;
		boolean bIsLicenseInsert = false;
		
		Thread threadProcessStatement = null;
		
	    // Queue between the reading loop on the UI thread, which appends statements, and the
	    // worker thread, which takes them from the front. Access is synchronised on the string
	    // literal Statement Queue; Java interns literals, so every block naming it shares one
	    // lock. The text EOF is the stop signal.
	    ArrayList<String> ProcessStatements = new ArrayList<String>(); 
	    // nStartOfRemoving is the index of the oldest tree row that may still be pruned; rows with
	    // errors are stepped over so they stay visible. nRemovedLines counts the pruned rows.
	    int [] nStartOfRemoving = new int[1];
	    int [] nRemovedLines = new int[1];

	    ArrayList<String> szGroupList = new ArrayList<String>();
	    ArrayList<String> szGroupsAdded = new ArrayList<String>();
	    ArrayList<String> szSystemChecks = new ArrayList<String>();
	    
	    String[] szBackupLines = new String[0];
	    int nCurrentLine = 0;

		// First tree row; it gets the success icon once the repository is locked.
		treeItem = new TreeItem(treeResult, SWT.NULL);
		treeItem.setText(currEnv.Lang.GetText("Analyzing backup data..."));
		dialog.getDisplay().readAndDispatch();

		// Counts *STM: lines. The filter lowers it for each skipped statement, and the
		// clear-before-load step raises it for each delete it adds.
		int [] nNumberOfStatements = new int[1];
		// Group ids found in GROUPS statements. After the selection dialog it holds one entry: the
		// chosen group or the translated All.
		ArrayList<String> containedGroups = new ArrayList<String>();

		boolean fIsFullBackup = false;
		String  backupGroup = "";
		boolean fIsInitScript = false;
		
		// Category flags. The scan sets one for each kind of table that appears, the selection
		// dialog uses them as defaults, and in full backups the reading loop drops statements
		// whose category ends up false.
		boolean fWantsAgents = false;
		boolean fWantsDataSources = false;
		boolean fWantsOutputTargets = false;
		boolean fWantsMetaData = false;
		boolean fWantsProcesses = false;
		boolean fWantsConnectors = false;
		boolean fWantsJobs = false;
		boolean fWantsHistorieEntries = false;
		boolean fWantsExitCodings = false;
		boolean fWantsSystemChecks = false;
		boolean fWantsSystemCheckLogs = false;
		boolean fWantsRequestManagement = false;

		int [] nNumberExecuted = new int[1];
		
		boolean  bHaveVolumeLicense;
		int []   nVolumeCountersOld;
		int []   nVolumeCountersAdd;
		boolean  bHaveInputTableVolumeInfosPerHostSourceType;

		int []   nInputTableVolumeCountersPerHostSourceTypeOld;
		int []   nInputTableVolumeCountersPerHostSourceTypeAdd;
		
		// Volume limits as the check below reads them: slot 0 input tables, 1 input fields, 2
		// output tables, 3 output fields. A positive value is a limit and 0 means none, so the
		// license check is prepared only if one of the four is positive.
		bHaveVolumeLicense = 
				currEnv.Agent.VolumeInfos[0] > 0 ||
				currEnv.Agent.VolumeInfos[1] > 0 ||
				currEnv.Agent.VolumeInfos[2] > 0 ||
				currEnv.Agent.VolumeInfos[3] > 0;

		// Old counts come from the repository at the first statement; Add counts come from the
		// file during the scan.
		nVolumeCountersOld = new int[currEnv.Agent.VolumeInfos.length];
		nVolumeCountersAdd = new int[currEnv.Agent.VolumeInfos.length];

		// Seven further input-table limits, one per host source type, in the slot order used by
		// the switch statements below.
		bHaveInputTableVolumeInfosPerHostSourceType = 
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5] > 0 ||
				currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6] > 0;

		nInputTableVolumeCountersPerHostSourceTypeOld = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];
		nInputTableVolumeCountersPerHostSourceTypeAdd = new int[currEnv.Agent.InputTableVolumeInfosPerHostSourceType.length];
		

		// A file is read several times: one extra pass when a volume license exists or, failing
		// that, when neither the full license nor the connector feature is present; then the main
		// scan; then a fresh reader that the restore loop consumes.
		if(backupFileName != null && !backupFileName.isEmpty()) {
			try {
				// Validity is tested against the current UTC time by string comparison, which
				// follows time order only when ValidFrom, ValidUntil and szNow share one
				// fixed-width format.
				String szNow = TimeStamp.getNowUTC();
				ArrayList<String> countedOutputSubTables = new ArrayList<String>();

				// This first pass collects output tables without a key constraint as
				// group.target.table names. Only output fields of these tables are counted, both
				// here and for the repository.
				if(bHaveVolumeLicense) {
					FileInputStream fis = new FileInputStream(backupFileName);
					bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
					
					while((szBackupLine = bufferedReader.readLine()) != null) {
						// A blank line ends this pass just as the end of the file does. The other
						// file passes and the restore loop stop there too, so nothing after the
						// first blank line is read.
						if(szBackupLine == null || szBackupLine.isEmpty())
							break;
						
						// getNamedParameter counts its offsets from the start of the line, so the
						// line is passed with its *STM: tag.
						if(szBackupLine.startsWith("*STM:") && szBackupLine.toUpperCase().contains("INSERT INTO <") && szBackupLine.toUpperCase().contains(">OUTPUTTABLES ")) {
							String szKeyConstraint = getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");

							if(szKeyConstraint == null || szKeyConstraint.isEmpty()) {
								String szName = getNamedParameter(szBackupLine, "GROUPID").trim();
								szName += "." + getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
								szName += "." + getNamedParameter(szBackupLine, "OUTPUTTABLE").trim();
								
								if(!countedOutputSubTables.contains(szName))
									countedOutputSubTables.add(szName);
							}
						}
					}
					
				} 

				else if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC) &&
						!AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
					// Without a license only license inserts may be restored
					bIsLicenseInsert = true;
					// Without a full license or the connector feature, only LICENSES inserts may
					// be restored. The flag starts true and turns false at the first INSERT into
					// another table, so a file with no inserts at all keeps it true.
					FileInputStream fis = new FileInputStream(backupFileName);
					bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
					
					while((szBackupLine = bufferedReader.readLine()) != null) {
						if(szBackupLine == null || szBackupLine.isEmpty()) {
							break;
						}

						if(!szBackupLine.startsWith("*STM:")) 
							continue;
						
						if(!szBackupLine.toUpperCase().contains("INSERT INTO <")) 
							continue;

						if(szBackupLine.toUpperCase().contains(">LICENSES ")) 
							continue;
						
						bIsLicenseInsert = false;
						break;
					}

					// A file with other inserts ends here: warning, dialog removed, reader closed,
					// false.
					if(!bIsLicenseInsert) {
						MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
						messageBox.setMessage(currEnv.Lang.GetText("No license in repository."));
						messageBox.setText(Dashboard.ProductName);
						messageBox.open();

						rightSideActive.removeDialog(dialog, ActiveDialogSave);
						if(bufferedReader != null) try { bufferedReader.close(); } catch (IOException e1) { }
						return false;
					} 
					
				}

				// Main scan: reads the type and group records, counts statements, notes which
				// tables appear and, with a volume license, counts the objects the file would add.
				FileInputStream fis = new FileInputStream(backupFileName);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));
				
				while((szBackupLine = bufferedReader.readLine()) != null) {
					if(szBackupLine == null || szBackupLine.isEmpty()) {
						break;
					}

					// Only the INIT type sets full-backup mode; UPDATE and other types leave it
					// false.
					if(szBackupLine.startsWith("*TYP:INIT")) {
						fIsFullBackup = true;
						continue;
					}

					if(szBackupLine.startsWith("*GRP:") && szBackupLine.length() > 4) {
						// *GRP: with nothing after the tag still passes the length test and sets
						// an empty group.
						backupGroup = szBackupLine.substring(5);
						continue;
					}
					
					if(szBackupLine.startsWith("*STM:")) {
						nNumberOfStatements[0]++;
					
						String szBackupLineUC = szBackupLine.toUpperCase();
						
						// Group ids are collected from each statement that names the GROUPS table,
						// trimmed and without duplicates.
						if(szBackupLineUC.contains(">GROUPS ")) {
							String szName = getNamedParameter(szBackupLine, "GROUPID").trim();
							
							if(!containedGroups.contains(szName))
								containedGroups.add(szName);
						}
						
						// The table name is matched with a trailing space, so >INPUTTABLES does
						// not also match longer names such as >INPUTTABLESADALF. Only the first
						// matching category is set per line.
						if(szBackupLineUC.contains(">AGENTS ")) {
							fWantsAgents = true;
						}
						
						else if(szBackupLineUC.contains(">DATASOURCES ")) {
							fWantsDataSources = true;
						}

						else if(szBackupLineUC.contains(">OUTPUTTARGETS ")) {
							fWantsOutputTargets = true;
						}
						
						else if(szBackupLineUC.contains(">INPUTTABLES ")) {
							fWantsMetaData = true;
						}

						else if(szBackupLineUC.contains(">OUTPUTTABLES ")) {
							fWantsMetaData = true;
						}
						
						else if(szBackupLineUC.contains(">PROCESSDEFS ")) {
							fWantsProcesses = true;
						}
						
						else if(szBackupLineUC.contains(">CONNECTORS ")) {
							fWantsConnectors = true;
						}

						else if(szBackupLineUC.contains(">JOBS ")) {
							fWantsJobs = true;
						}
						
						else if(szBackupLineUC.contains(">PROCESSLIST ")) {
							fWantsHistorieEntries = true;
						}
						
						else if(szBackupLineUC.contains(">EXITCODING ")) {
							fWantsExitCodings = true;
						}

						else if(szBackupLineUC.contains(">SYSTEMCHECKS ")) {
							fWantsSystemChecks = true;
						}

						else if(szBackupLineUC.contains(">SYSTEMCHECKLOG ")) {
							fWantsSystemCheckLogs = true;
						}
						
						else if(szBackupLineUC.contains(">REQUESTMANAGEMENT ")) {
							fWantsRequestManagement = true;
						}
						
						// Count the incoming objects that are subject to the volume license
						if(bHaveVolumeLicense) {
							// Only inserts are counted; the empty branch lets every other
							// statement drop out of the chain.
							if(!szBackupLineUC.contains("INSERT INTO <")) { }
	
							// INPUTTABLES
							else if(szBackupLineUC.contains(">INPUTTABLES ")) {
								// Alias input tables are not counted; continue moves straight on
								// to the next line.
								String szAlias = getNamedParameter(szBackupLine, "ALIASSOURCETYPE");
								if(szAlias != null && !szAlias.isEmpty()) continue;

								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 

								// A row counts only if it is valid now: ValidFrom at or before now
								// and ValidUntil at or after now.
								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) {
									nVolumeCountersAdd[0]++;
									
									// With per-type limits the source type also picks a slot;
									// types outside the seven listed count only in the total.
									if(bHaveInputTableVolumeInfosPerHostSourceType) {
										String sourceType = getNamedParameter(szBackupLine, "SOURCETYPE");

										switch(sourceType) {
										case "ADABAS"  : ++nInputTableVolumeCountersPerHostSourceTypeAdd[0]; break;
										case "DATACOM" : ++nInputTableVolumeCountersPerHostSourceTypeAdd[1]; break;
										case "DB2/MVS" : ++nInputTableVolumeCountersPerHostSourceTypeAdd[2]; break;
										case "IDMS"    : ++nInputTableVolumeCountersPerHostSourceTypeAdd[3]; break;
										case "DLI"     : ++nInputTableVolumeCountersPerHostSourceTypeAdd[4]; break;
										case "VSAM"    : ++nInputTableVolumeCountersPerHostSourceTypeAdd[5]; break;
										case "FILE"    : ++nInputTableVolumeCountersPerHostSourceTypeAdd[6]; break;
										}
									}
								}
							}
							
							// INPUTFIELDS
							else if(szBackupLineUC.contains(">INPUTFIELDS ")) {
								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 
							
								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) 
									nVolumeCountersAdd[1]++;
							}
	
							// OUTPUTTABLES
							else if(szBackupLineUC.contains(">OUTPUTTABLES ")) {
								// Output tables with a key constraint are skipped, as in the first
								// pass, so only base tables count.
								String szKeyConstraint = getNamedParameter(szBackupLine, "KEYCONSTRAINTTO");
								if(szKeyConstraint != null && !szKeyConstraint.isEmpty()) continue;

								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 
							
								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) 
									nVolumeCountersAdd[2]++;
							}
	
							// OUTPUTFIELDS
							else if(szBackupLineUC.contains(">OUTPUTFIELDS ")) {
								String szValidFrom  = getNamedParameter(szBackupLine, "VALIDFROM");
								String szValidUntil = getNamedParameter(szBackupLine, "VALIDUNTIL"); 
							
								if(szValidFrom != null && szValidUntil != null && 
									szValidFrom.compareTo(szNow)  <= 0 && 
									szValidUntil.compareTo(szNow) >= 0) {
									// Field rows are matched to their table by group.target.table.
									// The table column is OUTPUTTABLENAME here but OUTPUTTABLE in
									// OUTPUTTABLES rows.
									String szName = getNamedParameter(szBackupLine, "GROUPID").trim();
									szName += "." + getNamedParameter(szBackupLine, "OUTPUTTARGETNAME").trim();
									szName += "." + getNamedParameter(szBackupLine, "OUTPUTTABLENAME").trim();
									
									if(countedOutputSubTables.contains(szName))
										nVolumeCountersAdd[3]++;
								}
							}
						}
					}
					else if(szBackupLine.startsWith("*tcV:EOF")) {
						bGotEOF = true;
					}
				}

				// If the file adds nothing a limit counts, the license check is switched off for
				// this run. A file with only job definitions leaves all four Add counters at 0.
				if(bHaveVolumeLicense) {
					boolean bIncomingVolumeObjects =
							nVolumeCountersAdd[0] > 0 ||
							nVolumeCountersAdd[1] > 0 ||
							nVolumeCountersAdd[2] > 0 ||
							nVolumeCountersAdd[3] > 0;
		
					bHaveVolumeLicense &= bIncomingVolumeObjects;
				}

				// A fresh reader starts the restore loop at the first line.
				fis = new FileInputStream(backupFileName);
				bufferedReader = new BufferedReader(new InputStreamReader(fis, "Cp1252"));

			} catch (IOException e1) {
				Dashboard.traceStack(e1);
				MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
				messageBox.setMessage(currEnv.Lang.GetText("IO-Error when reading the file") + " " +
							backupFileName + ":\n" + e1.getMessage());
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
				
				rightSideActive.removeDialog(dialog, ActiveDialogSave);
				return false;
			}
		} else if(!backupData.isEmpty()) {
			// Text input: line ends are normalised to \n before splitting, and the scan mirrors
			// the file scan without volume counting. *TYP:NEW marks an init script whose
			// statements are counted but not sorted into groups or categories. A SYSPARMS
			// statement turns a full backup back into a plain one, which disables the selection
			// dialog and the filtering.
			szBackupLines   = backupData.replace("\r\n", "\n").split(Pattern.quote("\n"));
			
			for(String szLine : szBackupLines) {
				if(szLine.startsWith("*TYP:INIT")) {
					fIsFullBackup = true;
				}
				
				else if(szLine.startsWith("*TYP:NEW")) {
					fIsInitScript = true;
				}
				
				else if(szLine.startsWith("*GRP:") && szLine.length() > 4) {
					backupGroup = szLine.substring(5);
				}
				
				else if(szLine.startsWith("*STM:")) {
					nNumberOfStatements[0]++;
					if(!fIsInitScript) {
						String szLineUC = szLine.toUpperCase();
						
						// DROP TABLE statements for GROUPS are not read for a group id.
						if(szLineUC.contains(">GROUPS ") && false == szLineUC.contains("DROP TABLE <")) {
							String szName = getNamedParameter(szLine, "GROUPID").trim();
							
							if(!containedGroups.contains(szName))
								containedGroups.add(szName);
						}
	
						if(szLineUC.contains(">SYSPARMS ") && fIsFullBackup) {
							fIsFullBackup = false;
						}
					
						if(szLineUC.contains(">AGENTS ")) {
							fWantsAgents = true;
						}
						
						else if(szLineUC.contains(">DATASOURCES ")) {
							fWantsDataSources = true;
						}

						else if(szLineUC.contains(">OUTPUTTARGETS ")) {
							fWantsOutputTargets = true;
						}
						
						else if(szLineUC.contains(">INPUTTABLES ")) {
							fWantsMetaData = true;
						}

						else if(szLineUC.contains(">OUTPUTTABLES ")) {
							fWantsMetaData = true;
						}
						
						else if(szLineUC.contains(">PROCESSDEFS ")) {
							fWantsProcesses = true;
						}
						
						else if(szLineUC.contains(">CONNECTORS ")) {
							fWantsConnectors = true;
						}

						else if(szLineUC.contains(">JOBS ")) {
							fWantsJobs = true;
						}
						
						else if(szLineUC.contains(">PROCESSLIST ")) {
							fWantsHistorieEntries = true;
						}
						
						else if(szLineUC.contains(">EXITCODING ")) {
							fWantsExitCodings = true;
						}

						else if(szLineUC.contains(">SYSTEMCHECKS ")) {
							fWantsSystemChecks = true;
						}

						else if(szLineUC.contains(">SYSTEMCHECKLOG ")) {
							fWantsSystemCheckLogs = true;
						}
						
						else if(szLineUC.contains(">REQUESTMANAGEMENT ")) {
							fWantsRequestManagement = true;
						}						
					}
				}
				else if(szLine.startsWith("*tcV:EOF")) {
					bGotEOF = true;
				}

			}
		}
		
		// Data with statements but no *tcV:EOF is rejected before anything is locked or sent; data
		// with no statements passes this test.
		if(nNumberOfStatements[0] > 0 && !bGotEOF) {
			MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
			messageBox.setMessage(currEnv.Lang.GetText("The backup data is not complete, the file can not be processed"));
			messageBox.setText(Dashboard.ProductName);
			messageBox.open();
			
			rightSideActive.removeDialog(dialog, ActiveDialogSave);
			return false;
		}
		
		// Mixed means that categories other than structure meta data are present.
		boolean fIsMixedBackup = fWantsAgents || fWantsDataSources || fWantsOutputTargets || fWantsProcesses || 
				fWantsConnectors || fWantsJobs || fWantsHistorieEntries || fWantsExitCodings || fWantsSystemChecks ||
				fWantsSystemCheckLogs || fWantsRequestManagement;
		// The selection dialog appears only for full backups that are mixed, carry a *GRP: record
		// or contain more than one group; otherwise everything found is restored.
		if(fIsFullBackup && (fIsMixedBackup || !backupGroup.isEmpty() || containedGroups.size() > 1)) {
			dialog.getDisplay().readAndDispatch();

			CLabel         title, groupsLabel;
			CCombo         comboGroups;

			final Composite selectDialogSave = currEnv.ActiveDialog;
			// A second subdialog in two columns; selectDialogSave lets it be removed again.
			final Composite selectDialog = rightSideActive.prepareSubDialog(2);

			title = rightSideActive.MakeHeader(selectDialog, currEnv.Lang.GetText("Select data to restore"), SWT.LEFT, 10, 43, "TITLE" );
			
			// A single group is shown as a plain label; several get a read-only combo with All
			// first and preselected.
			if(containedGroups.size() == 1) {
				groupsLabel = rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Group"), SWT.NONE, 3, "GROUPS_LABEL");
				rightSideActive.MakeLabel(selectDialog, containedGroups.get(0), SWT.NONE, 1, "GROUPS");
			} else if(containedGroups.size() > 1) {
				groupsLabel = rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Groups:"), SWT.NONE, 3, "GROUPS_LABEL");
				comboGroups = rightSideActive.MakeCombo(selectDialog, null, SWT.READ_ONLY, 0, "GROUPS");
				
				comboGroups.add(currEnv.Lang.GetText("All"));
				for(String szGroup : containedGroups) {
					comboGroups.add(szGroup);
				}
				
				comboGroups.select(0);
			} else {
				// With no groups, groupsLabel is placed on the progress dialog, but it still
				// exists for the OK listener to dispose.
				groupsLabel = rightSideActive.MakeLabel(dialog, "", SWT.NONE, 3, "GROUPS_LABEL");
			}

			rightSideActive.MakeLine(selectDialog, 2);

			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Agent definitions:"), SWT.NONE, 3, "AGENTS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsAgents, "AGENTS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Data source definitions:"), SWT.NONE, 3, "DATASOURCES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsDataSources, "DATASOURCES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Output target definitions:"), SWT.NONE, 3, "OUTPUTTARGETS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsOutputTargets, "OUTPUTTARGETS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Structure meta data:"), SWT.NONE, 3, "METADATA_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsMetaData, "METADATA");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Exit Codings:"), SWT.NONE, 3, "EXITCODINGS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsExitCodings, "EXITCODINGS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Process definitions:"), SWT.NONE, 3, "PROCDEFS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsProcesses, "PROCDEFS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Connector definitions:"), SWT.NONE, 3, "CONNECTORS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsConnectors, "CONNECTORS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Scheduler definitions:"), SWT.NONE, 3, "JOBS_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsJobs, "JOBS");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Process list entries:"), SWT.NONE, 3, "PROCESSLISTENTRIES_LABEL");
			// Process list and check log entries start unchecked even when present, so they are
			// restored only if the user ticks them.
			rightSideActive.MakeCheck(selectDialog, "", false, "PROCESSLISTENTRIES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("System check entries:"), SWT.NONE, 3, "SYSTEMCHECKENTRIES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsSystemChecks, "SYSTEMCHECKENTRIES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("System check log entries:"), SWT.NONE, 3, "SYSTEMCHECKLOGENTRIES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", false, "SYSTEMCHECKLOGENTRIES");
			rightSideActive.MakeLabel(selectDialog, currEnv.Lang.GetText("Request Management entries:"), SWT.NONE, 3, "REQUESTMANAGEMENTENTRIES_LABEL");
			rightSideActive.MakeCheck(selectDialog, "", fWantsRequestManagement, "REQUESTMANAGEMENTENTRIES");
		
			// Without the full license the categories it covers are hidden; their checkboxes are
			// still read after OK.
			if(!AgentCommunication.checkMainFeature(AgentCommunication.FEATURE_BASE_FULL_LIC)) {
				rightSideActive.hideControls(selectDialog, "AGENTS");
				rightSideActive.hideControls(selectDialog, "EXITCODINGS");
				rightSideActive.hideControls(selectDialog, "PROCDEFS");
				rightSideActive.hideControls(selectDialog, "JOBS");
				rightSideActive.hideControls(selectDialog, "PROCESSLISTENTRIES");
				rightSideActive.hideControls(selectDialog, "SYSTEMCHECKENTRIES");
				rightSideActive.hideControls(selectDialog, "SYSTEMCHECKLOGENTRIES");
				rightSideActive.hideControls(selectDialog, "REQUESTMANAGEMENTENTRIES");
			}
			
			if(!AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
				rightSideActive.hideControls(selectDialog, "CONNECTORS");
			}
				
			// Cancel and OK signal by disposing a widget: the title for Cancel and groupsLabel for
			// OK. The loop below waits until either is gone.
			Listener selectCancelListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch(event.type) {
					case SWT.MouseDown :
						title.dispose();
						break;
					}
				}
			};
			

			rightSideActive.MakePush(selectDialog, currEnv.Lang.GetText("Cancel"), selectCancelListener, "CANCEL");
			
			Listener selectOKListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch(event.type) {
					case SWT.MouseDown :
						groupsLabel.dispose();
						break;
					}
				}
			};

			rightSideActive.MakePush(selectDialog, currEnv.Lang.GetText("OK"), selectOKListener, "SAVE");
			rightSideActive.showDialog(selectDialog);
			
			// Disposing the title means cancel, disposing the groups label means OK
			while (!title.isDisposed() && !groupsLabel.isDisposed()) {
				if (!selectDialog.getDisplay().readAndDispatch()) 
					selectDialog.getDisplay().sleep();
			}
			
			// Cancel removes both dialogs and returns false before the repository is locked.
			if(title.isDisposed()) {
				rightSideActive.removeDialog(selectDialog, selectDialogSave);
				rightSideActive.removeDialog(dialog, ActiveDialogSave);
				return false;
			}
			
			// The group choice is read from the control keyed GROUPS, which is the label or the
			// combo. It becomes the single entry the filter compares against; with no groups All
			// is stored.
			if(containedGroups.size() >= 1) {
				containedGroups.clear();
				containedGroups.add(rightSideActive.getContentOfControl(selectDialog, "GROUPS"));
			} else {
				containedGroups.clear();
				containedGroups.add(currEnv.Lang.GetText("All"));
			}
			
			// The checkboxes overwrite the scan results, so a category the user unticks is
			// filtered out even though the file contains it.
			fWantsAgents = ((Button) rightSideActive.getControl(selectDialog, "AGENTS")).getSelection();
			fWantsDataSources = ((Button) rightSideActive.getControl(selectDialog, "DATASOURCES")).getSelection();
			fWantsOutputTargets = ((Button) rightSideActive.getControl(selectDialog, "OUTPUTTARGETS")).getSelection();
			fWantsMetaData = ((Button) rightSideActive.getControl(selectDialog, "METADATA")).getSelection();
			fWantsExitCodings = ((Button) rightSideActive.getControl(selectDialog, "EXITCODINGS")).getSelection();
			fWantsProcesses = ((Button) rightSideActive.getControl(selectDialog, "PROCDEFS")).getSelection();
			fWantsConnectors = ((Button) rightSideActive.getControl(selectDialog, "CONNECTORS")).getSelection();
			fWantsJobs = ((Button) rightSideActive.getControl(selectDialog, "JOBS")).getSelection();
			fWantsHistorieEntries = ((Button) rightSideActive.getControl(selectDialog, "PROCESSLISTENTRIES")).getSelection();
			fWantsSystemChecks = ((Button) rightSideActive.getControl(selectDialog, "SYSTEMCHECKENTRIES")).getSelection();
			fWantsSystemCheckLogs = ((Button) rightSideActive.getControl(selectDialog, "SYSTEMCHECKLOGENTRIES")).getSelection();
			fWantsRequestManagement = ((Button) rightSideActive.getControl(selectDialog, "REQUESTMANAGEMENTENTRIES")).getSelection();

			rightSideActive.removeDialog(selectDialog, selectDialogSave);
		}

		/////////////////////////////////////
		// Sperre die Rahmentabellen
		/////////////////////////////////////

		currEnv.fNoHeartBeatNow = true;
		
		// The repository lock must answer with the success code; otherwise the dialog is removed
		// and false is returned. Heartbeats were switched off just before and stay off on this
		// path.
		if(!currEnv.Agent.lockRepository("Restore").equals("00000000")) {
			rightSideActive.removeDialog(dialog, ActiveDialogSave);
			return false;
		}
		
		rightSideActive.setImageToTreeItem(treeItem, treeImageOk);

		//
		// Read and send statements to the repository
		//
		do {
			// One line per pass, from the reader or from the array; null from the reader ends the
			// loop.
			if(bufferedReader != null) {
				// A read error after the lock closes the reader, unlocks the repository and
				// removes the dialog before returning false.
				try { if(null == (szBackupLine = bufferedReader.readLine())) break; } 
				catch (IOException e1) {
					Dashboard.traceStack(e1);
					MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
					messageBox.setMessage(currEnv.Lang.GetText("IO-Error when reading the file") + " " +
										backupFileName + ":\n" + e1.getMessage());
					messageBox.setText(Dashboard.ProductName);
					messageBox.open();
					
					try { bufferedReader.close(); } catch (IOException e2) { }
					currEnv.Agent.unlockRepository();
					rightSideActive.removeDialog(dialog, ActiveDialogSave);
					return false;
				}
			} else {
				if(nCurrentLine >= szBackupLines.length)
					break;
				szBackupLine = szBackupLines[nCurrentLine++];
			}
			
			
			// Lines of up to four characters are skipped here, and an empty one ends the loop at
			// the bottom. Longer lines are split into the five-character tag and the payload,
			// which is what the cases below see.
			if(szBackupLine.length() > 4) {
				String command = szBackupLine.substring(0, 5);
				szBackupLine = szBackupLine.substring(5);	
		
				switch(command) {
					case "*STM:" :
						String allGroup = currEnv.Lang.GetText("All");
						// Filtering applies only to full backups, and there only when the backup
						// has no *GRP: record or a specific group was chosen. A backup with a
						// *GRP: record restored with All keeps every statement, categories
						// included.
						if(fIsFullBackup &&
								(backupGroup.isEmpty() || (!containedGroups.get(0).equals(allGroup)))) {
							if(!containedGroups.get(0).equals(allGroup)) {
								// getNamedParameter needs the tag back in front. A statement
								// without a GROUPID column gives null and is kept; one for another
								// group is dropped and no longer counted.
								String szGroup = getNamedParameter("*STM:" + szBackupLine, "GROUPID");
								
								if(szGroup != null && !containedGroups.get(0).equals(szGroup.trim())) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							
							String szBackupLineUC = szBackupLine.toUpperCase();
							if(szBackupLineUC.contains(">AGENTS ")) {
								if(!fWantsAgents) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">DATASOURCES ")) {
								if(!fWantsDataSources) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">OUTPUTTARGETS ")) {
								if(!fWantsOutputTargets) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">PROCESSDEFS ")) {
								if(!fWantsProcesses) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">CONNECTORS ")) {
								if(!fWantsConnectors) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">JOBS ")) {
								if(!fWantsJobs) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">PROCESSLIST ")) {
								if(!fWantsHistorieEntries) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">EXITCODING ")) {
								if(!fWantsExitCodings) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">SYSTEMCHECKS ")) {
								if(!fWantsSystemChecks) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">SYSTEMCHECKLOG ")) {
								if(!fWantsSystemCheckLogs) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(szBackupLineUC.contains(">REQUESTMANAGEMENT ")) {
								if(!fWantsRequestManagement) {
									nNumberOfStatements[0]--;
									break;
								}
							}
							else if(!szBackupLineUC.contains(">GROUPS ") && !fWantsMetaData) {
								nNumberOfStatements[0]--;
								break;
							}
						}
						// The channel is opened at the first statement that survives filtering, so
						// the header records for version, format and type are handled before the
						// repository is touched.
						if(bFirstCommand) {
							// A first statement containing 0DROP TABLE asks for confirmation.
							// Cancel sets the flag, yet the channel below is still opened and the
							// worker created. The worker sees the flag before its first send and
							// exits, and the loop ends at the bottom.
							if(szBackupLine.contains("0DROP TABLE")) {
								MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
								messageBox.setMessage(currEnv.Lang.GetText("DESTROYREPOSITORY"));
								messageBox.setText(Dashboard.ProductName);
								int rc = messageBox.open();
								if(rc == SWT.CANCEL)
									fRestoreCancelled[0] = true;
							}
							////////////////
							// Channel open
							////////////////
							RepoAccess.enableProtocol(false);
							treeItem1 = new TreeItem(treeResult, SWT.NULL);
							treeItem1.setText(currEnv.Lang.GetText("Open a channel to the repository..."));

							RS = RepoAccess.repositoryOpen();
							// A null result counts as success; a failure needs bResult false and a
							// nonzero error code. The evaluated details go on the tree item for
							// the listeners at the end.
							if(RS != null && !RS.bResult && RS.lErrCode != 0) {
								fRestoreCancelled[0] = true;
								RepoChangeReturnStruct RCRS;

								RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Open", "");
								treeItem1.setData(RCRS);
								rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
								break;
							}
							rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);

							// The license check compares repository counts plus file counts with
							// the limits. When the user chose to clear the repository first
							// (bInitRepo), the repository is not counted and only the file counts
							// matter.
							if(bHaveVolumeLicense) {
								treeItem1 = new TreeItem(treeResult, SWT.NULL);
								treeItem1.setText(currEnv.Lang.GetText("Volume license check..."));
								
								if(!bInitRepo)
								{
									String szNow = TimeStamp.getNowUTC();
									
									if(currEnv.Agent.VolumeInfos[0] > 0) {
										// Active input tables with an empty AliasSourceType are
										// counted, as the scan skipped aliases.
										String szSQL = String.format("SELECT SourceType, AliasSourceType from <SCHEMA><CREATOR>InputTables " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);

										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											
											if(ResultStruct != null) {
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
													if(ResultStruct.getString(nRecord, 1).isEmpty()) {
														nVolumeCountersOld[0]++;

														if(bHaveInputTableVolumeInfosPerHostSourceType) {
															switch(ResultStruct.getString(nRecord, 0)) {
																case "ADABAS"  : nInputTableVolumeCountersPerHostSourceTypeOld[0]++; break;
																case "DATACOM" : nInputTableVolumeCountersPerHostSourceTypeOld[1]++; break;
																case "DB2/MVS" : nInputTableVolumeCountersPerHostSourceTypeOld[2]++; break;
																case "IDMS"    : nInputTableVolumeCountersPerHostSourceTypeOld[3]++; break;
																case "DLI"     : nInputTableVolumeCountersPerHostSourceTypeOld[4]++; break;
																case "VSAM"    : nInputTableVolumeCountersPerHostSourceTypeOld[5]++; break;
																case "FILE"    : nInputTableVolumeCountersPerHostSourceTypeOld[6]++; break;
															}
														}
													}
												}												
											}
										}
									}

									if(currEnv.Agent.VolumeInfos[1] > 0) {
										String szSQL = String.format("SELECT count(*) from <SCHEMA><CREATOR>InputFields " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);

										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											 
											// count(*) of the active input fields is read from the
											// first row and column.
											if(ResultStruct != null) 
												nVolumeCountersOld[1] = ResultStruct.getInt(0, 0);												
										}
									}
									
									ArrayList<String> countedOutputSubTables = new ArrayList<String>();
									// Active output tables without a key constraint are counted
									// and remembered as group.target.table names for the field
									// count below.
									if(currEnv.Agent.VolumeInfos[2] > 0 || currEnv.Agent.VolumeInfos[3] > 0) {
										String szSQL = String.format("SELECT KeyConstraintTo, Groupid, OutputTargetName, OutputTable from <SCHEMA><CREATOR>OutputTables " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);
										
										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null) {
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
													if(ResultStruct.getString(nRecord, 0).isEmpty()) {
														nVolumeCountersOld[2]++;

														String szName = ResultStruct.getString(nRecord, 1).trim();
														szName += "." + ResultStruct.getString(nRecord, 2).trim();
														szName += "." + ResultStruct.getString(nRecord, 3).trim();

														if(!countedOutputSubTables.contains(szName))
															countedOutputSubTables.add(szName);
													}
												}												
											}
										}
									}

									if(currEnv.Agent.VolumeInfos[3] > 0) {
 										// Active output fields are counted per table, and only the
 										// counts for remembered base tables are added.
 										String szSQL = String.format("SELECT Groupid, OutputTargetName, OutputTableName, count(*) from <SCHEMA><CREATOR>OutputFields " +
												"WHERE ValidFrom <= '%s' AND ValidUntil >= '%s'", szNow, szNow);

										szSQL += " GROUP BY Groupid, OutputTargetName, OutputTableName"; 
										
										RS = RepoAccess.repositorySql(szSQL, true, true);
										if(RS != null && RS.bResult && RS.lErrCode == 0) {
											RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
											if(ResultStruct != null) {
												for(int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
													String szName = ResultStruct.getString(nRecord, 0).trim();
													szName += "." + ResultStruct.getString(nRecord, 1).trim();
													szName += "." + ResultStruct.getString(nRecord, 2).trim();

													if(countedOutputSubTables.contains(szName))
														nVolumeCountersOld[3] += ResultStruct.getInt(nRecord, 3);
												}												
											}
										}
									}
								}
								
								boolean bLincenseViolated = false;
								String message = currEnv.Lang.GetText("The result of this restore would violate the current volume license:") + "\n\n";
								
								int newNumber;
								int allowedNumber;

								// For each limit: allowed 50, repository 45 and file 10 give 55 >
								// 50, a violation. A limit of 0 is skipped.
								newNumber = nVolumeCountersOld[0] + nVolumeCountersAdd[0];
								allowedNumber = currEnv.Agent.VolumeInfos[0];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of input tables:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								else if(bHaveInputTableVolumeInfosPerHostSourceType) {
									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[0] + nInputTableVolumeCountersPerHostSourceTypeAdd[0];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[0];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "ADABAS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[1] + nInputTableVolumeCountersPerHostSourceTypeAdd[1];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[1];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "DATACOM") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[2] + nInputTableVolumeCountersPerHostSourceTypeAdd[2];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[2];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "DB2 z/OS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[3] + nInputTableVolumeCountersPerHostSourceTypeAdd[3];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[3];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "IDMS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[4] + nInputTableVolumeCountersPerHostSourceTypeAdd[4];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[4];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "IMS") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}
										
									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[5] + nInputTableVolumeCountersPerHostSourceTypeAdd[5];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[5];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "VSAM") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

									newNumber = nInputTableVolumeCountersPerHostSourceTypeOld[6] + nInputTableVolumeCountersPerHostSourceTypeAdd[6];
									allowedNumber = currEnv.Agent.InputTableVolumeInfosPerHostSourceType[6];
									if(allowedNumber > 0 && newNumber > allowedNumber) {
										message += currEnv.Lang.GetText("Maximum number of input tables of type %s:", "Seq. File") + "\n   ";
										message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
										
										bLincenseViolated = true;
									}

								}
									
								// The field and output limits are checked in every case, so one
								// message can list several breaches.
								newNumber = nVolumeCountersOld[1] + nVolumeCountersAdd[1];
								allowedNumber = currEnv.Agent.VolumeInfos[1];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of input fields:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								newNumber = nVolumeCountersOld[2] + nVolumeCountersAdd[2];
								allowedNumber = currEnv.Agent.VolumeInfos[2];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of output tables:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								newNumber = nVolumeCountersOld[3] + nVolumeCountersAdd[3];
								allowedNumber = currEnv.Agent.VolumeInfos[3];
								if(allowedNumber > 0 && newNumber > allowedNumber) {
									message += currEnv.Lang.GetText("Maximum number of output fields:") + "\n   ";
									message += currEnv.Lang.GetText("Allowed number %d, possible result %d", allowedNumber, newNumber) + "\n";
									
									bLincenseViolated = true;
								}

								// Any breach shows the collected text, cancels the restore and
								// marks the license item as failed; nothing has been queued at
								// this point.
								if(bLincenseViolated) {
									MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.NO | SWT.ICON_WARNING);
									messageBox.setMessage(message);
									messageBox.setText(Dashboard.ProductName);
									messageBox.open();
										
									fRestoreCancelled[0] = true;
									
									rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
									break;
								}
								
								rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
							}
							
							////////////////////////////////////////////////////
							// Start transaction mode for bulk loading
							////////////////////////////////////////////////////
							if(bTransactionHandling) {
								// With transaction handling a transaction is opened before any
								// statement is queued; the end of the method commits it or rolls
								// it back.
								treeItem1 = new TreeItem(treeResult, SWT.NULL);
								treeItem1.setText(currEnv.Lang.GetText("Executing of statement '%s'", "NOCOMMIT"));
	
								RS = RepoAccess.transactionStart();
								if(RS != null && !RS.bResult && RS.lErrCode != 0) {
									fRestoreCancelled[0] = true;
									RepoChangeReturnStruct RCRS;
	
									RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Open", "NOCOMMIT");
									treeItem1.setData(RCRS);
									rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
									break;
								}
								rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
							}
							
							bFirstCommand = false;

							// Quiet mode shows one summary row, and the worker adds rows only for
							// failures.
							if(bQuiet) {
								treeItem1 = new TreeItem(treeResult, SWT.NULL);
								treeItem1.setText(currEnv.Lang.GetText("Executing statements..."));
							}
							
						}

						// The worker starts once, at the first surviving statement. It runs until
						// it reads EOF, the cancel flag is set, it is interrupted or the display
						// is gone.
						if(threadProcessStatement == null) {
							// Works off the statement queue in the background and shows the results in the tree
							threadProcessStatement = SWTHelper.runBackgroundTask(dialog.getDisplay(), new Runnable() {
								// Captured once; the worker uses it for syncExec and for the
								// disposed check.
								Display display = dialog.getDisplay();

								@Override
								public void run() {
									int nCountExecuted = 0;
									int [] nTrafficCounter = new int[] {0};

									try {
										while(!fRestoreCancelled[0]) {
											String szStatement = null;

											// Takes the head of the queue under the shared lock.
											// When the queue is empty it sleeps 10 ms outside the
											// lock and tries again.
											synchronized("Statement Queue") {
												if(!ProcessStatements.isEmpty())
													szStatement = ProcessStatements.remove(0);
											}

											if(szStatement == null) {
												try { Thread.sleep(10); } catch (InterruptedException e) { break; }
												continue;
											}

											if(szStatement.equals("EOF"))
												break;

											++nCountExecuted;

											// One statement per send; nTrafficCounter is carried
											// across calls.
											ArrayList<String> RepoAnswers = RepoAccess.sendStatements(new String[] {szStatement}, nTrafficCounter);
											final RepoChangeReturnStruct RCRS = RepoAccess.evaluateRepoAnswers(RepoAnswers, "Crs0", "InS", szStatement);
											final String szExecuted = szStatement;

											if(display.isDisposed())
												break;

											// syncExec makes the worker wait until the UI thread
											// has added the result. The reading loop runs on the
											// UI thread without dispatching, so the worker mostly
											// waits here while the queue fills. The results appear
											// once the wait loop after reading pumps events.
											display.syncExec(new Runnable() {
												@Override
												public void run() {
													if(treeResult.isDisposed())
														return;

													// In quiet mode only failed statements are listed
													if(bQuiet && RCRS.m_nRc == 0)
														return;

													// Each result becomes a tree row holding its
													// RepoChangeReturnStruct, which the selection and
													// double-click listeners read.
													lastAddedItem[0] = new TreeItem(treeResult, SWT.NULL);
													lastAddedItem[0].setText(szExecuted);
													lastAddedItem[0].setData(RCRS);

													// A nonzero return code gets the error icon, zero
													// the success icon.
													if(RCRS.m_nRc != 0)
														rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageError);
													else if(RCRS.m_nRc < 0)
														rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageWarning);
													else
														rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageOk);

													// Drop old successful lines so that the tree stays short
													if(treeResult.getItemCount() > nVisibleLines && 
															nStartOfRemoving[0] < treeResult.getItemCount() - 1) {
														// Once the tree exceeds nVisibleLines, at most one
														// row is pruned per result. The row at
														// nStartOfRemoving is removed if it succeeded;
														// otherwise the index moves past it. Errors and rows
														// without data, such as the status items, therefore
														// pile up at the top while successes scroll out.
														TreeItem oldItem = treeResult.getItem(nStartOfRemoving[0]);
														RepoChangeReturnStruct oldRCRS = (RepoChangeReturnStruct) oldItem.getData();

														if(oldRCRS != null && oldRCRS.m_nRc == 0) {
															oldItem.dispose();
															nRemovedLines[0]++;
														} else {
															nStartOfRemoving[0]++;
														}
													}

													treeResult.setSelection(lastAddedItem[0]);
													treeResult.showSelection();
												}
											});
										}
									} finally {
										// The finally block publishes the count and wakes the
										// display, so the wait loop after reading rechecks isAlive
										// at once, even if the worker ended with an exception.
										nNumberExecuted[0] = nCountExecuted;

										if(!display.isDisposed())
											display.wake();
									}
								}
							});							
						}

						// Clearing one group before loading, chosen at the *TYP:INIT prompt.
						// Delete statements for that group's rows in each group-scoped table are
						// queued ahead of the first backup statement and counted. Agents are not
						// deleted here, and Groups comes last.
						if(bInitRepo && !backupGroup.isEmpty()) {	
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s WHERE GroupId = '%s'";

							synchronized("Statement Queue") {
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DataSources", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTargets", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Connectors", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessDefs", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Jobs", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessList", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTables", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesAdaLF", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesDLIAKey", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSOD", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSPD", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSS23", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLHist", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLPart", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFields", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFieldTables", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTables", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputIDMSPaths", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFields", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFieldTables", backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationLinkage", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationRules", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ExitCoding", backupGroup));
								
								nNumberOfStatements[0]++;
								// Check log rows are selected through the CheckIds of the group's
								// system checks, so this delete must be queued before the
								// SystemChecks delete.
								ProcessStatements.add(String.format("E*0050000000DELETE FROM <SCHEMA><CREATOR>SystemCheckLog "
								 		+ "WHERE CheckId IN (SELECT CheckId FROM <SCHEMA><CREATOR>SystemChecks WHERE GroupId = '%s')",
										backupGroup));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "SystemChecks", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDManagement", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDCache", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Events", backupGroup));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Groups", backupGroup));
							}

							// Reset so the deletes are queued only once.
							bInitRepo = false;
							
							if(fRestoreCancelled[0])
								break;

						} else if(bInitRepo) {
							// Clearing the whole repository: each listed table is emptied, Groups
							// first. DELETE is the default, and TRUNCATE TABLE is used for the
							// connection kinds tested on STRUCTURE_REPOSITORY.
							String szDelete = "E*0050000000DELETE FROM <SCHEMA><CREATOR>%s";

							String szConnection = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY");
							if(szConnection.startsWith("DRDA") && 
									(szConnection.contains("SERVERCLASS=U") || 
									 szConnection.contains("SERVERCLASS=B"))) {
								szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s IMMEDIATE";
							} else if(szConnection.startsWith("ORACLE") || 
									  szConnection.startsWith("EXASOL")) {
								szDelete = "E*0050000000TRUNCATE TABLE <SCHEMA><CREATOR>%s";
							}

							synchronized("Statement Queue") {
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Groups"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Agents"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DataSources"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTargets"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Connectors"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessDefs"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Jobs"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ProcessList"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTables"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesAdaLF"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesDLIAKey"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSOD"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSPD"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesIDMSS23"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLHist"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputTablesSQLPart"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DB2MVSCompDict"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "DB2XMLStrings"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFields"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "InputFieldTables"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputTables"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputIDMSPaths"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFields"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "OutputFieldTables"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationLinkage"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ReplicationRules"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "ExitCoding"));
								
								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "SystemChecks"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "SystemCheckLog"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDManagement"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "KeyIDCache"));

								nNumberOfStatements[0]++;
								ProcessStatements.add(String.format(szDelete, "Events"));
							}

							bInitRepo = false;

							if(fRestoreCancelled[0])
								break;
						}
						
						 
						// Payload escapes are undone: backslash-r, backslash-n and backslash-t
						// become control characters, and the word form \backslash becomes a single
						// backslash. The word form goes last so the backslash it produces is not
						// read as another escape: \backslashtemp ends as \temp, not as a tab
						// followed by emp.
						szBackupLine = szBackupLine.replace("\\r", "\r");
						szBackupLine = szBackupLine.replace("\\n", "\n");
						szBackupLine = szBackupLine.replace("\\t", "\t");
						szBackupLine = szBackupLine.replace("\\backslash", "\\");

						// Queued under the shared lock for the worker.
						synchronized("Statement Queue") {
							ProcessStatements.add(szBackupLine);
						}

						break;
						
					// Version record. The payload starts with V, which is dropped before parsing.
					// A local version of 12 with a file version of 15 stops the restore, while an
					// unknown local version (0) lets any file through.
					case "*TRG:" :
						treeItem1 = new TreeItem(treeResult, SWT.NULL);
						treeItem1.setText(currEnv.Lang.GetText("Test repository version information..."));

						if(!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
							currEnv.Agent.getRepositoryVersion();
						
						int nHave   = AgentCommunication.parseInt(currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000"));
						int nShould = AgentCommunication.parseInt(szBackupLine.substring(1)); 

						if(nHave > 0 && nHave < nShould) {
							MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
							messageBox.setMessage(currEnv.Lang.GetText("The backup file was created with repository version %d, the local version is %d. The file can not be processed.",
									nShould, nHave));
							messageBox.setText(Dashboard.ProductName);
							messageBox.open();
							
							fRestoreCancelled[0] = true;
							rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
							break;
						}
						
						rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
						break;
						
					case "*TYP:" :
						// Only INIT prompts. YES clears before loading: the whole repository, or
						// only the *GRP: group, which the scan already knew before this line is
						// reached. NO loads without clearing, and CANCEL ends the restore.
						if(!szBackupLine.startsWith("INIT")) break;
						
						MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION);
						if(!backupGroup.isEmpty())
							messageBox.setMessage(currEnv.Lang.GetText("INITWILLCLEARGROUP", backupGroup));
						else
							messageBox.setMessage(currEnv.Lang.GetText("INITWILLOVERWRITE"));
						messageBox.setText(Dashboard.ProductName);
						int rc = messageBox.open();
						if(rc == SWT.CANCEL) {
							fRestoreCancelled[0] = true;
							break;
						} else if(rc == SWT.YES)	
							bInitRepo = true;
						break;
						
					case "*tcV:" :
						// The EOF record empties the line, which ends the loop at the bottom, and
						// queues the EOF sentinel for the worker. Any other *tcV: record must
						// carry the RCF001 format tag.
						if(szBackupLine.startsWith("EOF")) {
							szBackupLine = "";
							ProcessStatements.add("EOF");
							break;
						}
						treeItem1 = new TreeItem(treeResult, SWT.NULL);
						treeItem1.setText(currEnv.Lang.GetText("Test infile version..."));
						if(!szBackupLine.startsWith("RCF001")) {
							messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
							messageBox.setMessage(currEnv.Lang.GetText("The file version if the repository backup file is invalid."));
							messageBox.setText(Dashboard.ProductName);
							messageBox.open();
							
							fRestoreCancelled[0] = true;
							rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
							break;
						}
						rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
						break;
				}
			}

			// The loop ends on the EOF record, an empty line or a cancel.
			if(szBackupLine.isEmpty() || fRestoreCancelled[0])
				break;
		} while(true);

		if(bufferedReader != null) 
			try { bufferedReader.close(); } catch (IOException e1) { }

		// The worker gets EOF, and the UI thread pumps events until it ends; this is where the
		// results it posted through syncExec are shown.
		if(threadProcessStatement != null && threadProcessStatement.isAlive()) {
			ProcessStatements.add("EOF");
		    while(threadProcessStatement.isAlive()) {
		    	if(!dialog.getDisplay().readAndDispatch())
		    		dialog.getDisplay().sleep();
		    }
		}
		// Statements still queued after a cancel are dropped, and the Cancel button is disabled
		// for the wrap-up.
		ProcessStatements.clear();
		rightSideActive.enableControl (pushCancel, false);

		if(fRestoreCancelled[0]) {
			treeItem1 = new TreeItem(treeResult, SWT.NULL);
			treeItem1.setText(currEnv.Lang.GetText("Process canceled"));
			rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
		}

		////////////////////////////////////////////////////
		// End of transaction mode
		////////////////////////////////////////////////////
		if(bTransactionHandling && bGotEOF && !fRestoreCancelled[0]) {
			// syncExec called on the UI thread runs the runnable directly, so lastAddedItem is set
			// before transactionEnd is called.
			treeResult.getDisplay().syncExec(
					new Runnable() {
						public void run() {
							lastAddedItem[0] = new TreeItem(treeResult, SWT.NULL);
							lastAddedItem[0].setText(currEnv.Lang.GetText("Executing of statement '%s'", "COMMIT"));

							treeResult.setSelection (lastAddedItem[0]);
							treeResult.showSelection ();

							dialog.getDisplay().readAndDispatch();
						}
					}
			);

			// COMMIT happens only with transaction handling, an EOF seen by the scan and no
			// cancel; otherwise the branch below rolls back.
			RS = RepoAccess.transactionEnd(true);
			if(RS != null && !RS.bResult && RS.lErrCode != 0) {
				RepoChangeReturnStruct RCRS;

				RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Close", "COMMIT");
				lastAddedItem[0].setData(RCRS);
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageError);
			} else {
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageOk);
			}
		} else if(bTransactionHandling) {
			treeResult.getDisplay().syncExec(
					new Runnable() {
						public void run() {
							lastAddedItem[0] = new TreeItem(treeResult, SWT.NULL);
							lastAddedItem[0].setText(currEnv.Lang.GetText("Executing of statement '%s'", "ROLLBACK"));

							treeResult.setSelection (lastAddedItem[0]);
							treeResult.showSelection ();

							dialog.getDisplay().readAndDispatch();
						}
					}
			);

			RS = RepoAccess.transactionEnd(false);
			if(RS != null && !RS.bResult && RS.lErrCode != 0) {
				RepoChangeReturnStruct RCRS;

				RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Close", "ROLLBACK");
				lastAddedItem[0].setData(RCRS);
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageError);
			} else {
				rightSideActive.setImageToTreeItem(lastAddedItem[0], treeImageOk);
			}
		}
		
		////////////////////////////////////////////////////
		// Channel close
		////////////////////////////////////////////////////
		treeItem1 = new TreeItem(treeResult, SWT.NULL);
		treeItem1.setText(currEnv.Lang.GetText("Closing channel to repository..."));
		
		// The channel is closed unconditionally, and the protocol is re-enabled afterwards.
		RS = RepoAccess.repositoryClose();
		if(RS != null && !RS.bResult && RS.lErrCode != 0) {
			RepoChangeReturnStruct RCRS;

			RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", "Close", "");
			treeItem1.setData(RCRS);
			rightSideActive.setImageToTreeItem(treeItem1, treeImageError);
		} else {
			rightSideActive.setImageToTreeItem(treeItem1, treeImageOk);
		}
		RepoAccess.enableProtocol(true);
		
		// Entsperre die Rahmentabellen
		currEnv.Agent.unlockRepository();

		// Each entry has the form agent;checkId, and entries of another shape or with an empty
		// part are skipped. AG;7 registers check 7 for agent AG.
		if(szSystemChecks.size() > 0) {
			for(String szSystemCheck : szSystemChecks) {
				String[] szSystemCheckParts = szSystemCheck.split(";");
				
				if(szSystemCheckParts.length == 2 && 
						!szSystemCheckParts[0].isEmpty() && !szSystemCheckParts[1].isEmpty()) {
					String szCheckingAgent = szSystemCheckParts[0];
					int    nCheckId        = AgentCommunication.parseInt(szSystemCheckParts[1]);
					
					currEnv.Agent.addSystemCheck(szCheckingAgent, nCheckId, true);				
				}
			}
		}
		
		// Heartbeats resume after the repository is unlocked.
		currEnv.fNoHeartBeatNow = false;
		
		treeResult.setSelection (treeItem1);
		treeResult.showSelection ();

		if(fRestoreCancelled[0]) {
			descript.setText(currEnv.Lang.GetText("Process canceled"));
		}
		
	    if(Dashboard.fTracing) Dashboard.WriteTrace("Restore ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + (!fRestoreCancelled[0]));

		// Selecting a row shows a short status; rows without data clear the text.
		Listener evaluatorListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TreeItem treeItem = (TreeItem) event.item;
				RepoChangeReturnStruct RCRS = (RepoChangeReturnStruct) treeItem.getData();
				if ( RCRS == null ) {
					descript.setText("");
				} else	{
					if (RCRS.m_nRc == 0) {
						descript.setText(currEnv.Lang.GetText("Statement has been successfully executed"));
					} else	{
						descript.setText(currEnv.Lang.GetText("Error during execution of statement:") + 
								"\n" + RCRS.m_szSqlMsg);
					}
				}
			}
		};
		treeResult.addListener (SWT.Selection, evaluatorListener);

		// Double-click shows the full SQL of the selected row.
		treeResult.addListener (SWT.MouseDoubleClick, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(treeResult.getSelectionCount() == 0) 
					return;
				
				TreeItem treeItem = treeResult.getSelection()[0];
				RepoChangeReturnStruct RCRS = (RepoChangeReturnStruct) treeItem.getData();
				if(RCRS == null) return;
				
				if(RCRS.m_nRc ==  0)
					descript.setText(currEnv.Lang.GetText("Statement has been successfully executed") + ":\n" +
										RCRS.m_szSql);
				else
					descript.setText(currEnv.Lang.GetText("Error during execution of statement:") + "\n" +
										RCRS.m_szSql);
			}
		});

		// The listener is replaced so the same button now closes the dialog and restores the one
		// active before.
		multiListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				rightSideActive.removeDialog(dialog, ActiveDialogSave);
			} // end handleEvent
		}; // end interface Listener

		pushCancel.setText(currEnv.Lang.GetText("Close"));
		rightSideActive.SetClickListener (pushCancel, multiListener);
		rightSideActive.enableControl (pushCancel, true);
		
		dialog.layout(true);

		// After a license-only restore the license data is reloaded and the main composite
		// receives a Modify event with data NewLicense.
		if(bIsLicenseInsert) {
			currEnv.Agent.collectLicenseInfo();

			if(currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed()) {
				Event ev = new Event();
				ev.data = "NewLicense";
				currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
			}
		}
		
		// With bWait the call blocks, pumping events, until the user closes the result dialog.
		while(bWait && !dialog.isDisposed()) {
			if(!currEnv.mainDisplay.readAndDispatch())
				currEnv.mainDisplay.sleep();
		}

		return !fRestoreCancelled[0];
	}

  /*
   * Restore repository from file or from given data
   */
  public static boolean doRestoreMonitorDb (String backupFileName, String backupData,
                                            boolean bTransactionHandling)
  {
    // Restores monitor tables from a file or from text, a reduced form of doRestore. There is one
    // scan for statement count and EOF, with no license checks, no filtering and no lock, and
    // MonitorAccess is used instead of RepoAccess. INIT may clear mon_data and mon_sysinfo, and
    // the worker shows results differently and also ends at a COMMIT or ROLLBACK statement. Either
    // a non-empty file name or a non-null backupData must be given.
    Environment currEnv = Dashboard.getEnvironment();
    RightSide  rightSide;

    if (Dashboard.getEnvironment().mainRightSide != null)
    {
      rightSide = Dashboard.getEnvironment()
                           .mainRightSide;
    }
    else
    {
      rightSide = new RightSide(new Shell(Dashboard.getEnvironment()
                                                   .mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL),
                                SWT.NONE, 1);
    }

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
            // Half the window height, without the 400-pixel minimum of doRestore.
            data.heightHint      = currEnv.WindowHeight / 2;
            treeResult.setLayoutData(data);

            // Visible rows; the worker keeps the tree at about 1.5 times this number.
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
            final boolean[]               fRestoreCancelled = new boolean[1];
            // Cancel only sets the flag and disables the button; the reading loop and the worker
            // check the flag.
            Listener                   cancelListener = new Listener()
                                                        {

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

            TreeItem treeItem = new TreeItem(treeResult, SWT.NONE);

            treeItem.setText(Dashboard.getEnvironment().Lang.GetText("Analyzing backup data..."));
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

                // One scan counts statements and notes the EOF record; like the restore loop it
                // stops at a blank line.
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

                // On a read error the message is shown and false returned.
                return false;
              }
            }
            else
            if (!backupData.isEmpty())
            {
              // Text input gets the same scan after CRLF normalisation.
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

          // Statements without EOF are rejected, as in doRestore.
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

          // Heartbeats are suppressed while restoring; this method takes no repository lock.
          Dashboard.getEnvironment().fNoHeartBeatNow = true;

          rightSide.setImageToTreeItem(treeItem, treeImageOk);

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

                // A blank line ends file input, as in the scan.
                if (szBackupLine == null || szBackupLine.isEmpty()) break;
              } else
              {
                // No more lines
                if (nCurrentLine >= szBackupLines.length) break;

                szBackupLine = szBackupLines[nCurrentLine++];
              }

            if (szBackupLine.length() > 4)
            {
              String command = szBackupLine.substring(0, 5);

              szBackupLine = szBackupLine.substring(5);

              switch (command)
              {
                case "*tcV:":
                {
                  // EOF empties the line, which ends the loop, and queues the sentinel; any other
                  // *tcV: record must carry RCF001.
                  if (szBackupLine.startsWith("EOF"))
                  {
                    szBackupLine = "";
                    ProcessStatements.add("EOF");
                    break;
                  }

                  TreeItem treeItem1 = new TreeItem(treeResult, SWT.NONE);

                  treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("Test infile version..."));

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

                  // INIT asks the same three-way question as doRestore; YES clears the two monitor
                  // tables at the first statement.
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

                  // At the first statement the monitor channel is opened and, with transaction
                  // handling, a transaction started. A failure sets the cancel flag, and the loop
                  // ends at the bottom.
                  if (bFirstCommand)
                  {
                    TreeItem treePart;

                    treePart = new TreeItem(treeResult, SWT.NONE);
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

                        if (bTransactionHandling)
                        {
                  treePart = new TreeItem(treeResult, SWT.NONE);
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
                  // Takes statements under the literal lock, checking the cancel flag first, and
                  // sleeps 5 ms when the queue is empty. EOF, COMMIT and ROLLBACK end it, and
                  // ending any other way adds a warning row.
                  @Override public void run ()
                  {
                    boolean   bEOFDetected = false;

                    while (true)
                    {
                      String    szStatement;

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
                        // The count rises for every item taken, the EOF sentinel included.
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

                      // Each statement goes through MonitorAccess.queueSQLCommand; a null result
                      // adds no row.
                      final RepoChangeReturnStruct RCRS = MonitorAccess.queueSQLCommand(szStatement,
                                                                                        true);

                      // With more than 100 statements, every tenth statement taken also scrolls
                      // the tree to its last row; 250 statements scroll at counts 10, 20 and so
                      // on.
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

                      if (RCRS != null)
                      {
                        // Return code 0 is success, and 100 is a warning that is left as it is.
                        // Any other code trims the stored SQL to 1200 characters and appends a
                        // marker.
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

                        treeResult.getDisplay().syncExec(new Runnable()
                        {
                          @Override public void run()
                          {
                            if (treeResult.isDisposed()) return;

                            TreeItem treeItemResult = new TreeItem(treeResult, SWT.NONE);

                            // Successful rows show a fixed text; others show the first 100
                            // characters of the statement.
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

                            // Rows are removed from the top while more than 1.5 times
                            // nVisibleLines remain, error rows included. With 25 visible rows the
                            // tree is cut back to 37.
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

                      // A COMMIT or ROLLBACK statement in the data ends the worker as EOF does;
                      // statements queued after it are not sent.
                      if (szStatement.startsWith("ROLLBACK") ||
                          szStatement.startsWith("COMMIT"))
                      {
                        bEOFDetected = true;
                        break;
                      }
                    }

                    // Reached only when the loop was left through the cancel flag; a warning row
                    // records that processing stopped early.
                    if (!bEOFDetected)
                      treeResult.getDisplay().syncExec(new Runnable()
                      {
                        @Override public void run()
                        {
                          if (treeResult.isDisposed()) return;

                          TreeItem treeItemEnd = new TreeItem(treeResult, SWT.NONE);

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

                          // Clearing for INIT: both monitor tables are emptied, by TRUNCATE for
                          // the connection kinds tested on STRUCTURE_REPOSITORY and by DELETE
                          // otherwise. The two statements are queued ahead of the first data
                          // statement and counted.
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
                              nNumberOfStatements[0] += 2;
                            }

                            bInitRepo = false;

                            if (fRestoreCancelled[0]) break;
                          }        // if (bInitRepo)

                          // replace escaped sign \r, \n, \t and backslash
                          szBackupLine = szBackupLine.replace("\\r", "\r");
                          szBackupLine = szBackupLine.replace("\\n", "\n");
                          szBackupLine = szBackupLine.replace("\\t", "\t");
                          // The same unescaping order as doRestore, with \backslash last.
                          szBackupLine = szBackupLine.replace("\\backslash", "\\");


                          synchronized ("Statement Queue")
                          {
                            ProcessStatements.add(szBackupLine);
                          }
                          break;

                          case "*TRG:":
                          {
                            TreeItem treeItem1 = new TreeItem(treeResult, SWT.NONE);

                            treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("Test repository version information..."));
                            if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION"))
                            {
                              currEnv.Agent.getRepositoryVersion();
                            }

                            int nHave = AgentCommunication
                                        .parseInt(Dashboard.getEnvironment().agentInfoProp.getProperty("REPOSITORY_VERSION",
                                                                                  "0000"));
                            // The same version test as doRestore: the V is dropped, and a known
                            // local version lower than the file's stops the restore.
                            int nShould = AgentCommunication.parseInt(szBackupLine.substring(1));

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
                      // EOF is queued, and events are pumped until the worker ends, which shows
                      // its pending rows.
                      ProcessStatements.add("EOF");

              while (threadProcessStatement.isAlive())
              {
                if (!dialog.getDisplay().readAndDispatch()) dialog.getDisplay().sleep();
              }
                    }
                    ProcessStatements.clear();

                      rightSide.enableControl(pushCancel, false);

          if (fRestoreCancelled[0])
          {
              TreeItem treeItem1 = new TreeItem(treeResult, SWT.NONE);

              treeItem1.setText(Dashboard.getEnvironment().Lang.GetText("Process canceled"));
                rightSide.setImageToTreeItem(treeItem1, treeImageError);
            }

            // End the transaction - with COMMIT if the complete data was processed,
            // otherwise with ROLLBACK
            final TreeItem[] lastAddedItem = new TreeItem[1];

            // COMMIT with transaction handling, EOF present and no cancel; otherwise ROLLBACK when
            // transaction handling is on.
            if (bTransactionHandling && bGotEOF && !fRestoreCancelled[0])
            {
              treeResult.getDisplay().syncExec(new Runnable()
                                               {
  @Override public void run ()
  {
                 lastAddedItem[0] = new TreeItem(treeResult, SWT.NONE);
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
                                                           new TreeItem(treeResult, SWT.NONE);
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

            treePart = new TreeItem(treeResult, SWT.NONE);

            treePart.setText(Dashboard.getEnvironment().Lang.GetText("Closing channel to repository..."));

            // The monitor channel is closed in every case. A failure marks the item, but the
            // result depends only on the cancel flag.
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

            // As in doRestore, selection shows a short status and double-click the full SQL.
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

                      @Override public void handleEvent(Event event)
                                                        {
                        // Close removes the result dialog and restores the one that was active
                        // before.
                        rightSide.removeDialog(dialog, dialogSave);
                                                        }
                                     };

                                     // Close the dialog
            pushCancel.setText(Dashboard.getEnvironment().Lang.GetText("Close"));
                                     rightSide.SetClickListener(pushCancel, closeListener);

                                     rightSide.enableControl(pushCancel, true);

                                     dialog.layout(true);

            return !fRestoreCancelled[0];
  }

	/**
	 * Returns the value of one named column from a *STM: line, or null when the line is not an
	 * INSERT with a column list or the column is absent. Offsets count from the start of the line.
	 * Characters 12 to 16 hold the SQL length and the SQL text follows. Next come a 5-digit column
	 * count, 8 characters per column (3-digit type, 5-digit length) and the values in column
	 * order.
	 */
	static String	getNamedParameter(String szBackupLine, String szParameterName) {
		// Get SQL statement
		int sqlLen = AgentCommunication.parseInt(szBackupLine.substring(12, 17));
		// A zero SQL length means there is no statement to inspect.
		if (sqlLen==0)
			return null;
		// The SQL is upper-cased for name matching only; values are cut from the original line and
		// keep their case.
		String	szSQL = szBackupLine.substring(17,sqlLen+17).toUpperCase();
		if (!szSQL.contains("INSERT INTO"))
			return null;
		// Get column types
		String szParameters = szBackupLine.substring(17+sqlLen);
		// 00003 gives three columns, which are followed by 24 characters of type and length
		// fields.
		int nColumns = AgentCommunication.parseInt(szParameters.substring(0,5));
		if (nColumns==0)
			return null;
		szParameters=szParameters.substring(5);
		String szColumnName[]= new String[nColumns];
		String szValue;
		int nColumnType[]= new int[nColumns];
		int nColumnLen[] = new int[nColumns];
		boolean	bFound=false;
		for(int nColumn=0;nColumn<nColumns;nColumn++) {
			nColumnType[nColumn]=AgentCommunication.parseInt(szParameters.substring(0,3));
			nColumnLen[nColumn] =AgentCommunication.parseInt(szParameters.substring(3,8));
			szParameters=szParameters.substring(8);
		}
		// get column names
		int pos = szSQL.indexOf('(');
		// Column names come from the first parenthesised list, which is the INSERT column list.
		if (pos<0)
			return null;
		szSQL = szSQL.substring(pos+1);
		pos = szSQL.indexOf(')');
		if (pos>0)
			szSQL = szSQL.substring(0,pos);
		szParameterName = szParameterName.toUpperCase();
		// Names are split at commas and compared upper-case. For INSERT INTO T (A, B, C) and the
		// name b the match is at index 1, and nColumns is cut to 2 so the value loop stops after
		// B.
		for(int nColumn=0;szSQL.length()>0;nColumn++) {
			pos=szSQL.indexOf(',');
			if (pos<0){
				if (szSQL.length()>0)
					pos=szSQL.length();
				else
					return null;
			}
			szColumnName[nColumn]=szSQL.substring(0,pos).trim().toUpperCase();
			if (szColumnName[nColumn].equals(szParameterName)) {
				nColumns = nColumn+1;
				bFound=true;
				break;
			}
			if (szSQL.length()>pos+1)
				szSQL = szSQL.substring(pos+1);
			else
				szSQL ="";
			while(szSQL.length()>0&&szSQL.charAt(0) ==' ')
				szSQL = szSQL.substring(1);
		}
		if (!bFound)
			return null;
		int nPos=0;
		int nColumn;
		szValue = "";
		for(nColumn=0;nColumn<nColumns;nColumn++) {
			szValue = "";
			// Each value starts with a flag: N is followed by a value, while Y is followed by none
			// and leaves an empty string for that column.
			if (szParameters.charAt(nPos)=='N') {
				nPos++;
				switch(nColumnType[nColumn]) {
				// length-prefixed values
				case 448:
				// The listed type codes carry their own 5-digit length before the value, so
				// 00003ABC gives ABC. Other types take exactly the declared column length.
				case 456:
				case 464:
				case 472:
				case 449:
				case 457:
				case 465:
				case 473:
					String	szLength = szParameters.substring(nPos,nPos+5);
					int nLength = Integer.parseInt(szLength);
					szValue = szParameters.substring(nPos+5,nPos+5+nLength);
					nPos += 5+nLength;
					break;
				default:
					szValue =  szParameters.substring(nPos,nPos+nColumnLen[nColumn]);
					nPos   += nColumnLen[nColumn];
				}
			}
				else if (szParameters.charAt(nPos)=='Y')
					nPos++;
			}
			// Only the value of the last column read, the requested one, is returned.
			return szValue;
	}

	/**
	 * The resource path picked by the last getRepoSampleFile call; it is set before loading and
	 * stays set when loading fails.
	 */
	public static String lastRepoSampleFileResource = "";

	public static String getRepoSampleFile(String repoType, String repoSubType, String fileType) {
		if (Dashboard.mainEnv!=null&&Dashboard.fTracing)
			Dashboard.WriteTrace("SampleRepositoryFile for "+repoType+", "+repoSubType+", "+fileType);
		if (fileType.equals("EXITS")) {
			lastRepoSampleFileResource = "/Default-Exits.tcVRCF";
		} else {
			lastRepoSampleFileResource = "/SampleRepositoryFiles_";
			// The first matching test wins, so the tests that also check the subtype must stay
			// ahead of the plain DRDA prefix test.
			if (repoType.startsWith("DRDA")&&repoSubType.contains("LUW"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2UDB_LUW";
			else if (repoType.startsWith("DB2")&&repoSubType.contains("LUW"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2UDB_LUW";
			else if (repoType.startsWith("DB2")&&repoSubType.equals("DB2 MVS"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2MVS";
			else if (repoType.startsWith("DB2")&&repoSubType.equals("DB2 VSE"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"SQLDS";
			else if (repoType.startsWith("DRDA"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2MVS";
			else if (repoType.startsWith("OCI")||repoType.startsWith("ORACLE"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"Oracle";
			else if (repoType.startsWith("INFORMIX"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"Informix";
			else if (repoType.startsWith("EXASOL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"EXASOL";
			else if (repoType.startsWith("MSSQL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"MSSQL_Server";
			else if (repoType.startsWith("POSTGRESQL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"PostgreSQL";
			else if (repoType.startsWith("MYSQL"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
			else if (repoType.startsWith("MARIADB"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
			else if (repoType.startsWith("ODBC")) {
				// For ODBC the directory comes from the subtype prefix; an unknown subtype gets
				// the same directory as the final explicit subtype test.
				if (repoSubType.startsWith("Post"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"PostgreSQL";
				else if (repoSubType.startsWith("MySQL"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
				else if (repoSubType.startsWith("MariaDB"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"MySQL_MariaDB";
				else if (repoSubType.startsWith("DB2L"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2UDB_LUW";
				else if (repoSubType.startsWith("DB2M"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"DB2MVS";
				else if (repoSubType.startsWith("Oracle"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"Oracle";
				else if (repoSubType.startsWith("MSSQL"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"MSSQL_Server";
				else if (repoSubType.startsWith("INFORMIX"))
					lastRepoSampleFileResource=lastRepoSampleFileResource+"Informix";
				else lastRepoSampleFileResource=lastRepoSampleFileResource+"Informix";
			}
			// The file part comes from fileType, and an unknown type adds nothing. A repoType that
			// matches no test leaves the directory part empty.
			if (fileType.equals("INIT"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-Init.tcVRCF";
			else if (fileType.equals("CLEANGROUP"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-CleanGroup.tcVRCF";
			else if (fileType.equals("CLEAN"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-CleanAndVersion.tcVRCF";
			else if (fileType.equals("REMOVE"))
				lastRepoSampleFileResource=lastRepoSampleFileResource+"/Repository-Remove.tcVRCF";
		}
		if (Dashboard.mainEnv!=null&&Dashboard.fTracing)
			Dashboard.WriteTrace("SampleRepositoryFile="+lastRepoSampleFileResource);
		try{
			// For a resource that cannot be found getResourceAsStream gives null, the reader
			// constructor throws on it, and the catch returns an empty string.
			InputStream		m_InStream  = RepoBackup.class.getResourceAsStream(lastRepoSampleFileResource);
			StringBuilder	inputStringBuilder = new StringBuilder();
			BufferedReader	bufferedReader;
			bufferedReader = new BufferedReader(new InputStreamReader(m_InStream,"ASCII"));
			String			line = bufferedReader.readLine();
			
			while(line != null){
				// For CLEANGROUP, lines containing %s are formatted with the current GroupId, so
				// one script serves any group.
				if (fileType.equals("CLEANGROUP")&&line.contains("%s"))
					line = String.format(line,Dashboard.getEnvironment().GroupId);
				inputStringBuilder.append(line);
				inputStringBuilder.append('\n');
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			return(inputStringBuilder.toString());
		} catch (Exception e) {
			Dashboard.traceStack(e);
			return("");
		}
	}

	/**
	 * Builds /MonitorRepositoryFiles_<dir>/tcVMonitor-<Init|Reset|Remove>-<suffix>.tcVMCF, the
	 * monitor counterpart of getRepoSampleFile. With dir D, suffix S and INIT the path is
	 * /MonitorRepositoryFiles_D/tcVMonitor-Init-S.tcVMCF; an unknown fileType gives
	 * /MonitorRepositoryFiles_DS.tcVMCF.
	 */
	public static String getMonitorDBSampleFile(String repoType, String repoSubType, String fileType) {
		String sampleFileResource;
		if (Dashboard.fTracing)
			Dashboard.WriteTrace("SampleRepositoryFile for "+repoType+", "+repoSubType+", "+fileType);
		String dir="";
		String suffix ="";
		// dir names the resource folder and suffix the file. They differ for some types, several
		// types share one folder, and unmatched types and subtypes take the fallback branch at the
		// end.
		if (repoType.startsWith("DRDA")&&repoSubType.contains("LUW")){
			dir="DB2UDB_LUW";
			suffix="DB2UDB_LUW";
		} else if (repoType.startsWith("DRDA")){
			dir="DB2MVS";
			suffix="DB2MVS";
		} else if (repoType.startsWith("OCI")){
			dir="Oracle";
			suffix="Oracle";
		} else if (repoType.startsWith("INFORMIX")){
			dir="Informix";
			suffix="Informix";
		} else if (repoType.startsWith("MSSQL")){
			dir="MSSQL_Server";
			suffix="MSSQL";
		} else if (repoType.startsWith("POSTGRESQL")){
			dir="PostgreSQL_mySQL";
			suffix="PostgreSQL";
		} else if (repoType.startsWith("MYSQL")){
			dir="PostgreSQL_mySQL";
			suffix="PostgreSQL";
		} else if (repoType.startsWith("MARIADB")){
			dir="PostgreSQL_mySQL";
			suffix="PostgreSQL";
		} else if (repoType.startsWith("ODBC")) {
			if (repoSubType.startsWith("Post")) {
				dir="PostgreSQL_mySQL";
				suffix="PostgreSQL";
			}
			else if (repoSubType.startsWith("MySQL"))  {
				dir="PostgreSQL_mySQL";
				suffix="PostgreSQL";
			}
			else if (repoSubType.startsWith("MariaDB"))  {
				dir="PostgreSQL_mySQL";
				suffix="PostgreSQL";
			}
			else if (repoSubType.startsWith("DB2L"))  {
				dir="DB2UDB_LUW";
				suffix="DB2UDB_LUW";
			}
			else if (repoSubType.startsWith("DB2M"))  {
				dir="DB2UDB_LUW";
				suffix="DB2UDB_LUW";
			}
			else if (repoSubType.startsWith("Oracle"))  {
				dir="Oracle";
				suffix="Oracle";
			}
			else if (repoSubType.startsWith("MSSQL"))  {
				dir="MSSQL_Server";
				suffix="MSSQL";
			}
			else if (repoSubType.startsWith("INFORMIX"))  {
				dir="Informix";
				suffix="Informix";
			}
			else {
				dir="Informix";
				suffix="Informix";
			}
		} else {
			dir="Informix";
			suffix="Informix";
		}
		sampleFileResource= "/MonitorRepositoryFiles_"+dir;
		if (fileType.equals("INIT"))
			sampleFileResource=sampleFileResource+"/tcVMonitor-Init-";
		else if (fileType.equals("CLEAN"))
			sampleFileResource=sampleFileResource+"/tcVMonitor-Reset-";
		else if (fileType.equals("REMOVE"))
			sampleFileResource=sampleFileResource+"/tcVMonitor-Remove-";
		sampleFileResource=sampleFileResource+suffix+".tcVMCF";
		if (Dashboard.fTracing)
			Dashboard.WriteTrace("SampleMonitorDBFile="+sampleFileResource);
		try{
			// As in getRepoSampleFile, a resource that cannot be found ends in the catch and
			// returns an empty string; no group substitution happens here.
			InputStream		m_InStream  = RepoBackup.class.getResourceAsStream(sampleFileResource);
			StringBuilder	inputStringBuilder = new StringBuilder();
			BufferedReader	bufferedReader;
			bufferedReader = new BufferedReader(new InputStreamReader(m_InStream,"ASCII"));
			String			line = bufferedReader.readLine();
			while(line != null){
				inputStringBuilder.append(line);
				inputStringBuilder.append('\n');
				line = bufferedReader.readLine();
			}
			bufferedReader.close();
			return(inputStringBuilder.toString());
		} catch (Exception e) {
			Dashboard.traceStack(e);
			return("");
		}
	}
}
