/*
 * Shows a form to create a new output target or edit an existing one inside a scrolled container
 * 700 pixels wide. After the agent connection loop succeeds, the Action and Name parameters pick
 * the case. An empty name without Action new gives only a header, and Action new builds an empty
 * dialog from connection data and option flags parsed from the Options parameter. Any other case
 * loads the named target. Each form case installs an action listener whose script reports Added or
 * Edited to the embedding page.
 */
package org.fenrelia;

import java.util.Properties;

import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class EntryPointOutputTarget extends AbstractEntryPoint {
	@Override
	protected void createContents(Composite parent)
	{
		// ----------------
		// Initialization
		Dashboard.WriteTrace("EntryPointOutputTarget");
		Environment currEnv = BasicApplication.prepareNewEnvironment(parent);
		currEnv.fShowLogon = false;
		currEnv.fInExpose = true;
		currEnv.Agent = new AgentCommunication(currEnv); // set up connectivity

		while (true) {
			// Set up data connection
			currEnv.Agent.connectAgent(); // Connect to Agent
			// Retries connectAgent after each error box, so the form is built only once a socket
			// is open.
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

			String Action = BasicApplication.getParameterValue("Action"); //$NON-NLS-1$
			String OutputTargetName = BasicApplication.getParameterValue("Name"); //$NON-NLS-1$

			currEnv.mainRightSide = new RightSide();
		      // Expanding both ways lets the container fill the view, while the minimum height set
		      // on resize decides when scroll bars appear.
		      final ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		      scrolledComposite.setExpandVertical(true);
		      scrolledComposite.setExpandHorizontal(true);
		      scrolledComposite.setLayout(new FillLayout());
		      GridData gd = new GridData(SWT.CENTER, SWT.NONE, true, true);
		      gd.widthHint = 700;
		      gd.verticalIndent = 20;
		      gd.horizontalIndent = 20;
		      scrolledComposite.setLayoutData(gd);
		      final Composite container = currEnv.mainRightSide.MakeCanvas(scrolledComposite, SWT.NONE, new GridLayout(3, false), 700);
		      scrolledComposite.setContent(container);
		      container.addListener(SWT.Resize, new Listener() {
		        public void handleEvent(Event e) {
		        	 // When the view is shorter than the container's preferred height plus 10
		        	 // pixels, it scrolls instead of squeezing the form; the height is recomputed
		        	 // on each container resize.
		        	 scrolledComposite.setMinHeight(container.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y + 10);
		        }
		      });
			// Action new is tested first so that a new target may start with an empty name; only
			// editing requires one.
			if (OutputTargetName.isEmpty() && !Action.equalsIgnoreCase("new")) { //$NON-NLS-1$
				currEnv.mainRightSide.MakeHeader(container, currEnv.Lang.GetText("Output target name not given"), 3); //$NON-NLS-1$
			} else if (Action.equalsIgnoreCase("new")) { //$NON-NLS-1$

				Properties ConnectionData = EntryPointDataSource.prepareConnectionData(true);
				int nOptions = 0;
				String szOptions = BasicApplication.getParameterValue("Options", "Use quote identifiers"); //$NON-NLS-1$ //$NON-NLS-2$
				// The trailing comma lets each option match as its name plus a comma. Example:
				// "Use quote identifiers" gives 0x8000, and "No comments, Ignore DML errors" gives
				// 8 | 0x200 = 0x208, since a space after a comma does not stop the match.
				szOptions = szOptions.toUpperCase() + ","; //$NON-NLS-1$
				if (szOptions.contains("USE QUOTE IDENTIFIERS,")) nOptions |= 0x8000; //$NON-NLS-1$
				if (szOptions.contains("NO COMMENTS,")) nOptions |= 8; //$NON-NLS-1$
				if (szOptions.contains("IGNORE DML ERRORS,")) nOptions |= 0x200; //$NON-NLS-1$
				if (szOptions.contains("DDL CHANGES: UPDATE OUTPUT OBJECTS IN REPOSITORY,")) nOptions |= 0x400000;
				if (szOptions.contains("FORWARD DDLS FOR CAPTURED INPUT STRUCTURE CHANGES,")) nOptions |= 0x200000; 
					
				// The script for a new target reports Added, while the edit case reports Edited.
				BasicApplication.setupActionListener(currEnv, "window.parent.postMessage( { message: 'Added', type: 'OUTPUTTARGET_ADD' } , \"=origin=\");"); 

				// put dialog with empty field
				OutputTargetItems ot = new OutputTargetItems();
				// Keys missing from the connection data are passed as empty strings.
				ot.newOutputTargetView(currEnv.mainRightSide, container, OutputTargetName, ConnectionData.getProperty("Type", ""), ConnectionData.getProperty("Agent", ""), ConnectionData.getProperty("Connect", ""), nOptions); //$NON-NLS-1$
			}

			else // Edit existing object

			{
				BasicApplication.setupActionListener(currEnv, "window.parent.postMessage( { message: 'Edited', type: 'OUTPUTTARGET_EDIT' } , \"=origin=\");"); 
				OutputTargetItems ot = new OutputTargetItems();
				// A false result means there is no target by that name, which is shown as a header
				// in the container.
				if (!ot.showOutputTarget(container, OutputTargetName)) {
					currEnv.mainRightSide.MakeHeader(container, currEnv.Lang.GetText("Output target %s does not exist", OutputTargetName), 3);
				}
			}
           // checkBackgroundImageSize
		   BasicApplication.checkBackgroundImageSize();
		
			break;
		} // while

	} 

}
