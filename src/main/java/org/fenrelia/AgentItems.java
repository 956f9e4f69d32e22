package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds the children of one agent-tree item on demand. Each item's data is a Properties whose
 * "Stage" value decides what its children are. Children copy the parent's properties, so deeper
 * items keep the agent, database and connection keys set higher up.
 */
public class AgentItems
{
	/**
	 * Taken once when the instance is created, so every call on this instance uses that
	 * environment.
	 */
	private Environment currEnv = Dashboard.getEnvironment();

	ArrayList<RepoAgent> Agents;
	String      [] comboAgents;
	
	/**
	 * Replaces the children of agentTree with the entries for its stage. Data null means the root
	 * (stage 0). Stages above 1 need the RepoAgent stored under "Agent". An early return leaves
	 * the item with no children, because removeAll has already run.
	 */
	public void buildAgentItems(TreeItem agentTree)
	{
		TreeItem treeItem1;
		// The root agent item has no data, so a null here selects stage 0.
		Properties itemProp = (Properties) agentTree.getData();
		int itemState = itemProp == null ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));
		RepoAgent Agent = null;
		// Stage 1 ("New agent...") carries no "Agent" entry, so only higher stages read it.
		if (itemState > 1) Agent = (RepoAgent) itemProp.get("Agent");

		// Every expansion rebuilds from scratch. This also removes the empty placeholder child
		// that made the item expandable.
		agentTree.removeAll();
		
		// The stage stored with the expanded item decides which children are built
		switch (itemState)
		{
		case 0 :
		{
			// Repository agents of the current group valid at the current UTC time. A null result
			// skips straight to the own-agent check.
			ArrayList<RepoAgent> repoAgents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());

			// Without a local agent connection nothing can be listed. The tree stays empty because
			// removeAll has already run.
			if (currEnv.Agent == null) return;
			// knownAgents must not be null: the loop below and the background thread iterate it.
			Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
			boolean IamIn = false;
			if (repoAgents != null)
			{
				for (RepoAgent repoAgent : repoAgents)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					Properties prop = new Properties();
					prop.put("Agent", repoAgent);
					// Stage 10 makes every agent expandable into its Databases, directories and
					// other sections.
					prop.setProperty("Stage", "10");
					treeItem1.setData(prop);
					treeItem1.setText(repoAgent.m_szAgentName);
					// The local agent is always shown as connected, and its entry in knownAgents
					// is never marked SEEN.
					if (repoAgent.m_szAgentName.equals(currEnv.Agent.AgentName)) {
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"agent_16x16.png",currEnv.treeIconSize);
						// The empty child only makes the item expandable. It is discarded by
						// removeAll when the item is expanded and rebuilt.
						new TreeItem(treeItem1, SWT.NONE);
						prop.setProperty("CONNECTED", "Y");
						IamIn = true;
						// An empty platform is filled from the local agent info, or "n/a". The
						// database checks in stage 20 read characters of this value.
						if (repoAgent.m_szPlatform.isEmpty()) repoAgent.m_szPlatform = currEnv.agentInfoProp.getProperty("HOST_OPSYS","n/a");
						continue;
					}
					// Other agents start as offline. The icon and CONNECTED are upgraded only if
					// the connected-agents list reports CONNECTED=Y under the same NAME.
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"agent_offline_16x16.png",currEnv.treeIconSize);
					prop.setProperty("CONNECTED", "N");
					boolean IsIn = false;
					for (Properties knownAgent: knownAgents)
					{
						// Entries are matched by exact, case-sensitive NAME. The first match ends
						// the search.
						if (!knownAgent.getProperty("NAME", "").equals(repoAgent.m_szAgentName)) continue;
						if (knownAgent.getProperty("CONNECTED", "N").equals("Y"))
						{
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"agent_16x16.png",currEnv.treeIconSize);
							prop.setProperty("CONNECTED", "Y");
							new TreeItem(treeItem1, SWT.NONE);
						}
						// SEEN marks this entry as still present in the repository, so the
						// background thread below does not forget it.
						knownAgent.setProperty("SEEN", "YES");
						IsIn = true;
						break;
					}
					// A repository agent the local agent does not know yet is introduced, whether
					// or not it will connect.
					if (!IsIn)
					{
						String IP = repoAgent.m_szIPAddress;
						String Port = repoAgent.m_szIPAddress;
						boolean bIsIpV6Address = AgentCommunication.isIpV6Address(IP);
						// IPv6 values use ".." before the port, or else the last ':'. For
						// "<addr>..5555", pos is the first dot, substring(pos+1) gives ".5555" and
						// the leading dot is dropped, leaving "5555".
						if (bIsIpV6Address)
						{
							int pos = IP.indexOf("..");
							if (pos == -1) pos = IP.lastIndexOf(':');
							if (pos != -1)
							{
								IP   = IP  .substring(0,pos);
								Port = Port.substring(pos+1);
								if (Port.startsWith(".")) Port = Port.substring(1);
							}
						}
						else
						{
							// Otherwise the first ':' splits host and port. "host:5555" gives
							// "host" and "5555".
							int pos = IP.indexOf(":");
							if (pos != -1)
							{
								IP   = IP  .substring(0,pos);
								Port = Port.substring(pos+1);
							}
						}
						currEnv.Agent.introduceAgent(IP, Port, repoAgent.m_szUserid, repoAgent.m_szPassword, repoAgent.m_szAgentName, RepoAccess.stringToChar1(repoAgent.m_szSSLConnect), repoAgent.m_szCertDef);
						// Checked again because the loop and the code after it dereference
						// currEnv.Agent.
						if (currEnv.Agent == null) return;
					}
				}
			}
			// The local agent was not in the repository list. It is stored from the current
			// connection settings, with "NOUSER" and "NOPWD" passed as empty credentials.
			if (IamIn == false)
			{
				// A certificate definition name is only passed when the agent connection uses SSL.
				String CertDefName = currEnv.fAgentSSLConnect ? currEnv.Agent.getCertDefName() :"";
				if (addNewAgent(currEnv.szAgentIP, currEnv.iAgentPort+"", 
						        currEnv.szUsername.equals("NOUSER") ? "" : currEnv.szUsername,
						        currEnv.szPwd.equals("NOPWD")       ? "" : currEnv.szPwd,
						        "",
						        currEnv.fAgentSSLConnect ? "true" : "false", CertDefName)
						.charAt(0) == '0')
					{
						// A result starting with '0' restarts the build from the top-level agents
						// item, so the newly stored agent is listed, and this pass ends.
						buildAgentItems(currEnv.mainLeftSide.itemAgents);
						return;
					}
			}

			// The "New agent..." entry is always last, uses stage 1, carries no Agent and has no
			// placeholder.
			Properties prop = new Properties();
			prop.setProperty("Stage", "1");
			treeItem1 = new TreeItem(agentTree, SWT.NONE);
			currEnv.mainRightSide.setImageToTreeItem(treeItem1,"agent_new_16x16.png",currEnv.treeIconSize);
			treeItem1.setText(currEnv.Lang.GetText("New agent..."));
			treeItem1.setData(prop);
			
			// Runs off the UI thread and touches no widgets. It must start after the loop above so
			// all SEEN marks are already set when it reads them.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					for (Properties knownAgent: knownAgents)
					{
						// Connected-agent entries with a NAME that no repository agent matched are
						// dropped from the local agent.
						if (knownAgent.containsKey("NAME") && !knownAgent.containsKey("SEEN"))
						{
							currEnv.Agent.forgetAgent(knownAgent.getProperty("NAME"));
						}
					}				
				}
			}).start();
			break;
		}
		case 10 :
		{
			// The first eight characters of the reply are a return code. Anything other than eight
			// zeros is handled as a failure below, and substring(0, 8) requires a reply of at
			// least eight characters.
			String CPReturn = currEnv.Agent.SendReceiveCodepoint(20544, "", 3, Agent.m_szAgentName);
			if (!CPReturn.substring(0, 8).equals("00000000")) 
			{
				// A reply containing A00002A is the only failure handled by reconnecting. The item
				// text is the agent name set in stage 0. After the reconnect the request is
				// retried exactly once.
				if (CPReturn.contains("A00002A"))
				{
					currEnv.Agent.connectAgentToAgent(agentTree.getText(), null);
					CPReturn = currEnv.Agent.SendReceiveCodepoint(20544, "", 3, Agent.m_szAgentName);
					if (!CPReturn.substring(0, 8).equals("00000000")) 
					{
						currEnv.mainRightSide.setImageToTreeItem(agentTree,"agent_offline_16x16.png",currEnv.treeIconSize);
						return;
					}
					// After a successful reconnect this pass ends here without adding the agent's
					// children. Only the repository check runs.
					checkConnectedAgentRepositories();
					break;
				}
				else
				{
					// Any other failure shows the return code and the full reply, marks the item
					// offline and returns without children.
					currEnv.Agent.showAgentError(CPReturn.substring(0, 8), CPReturn);

					currEnv.mainRightSide.setImageToTreeItem(agentTree,"agent_offline_16x16.png",currEnv.treeIconSize);
					return;
				}
			}
			
			// The icon is set back to online because an earlier expansion may have marked this
			// item offline.
			currEnv.mainRightSide.setImageToTreeItem(agentTree,"agent_16x16.png",currEnv.treeIconSize);
			
			// "Local processes" (stage 80) only appears when Ctrl is held at the moment the agent
			// is expanded.
			if (Dashboard.fCTRLKeyPressed)
			{
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("Local processes"));
				// A clone keeps "Agent", "CONNECTED" and the other parent keys. Setting Stage on
				// the copy leaves the parent's own data unchanged.
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "80");
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"running_16x16.png",currEnv.treeIconSize);
				new TreeItem(treeItem1, SWT.NONE);
			}
			
			treeItem1 = new TreeItem(agentTree, SWT.NONE);
			treeItem1.setText(currEnv.Lang.GetText("Databases"));
			Properties prop2 = (Properties) itemProp.clone();
			prop2.setProperty("Stage", "20");
			treeItem1.setData(prop2);
			currEnv.mainRightSide.setImageToTreeItem(treeItem1,"databases_16x16.png",currEnv.treeIconSize);
			new TreeItem(treeItem1, SWT.NONE);

			String DirSeparator = "";
			// The first entry of a directory list carries the directory separator in its first
			// character and the path in the rest. For example "//data" gives separator "/" and
			// path "/data".
			String [] FileDir = currEnv.Agent.getDirectoryListFromAgent("",Agent.m_szAgentName);
			// With an empty list neither the data directory nor the working directory is added,
			// even when a working directory exists.
			if (FileDir.length > 0)
			{
				TreeItem subItem = new TreeItem(agentTree, SWT.NONE);
				subItem.setText(currEnv.Lang.GetText("Data directory"));
				DirSeparator = FileDir[0].substring(0,1);
				Properties childProp = (Properties) itemProp.clone();
				childProp.setProperty("Stage", "30");
				childProp.setProperty("Path", FileDir[0].substring(1).trim());
				childProp.setProperty("DirSeparator", DirSeparator);
				subItem.setData(childProp);
				currEnv.mainRightSide.setImageToTreeItem(subItem,"folder_16x16.png",currEnv.treeIconSize);
				subItem = new TreeItem(subItem, SWT.NONE);

				// The working directory is not offered on platforms whose name starts with "z".
				if (! Agent.m_szPlatform.startsWith("z"))
				{
					String WorkDir = currEnv.Agent.getAgentWorkDir(Agent.m_szAgentName);
					// Both an empty reply and "n/a", in any case, mean there is no working
					// directory.
					if (!WorkDir.isEmpty() && !WorkDir.equalsIgnoreCase("n/a"))
					{
						subItem = new TreeItem(agentTree, SWT.NONE);
						subItem.setText(currEnv.Lang.GetText("Working directory"));
						childProp = (Properties) itemProp.clone();
						childProp.setProperty("Stage", "30");
						childProp.setProperty("Path", WorkDir);
						childProp.setProperty("DirSeparator", DirSeparator);
						subItem.setData(childProp);
						currEnv.mainRightSide.setImageToTreeItem(subItem,"folder_16x16.png",currEnv.treeIconSize);
						subItem = new TreeItem(subItem, SWT.NONE);
					}
				}
			}
			String CodeTables  = currEnv.Agent.getAgentCodetablesDir(Agent.m_szAgentName);
			// Only "n/a" suppresses the Codetables entry. An empty path still produces it.
			if (!CodeTables.equalsIgnoreCase("n/a"))
			{
				TreeItem subItem = new TreeItem(agentTree, SWT.NONE);
				subItem.setText(currEnv.Lang.GetText("Codetables"));
				Properties childProp = (Properties) itemProp.clone();
				childProp.setProperty("Stage", "40");
				childProp.setProperty("Path", CodeTables);
				subItem.setData(childProp);
				currEnv.mainRightSide.setImageToTreeItem(subItem,"codetables_16x16.png", currEnv.treeIconSize);
				subItem = new TreeItem(subItem, SWT.NONE);
			}
			// SSL certificate configurations are hidden on any platform containing "VSE".
			if (!Agent.m_szPlatform.contains("VSE"))
			{
				TreeItem subItem = new TreeItem(agentTree, SWT.NONE);
				subItem.setText(currEnv.Lang.GetText("SSL certificate configurations"));
				Properties childProp = (Properties) itemProp.clone();
				childProp.setProperty("Stage", "45");
				subItem.setData(childProp);
				currEnv.mainRightSide.setImageToTreeItem(subItem,"certificate_16x16.png",  currEnv.treeIconSize);
				subItem = new TreeItem(subItem, SWT.NONE);
			}

			// The next four entries get no placeholder child, so they have no expand arrow and are
			// never passed to this method.
			TreeItem subItem = new TreeItem(agentTree, SWT.NONE);
			subItem.setText(currEnv.Lang.GetText("Automatic start of components"));
			Properties childProp = (Properties) itemProp.clone();
			childProp.setProperty("Stage", "50");
			subItem.setData(childProp);
			currEnv.mainRightSide.setImageToTreeItem(subItem,"rocket_16x16.png", currEnv.treeIconSize);
			
			subItem = new TreeItem(agentTree, SWT.NONE);
			subItem.setText(currEnv.Lang.GetText("Process classes"));
			childProp = (Properties) itemProp.clone();
			childProp.setProperty("Stage", "55");
			subItem.setData(childProp);
			currEnv.mainRightSide.setImageToTreeItem(subItem,"scales_16x16.png", currEnv.treeIconSize);

			subItem = new TreeItem(agentTree, SWT.NONE);
			subItem.setText(currEnv.Lang.GetText("Connected clients"));
			childProp = (Properties) itemProp.clone();
			childProp.setProperty("Stage", "56");
			subItem.setData(childProp);
			currEnv.mainRightSide.setImageToTreeItem(subItem,"user_16x16.png", currEnv.treeIconSize);

			subItem = new TreeItem(agentTree, SWT.NONE);
			subItem.setText(currEnv.Lang.GetText("Connected agents"));
			childProp = (Properties) itemProp.clone();
			childProp.setProperty("Stage", "57");
			subItem.setData(childProp);
			currEnv.mainRightSide.setImageToTreeItem(subItem,"agent_16x16.png", currEnv.treeIconSize);

			
			// The VSAM extension entry needs both a platform equal to "z/OS" and the
			// FEATURE_VSAM_DBMS feature.
			boolean fShowNRT = Agent.m_szPlatform.equals("z/OS");
			fShowNRT &= AgentCommunication.checkFeature(AgentCommunication.FEATURE_VSAM_DBMS);
			if (fShowNRT)
			{
				// Written into the agent item's own properties before cloning. The entries cloned
				// after this point, including "Diagnosis", carry NRT=1, while those created above
				// do not.
				itemProp.setProperty("NRT", "1");
				subItem = new TreeItem(agentTree, SWT.NONE);
				subItem.setText(currEnv.Lang.GetText("DBMS Extension for VSAM"));
				childProp = (Properties) itemProp.clone();
				childProp.setProperty("Stage", "70");
				subItem.setData(childProp);
				// NRTPOS is the index of the entry just appended among the agent item's children;
				// with four directory entries before it, for example, it could be 11. It is stored
				// on the parent only, after the child's clone was taken.
				itemProp.setProperty("NRTPOS", (subItem.getParentItem().getItemCount()-1) +"");
				currEnv.mainRightSide.setImageToTreeItem(subItem,"collector_16x16.png", currEnv.treeIconSize);
				subItem = new TreeItem(subItem, SWT.NONE);
			}

			subItem = new TreeItem(agentTree, SWT.NONE);
			subItem.setText(currEnv.Lang.GetText("Diagnosis"));
			childProp = (Properties) itemProp.clone();
			childProp.setProperty("Stage", "99");
			subItem.setData(childProp);
			currEnv.mainRightSide.setImageToTreeItem(subItem,"property_16x16.png",currEnv.treeIconSize);

			break;
		}
		case 20 :
		{
			// The agent answers with a string of letters, one per available database kind. Each
			// branch below tests its letter, usually together with a feature check. The order of
			// the branches is the order on screen.
			String AvailableDatabases = currEnv.Agent.getAgentDatabases(Agent.m_szAgentName);
			// An empty answer leaves the "Databases" item with no children.
			if (!AvailableDatabases.equalsIgnoreCase(""))
			{
				// charAt(0) is evaluated for every non-empty answer, so m_szPlatform must not be
				// empty here. A leading 'z' selects the FEATURE_ADABAS check, any other platform
				// the FEATURE_ADALUW check.
				if (Agent.m_szPlatform.charAt(0) == 'z' && AvailableDatabases.indexOf('A') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_ADABAS))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					// The item text doubles as a key. Stage 21 and stage 51 compare
					// agentTree.getText() with these names, ignoring case, so a changed or
					// translated label stops that database from expanding.
					treeItem1.setText("Adabas");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (Agent.m_szPlatform.charAt(0) != 'z' && AvailableDatabases.indexOf('A') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_ADALUW))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("Adabas");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				// charAt(2) is only reached when 'L' is present, because && stops at the first
				// false test. Then the platform needs at least three characters. The same letter
				// yields "DLI" or, further down, "IMS", split on that third character.
				if (AvailableDatabases.indexOf('L') != -1 && Agent.m_szPlatform.charAt(2) == 'V' && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_DLI))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("DLI");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('C') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_VSAM))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("CICS/VSAM");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('T') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_DATACOM))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("Datacom");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				// Either 'R' or 'F' enables DB2 on a 'z' platform. When both are present 'R' wins
				// and ATTACH becomes RRSAF.
				if (Agent.m_szPlatform.charAt(0) == 'z' && (AvailableDatabases.indexOf('R') != -1 || AvailableDatabases.indexOf('F') != -1) && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_DB2_HOST))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("DB2");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					if (AvailableDatabases.indexOf('R') != -1) prop2.setProperty("ATTACH", "RRSAF");
						else prop2.setProperty("ATTACH", "CAF");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (Agent.m_szPlatform.charAt(0) != 'z' && AvailableDatabases.indexOf('D') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_DB2_LUW))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("DB2");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('E') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_EXASOL))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("Exasol");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('S') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_IDMS))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("IDMS");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('U') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_IDMS))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("IDMSSQL");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('L') != -1 && Agent.m_szPlatform.charAt(2) != 'V' && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_DLI))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("IMS");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('X') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_INFORMIX))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("Informix");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('Q') != -1)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("JDBC");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('K') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_MARIADB))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("MariaDB");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('M') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_MSSQL))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("Microsoft SQL Server");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('Y') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_MYSQL))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("MySQL");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('B') != -1)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("ODBC");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('O') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_ORACLE))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("Oracle");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('P') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_POSTGRESQL))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("PostgreSQL");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('Z') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_TERADATA))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("TeraData");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "21");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
				if (AvailableDatabases.indexOf('V') != -1 && AgentCommunication.checkAnyMainFeature(AgentCommunication.FEATURE_VSAM))
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText("VSAM");
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "51");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"flow_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			break;
		}
		case 21 :
			if (agentTree.getText().equalsIgnoreCase("ODBC"))
			{
				// The query already passes the agent name. Each row is still checked against
				// m_szAgentName before it is listed.
				ArrayList<RepoDataSource> OdbcDataSources = RepoDataSource.get(currEnv.GroupId, "ODBC", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < OdbcDataSources.size();i++)
				{
					if (OdbcDataSources.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "ODBC");
						// Source rows and target rows both fill ConnectionString and SourceName.
						// Only the "OutputTarget" key and the "(Target)" suffix tell them apart.
						prop2.setProperty("ConnectionString", OdbcDataSources.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", OdbcDataSources.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(OdbcDataSources.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				// Output targets are read for the whole group and filtered here by target type and
				// agent name.
				ArrayList<RepoOutputTarget> OdbcTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (OdbcTarget != null)
				{
					for(int i=0; i < OdbcTarget.size();i++)
					{
						if (OdbcTarget.get(i).m_szTargetType.equals("ODBC") && OdbcTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "ODBC");
							prop2.setProperty("ConnectionString", OdbcTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", OdbcTarget.get(i).m_szOutputTargetName);
							// Stored with put because the value is an object, not a String.
							// Properties.getProperty returns null for it, so readers must use
							// get("OutputTarget").
							prop2.put("OutputTarget", OdbcTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(OdbcTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				// Stage 24 with only the database type set. The entry has no placeholder child, so
				// it does not expand.
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "ODBC");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New ODBC connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			// JDBC lists sources and targets but offers no "New ... connection" entry.
			if (agentTree.getText().equalsIgnoreCase("JDBC"))
			{
				ArrayList<RepoDataSource> JdbcDataSources = RepoDataSource.get(currEnv.GroupId, "JDBC", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < JdbcDataSources.size();i++)
				{
					if (JdbcDataSources.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "JDBC");
						prop2.setProperty("ConnectionString", JdbcDataSources.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", JdbcDataSources.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(JdbcDataSources.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> JdbcTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (JdbcTarget != null)
				{
					for(int i=0; i < JdbcTarget.size();i++)
					{
						if (JdbcTarget.get(i).m_szTargetType.equals("JDBC") && JdbcTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "JDBC");
							prop2.setProperty("ConnectionString", JdbcTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", JdbcTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", JdbcTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(JdbcTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
			}
			if (agentTree.getText().equalsIgnoreCase("DB2"))
			{
				// On 'z' platforms the DB2 subsystems come straight from the agent. No output
				// targets and no "New DB2 connection" entry are offered.
				if (Agent.m_szPlatform.charAt(0) == 'z')
				{
					String[] DB2SSystems = currEnv.Agent.getAgentDB2Subsystems(Agent.m_szAgentName);
					for(int i=0; i < DB2SSystems.length;i++)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "DB2");
						prop2.setProperty("SourceName", DB2SSystems[i]);
						// The environment user and password go in as they are, including the
						// values "NOUSER" and "NOPWD". Stage 22 prompts for a login only for RRSAF
						// with "NOUSER".
						String ConnectionString = "DATABASE="+DB2SSystems[i]+";"+"UID="+currEnv.szUsername+";PWD="+currEnv.szPwd;
						prop2.setProperty("ConnectionString", ConnectionString);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(DB2SSystems[i]+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}				
				}
				if (Agent.m_szPlatform.charAt(0) != 'z')
				{
					ArrayList<RepoDataSource> DB2SubSystems = RepoDataSource.get(currEnv.GroupId, "DB2", "", "", "",Agent.m_szAgentName); 
					for(int i=0; i < DB2SubSystems.size();i++)
					{
						if (DB2SubSystems.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "DB2");
							prop2.setProperty("ConnectionString", DB2SubSystems.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", DB2SubSystems.get(i).m_szSourceName);
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(DB2SubSystems.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
					ArrayList<RepoOutputTarget> Db2Target = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
					if (Db2Target != null)
					{
						for(int i=0; i < Db2Target.size();i++)
						{
							// DB2 entries also list targets of type "DRDA".
							if ((Db2Target.get(i).m_szTargetType.equals("DB2") || Db2Target.get(i).m_szTargetType.equals("DRDA")) && Db2Target.get(i).m_szAgentName.equals(Agent.m_szAgentName))
							{
								Properties prop2 = (Properties) itemProp.clone();
								prop2.setProperty("Stage", "22");
								prop2.setProperty("Database", "DB2");
								prop2.setProperty("ConnectionString", Db2Target.get(i).m_szConnectionString);
								prop2.setProperty("SourceName", Db2Target.get(i).m_szOutputTargetName);
								prop2.put("OutputTarget", Db2Target.get(i));
								treeItem1 = new TreeItem(agentTree, SWT.NONE);
								treeItem1.setText(Db2Target.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
								treeItem1.setData(prop2);
								currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
								new TreeItem(treeItem1, SWT.NONE);
							}
						}
					}
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage", "24");
					prop2.setProperty("Database", "DB2");
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText(currEnv.Lang.GetText("New DB2 connection"));
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
				}
			}
			if (agentTree.getText().equalsIgnoreCase("IDMSSQL"))
			{
				ArrayList<RepoDataSource> IDMSSQLDataSources = RepoDataSource.get(currEnv.GroupId, "IDMSSQL", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < IDMSSQLDataSources.size();i++)
				{
					if (IDMSSQLDataSources.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "IDMSSQL");
						prop2.setProperty("ConnectionString", IDMSSQLDataSources.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", IDMSSQLDataSources.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(IDMSSQLDataSources.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "IDMSSQL");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New IDMSSQL connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("INFORMIX"))
			{
				ArrayList<RepoDataSource> InformixDataSources = RepoDataSource.get(currEnv.GroupId, "INFORMIX", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < InformixDataSources.size();i++)
				{
					if (InformixDataSources.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "INFORMIX");
						prop2.setProperty("ConnectionString", InformixDataSources.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", InformixDataSources.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(InformixDataSources.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> InformixTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (InformixTarget != null)
				{
					for(int i=0; i < InformixTarget.size();i++)
					{
						if (InformixTarget.get(i).m_szTargetType.equals("INFORMIX") && InformixTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "INFORMIX");
							prop2.setProperty("ConnectionString", InformixTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", InformixTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", InformixTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(InformixTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "INFORMIX");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New Informix connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("EXASOL"))
			{
				ArrayList<RepoDataSource> ExasolDataSources = RepoDataSource.get(currEnv.GroupId, "EXASOL", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < ExasolDataSources.size();i++)
				{
					if (ExasolDataSources.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "EXASOL");
						prop2.setProperty("ConnectionString", ExasolDataSources.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", ExasolDataSources.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(ExasolDataSources.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> ExasolTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (ExasolTarget != null)
				{
					for(int i=0; i < ExasolTarget.size();i++)
					{
						if (ExasolTarget.get(i).m_szTargetType.equals("EXASOL") && ExasolTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "EXASOL");
							prop2.setProperty("ConnectionString", ExasolTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", ExasolTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", ExasolTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(ExasolTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "EXASOL");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New Exasol connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("ORACLE"))
			{
				ArrayList<RepoDataSource> OracleDBS = RepoDataSource.get(currEnv.GroupId, "ORACLE", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < OracleDBS.size();i++)
				{
					if (OracleDBS.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "ORACLE");
						prop2.setProperty("ConnectionString", OracleDBS.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", OracleDBS.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(OracleDBS.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> OracleTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (OracleTarget != null)
				{
					for(int i=0; i < OracleTarget.size();i++)
					{
						if (OracleTarget.get(i).m_szTargetType.equals("ORACLE") && OracleTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "ORACLE");
							prop2.setProperty("ConnectionString", OracleTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", OracleTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", OracleTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(OracleTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "ORACLE");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New Oracle connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("POSTGRESQL"))
			{
				ArrayList<RepoDataSource> PostgresqlDBS = RepoDataSource.get(currEnv.GroupId, "POSTGRESQL", "", "", "",Agent.m_szAgentName); 
				if (PostgresqlDBS != null)
				{
					for(int i=0; i < PostgresqlDBS.size();i++)
					{
						if (PostgresqlDBS.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "POSTGRESQL");
							prop2.setProperty("ConnectionString", PostgresqlDBS.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", PostgresqlDBS.get(i).m_szSourceName);
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(PostgresqlDBS.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				ArrayList<RepoOutputTarget> PostgresqlTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (PostgresqlTarget != null)
				{
					for(int i=0; i < PostgresqlTarget.size();i++)
					{
						if (PostgresqlTarget.get(i).m_szTargetType.equals("POSTGRESQL") && PostgresqlTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "POSTGRESQL");
							prop2.setProperty("ConnectionString", PostgresqlTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", PostgresqlTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", PostgresqlTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(PostgresqlTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "POSTGRESQL");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New PostgreSQL connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("TERADATA"))
			{
				ArrayList<RepoDataSource> TeraDataDBS = RepoDataSource.get(currEnv.GroupId, "TERADATA", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < TeraDataDBS.size();i++)
				{
					if (TeraDataDBS.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "TERADATA");
						prop2.setProperty("ConnectionString", TeraDataDBS.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", TeraDataDBS.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(TeraDataDBS.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> TeradataTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (TeradataTarget != null)
				{
					for(int i=0; i < TeradataTarget.size();i++)
					{
						if (TeradataTarget.get(i).m_szTargetType.equals("TERADATA") && TeradataTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "TERADATA");
							prop2.setProperty("ConnectionString", TeradataTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", TeradataTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", TeradataTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(TeradataTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "TERADATA");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New Teradata connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("Microsoft SQL Server"))
			{
				// The display text "Microsoft SQL Server" maps to the key "MSSQL", which stages 22
				// to 25 compare against.
				ArrayList<RepoDataSource> MSSQLDBS = RepoDataSource.get(currEnv.GroupId, "MSSQL", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < MSSQLDBS.size();i++)
				{
					if (MSSQLDBS.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "MSSQL");
						prop2.setProperty("ConnectionString", MSSQLDBS.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", MSSQLDBS.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(MSSQLDBS.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png", currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> MssqlTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (MssqlTarget != null)
				{
					for(int i=0; i < MssqlTarget.size();i++)
					{
						if (MssqlTarget.get(i).m_szTargetType.equals("MSSQL") && MssqlTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "MSSQL");
							prop2.setProperty("ConnectionString", MssqlTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", MssqlTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", MssqlTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(MssqlTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "MSSQL");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New MS SQL Server connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("MySQL"))
			{
				ArrayList<RepoDataSource> MySQLDBS = RepoDataSource.get(currEnv.GroupId, "MYSQL", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < MySQLDBS.size();i++)
				{
					if (MySQLDBS.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "MYSQL");
						prop2.setProperty("ConnectionString", MySQLDBS.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", MySQLDBS.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(MySQLDBS.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> MysqlTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (MysqlTarget != null)
				{
					for(int i=0; i < MysqlTarget.size();i++)
					{
						if (MysqlTarget.get(i).m_szTargetType.equals("MYSQL") && MysqlTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "MYSQL");
							prop2.setProperty("ConnectionString", MysqlTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", MysqlTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", MysqlTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(MysqlTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "MYSQL");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New MySQL connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			if (agentTree.getText().equalsIgnoreCase("MariaDB"))
			{
				ArrayList<RepoDataSource> MariaDBDBS = RepoDataSource.get(currEnv.GroupId, "MARIADB", "", "", "",Agent.m_szAgentName); 
				for(int i=0; i < MariaDBDBS.size();i++)
				{
					if (MariaDBDBS.get(i).m_szAgentName.equals(Agent.m_szAgentName))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage", "22");
						prop2.setProperty("Database", "MARIADB");
						prop2.setProperty("ConnectionString", MariaDBDBS.get(i).m_szConnectionString);
						prop2.setProperty("SourceName", MariaDBDBS.get(i).m_szSourceName);
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(MariaDBDBS.get(i).m_szSourceName+" ("+currEnv.Lang.GetText("Source")+")");
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
				ArrayList<RepoOutputTarget> MariaDbTarget = RepoOutputTarget.get(currEnv.GroupId, "", "", "");
				if (MariaDbTarget != null)
				{
					for(int i=0; i < MariaDbTarget.size();i++)
					{
						if (MariaDbTarget.get(i).m_szTargetType.equals("MARIADB") && MariaDbTarget.get(i).m_szAgentName.equals(Agent.m_szAgentName))
						{
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "22");
							prop2.setProperty("Database", "MARIADB");
							prop2.setProperty("ConnectionString", MariaDbTarget.get(i).m_szConnectionString);
							prop2.setProperty("SourceName", MariaDbTarget.get(i).m_szOutputTargetName);
							prop2.put("OutputTarget", MariaDbTarget.get(i));
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(MariaDbTarget.get(i).m_szOutputTargetName+" ("+currEnv.Lang.GetText("Target")+")");
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
				Properties prop2 = (Properties) itemProp.clone();
				prop2.setProperty("Stage", "24");
				prop2.setProperty("Database", "MARIADB");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText(currEnv.Lang.GetText("New MariaDB connection"));
				treeItem1.setData(prop2);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_new_16x16.png", currEnv.treeIconSize);
			}
			break;
		case 22 :
			// Every stage 22 item comes from stage 21 and carries "Database". The checks compare
			// it with the keys set there, ignoring case.
			if (itemProp.getProperty("Database").equalsIgnoreCase("ODBC"))
			{
				String szCS = itemProp.getProperty("ConnectionString");
				// DSN, UID and PWD are read from ';'-separated key=value pairs of the stored
				// connection string. Without a DSN no tables are listed.
				String szDsn = AgentCommunication.getValueParm(szCS, "DSN",   ";");
				String szUid = AgentCommunication.getValueParm(szCS, "UID",   ";");
				String szPwd = AgentCommunication.getValueParm(szCS, "PWD",   ";");
				if (szDsn.length() > 0) { 
					Properties[] Tables = currEnv.Agent.getAgentODBCTables(szDsn, szUid, szPwd, Agent.m_szAgentName, false);
					if (Tables != null)
					{
						for(int i=0;i<Tables.length;i++)
						{
							Properties prop2 = (Properties) itemProp.clone();
							// Inserting each table at index 0 while walking forwards shows the
							// tables in the reverse of the agent's order.
							treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
							// A table with an empty Creator is shown by name alone, otherwise as
							// "Creator.TableName".
							if ( Tables[i].getProperty("Creator").equals("") )
							     treeItem1.setText(Tables[i].getProperty("TableName"));
							else treeItem1.setText((Tables[i].getProperty("Creator"))+"."+Tables[i].getProperty("TableName"));
							// ODBCDSN holds the whole connection string, not just the DSN. Stage
							// 25 passes it on for the column lookup.
							prop2.setProperty("ODBCDSN",         szCS); 
							prop2.setProperty("Stage",           "25");
							prop2.setProperty("Creator",   Tables[i].getProperty("Creator") ); 
							prop2.setProperty("Table",     Tables[i].getProperty("TableName") ); 
							prop2.setProperty("TableTyp",  Tables[i].getProperty("Type") );
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					}
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("JDBC"))
			{
				String szCS = itemProp.getProperty("ConnectionString");
				if (szCS.length() > 0) {
					Properties[] Catalogs = currEnv.Agent.getAgentJDBCCatalogs(szCS, Agent.m_szAgentName, true);
					String szIdentifierQuote = currEnv.Agent.getAgentJDBCIdentifierQuote(szCS, Agent.m_szAgentName, true);
					// A null identifier quote is stored as "" so getProperty readers never see
					// null.
					if (szIdentifierQuote == null) szIdentifierQuote = "";
					// Written to this item's own properties and copied into each child, so deeper
					// JDBC stages can read it.
					itemProp.setProperty("IdentifierQuote", szIdentifierQuote);
					// Catalogs lead to stage 26, which lists schemas per catalog. Without catalogs
					// the schemas come directly, with a null catalog, and "Catalog" stays unset
					// for stage 23.
					if ( Catalogs != null && Catalogs.length > 0) {
						for(int i=0;i<Catalogs.length;i++)
						{
							Properties prop2 = (Properties) itemProp.clone();
							treeItem1 = new TreeItem(agentTree, SWT.NONE);
							treeItem1.setText(Catalogs[i].getProperty("Catalog"));
							prop2.setProperty("JDBCDSN",         szCS); 
							prop2.setProperty("Stage",           "26");
							prop2.setProperty("Catalog",   Catalogs[i].getProperty("Catalog") ); 
							prop2.setProperty("IdentifierQuote", szIdentifierQuote);
							treeItem1.setData(prop2);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1, "databases_16x16.png",currEnv.treeIconSize);
							new TreeItem(treeItem1, SWT.NONE);
						}
					} else {
						Properties[] Schemas = currEnv.Agent.getAgentJDBCSchemas(szCS, null, Agent.m_szAgentName, false);
						if (Schemas != null)
						{
							for(int i=0;i<Schemas.length;i++)
							{
								Properties prop2 = (Properties) itemProp.clone();
								treeItem1 = new TreeItem(agentTree, SWT.NONE);
								treeItem1.setText(Schemas[i].getProperty("Schema"));
								prop2.setProperty("JDBCDSN",         szCS); 
								prop2.setProperty("Stage",           "23");
								prop2.setProperty("Schema",    Schemas[i].getProperty("Schema") ); 
								prop2.setProperty("IdentifierQuote", szIdentifierQuote); 
								treeItem1.setData(prop2);
								currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
								new TreeItem(treeItem1, SWT.NONE);
							}
						}
					}
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("DB2"))
			{
				String connString = itemProp.getProperty("ConnectionString", "");
				// The login prompt appears only for RRSAF, when the environment has no user
				// ("NOUSER") and no login has been stored on this item yet.
				if (itemProp.getProperty("ATTACH", "n/a").equals("RRSAF") && currEnv.szUsername.equals("NOUSER") && itemProp.getProperty("Username") == null)
				{
					String szCS       = itemProp.getProperty("ConnectionString");
					String szDatabase = AgentCommunication.getValueParm(szCS, "DATABASE", ";");
					String [] Login = currEnv.mainRightSide.getLoginData("DB2 Login", szDatabase);
					// A cancelled or empty login leaves the item empty. Nothing is stored, so the
					// next expansion prompts again.
					if (Login[0].isEmpty()) return;
					// The credentials are kept on this item's own data, so later expansions and
					// all children use them without prompting.
					itemProp.setProperty("Username", Login[0]);
					itemProp.setProperty("Pwd",      Login[1]);
					connString = AgentCommunication.setValueParm(connString, "UID", Login[0], ";");
					connString = AgentCommunication.setValueParm(connString, "PWD", Login[1], ";");
				}
				// ATTACH always goes into the connection string, as "n/a" when the item has none.
				connString = AgentCommunication.setValueParm(connString, "ATTACH", itemProp.getProperty("ATTACH","n/a"), ";");
				// Written back to this item, so the creator children cloned below and later
				// expansions use the updated string.
				itemProp.setProperty("ConnectionString", connString);
				Properties[] Creator = currEnv.Agent.getAgentDB2Creators(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName, itemProp.getProperty("Username"), itemProp.getProperty("Pwd"));
				// Sorted in descending order on purpose: each creator below is inserted at index
				// 0, which turns the order around. Creators c, a, B sort to c, B, a and are shown
				// as a, B, c.
				Arrays.sort(Creator, new Comparator<Properties>() {
				     public int compare(Properties p1, Properties p2) {
				           return p2.getProperty("CREATOR").toLowerCase().compareTo(p1.getProperty("CREATOR").toLowerCase());
				     }
				});
				for(int i=0;i<Creator.length;i++)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",          "23");
					prop2.setProperty("Creator", Creator[i].getProperty("CREATOR") );
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					// The count comes from NumberOfTables, for example "SYSIBM [12]".
					treeItem1.setText((Creator[i].getProperty("CREATOR"))+" "+"["+AgentCommunication.parseInt(Creator[i].getProperty("NumberOfTables"))+"]");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("IDMSSQL"))
			{
				String[] Schemas = currEnv.Agent.getAgentIdmsSqlSchemas(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				for(int i=0;i<Schemas.length;i++)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					prop2.setProperty("Schema",          Schemas[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText(Schemas[i]);
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("INFORMIX"))
			{
				String[] Owners = currEnv.Agent.getAgentInformixOwners(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				for(int i=0;i<Owners.length;i++)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					prop2.setProperty("Owner",           Owners[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText(Owners[i]);
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("EXASOL"))
			{
				Properties[] Schemata = currEnv.Agent.getAgentExasolSchemata(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				for(int i=0;i<Schemata.length;i++)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					// Exasol schemata fill both Creator and Schema. Stage 23 reads Schema, other
					// code may read Creator.
					prop2.setProperty("Creator", Schemata[i].getProperty("Schema") );
					prop2.setProperty("Schema",  Schemata[i].getProperty("Schema") );
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setText((Schemata[i].getProperty("Schema"))+"["+AgentCommunication.parseInt(Schemata[i].getProperty("NumberOfTables"))+"]");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("ORACLE"))
			{
				String[] Creators = currEnv.Agent.getAgentOracleCreators(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				// Descending sort followed by insertion at index 0 gives an ascending,
				// case-insensitive list in the tree.
				Arrays.sort(Creators, new Comparator<String>() {
				     public int compare(String s1, String s2) {
				           return s2.toLowerCase().compareTo(s1.toLowerCase());
				     }
				});
				for(int i=0;i<Creators.length;i++)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					prop2.setProperty("Creator", Creators[i]);
					treeItem1.setText(Creators[i]);
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("MSSQL"))
			{
				Properties[] Schemata = currEnv.Agent.getAgentMSSQLSchemata(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				// Sorted descending and then walked from the last element while appending, so the
				// tree shows the schemata in ascending order.
				Arrays.sort(Schemata, new Comparator<Properties>() {
				     public int compare(Properties p1, Properties p2) {
				           return p2.getProperty("NAME").toLowerCase().compareTo(p1.getProperty("NAME").toLowerCase());
				     }
				});
				for(int i=Schemata.length-1; i>=0; i--)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					prop2.setProperty("Creator", Schemata[i].getProperty("NAME") );
					prop2.setProperty("Schema",  Schemata[i].getProperty("NAME") );
					prop2.setProperty("SchemaId",Schemata[i].getProperty("ID") );
					treeItem1.setText(Schemata[i].getProperty("NAME"));
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("MYSQL"))
			{
				Properties[] Schemata = currEnv.Agent.getAgentMySQLSchemata(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				// Walking backwards while inserting at index 0 keeps the order in which the agent
				// returned the schemata.
				for(int i=Schemata.length-1; i>=0; i--)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					prop2.setProperty("Creator", Schemata[i].getProperty("NAME") );
					prop2.setProperty("Schema",  Schemata[i].getProperty("NAME") );
					// The count is kept as NumberOfTables on each schema, in addition to being
					// shown in the label.
					prop2.setProperty("NumberOfTables",  Schemata[i].getProperty("NUMBEROFTABLES") );
					treeItem1.setText((Schemata[i].getProperty("NAME"))+"["+AgentCommunication.parseInt(Schemata[i].getProperty("NUMBEROFTABLES"))+"]");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("MARIADB"))
			{
				Properties[] Schemata = currEnv.Agent.getAgentMariaDBSchemata(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				for(int i=Schemata.length-1; i>=0; i--)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					prop2.setProperty("Creator", Schemata[i].getProperty("NAME") );
					prop2.setProperty("Schema",  Schemata[i].getProperty("NAME") );
					prop2.setProperty("NumberOfTables",  Schemata[i].getProperty("NUMBEROFTABLES") );
					treeItem1.setText((Schemata[i].getProperty("NAME"))+"["+AgentCommunication.parseInt(Schemata[i].getProperty("NUMBEROFTABLES"))+"]");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("POSTGRESQL"))
			{
				String[] Schemata = currEnv.Agent.getAgentPostgreSQLSchemata(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				for(int i=Schemata.length-1; i>=0; i--)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					prop2.setProperty("Creator", Schemata[i] );
					prop2.setProperty("Schema",  Schemata[i] );
					treeItem1.setText(Schemata[i]);
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("TERADATA"))
			{
				String[] Schemata = currEnv.Agent.getAgentTeraDataSchemata(itemProp.getProperty("ConnectionString"), Agent.m_szAgentName);
				// Same scheme as the MSSQL schemata: descending sort, reverse walk and append give
				// ascending order on screen.
				Arrays.sort(Schemata, new Comparator<String>() {
				     public int compare(String s1, String s2) {
				           return s2.toLowerCase().compareTo(s1.toLowerCase());
				     }
				});
				for(int i=Schemata.length-1; i>=0; i--)
				{
					Properties prop2 = (Properties) itemProp.clone();
					prop2.setProperty("Stage",           "23");
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					prop2.setProperty("Creator", Schemata[i] );
					prop2.setProperty("Schema",  Schemata[i] );
					treeItem1.setText(Schemata[i]);
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			break;
		case 23 :
			if (itemProp.getProperty("Database").equalsIgnoreCase("ORACLE"))
			{
				Properties[] Tables = currEnv.Agent.getAgentOracleTablesForCreator(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"), Agent.m_szAgentName);
				// Descending sort plus insertion at index 0 lists the tables in ascending name
				// order.
				Arrays.sort(Tables, new Comparator<Properties>() {
				     public int compare(Properties t1, Properties t2) {
				           return t2.getProperty("NAME").toLowerCase().compareTo(t1.getProperty("NAME").toLowerCase());
				     }
				});
				for(int i=0;i<Tables.length;i++)
				{
					// Only tables (T) and views (V) are listed. Other object types are dropped.
					if 	( Tables[i].getProperty("TABLETYP").equals("T") 
						|| Tables[i].getProperty("TABLETYP").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"		) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TABLETYP"	) ); 
						prop2.setProperty("OBId", 	  	  Tables[i].getProperty("OBID"		) ); 
						prop2.setProperty("DBId", 	  	  Tables[i].getProperty("DBID"		) );
						prop2.setProperty("DBName", 	  Tables[i].getProperty("DBNAME"	) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("T"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("DB2"))
			{
				Properties[] Tables = currEnv.Agent.getAgentDB2Tables(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"), Agent.m_szAgentName, itemProp.getProperty("Username"), itemProp.getProperty("Pwd"));
				// Descending sort plus insertion at index 0 lists the tables in ascending name
				// order. Only the types accepted below are shown.
				Arrays.sort(Tables, new Comparator<Properties>() {
				     public int compare(Properties t1, Properties t2) {
				           return t2.getProperty("NAME").toLowerCase().compareTo(t1.getProperty("NAME").toLowerCase());
				     }
				});
				for(int i=0;i<Tables.length;i++)
				{
					// The "" default keeps the filter from failing on rows without a TABLETYPE.
					String szTableType = Tables[i].getProperty("TABLETYPE", "");
					if 	( szTableType.equals("T") 
						|| szTableType.equals("S") 
						|| szTableType.equals("V")
						|| szTableType.equals("D")
						|| szTableType.equals("H")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"		    ) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TABLETYPE"	    ) ); 
						prop2.setProperty("OBId", 	  	  Tables[i].getProperty("OBID"		    ) ); 
						prop2.setProperty("DBId", 	  	  Tables[i].getProperty("DBID"		    ) ); 
						prop2.setProperty("DataCapture",  Tables[i].getProperty("DATACAPTURE"   ) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						// Views and type D get their own icons. All other accepted types need a
						// DATACAPTURE value, where "N" selects the plain table icon.
						if 	( Tables[i].getProperty("TABLETYPE").equals("V") )
							currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						else
						if 	( Tables[i].getProperty("TABLETYPE").equals("D") )
							currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16-aot.png",currEnv.treeIconSize);
						else
						if 	( Tables[i].getProperty("DATACAPTURE").equals("N") )
							currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_DC_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("IDMSSQL"))
			{
				Properties[] Tables = currEnv.Agent.getAgentIdmsSqlTables(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), Agent.m_szAgentName);
				for(int i=0;i<Tables.length;i++)
				{
					if 	( Tables[i].getProperty("TYP").equals("T") 
						|| Tables[i].getProperty("TYP").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"		) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TYP"		) ); 
						// Informix and IDMSSQL keep TABID as TableId. The Informix column lookup
						// in stage 25 uses it instead of the table name.
						prop2.setProperty("TableId", 	  Tables[i].getProperty("TABID"		) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("V"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("INFORMIX"))
			{
				Properties[] Tables = currEnv.Agent.getAgentInformixTables(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Owner"), Agent.m_szAgentName);
				for(int i=0;i<Tables.length;i++)
				{
					if 	( Tables[i].getProperty("TYP").equals("T") 
						|| Tables[i].getProperty("TYP").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"		) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TYP"		) ); 
						prop2.setProperty("TableId", 	  Tables[i].getProperty("TABID"		) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("T"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("EXASOL"))
			{
				Properties[] Tables = currEnv.Agent.getAgentExasolTables(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), Agent.m_szAgentName);
				for(int i=0;i<Tables.length;i++)
				{
					if 	( Tables[i].getProperty("TABLETYPE").equals("T")
						|| Tables[i].getProperty("TABLETYPE").equals("S")
						|| Tables[i].getProperty("TABLETYPE").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"		) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TABLETYPE"	) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						// Exasol types T and S share the table icon. Only V shows as a view.
						if ( prop2.getProperty("TableTyp").equals("T")
					      || prop2.getProperty("TableTyp").equals("S")
						)
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("POSTGRESQL"))
			{
				Properties[] Tables = currEnv.Agent.getAgentPostgreSQLTablesForSchema(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), Agent.m_szAgentName);
				// Reverse walk plus insertion at index 0 keeps the agent's order of the tables.
				for(int i=Tables.length-1; i>=0; i--)
				{
					if 	( Tables[i].getProperty("TYP").equals("T") 
						|| Tables[i].getProperty("TYP").equals("V")
						|| Tables[i].getProperty("TYP").equals("P")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"		) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TYP"		) ); 
						prop2.setProperty("ReplId", 	  Tables[i].getProperty("REPLID"	) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("V"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						else
						if ( Tables[i].getProperty("REPLID").equals("F"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_DC_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("TERADATA"))
			{
				Properties[] Tables = currEnv.Agent.getAgentTeraDataTablesForSchema(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), Agent.m_szAgentName);
				// Descending sort, then a reverse walk that appends, so tables appear in ascending
				// name order.
				Arrays.sort(Tables, new Comparator<Properties>() {
				     public int compare(Properties t1, Properties t2) {
				           return t2.getProperty("NAME").toLowerCase().compareTo(t1.getProperty("NAME").toLowerCase());
				     }
				});
				for(int i=Tables.length-1; i>=0; i--)
				{
					if 	( Tables[i].getProperty("TYP").equals("T") || Tables[i].getProperty("TYP").equals("V"))
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"		) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TYP"		) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("T"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}				
			if (itemProp.getProperty("Database").equalsIgnoreCase("MSSQL"))
			{
				Properties[] Tables = currEnv.Agent.getAgentMSSQLTablesForSchema(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), Agent.m_szAgentName);
				// Descending sort, then a reverse walk that appends, so tables appear in ascending
				// name order.
				Arrays.sort(Tables, new Comparator<Properties>() {
				     public int compare(Properties t1, Properties t2) {
				           return t2.getProperty("NAME").toLowerCase().compareTo(t1.getProperty("NAME").toLowerCase());
				     }
				});
				// The CDC-enabled tables of the database, read through the agent with this stored
				// procedure.
				BOSTableData TableData = currEnv.Agent.sendMSSQLSQL(itemProp.getProperty("ConnectionString"), "exec sys.sp_cdc_help_change_data_capture", 0, Agent.m_szAgentName, true);
				String CDC_Tables = "";
				// Row 0 is skipped; only later rows add entries. Rows ("dbo", "Orders") and ("s",
				// "T") give "dbo.Orders;s.T;".
				if (TableData != null && TableData.Cells.length > 1)
				{
					for (int n=1;n<TableData.Cells.length;n++)
					    CDC_Tables += TableData.Cells[n][0]+"."+TableData.Cells[n][1]+";";
				}
				for(int i=Tables.length-1;i>=0;i--)
				{
					if 	( Tables[i].getProperty("TYP").equals("U") 
						|| Tables[i].getProperty("TYP").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table", 		  Tables[i].getProperty("NAME"			) ); 
						prop2.setProperty("TableTyp", 	  Tables[i].getProperty("TYP"			) ); 
						prop2.setProperty("OBId", 	  	  Tables[i].getProperty("OBID"			) );
						prop2.setProperty("DBName", 	  Tables[i].getProperty("DBNAME"		) ); 
						prop2.setProperty("CREATEDATE",   Tables[i].getProperty("CREATEDATE"	) ); 
						prop2.setProperty("MODIFYDATE",   Tables[i].getProperty("MODIFYDATE" 	) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("U"))
						{
							// The trailing ';' keeps "dbo.Order" from matching "dbo.Orders;". Only
							// user tables (type U) get the CDC icon.
							String TableName = itemProp.getProperty("Schema")+"."+Tables[i].getProperty("NAME")+";";
							if (CDC_Tables.contains(TableName))
							     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_DC_16x16.png",currEnv.treeIconSize);
							else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						}
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("MYSQL"))
			{
				Properties[] Tables = currEnv.Agent.getAgentMySQLTablesForSchema(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), Agent.m_szAgentName);
				for(int i=Tables.length-1; i>=0; i--)
				{
					if 	( Tables[i].getProperty("TYP").equals("T") 
						|| Tables[i].getProperty("TYP").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table",		  Tables[i].getProperty("NAME"            ) );
						prop2.setProperty("TableTyp",	  Tables[i].getProperty("TYP"             ) );
						prop2.setProperty("TableVersion", Tables[i].getProperty("TABLEVERSION"    ) );
						prop2.setProperty("CREATEDATE",	  Tables[i].getProperty("CREATEDATE"      ) ); 
						prop2.setProperty("MODIFYDATE",	  Tables[i].getProperty("MODIFYDATE"	  ) ); 
						treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("T"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("MARIADB"))
			{
				Properties[] Tables = currEnv.Agent.getAgentMariaDBTablesForSchema(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), Agent.m_szAgentName);
				for(int i=Tables.length-1; i>=0; i--)
				{
					if 	( Tables[i].getProperty("TYP").equals("T") 
						|| Tables[i].getProperty("TYP").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table",		  Tables[i].getProperty("NAME"            ) );
						prop2.setProperty("TableTyp",	  Tables[i].getProperty("TYP"             ) );
						prop2.setProperty("TableVersion", Tables[i].getProperty("TABLEVERSION"    ) );
						prop2.setProperty("CREATEDATE",	  Tables[i].getProperty("CREATEDATE"      ) );
						prop2.setProperty("MODIFYDATE",	  Tables[i].getProperty("MODIFYDATE"	  ) );
						treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("T"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("JDBC"))
			{
				// "Catalog" is null when stage 22 listed the schemas directly without catalogs.
				Properties[] Tables = currEnv.Agent.getAgentJDBCTables(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Catalog"), itemProp.getProperty("Schema"), Agent.m_szAgentName, false);
				for(int i=Tables.length-1; i>=0; i--)
				{
					if 	( Tables[i].getProperty("TYP").equals("T") 
						|| Tables[i].getProperty("TYP").equals("V")
						)
					{
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",		  "25");
						prop2.setProperty("Table",		  Tables[i].getProperty("NAME"            ) );
						prop2.setProperty("TableTyp",	  Tables[i].getProperty("TYP"             ) );
						treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
						treeItem1.setText(Tables[i].getProperty("NAME"));
						treeItem1.setData(prop2);
						if (prop2.getProperty("TableTyp").equals("T"))
						     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "table_16x16.png",currEnv.treeIconSize);
						else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "view_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}
			break;
		case 25:
		{
			// One Properties instance is shared by every column item created below. Column items
			// have no placeholder child, so they are leaves of the tree.
			Properties prop = new Properties();
			prop.setProperty("Stage", "27");
			if (itemProp.getProperty("Database").equalsIgnoreCase("ODBC"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentODBCColumns(itemProp.getProperty("ODBCDSN"), itemProp.getProperty("Creator"), itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					// Walking forwards and inserting at index 0 lists the ODBC columns in reverse
					// of the agent's order. The other databases append and keep it.
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("Coltypename") +")");
					// A key position of "000" marks a non-key column. The test compares text
					// exactly, so the width of the reply matters.
					if (Columns[i].getProperty("Keyposition").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("JDBC"))
			{
				// The JDBC lookup uses JDBCDSN, set in stages 22 and 26, and passes the Catalog
				// and Schema inherited from the parent items.
				Properties[] Columns  = currEnv.Agent.getAgentJDBCColumns(itemProp.getProperty("JDBCDSN"), itemProp.getProperty("Catalog"), itemProp.getProperty("Schema"), itemProp.getProperty("Table"), Agent.m_szAgentName, false);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("Coltypename") +")");
					// JDBC, MySQL and MariaDB answer with five digits, so their non-key value is
					// "00000".
					if (Columns[i].getProperty("Keyposition").equals("00000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("ORACLE"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentOracleColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"), itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("Coltypename") +")");
					if (Columns[i].getProperty("Keyposition").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("DB2"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentDB2Columns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"), itemProp.getProperty("Table"), Agent.m_szAgentName, itemProp.getProperty("Username"), itemProp.getProperty("Pwd"));
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("FIELDNAME")+" (" + currEnv.Agent.DB2TypeToTypeName(AgentCommunication.parseInt(Columns[ i].getProperty("TYPE"))) +")");
					if (Columns[i].getProperty("Keyposition").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("IDMSSQL"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentIdmsSqlColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("COLNAME")+" (" + currEnv.Agent.getIdmsSqlTypeName(AgentCommunication.parseInt(Columns[ i].getProperty("COLTYPE"))) +")");
					if (Columns[i].getProperty("KEYPOSITION").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("INFORMIX"))
			{
				// Informix columns are looked up by the TableId from stage 23, not by schema and
				// table name.
				Properties[] Columns  = currEnv.Agent.getAgentInformixColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("TableId"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("COLNAME")+" (" + currEnv.Agent.getInformixTypeName(AgentCommunication.parseInt(Columns[ i].getProperty("COLTYPE"))) +")");
					if (Columns[i].getProperty("Keyposition").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("EXASOL"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentExasolColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("FIELDNAME")+" (" + Columns[ i].getProperty("TYPENAME") +")");
					if (Columns[i].getProperty("Keyposition").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("MSSQL"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentMSSQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("Coltypename") +")");
					if (Columns[i].getProperty("Keyposition").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("MYSQL"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentMySQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("DataTypeName") +")");
					if (Columns[i].getProperty("KeyPosition").equals("00000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("MARIADB"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentMariaDBColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("DataTypeName") +")");
					if (Columns[i].getProperty("KeyPosition").equals("00000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("POSTGRESQL"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentPostgreSQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),itemProp.getProperty("Table"), Agent.m_szAgentName);
				// Reverse walk plus insertion at index 0 keeps the agent's column order.
				for(int i=Columns.length-1; i>=0; i--)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("PGTypename") +")");
					// PostgreSQL marks non-key columns with Key "0".
					if (Columns[i].getProperty("Key").equals("0"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			if (itemProp.getProperty("Database").equalsIgnoreCase("TERADATA"))
			{
				Properties[] Columns  = currEnv.Agent.getAgentTeraDataColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"), itemProp.getProperty("Table"), Agent.m_szAgentName);
				for(int i=0;i<Columns.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop);
					treeItem1.setText(Columns[ i].getProperty("Colname")+" (" + Columns[ i].getProperty("Datatypename") +")");
					if (Columns[i].getProperty("KeyPosition").equals("000"))
					     currEnv.mainRightSide.setImageToTreeItem(treeItem1, "field_16x16.png",currEnv.treeIconSize);
					else currEnv.mainRightSide.setImageToTreeItem(treeItem1, "keyfield_16x16.png",currEnv.treeIconSize);
				}
			}
			break;
		}
		case 26 :
			if (itemProp.getProperty("Database").equalsIgnoreCase("JDBC"))
			{
				String szCS = itemProp.getProperty("ConnectionString");
				// Each schema child inherits this item's Catalog and IdentifierQuote through the
				// clone.
				Properties[] Schemas = currEnv.Agent.getAgentJDBCSchemas(szCS, itemProp.getProperty("Catalog"), Agent.m_szAgentName, false);
				if (Schemas != null)
				{
					for(int i=0;i<Schemas.length;i++)
					{
						Properties prop2 = (Properties) itemProp.clone();
						treeItem1 = new TreeItem(agentTree, SWT.NONE);
						treeItem1.setText(Schemas[i].getProperty("Schema"));
						prop2.setProperty("JDBCDSN",         szCS); 
						prop2.setProperty("Stage",           "23");
						prop2.setProperty("Schema",    Schemas[i].getProperty("Schema") ); 
						treeItem1.setData(prop2);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
						new TreeItem(treeItem1, SWT.NONE);
					}
				}
			}
			break;
		case 30 :
		{
			String   Folder = itemProp.getProperty("Path");
			String [] Entries;
			// On 'z' platforms a path without ':' is treated as a dataset prefix. Only the part
			// before the first ';' is used, so "A.B;C" lists "A.B".
			if (Agent.m_szPlatform.startsWith("z") && !Folder.contains(":"))
			{
				String [] parts = Folder.split(Pattern.quote(";"));
				if (parts.length > 0) Folder = parts[0];
				Entries = currEnv.Agent.getZOSDatasetListFromAgent(Folder,Agent.m_szAgentName);
				// Each dataset is given the file type letter, so none of them is shown as a
				// directory.
				for (int i = 0; i < Entries.length; i++)
					 Entries[i]= "F"+Entries[i];
			}
			else Entries = currEnv.Agent.getDirectoryListFromAgent(Folder,Agent.m_szAgentName);
			
			String DirSeparator = "";
			if (Entries.length > 0)
			{
				// The first entry's first character is taken as the separator, and that entry is
				// removed from the listing.
				DirSeparator = Entries[0].substring(0,1);
				Entries = Arrays.copyOfRange(Entries, 1, Entries.length);
				// The type letter is part of the sort key, with 'X' counted as 'F'. "Dsrc", "Xrun"
				// and "Fa.txt" sort as Dsrc, Fa.txt, run, so directories come before files and
				// executables sit among the files.
				Arrays.sort(Entries, new Comparator<String> () {
														@Override
														public int compare(String first, String second)
														{
															if (first.substring(0, 1).equals("X")) first = "F"+first.substring(1,first.length());
															if (second.substring(0, 1).equals("X")) second = "F"+second.substring(1,second.length());
															return first.toLowerCase().compareTo(second.toLowerCase());
														}});
			}
			for (int i = 0; i < Entries.length; i++)
			{
				// 'D' marks a directory, in either case. Every other entry is shown as a file.
				if (!Entries[i].substring(0,1).equalsIgnoreCase("D"))
				{
					treeItem1  = new TreeItem(agentTree, SWT.NONE);
					Properties prop2 = (Properties) itemProp.clone();
					treeItem1.setText(Entries[i].substring(1,Entries[i].length()).trim());
					prop2.setProperty("Stage", "31");
					String Path = itemProp.getProperty("Path").trim();
					// Path must not be empty here. The separator is only added when Path does not
					// already end with it: "/data" and "x.log" give Folder "/data/" and Path
					// "/data/x.log".
					if (Path.substring(Path.length()-1).equals(DirSeparator))
					{
						prop2.setProperty("Folder", Path);
						prop2.setProperty("Path",   Path+Entries[i].substring(1, Entries[i].length()).trim());
					} else {
						prop2.setProperty("Folder", Path+DirSeparator);
						prop2.setProperty("Path",   Path+DirSeparator+Entries[i].substring(1, Entries[i].length()).trim());
					}
					prop2.setProperty("File", Entries[i].substring(1, Entries[i].length()).trim());
					// 'X' entries are marked executable. The rest of the file's properties are the
					// same.
					if (Entries[i].substring(0, 1).equalsIgnoreCase("X")) prop2.setProperty("executable", "1");
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "file_16x16.png",currEnv.treeIconSize);
				} else {
					treeItem1  = new TreeItem(agentTree, SWT.NONE);
					Properties prop2 = (Properties) itemProp.clone();
					String newPath;
					newPath = itemProp.getProperty("Path").trim();
					if (! newPath.substring(newPath.length()-1,newPath.length()).equalsIgnoreCase(DirSeparator)) newPath += DirSeparator;
					String name = Entries[i].substring(1,Entries[i].length()).trim();
					treeItem1.setText(name);
					newPath += name;
					// Subdirectories use stage 30 again, so the tree can be browsed to any depth.
					prop2.setProperty("Stage", "30");
					prop2.setProperty("Path",  newPath);
					treeItem1.setData(prop2);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1, "folder_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			break;
		}
		case 40 :
		{
			String Folder = itemProp.getProperty("Path");
			String [] Entries = currEnv.Agent.getDirectoryListFromAgent(Folder,Agent.m_szAgentName);
			if (Entries != null && Entries.length != 0)
			{
				// The shared code table list is built once, when it is still empty.
				if (Dashboard.CodeTables.isEmpty()) RepositoryListItems.buildCodeTables();
				
				// The first entry gives the separator and is then dropped. The plain sort keeps
				// the type letter in front.
				String DirSeparator = Entries[0].substring(0,1);
				Entries = Arrays.copyOfRange(Entries, 1, Entries.length);
				Arrays.sort(Entries);
				 
				String Path = itemProp.getProperty("Path").trim();
				for (String Entry: Entries)
				{
					if (Entry.substring(0,1).equalsIgnoreCase("F")) {
						Entry = Entry.substring(1).trim();
						// Only files named TCS*.CODETAB are listed. Directories and other files
						// are skipped.
						if (Entry.startsWith("TCS") && Entry.endsWith(".CODETAB"))
						{
							treeItem1  = new TreeItem(agentTree, SWT.NONE);
							Properties prop2 = (Properties) itemProp.clone();
							prop2.setProperty("Stage", "41");
							if (!Path.endsWith(DirSeparator)) Path += DirSeparator;
							prop2.setProperty("Path", Path);
							prop2.setProperty("CodeTable", Entry);
							treeItem1.setData(prop2);
							// Characters 3 to 7 of the name are the CCSID: "TCS12345.CODETAB"
							// gives 12345.
							int CCSID = AgentCommunication.parseInt(Entry.substring(3,8));
							// The label comes from the maintenance description, then the Ccsid
							// text, then "<ccsid> - user defined".
							String title = CCSIDCodePageMaintenance.getCodeTableDescription(CCSID,"");
							if (title.isEmpty())
							{
								title = Ccsid.getTextFromCcsid(CCSID);
								if (title.isEmpty()) title = Integer.toString(CCSID)+" - "+currEnv.Lang.GetText("user defined");
							}
							else title = Integer.toString(CCSID)+" - "+title;
							// Labels longer than 30 characters are cut to 30 and "..." is added.
							if (title.length()>30) title = title.substring(0,30)+"...";
							treeItem1.setText(title);
							currEnv.mainRightSide.setImageToTreeItem(treeItem1, "codetable_16x16.png",currEnv.treeIconSize);
						}
					}
				}
			}
			break;
		}
		case 45 :
		{
			String [] Entries1 = currEnv.Agent.getSSLCertDefListFromAgent(Agent.m_szAgentName);
			if (Entries1 != null && Entries1.length > 0)
			{
				for (String Entry: Entries1)
				{
					// Names starting with "$$" are not listed.
					if (!Entry.startsWith("$$")) {
						treeItem1  = new TreeItem(agentTree, SWT.NONE);
						Properties prop2 = (Properties) itemProp.clone();
						prop2.setProperty("Stage",   "46");
						prop2.setProperty("SSLCert", Entry);
						treeItem1.setData(prop2);
						treeItem1.setText(Entry);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1, "certificate_16x16.png",currEnv.treeIconSize);
					}
				}
			}
			treeItem1  = new TreeItem(agentTree, SWT.NONE);
			Properties prop2 = (Properties) itemProp.clone();
			prop2.setProperty("Stage",   "46");
			// "<NEW>" in SSLCert marks the entry that creates a configuration. It is always last.
			prop2.setProperty("SSLCert", "<NEW>");
			treeItem1.setData(prop2);
			treeItem1.setText(currEnv.Lang.GetText("New configuration..."));
			currEnv.mainRightSide.setImageToTreeItem(treeItem1, "certificate_16x16.png",currEnv.treeIconSize);
			break;
		}
		case 51 :
			// Stage 51 items are identified by their label text, except for VSAM catalog entries,
			// which are recognised by Database "VSAM".
			if (agentTree.getText().equalsIgnoreCase("Datacom"))
			{
				String[] URT = currEnv.Agent.getAgentDATACOMURTs(Agent.m_szAgentName);
				Properties prop3 = (Properties) itemProp.clone();
				prop3.setProperty("Stage", "52");
				prop3.setProperty("Database", "DATACOM");
				// The dictionary URT always gets a fixed entry. It is appended first, and the URTs
				// below are inserted above it.
				prop3.setProperty("URT", "TVSDCDUR");
				treeItem1 = new TreeItem(agentTree, SWT.NONE);
				treeItem1.setText("Data dictonary");
				treeItem1.setData(prop3);
				currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
				new TreeItem(treeItem1, SWT.NONE);
				for(int i=0;i<URT.length;i++)
				{
					// Skipped because the fixed dictionary entry already covers it. Every other
					// URT is inserted at index 0, so they appear in reverse order above the
					// dictionary.
					if (URT[i].equals("TVSDCDUR")) continue;
					prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage", "52");
					prop3.setProperty("Database", "DATACOM");
					prop3.setProperty("URT", URT[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setText(URT[i]);
					treeItem1.setData(prop3);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			else
			if (agentTree.getText().equalsIgnoreCase("IDMS"))
			{
				String[] CVs = currEnv.Agent.getAgentIDMSCVs(Agent.m_szAgentName);
				for(int i=0;i<CVs.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage", "52");
					prop3.setProperty("Database", "IDMS");
					prop3.setProperty("CV", CVs[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setText(CVs[i]);
					treeItem1.setData(prop3);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			else
			if (agentTree.getText().equalsIgnoreCase("CICS/VSAM"))
			{
				String[] SubSystems = currEnv.Agent.getAgentCICSSubsystems(Agent.m_szAgentName);
				for(int i=0;i<SubSystems.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage",     "52");
					prop3.setProperty("Database",  "CICS/VSAM");
					prop3.setProperty("SubSystem", SubSystems[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setText(SubSystems[i]);
					treeItem1.setData(prop3);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"user_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			else
			if (agentTree.getText().equalsIgnoreCase("VSAM") 
					|| itemProp.getProperty("Database","").equals("VSAM"))
			{
				// Also reached for UCAT entries created below, whose label is a file name, through
				// their Database "VSAM". A third platform character 'V' browses catalogs; all
				// other platforms ask for a qualifier.
				if (Agent.m_szPlatform.charAt(2) == 'V')
				{
					// At the top level no FILENAME is set, so the catalog name is empty. Deeper
					// levels use the UCAT's FILENAME.
					String Catalog = itemProp.getProperty("FILENAME","");
					Properties [] Entries = currEnv.Agent.getAgentVSAMCatalog(Catalog, Agent.m_szAgentName);
					for(int i=0;i<Entries.length;i++)
					{
						treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
						Properties prop3 = (Properties) itemProp.clone();
						prop3.setProperty("Database", "VSAM");
						// The entry's own keys replace inherited ones with the same name,
						// including FILENAME.
						prop3.putAll(Entries[i]);
						treeItem1.setText(Entries[i].getProperty("FILENAME"));
						currEnv.mainRightSide.setImageToTreeItem(treeItem1,"user_16x16.png",currEnv.treeIconSize);
						// UCAT entries go back to stage 51 with a placeholder, so catalogs can be
						// browsed to any depth. Other files are leaves at stage 53.
						if (Entries[i].getProperty("FILETYPE").equals("UCAT"))
						{
							prop3.setProperty("Stage", "51");
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"user_16x16.png",currEnv.treeIconSize);
							treeItem1.setData(prop3);
							new TreeItem(treeItem1, SWT.NONE);
						} else {
							prop3.setProperty("Stage", "53");
							currEnv.mainRightSide.setImageToTreeItem(treeItem1,"file_16x16.png",currEnv.treeIconSize);
							treeItem1.setData(prop3);
						}
					}
				} else {
					// Asks on every expansion. Only the qualifier entered this time is listed,
					// because removeAll already removed earlier ones.
					String FLQ = currEnv.mainRightSide.chooseNewName("Please enter the First Level Qualifier", "", "First Level Qualifier:");
					// Upper-cased before use. An empty answer adds no qualifier item but still
					// adds "Add First Level Qualifier".
					FLQ = FLQ.toUpperCase();
					if (!FLQ.equals(""))
					{
						treeItem1  = new TreeItem(agentTree, SWT.NONE);
						Properties prop3 = (Properties) itemProp.clone();
						prop3.setProperty("Stage", "52");
						prop3.setProperty("Database", "VSAM");
						prop3.setProperty("FLQ", FLQ);
						treeItem1.setText(FLQ);
						treeItem1.setData(prop3);
						currEnv.mainRightSide.setImageToTreeItem(treeItem1, "user_16x16.png",currEnv.treeIconSize);
						// Fires the tree's Expand listeners for the new item, so its files are
						// listed without a click, and then shows it expanded.
						Event e = new Event();
						e.item = treeItem1;
						currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, e);
						treeItem1.setExpanded(true);
					}
					
					// Stage 59 with Database "VSAM", always appended last.
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					Properties prop4 = (Properties) itemProp.clone();
					prop4.setProperty("Stage", "59");
					prop4.setProperty("Database", "VSAM");
					treeItem1.setData(prop4);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"user_16x16.png",currEnv.treeIconSize);
					treeItem1.setText("Add First Level Qualifier");
				}
			}
			else
			if (agentTree.getText().equalsIgnoreCase("Adabas"))
			{
				String[] SVC = currEnv.Agent.getAgentADABASSVCs(Agent.m_szAgentName);
				for(int i=0;i<SVC.length;i++)
				{
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					// Adabas SVC entries have no placeholder, so they do not expand.
					Properties prop = (Properties) itemProp.clone();
					prop.setProperty("Stage",    "52");
					prop.setProperty("Database", "ADABAS");
					prop.setProperty("SVC",      SVC[i]);
					treeItem1.setText("SVC #" + SVC[i]);
					treeItem1.setData(prop);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
				}
			}				
			else
			if (agentTree.getText().equalsIgnoreCase("DLI") || agentTree.getText().equalsIgnoreCase("IMS"))
			{
				String[] SubSystems = currEnv.Agent.getAgentIMSSubSystems(Agent.m_szAgentName);
				for(int i=0;i<SubSystems.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage",     "52");
					// "DLI" and "IMS" both lead to Database "IMS" for the next stage.
					prop3.setProperty("Database",  "IMS");
					prop3.setProperty("SubSystem", SubSystems[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setText(SubSystems[i]);
					treeItem1.setData(prop3);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"database_16x16.png",currEnv.treeIconSize);
				}
			}
			break;
		case 52 :
			if (itemProp.getProperty("Database").equalsIgnoreCase("CICS/VSAM"))
			{
				Properties[] Files = currEnv.Agent.getAgentCICSVSAMFiles(itemProp.getProperty("SubSystem"),Agent.m_szAgentName);
				for(int i=0;i<Files.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage", "53");
					// The file's properties are merged into the copy and override inherited keys
					// with the same name.
					prop3.putAll(Files[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setText(Files[i].getProperty("FILENAME"));
					treeItem1.setData(prop3);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"file_16x16.png",currEnv.treeIconSize);
				}
			}
			else
			if (itemProp.getProperty("Database").equalsIgnoreCase("VSAM"))
			{
				Properties[] Files = currEnv.Agent.getAgentVSAMFiles(itemProp.getProperty("FLQ"),Agent.m_szAgentName);
				for(int i=0;i<Files.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage", "53");
					prop3.putAll(Files[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setText(Files[i].getProperty("DSNAME"));
					treeItem1.setData(prop3);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"file_16x16.png",currEnv.treeIconSize);
				}
			}
			else	
			if (itemProp.getProperty("Database").equalsIgnoreCase("DATACOM"))
			{
				Properties[] Tables;
				// The fixed dictionary URT reads the dictionary; any other URT lists its tables.
				if (itemProp.getProperty("URT").equals("TVSDCDUR"))
					 Tables = currEnv.Agent.getAgentDatacomDictonary(Agent.m_szAgentName);
				else Tables = currEnv.Agent.getAgentDatacomTables(itemProp.getProperty("URT"),Agent.m_szAgentName);
				for(int i=0;i<Tables.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage","53");
					prop3.putAll(Tables[i]);						
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop3);
					// Built from the merged table properties, for example "DBID: 1, Table T1 (S1,
					// P, 1)".
					treeItem1.setText("DBID: "+AgentCommunication.parseInt(Tables[i].getProperty("DBid"))+", Table "+Tables[i].getProperty("TableName")+" ("+Tables[i].getProperty("ShortName")+", "+Tables[i].getProperty("TableStatus") + ", "+ AgentCommunication.parseInt(Tables[i].getProperty("TableVersion")) + ")");
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"table_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}
			else
			if (itemProp.getProperty("Database").equalsIgnoreCase("IDMS"))
			{
				String[] SubSchema = currEnv.Agent.getAgentIDMSSubSchemas(Agent.m_szAgentName,itemProp.getProperty("CV"));
				for(int i=0;i<SubSchema.length;i++)
				{
					Properties Prop = (Properties) itemProp.clone();
					Prop.setProperty("Stage",     "53");
					Prop.setProperty("SubSchema", SubSchema[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setData(Prop);
					treeItem1.setText(SubSchema[i]);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"table_16x16.png",currEnv.treeIconSize);
					new TreeItem(treeItem1, SWT.NONE);
				}
			}				
			break;
		case 53 :
			if (itemProp.getProperty("Database").equalsIgnoreCase("DATACOM"))
			{
				// TableName, TableStatus and TableVersion come from the table properties merged in
				// stage 52.
				Properties[] Fields = currEnv.Agent.getAgentDatacomFields(itemProp.getProperty("TableName"),itemProp.getProperty("TableStatus"), itemProp.getProperty("TableVersion"), Agent.m_szAgentName);
				for(int i=0;i<Fields.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage", "54");
					prop3.putAll(Fields[i]);
					treeItem1 = new TreeItem(agentTree, SWT.NONE);
					treeItem1.setData(prop3);
					// The type name is derived from FieldType together with Length, Precision and
					// Decimals.
					treeItem1.setText(Fields[i].getProperty("FieldName")+"("+ 
							currEnv.Agent.DatacomTypeToName(Fields[i].getProperty("FieldType"),
							           AgentCommunication.parseInt(Fields[i].getProperty("Length")), 
							           AgentCommunication.parseInt(Fields[i].getProperty("Precision")),
							           AgentCommunication.parseInt(Fields[i].getProperty("Decimals"))) +")");
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"field_16x16.png",currEnv.treeIconSize);
				}
			}
			else
			if (itemProp.getProperty("Database").equalsIgnoreCase("IDMS"))
			{
				Properties[] Records = currEnv.Agent.getAgentIDMSRecords(Agent.m_szAgentName,itemProp.getProperty("CV"), itemProp.getProperty("SubSchema"));
				for(int i=0;i<Records.length;i++)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage", "54");
					prop3.putAll(Records[i]);						
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setData(Records[i]);
					treeItem1.setText(Records[i].getProperty("Name"));
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"field_16x16.png",currEnv.treeIconSize);
				}
			}				
			break;
		case 70 :
		{
			// Defined collectors are inserted at index 0, so they appear in reverse of the agent's
			// order above the entry added next.
			String[] Collectors = currEnv.Agent.getDefinedCollectors(Agent.m_szAgentName);
			if (Collectors != null && Collectors.length > 0)
			{
				for (String Collector: Collectors)
				{
					Properties prop3 = (Properties) itemProp.clone();
					prop3.setProperty("Stage",     "71");
					prop3.setProperty("Collector", Collector);
					treeItem1 = new TreeItem(agentTree, SWT.NONE, 0);
					treeItem1.setData(prop3);
					treeItem1.setText(Collector);
					currEnv.mainRightSide.setImageToTreeItem(treeItem1,"collector_16x16.png",currEnv.treeIconSize);
				}
			}
			treeItem1 = new TreeItem(agentTree, SWT.NONE);
			Properties prop3 = (Properties) itemProp.clone();
			prop3.setProperty("Stage",     "71");
			// "<NEW>" in Collector marks the entry that creates a collector. It is always last.
			prop3.setProperty("Collector", "<NEW>");
			treeItem1.setData(prop3);
			treeItem1.setText(currEnv.Lang.GetText("New collector..."));
			currEnv.mainRightSide.setImageToTreeItem(treeItem1,"collector_16x16.png",currEnv.treeIconSize);
			break;
		}
		case 80 :
			// The right side is reset before the script history is listed under this item.
			currEnv.mainRightSide.InitRightSide();
        	new AgentScriptHistoryItems().buildScriptHistoryItems(agentTree, Agent.m_szAgentName);
			break;
		}
	}
}
