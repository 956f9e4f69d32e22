package org.fenrelia;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Properties;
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
 * Writes a partial repository backup of selected input and output tables as a text file made of
 * tagged lines: a header, blocks of statements per category, then a closing EOF line.
 */
public class RepoBackup {

	/**
	 * Returns true only when the closing EOF line was written. It returns false if the user
	 * declines to overwrite, cancels, or any write fails. On RAP the file is built in a temp file
	 * and then offered for download.
	 */
	public static boolean doPartBackup(String backupFileName, boolean bFileChecked, ArrayList<RepoInputTable> InputTables, ArrayList<RepoOutputTable> OutputTables)
	{
		Environment currEnv = Dashboard.getEnvironment();
		// Keeps the caller's name, because on RAP backupFileName is replaced by a temp path. The
		// original name is still needed as the download name at the end.
		String backupFileNameSave = backupFileName;
		if (currEnv.fRAP)
		{
			// File.createTempFile uses this name only as a prefix. The real file lands in the
			// default temp directory as prefix, random part and ".tmp".
			backupFileName = SWTHelper.getFileName(backupFileName); // no path for RAP on client side
			try
			{
		       // If the temp file cannot be created, the bare name without a path is used instead.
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
			// The overwrite prompt appears only on the desktop and only when the caller has not
			// already confirmed. Declining returns before any dialog or file is touched.
			MessageBox messageBox = new MessageBox (Dashboard.getActiveShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			messageBox.setMessage (currEnv.Lang.GetText("The file %s already exists. Overwrite file?", new Object [] { backupFileName }));
			messageBox.setText(Dashboard.ProductName);
			if (messageBox.open() != SWT.YES) return false;
		}

		// backupFileName is reassigned above, so the listener cannot capture it directly.
		final String backupFileNameForListener = backupFileName; // we need the final backupFileName within the Listener

		// Display progress
		RightSide rightSide;
		if (currEnv.mainRightSide != null)
		{
			rightSide = currEnv.mainRightSide; // take main rightside, same color
		}
		else
		{
			// Without a main right side, a modal shell over the active shell hosts the progress
			// view.
			rightSide = new RightSide(new Shell(currEnv.mainDisplay.getActiveShell(),SWT.APPLICATION_MODAL), 0, 1); // create a view on main shell
		}
		// Restored by removeDialog at the end, so the previous dialog becomes active again.
		Composite dialogSave = currEnv.ActiveDialog;
		Composite dialog = rightSide.prepareSubDialog(1);
		final CLabel labelState = rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Preparing partial backup", new Object [] { }), SWT.CENTER, 1, 500);
		final ProgressBar progressBar = rightSide.MakeProgressBar(dialog, SWT.HORIZONTAL | SWT.INDETERMINATE, 0, "PROGRESS", true, 500);
		// A one-element array lets the listener and the anonymous tasks set a flag that the
		// background loop and the wait loop read. A user cancel and a failed write both set it.
		final boolean fBackupCanceled[] = new boolean[1];
		Listener cancelListener = new Listener() {
            @Override
			public void handleEvent(Event event)
            {
            	switch (event.type)
            	{
                // Only MouseDown triggers cancellation. Other event types reaching this listener
                // are ignored.
                case SWT.MouseDown:
                	// sanity check: is the button still active?
                	if (!event.widget.isDisposed())
                	{
                		labelState.setText(currEnv.Lang.GetText("Backup is being canceled...", new Object [] { }));
	                    progressBar.setState(SWT.PAUSED);
	                    rightSide.enableControl((Control) event.widget, false);  // Button disabled
	                    // Once set, every task returns at its next check, the task loop stops
	                    // before the next task, and the wait loop ends.
	                    fBackupCanceled[0] = true;
	                    dialog.layout();
	                    // Delete the partial file to save diskspace
						try
						{
							// The label keeps "being canceled" when no file exists yet.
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
		// This button is the only place the user can set the cancel flag.
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel", new Object [] { }), cancelListener, "CANCEL"); // operation can be cancelled by user

		// Prepare to show the dialog
		rightSide.showDialog(dialog, false);
		if (Dashboard.fTracing) Dashboard.WriteTrace("Starting backup");
		// Start time for the duration written to the trace at the end.
		String szStartTime = TimeStamp.getNow();
		// Loads the repository version once if it is missing. If it is still absent, the header
		// falls back to "0000".
		if (!currEnv.agentInfoProp.containsKey("REPOSITORY_VERSION")) currEnv.Agent.getRepositoryVersion(); // make sure to have the latest version inside

		boolean bResult = false;
		// The flag can already be set here if Cancel was handled while the dialog was being shown.
		if (!fBackupCanceled[0]) // only if backup not cancelled
		{
			// The first line identifies the file format. Together with the "*tcV:EOF" line written
			// last, it frames a complete backup.
			String backupData = "*tcV:RCF001\n";
			backupData += "*TRG:V" + currEnv.agentInfoProp.getProperty("REPOSITORY_VERSION", "0000") + "\n";
			backupData += "*SRC:" + currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY") + "\n";
			backupData += "*TYP:UPDATE" + "\n";
			backupData += "*REM:Partial backup date " + TimeStamp.getNow() + "\n";

			ArrayList<RepoSysParm> SysParms = RepoSysParm.get("");
			if (SysParms != null && SysParms.size() > 0)
			{
				for (RepoSysParm SysParm : SysParms)
				{
					// Pads the key on the left to 20 characters, e.g. key "ABC" with value "1"
					// gives "*SYS:ABC" followed by 17 spaces and "=1". Longer keys are written in
					// full.
					backupData += String.format("*SYS:%-20s=%s\n", SysParm.m_szPKey, SysParm.m_szPValue);
				}
				SysParms.clear();
			}

			// Write the first lines to file
			OpenOption[] newOptions = new OpenOption[] { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
		    Path file = Paths.get(backupFileName);
			// If the header cannot be written, no task runs and bResult stays false.
			if (writeBackupDataTofile(file, backupData, newOptions))
			{
				// actions and tasks are parallel lists: actions.get(i) is the label shown while
				// tasks.get(i) runs. Always add to both together and in the same order.
				ArrayList<String> actions   = new ArrayList<String>();
				ArrayList<Runnable> tasks = new ArrayList<Runnable>();

				actions.add("InputTables");
				// Every task checks the flag before each fetch and each write. A failed write sets
				// the flag, so the rest of the backup stops exactly as on a user cancel.
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					if (InputTables != null && InputTables.size() != 0)
					{
						// Buffer 1
						if (fBackupCanceled[0]) return;
						// For each set, the delete block is written before its statements block.
						// Every task below keeps this order.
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

				// Same label as the previous step. This step writes the aliases of each selected
				// input table.
				actions.add("InputTables");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					for (RepoInputTable InputTable : InputTables)
					{
						// Also save aliases of the InputTable
						ArrayList<RepoInputTable> InputTableAliases = RepoInputTable.getAliases(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						// A null result ends the whole task, not just this table. An empty result
						// only skips to the next table.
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
						ArrayList<RepoInputField> InputFields = RepoInputField.get(InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, 0, "", InputTable.m_szValidFrom, InputTable.m_szValidUntil);
						if (InputFields == null || fBackupCanceled[0]) return;
						if (InputFields.size() == 0) continue; // no fields for this one
						String backupData = RepoInputField.getBackupDeleteStatements(InputFields, true);
						// Buffer 1
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer(s) 1a
						int m = InputFields.size();
						// Writes the statements in chunks of 100 fields. For example, 250 fields
						// give calls with n = 0, 100 and 200.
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
						// Only these source types are looked up, matched exactly and
						// case-sensitively. Every other type is skipped without a query.
						if (!InputTable.m_szSourceType.equals("DB2/MVS") && !InputTable.m_szSourceType.equals("DB2/VSE") && !InputTable.m_szSourceType.equals("DB2/UDB") && !InputTable.m_szSourceType.equals("MSSQL") && !InputTable.m_szSourceType.equals("MYSQL") && !InputTable.m_szSourceType.equals("MARIADB") && !InputTable.m_szSourceType.equals("POSTGRESQL") && !InputTable.m_szSourceType.equals("DB2/LUW") && !InputTable.m_szSourceType.equals("DB2/iSeries") && !InputTable.m_szSourceType.equals("ORACLE") && !InputTable.m_szSourceType.equals("IDMSSQL")) continue; // other types never have SQL data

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
							else if (InputTable.m_szSourceType.equals("MYSQL")) // Systemname
							{
								// Only for a two-part name. A name without a dot keeps an empty
								// database name.
								szDatabaseName = "mysql";
							}
							else if (InputTable.m_szSourceType.equals("MARIADB")) // Systemname
							{
								szDatabaseName = "mariadb";
							}
						}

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
						// Partition data is fetched only for DB2/UDB and DB2/LUW.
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
						// Creator and table are split as in the other tasks, but the lookup below
						// is keyed by database name and valid dates only.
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
						ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, 0, "", OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
						if (OutputFields == null || fBackupCanceled[0]) return;
						if (OutputFields.size() == 0) continue; // no fields for this one
						String backupData = RepoOutputField.getBackupDeleteStatements(OutputFields, true);
						// Buffer 1
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						// Buffer(s) 1a
						int m = OutputFields.size();
						// Same chunking as the input fields: 100 output fields per write.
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
					Properties Targets = new Properties();
					for (RepoOutputTable OutputTable : OutputTables)
					{
						// Passes null as the last argument, unlike the other lookups, which pass
						// both valid-from and valid-until.
						ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom, null);
						if (OutputTargets == null || fBackupCanceled[0]) return;
						if (OutputTargets.size() == 0) continue; // no targets for this one
						// The key joins group, target name and valid-from. A target already
						// written for an earlier output table is not written again.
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

				// Linkages and rules are collected here, before the background work starts, and
				// the cancel flag is not checked during this loop. Every input and output pair is
				// queried, e.g. 3 input tables and 2 output tables give 6 lookups of each kind.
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
					// Adds each output table's linkages whose source group and name are "DEFAULT",
					// with no input valid-from.
					ArrayList<RepoReplicationLinkage> ReplicationLinkagesDefault = RepoReplicationLinkage.get(OutputTable.m_szGroupId, "DEFAULT", "DEFAULT", OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, "", "", null, OutputTable.m_szValidFrom);
					AllReplicationLinkages.addAll(ReplicationLinkagesDefault);
				}

				actions.add("ReplicationLinkage");
				tasks.add(new Runnable() { public void run() {
					if (fBackupCanceled[0]) return;
					if (AllReplicationLinkages != null && AllReplicationLinkages.size() != 0)
					{
						String backupData = RepoReplicationLinkage.getBackupDeleteStatements(AllReplicationLinkages);
						if (fBackupCanceled[0]) return;
						if (!writeBackupDataTofile(file, backupData)) fBackupCanceled[0] = true;

						int m = AllReplicationLinkages.size();
						// Linkage statements are written in chunks of 50. For example, 120
						// linkages give calls with n = 0, 50 and 100.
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
					// Each group id is handled once, however many input tables share it. A group
					// is marked before its lookup, so an empty result is not fetched again.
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
				// Tasks run one after another in list order. Label updates go through asyncExec
				// because SWT widgets may only be touched on the display thread.
				Runnable bgTask = new Runnable() { public void run() { // running in background to keep GUI alive
					// Once the flag is set, no further task is started. The task already running
					// returns at its own next check.
					for (int i = 0; i < tasks.size() && !fBackupCanceled[0]; i++)
					{
						final String action = actions.get(i);
						if (!dialog.isDisposed())
						{
							dialog.getDisplay().asyncExec(new Runnable() { public void run() {
								if (!labelState.isDisposed() && !fBackupCanceled[0]) labelState.setText(action); // show current step
							}});
						}
						tasks.get(i).run();
					}
					// Signal completion within the GUI thread, this also wakes up the waiting loop
					if (!dialog.isDisposed())
					{
						// Setting the flag inside asyncExec posts an event, which wakes the
						// display.sleep() in the wait loop. If the dialog is gone there is no
						// display to post to, so the flag is set directly.
						dialog.getDisplay().asyncExec(new Runnable() { public void run() {
							fWorkDone[0] = true;
						}});
					}
					else
					{
						fWorkDone[0] = true;
					}
				}};
				SWTHelper.runBackgroundTask(dialog.getDisplay(), bgTask);

				// Wait for completion (finished productive work or cancel)
				while (!fBackupCanceled[0] && !fWorkDone[0])
				{
					// Dispatching events keeps the progress label updating and the Cancel button
					// responsive while the tasks run.
					if (!dialog.getDisplay().readAndDispatch()) dialog.getDisplay().sleep(); // wait for updating in GUI
				}

				// Write the finished - line
				if (!fBackupCanceled[0])
				{
					// The EOF line is written only when nothing was canceled and no write failed.
					// It is the only place bResult becomes true.
					backupData = "*tcV:EOF\n";
					if (writeBackupDataTofile(file, backupData)) bResult = true;
				}
			}
		}

		// Wrap up the dialog
		rightSide.removeDialog(dialog, dialogSave);

		if (bResult && Dashboard.fTracing)
		{
			Dashboard.WriteTrace("Partial Backup ready after: " + TimeStamp.getFormattedDuration(szStartTime, TimeStamp.getNow()) + ", successful: " + !fBackupCanceled[0]);
		}
		else if (!bResult)
		{
			// Written whether or not tracing is on. It also covers write failures, since those
			// leave bResult false as well.
			Dashboard.WriteTrace("Backup cancelled");
		}

		// Hand the finished file over to the browser client
		if (currEnv.fRAP)
		{
			// The temp file is handed to the browser under the caller's original name, and only
			// after a successful backup.
			if (bResult)
			    SWTHelper.downloadFile(backupFileNameSave, backupFileName);
		}
		else
		{
			// On the desktop the path is remembered even after a cancel or a failed write.
			currEnv.lastRepoBackupFile = backupFileName;
		}

		return bResult;
	}

}
