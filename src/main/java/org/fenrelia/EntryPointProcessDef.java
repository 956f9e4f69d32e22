package org.fenrelia;

import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Entry point that shows the process definition named by the "Name" parameter.
 */
public class EntryPointProcessDef extends AbstractEntryPoint {
	@Override
	protected void createContents( Composite parent )
	{
		// ----------------
		// Initialization
		Dashboard.WriteTrace("EntryPointProcessDef");
		Environment currEnv = BasicApplication.prepareNewEnvironment(parent);
		currEnv.fShowLogon = false;

		currEnv.Agent = new AgentCommunication(currEnv);    // set up connectivity

		// Retries the agent connection until it succeeds. The retry box offers no cancel.
		while (true)
		{
			// Set up data connection
			currEnv.Agent.connectAgent();                   // Connect to Agent
			if (currEnv.Agent == null || (currEnv.Agent.agentSocket == null && currEnv.Agent.agentSSLSocket == null)) {
				MessageBox messageBox = new MessageBox (parent.getShell(), SWT.ICON_ERROR | SWT.RETRY);
				messageBox.setText(Dashboard.ProductName);
				String szMessage = Dashboard.mainEnv.Lang.GetText("Connection failed", currEnv.szAgentIP, currEnv.iAgentPort);
				if((currEnv.szLastMessage != null) && (!currEnv.szLastMessage.isEmpty())) szMessage += "\n\n\n" +Dashboard.mainEnv.Lang.GetText("Error message received:") + "\n\n" + currEnv.szLastMessage;
				messageBox.setMessage(szMessage);
				messageBox.open();
				continue;
			}
			currEnv.Agent.fIsLocalHost = false;
			currEnv.Agent.getRepositoryVersion(AgentCommunication.internalUser(), AgentCommunication.internalPwd());
			currEnv.Agent.collectLicenseInfo(AgentCommunication.internalUser(), AgentCommunication.internalPwd()); // update license data

			String ProcessName = BasicApplication.getParameterValue("Name"); //$NON-NLS-1$

			currEnv.mainRightSide = new RightSide();
			// A null or empty name shows a header instead of a definition.
			if (ProcessName != null && !ProcessName.isEmpty()) {
				ProcessDefItems ot = new ProcessDefItems();
				// false means no process with this name was found, so a header says so.
				if(ot.showProcessDefinition(currEnv.mainComposite, ProcessName) == false) {
					currEnv.mainRightSide.MakeHeader(currEnv.mainComposite, currEnv.Lang.GetText("Process %s does not exist", ProcessName), 3);
				}
			} else {
				currEnv.mainRightSide.MakeHeader(currEnv.mainComposite, currEnv.Lang.GetText("Process name not given"), 3);
			}
			// Dialogs opened from this page carry their result in a Text on rightView. It is set once
			// the view is built: a bar made on rightView resizes a scrollView, which this page has not.
			currEnv.mainRightSide.rightView = currEnv.mainComposite;
            // checkBackgroundImageSize
		    BasicApplication.checkBackgroundImageSize();
		
			break;
		} // while

	}

}
