/*
 * Runs each backup task in turn on a worker thread against an opened repository, first queuing a
 * status-label update on the UI thread for that task. It stops after any task during which the
 * shared cancel flag becomes set. The environment's heartbeat suppression flag is raised for the
 * run and lowered at the end.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class RepoBackupWithoutWorkFlag implements Runnable {

	private final Environment currEnv;
	/**
	 * One-element array, so the caller and this thread see the same cancel flag.
	 */
	private final boolean[] fBackupCanceled;
	private final ArrayList tasks;
	private final Composite dialog;
	private final CLabel labelState;
	private final ArrayList actions;

	RepoBackupWithoutWorkFlag(Environment currEnv_, boolean[] fBackupCanceled_, ArrayList tasks_, Composite dialog_, CLabel labelState_, ArrayList actions_) {
		currEnv = currEnv_;
		fBackupCanceled = fBackupCanceled_;
		tasks = tasks_;
		dialog = dialog_;
		labelState = labelState_;
		actions = actions_;
	}

	@Override
	public void run() {
		// In separate thread:
		Dashboard.setEnvironment(currEnv);

		// Prevent heartbeat dead
		currEnv.fNoHeartBeatNow = true;
		
		// Backup, without workflag
		ReturnStruct RS = RepoAccess.repositoryOpen();
		// A null result, bResult true or error code zero counts as an open repository. Anything
		// else marks the backup cancelled without running any task.
		if (RS == null || RS.bResult || RS.lErrCode == 0L) {
			for (Iterator it = tasks.iterator();it.hasNext();) {
				Runnable task = (Runnable) it.next();
				// asyncExec does not wait, so the label update can lag slightly behind the task it
				// names.
				dialog.getDisplay().asyncExec(new RepoBackupWithoutWorkFlagUpdate(this, labelState, currEnv, actions, tasks, task, dialog));
				task.run();
				if (fBackupCanceled[0]) {
					break;
				}
			}
			RepoAccess.repositoryClose();
		} else {
			fBackupCanceled[0] = true;
		}
		currEnv.fNoHeartBeatNow = false;
	}
}
