/*
 * Runs queued repository statements one at a time on a worker thread and shows each result in a
 * tree on the UI thread. The cancel flag and the counters come in as one-element arrays, so both
 * this thread and the code that passes them can read and change them. Each queued string holds an
 * error-behaviour letter at index 0 and the statement from index 2, and the entry "EOF" ends the
 * loop. A failed statement marked "E" sets the cancel flag and stops the run; other failures only
 * get a warning icon. Once the tree reaches nVisibleLines rows after the summary row, successful
 * rows are folded into that summary.
 */
package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class StatementExecutor implements Runnable {
	private final boolean[] fRestoreCancelled;
	private final ArrayList ProcessStatements;
	private final Tree treeResult;
	private final Text descript;
	/**
	 * Incremented on the UI thread each time a result is shown; nNumberOfStatements[0] is only
	 * read, for the progress text.
	 */
	private final int[] nNumberExecuted;
	private final int[] nNumberOfStatements;
	/**
	 * nStartOfRemoving[0] is the index of the summary row, and nRemovedLines[0] is the count that
	 * row shows.
	 */
	private final int[] nStartOfRemoving;
	private final int nVisibleLines;
	private final int[] nRemovedLines;
	private final RightSide rightSide;
	private final Environment currEnv;
	private final Image treeImageOk;
	private final Image treeImageWarning;
	private final Image treeImageError;

	StatementExecutor(final boolean[] fRestoreCancelled,
			final ArrayList ProcessStatements, final Tree treeResult,
			final Text descript, final int[] nNumberExecuted,
			final int[] nNumberOfStatements, final int[] nStartOfRemoving,
			final int nVisibleLines, final int[] nRemovedLines,
			final RightSide rightSide, final Environment currEnv,
			final Image treeImageOk, final Image treeImageWarning,
			final Image treeImageError) {
		this.fRestoreCancelled = fRestoreCancelled;
		this.ProcessStatements = ProcessStatements;
		this.treeResult = treeResult;
		this.descript = descript;
		this.nNumberExecuted = nNumberExecuted;
		this.nNumberOfStatements = nNumberOfStatements;
		this.nStartOfRemoving = nStartOfRemoving;
		this.nVisibleLines = nVisibleLines;
		this.nRemovedLines = nRemovedLines;
		this.rightSide = rightSide;
		this.currEnv = currEnv;
		this.treeImageOk = treeImageOk;
		this.treeImageWarning = treeImageWarning;
		this.treeImageError = treeImageError;
	}

	@Override
	public void run() {
		// Runs until the shared cancel flag is set; statements still queued at that point are not
		// executed.
		while (fRestoreCancelled[0] == false) {
			// Statement list ready?
			if (ProcessStatements.isEmpty()) {
				try {
					// Polls an empty queue every 100 ms; an interrupt just restarts the loop.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					continue;
				}
				continue;
			}

			// Get statement
			String szStatement;
			// Locks on a string literal, which Java interns, so it excludes only other code that
			// synchronizes on the same literal.
			synchronized ("Statement Queue") {
				szStatement = (String) ProcessStatements.get(0);
				ProcessStatements.remove(0);
			}

			// End processing?
			if (szStatement.equals("EOF")) {
				return;
			}

			// Evaluate error behavior
			String szErrorBehaviour = szStatement.substring(0, 1);
			szStatement = szStatement.substring(2);

			if (Dashboard.fTracing)
				Dashboard.WriteTrace(szStatement);

			ReturnStruct RS = MonitorAccess.repositorySql(szStatement, true, false);
			// Picks the label passed to evaluateReturnStruct: "Insert" when the text contains
			// "INSERT INTO <", otherwise "DELETE".
			boolean bInsert = szStatement.contains("INSERT INTO <");
			final RepoChangeReturnStruct RCRS = MonitorAccess.evaluateReturnStruct(RS,
					"Backup", bInsert ? "Insert" : "DELETE", szStatement);

			// Show the result of the statement
			treeResult.getDisplay().syncExec(new SessionRunnable() {
				@Override
				public void runInSession() {
					// Statement executed
					descript.setText(Dashboard.getEnvironment().Lang.GetText(
							"%d of %d statements executed...",
							new Object[] { ++nNumberExecuted[0],
									nNumberOfStatements[0] }));

					// Folding starts only once the rows from the summary row onward reach
					// nVisibleLines.
					if (treeResult.getItemCount() >= nStartOfRemoving[0]
							+ nVisibleLines) {
						TreeItem treeItem = treeResult
								.getItem(nStartOfRemoving[0] + 1);
						RepoChangeReturnStruct RCRStest = (RepoChangeReturnStruct) treeItem
								.getData();
						// Rows holding an error move the summary index forward and restart the
						// removed count, so failed statements stay visible.
						while ((RCRStest != null)
								&& (RCRStest.m_nRc != RepoChangeReturnStruct.ERR_NOERR)) {
							if (nStartOfRemoving[0] + 2 >= treeResult
									.getItemCount()) {
								break;
							}
							treeItem = treeResult
									.getItem(nStartOfRemoving[0] + 1);
							RCRStest = (RepoChangeReturnStruct) treeItem
									.getData();
							++nStartOfRemoving[0];
							nRemovedLines[0] = 0;
						}
						// Only a row without an error, or without a result, is disposed; the row
						// now at the summary index becomes the summary text.
						if ((RCRStest == null) || (RCRStest.m_nRc == RepoChangeReturnStruct.ERR_NOERR)) {
						treeItem.dispose();
						treeItem = treeResult.getItem(nStartOfRemoving[0]);
						treeItem.setText(Dashboard.getEnvironment().Lang.GetText(
								"%d statements without errors not shown",
								new Object[] { ++nRemovedLines[0] }));
						// The summary's data is cleared and its icon replaced only once, the first
						// time the row is turned into a summary.
						if (treeItem.getData() != null) {
							treeItem.setData(null);
							rightSide.setImageToTreeItem(treeItem,
									"idea_20x20.png", currEnv.treeIconSize);
						}
						}
					} else if (nStartOfRemoving[0] == 0) {
						// Before folding has started, records the current row count, so rows
						// already in the tree are never folded.
						nStartOfRemoving[0] = treeResult.getItemCount();
					}
					TreeItem treeItem = new TreeItem(treeResult, SWT.NONE);
					treeItem.setData(RCRS);
					// Drops the first ten characters of the stored SQL and cuts the rest to 150
					// characters, so a 200-character text shows its first 150 plus " ...".
					String szStatement = RCRS.m_szSql.substring(10);
					if (szStatement.length() > 150) {
						szStatement = szStatement.substring(0, 150) + " ...";
					}
					treeItem.setText(Dashboard.getEnvironment().Lang.GetText(
							"Executing of statement '%s'",
							new Object[] { szStatement }));
					// Success gets the ok icon; a failure gets the error icon only when its
					// behaviour letter is "E", otherwise a warning.
					if (RCRS.m_nRc == RepoChangeReturnStruct.ERR_NOERR)
						rightSide.setImageToTreeItem(treeItem, treeImageOk);
					else if (!szErrorBehaviour.equals("E")) {
						rightSide.setImageToTreeItem(treeItem, treeImageWarning);
					} else
						rightSide.setImageToTreeItem(treeItem, treeImageError);
					treeResult.setSelection(treeItem);
					treeResult.showSelection();
				}
			});

			// Do we have to cancel?
			if (RCRS.m_nRc != RepoChangeReturnStruct.ERR_NOERR) {
				// Setting the flag makes the while condition fail on the next pass, which ends the
				// run.
				if (szErrorBehaviour.equals("E")) {
					fRestoreCancelled[0] = true;
					continue;
				}
			}
		}
	}
}
