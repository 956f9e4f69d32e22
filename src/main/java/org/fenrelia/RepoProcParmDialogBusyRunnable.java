/*
 * Runs the procedure-parameter query under SWT's busy cursor on the dashboard's main display.
 * BusyIndicator.showWhile runs it on the calling thread, so RS is already filled when run returns.
 */
package org.fenrelia;

import org.eclipse.swt.custom.BusyIndicator;

class RepoProcParmDialogBusyRunnable implements Runnable
{
	private final String szLibrary;
	private final AgentCommunication Agent;
	private final ReturnStruct RS;

	RepoProcParmDialogBusyRunnable(String szLibrary, AgentCommunication Agent, ReturnStruct RS)
	{
		this.szLibrary = szLibrary;
		this.Agent     = Agent;
		this.RS        = RS;
	}

	public void run()
	{
		BusyIndicator.showWhile(Dashboard.getEnvironment().mainDisplay, new RepoProcParmDialogQueryRunnable(this, szLibrary, Agent, RS));
	}
}
