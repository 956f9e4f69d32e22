/*
 * Consumes a queue of restore statements on a worker thread until an "EOF" entry or the shared
 * cancel flag stops it, polling every 100 ms while the queue is empty. Each entry holds a
 * one-character error-behaviour code, one skipped character, then the SQL. The SQL is executed,
 * group ids and system-check ids are gathered from certain inserts, and a result row is shown
 * synchronously on the UI thread. On "EOF", groups referenced by input or output tables that were
 * neither inserted in this restore nor already in the repository are created and filled with exit
 * statements from a sample file.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

class RepoRestoreRunner implements Runnable {

	/**
	 * Shared one-element flag, set here when a statement with behaviour "E" fails.
	 */
	private final boolean[] fRestoreCancelled;
	private final ArrayList ProcessStatements;
	/**
	 * Group ids seen in input- and output-table inserts, kept without duplicates.
	 */
	private final ArrayList szGroupList;
	/**
	 * Group ids inserted directly by group statements in this restore.
	 */
	private final ArrayList szGroupsAdded;
	/**
	 * Collected entries of the form "agent;checkId".
	 */
	private final ArrayList szSystemChecks;
	private final Tree treeResult;
	private final Text descript;
	private final Environment currEnv;
	private final int[] nNumberExecuted;
	private final int[] nNumberOfStatements;
	private final boolean bQuiet;
	private final int[] nStartOfRemoving;
	private final int nVisibleLines;
	private final int[] nRemovedLines;
	private final RightSide rightSide;
	private final Image treeImageOk;
	private final Image treeImageWarning;
	private final Image treeImageError;

	RepoRestoreRunner(boolean[] fRestoreCancelled_, ArrayList ProcessStatements_, ArrayList szGroupList_, ArrayList szGroupsAdded_, ArrayList szSystemChecks_, Tree treeResult_, Text descript_, Environment currEnv_, int[] nNumberExecuted_, int[] nNumberOfStatements_, boolean bQuiet_, int[] nStartOfRemoving_, int nVisibleLines_, int[] nRemovedLines_, RightSide rightSide_, Image treeImageOk_, Image treeImageWarning_, Image treeImageError_) {
		fRestoreCancelled = fRestoreCancelled_;
		ProcessStatements = ProcessStatements_;
		szGroupList = szGroupList_;
		szGroupsAdded = szGroupsAdded_;
		szSystemChecks = szSystemChecks_;
		treeResult = treeResult_;
		descript = descript_;
		currEnv = currEnv_;
		nNumberExecuted = nNumberExecuted_;
		nNumberOfStatements = nNumberOfStatements_;
		bQuiet = bQuiet_;
		nStartOfRemoving = nStartOfRemoving_;
		nVisibleLines = nVisibleLines_;
		nRemovedLines = nRemovedLines_;
		rightSide = rightSide_;
		treeImageOk = treeImageOk_;
		treeImageWarning = treeImageWarning_;
		treeImageError = treeImageError_;
	}
	
	// Executes queued statements until "EOF" is read or the restore is cancelled
	@Override
	public void run() {
		while (!fRestoreCancelled[0]) {
			if (ProcessStatements.isEmpty()) {
				try {
					// An interrupt is ignored; the loop simply rechecks the cancel flag.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				continue;
			}
			String szStatement;
			
			// The head is read and removed under a lock on the interned literal, which any other
			// code synchronizing on the same literal also takes.
			synchronized ("Statement Queue") {
				szStatement = (String) ProcessStatements.get(0);
				ProcessStatements.remove(0);
			}
			
			if (szStatement.equals("EOF")) {
				// Handle groups
				if (szGroupList.isEmpty()) {
					// Ok, no groups to handle
				} else {
					// Have to fill exit group only for new groups
					if (!szGroupsAdded.isEmpty()) {
						// Groups created by their own insert statements need no exit group.
						for (Iterator it = szGroupsAdded.iterator();it.hasNext();) {
							String szGroup = (String) it.next();
							szGroupList.remove(szGroup);
						}
					}
					// Drops groups that already exist in the repository, compared
					// case-insensitively.
					ArrayList groups = RepoGroup.get("", "");
					if (groups != null) {
						for (Iterator it2 = groups.iterator();it2.hasNext();) {
							RepoGroup group = (RepoGroup) it2.next();
							for (Iterator it = szGroupList.iterator();it.hasNext();) {
								String szGroup = (String) it.next();
								if (group.m_szGroupId.toUpperCase().equals(szGroup.toUpperCase())) {
									// Group not new
									szGroupList.remove(szGroup);
									// Leaving the inner loop right after remove avoids a
									// ConcurrentModificationException. Because the list holds no
									// duplicates, one removal is enough.
									break; // remove Group from the list and stop searching for a group
								}
							}
						}
					}
	
					if (!szGroupList.isEmpty()) { // Only for new groups
						// Create associated groups, and fill in the statements for the exit group
						String szExitLines = RepoBackup.getRepoSampleFile("", "", "EXITS");
						String[] szExits = null;
						if (szExitLines != null && szExitLines.length() > 0) {
							szExitLines = szExitLines.replace("\r\n", "\n");
							szExits = szExitLines.split(Pattern.quote("\n"));
						}
						for (Iterator it = szGroupList.iterator();it.hasNext();) {
							String szGroup = (String) it.next();
							
							// Create
							RepoGroup newGroup = new RepoGroup(szGroup, "0000-00-00-00.00.00.000000", "9999-99-99-99.99.99.999999", "Created by repository restore");
							RepoGroup.change(null, newGroup, false, false);
		
							// Fill exits
							if (szExits != null && szExits.length > 0) {
								// The id is left-padded to 50 characters to replace the
								// space-padded DEFAULT placeholder; %-50s does not truncate, so
								// longer ids stay whole.
								String szGroupReplacement = String.format("%-50s", szGroup);
								for (int i = 0; i < szExits.length; i++) {
									String szLine = szExits[i];
									// Only "*STM:" lines are executed, and their first seven
									// characters are dropped.
									if (szLine.startsWith("*STM:")) {
										szLine = szLine.substring(7);
										szLine = szLine.replace("DEFAULT                                           ", szGroupReplacement);
										// Handle line breaks and so on
										szLine = szLine.replace("\\r", "\r");
										szLine = szLine.replace("\\n", "\n");
										szLine = szLine.replace("\\t", "\t");
										// The backslash escape is expanded last so that text like
										// "\backslashn" stays a backslash followed by n and does
										// not become a newline.
										szLine = szLine.replace("\\backslash", "\\");
										// Insert
										ReturnStruct RS2 = RepoAccess.repositorySql(szLine, true, false);
										// The label is "Insert" when the line contains an insert
										// marker, otherwise "DELETE".
										RepoAccess.evaluateReturnStruct(RS2, "Backup", (szLine.contains("INSERT INTO <")?"Insert":"DELETE"), szLine);
									}
								}
							}
						}
					}
				}
				// End thread
				return;
			} else {
				// An entry of the form "E?SQL" gives behaviour "E" and the SQL text starting at
				// index 2.
				String szErrorBehaviour = szStatement.substring(0,1);
				szStatement = szStatement.substring(2);

				if (Dashboard.fTracing) {
					Dashboard.WriteTrace(szStatement);
				}
				// Table names are matched case-insensitively when collecting groups.
				if (szStatement.toUpperCase().contains("INSERT INTO <")) {
					// Handle groups
					if (szStatement.toUpperCase().contains(">INPUTTABLES ") || szStatement.toUpperCase().contains(">OUTPUTTABLES ")) {
						String szGroup = RepoBackup.getNamedParameter("       "+szStatement, "GROUPID");
						if (szGroup != null) {
							szGroup = szGroup.trim();
							if (!szGroupList.contains(szGroup)) {
								szGroupList.add(szGroup);
							}
						}
					} else if (szStatement.toUpperCase().contains(">GROUPS ")) {
						String szGroup = RepoBackup.getNamedParameter("       "+szStatement, "GROUPID");
						if (szGroup != null) {
							szGroup = szGroup.trim();
							if (szGroupsAdded.contains(szGroup)) {
								// Ok, already added
							} else {
								szGroupsAdded.add(szGroup);
							}
						}
					}
				}
				// Do it
				ReturnStruct RS = RepoAccess.repositorySql(szStatement, true, false);
				RepoChangeReturnStruct RCRS = RepoAccess.evaluateReturnStruct(RS, "Backup", (szStatement.contains("INSERT INTO <")?"Insert":"DELETE"), szStatement);
				if (szStatement.contains("INSERT INTO <")) {
					// For a system-check insert, the checking agent from CHECKDATA (separated by
					// ';') and the CHECKID are stored as "agent;id". An empty agent or missing id
					// stores nothing.
					if (szStatement.contains(">SystemChecks")) {
						// Handle system checks
						String szParm = RepoBackup.getNamedParameter("       "+szStatement, "CHECKDATA");
						if (szParm != null) {
							String szCheckingAgent = AgentCommunication.getValueParm(szParm, "CHECKINGAGENT", ";");
							if (szCheckingAgent.length() > 0) {
								String szCheckId = RepoBackup.getNamedParameter("       "+szStatement, "CHECKID");
								if (szCheckId != null && szCheckId.length() > 0) {
									szSystemChecks.add(String.format("%s;%s", szCheckingAgent, szCheckId));
								}
							}
						}
					} else {
						// Ok, nothing to evaluate
					}
				}
				// syncExec blocks until the row is shown, so the next statement starts only after
				// this update and the shared counters are not updated concurrently.
				treeResult.getDisplay().syncExec(new RepoRestoreResultUpdate(this, descript, currEnv, nNumberExecuted, nNumberOfStatements, bQuiet, treeResult, nStartOfRemoving, nVisibleLines, nRemovedLines, rightSide, RCRS, treeImageOk, szErrorBehaviour, treeImageWarning, treeImageError));

				// Abort if fatal error
				if (RCRS.m_nRc != 0) {
					// Only behaviour "E" ends the restore, through the loop condition; other
					// failures continue with the next statement.
					if (szErrorBehaviour.equals("E")) {
						// Stop because of error
						fRestoreCancelled[0] = true;
					}
				}
			}
		}
	}
}
