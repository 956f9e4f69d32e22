/*
 * On the UI thread, sets the status label to the translated backing-up text plus the action paired
 * with the current task, then wakes the display.
 */
package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class RepoBackupWorkFlagAUpdate implements Runnable {

	/** Enclosing backup task. */
	final RepoBackupWorkFlagA outer;
	
	/** 
	 * Create a {@link RepoBackupWorkFlagAUpdate} instance.
	 * 
	 * @param outer_ The {@link RepoBackupWorkFlagA} instance that created this update.
	 */
	RepoBackupWorkFlagAUpdate(RepoBackupWorkFlagA outer_, CLabel labelState_, Environment currEnv_, ArrayList actions_, ArrayList tasks_, Runnable task_, Composite dialog_) {
		outer = outer_;
		labelState = labelState_;
		currEnv = currEnv_;
		actions = actions_;
		tasks = tasks_;
		task = task_;
		dialog = dialog_;
	}
	
	private final CLabel labelState;
	private final Environment currEnv;
	private final ArrayList actions;
	private final ArrayList tasks;
	private final Runnable task;
	private final Composite dialog;
	
	@Override
	public void run() {
		if (!labelState.isDisposed()) {
			// The action name is taken at the task's position in tasks: the first task shows
			// actions.get(0). The two lists must stay aligned.
			labelState.setText(currEnv.Lang.GetText("Backing up repository table", new Object[0])+" "+(String) actions.get(tasks.indexOf(task)));
		}
		// Guards against the dialog closing before this queued runnable runs.
		if (!dialog.isDisposed()) {
			dialog.getDisplay().wake();
		}
	}
}
