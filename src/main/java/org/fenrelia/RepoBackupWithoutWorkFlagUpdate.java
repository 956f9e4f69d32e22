/*
 * Runs on the UI thread and shows the translated backing-up text followed by the action name
 * paired with the current task. It then wakes the display so the new text is painted.
 */
package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;

class RepoBackupWithoutWorkFlagUpdate implements Runnable {

	/** Enclosing backup task. */
	final RepoBackupWithoutWorkFlag outer;
	
	/** 
	 * Create a {@link RepoBackupWithoutWorkFlagUpdate} instance.
	 * 
	 * @param outer_ The {@link RepoBackupWithoutWorkFlag} instance that created this update.
	 */
	RepoBackupWithoutWorkFlagUpdate(RepoBackupWithoutWorkFlag outer_, CLabel labelState_, Environment currEnv_, ArrayList actions_, ArrayList tasks_, Runnable task_, Composite dialog_) {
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
			// Pairs the lists by position: the task at index 2 of tasks shows actions.get(2). Both
			// lists must therefore share one order.
			labelState.setText(currEnv.Lang.GetText("Backing up repository table", new Object[0])+" "+(String) actions.get(tasks.indexOf(task)));
		}
		// The dialog may be closed before this queued runnable executes.
		if (!dialog.isDisposed()) {
			dialog.getDisplay().wake();
		}
	}
}
