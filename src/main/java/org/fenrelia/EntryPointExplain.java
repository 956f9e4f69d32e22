/*
 * Builds a page that shows an HTML explanation for the message id given in the "Message" request
 * parameter inside a Browser, and lets script in that page open further explanations. It first
 * retries the agent connection until one succeeds, then reads repository version and license data
 * with the internal credentials. Two lists shared by the handlers make up the history:
 * backwardList ends with the page on screen, and forwardList starts with the nearest page ahead.
 * The showMore function pushes onto backwardList and clears forwardList, while the two footer
 * pushes move entries between the lists.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;

public class EntryPointExplain extends AbstractEntryPoint {
	@Override
	protected void createContents(Composite parent)
 {
		// ----------------
		// Initialization
		Dashboard.WriteTrace("EntryPointExplain");
		Environment currEnv = BasicApplication.prepareNewEnvironment(parent, 1);
		currEnv.fShowLogon = false;

		currEnv.Agent = new AgentCommunication(currEnv); // set up connectivity
		GridLayout layout;
		String messageId;

		while (true) {
			// Set up data connection
			currEnv.Agent.connectAgent(); // Connect to Agent
			// With neither socket open, the box shows the agent address, port and any last agent
			// message, and continue then retries connectAgent, so the page is built only once a
			// connection exists.
			if (currEnv.Agent == null || (currEnv.Agent.agentSocket == null && currEnv.Agent.agentSSLSocket == null)) {
				MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.RETRY);
				messageBox.setText(Dashboard.ProductName);
				String szMessage = Dashboard.mainEnv.Lang.GetText("Connection failed", currEnv.szAgentIP, currEnv.iAgentPort);
				if ((currEnv.szLastMessage != null) && (!currEnv.szLastMessage.isEmpty())) {
					szMessage += "\n\n\n" + Dashboard.mainEnv.Lang.GetText("Error message received:") + "\n\n" + currEnv.szLastMessage;
				}
				messageBox.setMessage(szMessage);
				messageBox.open();
				continue;
			}
			currEnv.Agent.fIsLocalHost = false;
			currEnv.Agent.getRepositoryVersion(AgentCommunication.internalUser(), AgentCommunication.internalPwd());
			currEnv.Agent.collectLicenseInfo(AgentCommunication.internalUser(), AgentCommunication.internalPwd());

			messageId = BasicApplication.getParameterValue("Message", "WebUI"); // Message id like 4210

			RightSide rightSide = new RightSide();
			currEnv.mainRightSide=rightSide;

			// layout
			// --------
			layout = new GridLayout();
			layout.marginRight=20;
			layout.marginLeft=20;
			layout.marginBottom=20;
			layout.marginTop=20;
			parent.setLayout(layout);
			// Add browser area to show the description help

			// add main area browser
			final String ExplainHTML = rightSide.getExplainFile(messageId + ".html");
			// backwardList starts with the first page, and the back handler never drops it below
			// one entry, so there is always a page to return to.
			final List<String> backwardList = new ArrayList<String>();
			backwardList.add(messageId+".html");
			final List<String> forwardList=new ArrayList<String>();

			final Browser browser;
			try {
				browser = new Browser(parent, SWT.NONE);
			}
			catch( SWTError e ) {
				// Without a Browser the page shows only an error label and returns, so neither the
				// script function nor the navigation footer is set up.
				rightSide.MakeLabel(parent, "Could not instantiate Browser: " + e.getMessage(), 0, 3, null); //$NON-NLS-1$
				return;
			}
			browser.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true) );
			browser.setText(ExplainHTML);

			// new function(s)
			new BrowserFunction(browser, "showMore") { //$NON-NLS-1$
				// Runs when script in the page calls showMore; only arguments[0] is used, and it
				// is passed to getExplainFile unchanged, without the ".html" suffix added to the
				// first id.
				public Object function(Object[] arguments) {
					String newMessage=arguments[0].toString();
					final String ExplainHTML=rightSide.getExplainFile(newMessage);
					browser.setText(ExplainHTML);
					rightSide.showControl(parent, "NAVIGATION");
					// for backward/forward navigation
					backwardList.add(newMessage);
					// A followed link starts a new branch of history: it goes to the end of
					// backwardList and any pages ahead are dropped, so back is enabled and forward
					// disabled. The pushes are addressed by the names passed to MakePush below.
					rightSide.enableControl(parent, "BACKWARD", true, "back_16x16.png");
					forwardList.clear();
					rightSide.enableControl(parent, "FORWARD", false, "forward_16x16.png");
					return null; // no return value to java
				}
			};

			// prepare navigation in not yet shown GROUP container for backward/forward footer
			Composite footer = rightSide.MakeGroup(parent, 0, new GridLayout(2, false), SWT.DEFAULT, "NAVIGATION");
			final CLabel backwardPush=rightSide.MakePush(footer, "","back_16x16.png", SWT.FLAT, "BACKWARD");
			rightSide.enableControl(backwardPush, false, "back_16x16.png");
			final CLabel forwardPush=rightSide.MakePush(footer, "","forward_16x16.png", SWT.FLAT, "FORWARD");
			rightSide.enableControl(forwardPush, false, "forward_16x16.png");
			// The footer stays hidden until the first showMore call shows the NAVIGATION group, so
			// a page with no followed link shows no buttons.
			rightSide.hideControl(footer); // will be shown later, if navigation takes place
			// event listener for backward button
			rightSide.SetClickListener(backwardPush, new Listener() {
				public void handleEvent(Event event) {
					if (backwardPush.isDisposed()) return;
					// Trace: backwardList [4210.html, A] and forwardList [] become [4210.html] and
					// [A]; back is disabled because one entry is left, forward is enabled, and
					// 4210.html is shown again.
					if (backwardList.size()<2) return; // nothing to go back
					String thisMessage=backwardList.get(backwardList.size()-1);
					backwardList.remove(backwardList.size()-1);
					forwardList.add(0,thisMessage);
					rightSide.enableControl(forwardPush, true, "forward_16x16.png");
					if (backwardList.size()==1) rightSide.enableControl(backwardPush, false, "back_16x16.png");
					thisMessage=backwardList.get(backwardList.size()-1);
					final String ExplainHTML=rightSide.getExplainFile(thisMessage);
					browser.setText(ExplainHTML);
					browser.setFocus();
				}
			});
			// event listener for forward button
			rightSide.SetClickListener(forwardPush, new Listener() {
				public void handleEvent(Event event) {
					if (forwardPush.isDisposed()) return;
					if (forwardList.size()<1) return; // nothing to go forward
					// Trace: with forwardList [A, B] and backwardList [X], A moves to the end of
					// backwardList, forward stays enabled for B, and A is shown.
					String thisMessage=forwardList.get(0);
					forwardList.remove(0);
					rightSide.enableControl(forwardPush, forwardList.size()>0, "forward_16x16.png");
					backwardList.add(thisMessage);
					rightSide.enableControl(backwardPush, true, "back_16x16.png");
					final String ExplainHTML=rightSide.getExplainFile(thisMessage);
					browser.setText(ExplainHTML);
					browser.setFocus();
				}
			});
			
           // checkBackgroundImageSize
		   BasicApplication.checkBackgroundImageSize();
		
			// all done
			break;
		}
	}
	
	
}
