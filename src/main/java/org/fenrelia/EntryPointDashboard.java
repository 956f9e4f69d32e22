/*
 * Builds the full dashboard for one RAP browser session. createContents prepares an Environment
 * and loops until the agent is connected and has a usable repository, showing a retry dialog for
 * each failure; only then does showDashboard build the top bar, the sash with its two sides and
 * the status bar. All shared state lives in the captured Environment currEnv. A SWT.Modify
 * listener on mainComposite rebuilds the sash area whenever it is sent non-null String data such
 * as "NewRepository", "SocketClosed" or "SocketLost".
 */
package org.fenrelia;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.rap.rwt.service.SettingStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.wb.swt.SWTResourceManager;

public class EntryPointDashboard extends AbstractEntryPoint {
	
	protected void createContents(Composite parent) 
	{
		Dashboard.WriteTrace("EntryPointDashboard");
		final Environment currEnv = BasicApplication.prepareNewEnvironment(parent, 2);

		currEnv.Agent = new AgentCommunication(currEnv);
		// The loop is left only through the return after showDashboard; every failure shows a
		// RETRY dialog and then calls connectAgent again.
		for (;;)
		{
			currEnv.Agent.connectAgent();
			// The agent counts as connected when either the plain socket or the SSL socket is set.
			if (currEnv.Agent != null && (currEnv.Agent.agentSocket != null || currEnv.Agent.agentSSLSocket != null))
			{	// All is fine, we are connected
				final String repoConnection = currEnv.agentInfoProp.getProperty("STRUCTURE_REPOSITORY", "") ;
				// An empty or "n/a" STRUCTURE_REPOSITORY means the agent has no repository, and
				// the loop retries after the dialog.
				if (repoConnection.isEmpty() || repoConnection.equalsIgnoreCase("n/a"))
				{
					MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.RETRY);
					messageBox.setText(Dashboard.ProductName);
			        String szMessage = currEnv.Lang.GetText("Agent has no repository set.", new Object[] {currEnv.Agent.AgentName}) + "\n\n";
			        szMessage += currEnv.Lang.GetText("Please ask your RDRS Administrator to finish the installation using the Dashboard client application.");
			        messageBox.setMessage(szMessage);
			        messageBox.open();
					continue;
				}
				String repoStatus = currEnv.Agent.checkAgentRepoExistence();
				// Only the exact string "OK" passes; any other status shows the not-initialized
				// dialog and retries.
				if (!repoStatus.equals("OK"))
				{
					MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.RETRY);
					messageBox.setText(Dashboard.ProductName);
			        String szMessage = currEnv.Lang.GetText("The repository is not initialized", new Object[] {}) + "\n\n";
			        szMessage += currEnv.Lang.GetText("Please ask your RDRS Administrator to finish the installation using the Dashboard client application.");
			        messageBox.setMessage(szMessage);
			        messageBox.open();
					continue;
				}
				currEnv.Agent.fIsLocalHost = false;
				// The repository version and license info are fetched with the internal
				// credentials before the group check reads the repository.
				currEnv.Agent.getRepositoryVersion(AgentCommunication.internalUser(), AgentCommunication.internalPwd());
				// Load the license info
				{
					currEnv.Agent.collectLicenseInfo(AgentCommunication.internalUser(), AgentCommunication.internalPwd());
				}
				// Verify that group still exists
				{
					ArrayList<RepoGroup> Groups = null;
					// The remembered group is looked up as of the current UTC time; a null or
					// empty result switches this session to group DEFAULT.
					Groups = RepoGroup.get(currEnv.GroupId, TimeStamp.getNowUTC());
					if (Groups == null || Groups.size() == 0)
					{
						MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						String text = currEnv.Lang.GetText("The repository does not contain the last used group %s", new Object[] { currEnv.GroupId });
						text += "\n\n";
						text += currEnv.Lang.GetText("Switching to group DEFAULT now.");
				        messageBox.setMessage(text);
						messageBox.open();
						currEnv.GroupId = "DEFAULT";
						
						// The NewRepository event is sent only to a live mainComposite, so its
						// Modify listeners can rebuild the sash area; the dashboard built right
						// after uses the new GroupId in any case.
						if (currEnv.mainComposite != null && !currEnv.mainComposite.isDisposed())
						{ // Rebuild the view for group DEFAULT
							Event ev = new Event();
							ev.data = "NewRepository";
							currEnv.mainComposite.notifyListeners(SWT.Modify, ev);
						}
					}
				}

				showDashboard(currEnv);
				return;
			}
			// Results beginning with 08 or 09 retry at once with no dialog and no delay.
			if (currEnv.Agent != null && currEnv.Agent.lastResult != null && (currEnv.Agent.lastResult.startsWith("08") || currEnv.Agent.lastResult.startsWith("09")))
			{	// Result codes 08 and 09: retry without an error message
				continue;
			}
			MessageBox messageBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.RETRY);
			messageBox.setText(Dashboard.ProductName);
	
			// The IP and port are passed as parameters to the "Connection failed" text, and the
			// agent's last message is appended only when it is non-empty.
			String szMessage = currEnv.Lang.GetText("Connection failed", new Object[] {currEnv.szAgentIP, currEnv.iAgentPort });
			if (currEnv.szLastMessage != null && ! currEnv.szLastMessage.isEmpty())
			{
				szMessage += "\n\n\n" + currEnv.Lang.GetText("Error message received:") + "\n\n" + currEnv.szLastMessage;
			}
			
			messageBox.setMessage(szMessage);
			messageBox.open();
		}
	}

	private void showDashboard(final Environment currEnv) 
	{
		currEnv.fIsFullDashboard = true;

        // Build Top Bar
		currEnv.topBar = new Canvas(currEnv.mainComposite, SWT.BORDER);
		currEnv.topBar.setBackgroundMode(SWT.INHERIT_FORCE);
		// topBar is created as the last child; moving it above the first child puts it at the top
		// of mainComposite's GridLayout when other children already exist.
		if (currEnv.mainComposite.getChildren().length > 0)
		{	// Move the topBar above the existing children
			currEnv.topBar.moveAbove(currEnv.mainComposite.getChildren()[0]);
		}
		currEnv.topBar.setBackground(currEnv.colorGradientLeft);
		GridData gd1 = new GridData(SWT.FILL, SWT.TOP, true, false);
		// A span of 2 lets the bar cover both columns of mainComposite's layout, and the bar's
		// height is fixed at 100.
		gd1.horizontalSpan = 2;
		gd1.heightHint = 100;
		currEnv.topBar.setLayoutData(gd1);
		currEnv.topBar.setLayout(new GridLayout(2, false));

		final CLabel logo = new CLabel(currEnv.topBar, SWT.NONE);
		gd1 = new GridData(SWT.LEFT, SWT.CENTER, false, true);
		gd1.verticalSpan = 2;
		logo.setLayoutData(gd1);
		logo.setImage(SWTResourceManager.getImage(Dashboard.class, SWTHelper.getBrandingSetting(Dashboard.BrandingSettings, "logoImage")));
		
		final CLabel header = new CLabel(currEnv.topBar, SWT.NONE);
		header.setText(Dashboard.ProductName);
		header.setForeground(currEnv.colorEnabledText);
		header.setFont(SWTResourceManager.getFont(currEnv.fontName, 30, SWT.BOLD));
		header.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

		Canvas canvas = new Canvas(currEnv.topBar, SWT.NONE);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		canvas.setLayout(new GridLayout(5, false));

		// The same gd1 object is set on all five buttons below, so any change to it applies to
		// each of them.
		gd1 = new GridData(SWT.RIGHT, SWT.TOP, true, true);
		gd1.minimumWidth = 150;

		Listener showSettingsListener = new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				// Only mouse button 1 opens the settings; other buttons are ignored.
				if (event.button != 1)
				{
					return;
				}
				// A language change is detected by comparing szLanguage from before and after
				// MenueBar.showSettings returns.
				String oldLang = currEnv.szLanguage;
 			    MenueBar.showSettings(true);
				if (! currEnv.szLanguage.equals(oldLang))
				{	// Language was changed
					currEnv.Lang = new Globalization(currEnv.szLanguage);
					SettingStore st = RWT.getSettingStore();
					try
					{
						// If storing the language fails, the IOException is ignored, and the new
						// language still applies to the rebuilt dashboard of this session.
						st.setAttribute("Language", currEnv.szLanguage );
					}
					catch ( IOException e )
					{
					}
					// Rebuild the dashboard
					for (Control child : currEnv.mainComposite.getChildren())
					{
						child.dispose();
					}
					// Every child of mainComposite was disposed just above, so this call rebuilds
					// the whole dashboard in the new language before the layout is refreshed.
					showDashboard(currEnv);
					currEnv.mainComposite.layout(true);
				}
			}
		};

		Control button = null;
		button = SWTHelper.MakeSensitive( canvas, 
										  new String[] {Dashboard.getEnvironment().Lang.GetText("Preferences")},
										  "SETTINGS",
										  15, 
										  SWT.NONE );
		
		button.setLayoutData(gd1);
		button.addListener(SWT.MouseUp, showSettingsListener);

		Listener showMenuListener = new Listener()
		{
			@Override
			public void handleEvent(Event event) 
			{
				if (event.button != 1)
				{
					return;
				}
				// MenueBar is built from the clicked control each time, so one listener serves all
				// four menu buttons, and the new menu replaces currEnv.Menu_Top.
				Control button = (Control)event.widget;
 			    currEnv.Menu_Top = new MenueBar(button);
				button.setMenu(currEnv.Menu_Top.m_menu);
				currEnv.Menu_Top.m_menu.setVisible(true);
			}
		};
		
		button = SWTHelper.MakeSensitive( canvas, 
										new String[] {Dashboard.getEnvironment().Lang.GetText("Agent") + "..."},
										  "AGENT", 
										  15, 
										  SWT.NONE );
		button.setLayoutData(gd1);
		button.addListener(SWT.MouseUp, showMenuListener);

		button = SWTHelper.MakeSensitive( canvas, 
										  new String[] {Dashboard.getEnvironment().Lang.GetText("Repository") + "..."}, 
										  "REPO", 
										  15, 
										  SWT.NONE );
		button.setLayoutData(gd1);
		button.addListener(SWT.MouseUp, showMenuListener);

		button = SWTHelper.MakeSensitive( canvas, 
										  new String[] {Dashboard.getEnvironment().Lang.GetText("Extras") + "..."},
										  "EXTRAS", 
										  15, 
										  SWT.NONE );
		button.setLayoutData(gd1);
		button.addListener(SWT.MouseUp, showMenuListener);

		button = SWTHelper.MakeSensitive( canvas, 
										  new String[] {Dashboard.getEnvironment().Lang.GetText("Info") + "..."},
										  "INFO", 
										  15, 
										  SWT.NONE );
		button.setLayoutData(gd1);
		button.addListener(SWT.MouseUp, showMenuListener);

        // This SashForm is the sash between the left and right side
		currEnv.sashForm = new SashForm(currEnv.mainComposite, SWT.HORIZONTAL);
		currEnv.sashForm.setLayout(new GridLayout(2, false));
		currEnv.sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		currEnv.sashForm.setBackgroundMode(SWT.INHERIT_FORCE);

		// RightSide is created first, so it takes the first sash slot and gets weight 1 of 5, one
		// fifth of the width; LeftSide gets the remaining four fifths.
		currEnv.mainRightSide = new RightSide(currEnv.sashForm, SWT.NONE, 1);
		currEnv.mainLeftSide = new LeftSide(currEnv.sashForm, SWT.NONE);

        // Set the initial weight ratios for the sash form area (the middle area)
		currEnv.sashForm.setWeights(new int[] { 1, 4} );

        // InitRightSide runs only after both sides exist and the weights are set.
        currEnv.mainRightSide.InitRightSide();

		currEnv.statusBar = new CLabel(currEnv.mainComposite, SWT.BORDER);
		currEnv.statusBar.setFont(SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL));
		gd1 = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		gd1.horizontalSpan = 2;
		currEnv.statusBar.setLayoutData(gd1);
		currEnv.statusBar.setBackgroundMode(SWT.INHERIT_FORCE);
		currEnv.statusBar.setForeground(currEnv.colorEnabledText);
		
		// The status bar has to exist before Dashboard.setStatusBar writes "Ready" into it.
		Dashboard.setStatusBar("Ready");

		BasicApplication.checkBackgroundImageSize();

		SWTHelper.setOnlineHelp(false, currEnv.szLanguage);

		currEnv.mainComposite.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent(final Event e) 
			{
				// The data is cast to String, and null data leaves the dashboard untouched.
				String data = (String)e.data;
				if (data == null)
				{
					return;
				}
				{	// Redraw tree
					if (currEnv.sashForm != null && !currEnv.sashForm.isDisposed())
					{
						// The old sash and the tree's parent are disposed before new ones are
						// built. The new sash is moved above statusBar so it sits between the top
						// bar and the status bar.
						currEnv.sashForm.dispose();
					}
					if (currEnv.mainLeftSide != null && currEnv.mainLeftSide.tree != null && !currEnv.mainLeftSide.tree.isDisposed())
					{
						currEnv.mainLeftSide.tree.getParent().dispose();
					}
					
					currEnv.sashForm = new SashForm(currEnv.mainComposite, SWT.HORIZONTAL);
					currEnv.sashForm.moveAbove(currEnv.statusBar);
					currEnv.sashForm.setLayout(new GridLayout(2, false));
					currEnv.sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
					currEnv.sashForm.setBackgroundMode(SWT.INHERIT_FORCE);

					currEnv.mainRightSide = new RightSide(currEnv.sashForm, SWT.NONE, 1);
					currEnv.mainLeftSide = new LeftSide(currEnv.sashForm, SWT.NONE);

			        // Set the initial weight ratios for the sash form area (the middle area)
					currEnv.sashForm.setWeights(new int[] { 1, 4} );

			        currEnv.mainRightSide.InitRightSide();
			        // SocketClosed and SocketLost leave the status "Not connected to any agent",
			        // and any other value shows Ready. SocketLost also opens a warning on the
			        // active shell.
			        if (data.equals("SocketClosed") || data.equals("SocketLost"))
			        {
			    		currEnv.statusBar.setText(currEnv.Lang.GetText("Not connected to any agent"));
			        }
			        else
					{
						Dashboard.setStatusBar(currEnv.Lang.GetText("Ready"));
					}
					if (data.equals("SocketLost"))
					{	// Show message that socket was disconnected by agent
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Connection closed by Agent"));
						messageBox.open();
					}
				}
			}});
	}	
}
