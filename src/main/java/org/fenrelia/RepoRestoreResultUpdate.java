/*
 * Runs on the UI thread once per executed restore statement. It bumps the shared executed counter
 * and shows it, then adds a tree row for the statement. In normal mode every statement gets a row,
 * and once the list is full the oldest successful row past the removal start is disposed and
 * counted in a summary row. In quiet mode only failing statements are added. Counters are
 * one-element arrays shared with the runner, so they persist across updates.
 */
package org.fenrelia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class RepoRestoreResultUpdate implements Runnable {

	/** Enclosing restore runner. */
	final RepoRestoreRunner outer;
	
	/** 
	 * Create a {@link RepoRestoreResultUpdate} instance.
	 * 
	 * @param outer_ The {@link RepoRestoreRunner} instance that created this update.
	 */
	RepoRestoreResultUpdate(RepoRestoreRunner outer_, Text descript_, Environment currEnv_, int[] nNumberExecuted_, int[] nNumberOfStatements_, boolean bQuiet_, Tree treeResult_, int[] nStartOfRemoving_, int nVisibleLines_, int[] nRemovedLines_, RightSide rightSide_, RepoChangeReturnStruct RCRS_, Image treeImageOk_, String szErrorBehaviour_, Image treeImageWarning_, Image treeImageError_) {
		outer = outer_;
		descript = descript_;
		currEnv = currEnv_;
		nNumberExecuted = nNumberExecuted_;
		nNumberOfStatements = nNumberOfStatements_;
		bQuiet = bQuiet_;
		treeResult = treeResult_;
		nStartOfRemoving = nStartOfRemoving_;
		nVisibleLines = nVisibleLines_;
		nRemovedLines = nRemovedLines_;
		rightSide = rightSide_;
		RCRS = RCRS_;
		treeImageOk = treeImageOk_;
		szErrorBehaviour = szErrorBehaviour_;
		treeImageWarning = treeImageWarning_;
		treeImageError = treeImageError_;
	}
	
	private final Text descript;
	private final Environment currEnv;
	private final int[] nNumberExecuted;
	private final int[] nNumberOfStatements;
	private final boolean bQuiet;
	private final Tree treeResult;
	private final int[] nStartOfRemoving;
	private final int nVisibleLines;
	private final int[] nRemovedLines;
	private final RightSide rightSide;
	private final RepoChangeReturnStruct RCRS;
	private final Image treeImageOk;
	private final String szErrorBehaviour;
	private final Image treeImageWarning;
	private final Image treeImageError;
	
	@Override
	public void run() {
		// Pre-increment, so the first update reads 1 of N.
		descript.setText(currEnv.Lang.GetText("%d of %d statements executed...", new Object[] {++nNumberExecuted[0],nNumberOfStatements[0]}));
		if (!bQuiet) {
			TreeItem treeItem;
			// Remove old item, if too much lines visible
			if (treeResult.getItemCount() >= (nStartOfRemoving[0]+nVisibleLines)) { // List full
				treeItem = treeResult.getItem(nStartOfRemoving[0]+1);
				RepoChangeReturnStruct RCRStest = (RepoChangeReturnStruct) treeItem.getData();
				// Walks forward past rows whose data has a nonzero return code, so error rows stay
				// visible. Each step advances the removal start and restarts the hidden count,
				// while at least two rows remain beyond the start.
				while (RCRStest != null && RCRStest.m_nRc != 0 && nStartOfRemoving[0]+2 < treeResult.getItemCount()) {
					treeItem = treeResult.getItem(nStartOfRemoving[0]+1);
					RCRStest = (RepoChangeReturnStruct) treeItem.getData();
					nStartOfRemoving[0]++;
					nRemovedLines[0] = 0;
				}
				// Removal happens only when the row reached has no data or a zero return code; if
				// the walk stopped on an error row, nothing is removed this time.
				if (RCRStest == null || RCRStest.m_nRc == 0) {
					// Now we can remove the oldest shown item
					treeItem.dispose();
					// And turn the entry at the start of removing into the summary line
					treeItem = treeResult.getItem(nStartOfRemoving[0]);
					// The row at the removal start becomes the summary, e.g. showing 3 after the
					// third hidden row.
					treeItem.setText(currEnv.Lang.GetText("%d statements without errors not shown", new Object[] {++nRemovedLines[0]}));
					if (treeItem.getData() != null) {
						// A summary row carries no statement data, and its icon is replaced only
						// on the first conversion.
						treeItem.setData(null); // Remove reference
						rightSide.setImageToTreeItem(treeItem, "idea_20x20.png", currEnv.treeIconSize);
					}
				}
			} else if (nStartOfRemoving[0] == 0) {
				// Only while the start is still zero and the list is not full: the start is fixed
				// at the current row count, and rows below that index are never removed.
				nStartOfRemoving[0] = treeResult.getItemCount();
			}
			// Now add to list
			treeItem = new TreeItem(treeResult, SWT.NONE);
			treeItem.setData(RCRS);
			// The first ten characters of the SQL are dropped; SQL shorter than ten characters
			// would make substring throw.
			String szStatement = RCRS.m_szSql.substring(10);
			if (szStatement.length() > 150) {
				// A 200-character statement shows its first 150 characters followed by " ...".
				szStatement = szStatement.substring(0,150)+" ...";
			}
			treeItem.setText(currEnv.Lang.GetText("Executing of statement '%s'", new Object[] {szStatement}));
			if (RCRS.m_nRc == 0) {
				rightSide.setImageToTreeItem(treeItem, treeImageOk);
			} else {
				// Only behaviour code "E" gets the error icon; any other code shows a warning,
				// matching the runner, which stops only for "E".
				if (!szErrorBehaviour.equals("E")) {
					rightSide.setImageToTreeItem(treeItem, treeImageWarning);
				} else {
					rightSide.setImageToTreeItem(treeItem, treeImageError);
				}
			}
			// Selecting and revealing the new row keeps the latest statement in view.
			treeResult.setSelection(treeItem);
			treeResult.showSelection();
		} else {
			// Quiet mode adds rows only for failed statements, and these bypass the visible-lines
			// trimming.
			if (RCRS.m_nRc != 0) {
				// Error, add to list
				TreeItem treeItem = new TreeItem(treeResult, SWT.NONE);
				treeItem.setData(RCRS);
				String szStatement = RCRS.m_szSql.substring(10);
				if (szStatement.length() > 150) {
					szStatement = szStatement.substring(0,150)+" ...";
				}
				treeItem.setText(currEnv.Lang.GetText("Executing of statement '%s'", new Object[] {szStatement}));
				if (!szErrorBehaviour.equals("E")) {
					rightSide.setImageToTreeItem(treeItem, treeImageWarning);
				} else {
					rightSide.setImageToTreeItem(treeItem, treeImageError);
				}
				treeResult.setSelection(treeItem);
				treeResult.showSelection();
			}
		}
	}
}
