package org.fenrelia;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.UISession;

/**
 * Runs runInSession inside the UI session current at construction, so it must be created where
 * RWT.getUISession() returns that session.
 */
abstract class SessionRunnable implements Runnable {

	private final UISession m_session;
	public Object[] m_args; // Arguments passed to run

	public SessionRunnable() {
		m_session = RWT.getUISession();
	}

	public void setArgs(Object... args) {
		m_args = args; // Remember args so caller can find out later if needed
	}

	public void run(Object... args) {
		setArgs(args); // Remember args you're called with
		run(); // and call version without args.
	}

	public void run() {
		// UISession.exec lets runInSession use RWT calls from a non-UI thread.
		m_session.exec(new Runnable() {
			public void run() {
				runInSession();
			}
		});
	}

	// OPTIONAL utility methods from here on

	public int getArgCount() {
		return (m_args == null) ? 0 : m_args.length;
	}

	public Object[] getArgs() {
		return m_args;
	}

	abstract void runInSession();
}
