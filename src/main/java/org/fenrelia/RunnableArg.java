/*
 * Base for tasks whose arguments are supplied before they run: callers fill m_args through
 * setArgs, and run() reads them by position.
 */
package org.fenrelia;

/**
 * A task that gets its arguments before it runs: RightSide.showProgressDialog hands over the abort
 * flag (boolean[]) and the status label (CLabel) with setArgs, and run() reads them from m_args.
 */
abstract class RunnableArg implements Runnable {

	public Object[] m_args; // Arguments passed to run

	public void setArgs(Object... args) {
		m_args = args;
	}
}
