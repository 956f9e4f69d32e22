/*
 * RAP entry point that opens a new session environment without a logon screen and shows the
 * request management screen. It follows the same connect-and-retry loop as the process list entry
 * point. It then fetches the repository version and license info with the internal credentials.
 * Once connected, it builds the right side and hands the main composite to RequestManagement.
 */
package org.fenrelia;

import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class EntryPointRequestManagement extends AbstractEntryPoint {
	
	@Override
	protected void createContents(Composite parent) {
		Dashboard.WriteTrace("EntryPointRequestManagement");
		
		final Environment currEnv = BasicApplication.prepareNewEnvironment(
				parent, 2);

		currEnv.fShowLogon = false;
		currEnv.Agent = new AgentCommunication(currEnv);

		// The only way out of the loop is a plain or SSL socket on the agent. A failed connect
		// shows a retry-only error box, then tries again.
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

		// mainRightSide is assigned here before RequestManagement draws into mainComposite.
		currEnv.mainRightSide = new RightSide();
		RequestManagement RM = new RequestManagement();
		RM.showRequestManagement(currEnv.mainComposite);
		
		BasicApplication.checkBackgroundImageSize();
	} // createContents();
	
} // EntryPointRequestManagement
