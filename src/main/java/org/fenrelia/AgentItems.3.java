package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class AgentItems
{
	// === private fields ===

	private Environment currEnv = Dashboard.getEnvironment();

	// show diagnosis data of agent (preferably the log file)
	public static void DisplayAgentDiagnosis(RightSide rightSide, Composite dialog, final String AgentName,
	        final String AgentPlatform)
	{
		// This static method cannot use the instance field, so it fetches the environment itself.
		Environment currEnv = Dashboard.getEnvironment();
		rightSide.MakeHeader(dialog, currEnv.Lang.GetText("Diagnosis data for Agent %s", AgentName));

		Composite showLog = rightSide.prepareExpandBarDialog(dialog, "MAIN", 6);

		// filter
		rightSide.MakeLabel(showLog, currEnv.Lang.GetText("Filter:"), 0, 3, null);
		rightSide.MakeEdit(showLog, "", "FILTER", 500);

		// preceding
		rightSide.MakeLabel(showLog, currEnv.Lang.GetText("Preceding lines:"), 0, 3, null);
		Text other = rightSide.MakeEdit(showLog, "0", "PRECEDING", 50, 5);
		// The modify listener enables this field once the filter is non-empty.
		other.setEnabled(false); // as long as filter is empty, no contents allowed
		rightSide.addNumericVerifyListener(showLog, "PRECEDING");

		// following
		rightSide.MakeLabel(showLog, currEnv.Lang.GetText("Following lines:"), 0, 3, null);
		other = rightSide.MakeEdit(showLog, "0", "FOLLOWING", 50, 5);
		other.setEnabled(false); // as long as filter is empty, no contents allowed
		rightSide.addNumericVerifyListener(showLog, "FOLLOWING");

		// just blank (filler)
		rightSide.MakeFiller(showLog);

		// A two-column group holds both checkboxes side by side. They are enabled together with
		// the context fields.
		Composite group = rightSide.MakeGroup(showLog, 0, new GridLayout(2, false), 0);

		// match case: searches in upper or lower case if disabled (default)
		rightSide.MakeCheck(group, currEnv.Lang.GetText("Match case"), false, "MATCHCASE").setEnabled(false);

		// show separators: separators will be inserted in case of preceding or following lines
		rightSide.MakeCheck(group, currEnv.Lang.GetText("Show separators"), false, "SHOWSEP").setEnabled(false);

		// text output
		final Text messagesLines = rightSide.MakeLargeEdit(showLog, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, "",
		        "MESSAGES", 3, currEnv.mainShell.getBounds().height / 2);
		messagesLines.setEditable(false);

		// use standard size
		messagesLines.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, 0));
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 6;
		data.heightHint = currEnv.mainShell.getBounds().height / 2;
		messagesLines.setLayoutData(data);

		// make sure the same log messages can be retrieved using F5
		messagesLines.addListener(SWT.KeyUp, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				if (e.keyCode == SWT.F5)
				{
					String messages[] = currEnv.Agent.getAgentLog(10000, AgentName);
					if (currEnv.Agent == null) return; // should take care of empty messages logs, too

					// merge them
					String messageText = "";
					for (String message : messages)
					{
						messageText += message;
						if (!message.endsWith("\n")) messageText += "\n";
					}
					// Every message ends in exactly one newline, and the last one is dropped.
					// Example: {"a", "b\n"} becomes "a\nb".
					if (messageText.endsWith("\n")) messageText = messageText.substring(0, messageText.length() - 1);
					messagesLines.setText(messageText);
					messagesLines.setSelection(messageText.length());

					// force change event
					Control filter = rightSide.getControl(showLog, "FILTER");
					if (filter != null)
					{
						Event event = new Event();
						event.widget = filter;
						// Sending a Modify event to the filter field runs the filter listener, so
						// the display matches the current filter settings again instead of staying
						// unfiltered.
						event.widget.notifyListeners(SWT.Modify, event);
					}
				}
			}
		});

		// make a context menu which saves the contents in a file
		Menu contextMenu = rightSide.setContextMenu(rightSide, messagesLines, AgentName + "-Messages.txt", true);

		// add some additional items to the context menu
		MenuItem menuitem = new MenuItem(contextMenu, SWT.NONE);
		menuitem.setText(currEnv.Lang.GetText("Refresh"));
		menuitem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String messages[] = currEnv.Agent.getAgentLog(10000, AgentName);
				if (currEnv.Agent == null) return; // should take care of empty messages logs, too

				// merge them
				String messageText = "";
				for (String message : messages)
				{
					messageText += message;
					if (!message.endsWith("\n")) messageText += "\n";
				}
				if (messageText.endsWith("\n")) messageText = messageText.substring(0, messageText.length() - 1);
				messagesLines.setText(messageText);
				messagesLines.setSelection(messageText.length());

				// force change event
				Control filter = rightSide.getControl(showLog, "FILTER");
				if (filter != null)
				{
					Event event = new Event();
					event.widget = filter;
					event.widget.notifyListeners(SWT.Modify, event);
				}
			}
		});

		// load the agent log
		String messages[] = currEnv.Agent.getAgentLog(10000, AgentName);
		if (currEnv.Agent == null) return; // should take care of empty messages logs, too

		// merge them
		String messageText = "";
		for (String message : messages)
		{
			messageText += message;
			if (!message.endsWith("\n")) messageText += "\n";
		}
		if (messageText.endsWith("\n")) messageText = messageText.substring(0, messageText.length() - 1);
		messagesLines.setText(messageText);
		messagesLines.setSelection(messageText.length());

		// make sure changes in the filter mask lead to limited text contents
		rightSide.addModifyListeners(showLog, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				String Id = rightSide.getEventID(e);
				if (Id == null) return;
				switch (Id)
				{
					case "PRECEDING":
					case "FOLLOWING":
						// A disabled preceding or following field stops here; an enabled one falls
						// through and refilters exactly like a filter or checkbox change.
						if (!((Control) e.widget).getEnabled()) break;
						//$FALL-THROUGH$
					case "FILTER":
					case "MATCHCASE":
					case "SHOWSEP":
						String filter = rightSide.getContentOfControl(showLog, "FILTER");
						// An empty filter is contained in every line, so all messages are shown
						// and the context fields stay disabled.
						boolean fEnable = !filter.isEmpty();

						// enable preceding and following lines only if there's a filter
						rightSide.enableControl(showLog, "PRECEDING", fEnable);
						rightSide.enableControl(showLog, "FOLLOWING", fEnable);
						rightSide.enableControl(showLog, "MATCHCASE", fEnable);
						rightSide.enableControl(showLog, "SHOWSEP", fEnable);

						// With no filter the context counts go back to "0", so a later filter
						// starts without context lines.
						if (!fEnable)
						{
							rightSide.setContentForControl(showLog, "PRECEDING", "0");
							rightSide.setContentForControl(showLog, "FOLLOWING", "0");
						}
						// Without match case the filter is upper-cased here and each line is
						// upper-cased before comparing, which makes the test case-insensitive.
						if (!rightSide.isControlChecked(showLog, "MATCHCASE")) filter = filter.toUpperCase();

						// scan the array for filter contents, consider adjacend lines
						int preceding = AgentCommunication.parseInt(rightSide.getContentOfControl(showLog, "PRECEDING"));
						int following = AgentCommunication.parseInt(rightSide.getContentOfControl(showLog, "FOLLOWING"));
						String messageText = "";
						// One flag per message; a line is marked once it has been emitted as a
						// match.
						boolean[] fTaken = new boolean[messages.length];
						int msgTotal = messages.length;
						for (int i = 0; i < msgTotal; i++)
						{
							if (fTaken[i]) continue;
							String line = messages[i];
							boolean fTakeIt;
							if (rightSide.isControlChecked(showLog, "MATCHCASE")) fTakeIt = line.contains(filter);
							else fTakeIt = line.toUpperCase().contains(filter);
							if (fTakeIt)
							{
								// get "preceding" lines as well
								if (preceding > 0)
								{
									int precStart = Math.max(0, i - preceding);
									while (precStart < i)
										messageText += messages[precStart++] + "\n";
								}
								messageText += line + "\n";
								fTaken[i] = true;

								// get "following" lines as well
								if (following > 0)
								{
									int followEnd = Math.min(messages.length - 1, i + following);
									while (i < followEnd)
										messageText += messages[++i] + "\n";
								}
								if (rightSide.isControlChecked(showLog, "SHOWSEP")) messageText += "---\n";
							}
						}
						// The trailing newline is cut first so that a final "---" separator can be
						// detected and removed too. Example: "a\n---\n" becomes "a\n---" and then
						// "a".
						if (messageText.endsWith("\n")) messageText = messageText.substring(0, messageText.length() - 1);
						if (messageText.endsWith("\n---"))
							messageText = messageText.substring(0, messageText.length() - 4);
						messagesLines.setText(messageText);

						// set previous cursor location
						int nSel = messageText.lastIndexOf("\n");
						if (nSel == -1) nSel = messageText.length() + 1;
						messagesLines.setSelection(nSel - 1);
				}
			}
		});

		// the first expand bar item contains all fields and pushbuttons
		rightSide.setExpandItem(showLog, currEnv.Lang.GetText("Messages"), "AGENTLOG", true);

		// load the parameter file
		Composite showParms = rightSide.prepareExpandBarDialog(dialog, "MAIN", 1);
		String parms[] = {""};
		// Platforms starting with "z" read the fixed parameters; all others read the variable
		// ones.
		if (AgentPlatform.startsWith("z")) parms = currEnv.Agent.getFixedAgentParms(AgentName);
		else parms = currEnv.Agent.getVariableAgentParms(AgentName);

		// enter them all in an edit field
		String lines = "";
		for (String parm : parms)
		{
			// Parameters are joined with "\n" and get no trailing line break.
			if (lines.length() > 0) lines += "\n";
			lines += parm;
		}
		// If the agent connection is gone after the parameters load, no parameter view is built.
		if (currEnv.Agent == null) return; // could took long to load
		final Text parameterLines = rightSide.MakeLargeEdit(showParms, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, lines,
		        "AGENTPARMS", 3, currEnv.mainShell.getBounds().height / 2);
		parameterLines.setEditable(false);

		// use standard size
		parameterLines.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, 0));
		data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 6;
		data.heightHint = currEnv.mainShell.getBounds().height / 2;
		parameterLines.setLayoutData(data);

		// make a context menu which saves the contents in a file
		rightSide.setContextMenu(parameterLines, AgentName + "-Startup.txt");

		// add it as expand item
		rightSide.setExpandItem(showParms, currEnv.Lang.GetText("Startup parameter"), "AGENTPARMS", false);

		// load the module information, only for z/OS
		if (AgentPlatform.startsWith("z"))
		{
			Composite showModules = rightSide.prepareExpandBarDialog(dialog, "MAIN", 1);

			// these are all columns of the table
			final String texts[] = {
			        currEnv.Lang.GetText("Name"),
			        currEnv.Lang.GetText("Description"),
			        currEnv.Lang.GetText("Version"),
			        currEnv.Lang.GetText("Loadlib"),
			        currEnv.Lang.GetText("Size")};
			final Table tableModules = rightSide.MakeTable(showModules, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL,
			        texts, 1);
			data = new GridData(SWT.FILL, SWT.TOP, true, false);
			data.heightHint = currEnv.mainShell.getBounds().height / 2;
			tableModules.setLayoutData(data);

			// make a context menu which saves the contents in a file
			rightSide.setContextMenu(tableModules, AgentName + "-ModuleVersions.txt");

			BOSExpandBar Bar = (BOSExpandBar) rightSide.getControl("MAIN");
			// Module information is loaded lazily, on the first expansion of the "VERSIONS" item
			// only. If the expand bar is not found, the table stays empty.
			if (Bar != null) Bar.addExpandListener(new ExpandListener()
			{
				@Override
				public void itemExpanded(ExpandEvent e)
				{
					BOSExpandItem item = ((BOSExpandItem) e.data);
					if (!"VERSIONS".equals((String) item.getData())) return;

					// already filled?
					if (tableModules.getItemCount() > 0) return;

					ArrayList<AgentCommunication.ModuleInformation> moduleInformation = currEnv.Agent
					        .getHostModuleInformation(AgentName);
					if (moduleInformation != null)
					{
						// fill the table of module versions
						for (AgentCommunication.ModuleInformation module : moduleInformation)
							rightSide.MakeTableItem(tableModules, 0, new String[] {
							        module.Name, module.Description, module.Release, module.Loadlib, module.Size});
						// pack the columns
						rightSide.sizeTable(tableModules, 700);
					}
				}

				@Override
				public void itemCollapsed(ExpandEvent e)
				{
					// do nothing
				}
			});

			// add it as expand item
			rightSide.setExpandItem(showModules, currEnv.Lang.GetText("Module versions"), "VERSIONS", false);
		} else
		{
			// add script version
			Composite showModules = rightSide.prepareExpandBarDialog(dialog, "MAIN", 1);

			// output script version
			lines = currEnv.Agent.gettcSCRIPTRevision(AgentName) + "\n";

			// output BatchTool version
			String toolVersion = currEnv.Agent.getUtilityRevision("java -cp ./Dashboard.jar org.fenrelia.BatchTool -v",
			        AgentName) + "\n";
			if (toolVersion.contains("Copyright"))
			{
				int nCrImg = toolVersion.indexOf("Copyright");
				toolVersion = toolVersion.substring(0, nCrImg);
			}
			lines += toolVersion.replace("\b", "").replace("\n", "");
			Text moduleLines = rightSide.MakeLargeEdit(showModules, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, lines,
			        "VERSIONS", 3, currEnv.mainShell.getBounds().height / 6);
			moduleLines.setEditable(false);

			// use standard size
			moduleLines.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, 0));
			data = new GridData(SWT.FILL, SWT.TOP, true, false);
			data.horizontalSpan = 6;
			data.heightHint = currEnv.mainShell.getBounds().height / 6;
			moduleLines.setLayoutData(data);

			// add it as expand item
			rightSide.setExpandItem(showModules, currEnv.Lang.GetText("Module versions"), "VERSIONS", false);
		}

		rightSide.MakeFiller();
	}

	public void maintainCodePage(TreeItem AgentItem)
	{
		// The item data must be Properties holding a RepoAgent under "Agent" and Strings under
		// "Path" and "CodeTable"; other types fail the casts.
		Properties itemProp = (Properties) AgentItem.getData();
		String AgentName = ((RepoAgent) itemProp.get("Agent")).m_szAgentName;
		String path = (String) itemProp.get("Path");
		String codetable = (String) itemProp.get("CodeTable");

		CCSIDCodePageMaintenance ccsidcpm = new CCSIDCodePageMaintenance();
		ccsidcpm.maintainCodePage(AgentItem, AgentName, path, codetable);

	}

	// change an ssl certificate definition
	private void maintainSSLCert(final TreeItem AgentItem)
	{
		// get information: name and existing definition
		final Properties ItemInfo = (Properties) AgentItem.getData();
		// "Agent" must hold a RepoAgent; its name and platform decide the views and help keys
		// below.
		final RepoAgent Agent = (RepoAgent) ItemInfo.get("Agent");
		final Properties CertDef;
		final String CertDefName;
		
		// is this a new definition?
		if (ItemInfo.getProperty("SSLCert", "").equals("<NEW>"))
		{
			// ask for a name
			CertDefName = currEnv.mainRightSide.chooseNewName(
			        currEnv.Lang.GetText("Please enter the name for the new SSL certificate configuration"), "",
			        new Listener()
			        {
				        @Override
				        public void handleEvent(Event event)
				        {
					        // one of the other configurations should not have this name
					        boolean fFound = false;
					        // Names are compared case-insensitively with every sibling, including
					        // this item's own current text.
					        for (TreeItem item : AgentItem.getParentItem().getItems())
					        {
						        if (item.getText().equalsIgnoreCase(((Text) event.widget).getText()))
						        {
							        currEnv.mainRightSide.setControlProblem((Composite) event.data,
							                (Control) event.widget,
							                currEnv.Lang.GetText("Name duplicates another configuration."));
							        fFound = true;
							        break;
						        }
					        }
					        if (!fFound) currEnv.mainRightSide.resetControlProblem((Composite) event.data,
					                (Control) event.widget);
				        }
			        }, false);
			// A cancelled or empty name leaves the tree unchanged.
			if (CertDefName == null || CertDefName.isEmpty()) return;

			// rename the existing node
			AgentItem.setText(CertDefName);

			// and add another dummy
			TreeItem TreeItem1 = new TreeItem(AgentItem.getParentItem(), SWT.NONE);
			// The new placeholder copies the item's properties, so it keeps the same "Agent" entry
			// and is marked "<NEW>" again.
			Properties prop = (Properties) ItemInfo.clone();
			prop.setProperty("Stage", "46");
			prop.setProperty("SSLCert", "<NEW>");
			TreeItem1.setData(prop);
			TreeItem1.setText(currEnv.Lang.GetText("New configuration..."));
			currEnv.mainRightSide.setImageToTreeItem(TreeItem1, "certificate_16x16.png", currEnv.treeIconSize);

			// make an empty definition
			CertDef = new Properties();
		} else
		{
			// get certificate definition
			CertDefName = ItemInfo.getProperty("SSLCert");
			CertDef = currEnv.Agent.getSSLCertFromAgent(Agent.m_szAgentName, CertDefName);
			if (CertDef == null) return;
		}

		// clone definition
		final Properties CertDefSave = new Properties();
		CertDefSave.putAll(CertDef);

		// prepare a new right side
		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 5);

		// show the certificate contents
		rightSide.MakeHeader(currEnv.Lang.GetText("SSL certification configuration maintenance") + " " + CertDefName);
		rightSide.MakeLine();
		if (Agent.m_szPlatform.equals("z/OS")) rightSide.showCertDefZOS(CertDef, Agent.m_szAgentName, rightSide.rightView);
		else rightSide.showCertDefWorkstation(CertDef, Agent.m_szAgentName, rightSide.rightView);

		// save dialog key stroke and check for definition change (and disable/enable save button)
		if (ItemInfo.getProperty("SSLCert").equals("<NEW>")) currEnv.mainLeftSide.dirtyItem = AgentItem; 
		else rightSide.addModifyListeners(rightSide.rightView, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				if (!CertDef.equals(CertDefSave)) currEnv.mainLeftSide.dirtyItem = AgentItem;
				else currEnv.mainLeftSide.dirtyItem = null;

				// update control state
				rightSide.enableControl("SAVEBUTTON", !rightSide.dialogHasProblems()
				        && currEnv.mainLeftSide.dirtyItem != null);
			}
		});
		rightSide.MakeLine();

		// delete definition
		Listener deleteListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// ask if we should really delete this definition
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang.GetText("Delete configuration %s?", CertDefName));
				if (messageBox.open() == SWT.NO) return;

				// delete definition on agent
				if (currEnv.Agent.deleteSSLCertFromAgent(Agent.m_szAgentName, CertDefName))
				{
					// The tree item is removed only after the agent reports a successful delete.
					AgentItem.dispose();
					currEnv.mainRightSide.InitRightSide();
				}
			}
		};
		Control deleteButton = rightSide.MakePush(currEnv.Lang.GetText("Delete definition"), deleteListener, "DELETE");
		// A new definition has nothing on the agent to delete, so the delete button is hidden.
		if (ItemInfo.getProperty("SSLCert").equals("<NEW>")) rightSide.hideControl(deleteButton);

		// test certificate
		Listener testListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// temporarily store the certificate on the agent
				currEnv.Agent.writeSSLCertToAgent(Agent.m_szAgentName, "TEMPCERT", CertDef);

				// get current certificate definition and test it
				currEnv.Agent.writeSSLCertToAgent(Agent.m_szAgentName, "TEMPCERT", CertDef);
				// The test runs against the definition as currently edited. It is stored on the
				// agent under "TEMPCERT" and deleted afterwards.
				rightSide.testCertDef(CertDef, Agent.m_szPlatform.equals("z/OS") ? "Z" : "W");

				// delete temporary configuration
				currEnv.Agent.deleteSSLCertFromAgent(Agent.m_szAgentName, "TEMPCERT");
			}
		};
		rightSide.MakePush(currEnv.Lang.GetText("Test certificate..."), testListener, "TESTBUTTON");

		// save definition
		Listener okListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (currEnv.Agent.writeSSLCertToAgent(Agent.m_szAgentName, CertDefName, CertDef))
				{
					// OK adopt new definition
					rightSide.buildCertDefHistory(CertDef);
					// After a save, "SSLCert" holds the real name, so the item no longer counts as
					// new and Cancel will not dispose it.
					ItemInfo.setProperty("SSLCert", CertDefName);
					rightSide.enableControl("SAVEBUTTON", false);
					currEnv.mainLeftSide.dirtyItem = null;
				}
			}
		};
		rightSide.MakePush(currEnv.Lang.GetText("Save"), okListener, "SAVEBUTTON");
		// Save stays disabled until the modify listener detects a change and the dialog has no
		// problems.
		rightSide.enableControl("SAVEBUTTON", false);

		// cancel creation process if it's a new definiton
		Listener cancelListener = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Cancel removes only an unsaved new item that still exists.
				if (ItemInfo.getProperty("SSLCert").equals("<NEW>") && !AgentItem.isDisposed())
				{
					// remove this new item
					AgentItem.dispose();
				}
			}
		};
		rightSide.MakePush(currEnv.Lang.GetText("Cancel"), cancelListener, "CANCELBUTTON");
		rightSide.hideControl("CANCELBUTTON");

		// prepare a new right side
		currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
		if (Agent.m_szPlatform.equals("z/OS")) currEnv.mainRightSide.setHelpKey("MAINTAINSSLZOS");
		else currEnv.mainRightSide.setHelpKey("MAINTAINSSLWORKSTATION");
	}

}
