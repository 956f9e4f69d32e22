/*
 * RAP entry point that opens a new session environment without a logon screen and shows one agent
 * process by name. It connects to the agent, looping until a connection exists. It then reads the
 * repository version and license info using the internal user credentials. Finally it looks up the
 * process from the "Name" request parameter, with "ProcessStart" passed along, and shows it in a
 * dialog or shows a header explaining why not.
 */
package org.fenrelia;

import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class EntryPointProcessList extends AbstractEntryPoint {
	
	@Override
	protected void createContents(Composite parent) {
		Dashboard.WriteTrace("EntryPointProcessList");
		
		final Environment currEnv = BasicApplication.prepareNewEnvironment(
				parent, 1);

		currEnv.fShowLogon = false;
		currEnv.Agent = new AgentCommunication(currEnv);

		// The loop ends only once a plain or an SSL socket exists. The message box offers nothing
		// but a retry button, so the page cannot go on without an agent connection.
		while(true)
		{
			currEnv.Agent.connectAgent();
			
			if (currEnv.Agent!=null && // "Soft"-connect
					(currEnv.Agent.agentSocket != null || currEnv.Agent.agentSSLSocket != null)) {
				break; // all OK
			}
			
			// bad connect, ask for retry to attach to Agent.
			MessageBox messageBox = new MessageBox(parent.getShell(), SWT.RETRY|SWT.ICON_ERROR);
			messageBox.setText( Dashboard.ProductName );
			
			String szMessage = 
					Dashboard.mainEnv.Lang.GetText( "Connection failed",
							currEnv.szAgentIP,
							currEnv.iAgentPort);
			
			// The last error text from the agent is appended only when it is non-empty, so a bare
			// connect failure shows just the host and port line.
			if ( currEnv.szLastMessage != null && !currEnv.szLastMessage.isEmpty() )
				szMessage += "\n\n\n"+ Dashboard.mainEnv.Lang.GetText("Error message received:") +
						"\n\n" + currEnv.szLastMessage;
			
			messageBox.setMessage(szMessage);
			messageBox.open();
		} // endwhile connect failed

		currEnv.Agent.fIsLocalHost = false;

		// get repository version
		currEnv.Agent.getRepositoryVersion(
				AgentCommunication.internalUser(),
				AgentCommunication.internalPwd());    
		
		// check license info
		currEnv.Agent.collectLicenseInfo(
				AgentCommunication.internalUser(), 
				AgentCommunication.internalPwd());

		final String ProcessName = BasicApplication.getParameterValue("Name");
		final String ProcessStart = BasicApplication.getParameterValue("ProcessStart");
		
		currEnv.mainRightSide = new RightSide();
		
		// A null or empty Name skips the lookup entirely. When showProcessInDialog returns false,
		// the header reports that the process does not exist.
		if (ProcessName != null && !ProcessName.isEmpty()) {
			ProcessListItems PLI = new ProcessListItems();
			boolean fShown = PLI.showProcessInDialog(currEnv.mainComposite, ProcessName, ProcessStart);
			
			if (!fShown)
				currEnv.mainRightSide.MakeHeader(currEnv.mainComposite, 
						currEnv.Lang.GetText("Process %s does not exist", ProcessName),
						3);
		}
		else  {
			currEnv.mainRightSide.MakeHeader(currEnv.mainComposite, 
					currEnv.Lang.GetText("Process name not given"),
					3);
		} // process name not given
		
		BasicApplication.checkBackgroundImageSize();
	} // createContents();
	
} // EntryPointProcessList
