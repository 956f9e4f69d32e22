/*
 * Starts an Import view for this page once an agent connection is up, pre-filling its properties
 * from request parameters. The loop retries the connection after each error box, then reads
 * repository version and license data before building anything. A DataSource parameter marks the
 * import as data-source driven, and only when it is empty does OutputTarget mark it output-target
 * driven. The repository type and an optional ExportNow flag are also stored in m_ImportProps
 * before start builds the view on parent.
 */
package org.fenrelia;

import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class EntryPointImport extends AbstractEntryPoint {
	@Override
	protected void createContents( Composite parent )
	{
		// ----------------
		// Initialization
		Dashboard.WriteTrace("EntryPointImport");
		Environment currEnv = BasicApplication.prepareNewEnvironment(parent);
		currEnv.fShowLogon = false;

		currEnv.Agent = new AgentCommunication(currEnv);    // set up connectivity

		while (true)
		{
			// Set up data connection
			currEnv.Agent.connectAgent();                   // Connect to Agent
			// Retries connectAgent after each error box, so the import view is built only once a
			// socket is open.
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

			Import CurrImport = new Import();
			String DataSourceName = BasicApplication.getParameterValue("DataSource"); //$NON-NLS-1$
			String OutputTargetName = BasicApplication.getParameterValue("OutputTarget"); //$NON-NLS-1$
			String ExportNow = BasicApplication.getParameterValue("ExportNow"); //$NON-NLS-1$

			// DataSource takes precedence: when both parameters are given, OutputTarget is
			// ignored.
			if (!DataSourceName.isEmpty()) {
				CurrImport.m_ImportProps.setProperty("DataSourceName_Driven", "Y"); //$NON-NLS-2$
				CurrImport.m_ImportProps.setProperty("DataSourceName", DataSourceName); //$NON-NLS-2$
			}
			else if (!OutputTargetName.isEmpty()) {
				CurrImport.m_ImportProps.setProperty("OutputTargetName_Driven", "Y"); //$NON-NLS-2$
				CurrImport.m_ImportProps.setProperty("OutputTargetName", OutputTargetName); //$NON-NLS-2$
			}

			// Only Y or N, in any case, is copied and upper-cased, so "y" is stored as "Y" while
			// "yes" leaves ExportNow unset.
			if (ExportNow.equalsIgnoreCase("Y") || ExportNow.equalsIgnoreCase("N")) //$NON-NLS-2$
				CurrImport.m_ImportProps.setProperty("ExportNow", ExportNow.toUpperCase());
			
			String szRepositoryType = currEnv.Agent.getStructRepositoryType();
		      // Y only when the type string begins with EXASOL; a type containing it later, or not
		      // at all, gives N.
		      CurrImport.m_ImportProps.setProperty("IsExasolRepository", (szRepositoryType.indexOf("EXASOL") == 0) ? "Y" : "N");

			currEnv.mainRightSide = new RightSide();
			// Dialogs opened from this page carry their result in a Text on rightView.
			currEnv.mainRightSide.rightView = parent;
			CurrImport.start(parent);
			break;
		} // while

	}

}
