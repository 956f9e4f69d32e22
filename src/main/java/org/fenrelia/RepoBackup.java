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

/**
 * Writes repository backup files as text records: a header, statements per object type, and a
 * closing EOF record.
 */
public class RepoBackup {
	
	/**
	 * Asks the user for a file name. A null name means the choice was dropped and returns false.
	 * The file counts as checked, and all groups are backed up.
	 */
	public static boolean doFullBackup() {
		String backupFileName = getBackupFileName(true, true);
		if (backupFileName == null)
			return false;
		return doFullBackup(backupFileName, true, true);
	}
	
	/**
	 * The file is not checked yet, so an existing file triggers the overwrite question outside
	 * RAP.
	 */
	public static boolean doFullBackup(String backupFileName) {
		return doFullBackup(backupFileName, false, true);
	}
	
	public static boolean doFullBackup(String backupFileName, boolean bFileChecked) {
		return doFullBackup(backupFileName, bFileChecked, true);
	}
	
	/**
	 * Writes the header, one section per repository type and an EOF record. Returns true only when
	 * all of these were written without a cancel.
	 */
	public static boolean doFullBackup(String backupFileName, boolean bFileChecked, boolean bAllGroups) {
		final Environment currEnv = Dashboard.getEnvironment();
		// An empty group id passed to the get calls selects all groups. Otherwise only the current
		// group is backed up.
		final String szBackupGroup = bAllGroups ? "" : currEnv.GroupId;
		
		// check if file exists locally
		final String backupFileNameSave = backupFileName;
		if (currEnv.fRAP) {
			// RAP: write to a temp file, downloaded afterwards
			backupFileName = SWTHelper.getFileName(backupFileName);
			try {
				File tempFile = File.createTempFile(backupFileName, ".tmp");
				// If no temp file can be made, the plain file name is kept and resolves against
				// the working directory.
				backupFileName = tempFile.toString();
			} catch (IOException e) {
				// keep the plain file name
			}
		} else {
			boolean bFileExists = false;
			try {
				// Paths.get throws for malformed names. That case is reported and returns false
				// before any dialog is built.
				bFileExists = Files.exists(Paths.get(backupFileName));
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
				messageBox.setMessage(currEnv.Lang.GetText("Problem occured with the file name:", new Object[]{}) + "\n\n" + e.getMessage());
				messageBox.setText(Dashboard.ProductName);
				messageBox.open();
				return false;
			}
			// The overwrite question is asked only when the caller has not already confirmed the
			// file. A refusal returns false with the file untouched.
			if (!bFileChecked && bFileExists) {
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setMessage(currEnv.Lang.GetText("The file %s already exists. Overwrite file?", new Object[]{backupFileName}));
				messageBox.setText(Dashboard.ProductName);
				if (messageBox.open() != SWT.YES)
					return false;
			}
		}
		// backupFileName is reassigned above, so the listener needs this final copy of the path
		// that is actually written.
		final String backupFileNameForListener = backupFileName;
		
		// set up dialog
		RightSide rightSide;
		// Without a main right side, the progress dialog lives in a new application-modal shell.
		if (currEnv.mainRightSide != null)
			rightSide = currEnv.mainRightSide;
		else 			
			rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(), SWT.APPLICATION_MODAL), 0, 1);
		// The active dialog is saved here and restored by removeDialog at the end.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(1);
		final CLabel labelState = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Preparing backup of Repository", new Object[]{}), SWT.CENTER, 1, 500);
		final ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, 500);
		// A one-element array lets the anonymous listener and tasks set the flag, since captured
		// locals must be effectively final. The same flag means a user cancel and a failed write,
		// and the steps below treat both alike.
		final boolean[] fBackupCanceled = new boolean[]{false};	
		
		Listener cancelListener = new Listener() {
		    @Override
			public void handleEvent(Event event) {
				switch (event.type) {
					case SWT.MouseDown : {
						// The listener runs on the UI thread. It disables the Cancel button so a
						// second click does nothing.
						if (!event.widget.isDisposed()) {
							labelState.setText(currEnv.Lang.GetText("Backup is being canceled...", new Object[]{}));
							progressBar.setState(SWT.PAUSED);
							rightSide.enableControl((Control) event.widget, false);
							fBackupCanceled[0] = true;
							dialog.layout();
							try {								
								// On cancel, the file written so far is removed. If it was never
								// created, the label keeps the canceling text.
								if (Files.exists(Paths.get(backupFileNameForListener))) {
									Files.delete(Paths.get(backupFileNameForListener));
									labelState.setText(currEnv.Lang.GetText("Backup canceled. Existing file deleted.", new Object[]{}));									
								}		
							} catch (IOException e) {
								labelState.setText(currEnv.Lang.GetText("Cancellation failed to delete file: %s", new Object[]{backupFileNameForListener}));
							}
						}
					} break;
				}
			}
		};
		
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object[]{}), cancelListener, "CANCEL");	
		rightSide.showDialog(dialog, false);
		
		if (Dashboard.fTracing) Dashboard.WriteTrace("Starting backup");
		
		String szStartTime = TimeStamp.getNow();
		// The header needs the repository version, so it is fetched if not yet known. If it is
		// still missing, the header carries "0000".
		if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION")) {
			 currEnv.Agent.getRepositoryVersion();
		}		

		// write header data to file
		boolean bResult = false;
		if (!fBackupCanceled[0]) {		
			// The first line marks the file type. The header lines that follow all start with "*".
			String backupData = "*tcV:RCF001" + "\n";	// first line of the backup file
			backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
			backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
			backupData += "*TYP:INIT" + "\n";
			if (!bAllGroups) {
				// Only a group backup names its group, in a GRP line.
				backupData += "*GRP:" + szBackupGroup + "\n";
				backupData += "*REM:Group data backup date " + TimeStamp.getNow() + "\n";
			} else {
				backupData += "*REM:Full backup date " + TimeStamp.getNow() + "\n";			
			}
			
			// write to file now
			final OpenOption[] newOptions = new OpenOption[]{ StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
			final Path file = Paths.get(backupFileName);
			// If the header cannot be written, no task runs, no EOF record is added and the result
			// stays false.
			if (!writeBackupDataTofile(file, backupData, newOptions))
				bResult = false; 
			else {					
				// create runnable task array
				final ArrayList<String> actions = new ArrayList<String>();
				final ArrayList<Runnable> tasks = new ArrayList<Runnable>();
				
				// create runnable task items								
				actions.add("Groups");
				tasks.add(new Runnable() { 	
					public void run() {
						// Every task follows the same rule. It checks the flag before the fetch,
						// before building statements and before writing, so a cancel takes effect
						// between slow steps. A null or empty result skips the type and writes
						// nothing for it. A failed write sets the flag, which stops all later
						// tasks and suppresses the EOF record, so the method returns false.
						if (fBackupCanceled[0]) return;
						System.out.println("Groups Thread:" + Thread.currentThread());
						ArrayList<RepoGroup> Groups = RepoGroup.get(szBackupGroup, "", "");
						if ((Groups == null) || (Groups.size() == 0)) return;
						if (fBackupCanceled[0]) return;					
						String backupData = RepoGroup.getBackupStatements(Groups);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData))
							fBackupCanceled[0] = true;
						// Clearing the list lets its entries be freed before the next type is
						// fetched.
						Groups.clear();
					}}
				);

				actions.add("Agents");
				tasks.add(new Runnable() { 	
					public void run() {
						if (fBackupCanceled[0]) return;
						// Agents are not filtered by szBackupGroup, so a group backup includes the
						// agents selected by "DEFAULT".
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
						// Request management entries are not filtered by group either.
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

				// Compression dictionaries and XML strings are written only in a full backup,
				// never in a group backup.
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
						int m = InputFields.size();
						int n = 0;

						// Fields are built and written in chunks of 100 so no single statement
						// string covers the whole list. For example, 250 fields lead to calls with
						// n = 0, 100 and 200. After a failed write the flag is set, and the next
						// pass returns.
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

						// Same chunking as for fields, but with 50 linkages per write.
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
					// Set when the runnable is created, after all tasks were added. thread is the
					// index of the next task to run.
					int taskCount = actions.size();
					int thread = 0;
					@Override
					public void run() {
						while (true) {
							if (fBackupCanceled[0]) {
								// Widgets may only be touched on the UI thread, so every label
								// change from the background thread goes through syncExec.
								currEnv.mainDisplay.syncExec(new Runnable() { public void run() {
									labelState.setText("Backup incomplete, canceled");
									dialog.layout();
								}});
								break;
							}
							// Reached only when every task ran without the flag being set.
							if (thread >= taskCount) {
								currEnv.mainDisplay.syncExec(new Runnable() { public void run() {
									labelState.setText("Backup is ready");
									dialog.layout();
								}});
								break;
							}
							currEnv.mainDisplay.syncExec(new Runnable() { public void run() {
								// The inner runnable reads the field "thread" of bgTask rather
								// than a copy. This is correct only because syncExec blocks the
								// background thread until the label is set, so the index cannot
								// advance in between.
								labelState.setText(actions.get(thread));
								dialog.layout();
							}});
							(tasks.get(thread)).run();
							thread = thread + 1;
						}
					}};
		
				Thread bgThread = SWTHelper.runBackgroundTask(dialog.getDisplay(), bgTask);
				// The UI thread keeps pumping events while the background thread works, so a click
				// on Cancel is handled during the backup. The loop stops waiting as soon as the
				// flag is set, without joining the background thread.
				while (!fBackupCanceled[0] && bgThread.isAlive()) {
					if(!dialog.getDisplay().readAndDispatch())  {
                        dialog.getDisplay().sleep();
                    }
				}
				if (bgThread.isAlive()) {
					// The interrupt is only a request. The tasks watch fBackupCanceled, not the
					// thread's interrupt status, so a task already inside a fetch or write runs on
					// until its next flag check.
					bgThread.interrupt();
				}
		        
				// The EOF record is written only when no task canceled or failed. A file without
				// it is incomplete.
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
				
		// Runs on every path once the dialog exists, including a failed header write and a cancel.
		rightSide.removeDialog(dialog, dialogSave);
		
		if (bResult && Dashboard.fTracing) 
			Dashboard.WriteTrace("Backup ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + !fBackupCanceled[0]);
		else Dashboard.WriteTrace("Backup cancelled");
		
		// for file transfer with RAP do: 
		if (currEnv.fRAP) {
			// Only a complete backup is downloaded. It goes from the temp file to the requested
			// name.
			if (bResult) {
				SWTHelper.downloadFile(backupFileNameSave, backupFileName);
			}
		} else {
			// Outside RAP the path is recorded even when the backup failed or was canceled.
			currEnv.lastRepoBackupFile = backupFileName;			
		}
			
		return bResult;			
	}
    
}
