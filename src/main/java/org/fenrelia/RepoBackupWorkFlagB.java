/*
 * Runs every backup task in order on a worker thread with the repository open, posting a label
 * update before each task and stopping once the shared cancel flag is set. The finally block
 * closes the repository, sets fWorkDone[0] and clears heartbeat suppression even if a task throws.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class RepoBackupWorkFlagB implements Runnable {

	private final Environment currEnv;
	private final boolean[] fBackupCanceled;
	private final ArrayList tasks;
	private final Composite dialog;
	private final boolean[] fWorkDone;
	private final CLabel labelState;
	private final ArrayList actions;

	RepoBackupWorkFlagB(Environment currEnv_, boolean[] fBackupCanceled_, ArrayList tasks_, Composite dialog_, boolean[] fWorkDone_, CLabel labelState_, ArrayList actions_) {
		currEnv = currEnv_;
		fBackupCanceled = fBackupCanceled_;
		tasks = tasks_;
		dialog = dialog_;
		fWorkDone = fWorkDone_;
		labelState = labelState_;
		actions = actions_;
	}

	@Override
	public void run() {
		// Prevent heartbeat dead
		currEnv.fNoHeartBeatNow = true;

		// Backup, marking the work as done afterwards
		ReturnStruct RS = RepoAccess.repositoryOpen();
		// Open counts as successful for a null result, bResult true or a zero error code.
		if (RS == null || RS.bResult || RS.lErrCode == 0L) {
			try {
				for (Iterator it = tasks.iterator();it.hasNext();) {
					Runnable task = (Runnable) it.next();
					// Queued before task.run so the label names the task while it runs; the worker
					// does not wait for it.
					dialog.getDisplay().asyncExec(new RepoBackupWorkFlagBUpdate(this, labelState, currEnv, actions, tasks, task, dialog));
					task.run();
					if (fBackupCanceled[0]) {
						break;
					}
				}
			} finally {
				RepoAccess.repositoryClose();
				// Set in finally, so it also becomes true when the loop breaks on cancel.
				fWorkDone[0] = true;
				currEnv.fNoHeartBeatNow = false;
			}
		} else {
			// The repository did not open: the backup is cancelled and fWorkDone is left unset.
			fBackupCanceled[0] = true;
		}
		currEnv.fNoHeartBeatNow = false;
	}
}
