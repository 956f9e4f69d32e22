/*
 * Shows an input or output table from the repository, chosen by request parameters, and reports
 * edits made there to the embedding page. After the agent connection loop succeeds, it resets the
 * Environment lists and the counter that record added or deleted output fields and replications,
 * then installs the action listener. fireDataEdgeUINotificationEvent later turns those counts, or
 * any other message type, into a postMessage script string and passes it to currEnv.ActionListener
 * as the text of an Event.
 */
package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;

public class EntryPointMetaData extends AbstractEntryPoint {
	
	@Override
	protected void createContents( Composite parent )
	{
		// ----------------
		// Initialization
		Dashboard.WriteTrace("EntryPointMetaData");
		Environment currEnv = BasicApplication.prepareNewEnvironment(parent);
		currEnv.fShowLogon = false;
		currEnv.fInExpose = true;

		currEnv.Agent = new AgentCommunication(currEnv);    // set up connectivity

		while (true)
		{
			// Set up data connection
			currEnv.Agent.connectAgent();                   // Connect to Agent
			// Keeps asking until a socket is open; after the box is closed, continue retries
			// connectAgent.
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

			String InputTableName = BasicApplication.getParameterValue("InputTable"); //$NON-NLS-1$
			String OutputTableName = BasicApplication.getParameterValue("OutputTable"); //$NON-NLS-1$
			// Only "Yes", in any case, turns linked tables on; "Y" or "true" leave them off.
			boolean bDisplayLinkedTables = BasicApplication.getParameterValue("DisplayLinkedTables").equalsIgnoreCase("Yes");

			// These fresh lists and the zero count are what fireDataEdgeUINotificationEvent reads,
			// so the counters reported for this page start empty.
			currEnv.OutputFieldsAdded = new ArrayList<String>();
			currEnv.OutputFieldsDeleted = new ArrayList<String>();
			currEnv.OutputFieldsKeyChangedCount = 0;
			currEnv.ReplicationsAdded = new ArrayList<String>();
			currEnv.ReplicationsDeleted = new ArrayList<String>();
			BasicApplication.setupActionListener(currEnv);

			currEnv.mainRightSide = new RightSide();
			// Dialogs opened from this page carry their result in a Text on rightView.
			currEnv.mainRightSide.rightView = currEnv.mainComposite;
			// InputTable takes precedence, and OutputTable is read only when InputTable is empty;
			// a false result from the show call becomes a header saying the table does not exist.
			if (InputTableName != null && !InputTableName.isEmpty()) {
				RepositoryListItems rli = new RepositoryListItems();
				if(rli.repositoryNGShowInputTable(currEnv.mainComposite, InputTableName, bDisplayLinkedTables) == false) {
					currEnv.mainRightSide.MakeHeader(currEnv.mainComposite, currEnv.Lang.GetText("Input table %s does not exist", InputTableName), 3);
				}
			} else if (OutputTableName != null && !OutputTableName.isEmpty()) {
				RepositoryListItems rli = new RepositoryListItems();
				if(rli.repositoryNGShowOutputTable(currEnv.mainComposite, OutputTableName, bDisplayLinkedTables) == false) {
					currEnv.mainRightSide.MakeHeader(currEnv.mainComposite, currEnv.Lang.GetText("Output table %s does not exist", OutputTableName), 3);
				}
			} else {
				currEnv.mainRightSide.MakeHeader(currEnv.mainComposite, currEnv.Lang.GetText("No Table name given"), 3);
			}

           // checkBackgroundImageSize
		   BasicApplication.checkBackgroundImageSize();
		   
			break;
		} // while

	}

	/**
	 * Each counter type returns after its case, whether or not an event was sent; every other
	 * type, including unknown ones, falls through to the OTHERS message.
	 */
	public static void fireDataEdgeUINotificationEvent(Environment currEnv, String MessageType) {

		switch (MessageType) {
		case "OUTPUTFIELD_COUNTERS":
			if (currEnv.OutputFieldsAdded != null && currEnv.OutputFieldsDeleted != null) {
				Event ne = new Event();
				// Example: 2 fields added, 1 deleted and 0 key changes give counts '2/1/0'. The
				// =origin= placeholder is not filled in here.
				ne.text = "window.parent.postMessage( { message: 'Edited', type: 'OUTPUTFIELDS_EDIT', counts: '=added=/=deleted=/=keyschanged=' } , \"=origin=\");";
				ne.text = ne.text.replace("=added=", Integer.toString(currEnv.OutputFieldsAdded.size()));
				ne.text = ne.text.replace("=deleted=", Integer.toString(currEnv.OutputFieldsDeleted.size()));
				ne.text = ne.text.replace("=keyschanged=", Integer.toString(currEnv.OutputFieldsKeyChangedCount));
				currEnv.ActionListener.handleEvent(ne);
			}
			return;
		case "REPLICATION_COUNTERS":
			if (currEnv.ActionListener != null && currEnv.ReplicationsAdded != null) {
				Event ne = new Event();
				// Deleted replications come first: 3 disconnected and 1 connected give '3/1'.
				ne.text = "window.parent.postMessage( { message: 'Edited', type: 'REPLICATION_EDIT', counts: '=disconnect=/=connect=' } , \"=origin=\");";
				ne.text = ne.text.replace("=disconnect=", Integer.toString(currEnv.ReplicationsDeleted.size()));
				ne.text = ne.text.replace("=connect=", Integer.toString(currEnv.ReplicationsAdded.size()));
				currEnv.ActionListener.handleEvent(ne);
			}
			return;
		}

		if (currEnv.ActionListener != null) {
			Event ne = new Event();
			ne.text = "window.parent.postMessage( { message: 'Edited', type: 'OTHERS', object: '=object='} , \"=origin=\");";
			// MessageType is inserted unchanged as the object text.
			ne.text = ne.text.replace("=object=", MessageType);
			currEnv.ActionListener.handleEvent(ne);
		}

	}

}
