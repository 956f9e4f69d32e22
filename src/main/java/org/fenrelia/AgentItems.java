package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.custom.CCombo;
import java.util.List;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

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
			String CPReturn = currEnv.Agent.SendReceiveCodepoint(AgentCommunication.CP_AGENT_REACHABLE, "", 3, Agent.m_szAgentName);
			if (!CPReturn.substring(0, 8).equals("00000000")) 
			{
				// A reply containing A00002A is the only failure handled by reconnecting. The item
				// text is the agent name set in stage 0. After the reconnect the request is
				// retried exactly once.
				if (CPReturn.contains("A00002A"))
				{
					currEnv.Agent.connectAgentToAgent(agentTree.getText(), null);
					CPReturn = currEnv.Agent.SendReceiveCodepoint(AgentCommunication.CP_AGENT_REACHABLE, "", 3, Agent.m_szAgentName);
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

    public void agentTreeSelected() {
    	
    	// A selection that arrives while the tree's context menu is showing only clears the right
    	// side.
    	if (currEnv.mainLeftSide.tree.getMenu().isVisible()) {
    		currEnv.mainRightSide.InitRightSide();
    		return;
    	}

    	// With several items selected there is no single agent list to show.
    	if (currEnv.mainLeftSide.tree.getSelectionCount() > 1) {
    		currEnv.mainRightSide.InitRightSide();
    		return;
    	}
    	
    	RightSide rightSide = new RightSide( currEnv.mainComposite, SWT.V_SCROLL, 1 );
    	GridLayout gl = (GridLayout) rightSide.rightView.getLayout();
    	gl.makeColumnsEqualWidth = true;
    	rightSide.rightView.setLayout(gl);
    	
    	rightSide.MakeHeader(currEnv.Lang.GetText("List of agents"), "HEADER");
    	
    	final Font fontBold    = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.BOLD);
    	final Font fontNormal  = SWTResourceManager.getFont(currEnv.fontName, currEnv.regularFontSize, SWT.NORMAL);

    	final Image icon = rightSide.getImage("agent_16x16.png");
    	
        ArrayList<RepoAgent> Agents = RepoAgent.get( currEnv.GroupId, "", TimeStamp.getNowUTC() );
        if (Agents == null || Agents.size() == 0) {
        	rightSide.MakeFiller( rightSide.rightView, "EMPTY" );
        	rightSide.MakeHeader( rightSide.rightView, currEnv.Lang.GetText("No entries available"), SWT.CENTER, 9, 1, "EMPTY" );
        }
        else {
            final Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
            // [0] = number of agent boxes, [1] = largest box height (-1 until painted)
        	final int[] SizeCalculation 	= { 0, -1 };
            
        	for (final RepoAgent Agent: Agents) {

        		// The box count is multiplied by the tallest box height to size the scroll view.
        		SizeCalculation[0] = SizeCalculation[0]+1;
        		
        		gl = new GridLayout();
        		gl.marginTop 		= 9;
        		gl.marginLeft		= 9;
        		gl.verticalSpacing 	= 0;
        		gl.horizontalSpacing	= 0;
        		final Canvas agentBox = rightSide.MakeCanvas( SWT.NONE, "AGENTBOX", gl );
        		GridData data = (GridData) agentBox.getLayoutData();
        		// Provisional height only; the paint listener replaces it with the measured height
        		// on the first paint.
        		data.heightHint = 60;
        		data.minimumWidth  = 55;

        		data.horizontalAlignment = SWT.FILL;
        		agentBox.setLayoutData(data);
        		agentBox.setBackgroundMode(SWT.INHERIT_FORCE);
                agentBox.setData("AgentDef", Agent);
                agentBox.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

        		final String line1, line2;
        		String text = Agent.m_szAgentName;
        		if (!Agent.m_szDescription.isEmpty()) {
        			text += " - "+Agent.m_szDescription;
        		}
        		line1 = text;
        		text = currEnv.Lang.GetText("IP address and port:")+" "+Agent.m_szIPAddress;
        		if (Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y"))) {
        			text += " (SSL/TLS)";
        		}
        		if (!Agent.m_szAgentName.equals(currEnv.Agent.AgentName)) {
        			boolean fIsConncted = false;
        			for (Properties knownAgent: knownAgents) {
        				// Missing properties default to "" and "N", so an entry without them
        				// counts as not connected.
        				if (knownAgent.getProperty("NAME", "").equals(Agent.m_szAgentName)
        						&& knownAgent.getProperty("CONNECTED", "N").equals("Y")) {
                			text += " - "+currEnv.Lang.GetText("connected to %s", currEnv.Agent.AgentName);
                			fIsConncted = true;
        					break;
        				}
        			}
        			if (!fIsConncted) {
            			text += " - "+currEnv.Lang.GetText("not connected to %s", currEnv.Agent.AgentName);
        			}
        			else {
            			String repoConn = currEnv.Agent.getAgentRepoConnection(Agent.m_szAgentName,true,null);
            			if (repoConn == null) repoConn = "REPOSITORY";
            			if (repoConn.length() > 10) {
            				// The first 10 characters hold a padded kind field, so it is trimmed
            				// and split from the rest; e.g. "MANAGER   HOSTA" becomes "MANAGER /
            				// HOSTA". A null value becomes "REPOSITORY", which is exactly 10
            				// characters and so is never split.
            				repoConn = repoConn.substring(0, 10).trim()+" / "+repoConn.substring(10);
            			}
            			// substring(7) keeps " / HOSTA", so "MANAGER / HOSTA" is shown as "AGENT /
            			// HOSTA".
            			if (repoConn.startsWith("MANAGER /")) {
            				repoConn = "AGENT"+repoConn.substring(7);
             			}
            			text += "\n"+currEnv.Lang.GetText("Repository connection:")+" "+repoConn;
        			}
        		}
        		else {
        			text += " - "+currEnv.Lang.GetText("current connection of this dashboard");
        			String repoConn = currEnv.Agent.getAgentRepoConnection(Agent.m_szAgentName, true);
        			if (repoConn == null) repoConn = "REPOSITORY";
        			if (repoConn.length() > 10) {
        				repoConn = repoConn.substring(0, 10).trim()+" / "+repoConn.substring(10);
        			}
        			if (repoConn.startsWith("MANAGER /")) {
        				repoConn = "AGENT"+repoConn.substring(7);
        			}
        			
        			text += "\n"+currEnv.Lang.GetText("Repository connection:")+" "+repoConn;
        		}
        		line2 = text;
        		agentBox.addListener(SWT.Paint, new Listener() {
        			public void handleEvent(Event e) {
        				if (agentBox.isDisposed()) return;
        				Point size = agentBox.getSize();
        				Color colorSave = e.gc.getForeground();
        				e.gc.setForeground( currEnv.colorGradientLeft );
        				e.gc.setBackground(currEnv.colorGradientRight);
        				e.gc.fillGradientRectangle( 0, 0, size.x, size.y, false );
        				e.gc.setForeground( currEnv.colorBorder );
        				e.gc.drawRectangle(0,0,size.x-1,size.y-1);
        				e.gc.setForeground(colorSave);
        				e.gc.drawImage(icon, 10, 10);
        				e.gc.setFont(fontBold);
        				e.gc.drawText(line1, 30, 10, true);
        				e.gc.setFont(fontNormal);
       					Point point = e.gc.textExtent("M");
       					
        				// Line two starts 1.5 text heights below the top; e.g. with an "M" height
        				// of 16 it starts at 32 and ends at 72 for two lines, 56 for one line, or
        				// 40 if empty.
        				int yPos = 8+(int)(point.y*1.5);
       					// A newline means a repository connection line was appended, so 2.5 text
       					// heights are reserved instead of 1.5.
       					if (line2.contains("\n")) {
       						e.gc.drawText(line2, 30, yPos, true);
       						yPos += (int)(point.y*2.5);
       					}
       					else
       					if (!line2.isEmpty()) {
       						e.gc.drawText(line2, 30, yPos, true);
       						yPos += (int)(point.y*1.5);
       					}
       					else {
       						yPos += (int)(point.y*0.5);
       					}
       					
       					// adjust the box height once, after the first paint
       					if (agentBox.getData("SizeSet") == null) {
       						// Set the flag before relaying out: the layout calls below repaint the
       						// box, and without the flag each paint would resize it again.
       						agentBox.setData("SizeSet", "Yes");
       						GridData data = (GridData) agentBox.getLayoutData();
       						data.heightHint = yPos;
       						agentBox.setLayoutData(data);
       						agentBox.layout(true);
       						rightSide.rightView.layout(true);
       						// Adds the 9 pixel marginTop and keeps the tallest box seen so far.
       						SizeCalculation[1] = Math.max(9+yPos, SizeCalculation[1]);
       					}
       				}
        		});
        		// A click expands the agents node, building its children first if it is collapsed.
        		// It then selects the matching agent item and shows it as if it had been picked in
        		// the tree.
        		agentBox.addListener(SWT.MouseUp, new Listener() {
        			public void handleEvent(Event event) {
        				if (agentBox.isDisposed()) return;
        				if (currEnv.mainLeftSide.itemAgents == null) return;
        				if (currEnv.mainLeftSide.itemAgents.isDisposed()) return;
        				RepoAgent Agent = (RepoAgent) agentBox.getData("AgentDef");
       					if (!currEnv.mainLeftSide.itemAgents.getExpanded()) {
   	       					buildAgentItems( currEnv.mainLeftSide.itemAgents );
       						currEnv.mainLeftSide.itemAgents.setExpanded(true);
       					}
                   	    for ( TreeItem AgentItem : currEnv.mainLeftSide.itemAgents.getItems() ) {
                   	    	Properties itemProp = (Properties) AgentItem.getData();
            	    	    RepoAgent checkAgent = (RepoAgent) itemProp.get("Agent");
            	    	    if (checkAgent != null && checkAgent.equalsInKeys(Agent)) {
            	    	    	currEnv.mainLeftSide.tree.setSelection(AgentItem);
            	    	    	agentItemSelected( AgentItem );
            	    	    	return;
            	    	    }
                   	    }
        			}
        		});
        	}
        	// Runs after the boxes have had a chance to paint. If none has painted yet, the height
        	// stays -1 and the minimum height is left unchanged. Otherwise it is box count times
        	// tallest box, e.g. 4 boxes of 81 gives 324.
        	currEnv.mainRightSide.scrollView.getDisplay().timerExec(10, new Runnable() {
        		public void run() {
        			if (currEnv.mainRightSide.scrollView.isDisposed()) return;
        			if (SizeCalculation[1] != -1) {
        				currEnv.mainRightSide.scrollView.setMinHeight(SizeCalculation[0]*SizeCalculation[1]);
        			}
        		}
        	});
        }
		
   		// The new panel becomes the current right side only after all its content is built.
   		currEnv.mainRightSide = new RightSide( rightSide, null );
   		currEnv.mainRightSide.setHelpKey("AGENTLIST");
   		
    }

    public void agentItemSelected(TreeItem itemAgent) {
    	Properties itemProp = (Properties)itemAgent.getData();
    	// The "Stage" property picks the view; items without data get 0 and fall through to
    	// default.
    	int itemState = (itemProp==null)?0:AgentCommunication.parseInt(itemProp.getProperty("Stage"));
    	switch (itemState) {
    	case 1  :				// new agent
    		newAgentItem(itemAgent);
        	break;
    	case 10 :				// show agent
    		showAgentItem(itemAgent);
        	break;
    	case 22 :		// SQL request
    		sendSQLtoDatabase(itemAgent);
    		break;
    	case 24:				// new data source
    		currEnv.mainRightSide.InitRightSide();
    		Text newSource = new Text(currEnv.mainRightSide.rightView,SWT.NONE);
    		new DataSourceItems().newDataSourceDialog(currEnv.mainRightSide, newSource, itemProp.getProperty("Database",""), ((RepoAgent)(itemProp.get("Agent"))).m_szAgentName );
    		// The dialog reports cancellation by leaving "cancel" in the hidden text field;
    		// otherwise the parent is rebuilt so the new source appears.
    		if (!newSource.getText().equals("cancel")) {
    			buildAgentItems(itemAgent.getParentItem());
    		}
    		newSource.dispose();
    		break;
    	case 25 :				// show data
    		agentShowTableData(itemAgent);
    		break;
    	case 41 :
    		maintainCodePage(itemAgent);
    		break;
    	case 46 :
    		maintainSSLCert(itemAgent);
    		break;
    	case 50: 
    		maintainAutostart(itemAgent);
    		break;
    	case 53:				// VSAM file
    		if (itemProp.getProperty("Database").equals("VSAM")) {
    			// The third platform character decides which VSAM view is used.
    			if (((RepoAgent)(itemProp.get("Agent"))).m_szPlatform.charAt(2) == 'V') {
    				agentShowVSAMFileInfo3(itemAgent);
    			}
    			else {
    				agentShowVSAMFileInfo1(itemAgent);
    			}
    		}
    		else
    		if (itemProp.getProperty("Database").equals("CICS/VSAM")) {
    			agentShowVSAMFileInfo2(itemAgent);
    		}
     		break;
   	   	case 55:		// define process classes
   	   		maintainProcessClasses( itemAgent );
   			break;
   	   	case 56:		// show connected clients
   	   		showConnectedClients( itemAgent );
   			break;
   	   	case 57:		// show connected agents
   	   		showConnectedAgents( itemAgent );
   			break;
   	   	// The "Add" item itself is turned into the new qualifier node (stage 52). A fresh "Add
   	   	// First Level Qualifier" item (stage 59) is appended under the same parent so the option
   	   	// stays available. Empty input cancels.
   	   	case 59: {		// add new FLQ
   	    	String FLQ = currEnv.mainRightSide.chooseNewName("Please enter the First Level Qualifier", "", "First Level Qualifier:");
   	   		if (FLQ.equals("")) return;
   	   		FLQ = FLQ.toUpperCase();

   	   		TreeItem  TreeItem1;
   	    	Properties prop;

   	    	// Each item gets its own copy of the original properties, so changing one does not
   	    	// change the other.
   	    	prop = (Properties) itemProp.clone();
   			prop.setProperty("Stage", "52");
   			prop.setProperty("Database", "VSAM");
   		 	prop.setProperty("FLQ", FLQ);
   			itemAgent.setText(FLQ);
   			itemAgent.setData(prop);
   			Event e = new Event();
   			e.item = itemAgent;
   			// Fires the tree's expand handling so the converted item gets its children before it
   			// is expanded.
   			currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, e);
   			itemAgent.setExpanded(true);
   			TreeItem1 = new TreeItem(itemAgent.getParentItem(), SWT.NULL);
				prop = (Properties) itemProp.clone();
				prop.setProperty("Stage", "59");
  				prop.setProperty("Database", "VSAM");
				TreeItem1.setData(prop);
	    		currEnv.mainRightSide.setImageToTreeItem(TreeItem1, "user_16x16.png", currEnv.treeIconSize);

				TreeItem1.setText("Add First Level Qualifier");
   			break;
   		}
   		case 71:
   	   		maintainCollector( itemAgent, (Properties) itemAgent.getData() );
   			break;
   	   	case 81:
   	   		new AgentScriptHistoryItems().scriptHistoryItemSelected(itemAgent);
   	   		break;
   	   	case 99:
   	   		DisplayAgentDiagnosis(itemAgent);
    		break;
    	default:
    		currEnv.mainRightSide.InitRightSide();
    		break;
    	}
   	}

	public static void DisplayAgentDiagnosis(TreeItem itemAgent) {

    	Environment currEnv = Dashboard.getEnvironment();
		RightSide rightSide = new RightSide( currEnv.mainComposite, SWT.V_SCROLL, 1 );
        RepoAgent Agent = (RepoAgent) ((Properties)itemAgent.getData()).get("Agent");
			
		DisplayAgentDiagnosis( rightSide, rightSide.rightView, Agent.m_szAgentName, Agent.m_szPlatform);
		
   		currEnv.mainRightSide = new RightSide( rightSide, itemAgent );
   		currEnv.mainRightSide.setHelpKey();
	}

	/**
	 * Reuses the current right side if one exists; otherwise a right side on a new hidden shell
	 * lets the diagnosis dialog open without a right panel.
	 */
	public static void DisplayAgentDiagnosis(String AgentName, String AgentPlatform) {

    	Environment currEnv = Dashboard.getEnvironment();
 	    RightSide rightSide;
    	if (currEnv.mainRightSide == null) {
    		rightSide = new RightSide( new Shell(SWT.NONE), SWT.NONE, 1 );
    	}
    	else {
    		rightSide = currEnv.mainRightSide;
    	}

    	// The previous active dialog is restored when this one is closed.
    	final Composite dialogSave = currEnv.ActiveDialog;
    	final Composite dialog = rightSide.prepareSubDialog("Agent diagnosis", true, 1);
    	DisplayAgentDiagnosis(rightSide, dialog, AgentName, AgentPlatform);
    	rightSide.setExpandItemFlipFlop( dialog, "MAIN" );

		final Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					rightSide.removeDialog(dialog, dialogSave);
					break;
				}
			}
		};
		CLabel Push = rightSide.MakePush( dialog, currEnv.Lang.GetText("Close"), cancelListener, "CANCEL" );
		GridData data = (GridData) Push.getLayoutData();
		data.horizontalAlignment = SWT.CENTER;
        data.verticalAlignment  = SWT.BOTTOM;
        // Taking the spare vertical space pushes the Close button to the bottom of the dialog.
        data.grabExcessVerticalSpace = true;
		Push.setLayoutData(data);
   		
    	rightSide.showDialog(dialog, true);
	}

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
		messagesLines.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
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
		parameterLines.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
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
			moduleLines.setFont(SWTResourceManager.getFont(Dashboard.NonPropFont, currEnv.regularFontSize, SWT.NORMAL));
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

	public void maintainAutostart(TreeItem AgentItem){
		
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		
		// Nothing is built while there is no agent connection.
		if ( currEnv.Agent == null )
			 return;
		
		Properties[] AutoStartInfo = currEnv.Agent.getAutostartInfo(Agent.m_szAgentName);
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);
		rightSide.MakeHeader(currEnv.Lang.GetText("Automatic start of components on agent %s",new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();

		//================ prepare some images ===================\\
		final Image clockImage = RightSide.getImage("clock_16x16.png", 16);
		final Image clockDisabledImage = RightSide.getImage("clock_16x16.png", 16, true);
		final Image refreshImage = RightSide.getImage("refresh_16x16.png", 16);
		final Image refreshDisabledImage = RightSide.getImage("refresh_16x16.png", 16, true);

		//================ make the table ===================\\
		String[] texts = {currEnv.Lang.GetText("Automatic start", new Object[0]),currEnv.Lang.GetText("Instance control", new Object[0]),currEnv.Lang.GetText("Type", new Object[0]),currEnv.Lang.GetText("Name", new Object[0])};
		final Table tableProcesses = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts,"AUTO");

		// The layout data created by MakeTable is reused, with only its height fixed at 200.
		GridData ld = (GridData) tableProcesses.getLayoutData();
		ld.heightHint = 200 ;
		tableProcesses.setLayoutData(ld);

		//================= get all processes defined as startable =======================\\
		ArrayList<RepoProcessDef> ProcessDefs  = RepoProcessDef.get(currEnv.GroupId,"","Start_Process_On",TimeStamp.getNowUTC());
		if ( ProcessDefs != null ) {
			for (RepoProcessDef ProcessDef : ProcessDefs)
			  {
				 if ( ProcessDef.m_Properties.getProperty("Start_Process_On","").equals(Agent.m_szAgentName) ) {
					 TableItem item = rightSide.MakeTableItem(tableProcesses,0,new String[] {"","",currEnv.Lang.GetText("Process", new Object[0]),ProcessDef.m_szProcessName});

					 // Every row starts with the disabled clock. Rows found in the stored
					 // autostart info are switched to the active clock below.
					 item.setImage(0,clockDisabledImage);
				 }
			  }
		}

		//================= get all collectors defined as startable =======================\\
		if ( Agent.m_szPlatform.startsWith("z") ) {
			String[] Collectors = currEnv.Agent.getDefinedCollectors(Agent.m_szAgentName);
			
			if ( Collectors != null && Collectors.length > 0 ) {
				for (String Collector : Collectors)
				  {
					 TableItem item = rightSide.MakeTableItem(tableProcesses,0,new String[] {"","",currEnv.Lang.GetText("Collector", new Object[0]),Collector});

					 item.setImage(0,clockDisabledImage);
				  }
			}
		}


		rightSide.sizeTable(tableProcesses,700);
		
		//============ now set the checks ================\\
		final boolean[] fStart = new boolean[tableProcesses.getItemCount()];
		final boolean[] fControl = new boolean[tableProcesses.getItemCount()];

		if ( tableProcesses.getItemCount() > 0) {
			int n = AutoStartInfo.length;
			
			for ( int i=0; i< n; i++) {
				for (TableItem item : tableProcesses.getItems()) {
					String typeEntry ="";
					// The type column holds localized text, so it is compared with the same
					// localized word that was written into the row when it was created.
					if ( item.getText(2).equals(currEnv.Lang.GetText("Process", new Object[0])) ) typeEntry = "Process";
					else if ( item.getText(2).equals(currEnv.Lang.GetText("Script", new Object[0])) ) typeEntry = "Script";
					else typeEntry = "CollName";
					
					String nameEntry = item.getText(3);
					
					// A row matches an autostart entry when its name equals the entry's value
					// under "Process", "Script" or "CollName", chosen from the row's type column.
					// The "Type" code ("PROC", "SCRT", "COLL") is not used for matching here.
					if ( nameEntry.equals(AutoStartInfo[i].getProperty(typeEntry, ""))) {
						int index = tableProcesses.indexOf(item);
						fStart[index] = true;
						if ( AutoStartInfo[i].getProperty("KeepAlive","N").equals("Y") ) fControl[index] = true;
						
						item.setImage(0,fStart[index]?clockImage:clockDisabledImage);
						if ( fStart[index] ) item.setImage(1,fControl[index]?refreshImage:refreshDisabledImage);
						else item.setImage(1,null);
						
						// Each autostart entry marks at most one row, the first one whose name
						// matches. Entries that match no row are dropped on the next save.
						break;   // jump into next autostart item
					}
					
				}
			}
		}
		// The snapshots are taken after the stored autostart state has been applied, so Save is
		// enabled only when the user's clicks differ from what was loaded.
		final boolean[] fOrigStart = fStart.clone();
		final boolean[] fOrigControl = fControl.clone(); 
		
		//================ Set event handler on table =====================\\
		rightSide.addTableClickEvent(tableProcesses,0, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				int index = tableProcesses.indexOf(item);
				
				fStart[index] = !fStart[index];            // toggle start/not start at program start
				item.setImage(0,fStart[index]?clockImage:clockDisabledImage);
				// Turning autostart off also clears KeepAlive. A row switched back on therefore
				// always starts with KeepAlive off, which matches the disabled refresh image.
				if ( !fStart[index] ) fControl[index] = false;
				item.setImage(1,fStart[index]?refreshDisabledImage:null);
				
				// Only the start flags are compared here. The KeepAlive handler compares only the
				// control flags.
				rightSide.enableControl("SAVEBUTTON", !Arrays.equals(fStart, fOrigStart));
				currEnv.mainLeftSide.dirtyItem = AgentItem;
			}
		});
		
		rightSide.addTableClickEvent(tableProcesses,1, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				int index = tableProcesses.indexOf(item);
				// KeepAlive can only be toggled on rows that are set to start automatically.
				if ( !fStart[index] ) return;
				
				fControl[index] = !fControl[index];            // toggle KeepAlive
				item.setImage(1,fControl[index]?refreshImage:refreshDisabledImage);
				
				rightSide.enableControl("SAVEBUTTON", !Arrays.equals(fControl, fOrigControl));
				currEnv.mainLeftSide.dirtyItem = AgentItem;
			}
		});
		
		//============= define popup ===================\\
		if ( tableProcesses.getItemCount() > 0) {
			// The hint popup is attached only when there are rows to click. Otherwise the user is
			// told that there is nothing to configure.
			rightSide.addPopUp(tableProcesses,tableProcesses,currEnv.Lang.GetText("Left click on the symbols to activate/deactivate autostart", new Object[0]),new Point(0,0) );
		}
		else {
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK );
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("There are no componentes yet defined, that may be automatically started at Agent startup", new Object[0]));
			messageBox.open();									
		}
		
		//========================= make a save button ==============================\\
		Listener saveListener = new Listener() {
			public void handleEvent(Event event)
			{
				// The array grows by one for each checked row, in table order. For example, if
				// rows 0 and 2 are checked, the result has two entries in that order.
				Properties[] newAutoStartInfo = new Properties[0];
				
				int n = fStart.length;
				
				for ( int i=0; i< n; i++) {
					if (fStart[i]) {
						int AutoStartNo = newAutoStartInfo.length ;
						newAutoStartInfo  = Arrays.copyOf(newAutoStartInfo,AutoStartNo+1);
						newAutoStartInfo[AutoStartNo] = new Properties();
						
						TableItem item = tableProcesses.getItem(i);
						String typeEntry ="";
						if ( item.getText(2).equals(currEnv.Lang.GetText("Process", new Object[0])) ) typeEntry = "PROC";
						else if ( item.getText(2).equals(currEnv.Lang.GetText("Script", new Object[0])) ) typeEntry = "SCRT";
						else typeEntry = "COLL";
						
						newAutoStartInfo[AutoStartNo].setProperty("Type", typeEntry);
						
						String nameEntry = item.getText(3);
						
						if ( typeEntry.equals("PROC") ) newAutoStartInfo[AutoStartNo].setProperty("Process", nameEntry);
						else
						if ( typeEntry.equals("SCRT") ) newAutoStartInfo[AutoStartNo].setProperty("Script", nameEntry);
						else 
						newAutoStartInfo[AutoStartNo].setProperty("CollName", nameEntry);
						
						newAutoStartInfo[AutoStartNo].setProperty("KeepAlive",fControl[i]?"Y":"N" );
						// The four-digit length "0000" goes with the empty parameter written on
						// the next line.
						newAutoStartInfo[AutoStartNo].setProperty("ParmLen","0000");
						newAutoStartInfo[AutoStartNo].setProperty("Parameter","" );

					}
				}
				
				// Arrays.equals compares the Properties pairwise, so the same entries in the same
				// order skip sending. Any difference, including order, sends the whole list.
				if ( !Arrays.equals(AutoStartInfo, newAutoStartInfo) ) 
				  {
					currEnv.Agent.setAutostartInfo(newAutoStartInfo, Agent.m_szAgentName);
				  }
				
				rightSide.enableControl("SAVEBUTTON", false);
				// The dirty mark is cleared even when nothing was sent.
				currEnv.mainLeftSide.dirtyItem = null;
			}
		};
		
		rightSide.MakePush(currEnv.Lang.GetText("Save", new Object[0]), saveListener,"SAVEBUTTON");
		
		// Save stays disabled until a click changes a flag.
		rightSide.enableControl("SAVEBUTTON", false);
		
		currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTAUTOSTART");
	}

	public void maintainProcessClasses(TreeItem AgentItem) {
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);;
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		rightSide.MakeHeader(currEnv.Lang.GetText("Runtime process classes on agent %s", new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();
		
		ArrayList<AgentCommunication.ProcessClassInformation> processClassInformation  = currEnv.Agent.getProcessClassInformation(Agent.m_szAgentName);
		//============== now bulid the table ====================\\
		String[] texts = {currEnv.Lang.GetText("Class", new Object[0]),currEnv.Lang.GetText("Maximum number of processes", new Object[0]),currEnv.Lang.GetText("Currently running processes", new Object[0]),currEnv.Lang.GetText("Maximum times of limit reached", new Object[0])};
		final Table tableClasses = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts, "CLASSES");
		
		if (processClassInformation != null) {
			
			Listener VerfiyMaxTasks = new Listener() {
				public void handleEvent(Event e) {
					Text text = (Text) e.widget;
					String oldS = text.getText();
					String string = "";
					// The listener rebuilds the text as it would look after the edit. For example,
					// inserting "3" at position 2 of "12" gives "123". Deleting the last digit
					// gives "", which fails to parse and is refused.
					if ( e.text != null )
						string = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
					else
						string = oldS;
					try {
							int x = Integer.parseInt(string);
							// A class maximum must stay within 1 to 99999. Anything outside that
							// range, or anything that is not a number, is rejected.
							if (x < 1 || x > 99999) 
								e.doit = false;				
						}
						catch (Exception ex) {
							e.doit = false;
						}					
				}
			};			
			
			rightSide.addTableEditor(tableClasses,0,null,1,VerfiyMaxTasks);
			
			for( AgentCommunication.ProcessClassInformation processClass : processClassInformation) {
				TableItem item = rightSide.MakeTableItem(tableClasses,0,new String[] { processClass.Class ,Integer.toString(processClass.MaxTasks),Integer.toString(processClass.ActiveTasks),Integer.toString(processClass.MaxTaskReached) });
				
				item.setForeground(1,currEnv.IconColor);
			}
			rightSide.sizeTable(tableClasses,700);
		}
		
		//========================= make a save button ==============================\\
		Listener saveListener = new Listener() {
			public void handleEvent(Event event)
			{
				// Saving happens only on a mouse-down event.
				switch (event.type) {
					case SWT.MouseDown: {
						
						for (int i=0; i<26;i++) {
								TableItem item = tableClasses.getItem(i);
								int tasks = AgentCommunication.parseInt(item.getText(1)) ;
								processClassInformation.get(i).MaxTasks = tasks ;
																								
								}
						
						currEnv.Agent.setProcessClassInformation(true,processClassInformation,Agent.m_szAgentName );
						
						rightSide.enableControl("SAVEBUTTON", false);
						currEnv.mainLeftSide.dirtyItem = null;
					}
				}
			}
		};
		
		rightSide.MakePush(currEnv.Lang.GetText("Save", new Object[0]), saveListener,"SAVEBUTTON");
		
		rightSide.enableControl("SAVEBUTTON", false);
		
		//======================= handler for updates =======================\\
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null)
					return;
				// Only edits in the classes table enable Save and mark the agent item dirty.
				if (Id.equals("CLASSES")) {
					rightSide.enableControl("SAVEBUTTON", true);
					currEnv.mainLeftSide.dirtyItem = AgentItem;
				}
			}
		});
		
		currEnv.mainRightSide = new RightSide(rightSide,AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTPROCESSCLASSES");
		
	}

	public void showConnectedClients(TreeItem AgentItem) {
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);;
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		rightSide.MakeHeader(currEnv.Lang.GetText("Currently connected clients to agent %s", new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();
		
		ArrayList<AgentCommunication.ConnectedClientsInformation> connectedClientsInformation = currEnv.Agent.getConnectedClientsInformation(Agent.m_szAgentName);
		//============== now bulid the table ====================\\
		String[] texts = {currEnv.Lang.GetText("Username", new Object[0]),currEnv.Lang.GetText("IP address and port", new Object[0]),currEnv.Lang.GetText("Workstation name", new Object[0]),currEnv.Lang.GetText("Logged on since", new Object[0]),currEnv.Lang.GetText("Last activity", new Object[0]),""};
		final Table tableClients = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts, "Clients");
		
		if (connectedClientsInformation != null) {
			
			//===============  prepare image ========================\\
			final Image killImage = RightSide.getImage("kill_user_16x16.png", 16);
			
			// This is the dashboard's own end of its agent connection, taken from the plain or the
			// SSL socket. It stays "n/a" when neither socket is set.
			String localAddress = "n/a";
			if ( currEnv.Agent.agentSocket != null )
			    localAddress = currEnv.Agent.agentSocket.getLocalAddress() + ":" + currEnv.Agent.agentSocket.getLocalPort() ;
			else 
			if ( currEnv.Agent.agentSSLSocket != null )
			    localAddress = currEnv.Agent.agentSSLSocket.getLocalAddress() + ":" + currEnv.Agent.agentSSLSocket.getLocalPort() ;
			
			// InetAddress.toString() gives "host/address", or "/address" when no host name is
			// known. Removing the leading slash makes the value comparable with client.IPAddress.
			if ( localAddress.startsWith("/") ) localAddress = localAddress.substring(1);
			
			for( AgentCommunication.ConnectedClientsInformation client : connectedClientsInformation) {
				TableItem item = rightSide.MakeTableItem(tableClients,0,new String[] { client.UserName ,client.IPAddress ,client.WorkstationName,client.SessionStartTimestamp ,client.LastActiveTimestamp,"" });
				
				// the own connection of this dashboard cannot be disconnected
				if ( !Agent.m_szAgentName.equals(currEnv.Agent.AgentName) || !client.IPAddress.equals(localAddress) ) {
					item.setImage(5,killImage);
					rightSide.addTableItemToolTip(tableClients, item, 5,currEnv.Lang.GetText("Disconnect client", new Object[0]));
				}		
			}
			rightSide.sizeTable(tableClients,new double[] {0.2,0.2,0.2,0.2,0.2,18},true);
		}

		//============= add event handler ====================\\
		rightSide.addTableClickEvent(tableClients,5, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				// Rows without the kill image, which is this dashboard's own connection, ignore
				// clicks.
				if (item.getImage(5) == null)
					return;

				String UserName = item.getText(0);
				String IPAddress = item.getText(1);

				currEnv.Agent.disconnectClient(UserName,IPAddress,Agent.m_szAgentName);
				// The row is removed right after the disconnect request is sent.
				item.dispose();
			}
		});
		
		
		currEnv.mainRightSide = new RightSide(rightSide,AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTCONNECTEDCLIENTS");
	}

	public void showConnectedAgents(TreeItem AgentItem) {
		
		RightSide rightSide = new RightSide(currEnv.mainComposite,SWT.NONE,2);;
		RepoAgent Agent = (RepoAgent) ((Properties) AgentItem.getData()).get("Agent");
		rightSide.MakeHeader(currEnv.Lang.GetText("Currently connected agents from agent %s", new Object[] {Agent.m_szAgentName}));
		rightSide.MakeLine();

		//============== now bulid the table ====================\\
		String[] texts = {currEnv.Lang.GetText("Agent name", new Object[0]),currEnv.Lang.GetText("IP address and port", new Object[0]),currEnv.Lang.GetText("Logon name", new Object[0])};
		final Table tableClients = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER|SWT.V_SCROLL,texts, "Clients");
		
		Properties[] AgentInfos  = currEnv.Agent.getConnectedAgents(Agent.m_szAgentName);
		
		if (AgentInfos != null) {
			for( Properties AgentInfo : AgentInfos) {
				if ( AgentInfo.getProperty("CONNECTED","N").equals("Y") )  
				   rightSide.MakeTableItem(tableClients,0,new String[] {AgentInfo.getProperty("NAME",""),AgentInfo.getProperty("IP_ADR_PORT",""),AgentInfo.getProperty("USER-ID","") });

			}
			rightSide.sizeTable(tableClients,new double[] {0.33,0.33,0.33},true);
		}

		// An empty placeholder row is shown when no agent is connected.
		if (tableClients.getItemCount() == 0) {
			rightSide.MakeTableItem(tableClients,0,new String[] {"","","",""});
		}
			
		
		//============= add event handler ====================\\
		rightSide.addTableClickEvent(tableClients,5, new Listener() {					
			@Override
			public void handleEvent(Event event) {
				TableItem item = (TableItem) event.item;
				if (item.getImage(5) == null)
					return;

				String UserName = item.getText(0);
				String IPAddress = item.getText(1);

				currEnv.Agent.disconnectClient(UserName,IPAddress,Agent.m_szAgentName);
				item.dispose();
			}
		});

		currEnv.mainRightSide = new RightSide(rightSide,AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTCONNECTEDAGENTS");
	}

	///////////////////////////////////////////////////////////////////
	//  Maintain a VSAM collector definition
	///////////////////////////////////////////////////////////////////
	public void maintainCollector(final TreeItem AgentItem, final Properties CollInfo) {
		Properties CollDef;
		final RepoAgent Agent = (RepoAgent) CollInfo.get("Agent");
		String CollectorName;

		// If this is a new collector request, prompt for it's name
		if (CollInfo.getProperty("Collector", "").equals("<NEW>")) {
			final String szProposalName = ""; 
			
			// If this is for a new collector
			CollectorName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new collector definition"), szProposalName,
					            new Listener() {
									public void handleEvent(Event event) {
										// Names are compared case-insensitively with the text of
										// every item under itemAgents.
										for (TreeItem item : currEnv.mainLeftSide.itemAgents.getItems()) {
											if (item.getText().equalsIgnoreCase(((Text)event.widget).getText())) {
												currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another definition."));
												return;
											}
										}
										currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
									}

					            }, false);
					            
			// If the user escaped from the dialog
			if (CollectorName == null || CollectorName.isEmpty()) {
				return;
			}
			
			// If called from the tree, update the tree
			if (AgentItem != null) {
				AgentItem.setText(CollectorName);

				// Add the "New Collector..." item to the tree
				TreeItem newItem = new TreeItem (AgentItem.getParentItem(), SWT.NONE);
					
				// The clone carries the same properties into a fresh "New collector..." entry, so
				// one stays in the tree after this entry takes the chosen name.
				Properties prop=(Properties) CollInfo.clone();
				prop.setProperty("Stage", "71");
				prop.setProperty("Collector", "<NEW>");
				newItem.setData(prop);
				newItem.setText (currEnv.Lang.GetText("New collector..."));
				currEnv.mainRightSide.setImageToTreeItem (newItem, "collector_16x16.png", currEnv.treeIconSize);
			}
			CollDef = new Properties();
		} else {
			// If we have to work on an existing collector definition
			CollectorName = CollInfo.getProperty("Collector");
			CollDef = currEnv.Agent.getCollectorDefinitionInfo(Agent.m_szAgentName, CollectorName);
			if (CollDef == null) {
				return;					
			}
		}
		
		// Keep a copy of the original collector definition
		final Properties CollDefSave = new Properties();
		// Baseline for change detection: Save is enabled only while CollDef differs from this
		// copy.
		CollDefSave.putAll(CollDef);
		
		// Prepare the right side
		final Composite dialogSave = currEnv.ActiveDialog;
		final RightSide rightSide;
		final Composite dialog;
		// With a tree item, the editor takes over the main right side. Without one it opens as a
		// sub-dialog that is removed again, restoring dialogSave, on Save or Cancel.
		if (AgentItem != null) {
			rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);
			dialog = rightSide.rightView;
			rightSide.MakeHeader(currEnv.Lang.GetText("Collector for the DBMS Extension for VSAM files")+ " " + CollectorName);
			rightSide.MakeLine();
		} else {
			rightSide = currEnv.mainRightSide;
			dialog = rightSide.prepareSubDialog("Collector for the DBMS Extension for VSAM files", false, 3);
		}
		
		// Type label and control
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("DBMS Extension type:"), SWT.NONE, 3, null);
		if (CollInfo.getProperty("Collector", "").equals("<NEW>")) {
			rightSide.MakeCombo(dialog, new String[] { "VSMB - VSAM Batch", "VSME - VSAM CICS Exit" }, SWT.NONE, SWT.NONE, "TYPE");
		} else if (CollDef.getProperty("Type", "").equals("VSMB")) {
			rightSide.MakeLabel(dialog, "VSMB - VSAM Batch", SWT.NONE, 1, "TYPE");
		} else {
			rightSide.MakeLabel(dialog, "VSME - VSAM CICS Exit", SWT.NONE, 1, "TYPE");
		}
		rightSide.MakeFiller(dialog);
		
		// Selection criteria
		String SelectionCriteria = CollDef.getProperty("SelectionCriteria", "");
		String Id = SelectionCriteria.length() >= 8 ? SelectionCriteria.substring(0, 8).trim() : "";
		String Selection = SelectionCriteria.length() > 8 ? SelectionCriteria.substring(9) : "";

		// Identification
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Identification:"), SWT.NONE, 3, "IDLABEL");
		Text editId = rightSide.MakeEdit(dialog, Id, SWT.NONE, "ID", 100);
		editId.setTextLimit(8);
		rightSide.addSafeNameVerifyListener(dialog, editId, true);
		CCombo comboId = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, SWT.DEFAULT, "ID", 100);
		comboId.setTextLimit(8);
		rightSide.addSafeNameVerifyListener(dialog, comboId, true);

		rightSide.MakeFiller(dialog);
		String type = rightSide.getContentOfControl(dialog, "TYPE");
		// z/OS batch takes a free-text identification. z/VSE batch picks a partition and any other
		// case picks a CICS applid, both from lists the agent returns for this agent name.
		if (type.contains("VSMB") && Agent.m_szPlatform.startsWith("z/OS")) {
			rightSide.hideControl(comboId);
		} else if (type.contains("VSMB") && Agent.m_szPlatform.startsWith("z/VSE")) {
			rightSide.hideControl(editId);
			rightSide.setContentForControl(dialog, "IDLABEL", currEnv.Lang.GetText("Partition:"));
			rightSide.setContentForControl(comboId, currEnv.Agent.getAgentPartitions(Agent.m_szAgentName), Id);
		}
		else {
			rightSide.hideControl(editId);
			rightSide.setContentForControl(dialog, "IDLABEL", currEnv.Lang.GetText("CICS Applid:"));
			rightSide.setContentForControl(comboId, currEnv.Agent.getAgentCICSSubsystems(Agent.m_szAgentName), Id);
		}		
		
		// Selection Criteria
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Selection criteria:"), SWT.NONE, 3, null);
	 	final Text editCriteria=rightSide.MakeEdit(dialog, Selection, SWT.NONE, "CRITERIA", 500);
	 	editCriteria.addListener(SWT.Verify, new Listener() {
			public void handleEvent(Event e) {
						// Everything typed or pasted into the criteria field is turned to upper
						// case.
						e.text=e.text.toUpperCase();
			}
		}); 
	 	
		Listener criteriaListener = new Listener() {
			public void handleEvent(Event event) {
				String type = rightSide.getContentOfControl(dialog, "TYPE");
				  if (type.contains("VSME")) {
					  BuildVSAMCICSCriteria(rightSide, Agent.m_szAgentName, editCriteria);
				  } else if (type.contains("VSMB")) {
					  BuildZOSVSAMBATCHCriteria(rightSide, Agent.m_szAgentName, editCriteria);
				  }
				  // Makes the modify listener re-validate and copy the criteria into CollDef after
				  // the builder has changed the field.
				  editCriteria.notifyListeners(SWT.Modify, new Event());
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Define selection criteria"), "data_configuration_20x20.png", criteriaListener, "SELECTIONCHOICE");
		
		// DBMS Extension emitter
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Output logstream:"), SWT.NONE, 3, null);
	 	Text editLogstream = rightSide.MakeEdit(dialog, CollDef.getProperty("EmitterFile", ""), SWT.NONE, "LOGSTREAM", 500);
	 	editLogstream.setTextLimit(26);
	 	rightSide.addSafeNameVerifyListener(dialog, editLogstream, true);
	 	rightSide.MakeFiller(dialog);
	 	
		// Set a listener to the edit fields
		rightSide.addModifyListeners(dialog, new Listener() {

			public void handleEvent(Event e) {
				String idWidget = (String) e.widget.getData();
				if (idWidget == null) {
					return;
				}
					
				// If type has changed
				if (idWidget.equals("TYPE")) {
					// Keeps only the leading four-letter code of the entry, e.g. "VSMB" from "VSMB
					// - VSAM Batch".
					String type = rightSide.getContentOfControl(dialog, "TYPE").substring(0, 4);
					if (type.equals("VSMB")) {
						rightSide.showControl(editId);
						rightSide.hideControl(comboId);
					} else {
						rightSide.hideControl(editId);
						rightSide.showControl(comboId);
						rightSide.setContentForControl(dialog, "IDLABEL", currEnv.Lang.GetText("CICS Applid:"));
						rightSide.setContentForControl(comboId, currEnv.Agent.getAgentCICSSubsystems(Agent.m_szAgentName));
						comboId.select(0);
					}
				}																					
				// A hidden id control is never flagged, so only the visible one must be filled.
				rightSide.setControlProblem(dialog, editId, editId.isVisible() && rightSide.getContentOfControl(editId).isEmpty(), 
						currEnv.Lang.GetText("Please enter the collectors identification."));
				rightSide.setControlProblem(dialog, comboId, comboId.isVisible() && rightSide.getContentOfControl(comboId).isEmpty(), 
						currEnv.Lang.GetText("Please select the collectors identification."));
				rightSide.setControlProblem(dialog, "CRITERIA", 
						rightSide.getContentOfControl(dialog, "CRITERIA").isEmpty(), 
						currEnv.Lang.GetText("Please enter the collectors selection criteria."));
				rightSide.setControlProblem(dialog, "LOGSTREAM", 
						rightSide.getContentOfControl(dialog, "LOGSTREAM").isEmpty(), 
						currEnv.Lang.GetText("Please enter the collectors output logstream."));
				
				CollDef.setProperty("Type", rightSide.getContentOfControl(dialog, "TYPE").substring(0, 4));
				String SelectionCriteria = String.format("%-8s;%s", editId.isVisible() ? editId.getText() : comboId.getText(), rightSide.getContentOfControl(dialog, "CRITERIA"));
				CollDef.setProperty("SelectionCriteria", SelectionCriteria);
				CollDef.setProperty("EmitterFile", rightSide.getContentOfControl(dialog, "LOGSTREAM"));

				// Show modifications
				if (AgentItem != null) {
					if (CollInfo.getProperty("Collector").equals("<NEW>")) {
						currEnv.mainLeftSide.dirtyItem=AgentItem;
					} else {
						if (!CollDef.equals(CollDefSave)) {
							currEnv.mainLeftSide.dirtyItem=AgentItem;
						} else {
							currEnv.mainLeftSide.dirtyItem=null;
						}
					}
				}
				
				// Enable the OK button only if all fields are correctly filled and something changed
				rightSide.enableControl(dialog, "SAVEBUTTON", !rightSide.dialogHasProblems(dialog) && !CollDef.equals(CollDefSave));
			}
		});

		rightSide.MakeLine(dialog);
				
		// Info collection section
		if (!CollInfo.getProperty("Collector").equals("<NEW>")) {
			// A one-element array so the anonymous listeners below can replace the allocated info
			// while the reference stays final.
			final Properties[] actColl = new Properties[1];
			actColl[0] = currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
			if (actColl[0] == null) {
				actColl[0] = new Properties();
			}
			
			// Is the collector active ?
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Collector is active:"), SWT.NONE, 3, null);
			// The collector counts as active when its allocated info carries a Name.
			rightSide.MakeCheck(dialog, "", actColl[0].getProperty("Name") != null, "ISACTIVE");
			rightSide.MakeFiller(dialog);
			
			// Listen to reset button being pressed
			Listener resetListener = new Listener() {
				public void handleEvent(Event event) {
					Properties actColl = currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
    				if (actColl != null) {
    					if (currEnv.Agent.changeCollector(Agent.m_szAgentName, CollectorName, actColl, true)) {
							// The displayed counters are zeroed only when the agent accepted the
							// change.
							rightSide.setContentForControl(dialog, "ACTCOLL_RECEIVED", "0");
							rightSide.setContentForControl(dialog, "ACTCOLL_SENT", "0");
							rightSide.setContentForControl(dialog, "ACTCOLL_BYTES", "0");
    					}
    				}
				}
			};

		    final Composite container = rightSide.MakeGroup(dialog, SWT.NONE, null, new GridLayout(4,false), 500, 3);
			
			// Records received
			rightSide.MakeLabel(container, currEnv.Lang.GetText("Records received:"), SWT.NONE, 3, "ACTCOLL_RECEIVED_LABEL");
			rightSide.MakeLabel(container, Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("CollectedRecordCount", "0"))), SWT.RIGHT, 1, "ACTCOLL_RECEIVED", 150);
			rightSide.MakeFiller(container);
			rightSide.MakeFiller(container);
	
			// Records forwarded
			rightSide.MakeLabel(container, currEnv.Lang.GetText("Records forwarded:"), SWT.NONE, 3, "ACTCOLL_SENT_LABEL");
			rightSide.MakeLabel(container, Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("EmmitedRecordCount", "0"))), SWT.RIGHT, 1, "ACTCOLL_SENT", 150);
			rightSide.MakeFiller(container);
			rightSide.MakePush(container, currEnv.Lang.GetText("Reset counter"), "reset_16x16.png", resetListener, "ACTCOLL_RESET_BUTTON");
	
			// DBMS Extension bytes processed
			rightSide.MakeLabel(container, currEnv.Lang.GetText("Data processed (Bytes):"), SWT.NONE, 3, "ACTCOLL_BYTES_LABEL");
			rightSide.MakeLabel(container, Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("ProcessedBytesSoFar", "0"))), SWT.RIGHT, 1, "ACTCOLL_BYTES", 150);
			rightSide.MakeFiller(container);			
			rightSide.MakeFiller(container);			
					    
			// Enable or disable the control info accordingly
			rightSide.enableControls(dialog, "ACTCOLL", actColl[0].getProperty("Name") != null);
	        rightSide.setImageToControl(dialog, "ACTCOLL_RESET_BUTTON", "reset_16x16.png", 16, actColl[0].getProperty("Name") == null);
	    	rightSide.MakeLine(dialog);		
	
			// When the user activates or deactivates the collector
			rightSide.addModifyListeners(dialog, new Listener() {
	
				public void handleEvent(Event e) {
					String idWidget = (String) e.widget.getData();
					if (idWidget == null) {
						return;
					}
					
					// When the collector is activated or deactivated
					if (idWidget.equals("ISACTIVE")) {
						if (rightSide.isControlChecked(dialog, "ISACTIVE")) {
			    			if (currEnv.Agent.allocateCollector(Agent.m_szAgentName, CollectorName)) {
				    			// Re-reads the info after allocation so the counters below reflect
				    			// the new allocation.
				    			actColl[0] = currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
				    			if (actColl[0] == null) {
    								actColl[0] = new Properties();
    							}
    							
			    				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
								messageBox.setText(Dashboard.ProductName);
								String szMessage = currEnv.Lang.GetText("The collector has been successfully activated.");
								messageBox.setMessage(szMessage);
								messageBox.open();	    				
			    			}
						} else {
		    				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		            		messageBox.setText(Dashboard.ProductName);
		            		String szMessage = currEnv.Lang.GetText("Are you sure to deactivate the collector?") + "\n\n";
		            		szMessage +=currEnv.Lang.GetText("DBMS Extensions for this collector will not be able to collect anymore data.") + "\n\n";
		            		messageBox.setMessage(szMessage);
		            		if (messageBox.open() == SWT.NO) {
		            			// Declining deactivation re-checks the box and skips the refresh
		            			// below, so the section keeps its state.
		            			rightSide.setControlChecked(dialog, "ISACTIVE", true);
		            			return;
		            		}
		            		if (currEnv.Agent.freeCollector(Agent.m_szAgentName, CollectorName)) {
		            			// An empty info has no Name, so the block below disables the
		            			// section and shows zero counters.
		            			actColl[0]=new Properties();
		            		}
						}
					}
	
					if (actColl[0].getProperty("Name") != null) {
			    		rightSide.enableControls(dialog, "ACTCOLL", true);
			    		rightSide.setImageToControl(dialog, "ACTCOLL_RESET_BUTTON", "reset_16x16.png", 16, false);
			    		rightSide.setContentForControl(dialog, "ACTCOLL_RECEIVED", Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("CollectedRecordCount", "0"))));
			    		rightSide.setContentForControl(dialog, "ACTCOLL_SENT", Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("EmmitedRecordCount", "0"))));
			    		rightSide.setContentForControl(dialog, "ACTCOLL_BYTES", Integer.toString(AgentCommunication.parseInt(actColl[0].getProperty("ProcessedBytesSoFar", "0"))));
	    			} else {
			    		rightSide.enableControls(dialog, "ACTCOLL", false);
			    		rightSide.setImageToControl(dialog, "ACTCOLL_RESET_BUTTON", "reset_16x16.png", 16, true);
			    		rightSide.setContentForControl(dialog, "ACTCOLL_RECEIVED", "0");
			    		rightSide.setContentForControl(dialog, "ACTCOLL_SENT", "0");
			    		rightSide.setContentForControl(dialog, "ACTCOLL_BYTES", "0");
	    			}
				}
			});
		}
		
		/////////////////////////////////////////////////////////////////////////////////////////
		// Definition of the common buttons
		/////////////////////////////////////////////////////////////////////////////////////////
		// DELETE button
		Listener deleteListener = new Listener() {
            public void handleEvent(Event event) {
                    switch (event.type) {
                    // Only a mouse press acts; other event types do nothing.
                    case SWT.MouseDown:
                    	MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                    	messageBox.setText(Dashboard.ProductName);
                    	messageBox.setMessage(currEnv.Lang.GetText("Delete collector %s?", CollectorName));
                    	if (messageBox.open() == SWT.NO) {
                    		return;
                    	}
                    	// The definition is deleted only after the collector was freed. The tree
                    	// entry is removed only after both calls succeed.
                    	if (currEnv.Agent.freeCollector(Agent.m_szAgentName, CollectorName)) {
                        	if (currEnv.Agent.deleteCollectorDefinition(Agent.m_szAgentName, CollectorName)) {
                            	// Delete tree entry                        	
			                    if (AgentItem != null) {
			                        AgentItem.dispose();
			                        currEnv.mainRightSide.InitRightSide();
			                    }
                        	}
                        }
                        break;
                    }
            }
		};
		Control deleteButton = rightSide.MakePush(dialog, currEnv.Lang.GetText("Delete definition"), deleteListener, "DELETE");
		if (CollInfo.getProperty("Collector").equals("<NEW>")) {
			rightSide.hideControl(deleteButton);
		}
		
		// OK button : Add/Change the collector definition
		Listener okListener = new Listener() {
			public void handleEvent(Event event) {
				boolean fWasNew=false;
				if (CollInfo.getProperty("Collector").equals("<NEW>")) {
					if (!currEnv.Agent.addCollectorDefinition(Agent.m_szAgentName,CollectorName, CollDef)) {
						return;
					}
					fWasNew=true;
				} else {
					if (!currEnv.Agent.changeCollectorDefinition(Agent.m_szAgentName, CollectorName, CollDef)) {
						return;
					}
					Properties actColl=currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
					if (actColl != null) {
						actColl.setProperty("EmitterFile", CollDef.getProperty("EmitterFile"));
						actColl.setProperty("SelectionCriteria", CollDef.getProperty("SelectionCriteria"));
						String newLogstream = CollDef.getProperty("EmitterFile", "");
						String oldLogstream = CollDefSave.getProperty("EmitterFile", "");
						// True when the logstream is unchanged, false when it was changed.
						boolean fResetCounters = newLogstream.equals(oldLogstream);
						currEnv.Agent.changeCollector(Agent.m_szAgentName, CollectorName, actColl, fResetCounters);
					}
					// Reloads the stored definition and makes it the new baseline, so later edits
					// are compared with what was just saved.
					CollDef.clear();
					CollDef.putAll(currEnv.Agent.getCollectorDefinitionInfo(Agent.m_szAgentName, CollectorName));
					CollDefSave.clear();
					CollDefSave.putAll(CollDef);
					rightSide.enableControl(dialog, "SAVEBUTTON", false);
				}
				// From here on, every "<NEW>" check in the listeners treats this as an existing
				// definition.
				CollInfo.setProperty("Collector", CollectorName);
				rightSide.enableControl(dialog, "SAVEBUTTON", false);

				if (AgentItem != null) {
					currEnv.mainLeftSide.dirtyItem=null;
					
					// If this was a new collector, restart the collector maintenance
					if (fWasNew) {
						// CollInfo now names the saved collector, so re-entering rebuilds the view
						// as an existing definition. That view has the delete button and the
						// activity section.
						maintainCollector(AgentItem, CollInfo);
					}
				} else {
					rightSide.removeDialog(dialog, dialogSave);					
					// The calling text field, if any, receives the saved logstream name.
					Text forWhat = (Text) CollInfo.get("ForWhat");
					if (forWhat != null) {
						if (forWhat instanceof Text) {
							forWhat.setText(CollDef.getProperty("EmitterFile"));
						}
					}
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Save"), okListener, "SAVEBUTTON");
		rightSide.enableControl(dialog, "SAVEBUTTON", false);
		// Firing Modify once runs the listener above before the user types. This sets the problem
		// markers, fills CollDef from the controls and decides the Save state. It must come after
		// the SAVEBUTTON push exists, because the listener enables it by that key.
		editLogstream.notifyListeners(SWT.Modify, new Event());
		
		// CANCEL button
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				// Cancelling a new definition drops the renamed tree entry. The "New collector..."
				// entry added for it remains.
				if (CollInfo.getProperty("Collector").equals("<NEW>") && AgentItem != null && !AgentItem.isDisposed()) {
					AgentItem.dispose();
				}
				if (AgentItem == null) {
					rightSide.removeDialog(dialog, dialogSave);
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCELBUTTON");
		// Cancel is shown only in sub-dialog mode.
		rightSide.showControl(dialog, "CANCELBUTTON", AgentItem == null);
		
		// Show the dialog
		if (AgentItem != null) {
			// Binds the built view to the tree item as the new main right side.
			currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
			currEnv.mainRightSide.setHelpKey("COLLECTORS");
		} else {
			rightSide.setHelpKey(dialog, "COLLECTORS");
			rightSide.showDialog(dialog, true);
		}
	}

    /**
     * Updates the collector counters on the right side for the single selected agent tree item. It
     * runs later on the UI thread and does nothing while heartbeats are paused, while a dialog is
     * open, or unless exactly one item holding Properties is selected.
     */
    public static void refreshCollectorInformation()
    {
        final Environment currEnv = Dashboard.getEnvironment();
        currEnv.mainDisplay.asyncExec(new Runnable() {
            public void run() {
                try
                {
                  if (currEnv.mainLeftSide == null)
                    return;
                  if (currEnv.mainLeftSide.itemAgents == null)
                    return;
                  if (currEnv.fNoHeartBeatNow) {
                    return;
                  }
                  if (currEnv.ActiveDialogShell != null)
                    return;
                  TreeItem[] treeSelection = currEnv.mainLeftSide.tree.getSelection();
                  if ((treeSelection == null) || (treeSelection.length != 1))
                    return;
                  TreeItem AgentItem = treeSelection[0];
                  if ((AgentItem.getData() == null) || (!(AgentItem.getData() instanceof Properties))) {
                    return;
                  }
                  Properties itemProp = (Properties)AgentItem.getData();
                  int itemState = itemProp == null ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));
                  // Only items whose Stage is 71 show allocated collector counters.
                  if (itemState == 71) {
                    RightSide rightSide = currEnv.mainRightSide;
                    RepoAgent Agent = (RepoAgent)itemProp.get("Agent");
                    String CollectorName = itemProp.getProperty("Collector");
                    Properties actColl = 
                      currEnv.Agent.getAllocatedCollectorInfo(Agent.m_szAgentName, CollectorName);
                    // Without allocation info, the counter controls are disabled and reset to "0"
                    // rather than left showing earlier numbers.
                    if (actColl != null)
                    {
                      rightSide.enableControls("ACTCOLL", true);
                      rightSide.setContentForControl("ACTCOLL_RECEIVED", Integer.toString(AgentCommunication.parseInt(actColl.getProperty("CollectedRecordCount", "0"))));
                      rightSide.setContentForControl("ACTCOLL_SENT", Integer.toString(AgentCommunication.parseInt(actColl.getProperty("EmmitedRecordCount", "0"))));
                      rightSide.setContentForControl("ACTCOLL_BYTES", Integer.toString(AgentCommunication.parseInt(actColl.getProperty("ProcessedBytesSoFar", "0"))));
                    }
                    else {
                      rightSide.enableControls("ACTCOLL", false);
                      rightSide.setContentForControl("ACTCOLL_RECEIVED", "0");
                      rightSide.setContentForControl("ACTCOLL_SENT", "0");
                      rightSide.setContentForControl("ACTCOLL_BYTES", "0");
                    }
                  }
                }
                catch (Exception e)
                {
                    // Exceptions are printed here so they do not escape the Runnable into the
                    // display loop.
                    e.printStackTrace();
                }

              }
            });
    }

    /**
     * Uses the largest unit that divides the size evenly: 2048 gives "2K", 3145728 gives "3M", and
     * 1536 stays "1536B". Zero divides by every unit and gives "0G".
     */
    public String SizeToDisplay(long size)
    {
        String szReturn = new StringBuilder(String.valueOf(size)).append("B").toString();
        if (size % 1024L == 0L)
        {
            szReturn = new StringBuilder(String.valueOf(size / 1024L)).append("K").toString();
        }
        if (size % 1048576L == 0L)
        {
            szReturn = new StringBuilder(String.valueOf(size / 1048576L)).append("M").toString();
        }
        if (size % 1073741824L == 0L)
        {
            szReturn = new StringBuilder(String.valueOf(size / 1073741824L)).append("G").toString();
        }
        return szReturn;
    }

    /**
     * Parses sizes such as "2k" (2048) or "3M" (3145728), clamped to [minValue, MaxValue]. Empty
     * text returns 0 without clamping. An unknown suffix or an unparseable number returns
     * minValue.
     */
    public static long DisplayToSize(String Display, long minValue, long MaxValue)
    {
        long multiply = 1L;
        if (Display.equals("")) {
            return 0L;
        }
        char Unit = Display.toUpperCase().charAt(Display.length() - 1);
        if (Unit == 'K') {
            multiply = 1024L;
        }
        else if (Unit == 'M') {
            multiply = 1048576L;

        } else if (Unit == 'G')
        {
            multiply = 1073741824L;
        } else if ((Unit > '9') || (Unit < '0')) {
            return minValue;
        }

        if (multiply > 1L) {
            Display = Display.substring(0, Display.length() - 1);
        }
        try {
            long result = Long.parseLong(Display);
            result *= multiply;
            if (result > MaxValue)
                return MaxValue;
            if (result < minValue) {
                return minValue;
            }
            return result;
        } catch (NumberFormatException ex) {
        }
        return minValue;
    }

    /**
     * Verify listener for size fields. It vetoes an edit unless the resulting text is digits with
     * an optional K, M or G suffix in either case, and the value lies between 0 and 2147483648
     * bytes, so "2G" is the largest accepted.
     */
    public static Listener VerifySize()
    {
        Listener checkSize = new Listener()
        {
            public void handleEvent(Event e) {
                Text text = (Text)e.widget;
                String oldS = text.getText();
                String string = "";
                if (e.text != null)
                    string = new StringBuilder(String.valueOf(oldS.substring(0, e.start))).append(e.text).append(oldS.substring(e.end)).toString();
                else {
                    string = oldS;
                }
                string = string.toUpperCase();
                long multiply = 1L;
                // An edit that would leave the field empty is refused, so the last character
                // cannot be deleted.
                if (string.length() == 0) {
                    e.doit = false;
                    return;
                }
                char Unit = string.charAt(string.length() - 1);
                if (Unit == 'K') {
                    multiply = 1024L;
                }
                else if (Unit == 'M') {
                    multiply = 1048576L;

                } else if (Unit == 'G')
                {
                    multiply = 1073741824L;
                } else if ((Unit > '9') || (Unit < '0')) {
                    e.doit = false;
                    return;
                }

                if (multiply > 1L)
                    string = string.substring(0, string.length() - 1);
                try
                {
                    long x = Long.parseLong(string);
                    x *= multiply;
                    if ((x > 2147483648L) || (x < 0L))
                        e.doit = false; 
                }
                catch (NumberFormatException ex) 
                {
                    e.doit = false;
                }
            }
        };
        return checkSize;
    }

    /**
     * Opens a sub-dialog for picking VSAM CICS tables into editSelection. Save or Cancel restores
     * the previously active dialog.
     */
    private void BuildVSAMCICSCriteria(final RightSide rightSide, final String AgentName, final Control editSelection)
    {
        final Composite dialogSave = currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(3);
        rightSide.MakeHeader(dialog, this.currEnv.Lang.GetText("Selection criteria for the VSAM CICS DBMS extension", new Object[0]), SWT.CENTER, 2);
        rightSide.MakeLine(dialog, 3);
        // Snapshot taken before the tree is built, because the tree listener overwrites
        // editSelection as items are checked.
        final String oldCriteria = rightSide.getContentOfControl(editSelection);
        showInputTablesSelectionTree(rightSide, dialog, AgentName, "VSAMC", editSelection);
        Listener saveListener = new Listener() {
            public void handleEvent(Event event) {
                String criteria = rightSide.getContentOfControl(editSelection);
                rightSide.setContentForControl(editSelection, criteria);
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        Control saveButton = 
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Save", new Object[0]), saveListener, "OK");
        // Save stays disabled until a check-box toggle leaves a non-empty selection, even when
        // criteria were preselected.
        rightSide.enableControl(saveButton, false);
        Listener cancelListener = new Listener() {
            public void handleEvent(Event event) {
                rightSide.setContentForControl(editSelection, oldCriteria);
                rightSide.removeDialog(dialog, dialogSave);
            }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

        // Sends SWT.Modify (24) to the Save button once all controls exist.
        saveButton.notifyListeners(SWT.Modify, new Event());
        rightSide.showDialog(dialog);
    }

    /**
     * Same flow as the CICS dialog, for VSAM BATCH tables written into editCriteria.
     */
    private void BuildZOSVSAMBATCHCriteria(final RightSide rightSide, final String AgentName, final Control editCriteria)
    {
        final Composite dialogSave = currEnv.ActiveDialog;
        final Composite dialog = rightSide.prepareSubDialog(3);
        rightSide.MakeHeader(dialog, this.currEnv.Lang.GetText("Selection criteria for the VSAM BATCH DBMS extension", new Object[0]), SWT.CENTER, 2);
        rightSide.MakeLine(dialog, 3);
        // Snapshot taken before the tree is built, because the tree listener overwrites
        // editCriteria as items are checked.
        final String oldCriteria = rightSide.getContentOfControl(editCriteria);
        showInputTablesSelectionTree(rightSide, dialog, AgentName, "VSAMB", editCriteria);
        Listener saveListener = new Listener() {
            public void handleEvent(Event event) {
                String criteria = rightSide.getContentOfControl(editCriteria);
                rightSide.setContentForControl(editCriteria, criteria);
                rightSide.removeDialog(dialog, dialogSave); } } ;
        Control saveButton = rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Save", new Object[0]), saveListener, "OK");
        rightSide.enableControl(saveButton, false);
        Listener cancelListener = new Listener() {
            public void handleEvent(Event event) {
                rightSide.setContentForControl(editCriteria, oldCriteria);
                rightSide.removeDialog(dialog, dialogSave); }
        };
        rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Cancel", new Object[0]), cancelListener, "CANCEL");

        saveButton.notifyListeners(SWT.Modify, new Event());

        rightSide.showDialog(dialog);
    }

    private Tree showInputTablesSelectionTree(final RightSide rightSide, final Composite dialog, String AgentName, String tableType, final Control forWhat)
    {
    	// One-element arrays let the anonymous listener read these flags from the enclosing
    	// method.
    	final boolean[] fHasChilds = new boolean[1];
        final boolean[] fCheckVSAMCICS = new boolean[1];
        final boolean[] fCheckVSAMBATCH = new boolean[1];
        // VSAM types list flat tables; every other type lists parent tables with children
        switch (tableType) {
        case "VSAMC":
          fCheckVSAMCICS[0] = true;
          break;
        case "VSAMB":
          fCheckVSAMBATCH[0] = true;
          break;
        default:
          fHasChilds[0] = true;
          break;
        }

        String InputSourceType;
        if ((fCheckVSAMCICS[0] != false) || (fCheckVSAMBATCH[0] != false))
          InputSourceType = "VSAM";
        else {
          InputSourceType = tableType;
        }
        rightSide.MakeLabel(dialog, this.currEnv.Lang.GetText("Selected tables:", new Object[0]));
        rightSide.MakeFiller(dialog);
        rightSide.MakeFiller(dialog);
        // Check-box tree (style 32 is SWT.CHECK) a fifth of the window height tall.
        final Tree treeTables = rightSide.MakeTree(dialog, SWT.CHECK, "TABLES", 2, this.currEnv.WindowHeight / 5);
        
        Listener doImport = new Listener() {
            public void handleEvent(Event event) {
                Import classImport = new Import();
                classImport.m_ImportProps.setProperty("ExportNow", "Y");
                classImport.start();
            }
        };
        final Control push = rightSide.MakePush(dialog, this.currEnv.Lang.GetText("Import of meta data", new Object[0]), "property_16x16.png", 16, SWT.FLAT, doImport, null);
        push.setLayoutData(new GridData(-1, SWT.TOP, false, false));
        rightSide.addModifyListeners(dialog, new Listener() {
            public void handleEvent(Event e) {
                String Id = rightSide.getEventID(e);
                if (Id == null) {
                    return;
                }

                // The tree is filled only while it has no items. The placeholder item added when
                // nothing matches keeps the count above zero, so later events never refill it.
                if (treeTables.getItemCount() == 0)
                {
                    String TableList = rightSide.getContentOfControl(forWhat);
                    // Entries are split on ';'. String.split drops the trailing empty entry left
                    // by the final ';'.
                    List<String> ParentList = Arrays.asList(TableList.split(Pattern.quote(";")));
                    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(AgentItems.this.currEnv.GroupId, InputSourceType, "", TimeStamp.getNowUTC());
                    int hits = 0;
                    if ((InputTables != null) && (InputTables.size() > 0)) {
                        String lastParent = "";
                        TreeItem itemParent = null;

                        for (RepoInputTable InputTable : InputTables)
                        {
                            // Both VSAM variants read the same "VSAM" tables. CICS keeps names
                            // without a dot, and BATCH keeps names with a dot.
                            if (((fCheckVSAMCICS[0] != false) && (InputTable.m_szSourceName.contains("."))) || ((fCheckVSAMBATCH[0] != false) && (!InputTable.m_szSourceName.contains(".")))) {
                                continue;
                            }
                            String SourceName = InputTable.m_szSourceName;
                            String Parent = SourceName;
                            String Child = "";
                            // For types with children, "A.B" gives parent A and child B, and
                            // anything after a second dot is dropped. A name without a dot stays a
                            // parent with an empty child.
                            String[] parts = SourceName.split(Pattern.quote("."));
                            if ((fHasChilds[0] != false) && (parts.length > 1)) {
                                Parent = parts[0];
                                Child = parts[1];
                            }

                            String ParentSelection = "";
                            int m = ParentList.size();
                            for (int n = 0; n < m; n++) {
                                // An entry beginning "Parent," is kept with a trailing comma so
                                // every child, the last included, can be found as ",+Child,". For
                                // example, "CUST,+ORD,+INV" becomes "CUST,+ORD,+INV," and matches
                                // ",+INV,". An entry equal to Parent selects the parent alone.
                                if (ParentList.get(n).startsWith(new StringBuilder(String.valueOf(Parent)).append(",").toString()))
                                {
                                    ParentSelection = new StringBuilder(String.valueOf(ParentList.get(n))).append(",").toString();
                                    break;
                                }
                                if (ParentList.get(n).equals(Parent))
                                {
                                    ParentSelection = Parent;
                                    break;
                                }
                            }

                            // A new parent item starts whenever the parent name differs from the
                            // previous row, so tables of one parent must arrive consecutively or
                            // that parent appears more than once.
                            if ((itemParent == null) || (!Parent.equals(lastParent))) {
                                itemParent = new TreeItem(treeTables, SWT.NONE);
                                itemParent.setText(Parent);
                                lastParent = Parent;
                                // A parent is checked whenever any entry names it, whatever its
                                // children are.
                                if (!ParentSelection.isEmpty()) {
                                    itemParent.setChecked(true);
                                    hits++;
                                }
                            }
                            if (fHasChilds[0] != false)
                            {
                                TreeItem itemChild = new TreeItem(itemParent, SWT.NONE);
                                itemChild.setText(Child);
                                if (ParentSelection.equals(new StringBuilder(String.valueOf(Parent)).append(",+*").toString())) {
                                    itemChild.setChecked(true);
                                    hits++;
                                }
                                else if (ParentSelection.contains(new StringBuilder(",+").append(Child).append(",").toString())) {
                                    itemChild.setChecked(true);
                                    itemParent.setGrayed(true);
                                    itemParent.setExpanded(true);
                                    hits++;
                                }
                            }
                            else if (ParentSelection.equals(Parent)) {
                                itemParent.setChecked(true);
                                hits++;
                            }

                            if ((itemParent != null) && (itemParent.getChecked())) {
                                itemParent.setExpanded(true);
                            }
                        }
                    }
                    // With no matching tables, one disabled placeholder item shows a message
                    // instead.
                    if (treeTables.getItemCount() == 0) {
                        TreeItem treeItem = new TreeItem(treeTables, SWT.NONE);
                        treeItem.setText(AgentItems.this.currEnv.Lang.GetText("There are no input tables for this data source type and for this agent stored in the repository, please import some.", new Object[0]));
                        treeTables.setEnabled(false);
                    } else {
                        // If no stored entry checked an item, the tree is marked as a problem
                        // right away.
                        if (hits == 0) {
                            rightSide.setControlProblem(dialog, "TABLES", AgentItems.this.currEnv.Lang.GetText("Please select one or more tables.", new Object[0]));
                        }
                    }
                }
                else {
                    // After the fill, only check-box toggles (detail SWT.CHECK) on the TABLES tree
                    // are handled.
                    if ((e.type == SWT.Selection) && (e.detail == SWT.CHECK))
                    {
                        if (Id.equals("TABLES"))
                        {
                            TreeItem itemAction = (TreeItem)e.item;
                            // Toggling a parent sets every child to the same state and clears any
                            // partial mark.
                            if (itemAction.getParentItem() == null)
                            {
                                TreeItem[] arrayOfTreeItem;
                                int j = (arrayOfTreeItem = itemAction.getItems()).length;
                                for (int i = 0; i < j; i++) {
                                    TreeItem itemChild = arrayOfTreeItem[i];
                                    itemChild.setChecked(itemAction.getChecked());
                                }
                                itemAction.setGrayed(false);
                            }
                            else {
                                TreeItem itemParent = itemAction.getParentItem();
                                boolean parentFullCheck = (itemParent.getChecked()) && (!itemParent.getGrayed());
                                // A parent with a single child simply mirrors that child.
                                if ((itemParent.getItemCount() == 1) && (!itemAction.getChecked()))
                                {
                                    itemParent.setChecked(false);
                                }
                                else if ((itemParent.getItemCount() == 1) && (itemAction.getChecked()))
                                {
                                    itemParent.setChecked(true);
                                }
                                else if ((parentFullCheck) && (!itemAction.getChecked())) {
                                    itemParent.setGrayed(true);
                                    TreeItem[] arrayOfTreeItem1;
                                    int k = (arrayOfTreeItem1 = itemParent.getItems()).length;
                                    for (int j = 0; j < k; j++) {
                                        TreeItem itemTable = arrayOfTreeItem1[j];
                                        if (!itemTable.equals(itemAction)) {
                                            itemTable.setChecked(true);
                                        }
                                    }
                                }
                                else if ((!parentFullCheck) && (itemAction.getChecked())) {
                                    itemParent.setChecked(true);
                                    int childsChecked = 0;
                                    TreeItem[] arrayOfTreeItem2;
                                    int k = (arrayOfTreeItem2 = itemParent.getItems()).length;
                                    for (int j = 0; j < k; j++) {
                                        TreeItem itemChild = arrayOfTreeItem2[j];
                                        if (itemChild.getChecked()) {
                                            childsChecked++;
                                        }
                                    }
                                    if (itemParent.getItemCount() == childsChecked)
                                    {
                                        itemParent.setGrayed(false);
                                    }
                                    else itemParent.setGrayed(true); 
                                }
                                else if ((itemParent.getChecked()) && (!itemAction.getChecked()))
                                {
                                    int childsChecked = 0;
                                    TreeItem[] arrayOfTreeItem3;
                                    int k = (arrayOfTreeItem3 = itemParent.getItems()).length;
                                    for (int j = 0; j < k; j++) {
                                        TreeItem itemChild = arrayOfTreeItem3[j];
                                        if (itemChild.getChecked()) {
                                            childsChecked++;
                                        }
                                    }
                                    if (childsChecked == 0)
                                    {
                                        itemParent.setChecked(false);
                                        itemParent.setGrayed(false);
                                    }
                                }
                            }

                            // Criteria entries: "parent;", "parent,+*;" or "parent,+child,+child;"
                            String newCriteria = "";
                            // Rebuilt from the whole tree on each toggle. For example, CUST grayed
                            // with ORD and INV checked plus ACCT fully checked gives
                            // "CUST,+ORD,+INV;ACCT,+*;". Types without children write only the
                            // parent name.
                            TreeItem[] arrayOfTreeItem4;
                            int k = (arrayOfTreeItem4 = treeTables.getItems()).length;
                            for (int j = 0; j < k; j++) {
                                TreeItem itemParent = arrayOfTreeItem4[j];
                                if (itemParent.getChecked()) {
                                    boolean parentFullCheck = (itemParent.getChecked()) && (!itemParent.getGrayed());
                                    if (!fHasChilds[0])
                                    {
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(itemParent.getText()).append(";").toString();
                                    }
                                    else if (!parentFullCheck)
                                    {
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(itemParent.getText()).toString();

                                        TreeItem[] arrayOfTreeItem5;
                                        int i2 = (arrayOfTreeItem5 = itemParent.getItems()).length;
                                        for (int i1 = 0; i1 < i2; i1++) {
                                            TreeItem itemChild = arrayOfTreeItem5[i1];
                                            if (itemChild.getChecked()) {
                                                newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(",+").append(itemChild.getText()).toString();
                                            }
                                        }
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(";").toString();
                                    }
                                    else {
                                        newCriteria = new StringBuilder(String.valueOf(newCriteria)).append(itemParent.getText()).append(",+*;").toString();
                                    }
                                }
                            }
                            // Save is enabled only when no problem remains on the dialog, so an
                            // empty selection keeps it disabled.
                            rightSide.setControlProblem(dialog, "TABLES", newCriteria.isEmpty(), AgentItems.this.currEnv.Lang.GetText("Please select one or more tables.", new Object[0]));
                            rightSide.enableControl(rightSide.getControl(dialog, "OK"), !rightSide.dialogHasProblems(dialog));

                            // The criteria are written into the target control on every toggle,
                            // before Save is pressed, which is why both dialogs snapshot the old
                            // text so Cancel can put it back.
                            rightSide.setContentForControl(forWhat, newCriteria);
                        }
                    }
                }
            }
        });
        // A synthetic Selection event (SWT type 13) on the empty tree drives the initial fill. It
        // carries no item or detail, and the fill branch needs neither. It runs before the calling
        // dialog creates its Save button, and the fill branch never looks up "OK".
        Event event = new Event();
        event.widget = treeTables;
        event.widget.notifyListeners(SWT.Selection, event);
        return treeTables;
    }

    public void newAgentDialog(RightSide rightSide, Control widget, boolean wait) {
        newAgentDialog(rightSide, widget, wait, "");
    }

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Dialog for new agent
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	public void newAgentDialog(final RightSide rightSide, final Control widget,
			boolean wait, String szIpAddress) {
		// advanced dialog structure
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog(2);

		rightSide
				.MakeHeader(dialog, currEnv.Lang.GetText("Define a new agent"),
						SWT.CENTER, 3);
		rightSide.MakeLine(dialog, 2);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("IP Address"),
				SWT.NONE, 3, null);
		rightSide.MakeEdit(dialog, "", SWT.NONE, "IP", 500, 250).setFocus();

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Port"), SWT.NONE, 3,
				null);
		rightSide.MakeEdit(dialog, "4135", SWT.NONE, "Port", 500, 5);
		rightSide.addSafeDigitVerifyListener(dialog, "Port");
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Username"), SWT.NONE,
				3, null);
		rightSide.MakeEdit(dialog, "", SWT.NONE, "Username", 500, 20);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Password"),
				SWT.PASSWORD, 3, null);
		rightSide.MakeEdit(dialog, "", SWT.PASSWORD, "Password", 500, 20);
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Description"),
				SWT.NONE, 3, null);
		rightSide.MakeEdit(dialog, "", (SWT.MULTI | SWT.V_SCROLL), "Description",
				500, 4000);
		rightSide.addSafeNameVerifyListener(dialog, "Description");
		rightSide.MakeLabel(dialog, "", SWT.NONE, 3, null);
		rightSide.MakeCheck(dialog, "SSL/TLS", false, "SSL");

		// A caller-supplied address only pre-fills the field; validation still runs on it.
		if (!szIpAddress.isEmpty()) {
			rightSide.setContentForControl(dialog, "IP", szIpAddress);
		}

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				// grab data from screen and add the agent
				String rc = addNewAgent(
						rightSide.getContentOfControl(dialog, "IP"),
						rightSide.getContentOfControl(dialog, "Port"),
						rightSide.getContentOfControl(dialog, "Username"),
						rightSide.getContentOfControl(dialog, "Password"),
						rightSide.getContentOfControl(dialog, "Description")
								.trim(),
						rightSide.getContentOfControl(dialog, "SSL"),
						rightSide.getContentOfControl(dialog, "CERTDEF"));
				// The result starts with a status character, where "0" means success and the
				// remainder is the agent name. Only on success is the dialog closed and that name
				// handed back to the calling widget.
				if (rc.substring(0, 1).equals("0")) {
					rightSide.removeDialog(dialog, dialogSave);
					rightSide.setContentForControl(widget, rc.substring(1));
				}
			}
		};
		Control saveButton = rightSide.MakePush(dialog,
				currEnv.Lang.GetText("Save"), saveListener, "OK");
		// Save starts disabled; only the modify handler enables it once IP and Port pass.
		rightSide.enableControl(saveButton, false);
		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// Cancel reacts only to MouseDown; other event types are ignored.
				case SWT.MouseDown:
					rightSide.removeDialog(dialog, dialogSave);
					rightSide.setContentForControl(widget, "cancel");
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"),
				cancelListener, "CANCEL");

		rightSide.addModifyListeners(dialog, new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				// Events from controls without an id string are ignored.
				if (Id == null) {
					return;
				}
				// An empty IP and an IP rejected by CheckIpAddress are both problems that keep
				// Save disabled.
				if (rightSide.getContentOfControl(dialog, "IP").isEmpty()) {
					rightSide
							.setControlProblem(dialog, "IP",
									currEnv.Lang
											.GetText("Please enter the IP address for the agent."));
				} else {
					if (!AgentCommunication
							.CheckIpAddress(rightSide.getContentOfControl(
									dialog, "IP"))) {
						rightSide
								.setControlProblem(dialog, "IP", currEnv.Lang
										.GetText("The IP address seems to be incorrect."));
					} else {
						rightSide.resetControlProblem(dialog, "IP");
					}
				}
				if (rightSide.getContentOfControl(dialog, "Port").isEmpty()
						|| rightSide.getContentOfControl(dialog, "Port")
								.equals("")) {
					rightSide.setControlProblem(dialog, "Port",
							currEnv.Lang
									.GetText("Please enter the Port for the agent."));

				} else {
					rightSide.resetControlProblem(dialog, "Port");
				}

				// check dialog problems
				rightSide.enableControl(rightSide.getControl(dialog, "OK"),
						!rightSide.dialogHasProblems(dialog));
			}
		});

		// Sent only after the modify listeners are attached, so the initial empty fields are
		// checked and the Save state is set before the user types.
		saveButton.notifyListeners(SWT.Modify, new Event());

		rightSide.showDialog(dialog, wait);
	}

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Show definitions for connection data
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	private void newAgentItem(final TreeItem itemAgent) {

		final RightSide rightSide = new RightSide(currEnv.mainComposite,
				SWT.NONE, 3);

		rightSide.MakeHeader(currEnv.Lang.GetText("Define a new agent"));
		rightSide.MakeLine();

		rightSide.MakeLabel(currEnv.Lang.GetText("IP Address:"));
		rightSide.MakeEdit("", "IP", 500, 250).setFocus();
		rightSide.MakeFiller(100);

		rightSide.MakeLabel(currEnv.Lang.GetText("Port:"));
		rightSide.MakeEdit("4135", "Port", 500, 5);

		rightSide.addSafeDigitVerifyListener("Port");

		rightSide.MakeFiller();

		rightSide.MakeLabel(currEnv.Lang.GetText("Username:"));
		rightSide.MakeEdit("", "Username", 500, 256);

		rightSide.MakeFiller();

		rightSide.MakeLabel(currEnv.Lang.GetText("Password:"));
		rightSide.MakeEdit("", SWT.PASSWORD, "Password", 100);

		rightSide.MakeFiller();

		rightSide.MakeLabel(currEnv.Lang.GetText("General description:"));
		rightSide.MakeEdit("", (SWT.MULTI | SWT.V_SCROLL), "Description", 500);

		rightSide.addSafeNameVerifyListener("Description");

		rightSide.MakeFiller();
		rightSide.MakeLabel(currEnv.Lang
				.GetText("Safe connection using SSL/TLS"));
		Composite container = rightSide.MakeGroup(SWT.NONE, new GridLayout(5,
				false), 500);
		rightSide.MakeCheck(container, null, false, "SSL");
		rightSide.MakeFiller(container);
		rightSide.MakeLabel(container,
				currEnv.Lang.GetText("SSL certificate configuration:"),
				"CERTDEFLABEL");
		// Names of cert-definitions on local agent
		String CertDefs[] = currEnv.Agent.getSSLCertDefListFromAgent(
				currEnv.Agent.AgentName, true);
		final CCombo comboCerts = rightSide.MakeCombo(container, CertDefs,
				SWT.READ_ONLY, -1, "CERTDEF");
		// "New configuration..." is always appended last. The modify handler treats a selection of
		// the last index as a request to create a configuration.
		comboCerts.add(currEnv.Lang.GetText("New configuration..."));
		rightSide.MakeInfo(
				container,
				currEnv.Lang
						.GetText(
								"The defined configurations on agent %s are shown, as this one connects first",
								currEnv.Agent.AgentName), "CERTDEFINFO");

		rightSide.enableControls(container, "CERTDEF", false);

		rightSide.MakeFiller();
		rightSide.MakeLine();

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {

				// grab data from screen and add the agent
				String SSL = rightSide.getContentOfControl("SSL");
				String CertDefName = rightSide.getContentOfControl("CERTDEF");

				// if SSL, then check now other agents have this cert-definition
				if (SSL.equals("true")
						&& currEnv.mainLeftSide.itemAgents.getItemCount() > 1) {
					MessageBox messagebox = new MessageBox(
							Dashboard.getActiveShell(), SWT.OK | SWT.CANCEL
									| SWT.ICON_INFORMATION);
					messagebox.setText(Dashboard.ProductName);
					messagebox
							.setMessage(currEnv.Lang
									.GetText(
											"Checking now, if all the other agents have a SSL certification configuration named %s",
											CertDefName));
					// Any answer other than Cancel runs the check; the agent is added afterwards
					// either way.
					if (messagebox.open() != SWT.CANCEL) {
						// Check each Agent for a SSL-Cert definition name
						for (TreeItem item : currEnv.mainLeftSide.itemAgents
								.getItems()) {
							Properties itemProp = (Properties) item.getData();
							// Items without Properties count as stage 0, and only items at stage
							// 10 are contacted.
							int itemState = itemProp == null ? 0
									: AgentCommunication.parseInt(itemProp
											.getProperty("Stage"));
							if (itemState == 10) {
								// Connect to this agent
								String testAgentName = item.getText();
								boolean fCertDefFound = false;
								String Entries[] = currEnv.Agent
										.getSSLCertDefListFromAgent(testAgentName);
								if (Entries != null && Entries.length > 0) {
									for (String Entry : Entries) {
										if (Entry.equals(CertDefName)) {
											fCertDefFound = true;
										}
									}
								} else {
									if (currEnv.Agent.lastResult
											.equals("0A00002A")) {
										// Agent is not reachable
										messagebox = new MessageBox(
												Dashboard.getActiveShell(),
												SWT.OK | SWT.ICON_ERROR);
										messagebox.setText(Dashboard.ProductName);
										String Message = currEnv.Lang
												.GetText(
														"Agent %s is not connectable",
														testAgentName);
										Message += "\n\n"
												+ currEnv.Lang
														.GetText(
																"Please create the SSL certificate configuration %s when the agent %s is reachable",
																CertDefName,
																testAgentName);
										messagebox.setMessage(Message);
										messagebox.open();
									} else if (!fCertDefFound) {
										messagebox = new MessageBox(
												Dashboard.getActiveShell(),
												SWT.ICON_INFORMATION | SWT.YES
														| SWT.NO);
										messagebox.setText(Dashboard.ProductName);
										String Message = currEnv.Lang
												.GetText(
														"Agent %s has no SSL certification configuration named %s",
														testAgentName,
														CertDefName);
										Message += "\n\n"
												+ currEnv.Lang
														.GetText("Shall it be created now?");
										messagebox.setMessage(Message);
										if (messagebox.open() == SWT.YES) {
											Properties AgentInfo = currEnv.Agent
													.getAgentInfo(
															testAgentName, true);
											Properties CertDef = new Properties();
											// The certificate dialog is chosen by the target
											// agent's HOST_OPSYS; an empty CertDef means nothing
											// was entered and nothing is written.
											if (AgentInfo.getProperty(
													"HOST_OPSYS", "").equals(
													"z/OS")) {
												rightSide
														.showCertDefZOS(CertDef);
											} else {
												rightSide
														.showCertDefWorkstation(
																CertDef,
																testAgentName);
											}
											if (!CertDef.isEmpty()) {
												currEnv.Agent
														.writeSSLCertToAgent(
																testAgentName,
																CertDefName,
																CertDef);
											}
										}
									}
								}
							}
						}
					}
				}

				// This runs whatever the outcome of the per-agent certificate checks above.
				String result = addNewAgent(
						rightSide.getContentOfControl("IP"),
						rightSide.getContentOfControl("Port"),
						rightSide.getContentOfControl("Username"),
						rightSide.getContentOfControl("Password"),
						rightSide.getContentOfControl("Description").trim(),
						SSL, CertDefName);

				// On success, the new agent is looked up by name ignoring case. Selection is
				// deferred, and the handler returns after the first match.
				if (result.charAt(0) == '0') {
					// Select the new agent in the tree and show it
					int x = currEnv.mainLeftSide.itemAgents.getItemCount();
					String AgentName = result.substring(1);
					for (int i = 0; i < x; i++) {
						if (currEnv.mainLeftSide.itemAgents != null
								&& currEnv.mainLeftSide.itemAgents.getItem(i)
										.getText()
										.equalsIgnoreCase(AgentName)) {

							final TreeItem item = currEnv.mainLeftSide.itemAgents
									.getItem(i);
							// This runs on the UI thread after 1000 ms, letting the tree pick up
							// the new item before it is selected.
							currEnv.mainDisplay.timerExec(1000,
									new Runnable() {
										@Override
										public void run() {
											currEnv.mainLeftSide.tree
													.setSelection(item);
											showAgentItem(item);
										}
									});
							return;
						}
					}
				} else {
					// A failed add clears the dirty mark that the modify handler sets while the
					// screen is valid.
					currEnv.mainLeftSide.dirtyItem = null;
				}
			}
		};

		final CLabel saveButton = rightSide.MakePush(
				currEnv.Lang.GetText("Add Agent"), SWT.FLAT,
				"SAVEBUTTON", saveListener, false);

		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				String Id = (String) e.widget.getData();
				if (Id == null) {
					return;
				}

				if (Id.equals("CERTDEF")) {
					// The last combo entry is the "New configuration..." item added when the combo
					// was built.
					if (comboCerts.getSelectionIndex() == (comboCerts
							.getItemCount() - 1)) {
						// Enter the name of the new certdefinition
						final String[] CertDefNames = currEnv.Agent
								.getSSLCertDefListFromAgent(
										currEnv.Agent.AgentName, true);
						String CertDefName = currEnv.mainRightSide
								.chooseNewName(currEnv.Lang
										.GetText("Please enter the name for the new SSL certificate configuration"),
										"", new Listener() {
											public void handleEvent(Event event) {
												for (String entry : CertDefNames) {
													if (entry
															.equalsIgnoreCase(((Text) event.widget)
																	.getText())) {
														currEnv.mainRightSide
																.setControlProblem(
																		(Composite) event.data,
																		(Control) event.widget,
																		currEnv.Lang
																				.GetText("Name duplicates another configuration."));
														return;
													}
												}
												currEnv.mainRightSide
														.resetControlProblem(
																(Composite) event.data,
																(Control) event.widget);
											}
										}, false);
						// A null or empty name clears the selection, so the SSL check below flags
						// CERTDEF as missing.
						if (CertDefName == null || CertDefName.isEmpty()) {
							comboCerts.select(-1);
						} else {
							// Enter the data for the new certdefinition
							Properties CertDef = new Properties();
							if (currEnv.agentInfoProp.getProperty(
									"HOST_OPSYS", "").equals("z/OS")) {
								rightSide.showCertDefZOS(CertDef);
							} else {
								rightSide.showCertDefWorkstation(CertDef,
										currEnv.Agent.AgentName);
							}
							// Nothing entered in the certificate dialog leaves CertDef empty; the
							// selection is cleared and nothing is written.
							if (CertDef.isEmpty()) {
								comboCerts.select(-1);
							} else if (currEnv.Agent.writeSSLCertToAgent(
									currEnv.Agent.AgentName, CertDefName,
									CertDef)) {
								// The new name goes to the top of the combo and is selected only
								// if writing it to the agent succeeded.
								comboCerts.add(CertDefName, 0);
								comboCerts.select(0);
							}
						}
					}
				}

				// check for problems on screen

				if (rightSide.getContentOfControl("IP").isEmpty()) {
					rightSide
							.setControlProblem("IP", currEnv.Lang
									.GetText("Please enter the IP address for the agent."));
				} else {
					if (!AgentCommunication
							.CheckIpAddress(rightSide
									.getContentOfControl("IP"))) {
						rightSide
								.setControlProblem("IP", currEnv.Lang
										.GetText("The IP address seems to be incorrect."));
					} else {
						rightSide.resetControlProblem("IP");
						String szIP = rightSide.getContentOfControl("IP");
						if (szIP.equals("127.0.0.1")
								|| szIP.equalsIgnoreCase("localhost")) {
							// localhost is not allowed when other agents are defined
							ArrayList<RepoAgent> repoAgents = RepoAgent.get(
									"DEFAULT", "", TimeStamp.getNowUTC(), true);
							if (repoAgents != null && repoAgents.size() > 0) {
								rightSide
										.setControlProblem("IP", currEnv.Lang
												.GetText("The IP address should not be localhost in a multi-agent environment."));
							}
						}
					}
				}
				if (rightSide.getContentOfControl("Port").isEmpty()
						|| rightSide.getContentOfControl("Port").equals("")) {
					rightSide.setControlProblem("Port", currEnv.Lang
							.GetText("Please enter the Port for the agent."));

				} else {
					rightSide.resetControlProblem("Port");
				}

				// Dis/able CERTDEF
				rightSide.enableControls("CERTDEF",
						rightSide.getContentOfControl("SSL")
								.equalsIgnoreCase("true"));
				// With SSL on, a configuration name is mandatory before the agent can be added.
				if (rightSide.getContentOfControl("SSL")
						.equalsIgnoreCase("true")
						&& rightSide.getContentOfControl("CERTDEF").isEmpty()) {
					rightSide
							.setControlProblem("CERTDEF",
									currEnv.Lang
											.GetText("Please enter the SSL certificate configuration name to reach this agent."));
				} else {
					rightSide.resetControlProblem("CERTDEF");
				}

				// check for problems
				if (rightSide.dialogHasProblems()) {
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"),
							false);
				} else {
					rightSide.enableControl(rightSide.getControl("SAVEBUTTON"),
							true);
					// if changes are made, then save this agent name for
					// activity
					currEnv.mainLeftSide.dirtyItem = itemAgent;
				}
			}
		});

		// Runs the validation once so that empty IP and SSL settings are flagged and the Add Agent
		// button state is set from the start.
		saveButton.notifyListeners(SWT.Modify, new Event());

		// The new right side becomes the main one only after all controls and listeners exist.
		currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
		currEnv.mainRightSide.setHelpKey("NEWAGENT");
	}

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Get previous history entry (agent, database and source) and send it as
	// initial SQL request; a blank SQL String is sent if there is none
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	private void sendSQLtoDatabase(TreeItem AgentItem) {

		Properties itemProp = (Properties) AgentItem.getData();
		RepoAgent Agent = (RepoAgent) itemProp.get("Agent");
		// The history key is agent name, database and source, each followed by ';'. For agent A1,
		// database DB and source S the prefix is "A1;DB;S;", and the text after it is the SQL. A
		// missing Database becomes an empty field, while a missing SourceName is concatenated as
		// "null". The first matching history entry wins.
		String keyHistory = Agent.m_szAgentName + ";"
				+ itemProp.getProperty("Database", "") + ";"
				+ itemProp.getProperty("SourceName") + ";";
		for (String szSQL : currEnv.SQLHistory) {
			if (szSQL.startsWith(keyHistory)) {
				sendSQLtoDatabase(AgentItem,
						szSQL.substring(keyHistory.length()), false);
				return;
			}
		}
		sendSQLtoDatabase(AgentItem, "", false);
	}

	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	// Send SQL statement to database: front end routine without fRunSQL
	// parameter.
	// ➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬➬
	private void sendSQLtoDatabase(TreeItem AgentItem, String SQL_Stmt) {
		// Delegates to the three-argument variant with fRunSQL set to false.
		sendSQLtoDatabase(AgentItem, SQL_Stmt, false);
	}

	/**
 * Send a SQL statement to the Agent and show the result if there is one
 *
 */
	private void sendSQLtoDatabase(TreeItem AgentItem, String SQL_Stmt, boolean fRunSQL) {
		RightSide		rightSide	= new RightSide(currEnv.mainComposite, SWT.NONE, 3);
		// The tree item's data must be Properties holding a RepoAgent under "Agent". "Database",
		// "SourceName" and the connection strings are read from the same Properties.
		Properties		itemProp	= (Properties)AgentItem.getData();
		RepoAgent		Agent		= (RepoAgent)itemProp.get("Agent");

		rightSide.MakeHeader(currEnv.Lang.GetText("Run SQL statement against ") + itemProp.getProperty("SourceName"));
		rightSide.MakeLine();
		Text		SQL				= rightSide.MakeLargeEdit(SQL_Stmt, "SQL");
		GridData	data			= new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan			= 2;
		data.verticalSpan			= 2;
		data.heightHint				= 300; 
		SQL.setLayoutData(data);
		Listener		keyListener	= new Listener() {
			@Override
			public void handleEvent(org.eclipse.swt.widgets.Event e)
			{
				// Ctrl+A selects the whole statement
				if ((e.stateMask & SWT.CONTROL) != 0 && e.keyCode == 'a') {
					// Ctrl+A is handled on key release and selects the whole statement.
					SQL.setSelection(0, SQL.getText().length());
					return;
				}
			}
		};
		SQL.addListener(SWT.KeyUp,keyListener);

		Listener		showHistory	= new Listener() {
			public void handleEvent(Event event) 
			{
				switch (event.type) {
				case SWT.MouseDown:
					// History entries are agent name, database and source name, each followed by
					// ";", then the statement. Agent "A1", database "ORACLE" and source "SRC" give
					// the prefix "A1;ORACLE;SRC;", and the entry "A1;ORACLE;SRC;select 1" is
					// listed as "select 1".
					String		keyHistory = Agent.m_szAgentName +  ";" +itemProp.getProperty("Database","")  +  ";" +itemProp.getProperty("SourceName")  +  ";";
					// A new menu is built on every click, listing only the history entries for
					// this agent, database and source.
					Menu		menu	= new Menu((Control)event.widget);
					for (String szSQL: currEnv.SQLHistory) {
						if (!szSQL.startsWith(keyHistory)) {
							continue;
						}
						MenuItem	menuItem	= new MenuItem(menu,SWT.NONE);
						menuItem.setText(szSQL.substring(keyHistory.length()));
					}
					// One handler serves all menu items and copies the chosen statement into the
					// editor.
					SelectionAdapter menuHandler	= new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							MenuItem item = (MenuItem) e.widget;
							SQL.setText(item.getText());
						}
					};
					for (MenuItem menuItem: menu.getItems()) {
						menuItem.addSelectionListener(menuHandler);
					}
					menu.setVisible(true);
					break;
				}
			}
		};
		rightSide.MakePush(currEnv.Lang.GetText("Click here to retrieve the history of used queries"),"history_20x20.png",SWT.FLAT,showHistory,null);

		Listener sendSQL = new Listener() 
		{
			public void handleEvent(Event event) 
            {
            	// The previous result table is disposed so repeated runs replace the result
            	// instead of stacking tables.
            	if ((Table)rightSide.getControl("SQLTABLE") != null) {
            		((Table)rightSide.getControl("SQLTABLE")).dispose();
            	}
				BOSTableData	TableData	= null;
				String			szSQL		= SQL.getText();
				String			szHistory	= Agent.m_szAgentName +  ";" +itemProp.getProperty("Database","")  +  ";" +itemProp.getProperty("SourceName")  +  ";" + szSQL;
				// Removing the entry before inserting it at index 0 keeps each statement once in
				// the history, most recent first. The entry is stored before the line breaks are
				// flattened, so recalling it restores the multi-line text.
				currEnv.SQLHistory.remove(szHistory);
				currEnv.SQLHistory.add(0, szHistory);
				// Only the copy that is sent has its line breaks and tabs turned into spaces. The
				// editor and the history keep the text as typed.
				szSQL = szSQL.replace("\n"," ").replace("\r"," ").replace("\t"," ");

				// Message shown if building the result runs out of memory
				MessageBox	messagebox	= new MessageBox(Dashboard.getActiveShell(), SWT.OK | SWT.ICON_WARNING);
				messagebox.setText(Dashboard.ProductName);
				messagebox.setMessage(currEnv.Lang.GetText("Preparing the result requires too much memory for the JAVA VM"));

				currEnv.mainShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
				try {
					// An unlisted database value leaves TableData null, so nothing is shown.
					switch(itemProp.getProperty("Database","")) {
					case "ORACLE":
						TableData = currEnv.Agent.sendOracleSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "DB2":
						// A platform starting with 'z' with 'V' as third character selects the VSE
						// call, which reads SourceConnectionString instead of ConnectionString.
						// This needs a platform string of at least three characters.
						if (Agent.m_szPlatform.charAt(0)=='z' && Agent.m_szPlatform.charAt(2)=='V') {
							// VSE version
							TableData = currEnv.Agent.sendDB2VSESQL(itemProp.getProperty("SourceConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,null,null,true);
						} else {
							// Other DB2 versions
							TableData = currEnv.Agent.sendDB2SQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,null,null,false,true);
						}
						break;
					case "IDMSSQL":
						TableData = currEnv.Agent.sendIdmsSqlSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,null,null,false,true);
						break;
					case "INFORMIX":
						TableData = currEnv.Agent.sendInformixSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "EXASOL":
						TableData = currEnv.Agent.sendExasolSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "MYSQL":
						TableData = currEnv.Agent.sendMySQLSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "MSSQL":
						TableData = currEnv.Agent.sendMSSQLSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "MARIADB":
						TableData = currEnv.Agent.sendMariaDBSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "POSTGRESQL":
						TableData = currEnv.Agent.sendPostgreSQLSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "TERADATA":
						TableData = currEnv.Agent.sendTeraDataSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "ODBC":
						TableData = currEnv.Agent.sendODBCSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					case "JDBC":
						TableData = currEnv.Agent.sendJDBCSQL(itemProp.getProperty("ConnectionString"),szSQL,currEnv.MaxPreviewRecords,Agent.m_szAgentName,false,true);
						break;
					}
				} 
				catch (java.lang.OutOfMemoryError e) {
					currEnv.mainShell.setCursor(null);
					messagebox.open();
					return;
				}
				currEnv.mainShell.setCursor(null);
				if (TableData != null) {
					// A result with no columns is a statement without a result set, so its
					// affected-row count is reported instead. Otherwise Cells[0] holds the column
					// headers and data rows start at index 1.
					if (TableData.ColumnCount != 0) {
						Table		table	= rightSide.MakeTable(rightSide.rightView,SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL, TableData.Cells[0], rightSide.gridCols,"SQLTABLE");
						table.setLinesVisible(true);
						GridData gd = (GridData)table.getLayoutData();
						gd.horizontalAlignment = SWT.FILL;
						table.setLayoutData(gd);
						for (int inx = 1; inx < TableData.Cells.length; inx++) {
							rightSide.MakeTableItem(table,SWT.NONE,TableData.Cells[inx]);
						}
						// With only the header row, Cells.length-1 is 0, so a single empty row is
						// added. The copy listener is attached only when real rows exist.
						if (table.getItemCount() == 0) {
							rightSide.MakeTableItem(table,SWT.NONE,new String[TableData.Cells.length-1]);
						} else 
							if (!currEnv.fRAP || currEnv.fRAPCanClipboard) {
								Listener copyListener	= new Listener() {
									@Override
									public void handleEvent(org.eclipse.swt.widgets.Event e)
									{
										switch (e.type) {
										case SWT.MouseDoubleClick:
										  	// e.detail is used as the column index of the
										  	// double-clicked cell, so a negative value copies
										  	// nothing.
										  	if (table.getSelectionIndex() >= 0 && e.detail >= 0) {
										  		TableItem item = table.getItem(table.getSelectionIndex());
										  		Clipboard cb = new Clipboard(currEnv.mainDisplay);
										  		TextTransfer textTransfer = TextTransfer.getInstance();
										  		cb.setContents( new Object[] {item.getText(e.detail)}, new Transfer[] {textTransfer});
												MessageBox		messageBox	= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
												messageBox.setText(Dashboard.ProductName);
												String	szMessage = currEnv.Lang.GetText("Data has been put into the clipboard");
												messageBox.setMessage(szMessage);
												messageBox.open();
										  	}
											break;
										}
									}
								};
								rightSide.addTableDblClickEvent(table,-1,copyListener);
							}
						rightSide.sizeTable(table,800);
					} else {
						messagebox	= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
						messagebox.setText(Dashboard.ProductName);
						// A count of 1 gets the singular message, any other count the plural one.
						if (TableData.RowCount == 1)
							messagebox.setMessage(currEnv.Lang.GetText("The statement affected 1 record"));
						else {
							messagebox.setMessage(currEnv.Lang.GetText("The statement affected %s records",TableData.RowCount));
						}
						messagebox.open();
					}
				}
            } 
        };
		CLabel RunSQL = rightSide.MakePush(currEnv.Lang.GetText("Run SQL Statement"), "running_20x20.png", SWT.FLAT, sendSQL, null);
		data = new GridData(SWT.LEFT, SWT.BOTTOM, false, false);
		RunSQL.setLayoutData(data);	
		// The run button starts disabled for an empty statement. The modify listener below toggles
		// it as the text changes.
		if (SQL.getText().isEmpty()) {
			rightSide.enableControl(RunSQL, false, "running_20x20.png");
		}
		rightSide.addModifyListeners(new Listener() {
			public void handleEvent(Event e) {
				// Widgets without a data id are ignored.
				String Id = (String)e.widget.getData();
				if(Id == null)
					return;
				rightSide.enableControl(RunSQL, !SQL.getText().isEmpty(), "running_20x20.png");
			}
		});

		currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
		currEnv.mainRightSide.setHelpKey("AGENTDATABASESQL");
		// Runs the statement at once by sending a left-button MouseDown to the push label, the
		// event its listener reacts to.
		if (fRunSQL && !SQL.getText().isEmpty()) {
			Event ev = new Event();
			ev.widget = RunSQL;
			ev.button = 1;
			RunSQL.notifyListeners(SWT.MouseDown,ev);
		}
	}	

	/**
	 * Show SQL statement result
	 */
    private void showDatabaseSQLResult(TreeItem AgentItem, String SQL_Stmt) {
		// Unlike sendSQLtoDatabase, this sends SQL_Stmt unchanged, records no history and does not
		// catch OutOfMemoryError.
		Properties itemProp = (Properties)AgentItem.getData();
		RepoAgent		Agent		= (RepoAgent)itemProp.get("Agent");
		BOSTableData	TableData	= null;
		
		currEnv.mainShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		switch(itemProp.getProperty("Database","")) {
		case "ORACLE":
			TableData = currEnv.Agent.sendOracleSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "DB2":
			if (Agent.m_szPlatform.charAt(0)=='z' && Agent.m_szPlatform.charAt(2)=='V') {
				// VSE version
				TableData = currEnv.Agent.sendDB2VSESQL(itemProp.getProperty("SourceConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			} else {
				// Other DB2 versions
				TableData = currEnv.Agent.sendDB2SQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			}
			break;
		case "IDMSSQL":
			TableData = currEnv.Agent.sendIdmsSqlSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "INFORMIX":
			TableData = currEnv.Agent.sendInformixSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "EXASOL":
			TableData = currEnv.Agent.sendExasolSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "MYSQL":
			TableData = currEnv.Agent.sendMySQLSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "MSSQL":
			TableData = currEnv.Agent.sendMSSQLSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "MARIADB":
			TableData = currEnv.Agent.sendMariaDBSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "POSTGRESQL":
			TableData = currEnv.Agent.sendPostgreSQLSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "TERADATA":
			TableData = currEnv.Agent.sendTeraDataSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "ODBC":
			TableData = currEnv.Agent.sendODBCSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		case "JDBC":
			TableData = currEnv.Agent.sendJDBCSQL(itemProp.getProperty("ConnectionString"),SQL_Stmt,currEnv.MaxPreviewRecords,Agent.m_szAgentName);
			break;
		}
		currEnv.mainShell.setCursor(null);
		if (TableData != null) {
			// The result panel replaces the right side only when columns were returned. A
			// statement without a result set only opens the message box.
			if (TableData.ColumnCount != 0) {
				RightSide		rightSide	= new RightSide(currEnv.mainComposite,SWT.NONE,3);
				rightSide.MakeHeader(currEnv.Lang.GetText("Result of SQL statement against ") + itemProp.getProperty("SourceName"));
				rightSide.MakeLine();

				Table		table	= rightSide.MakeTable(rightSide.rightView,SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL, TableData.Cells[0], rightSide.gridCols,"SQLTABLE");
				table.setLinesVisible(true);
				GridData gd = (GridData)table.getLayoutData();
				gd.horizontalAlignment = SWT.FILL;
				table.setLayoutData(gd);
				for (int inx = 1; inx < TableData.Cells.length; inx++) {
					rightSide.MakeTableItem(table,SWT.NONE,TableData.Cells[inx]);
				}
				rightSide.sizeTable(table,800);
				currEnv.mainRightSide = new RightSide(rightSide, AgentItem);
				currEnv.mainRightSide.setHelpKey("AGENTSQLDATABASERESULT");
			} else {
				MessageBox		messagebox	= new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
				messagebox.setText(Dashboard.ProductName);
				if (TableData.RowCount == 1)
					messagebox.setMessage(currEnv.Lang.GetText("The statement affected 1 record"));
				else {
					messagebox.setMessage(currEnv.Lang.GetText("The statement affected %s records",TableData.RowCount));
				}
				messagebox.open();
			}
		}
	}	

	/**
	 * Does nothing when no agent connection exists. Without an Agent in the item data, only an
	 * empty panel is created.
	 */
	private void showAgentItem(TreeItem itemAgent) {
		if (currEnv.Agent == null)
			return;
		RightSide rightSide;
		rightSide = new RightSide (currEnv.mainComposite, SWT.V_SCROLL, 3);
		Properties itemProp = (Properties)itemAgent.getData();
		final RepoAgent Agent = (RepoAgent)itemProp.get("Agent");
		if (Agent != null) {
			Agent.getAllFromKf();
			String IP = Agent.m_szIPAddress;
			boolean bIsIpV6Address = AgentCommunication.isIpV6Address(IP);
			int Port;
			// For IPv6 the port is looked for after "..", because ':' belongs to the address
			// itself. When no separator is present, the port defaults to 4135.
			if (bIsIpV6Address) {
				if (IP.contains("..")) {
					Port = AgentCommunication.parseInt(IP.substring(IP.indexOf("..")+1));
					IP = IP.substring(0, IP.indexOf(".."));
				} else if (IP.contains(":")) {
					Port = AgentCommunication.parseInt(IP.substring(IP.lastIndexOf(':')+1));
					IP = IP.substring(0, IP.lastIndexOf(':'));
				} else {
					Port = 4135;
				}
			} else {
				Port = IP.contains(":")?AgentCommunication.parseInt(IP.substring(IP.indexOf(':')+1)):4135;
				if (IP.contains(":")) {
					IP = IP.substring(0, IP.indexOf(':'));
				}
			}
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of agent ")+Agent.m_szAgentName);
			final Composite Settings = rightSide.prepareExpandBarDialog("MAIN", 2);
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("General description:"));
			rightSide.MakeEdit(Settings, Agent.m_szDescription, SWT.V_SCROLL|SWT.MULTI, "Description", 500).setFocus();
			rightSide.addSafeNameVerifyListener(Settings, "Description");
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("IP Address:"));
			rightSide.MakeEdit(Settings, IP, SWT.NONE, "IP", 500, 250);
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Port:"));
			rightSide.MakeEdit(Settings, ""+Port, "Port", 500, 5);
			rightSide.addSafeDigitVerifyListener(Settings, "Port");
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Username:"));
			rightSide.MakeEdit(Settings, Agent.m_szUserid, "Username", 500, 256);
			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Password:"));
			// The old encrypted password is kept for encPwd when saving.
			final String OldEncPassword = Agent.m_szPassword;
			final String OldPassword = AgentCommunication.decPwd(OldEncPassword);
			rightSide.MakeEdit(Settings, OldPassword, SWT.PASSWORD, "Password", 500, 100);

			rightSide.MakeLabel(Settings, currEnv.Lang.GetText("Safe connection using SSL/TLS"));
			Composite container = rightSide.MakeGroup(Settings, SWT.NONE, new GridLayout(5, false), 500);
			rightSide.MakeCheck(container, null, Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y")), "SSL");
			rightSide.MakeFiller(container);
			rightSide.MakeLabel(container, currEnv.Lang.GetText("SSL certificate configuration:"), "CERTDEFLABEL");
		    // currEnv.Agent is checked again after this agent round trip, and the panel is
		    // abandoned if it has become null.
		    String [] CertDefs = currEnv.Agent.getSSLCertDefListFromAgent(currEnv.Agent.AgentName, true);
		    if (currEnv.Agent == null) return;
		    CCombo comboCerts = rightSide.MakeCombo(container, CertDefs, SWT.READ_ONLY, SWT.NONE, "CERTDEF");
			comboCerts.setText(Agent.m_szCertDef);
			// "New configuration..." must stay the last combo entry. The modify listener treats
			// selecting the last index as a request to create a configuration.
			comboCerts.add(currEnv.Lang.GetText("New configuration..."));
			String infoText;
			if (Agent.m_szAgentName.equals(currEnv.Agent.AgentName)) {
				infoText = currEnv.Lang.GetText("The defined configurations on agent %s are shown, but they need to be prepared on other agents, too", currEnv.Agent.AgentName);
			} else {
				infoText = currEnv.Lang.GetText("The defined configurations on agent %s are shown, as this one connects first", currEnv.Agent.AgentName);
			}
		    rightSide.MakeInfo(container, infoText, "CERTDEFINFO");
			rightSide.enableControls(container, "CERTDEF", Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y")));
			rightSide.setExpandItem (Settings, currEnv.Lang.GetText("Definitions"), "DEFINITIONS", true);

			Composite Runtime = rightSide.prepareExpandBarDialog("MAIN", 2);
			Properties AgentInfo = currEnv.Agent.getAgentInfo(Agent.m_szAgentName, true);
			// No agent info means the agent is offline. The item is marked CONNECTED=N, gets the
			// offline icon and loses its children.
			if (AgentInfo == null) {
				rightSide.MakeHeader(Runtime,
						currEnv.Lang.GetText("The agent %s is currently offline. Please start the agent.",Agent.m_szAgentName), SWT.CENTER, 10, 2);			
				itemProp.setProperty("CONNECTED", "N");
				if (!itemAgent.isDisposed()) {
					rightSide.setImageToTreeItem(itemAgent, "agent_offline_16x16.png", currEnv.treeIconSize);
				}
				if (!itemAgent.isDisposed())
					itemAgent.removeAll();
			} else {
				itemProp.setProperty("CONNECTED", "Y");
				// The child item and the repository check are added only while the item has no
				// children. This keeps repeated displays from stacking children.
				if (itemAgent.getItemCount() == 0) {
					rightSide.setImageToTreeItem(itemAgent, "agent_16x16.png", currEnv.treeIconSize);
					new TreeItem (itemAgent, SWT.NONE);
					checkConnectedAgentRepositories();
				}
				showAgentInfo (rightSide, Runtime, AgentInfo);
			}
			rightSide.setExpandItem (Runtime, currEnv.Lang.GetText("Properties"), "RUNTIME", true);

			final Listener saveListener = new Listener() {
				public void handleEvent(Event event) {
					// The agent is re-read from the item and refreshed before cloning, so the
					// update starts from its current stored state.
					RepoAgent Agent = (RepoAgent)itemProp.get("Agent");
					Agent.getAllFromKf();
					RepoAgent AgentUpdate = Agent.clone();
					String szPasswordPlain = rightSide.getContentOfControl (Settings, "Password");
					String encPassword = AgentCommunication.encPwd(szPasswordPlain, OldEncPassword, Agent.m_szAgentName);
					String SSL = rightSide.getContentOfControl (Settings, "SSL").equalsIgnoreCase("false")?"N":"Y";
					String CertDefName = rightSide.getContentOfControl (Settings, "CERTDEF");
					String IPAddress = rightSide.getContentOfControl (Settings, "IP").trim();
					try {
						// Loopback names are replaced by this host's address. If the lookup fails,
						// the entered text is kept.
						if (IPAddress.equalsIgnoreCase("localhost") || IPAddress.equalsIgnoreCase("127.0.0.1")) {
							IPAddress = InetAddress.getLocalHost().getHostAddress();
						}
					} catch (UnknownHostException e) { }
					IPAddress = IPAddress + (IPAddress.contains(":") ? ".." : ":");
					IPAddress = IPAddress + rightSide.getContentOfControl (Settings, "Port");
					// Saving with Ctrl held writes every field to the repository only. It skips
					// the connection check and the forget/introduce sequence.
					if ((event.stateMask&SWT.CTRL) != 0) {
						AgentUpdate.m_szDescription = rightSide.getContentOfControl (Settings, "Description").trim();
						AgentUpdate.m_szUserid = rightSide.getContentOfControl (Settings, "Username");
						AgentUpdate.m_szPassword = encPassword;
						AgentUpdate.m_szIPAddress = IPAddress;
						AgentUpdate.m_szSSLConnect = SSL;
						AgentUpdate.m_szCertDef = CertDefName;
						RepoAgent.change(Agent, AgentUpdate, false, true);
						currEnv.mainLeftSide.dirtyItem = null;
						return;
					}
					
					// Only a changed SSL flag, address/port or certificate configuration needs the
					// reconnect path below. Other edits are written to the repository and sent
					// through changeAgent.
					boolean fneedUpdate = !RepoAccess.char1ToString(SSL).equals(Agent.m_szSSLConnect) || !IPAddress.equals(Agent.m_szIPAddress);
					fneedUpdate |= !Agent.m_szCertDef.equals(CertDefName);
					if (fneedUpdate) {
						// New TCP or SSL, new manager connection, checking it
						Properties AgentCoreInfo = currEnv.Agent.checkForAgent(rightSide.getContentOfControl (Settings, "IP"), rightSide.getContentOfControl (Settings, "Port"), SSL, CertDefName);
						// A null reply or a non-empty ERROR means the new connection data does not
						// work. The fields are flagged and nothing is saved.
						if (AgentCoreInfo == null || !AgentCoreInfo.getProperty("ERROR", "").equals("")) {
							MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messagebox.setText(Dashboard.ProductName);
							String szText = currEnv.Lang.GetText("An Error occurred trying to connect to the new manager. Please ensure that the entered Data is correct and the manager you want to add is activated");
							szText += "\n\n";
							if (AgentCoreInfo != null)
								szText += AgentCoreInfo.getProperty("RC", "")
										+ " " + AgentCoreInfo.getProperty("ERROR", "");
							messagebox.setMessage(szText);
							messagebox.open();
							rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("Please enter the IP address for the agent."));
							rightSide.setControlProblem(Settings, "Port", currEnv.Lang.GetText("Please enter the Port for the agent."));
							rightSide.setControlProblem(Settings, "CERTDEF", SSL.equals("Y"), currEnv.Lang.GetText("Please enter the SSL certificate configuration name to reach this agent."));
							return;
						}
						// Check, if all agents already have SSL. If not, show it!
						boolean fAllAgentsUseSSL = false;
						// This is true only when this save switches SSL on and every other agent
						// in the group already uses SSL. An empty or null agent list leaves it
						// false. The comparison is against the translated "Y".
						if (SSL.equals("Y") && !AgentUpdate.m_szSSLConnect.equals(currEnv.Lang.GetText("Y"))) {
							fAllAgentsUseSSL = true;
							ArrayList<RepoAgent> testAgents = RepoAgent.get(currEnv.GroupId, "",
									TimeStamp.getNowUTC(), true);
							if (testAgents == null || testAgents.size() == 0) {
								fAllAgentsUseSSL = false;;
							} else {
								for (RepoAgent testAgent : testAgents) {
									if (!testAgent.m_szAgentName.equalsIgnoreCase(AgentUpdate.m_szAgentName)) {
										if (!testAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y"))) {
											fAllAgentsUseSSL = false;
										}
									}
								}
							}
						}
						if (SSL.equals("Y") && !Agent.m_szCertDef.equals(CertDefName)) {
							// The cross-agent certificate check runs only when the agents node has
							// more than two children, and only if the user does not cancel.
							if (currEnv.mainLeftSide.itemAgents.getItemCount() > 2) {
								MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
								messagebox.setText(Dashboard.ProductName);
								messagebox.setMessage(currEnv.Lang.GetText("Checking now, if all the other agents have a SSL certification configuration named %s", CertDefName));
								int answer = messagebox.open();
								if (answer != SWT.CANCEL) {
									for (TreeItem item : currEnv.mainLeftSide.itemAgents.getItems()) {
										Properties itemProp = (Properties)item.getData();
										// Items without data count as stage 0, and only stage 10
										// items are checked.
										int itemState = itemProp==null?0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));
										if (itemState == 10) {
											String testAgentName = item.getText();
											if (!testAgentName.equalsIgnoreCase(AgentUpdate.m_szAgentName)) {
												boolean fCertDefFound = false;
												String [] Entries = currEnv.Agent.getSSLCertDefListFromAgent(testAgentName);
												if (Entries != null && Entries.length > 0) {
													for (String Entry : Entries) {
														if (Entry.equals(CertDefName))
															fCertDefFound = true;
													}
												} else if (currEnv.Agent.lastResult.equals("0A00002A")) {
													messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_ERROR | SWT.OK);
													messagebox.setText(Dashboard.ProductName);
													String message = currEnv.Lang.GetText("Agent %s is not connectable", testAgentName);
													message += "\n\n" + currEnv.Lang.GetText("Please create the SSL certificate configuration %s when the agent %s is reachable", CertDefName, testAgentName);
													messagebox.setMessage(message);
													messagebox.open();
												} else {
													if (!fCertDefFound) {
														messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.YES | SWT.NO);
														messagebox.setText(Dashboard.ProductName);
														String message = currEnv.Lang.GetText("Agent %s has no SSL certification configuration named %s", testAgentName, CertDefName);
														message += "\n\n" + currEnv.Lang.GetText("Shall it be created now?");
														messagebox.setMessage(message);
														answer = messagebox.open();
														if (answer==SWT.YES) {
															Properties AgentInfo = currEnv.Agent.getAgentInfo(testAgentName, true);
															Properties CertDef = new Properties();
															if (AgentInfo != null) {
																if (AgentInfo.getProperty("HOST_OPSYS", "").equals("z/OS")) {
																	rightSide.showCertDefZOS(CertDef);
																} else {
																	rightSide.showCertDefWorkstation(CertDef, testAgentName);
																}
																if (!CertDef.isEmpty())
																	currEnv.Agent.writeSSLCertToAgent(testAgentName, CertDefName, CertDef);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// AgentCoreInfo is non-null here, because the check above returns
						// otherwise. The stored name and platform come from the reached agent, so
						// the name can change.
						AgentUpdate.m_szAgentName = AgentCoreInfo.getProperty("SYSID");
						AgentUpdate.m_szPlatform = AgentCoreInfo.getProperty("PLATFORM");
							
						AgentUpdate.m_szDescription = rightSide.getContentOfControl (Settings, "Description").trim();
						AgentUpdate.m_szUserid = rightSide.getContentOfControl (Settings, "Username");
						AgentUpdate.m_szPassword = encPassword;
						AgentUpdate.m_szIPAddress = IPAddress;
						AgentUpdate.m_szSSLConnect = SSL;
						AgentUpdate.m_szCertDef = CertDefName;
						// Result codes are judged on their first eight characters. The agent must
						// be forgotten successfully before it is introduced again under the
						// checked connection data.
						String szError = currEnv.Agent.forgetAgent(Agent.m_szAgentName).substring(0, 8);
						if (szError.equals("00000000")) {
							// This call uses the raw IP and Port fields, not the combined address,
							// together with the SYSID the connection check reported.
							szError = currEnv.Agent.introduceAgent(rightSide.getContentOfControl(Settings, "IP"), rightSide.getContentOfControl(Settings, "Port"),
									AgentUpdate.m_szUserid, AgentUpdate.m_szPassword, AgentCoreInfo.getProperty("SYSID", "(none)"), SSL, CertDefName).substring(0, 8);
							if (!szError.equals("00000000"))
								return;
							
							if (RepoAgent.change(Agent, AgentUpdate, false, true).m_nRc == 0) {
								itemProp.remove("Agent");
								itemProp.put("Agent", AgentUpdate);
								rightSide.enableControl (rightSide.getControl("SAVEBUTTON"), false);
								// Rebuilding the tree replaces the items, so the agent is looked
								// up again by its possibly new name to reselect it.
								buildAgentItems (currEnv.mainLeftSide.itemAgents);
								for (TreeItem item : currEnv.mainLeftSide.itemAgents.getItems()) {
									if (item.getText().equalsIgnoreCase(AgentUpdate.m_szAgentName)) {
										currEnv.mainLeftSide.tree.setSelection(item);
										break;
									}
								}
								if (fAllAgentsUseSSL) {
									MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
									messagebox.setText(Dashboard.ProductName);
									String message = currEnv.Lang.GetText("All agents are defined to use SSL now.");
									message += "\n\n";
									message += currEnv.Lang.GetText("Shall all existing process definitions be adjusted to use SSL, too?");
									messagebox.setMessage(message);
									if (messagebox.open() == SWT.OK) {
										new ProcessDefItems().adjustProcessDefsToSSL(CertDefName);
									}
								}
							}
						}
						return;
					}
					
					// The repository is updated before the manager is told about the change.
					AgentUpdate.m_szDescription = rightSide.getContentOfControl (Settings, "Description").trim();
					AgentUpdate.m_szUserid = rightSide.getContentOfControl (Settings, "Username");
					AgentUpdate.m_szPassword = encPassword;
					RepoAgent.change(Agent, AgentUpdate, false, true);
					currEnv.mainLeftSide.dirtyItem = null;
					rightSide.enableControl (rightSide.getControl("SAVEBUTTON"), false);
					String szError = currEnv.Agent.changeAgent(rightSide.getContentOfControl(Settings, "IP"), rightSide.getContentOfControl(Settings, "Port"),
							AgentUpdate.m_szUserid, AgentUpdate.m_szPassword,
							Agent.m_szAgentName, SSL, rightSide.getContentOfControl(Settings, "CERTDEF")).substring(0, 8);
					if (!szError.equals("00000000")) {
						return;
					}
				}
			};
			
			final Listener delListener = new Listener() {
				public void handleEvent(Event event) {
					if (!deleteAgent(Agent))
						return;
					buildAgentItems (currEnv.mainLeftSide.itemAgents);
					currEnv.mainRightSide.InitRightSide();
				}
			};

			// Delete is enabled only for agents whose name differs from the one derived from
			// SYSTEM_ID.
			String Agentname = currEnv.agentInfoProp.getProperty("SYSTEM_ID");
			int pos = Agentname.indexOf('/');
			if (pos>0)
				Agentname = Agentname.substring(pos);
			rightSide.MakePush(currEnv.Lang.GetText("Delete Agent"), SWT.FLAT, "DELBUTTON", delListener, !Agentname.equals(Agent.m_szAgentName));
			rightSide.MakeFiller();
			rightSide.MakePush(currEnv.Lang.GetText("Save changes"), SWT.FLAT, "SAVEBUTTON", saveListener, false);
			// Validation runs on every change. Save is enabled, and the item marked dirty, only
			// when no field has a problem.
			rightSide.addModifyListeners(new Listener() {
				public void handleEvent(Event e) {
					String Id = (String)e.widget.getData();
					if (Id == null) return;
					if (Id.equals("CERTDEF") && comboCerts.getSelectionIndex() == comboCerts.getItemCount()-1) {
						// The existing names are fetched so a new name can be rejected if it
						// matches one case-insensitively.
						String [] CertDefNames = currEnv.Agent.getSSLCertDefListFromAgent(currEnv.Agent.AgentName, true);
						String CertDefName = currEnv.mainRightSide.chooseNewName(currEnv.Lang.GetText("Please enter the name for the new SSL certificate configuration"), "",
								new Listener() { public void handleEvent(Event event) {
									for (String entry : CertDefNames) {
										if (entry.equalsIgnoreCase(((Text)event.widget).getText())) {
											currEnv.mainRightSide.setControlProblem((Composite)event.data, (Control)event.widget, currEnv.Lang.GetText("Name duplicates another configuration."));
											return;
										}
									}
									currEnv.mainRightSide.resetControlProblem((Composite)event.data, (Control)event.widget);
								}}, false);
						// A cancelled or empty name clears the selection, which leaves the
						// sentinel entry unselected.
						if (CertDefName == null || CertDefName.isEmpty()) {
							comboCerts.select(-1);
						} else {
							Properties CertDef = new Properties();
							if (currEnv.agentInfoProp.getProperty("HOST_OPSYS", "").equals("z/OS")) {
								rightSide.showCertDefZOS(CertDef);
							} else {
								rightSide.showCertDefWorkstation(CertDef, currEnv.Agent.AgentName);
							}
							// If no configuration was entered, nothing is written and the
							// selection is cleared.
							if (CertDef.isEmpty()) {
								comboCerts.select(-1);
							} else {
								if (currEnv.Agent.writeSSLCertToAgent(currEnv.Agent.AgentName, CertDefName, CertDef)) {
									// New names go in at index 0, so the "New configuration..."
									// entry stays last.
									comboCerts.add(CertDefName, 0);
									comboCerts.select(0);
								}
							}
						}
					}
					if (rightSide.getContentOfControl (Settings, "IP").isEmpty()) {
						rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("Please enter the IP address for the agent."));
					} else if (!AgentCommunication.CheckIpAddress(rightSide.getContentOfControl (Settings, "IP"))) {
						rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("The IP address seems to be incorrect."));
					} else {
						rightSide.resetControlProblem(Settings, "IP");
						String szIP = rightSide.getContentOfControl("IP");
						// Loopback is flagged only after the reset above, and only when the
						// DEFAULT group holds more than one agent. This keeps Save disabled in
						// that case.
						if (szIP.equals("127.0.0.1") || szIP.equalsIgnoreCase("localhost")) {
							ArrayList<RepoAgent> repoAgents = RepoAgent.get("DEFAULT", "", TimeStamp.getNowUTC(), true); 
							if (repoAgents != null && repoAgents.size() > 1)
								rightSide.setControlProblem(Settings, "IP", currEnv.Lang.GetText("The IP address should not be localhost in a multi-agent environment."));
						}
					}
					if (rightSide.getContentOfControl (Settings, "Port").isEmpty() || rightSide.getContentOfControl (Settings, "Port").equals("")) {
						rightSide.setControlProblem(Settings, "Port", currEnv.Lang.GetText("Please enter the Port for the agent."));
					} else {
						rightSide.resetControlProblem(Settings, "Port");
					}
					rightSide.enableControls(Settings, "CERTDEF", rightSide.getContentOfControl (Settings, "SSL").equalsIgnoreCase("true"));
					if (rightSide.getContentOfControl (Settings, "SSL").equalsIgnoreCase("true") && rightSide.getContentOfControl (Settings, "CERTDEF").isEmpty()) {
						if (rightSide.getContentOfControl (Settings, "CERTDEF").isEmpty()) {
							rightSide.setControlProblem(Settings, "CERTDEF", currEnv.Lang.GetText("Please enter the SSL certificate configuration name to reach this agent."));
						}
					} else {
						rightSide.resetControlProblem(Settings, "CERTDEF");
					}
					if (rightSide.dialogHasProblems(Settings)) {
						rightSide.enableControl (rightSide.getControl("SAVEBUTTON"),false);
					} else {
						rightSide.enableControl (rightSide.getControl("SAVEBUTTON"),true);
						currEnv.mainLeftSide.dirtyItem = itemAgent;
					}
				}
			});

			// mainRightSide is replaced with a panel bound to this item. The name dialog in the
			// modify listener goes through it.
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey("AGENTDISPLAY");
		}
	}

	public static void showAgentInfoDialog(Properties AgentInfo) {

		final Environment currEnv = Dashboard.getEnvironment();
		final RightSide rightSide;

		// Without a main right side, a RightSide on a new Shell is used as the host.
		if (currEnv.mainRightSide == null) {
			rightSide = new RightSide(new Shell(SWT.NONE), SWT.NONE, 1);
		}
		else {
			rightSide = currEnv.mainRightSide;
		}

		// The dialog that was active before is kept so that Close can restore it.
		final Composite dialogSave = currEnv.ActiveDialog;
		final Composite dialog = rightSide.prepareSubDialog("Properties of Agent", false, 2, true, false);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Name:", new Object[0]));
		rightSide.MakeLabel(dialog, AgentInfo.getProperty("SYSTEM_ID", "n/a"), 0, 0);

		showAgentInfo(rightSide, dialog, AgentInfo);

		rightSide.MakeLine(dialog, 2);

		final Listener cancelListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				// Only event type 3 closes the dialog; all other event types are ignored.
				case SWT.MouseDown:
					rightSide.removeDialog(dialog, dialogSave);
					break;
				default:
					break;
				}
			}
		};
		rightSide.MakePush(dialog, currEnv.Lang.GetText("Close", new Object[0]), cancelListener, "CANCEL");

		rightSide.showDialog(dialog, true);
	}

	/**
	 * Fills a two-column dialog with label/value pairs. Every row must add exactly two cells, or
	 * all later rows shift by one column.
	 */
	public static void showAgentInfo(final RightSide rightSide, Composite dialog, Properties AgentInfo) {

		final Environment currEnv = Dashboard.getEnvironment();

		String AgentName = AgentInfo.getProperty("SYSTEM_ID", "n/a");

		String Platform = AgentInfo.getProperty("HOST_OPSYS", "?");

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Operating System:", new Object[0]));
		rightSide.MakeLabel(dialog, Platform, 0, 0);

		if (Platform.startsWith("z")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CPU-ID/Model:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CPU-ID,MODEL / WORKSTATION-NAME", "n/a"), 0, 0);
		}
		else {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Workstation name:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CPU-ID,MODEL / WORKSTATION-NAME", "n/a"), 0, 0);
		}

		// Set agent version with SVN-revision
		//
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Agent version:", new Object[0]));
		String revision = AgentInfo.getProperty("SVN-REVISION", "");
		// Dollar signs are removed before the revision is shown and parsed.
		revision = revision.replace("$", "");
		// Two columns: the version text, then either the warning icon or a filler.
		Composite groupVersion = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
		rightSide.MakeLabel(groupVersion, AgentInfo.getProperty("HOST_VERSION", "n/a") + " " + revision, 0, 0,
				"AGENT_VERSION");
		// if we have a revision we can check it against required minimum
		//
		int iRevision = AgentCommunication.parseInt(revision);
		// Only a positive revision is compared, so an empty or non-numeric revision shows no
		// warning.
		if (iRevision > 0 && iRevision < Dashboard.requiredAgentRevisionNEW) {
			String text = currEnv.Lang.GetText("Outdated Agent revision", new Object[] {
					AgentCommunication.parseInt(revision), Dashboard.requiredAgentRevisionNEW });
			rightSide.MakeInfo(groupVersion, text, null, "warning_16x16.png", 16);
			// The popup key matches the key given to the version label above.
			rightSide.addPopUp(groupVersion, "AGENT_VERSION", text);
		}
		else {
			// even if we don't have an icon, we must put something into this field, because it is defined as
			// GridLayout(2)
			rightSide.MakeFiller(groupVersion);
		}

		if (Platform.startsWith("z")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Job name:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("JOBNAME", "n/a"), 0, 0);
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Job id:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("JOBID", "n/a"), 0, 0);
			rightSide.MakeLabel(dialog, Dashboard.ProductShort + " Loadlib:");
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("MANAGER LOADLIB", "n/a"), 0, 0);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Security settings:", new Object[0]));

		String secType = AgentInfo.getProperty("SECURITY", "n/a");
		switch (secType) {
		case "E":
			secType = currEnv.Lang.GetText("security checked by other agent", new Object[0]);
			break;
		case "I":
			secType = currEnv.Lang.GetText("internal security", new Object[0]);
			break;
		case "L":
			secType = currEnv.Lang.GetText("security checked by LDAP system", new Object[0]);
			break;
		case "N":
			secType = currEnv.Lang.GetText("none", new Object[0]);
			break;
		case "S":
			secType = currEnv.Lang.GetText("security checked by SAF system", new Object[0]);
			break;
		case "U":
			secType = currEnv.Lang.GetText("call user exit", new Object[0]);
			break;
		// Unknown codes, including "n/a", are shown unchanged.
		default:
			break;
		}
		rightSide.MakeLabel(dialog, secType, 0, 0);

		// The raw code is read again because secType now holds translated text. A missing SECURITY
		// value ("n/a") still shows the parameter row.
		if (!AgentInfo.getProperty("SECURITY", "n/a").equals("N")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Security parameter:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("SECPARM", "n/a"), 0, 0);
		}

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("CCSID:", new Object[0]));
		// The CCSID is parsed and printed again, so the label shows the number as parseInt returns
		// it.
		rightSide.MakeLabel(dialog, Integer.toString(AgentCommunication.parseInt(AgentInfo.getProperty("CCSID", "0"))), 0, 0);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Language:", new Object[0]));
		rightSide.MakeLabel(dialog, AgentInfo.getProperty("HOST_LANGUAGE", "n/a"), 0, 0);

		if (!Platform.startsWith("z")) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Configuration directory:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CONF_DIRECTORY", "n/a"), 0, 0);
		}
		else {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Configuration directory:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("CONF_DIRECTORY", "n/a"), 0, 0);
		}
		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Work directory:", new Object[0]));
		String WorkDir = currEnv.Agent.getAgentWorkDir(AgentName);
		// An empty work directory is shown as "n/a".
		if (WorkDir.isEmpty()) {
			WorkDir = "n/a";
		}
		rightSide.MakeLabel(dialog, WorkDir, 0, 0);

		rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Repository connection:", new Object[0]));
		String repoConnInfo = AgentInfo.getProperty("STRUCTURE_REPOSITORY", "n/a");
		// "REPOSITORY" is resolved through the agent. If the lookup returns null, the literal text
		// is shown.
		if (repoConnInfo.equals("REPOSITORY")) {
			repoConnInfo = currEnv.Agent.getAgentRepoConnection(AgentName, true, AgentInfo);
			if (repoConnInfo == null) {
				repoConnInfo = "REPOSITORY";
			}
		}
		if (repoConnInfo.length() > 10) {
			// Values longer than 10 characters are split after position 10, with the first part
			// trimmed. For example, "MANAGER   X1" becomes "MANAGER / X1".
			repoConnInfo = repoConnInfo.substring(0, 10).trim() + " / " + repoConnInfo.substring(10);
		}
		// This depends on the split above. "MANAGER / X1".substring(7) is " / X1", so the result
		// is "AGENT / X1".
		if (repoConnInfo.startsWith("MANAGER /")) {
			repoConnInfo = "AGENT" + repoConnInfo.substring(7);
		}
		final String repoConn = repoConnInfo;

		// Collect the other agents that can be offered as repository connection
		//
		ArrayList<TreeItem> possibleRepoAgents = new ArrayList<TreeItem>();
		if (currEnv.mainLeftSide.itemAgents != null) {
			for (TreeItem agentItem : currEnv.mainLeftSide.itemAgents.getItems()) {
				// skip the last item
				if (currEnv.mainLeftSide.itemAgents.indexOf(agentItem) == currEnv.mainLeftSide.itemAgents.getItemCount() - 1)
					continue;
				String checkAgent = agentItem.getText();
				// skip the current agent itself and agents without children
				if (checkAgent.equals(AgentName) || agentItem.getItemCount() == 0)
					continue;
				// An agent that returns no info is left out rather than failing the whole dialog.
				Properties checkAgentInfo = currEnv.Agent.getAgentInfo(checkAgent, true);
				if (checkAgentInfo == null)
					// we cannot get any information from agent
					continue;
				String checkRepo = checkAgentInfo.getProperty("STRUCTURE_REPOSITORY", "n/a");
				// Agents whose own repository connection starts with MANAGER are never offered.
				if (checkRepo.startsWith("MANAGER"))
					continue;
				// An agent already named in this connection is left out only when its SSL setting
				// matches the connection's "SSL=Y" state. With a different SSL setting it is still
				// offered.
				if (repoConn.startsWith("AGENT") && repoConn.contains(checkAgent + ";")) {
					// skip the agent already used, if its SSL setting matches this connection
					Properties prop = (Properties) agentItem.getData();
					RepoAgent repoAgent = (RepoAgent) prop.get("Agent");
					// The agent's SSL flag is compared with the translated "Y" text, not the
					// literal "Y".
					if ((repoAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0])) && repoConn
							.contains("SSL=Y")) || (!repoAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0])) && !repoConn
							.contains("SSL=Y"))) {
						continue;
					}
				}
				possibleRepoAgents.add(agentItem);
			}
		}

		// With no candidate agents, the connection is shown as plain text and there is no Maintain
		// button.
		if (possibleRepoAgents.size() == 0) {
			rightSide.MakeLabel(dialog, repoConn, 0, 0);
		}
		else {
			Composite group = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
			String labelText = repoConn;
			// Labels are cut to 100 characters plus " ...". The full text appears as a tooltip
			// only when it was cut.
			if (labelText.length() > 100) {
				labelText = labelText.substring(0, 100) + " ...";
			}
			CLabel repoLabel = rightSide.MakeLabel(group, labelText, 0, 0);

			if (!labelText.equals(repoConn)) {
				repoLabel.setToolTipText(repoConn);
			}

			GridData data = new GridData();
			data.grabExcessHorizontalSpace = true;
			repoLabel.setLayoutData(data);

			Listener modifyListener = new RepoAliasDetailListener(possibleRepoAgents, currEnv, AgentName, repoLabel, rightSide, group);
			rightSide.MakePush(group, currEnv.Lang.GetText("Maintain", new Object[0]), "property_16x16.png", SWT.FLAT,
					"MAINTAIN", modifyListener);
		}

		// Time rows appear for agents other than the current one, or whenever fRAP is set.
		if (!AgentName.equals(currEnv.Agent.AgentName) || currEnv.fRAP) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Time there:", new Object[0]));
			rightSide.MakeLabel(dialog, AgentInfo.getProperty("LOCAL_TIMESTAMP", "n/a"), 0, 0);
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Time difference:", new Object[0]));
			rightSide.MakeLabel(dialog, TimeStamp.getFormattedDuration(AgentInfo.getProperty("LOCAL_TIMESTAMP", "n/a"),
					TimeStamp.getNow()), 0, 0);
		}

		String MailServer = AgentInfo.getProperty("MAILSERVER", "").trim();
		if (!MailServer.isEmpty()) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Mail server:", new Object[0]));
			Composite group = rightSide.MakeGroup(dialog, 0, new GridLayout(2, false), 0, 1);
			rightSide.MakeLabel(group, MailServer, 0, 0);

			// Mail check button
			Listener checkListener = new Listener() {
				@Override
				public void handleEvent(Event event) {
					rightSide.checkSendMailWithAgent(AgentInfo);
				}
			};
			rightSide.MakePush(group, currEnv.Lang.GetText("Check", new Object[0]), "message_20x20.png", SWT.FLAT, "CHECK",
					checkListener);
		}

		String dbs = currEnv.Agent.getAgentDatabases(AgentName, true);
		String DBCapabilities = AgentCommunication.getHumanReadableDatabaseDescription(dbs, Platform);

		if (!DBCapabilities.isEmpty()) {
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Supported databases:", new Object[0]));
			rightSide.MakeLabel(dialog, DBCapabilities, 0, 0);
		}

		// For example, agent "A1" gives the file name "A1-AgentProperties.txt".
		rightSide.setContextMenu(dialog, AgentName + "-AgentProperties.txt");
	}

	/**
	 * Builds a three-column panel: each label/value pair is followed by a filler. If the item has
	 * no data, nothing is shown and mainRightSide is left unchanged.
	 */
	private void agentShowVSAMFileInfo1(TreeItem itemAgent) {

		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);

		Properties FileInfo = (Properties) itemAgent.getData();
		if (FileInfo != null) {
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of VSAM file ", new Object[0]) + FileInfo.getProperty("DSNAME"));
			rightSide.MakeLine();
			rightSide.MakeLabel(currEnv.Lang.GetText("Type:", new Object[0]));
			// A missing TYPE property makes this comparison throw.
			if (FileInfo.getProperty("TYPE").equals("K")) {
				rightSide.MakeLabel("KSDS (key indexed)");
			}
			else {
				if (FileInfo.getProperty("TYPE").equals("E")) {
					rightSide.MakeLabel("ESDS (sequential)");
				}
				else {
					// Any TYPE other than K or E is shown as RRDS.
					rightSide.MakeLabel("RRDS (numbered)");
				}
			}
			rightSide.MakeFiller();
			rightSide.MakeLabel(currEnv.Lang.GetText("Average record length:", new Object[0]));
			rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("AVGRL")) + "");
			rightSide.MakeFiller();
			rightSide.MakeLabel(currEnv.Lang.GetText("Maximum record length:", new Object[0]));
			rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("MAXRL")) + "");
			rightSide.MakeFiller();
			if (FileInfo.getProperty("TYPE").equals("K")) {
				rightSide.MakeLabel(currEnv.Lang.GetText("Key position:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYPOS")) + "");
				rightSide.MakeFiller();
				rightSide.MakeLabel(currEnv.Lang.GetText("Key length:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYLEN")) + "");
				rightSide.MakeFiller();
			}
			// Replaces the main right side with a wrapper for this panel and its tree item, then
			// sets the help key on it.
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}

	}

	/**
	 * Same layout as agentShowVSAMFileInfo1, but reads FILENAME, DSNNAME, FILETYPE and
	 * RECORDFORMAT.
	 */
	private void agentShowVSAMFileInfo2(TreeItem itemAgent) {

		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);

		Properties FileInfo = (Properties) itemAgent.getData();
		if (FileInfo != null) {
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of VSAM file ", new Object[0]) + FileInfo.getProperty("FILENAME"));
			rightSide.MakeLine();

			rightSide.MakeLabel(currEnv.Lang.GetText("DSN name:", new Object[0]));
			if (FileInfo.getProperty("DSNNAME").isEmpty()) {
				rightSide.MakeLabel("n/a");
			}
			else {
				rightSide.MakeLabel(FileInfo.getProperty("DSNNAME"));
			}
			rightSide.MakeFiller();

			rightSide.MakeLabel(currEnv.Lang.GetText("TYPE:", new Object[0]));
			if (FileInfo.getProperty("FILETYPE").equals("K")) {
				rightSide.MakeLabel("KSDS (key indexed)");
			}
			else {
				if (FileInfo.getProperty("FILETYPE").equals("E")) {
					rightSide.MakeLabel("ESDS (sequential)");
				}
				else {
					if (FileInfo.getProperty("FILETYPE").equals("R")) {
						rightSide.MakeLabel("RRDS (numbered)");
					}
					else {
						// Unlike agentShowVSAMFileInfo1, an unknown FILETYPE is shown as "n/a".
						rightSide.MakeLabel("n/a");
					}
				}
			}
			rightSide.MakeFiller();

			rightSide.MakeLabel(currEnv.Lang.GetText("Recordformat:", new Object[0]));
			if (FileInfo.getProperty("RECORDFORMAT").equals("F")) {
				rightSide.MakeLabel("Fixed blocked");
			}
			else {
				// Any record format other than "F" is shown as variable.
				rightSide.MakeLabel("Variabel blocked");
			}
			rightSide.MakeFiller();

			// Key rows are added only for key-indexed files.
			if (FileInfo.getProperty("FILETYPE").equals("K")) {
				rightSide.MakeLabel(currEnv.Lang.GetText("Key position:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYPOS")) + "");
				rightSide.MakeFiller();
				rightSide.MakeLabel(currEnv.Lang.GetText("Key length:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYLEN")) + "");
				rightSide.MakeFiller();
			}
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}

	}

	/**
	 * FILETYPE holds full names here, and an unknown type is shown as it is.
	 */
	private void agentShowVSAMFileInfo3(TreeItem itemAgent) {

		RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 3);

		Properties FileInfo = (Properties) itemAgent.getData();
		if (FileInfo != null) {
			rightSide.MakeHeader(currEnv.Lang.GetText("Properties of VSAM file ", new Object[0]) + FileInfo.getProperty("FILENAME"));
			rightSide.MakeLine();

			rightSide.MakeLabel(currEnv.Lang.GetText("TYPE:", new Object[0]));
			if (FileInfo.getProperty("FILETYPE").equals("KSDS")) {
				rightSide.MakeLabel("KSDS (key indexed)");
			}
			else if (FileInfo.getProperty("FILETYPE").equals("ESDS")) {
				rightSide.MakeLabel("ESDS (sequential)");
			}
			else if (FileInfo.getProperty("FILETYPE").equals("RRDS")) {
				rightSide.MakeLabel("RRDS (numbered)");
			}
			else if (FileInfo.getProperty("FILETYPE").equals("SAM")) {
				rightSide.MakeLabel("SAM Sequential Access Method");
			}
			else {
				rightSide.MakeLabel(FileInfo.getProperty("FILETYPE"));
			}
			rightSide.MakeFiller();

			if (FileInfo.getProperty("FILETYPE").equals("KSDS")) {
				rightSide.MakeLabel(currEnv.Lang.GetText("Key position:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYPOS")) + "");
				rightSide.MakeFiller();
				rightSide.MakeLabel(currEnv.Lang.GetText("Key length:", new Object[0]));
				rightSide.MakeLabel(AgentCommunication.parseInt(FileInfo.getProperty("KEYLEN")) + "");
				rightSide.MakeFiller();
			}

			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}

	}

	private void agentShowTableData(TreeItem itemAgent) {
		Properties TableInfo = (Properties) itemAgent.getData();
		RepoAgent Agent = (RepoAgent)TableInfo.get("Agent");
		String Database = TableInfo.getProperty("Database");

		String TableName = "";
		String Cells[][] = null;

		// The dialog is built before the fetch, so the handler only has to open it.
		MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
		messagebox.setText(Dashboard.ProductName);
		messagebox.setMessage(currEnv.Lang.GetText("Preparing the result requires too much memory for the JAVA VM"));

		currEnv.mainShell.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_WAIT));
		try {
			// A null Database throws NullPointerException here; an unknown name leaves Cells null,
			// so nothing is shown.
			switch (Database) {
				case "ODBC":
					TableName = itemAgent.getText();
					Cells = currEnv.Agent.getAgentODBCTableData(TableInfo.getProperty("ODBCDSN"), TableName, currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "JDBC":
					// Without a catalog, schema "S" and table "T" give "S.T"; with catalog "C"
					// they give "C.S.T".
					TableName = TableInfo.getProperty("Catalog", "").isEmpty()
						? TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table")
						: TableInfo.getProperty("Catalog")+"."+TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentJDBCTableData(TableInfo.getProperty("JDBCDSN"), TableName, currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("IdentifierQuote", "\""));
					break;
				case "DB2":
					TableName = TableInfo.getProperty("Creator")+"."+TableInfo.getProperty("Table");
					// A platform starting with 'z' must be at least three characters long for the
					// second test.
					if (Agent.m_szPlatform.charAt(0) == 'z' && Agent.m_szPlatform.charAt(2) == 'V') {
						// DB2 on z/VSE
						Cells = currEnv.Agent.getAgentDB2VSETableData(TableInfo.getProperty("SourceName"), TableInfo.getProperty("Creator"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("Username"), TableInfo.getProperty("Pwd"));
					} else {
						// DB2 on other platforms
						Cells = currEnv.Agent.getAgentDB2TableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Creator"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("Username"), TableInfo.getProperty("Pwd"));
					}
					break;
				case "ORACLE":
					TableName = TableInfo.getProperty("Creator")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentOracleTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Creator"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "MYSQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentMySQLTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "MARIADB":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentMariaDBTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "MSSQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentMSSQLTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "IDMSSQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentIdmsSqlTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName, TableInfo.getProperty("Username", ""), TableInfo.getProperty("Pwd", ""));
					break;
				case "INFORMIX":
					TableName = TableInfo.getProperty("Owner")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentInformixTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Owner"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "EXASOL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentExasolTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "POSTGRESQL":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentPostgreSQLTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
				case "TERADATA":
					TableName = TableInfo.getProperty("Schema")+"."+TableInfo.getProperty("Table");
					Cells = currEnv.Agent.getAgentTeraDataTableData(TableInfo.getProperty("ConnectionString"), TableInfo.getProperty("Schema"), TableInfo.getProperty("Table"), currEnv.MaxPreviewRecords, Agent.m_szAgentName);
					break;
			}
		} catch (OutOfMemoryError e) {
			currEnv.mainShell.setCursor(null);
			messagebox.open();
			return;
		}
		currEnv.mainShell.setCursor(null);

		// Row 0 holds the column names; a null result, no rows or no columns leave the current
		// page unchanged.
		if (Cells != null && Cells.length > 0 && Cells[0].length > 0) {
			RightSide rightSide = new RightSide(currEnv.mainComposite, SWT.NONE, 1);
			// The header is the source name joined to the table name, for example "SRC.S.T".
			rightSide.MakeHeader(TableInfo.getProperty("SourceName")+"."+TableName);
			Table table = rightSide.MakeTable(SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, Cells[0]);
			table.setLinesVisible (true);

			// The first row holds the column names
			if (Cells.length == 1) {
				// With only the header row, one empty row of the same width is added so the
				// columns still show.
				rightSide.MakeTableItem(table, 0, new String[Cells[0].length]);
			} else {
				for (int i = 1; i < Cells.length; i++) {
					rightSide.MakeTableItem(table, 0, Cells[i]);
				}
			}
			rightSide.sizeTable(table, 800);

			// Replace the current page
			currEnv.mainRightSide = new RightSide(rightSide, itemAgent);
			currEnv.mainRightSide.setHelpKey();
		}
	}

	public boolean checkAgentNetworkFor(String AgentName) {
		ArrayList<RepoAgent> repoAgents = RepoAgent.get(currEnv.GroupId, AgentName, TimeStamp.getNowUTC(), true);
		// Check for communication errors
		if(repoAgents==null) { return false; }

		// An agent that is already registered needs no network check.
		if (repoAgents.size() > 0) return true;

		String szAgentAddress = currEnv.szAgentIP;
		try {
			// The loopback name is replaced only when the connection is local; if lookup fails the
			// address stays as entered.
			if (currEnv.Agent.fIsLocalHost && (szAgentAddress.equalsIgnoreCase("localhost") || szAgentAddress.equalsIgnoreCase("127.0.0.1"))) {
				szAgentAddress = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e) {}

		// The agent is one of the connectors
		if (AgentCommunication.checkCollFeature(AgentCommunication.FEATURE_BASE_CONNECTOR)) {
			String IPwPort = szAgentAddress.trim()+":"+currEnv.iAgentPort;
			RepoAgent Agent = new RepoAgent(currEnv.GroupId, AgentName, Dashboard.ValidFrom, Dashboard.ValidUntil, "", IPwPort, currEnv.agentInfoProp.getProperty("HOST_OPSYS"), "N", "", "Y", "", "");
			RepoAgent.change(null, Agent, false, true);
			return true;
		}

		String CertDefName = "";
		if (currEnv.fAgentSSLConnect) {
			CertDefName = currEnv.Agent.getCertDefName();
		}
		// "NOUSER" and "NOPWD" stand for an empty user and password.
		if (addNewAgent(szAgentAddress, ""+currEnv.iAgentPort, currEnv.szUsername.equals("NOUSER") ? "" : currEnv.szUsername, currEnv.szPwd.equals("NOPWD") ? "" : currEnv.szPwd, "", currEnv.fAgentSSLConnect ? "true" : "false", CertDefName).charAt(0) == '0') {
			return true;
		}
		return false;
	}

	/** Returns "0" followed by the new agent's name on success, "-1" otherwise.
	*/
	private String addNewAgent(String IP, String Port, String Username, String Password, String Description, String SSL, String CertDef) {
		String IPwPort = IP.trim();
		try {
			if (IPwPort.equalsIgnoreCase("localhost") || IPwPort.equalsIgnoreCase("127.0.0.1")) {
				IPwPort = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e) {}
		IPwPort += (IP.contains(":") ? ".." : ":");
		IPwPort = IPwPort+Port;

		// Any value other than "false", ignoring case, turns SSL on.
		if (SSL.equalsIgnoreCase("false")) {
			SSL = "N";
		} else {
			SSL = "Y";
		}

		Properties AgentCoreInfo = currEnv.Agent.checkForAgent(IP, Port, SSL, CertDef);

		if (AgentCoreInfo == null || !AgentCoreInfo.getProperty("ERROR","").isEmpty()) {
			MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messagebox.setText(Dashboard.ProductName);
			String szText = currEnv.Lang.GetText("An Error occurred trying to connect to the new manager. Please ensure that the entered Data is correct and the manager you want to add is activated");
			if (AgentCoreInfo != null) {
				szText += "\n\n"+AgentCoreInfo.getProperty("RC", "")+" "+AgentCoreInfo.getProperty("ERROR", "");
			}

			messagebox.setMessage(szText);
			messagebox.open();
			return "-1";
		}

		// A missing VERSION counts as 0, so it is rejected too.
		if (AgentCommunication.parseInt(AgentCoreInfo.getProperty("VERSION", "0")) < 7) {
			MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messagebox.setText(Dashboard.ProductName);
			messagebox.setMessage(currEnv.Lang.GetText("Bad agent version"));
			messagebox.open();
			return "-1";
		}

		// A missing SYSID gives "(none)"; "A/B/C" keeps everything after the first slash, giving
		// "B/C".
		String hisSysid = AgentCoreInfo.getProperty("SYSID", "(none)");
		if (hisSysid.contains("/")) {
			hisSysid = hisSysid.substring(hisSysid.indexOf("/")+1);
		}

		ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, "", "", "");
		// Check for communication errors
		if(Agents==null) { return "-1"; }

		RepoAgent LocalAgent = null;
		// A name already in the network stops the whole add, even after the local agent was found.
		for (int i = 0; i < Agents.size(); i++) {
			if (Agents.get(i).m_szAgentName.equals(hisSysid)) {
				MessageBox messagebox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messagebox.setText(Dashboard.ProductName);
				messagebox.setMessage(currEnv.Lang.GetText("The agent %s is already part of the agent network.", hisSysid));
				messagebox.open();
				return "-1";
			} else if (Agents.get(i).m_szAgentName.equals(currEnv.Agent.AgentName)) {
				LocalAgent = Agents.get(i);
			}
		}

		// Store the new agent definition
		RepoAgent Agent = new RepoAgent(currEnv.GroupId, hisSysid, Dashboard.ValidFrom, Dashboard.ValidUntil, Description, IPwPort, AgentCoreInfo.getProperty("PLATFORM"), SSL, CertDef, "Y", Username, Password);
		// The record is stored before the introduction so the agent exists in the repository; if
		// the introduction fails, the record is removed again.
		if (RepoAgent.change(null, Agent, false, true).m_nRc == 0) {
			// The reply must have at least eight characters or substring throws; only "00000000"
			// counts as success.
			String rc = currEnv.Agent.introduceAgent(IP, Port, Username, Agent.m_szPassword == null ? "" : Agent.m_szPassword, hisSysid, SSL, CertDef).substring(0, 8);
			if (!rc.startsWith("00000000")) {
				RepoAgent.change(Agent, null, false, true);
				return "-1";
			} else {
				// Introduce the local agent to the new agent
				if (LocalAgent != null) {
					// The result of this reverse introduction is ignored; the new agent stays
					// registered either way.
					currEnv.Agent.introduceAgent(LocalAgent.m_szIPAddress, "", LocalAgent.m_szUserid, LocalAgent.m_szPassword, LocalAgent.m_szAgentName, RepoAccess.stringToChar1(LocalAgent.m_szSSLConnect), LocalAgent.m_szCertDef, hisSysid);
				}
			}

			// Refresh the Dashboard
			if (currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemAgents != null && currEnv.mainLeftSide.itemAgents.getExpanded()) {
				buildAgentItems(currEnv.mainLeftSide.itemAgents);
			}
			checkConnectedAgentRepositories();
			// The leading "0" marks success; checkAgentNetworkFor tests only the first character.
			return "0"+hisSysid;
		}
		return "-1";
	}

	/** Returns an empty string on success, otherwise an error text.
	*/
	public static String addNewAgent(String IP, String Port, String Username, String Password, String Description, String SSL, String CertDef, AgentCommunication currAgent, Environment env, StringBuilder AgentNameRetrieved) {
		String IPwPort = IP.trim();
		try {
			if (IPwPort.equalsIgnoreCase("localhost") || IPwPort.equalsIgnoreCase("127.0.0.1")) {
				IPwPort = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e) {}
		IPwPort += (IP.contains(":") ? ".." : ":");
		IPwPort = IPwPort+Port;

		Properties AgentCoreInfo = currAgent.checkForAgentRESTApi(currAgent.AgentName, IP, Port, SSL, CertDef);

		// No reply from the agent
		if (AgentCoreInfo == null) {
			return "Error: Agent crashed";
		}

		String Error = AgentCoreInfo.getProperty("ERROR");
		if (!Error.equals("")) {
			String text = env.Lang.GetText("An Error occurred trying to connect to the new agent. Please ensure that the entered data is correct and the agent you want to add is activated");
			text += "\n"+env.Lang.GetText("Error message received:");
			text += "\n"+Error;
			return text;
		}

		if (AgentCommunication.parseInt(AgentCoreInfo.getProperty("VERSION", "0")) < 7) {
			return AgentCoreInfo.getProperty("VERSION", "0") + env.Lang.GetText("Error: Bad agent version");
		}

		String hisSysid = AgentCoreInfo.getProperty("SYSID", "(none)");
		if (hisSysid.contains("/")) {
			hisSysid = hisSysid.substring(hisSysid.indexOf("/")+1);
		}
		// The name is appended before the remaining checks, so the caller gets it even when a
		// later step fails.
		AgentNameRetrieved.append(hisSysid);

		// This looks up group "DEFAULT", not the environment's group, and the new record is stored
		// in that group too.
		ArrayList<RepoAgent> Agents = RepoAgent.get("DEFAULT", "", "", "");
		// Check for communication errors
		if(Agents==null) {
			return "Error retrieving agents";
		}

		RepoAgent LocalAgent = null;
		for (int i = 0; i < Agents.size(); i++) {
			if (Agents.get(i).m_szAgentName.equals(hisSysid)) {
				return env.Lang.GetText("The agent %s is already part of the agent network.", hisSysid);
			} else if (Agents.get(i).m_szAgentName.equals(currAgent.AgentName)) {
				LocalAgent = Agents.get(i);
			}
		}

		// The password is checked against the new agent's name before anything is stored; a
		// non-null result is the error text.
		String pwdProblem = AgentCommunication.checkPwd(Password, hisSysid);
		if (pwdProblem != null) {
			return pwdProblem;
		}

		// Store the new agent definition
		RepoAgent Agent = new RepoAgent("DEFAULT", hisSysid, Dashboard.ValidFrom, Dashboard.ValidUntil, Description, IPwPort, AgentCoreInfo.getProperty("PLATFORM"), SSL, CertDef, "Y", Username, Password);
		if (RepoAgent.change(null, Agent, false, true).m_nRc == 0) {
			// The reply must have at least eight characters or substring throws; only "00000000"
			// counts as success.
			String rc = currAgent.introduceAgent(IP, Port, Username, Agent.m_szPassword == null ? "" : Agent.m_szPassword, hisSysid, SSL, CertDef).substring(0, 8);
			if (!rc.startsWith("00000000")) {
				RepoAgent.change(Agent, null, false, true);
				return "Error introducing the new agent to the agent network";
			} else {
				// Introduce the local agent to the new agent
				if (LocalAgent != null) {
					currAgent.introduceAgent(LocalAgent.m_szIPAddress, "", LocalAgent.m_szUserid, LocalAgent.m_szPassword, LocalAgent.m_szAgentName, RepoAccess.stringToChar1(LocalAgent.m_szSSLConnect), LocalAgent.m_szCertDef, hisSysid);
				}
			}
			return "";
		}
		return "Unknown error";
	}

	public static void editClassDefinitionDialog(RightSide body, boolean modal, String Agent) {
		final Environment Env = Dashboard.getEnvironment();
		// Kept so closing this dialog restores the dialog that was active before.
		final Composite dialogSave = Env.ActiveDialog;
		final Composite Dialog = body.prepareSubDialog(2);

		body.MakeHeader(Dialog, Env.Lang.GetText("Runtime process classes on agent %s", Agent), 2);
		body.MakeLine(Dialog, 2);

		final ArrayList<AgentCommunication.ProcessClassInformation> processClassInformation = Env.Agent.getProcessClassInformation(Agent);
		String colsClasses[] = { Env.Lang.GetText("Class"), Env.Lang.GetText("Maximum number of processes"),
				Env.Lang.GetText("Currently running processes"), Env.Lang.GetText("Maximum times of limit reached") };
		final Table tableClasses = body.MakeTable(Dialog, SWT.FULL_SELECTION | SWT.BORDER, colsClasses, 2);
		GridData ld = (GridData) tableClasses.getLayoutData();
		// Half the main window height, e.g. 800 gives 400.
		ld.heightHint = (Env.mainShell.getBounds().height) / 2;
		tableClasses.setLayoutData(ld);
		if (processClassInformation != null) {
			body.addTableEditor(tableClasses, 0, null, 1, body.getNumericVerifyListener());
			for (AgentCommunication.ProcessClassInformation processClass : processClassInformation) {
				TableItem item = body.MakeTableItem(tableClasses, SWT.NONE, new String[] { processClass.Class,
						Integer.toString(processClass.MaxTasks),
						Integer.toString(processClass.ActiveTasks),
						Integer.toString(processClass.MaxTaskReached) });
				item.setBackground(0, SWTResourceManager.getColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
				item.setForeground(2, SWTResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				item.setForeground(3, SWTResourceManager.getColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			}
			body.sizeTable(tableClasses, 700);			
		}
		// Accepts only values from 1 to 99999
		Listener VerfiyMaxTasks = new Listener() {
			public void handleEvent(Event e) {
				Text text = (Text) e.widget;
				String oldS = text.getText();
				String string = "";
				if (e.text != null) {
					// Builds the text as it would read after the edit: "12" with "3" typed at
					// position 2 gives "123".
					string = oldS.substring(0, e.start) + e.text + oldS.substring(e.end);
				} else {
					string = oldS;
				}
				try {
					// An empty result or non-digits fail to parse, so the field cannot be cleared;
					// 0 and 100000 are refused.
					int x = Integer.parseInt(string);
					if((x<1) || (x>99999))
						e.doit = false;
				} catch (Exception ex) {
					e.doit = false;
				}
			}
		};
		body.addTableEditor(tableClasses, 0, null, 1, VerfiyMaxTasks);

		body.MakeLine(Dialog, 2);

		Listener saveListener = new Listener() {
			public void handleEvent(Event event) {
				// Row i is written back into list entry i, so the table rows must stay in the
				// order the list was added in, one row per entry.
				for (int i = 0; i < 26; i++) {
					TableItem item = tableClasses.getItem(i);
					int tasks = AgentCommunication.parseInt(item.getText(1));
					processClassInformation.get(i).MaxTasks = tasks;
				}
				// The dialog closes only when the agent accepts the new limits; otherwise it stays
				// open with the edits.
				if(Env.Agent.setProcessClassInformation(true, processClassInformation, Agent)) {
					body.removeDialog(Dialog, dialogSave);
				}
			}
		};

		Listener cancelListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// Only a mouse press closes the dialog.
				case SWT.MouseDown:
					body.removeDialog(Dialog, dialogSave);
					break;
				}
			}

		};
		body.MakePush(Dialog, Env.Lang.GetText("Save"), saveListener, "OK");
		body.MakePush(Dialog, Env.Lang.GetText("Cancel"), cancelListener, "CANCEL");
		body.showDialog(Dialog, modal);
	}

	// DE-REGISTER AN AGENT
	//--------------------------------------------------------------------------------------------------------
	//
	private boolean deleteAgent(final RepoAgent Agent) {
		// If it is the agent we're connected to, check that we can unregister
		String  ourRepositoryInit   = currEnv.Agent.getRepositoryInitString						   ();
		String  theirRepositoryInit = currEnv.Agent.getRepositoryInitString(Agent.m_szAgentName);
		// Running processes only block deregistration when the agent shares our repository init
		// string.
		Boolean sameRepository      = ourRepositoryInit.equals(theirRepositoryInit);
		if (sameRepository) {
			Properties[] processList = currEnv.Agent.getActiveScriptList(Agent.m_szAgentName);
			if (processList.length > 0) {
				// Deregistration not allowed if there are still processes
				MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
				messageBox.setText(Dashboard.ProductName);
				messageBox.setMessage(currEnv.Lang.GetText("The Agent's repository entry can not be deleted. There are still processes running."));
				messageBox.open();
				return false;
			}
		}
	
		// Before allowing to deregister the agent we have to check for any references to it
		// --------------------------------------------------------------------------------
		//
		final ArrayList<RepoProcessDef> 			ProcessDefs   = new ArrayList<RepoProcessDef>    ();
		final ArrayList<RepoDataSource>				DataSources   = new ArrayList<RepoDataSource>    ();
		final ArrayList<RepoInputTable>				InputTables   = new ArrayList<RepoInputTable>    ();
		final ArrayList<RepoOutputTable>			OutputTables  = new ArrayList<RepoOutputTable>   ();
		final ArrayList<RepoOutputTarget>			OutputTargets = new ArrayList<RepoOutputTarget>  ();
		final ArrayList<RepoJob>					Jobs          = new ArrayList<RepoJob>           ();
		final ArrayList<RepoSystemCheck>			SystemChecks  = new ArrayList<RepoSystemCheck>   ();
		
		final Environment env = Dashboard.getEnvironment();
		// The lookup runs inside the progress dialog. The captured environment is set for its
		// duration and cleared afterwards. m_args[0] is passed through as a boolean array.
		RunnableArg WhatToDo = new RunnableArg() {
			public void run() {
				Dashboard.setEnvironment(env);
				RepoReferences.getAgentReferences (currEnv.GroupId, Agent, 
													   ProcessDefs, DataSources, InputTables, OutputTargets, OutputTables, Jobs, SystemChecks, 
													   null, (boolean[])m_args[0]);
				Dashboard.setEnvironment(null);
			}
		};
		String titel = currEnv.Lang.GetText("Analyzing references to agent %s", Agent.m_szAgentName);
		// A false result from the progress dialog ends the delete before anything is changed.
		if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
			return false;
		
		// Any non-empty reference list sends the user to the reference dialog instead of the plain
		// yes/no question.
		boolean isReferenced = ProcessDefs.size() > 0;
		isReferenced = isReferenced | DataSources.size() > 0  ;
		isReferenced = isReferenced | OutputTargets.size() > 0;
		isReferenced = isReferenced | InputTables.size() > 0  ;
		isReferenced = isReferenced | OutputTables.size() > 0 ;
		isReferenced = isReferenced | Jobs.size() > 0 ;
		isReferenced = isReferenced | SystemChecks.size() > 0 ;

		// If there are still references, list them to the user and ask for confirmation
		if (isReferenced) {
			RightSide		rightSide = currEnv.mainRightSide;
			Composite		dialogSave = currEnv.ActiveDialog;
			Composite		dialog = rightSide.prepareSubDialog(2);
			rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The agent %s is still referenced in the following resources", Agent.m_szAgentName), SWT.CENTER, 2);
	
			String[]		texts = { currEnv.Lang.GetText("Type of reference"),
									  currEnv.Lang.GetText("Name")
									};
			Table tableReferences = rightSide.MakeTable(dialog, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL, texts, 2);
			GridData data = (GridData)tableReferences.getLayoutData();
			// The reference table is limited to half the main shell height and scrolls vertically.
			data.heightHint = currEnv.mainShell.getBounds().height / 2;
			tableReferences.setLayoutData(data);
			for (RepoProcessDef ProcessDef : ProcessDefs) {
				String text = "";
				if (ProcessDef.m_Properties.getProperty("Process_Input_On", "").equals(Agent.m_szAgentName))   text = text + " - " + currEnv.Lang.GetText("Source agent");
				if (ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(Agent.m_szAgentName)) text = text + " - " + currEnv.Lang.GetText("Processing agent");
				if (ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(Agent.m_szAgentName))   text = text + " - " + currEnv.Lang.GetText("Apply agent");
				// The start agent is only shown when no input, staging or apply role matched.
				if (text.isEmpty())
					if (ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(Agent.m_szAgentName))   text = text + " - " + currEnv.Lang.GetText("Process start agent");
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Process Definition") + text, 
																          ProcessDef.m_szProcessName });
			}

			for (RepoDataSource DataSource : DataSources)
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Data source"),
																          DataSource.m_szSourceName });

			for (RepoInputTable InputTable : InputTables)
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Input object"),
																          InputTable.m_szSourceType+"."+InputTable.m_szSourceName });

			for (RepoOutputTarget OutputTarget : OutputTargets)
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Output target"),
																          OutputTarget.m_szOutputTargetName });

			for (RepoOutputTable OutputTable : OutputTables) 
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Output object"),
																          OutputTable.m_szOutputTargetName+"."+OutputTable.m_szOutputTable });
		
			for (RepoJob Job : Jobs) 
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("Job"),
																		  Job.m_szJobName });
		
			for (RepoSystemCheck SystemCheck : SystemChecks) 
				rightSide.MakeTableItem(tableReferences, 0, new String[]{ currEnv.Lang.GetText("System monitoring check"),
																		  currEnv.Lang.GetText("Internal check id:")+" "+SystemCheck.m_nCheckId });
		
			rightSide.sizeTable(tableReferences, 700);
			rightSide.setContextMenu(tableReferences, "References for Agent-" + Agent.m_szAgentName + ".txt");
	
			rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:"), 0, 3, null);
			final CCombo comboAction = rightSide.MakeCombo(dialog, null, SWT.READ_ONLY, 0, "ACTION");
			comboAction.add(currEnv.Lang.GetText("Delete all definitions and the agent %s", Agent.m_szAgentName));
			ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, 
														"", 
														TimeStamp.getNowUTC());
			// A null agent list still leaves the "new agent" entry, so a move stays possible.
			if (Agents != null) {
				ArrayList<RepoAgent> candidateAgents = new ArrayList<RepoAgent>();
				for (RepoAgent otherAgent : Agents) {
					if (otherAgent.equals(Agent))
						continue;
					// An agent whose platform starts with "z" can only hand over to agents whose
					// platform has the same first three characters. Other agents can only hand
					// over to agents whose platform does not start with "z".
					if (Agent.m_szPlatform.startsWith("z")) {
						if (otherAgent.m_szPlatform.substring(0, 3).equals(Agent.m_szPlatform.substring(0, 3))) {
							comboAction.add(currEnv.Lang.GetText("Move the definitions to agent %s and perform delete of agent %s", otherAgent.m_szAgentName, Agent.m_szAgentName));
							candidateAgents.add(otherAgent);
						}
					}
					else {
						if (!otherAgent.m_szPlatform.startsWith("z")) {
							comboAction.add(currEnv.Lang.GetText("Move the definitions to agent %s and perform delete of agent %s", otherAgent.m_szAgentName, Agent.m_szAgentName));
							candidateAgents.add(otherAgent);
						}
					}
				}
				// From here on, Agents lines up with the combo entries shifted by one. Entry 0 is
				// "delete all", and entry i uses Agents.get(i-1). Adding a combo entry without its
				// agent breaks the lookup at the OK branch.
				Agents = candidateAgents;
			}
			else {
				Agents = new ArrayList<RepoAgent>();
			}
			comboAction.add(currEnv.Lang.GetText("Move the definitions to a new agent and perform delete of agent %s", Agent.m_szAgentName));
			// The last combo entry maps to this empty RepoAgent, which the move branch detects by
			// its empty name.
			Agents.add(new RepoAgent());		// Placeholder to represent a new agent to create
			comboAction.select(0);
			rightSide.MakeLine(dialog, 2);
	
			// The value stays -1 unless OK is pressed, so closing or Cancel both abort the delete.
			final int[] actionToPerform = new int[1]; actionToPerform[0] = -1; // Assume cancel
	
			Listener cancelListener = new Listener() {
				public void handleEvent(Event event) {
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL");
	
			Listener okListener = new Listener() {
				public void handleEvent(Event event) {
					actionToPerform[0] = comboAction.getSelectionIndex();
					rightSide.removeDialog(dialog, dialogSave);
				}
			};
			rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK");
	
			// Turn the view over to the dialog ...
			rightSide.showDialog(dialog, true);
	
			if (actionToPerform[0] == -1) return false;
			
			if (actionToPerform[0] > 0) {
				// Move all references over to the other agent
				RepoAgent otherAgent = Agents.get(actionToPerform[0]-1);
				// An empty agent name marks the "new agent" placeholder. This loop runs until a
				// created agent passes the platform check. Clearing the name after a rejected
				// agent sends it round again.
				while (otherAgent.m_szAgentName.isEmpty()) {
					Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
					newAgent.setVisible(false);
					// The dialog returns the chosen agent name through this hidden Text. The
					// literal text "cancel" means the user aborted.
					newAgentDialog(currEnv.mainRightSide, newAgent, true);
					String newAgentName = newAgent.getText();
					newAgent.dispose();
					if (newAgentName.equals("cancel")) return false;
					
					ArrayList<RepoAgent> nAgents = RepoAgent.get(currEnv.GroupId, 
																newAgentName, 
																TimeStamp.getNowUTC());
					// An agent name that cannot be read back from the repository ends the delete.
					if (nAgents == null || nAgents.size() == 0) return false;
					otherAgent = nAgents.get(0);
					
					if (Agent.m_szPlatform.startsWith("z"))
						if (otherAgent.m_szPlatform.substring(0, 3).equals(Agent.m_szPlatform.substring(0, 3))) break; else {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The new agent on platform %s can not be used as replacement for the old agent on platform %s?", otherAgent.m_szPlatform, Agent.m_szPlatform));
							messageBox.open();
							otherAgent.m_szAgentName = "";
							continue;
						}
					else
						if (!otherAgent.m_szPlatform.startsWith("z")) break; else {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The new agent on platform %s can not be used as replacement for the old agent on platform %s?", otherAgent.m_szPlatform, Agent.m_szPlatform));
							messageBox.open();
							otherAgent.m_szAgentName = "";
							continue;
						}
				}

				// Each item is written on its own. The first failing change returns false, and
				// items changed before it stay changed. The agent itself is then not deleted.
				for (RepoProcessDef ProcessDef : ProcessDefs) {
					RepoProcessDef oldProcessDef = ProcessDef.clone();
					// Every property whose value equals the agent name is rewritten, not just the
					// role keys listed in the table above.
					for (String key : ProcessDef.m_Properties.stringPropertyNames()) {
						String value = ProcessDef.m_Properties.getProperty(key, "");
						if (value.equals(Agent.m_szAgentName)) ProcessDef.m_Properties.setProperty(key, otherAgent.m_szAgentName);
					}
					if (RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0) return false;
				}
				for (RepoDataSource DataSource : DataSources) {
					RepoDataSource oldDataSource = DataSource.clone();
					DataSource.m_szAgentName = otherAgent.m_szAgentName;
					if (RepoDataSource.change(oldDataSource, DataSource, false, true).m_nRc != 0) return false;
				}
				for (RepoInputTable InputTable : InputTables) {
					RepoInputTable oldInputTable = InputTable.clone();
					InputTable.m_szAgentName = otherAgent.m_szAgentName;
					if (RepoInputTable.change(oldInputTable, InputTable, false, true).m_nRc != 0) return false;
				}
				for (RepoOutputTarget OutputTarget : OutputTargets) {
					RepoOutputTarget oldOutputTarget = OutputTarget.clone();
					OutputTarget.m_szAgentName = otherAgent.m_szAgentName;
					if (RepoOutputTarget.change(oldOutputTarget, OutputTarget, false, true, false).m_nRc != 0) return false;
				}
				for (RepoJob Job : Jobs) {
					JobItems.changeScheduleAgent(Job, otherAgent.m_szAgentName);
					RepoJob oldJob = Job.clone();
					Job.m_jcJobStart.m_szStartAgent = otherAgent.m_szAgentName;
					if (RepoJob.change(oldJob, Job, false, true).m_nRc != 0) return false;
				}
				for (RepoSystemCheck SystemCheck : SystemChecks) {
					RepoSystemCheck oldSystemCheck = SystemCheck.clone();
					// If the deleted agent runs the check, the check moves. It is removed from the
					// old checking agent, read from oldSystemCheck, and added to the new one.
					// Otherwise the deleted agent is only the checked target, and the existing
					// checking agent gets an update.
					if (AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";").equals(Agent.m_szAgentName)) {
						SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", otherAgent.m_szAgentName, ";");
						if (RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0) return false;
						String checkingAgent = AgentCommunication.getValueParm(oldSystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						currEnv.Agent.deleteSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
						checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						currEnv.Agent.addSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
					}
					else {
						SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "AGENTTOCHECK", otherAgent.m_szAgentName, ";");
						if (RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0) return false;
						String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";");
						currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
					}
				}
			}
			else {
				// Delete all references to the agent
				for (RepoProcessDef ProcessDef : ProcessDefs) {
					if (RepoProcessDef.change(ProcessDef, null, false, true).m_nRc != 0) return false;
				}
				for (RepoDataSource DataSource : DataSources) {
					if (RepoDataSource.change(DataSource, null, false, true).m_nRc != 0) return false;
				}
				for (RepoInputTable InputTable : InputTables) {
					if (RepoInputTable.change(InputTable, null, false, true).m_nRc != 0) return false;
				}
				for (RepoOutputTarget OutputTarget : OutputTargets) {
					if (RepoOutputTarget.change(OutputTarget, null, false, true, true).m_nRc != 0) return false;
				}
				for (RepoJob Job : Jobs) {
					JobItems.removeEvents(Job);
					if (RepoJob.change(Job, null, false, true).m_nRc != 0) return false;
				}

				// Force reload of all these items to keep the structures clean
				currEnv.mainLeftSide.itemDataSources.setExpanded(false);
				currEnv.mainLeftSide.itemAgents.     setExpanded(false);
				if (currEnv.mainLeftSide.itemProcessDefs != null)
					currEnv.mainLeftSide.itemProcessDefs.   setExpanded(false);
				if (currEnv.mainLeftSide.itemScheduler != null)
					currEnv.mainLeftSide.itemScheduler.     setExpanded(false);
				currEnv.mainLeftSide.itemRepository. setExpanded(false);
			}
		} 
		else {
			// Let the user know what's going on right here ...
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("Delete agent %s?", Agent.m_szAgentName));
			int rc = messageBox.open();
			if (rc == SWT.NO) return false;
		}
	
		// Right here all our agent references are deleted and we can delete the agents also ...
		if (!currEnv.Agent.forgetAgent(Agent.m_szAgentName).substring(0, 8).equals("00000000"))
			return false;
	
		// Also delete the agents table entry
		if (RepoAgent.change(Agent, null, false, true).m_nRc != 0)
			return false;
	
		return true;
	}

    /********************************************************************/
    /* renameAgentEntry                                                 */
    /* Renames an agent entry and all references to it, provided no     */
    /* processes are running on the agent.                              */
    /********************************************************************/
    private static boolean renameAgentEntry(String oldAgentName, String newAgentName)
    {
        Environment       currEnv = Dashboard.getEnvironment();

        Properties[] processList = currEnv.Agent.getActiveScriptList(oldAgentName);
        // Renaming is refused while the agent still reports active scripts, because references
        // would otherwise change under running processes.
        if( processList.length > 0 )
        {
            MessageBox m = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
            m.setText(Dashboard.ProductName);
            m.setMessage(currEnv.Lang.GetText("The Agent's repository entry can not be renamed. There are still processes running.")); //$NON-NLS-1$
            m.open();
            return(false);
        }

        ArrayList<RepoAgent> Agents  = RepoAgent.get(
            currEnv.GroupId, oldAgentName, TimeStamp.getNowUTC());

        // Without a repository entry for the old name there is nothing to rename. The method
        // returns false without a message.
        if( Agents == null || Agents.size() == 0 )
        {
            return(false);
        }

        // Only the first entry returned for the old name is renamed.
        final RepoAgent        Agent         = Agents.get(0);
        final ArrayList<RepoProcessDef> ProcessDefs   = new ArrayList<RepoProcessDef>();
        final ArrayList<RepoDataSource> DataSources   = new ArrayList<RepoDataSource>();
        final ArrayList<RepoInputTable> InputTables   = new ArrayList<RepoInputTable>();
        final ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
        final ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
        final ArrayList<RepoJob>      Jobs          = new ArrayList<RepoJob>();
        final ArrayList<RepoProcessList> ProcessList= new ArrayList<RepoProcessList>();
        final ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>();

        final Environment env = Dashboard.getEnvironment();
        RunnableArg WhatToDo = new RunnableArg()
        {
            public void run()
            {
                // The progress dialog passes the abort flag in m_args[0]. The captured environment
                // is set for the duration of the search and cleared to null afterwards.
                boolean[] fAbort  = (boolean[]) m_args[0];
                Dashboard.setEnvironment(env);
                RepoReferences.getAgentReferences(currEnv.GroupId, Agent,
                                                  ProcessDefs, DataSources,
                                                  InputTables, OutputTargets,
                                                  OutputTables,
                                                  Jobs, SystemChecks,
                                                  ProcessList,
                                                  fAbort);
                Dashboard.setEnvironment(null);
            }
        };

        String titel = currEnv.Lang.GetText("Analyzing references to agent %s", oldAgentName);

        // A false result, for example after an abort, ends the rename before anything is amended.
        if( !currEnv.mainRightSide.showProgressDialog(titel, WhatToDo) )
        {
            return(false);
        }
        // Any non-empty reference list means the user must confirm the amendment before anything
        // is written.
        boolean isReferenced = ProcessDefs.size() > 0;
        isReferenced |= DataSources.size() > 0;
        isReferenced |= OutputTargets.size() > 0;
        isReferenced |= InputTables.size() > 0;
        isReferenced |= OutputTables.size() > 0;
        isReferenced |= Jobs.size() > 0;
        isReferenced |= SystemChecks.size() > 0;
        isReferenced |= ProcessList.size() > 0;

        if( isReferenced )
        {
            final RightSide rightSide = currEnv.mainRightSide;
            final Composite dialogSave = currEnv.ActiveDialog;

            Composite dialog = rightSide.prepareSubDialog(2);

            rightSide.MakeHeader(dialog, currEnv.Lang.GetText("The agent %s is referenced in the following resources", oldAgentName), SWT.CENTER, 2);

            String[] texts =
            {
                currEnv.Lang.GetText("Type of reference"),
                currEnv.Lang.GetText("Group"),
                currEnv.Lang.GetText("Name")
            };
            Table tableReferences = rightSide.MakeTable(dialog, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, texts, 2);
            GridData data = (GridData) tableReferences.getLayoutData();
            // The table height is half the main shell height, e.g. 400 for an 800-pixel shell.
            data.heightHint = currEnv.mainShell.getBounds().height / 2;
            tableReferences.setLayoutData(data);

            // ProcessDefs
            for( RepoProcessDef ProcessDef : ProcessDefs )
            {
                String text = ""; //$NON-NLS-1$
                if( ProcessDef.m_Properties.getProperty("Process_Input_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Source agent");
                }
                if( ProcessDef.m_Properties.getProperty("Process_Staging_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Processing agent");
                }
                if( ProcessDef.m_Properties.getProperty("Process_Apply_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Apply agent");
                }
                // The start agent is only listed when none of the source, processing or apply
                // roles matched. A definition using the agent in several roles shows e.g. "Process
                // Definition - Source agent - Apply agent".
                if( text.isEmpty() && ProcessDef.m_Properties.getProperty("Start_Process_On", "").equals(oldAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    text = text + " - " + currEnv.Lang.GetText("Process start agent");
                }
                String[] items =
                {
                    currEnv.Lang.GetText("Process Definition") + text,
                    ProcessDef.m_szGroupId,
                    ProcessDef.m_szProcessName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }
            // DataSources
            for( RepoDataSource DataSource : DataSources )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Data source"),
                    DataSource.m_szGroupId,
                    DataSource.m_szSourceName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Input tables
            for( RepoInputTable InputTable : InputTables )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Input object"),
                    InputTable.m_szGroupId,
                    InputTable.m_szSourceType + "." + InputTable.m_szSourceName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Output targets
            for( RepoOutputTarget OutputTarget : OutputTargets )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Output target"),
                    OutputTarget.m_szGroupId,
                    OutputTarget.m_szOutputTargetName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Output tables
            for( RepoOutputTable OutputTable : OutputTables )
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Output object"),
                    OutputTable.m_szGroupId,
                    OutputTable.m_szOutputTargetName + "." + OutputTable.m_szOutputTable
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Jobs
            for( RepoJob Job : Jobs)
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Job"),
                    Job.m_szGroupId,
                    Job.m_szJobName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }
            // System checks
            for( RepoSystemCheck SystemCheck : SystemChecks)
            {
                // Only two cells are given: the check id text fills the Group column and Name
                // stays empty.
                String[] items =
                {
                    currEnv.Lang.GetText("System monitoring check"),   //$NON-NLS-1$
                    currEnv.Lang.GetText("Internal check id:") + " " + SystemCheck.m_nCheckId //$NON-NLS-1$
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }
            // Process list entries
            for( RepoProcessList ProcessListEntry : ProcessList)
            {
                String[] items =
                {
                    currEnv.Lang.GetText("Process list entry"),   //$NON-NLS-1$
                    ProcessListEntry.m_szGroupId,
                    ProcessListEntry.m_szProcessName
                };
                rightSide.MakeTableItem(tableReferences, 0, items);
            }

            // Size table to optimum size
            rightSide.sizeTable(tableReferences, 700);

            // This is the file name offered by the context menu, e.g. "References for
            // Agent-A1.txt" for agent A1.
            rightSide.setContextMenu(tableReferences, "References for Agent-" + oldAgentName + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$

            // Select what to do with the references

            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Action to perform:"), SWT.NONE, 3, null); //$NON-NLS-1$
            rightSide.MakeLabel(dialog, currEnv.Lang.GetText("Amend all definitions to the new Agent name %s", newAgentName), SWT.NONE, 1, null); //$NON-NLS-1$

            // This is a one-element array so the anonymous OK listener can set it. It stays false
            // when Cancel is pressed.
            final boolean[]         fContinue = new boolean[1];

            Listener cancelListener = new Listener ()
            {
                public void handleEvent (Event e) {
                    rightSide.removeDialog(dialog, dialogSave);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("Cancel"), cancelListener, "CANCEL"); //$NON-NLS-1$

            Listener okListener = new Listener ()
            {
                public void handleEvent (Event e)
                {
                    fContinue[0] = true;
                    rightSide.removeDialog(dialog, dialogSave);
                }
            };
            rightSide.MakePush(dialog, currEnv.Lang.GetText("OK"), okListener, "OK"); //$NON-NLS-1$

            // fContinue is read directly after this returns, so the OK or Cancel decision must
            // already be made by then.
            rightSide.showDialog(dialog, true);

            if( !fContinue[0] )
            {
                return(false);
            }

            // Process each individual reference now

            for( RepoProcessDef ProcessDef : ProcessDefs )
            {
                RepoProcessDef      oldProcessDef = ProcessDef.clone();

                // Every property whose value equals oldAgentName is replaced, not only the four
                // keys shown in the table above.
                for( String key : ProcessDef.m_Properties.stringPropertyNames() )
                {
                    String value = ProcessDef.m_Properties.getProperty(key, ""); //$NON-NLS-1$
                    if( value.equals(oldAgentName) )
                    {
                        ProcessDef.m_Properties.setProperty(key, newAgentName);
                    }
                }

                // The first failed change aborts the rest. Changes already written for earlier
                // references are kept.
                if( RepoProcessDef.change(oldProcessDef, ProcessDef, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // Data Sources
            for( RepoDataSource DataSource : DataSources)
            {
                // The clone is taken before the mutation so change() receives the prior state as
                // its old value. The same pattern is used for every reference kind below.
                RepoDataSource      oldDataSource = DataSource.clone();
                DataSource.m_szAgentName = newAgentName;

                if( RepoDataSource.change(oldDataSource, DataSource, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // Input tables
            for( RepoInputTable InputTable : InputTables )
            {
                RepoInputTable      oldInputTable = InputTable.clone();
                InputTable.m_szAgentName = newAgentName;
                if( RepoInputTable.change(oldInputTable, InputTable, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // Output targets
            for( RepoOutputTarget OutputTarget : OutputTargets )
            {
                RepoOutputTarget    oldOutputTarget = OutputTarget.clone();
                OutputTarget.m_szAgentName = newAgentName;
                if( RepoOutputTarget.change(oldOutputTarget, OutputTarget, false, true, false).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // We don't need to do anything for output objects

            // Jobs
            for( RepoJob Job : Jobs)
            {
                // This runs before the clone, so oldJob already reflects whatever this call alters
                // in Job. The clone then differs from Job by the start agent set below.
                JobItems.changeScheduleAgent(Job, newAgentName);
                RepoJob      oldJob = Job.clone();
                Job.m_jcJobStart.m_szStartAgent = newAgentName;
                if( RepoJob.change(oldJob, Job, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }

            // System checks
            for( RepoSystemCheck SystemCheck : SystemChecks)
            {
                RepoSystemCheck    oldSystemCheck = SystemCheck.clone();


                // When the renamed agent is the one running the check, the check itself moves: its
                // CHECKINGAGENT is rewritten, the repository entry is changed, then the check is
                // deleted on the old agent and added on the new one. In the else branch
                // AGENTTOCHECK is rewritten to newAgentName whatever its current value.
                if( AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";").equals(Agent.m_szAgentName) ) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", newAgentName, ";" ); //$NON-NLS-1$ //$NON-NLS-2$
                    // The repository change comes before any agent-side delete or add. If it
                    // fails, the method returns before either agent is touched.
                    if( RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0 )
                    {
                        return(false);
                    }

                    // This reads from oldSystemCheck because SystemCheck's CHECKINGAGENT already
                    // holds newAgentName by now.
                    String checkingAgent = AgentCommunication.getValueParm(oldSystemCheck.m_szCheckData, "CHECKINGAGENT", ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                    // Delete the old check from the original agent
                    currEnv.Agent.deleteSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);

                    // Recreate the system check on the new agent
                    checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    currEnv.Agent.addSystemCheck(checkingAgent, SystemCheck.m_nCheckId, false);
                }
                else
                {
                    SystemCheck.m_szCheckData = AgentCommunication.setValueParm(SystemCheck.m_szCheckData, "AGENTTOCHECK", newAgentName, ";" ); //$NON-NLS-1$ //$NON-NLS-2$
                    if( RepoSystemCheck.change(oldSystemCheck, SystemCheck, false, true).m_nRc != 0 )
                    {
                        return(false);
                    }

                    // Update the system check on the checking agent
                    String checkingAgent = AgentCommunication.getValueParm(SystemCheck.m_szCheckData, "CHECKINGAGENT", ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    currEnv.Agent.updateSystemCheck(checkingAgent, SystemCheck.m_nCheckId, SystemCheck.m_szCheckData, false);
                }
            }

            // Process list entries
            for( RepoProcessList ProcessListEntry : ProcessList)
            {
                RepoProcessList oldProcessListEntry = ProcessListEntry.clone();
                ProcessListEntry.m_szAgentName = newAgentName;
                if( RepoProcessList.change(oldProcessListEntry, ProcessListEntry, false, true).m_nRc != 0 )
                {
                    return(false);
                }
            }
        }

        // Let the agent forget the old agent name
        if( !currEnv.Agent.forgetAgent(oldAgentName, true).substring(0, 8).equals("00000000") ) //$NON-NLS-1$
        {
            return(false);
        }

        // Amend the repository
        RepoAgent      newAgent = Agent.clone();

        newAgent.m_szAgentName = newAgentName;

        // Check whether an entry for the new agent name already exists
        Agents  = RepoAgent.get(currEnv.GroupId, newAgentName, TimeStamp.getNowUTC());

        // If an entry for newAgentName already exists, the old entry is deleted (new value null)
        // rather than renamed. newAgent, a clone of the old entry, still supplies the connection
        // data for introduceAgent below.
        if( Agents.size() == 0 )
        {
            if( RepoAgent.change(Agent, newAgent, false, true).m_nRc != 0 )
            {
                return(false);
            }
        }
        else
        {
            if( RepoAgent.change(Agent, null, false, true).m_nRc != 0 )
            {
                return(false);
            }
        }

        // Introduce the new agent to the Agent
        if( !currEnv.Agent.introduceAgent(
                newAgent.m_szIPAddress,
                "",  //$NON-NLS-1$
                newAgent.m_szUserid,
                newAgent.m_szPassword,
                newAgent.m_szAgentName,
                RepoAccess.stringToChar1(newAgent.m_szSSLConnect),
                newAgent.m_szCertDef).substring(0, 8).equals("00000000") ) //$NON-NLS-1$
        {
            return(false);
        }

        // True is returned only after references, repository entry, forget and introduce have all
        // succeeded.
        return(true);
    }

    /* ********************************************************************** */
    /* fillAgentList                                                          */
    /* ********************************************************************** */
    public void fillAgentList(CCombo comboAgent)
    {
        // This uses the defaults: the environment's group, no previously selected agent, and
        // platform selection "ALL".
        fillAgentList(comboAgent, currEnv.GroupId, null, "ALL");
    }

    /**
     * oldAgent is passed through with the group from the environment and platform "ALL".
     */
    public void fillAgentList(CCombo comboAgent, String oldAgent)
    {
        fillAgentList(comboAgent, currEnv.GroupId, oldAgent, "ALL");
    }

    public void fillAgentList(CCombo comboAgent, String oldAgent, String platformSelection)
    {
        fillAgentList(comboAgent, currEnv.GroupId, oldAgent, platformSelection);
    }

	/** Fill selected agents into combo box
	  * @param comboAgent The combo box to fill
	  * @param GroupId Group whose agents are read if the list is not loaded yet
	  * @param oldAgent A specific agent to select, or null
	  * @param platformSelection Platform to filter, e.g. "LUW"
	  */
	public void fillAgentList(CCombo comboAgent, String GroupId, String oldAgent, String platformSelection) {
		comboAgent.removeAll();
		if (Agents != null) {
				for (RepoAgent Agent:Agents) {
				boolean add = true;
				// An unlisted selection such as "ALL" keeps every agent, and "LUW" keeps every
				// platform not starting with "z". platformSelection must not be null.
				switch (platformSelection.toUpperCase()) {
					case "LUW":
						if (Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z":
						if (!Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z/OS":
						if (!Agent.m_szPlatform.startsWith("z/OS") ) add=false;
						break;
					case "Z/VSE":
						if (!Agent.m_szPlatform.startsWith("z/VSE") ) add=false;
						break;
				}
				if (!add) continue;
				comboAgent.add(Agent.m_szAgentName);
				if ((oldAgent != null) && (oldAgent.equals("first non S390")) && (!Agent.m_szPlatform.startsWith("z"))) {
					// Special case: select the first non-mainframe agent
				 	comboAgent.select(comboAgent.getItemCount()-1);
					// Marks the special request as handled, so no later agent is selected and the
					// text fallback below is skipped.
					oldAgent = "<was done>";
					continue;
				}
				if ((oldAgent != null) && (oldAgent.equals("first S390")) && (Agent.m_szPlatform.startsWith("z"))) {
					// Special case: select the first mainframe agent
					comboAgent.select(comboAgent.getItemCount()-1);
					oldAgent = "<was done>";
					continue;
				}
				if (oldAgent != null && oldAgent.equalsIgnoreCase(Agent.m_szAgentName)) {
					comboAgent.select(comboAgent.getItemCount()-1);
				}
			}
			// if not found in list add it for now
			if (oldAgent != null && comboAgent.getSelectionIndex() == -1) {
				// With a cached list, the old name is shown even when no item matches it.
				comboAgent.setText(oldAgent);
			}
			// An empty oldAgent selects the last agent added.
			if (oldAgent != null && oldAgent.isEmpty() && comboAgent.getItemCount() > 0) {
				comboAgent.select(comboAgent.getItemCount()-1);
			}
		} else {
			Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
			if (Agents != null) {
				boolean add;
				for (RepoAgent Agent: Agents) {
					add = true;
					String platform = platformSelection;
					switch (platform.toUpperCase()) {
					case "LUW":
						if (Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z":
						if (!Agent.m_szPlatform.startsWith("z") ) add = false;
						break;
					case "Z/OS":
						if (!Agent.m_szPlatform.startsWith("z/OS") ) add=false;
						break;
					case "Z/VSE":
						if (!Agent.m_szPlatform.startsWith("z/VSE") ) add=false;
						break;
					}
					if (add) {
						comboAgent.add(Agent.m_szAgentName);
						if ((oldAgent != null) && (oldAgent.equals("first non S390")) && (!Agent.m_szPlatform.startsWith("z"))) {
							// Special case: select the first non-mainframe agent
						 	comboAgent.select(comboAgent.getItemCount()-1);
							oldAgent = "<was done>";
							continue;
						}
						if ((oldAgent != null) && (oldAgent.equals("first S390")) && (Agent.m_szPlatform.startsWith("z"))) {
							// Special case: select the first mainframe agent
							comboAgent.select(comboAgent.getItemCount()-1);
							oldAgent = "<was done>";
							continue;
						}
						if (oldAgent != null && oldAgent.equalsIgnoreCase(Agent.m_szAgentName)) { 
							comboAgent.select(comboAgent.getItemCount()-1);
						}
					}
				}
				// show the old agent only if it is in the list
				if (oldAgent != null && comboAgent.getSelectionIndex() == -1) {
					// With a freshly loaded list, the old name is shown only if an item matches it
					// exactly, case included.
					if (Arrays.asList(comboAgent.getItems()).contains(oldAgent)) {
						comboAgent.setText(oldAgent);
					} else comboAgent.select(-1);
				}
			} else comboAgent.select(-1);
		}
		if (currEnv.fIsFullDashboard) {
			comboAgent.add(currEnv.Lang.GetText("New agent...", new Object[0])); // Create a new Agent if desired
			// Two items means one agent plus "New agent...", so the single agent is preselected.
			if (comboAgent.getItemCount() == 2) comboAgent.select(0);
			Listener newAgentListener = new Listener() {
				@Override
				public void handleEvent(Event e) {
					// The last item is always the "New agent..." entry added above.
					if (comboAgent.getSelectionIndex() == comboAgent.getItemCount()-1) {
						Text newAgent = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						new AgentItems().newAgentDialog(currEnv.mainRightSide, newAgent, true);
						newAgent.setVisible(false);
						// The dialog reports a cancel by leaving the text "cancel" in the hidden
						// field.
						if (newAgent.getText().equals("cancel")) {
							newAgent.dispose();
							comboAgent.select(0);
							return;
						}
						String newAgentName = newAgent.getText();
						newAgent.dispose();
						// A fill in full dashboard mode attaches a fresh listener, so this one is
						// detached before refilling.
						comboAgent.removeListener(SWT.Selection, this);
						// Forces a reload from the repository so the new agent appears in the
						// list.
						Agents = null;
						fillAgentList(comboAgent, newAgentName);
						for (int i = 0; i < comboAgents.length; i++) {
							CCombo combo = (CCombo)currEnv.mainRightSide.getControl(comboAgents[i]);
							// Every other live combo filled by this instance gets the new name at
							// the top.
							if (combo != null && !combo.isDisposed() && !comboAgent.equals(combo)) combo.add(newAgentName, 0);
						}
					}
				}

			};
			comboAgent.addListener(SWT.Selection, newAgentListener);
		}
		// Records each filled combo's data key so the handler can find sibling combos through
		// getControl. The same key can be recorded twice if one combo is filled twice.
		if (comboAgents != null) {
			int i = comboAgents.length;
			comboAgents = Arrays.copyOf(comboAgents, i+1);
			comboAgents[i] = (String)comboAgent.getData();
		} else {
			comboAgents = new String[1];
			comboAgents[0] = (String)comboAgent.getData();
		}
	}

	public String getPlatformOfAgent(String AgentName) {
		return getPlatformOfAgent(currEnv.GroupId, AgentName);
	}

	public String getPlatformOfAgent(String GroupId, String AgentName) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && AgentName != null) {
			for (RepoAgent Agent:Agents) {
				if (AgentName.equals(Agent.m_szAgentName)) {
					// All z/VSE variants are reported as plain "z/VSE".
					if (Agent.m_szPlatform.startsWith("z/VSE")) {
						return "z/VSE";
					}
					return Agent.m_szPlatform;
				}
			}
		}
		// Also returned for a null name or when no agent matches.
		return "n/a";
	}

	public String getAddressOfAgent(String AgentName) {
		return getAddressOfAgent(currEnv.GroupId, AgentName);
	}

	public String getAddressOfAgent(String GroupId, String AgentName) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null) {
			for (RepoAgent Agent:Agents) {
				if (AgentName.equals(Agent.m_szAgentName)) {
					return Agent.m_szIPAddress;
				}
			}
		}
		return "n/a";
	}

	public String getFirstAgentOnPlatform(String Platform) {
		return getFirstAgentOnPlatform(currEnv.GroupId, Platform);
	}

	public String getFirstAgentOnPlatform(String GroupId, String Platform) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && Agents.size() > 0) {
			for (RepoAgent Agent:Agents) {
				// "ALL" returns the first agent. "Z" and "LUW" match on the "z" prefix, and
				// anything else needs an exact platform match, ignoring case.
				if (Platform.equalsIgnoreCase("ALL")) return Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("Z") && Agent.m_szPlatform.startsWith("z")) return Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("LUW") && !Agent.m_szPlatform.startsWith("z")) return Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase(Agent.m_szPlatform)) return Agent.m_szAgentName;
			}
		}
		// Returns an empty string when nothing matches.
		return "";
	}

	// Get first connected agent on specific platform only
	// or get first agent on this platform at all
	public String getFirstConnectedAgentOnPlatform(String Platform) {
		return getFirstConnectedAgentOnPlatform(currEnv.GroupId, Platform);
	}

	public String getFirstConnectedAgentOnPlatform(String GroupId, String Platform) {
		Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && Agents.size() > 0) {
			for (RepoAgent Agent:Agents) {
				String returnAgent = "";
				if (Platform.equalsIgnoreCase("ALL")) returnAgent = Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("Z") && Agent.m_szPlatform.startsWith("z")) returnAgent = Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase("LUW") && !Agent.m_szPlatform.startsWith("z")) returnAgent = Agent.m_szAgentName;
				if (Platform.equalsIgnoreCase(Agent.m_szPlatform)) returnAgent = Agent.m_szAgentName;
				if (returnAgent.isEmpty()) continue;
				// The environment's own agent counts as connected without a lookup.
				if (returnAgent.equals(currEnv.Agent.AgentName)) return returnAgent;
				for (Properties knownAgent:knownAgents) {
					if (knownAgent.getProperty("NAME", "").equals(Agent.m_szAgentName)) {
						if (knownAgent.getProperty("CONNECTED", "N").equals("Y")) return returnAgent;
					}
				}
			}
		}
		return getFirstAgentOnPlatform(GroupId, Platform); // no matching connected agent found -> take any
	}

	public RepoAgent getAgent(String AgentName) {
		return getAgent(currEnv.GroupId, AgentName);
	}

	public RepoAgent getAgent(String GroupId, String AgentName) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null) {
			for (RepoAgent Agent:Agents) {
				if (AgentName.equals(Agent.m_szAgentName)) {
					return Agent;
				}
			}
		}
		return null;
	}

	public boolean isAgentConnected(String Agent) {
		Properties[] knownAgents = currEnv.Agent.getConnectedAgents();
		for (Properties knownAgent:knownAgents) {
			if (knownAgent.getProperty("NAME", "").equals(Agent)) {
				if (knownAgent.getProperty("CONNECTED", "N").equals("Y")) return true;
			}
		}
		return false;
	}

	public String doAllAgentsUseSSL() {
		return doAllAgentsUseSSL(currEnv.GroupId);
	}

	public String doAllAgentsUseSSL(String GroupId) {
		if (Agents == null) Agents = RepoAgent.get(GroupId, "", TimeStamp.getNowUTC());
		if (Agents != null && Agents.size() > 0) {
			boolean fAllAgentsUseSSL = true;
			for (RepoAgent Agent:Agents) {
				// Compares against the localized "Y", not the literal one.
				fAllAgentsUseSSL &= Agent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[0]));
			}
			// Only when every agent uses SSL is the first agent's certificate definition returned.
			// An empty or unloaded list gives "".
			if (fAllAgentsUseSSL) return Agents.get(0).m_szCertDef;
		}
		return "";
	}

	/**
	 * Fills the context menu for the selected agent tree items. Entries depend on the stage of the
	 * first item, and each handler closes over that item's Properties and agent.
	 */
	public void handleContextMenu(TreeItem[] agentItems, Menu menu) {
		// The protected folder list is rebuilt on every call because the first two names depend on
		// the current language.
		Set<String> SaveDirs = new HashSet<String>(Arrays.asList(
				new String[] { 
						currEnv.Lang.GetText("Working directory"), 
						currEnv.Lang.GetText("Data directory"),
						"CodeTables", "Config", "Projects", "Scripts", "bin", "Dashboard_lib"
				}));
		Set<String> SaveFiles = new HashSet<String>(Arrays.asList(
				new String[] { 
						"Dashboard.jar", "tcscript.exe", "tcrscript.exe", "tcscript", "tcrscript", "TCSMSGAM.txt", "TCSMSGEN.txt", 
						"TCSMSGDE.txt", "TCSMSGDF.txt", "TCSMSGFR.txt", "TCSMSGIT.txt", "ocilib.dll", "libocilib.so", "tcvj.jar" 
				}));
		// The caller must pass at least one item. The first item's Properties decide the menu for
		// the whole selection.
		TreeItem agentItem = agentItems[0];

		Properties itemProp = (Properties) agentItem.getData();
		// The "Stage" property picks which menu is built. An item without Properties counts as
		// stage 0, the root folder, so it gets only the backup entry.
		int itemState = itemProp == null ? 0 : AgentCommunication.parseInt(itemProp.getProperty("Stage"));

		// A multi-selection gets a menu only when it is a set of files (stage 31) and every item
		// after the first has no children and the same stage. Any other multi-selection returns
		// before a single menu item is added.
		if (agentItems.length > 1) {
			switch (itemState) {
			case 31:
				// Nur erlauben, wenn alle selektierten Knoten keine Children
				// und das selbe Item haben und...
				for (int i = 1; i < agentItems.length; i++) {
					if (agentItems[i].getItemCount() > 0)
						return;

					Properties itemPropTest = (Properties) agentItems[i].getData();
					int itemStateTest = itemPropTest == null ? 0 : AgentCommunication.parseInt(itemPropTest.getProperty("Stage"));
					if (itemStateTest != itemState)
						return;
				}
				break;
			default:
				return;
			}
		}

		if (itemState == 0) {
			// Menu für Root Folder
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("BACKUP_ALL")) {
						ArrayList<RepoAgent> AllAgents = RepoAgent.get(currEnv.GroupId, "", "", "");
						ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
						// A null result from the repository yields an empty list, so the backup
						// then holds no agent statements.
						for (int i = 0; AllAgents != null && i < AllAgents.size(); i++) {
							Agents.add(AllAgents.get(i));
						}

						String backupStatements = RepoAgent.getBackupStatements(Agents);
						RepoBackup.saveBackupStatementsToFile(backupStatements, "Backup of Agent entries", false);
					}
				}
			};

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup Agent entries"));
			newItem.setData("BACKUP_ALL");
			newItem.addSelectionListener(menuHandler);
			return;
		}

		// Item hat Properties
		RepoAgent Agent = (RepoAgent) itemProp.get("Agent");
		if (itemState == 10) {// Menu für Agent
			SelectionAdapter menuHandler = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("SHUTDOWN")) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Shutdown agent %s?", Agent.m_szAgentName));
						int toDB2answer = messageBox.open();
						// Only the answer 64 proceeds to the shutdown. Any other answer, including
						// closing the box, returns.
						if (toDB2answer != 64)
							return;

						currEnv.Agent.shutdownAgent(Agent.m_szAgentName);

						// If the working Agent will be shut down immediately
						// disconnect
						// otherwise just shutdown the selected Agent
						if (Agent.m_szAgentName.equals(currEnv.Agent.AgentName)) {
							currEnv.Agent.disconnectAgent(true);
						} else {
							agentItem.setExpanded(false);
							agentItem.removeAll();
							currEnv.mainRightSide.setImageToTreeItem(agentItem, "agent_offline_16x16.png", currEnv.treeIconSize);
						}
						currEnv.mainRightSide.InitRightSide();
					} else if (action.startsWith("TRACE-")) {
						// The level is the single character after "TRACE-". Example: "TRACE-2"
						// passes "2". An empty returned file name means no message is shown.
						String TraceFileName = currEnv.Agent.setTracingOnAgent(Agent.m_szAgentName, action.substring(6, 7), true);
						if (!TraceFileName.isEmpty()) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("The trace is written to %s", TraceFileName));
							messageBox.open();
						}
					} else if (action.equals("DELETE")) {
						// The agent is read again from the item properties at click time. It
						// shadows the one captured when the menu was built.
						RepoAgent Agent = (RepoAgent) itemProp.get("Agent");
						if (!deleteAgent(Agent))
							return;

						// After a deletion the whole agent list is rebuilt, because the deleted
						// node no longer exists.
						buildAgentItems(currEnv.mainLeftSide.itemAgents);
						currEnv.mainRightSide.InitRightSide();
						return;
					} else if (action.equals("BACKUP")) {
						ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
						Agents.add(Agent);

						String backupStatements = RepoAgent.getBackupStatements(Agents);

						// The default name embeds the agent name and today's local date in
						// yyyy-MM-dd form. The user can still change it in the file dialog.
						String backupFile = Dashboard.ProductShort + "-Repository-Backup-AgentDef-" + Agent.m_szAgentName + "-"
								+ new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".tcVRCF";

						backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
						// A null name means the file dialog was cancelled, so nothing is saved.
						if (backupFile == null) // Cancel
							return;

						RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Agent " + Agent.m_szAgentName, false);
					} else if (action.equals("BACKUP-REF")) {
						String titel = currEnv.Lang.GetText("Analyzing references to agent %s", Agent.m_szAgentName);
						ArrayList<RepoProcessDef> ProcessDefs = new ArrayList<RepoProcessDef>();
						ArrayList<RepoDataSource> DataSources = new ArrayList<RepoDataSource>();
						ArrayList<RepoInputTable> InputTables = new ArrayList<RepoInputTable>();
						ArrayList<RepoOutputTable> OutputTables = new ArrayList<RepoOutputTable>();
						ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();
						ArrayList<RepoJob> Jobs = new ArrayList<RepoJob>();
						ArrayList<RepoSystemCheck> SystemChecks = new ArrayList<RepoSystemCheck>();

						final Environment env = Dashboard.getEnvironment();

						RunnableArg WhatToDo = new RunnableArg() {
							@Override
							public void run() {
								// m_args[0] is the abort flag shared with the progress dialog. The
								// reference search checks it so it can stop early.
								boolean[] fAbort = (boolean[]) m_args[0];

								// Set this environment to this new thread
								Dashboard.setEnvironment(env);

								RepoReferences.getAgentReferences(currEnv.GroupId, Agent, ProcessDefs, DataSources, InputTables, OutputTargets, OutputTables,
										Jobs, SystemChecks, null, fAbort);

								// Unset this environment
								Dashboard.setEnvironment(null);
							}
						};

						// When the progress dialog reports failure or abort, nothing is written.
						// The lists above may then be partly filled.
						if (!currEnv.mainRightSide.showProgressDialog(titel, WhatToDo))
							return;

						ArrayList<RepoAgent> Agents = new ArrayList<RepoAgent>();
						Agents.add(Agent);

						String backupStatements = RepoAgent.getBackupStatements(Agents);
						backupStatements += RepoProcessDef.getBackupStatements(ProcessDefs);
						backupStatements += RepoDataSource.getBackupStatements(DataSources);
						backupStatements += RepoInputTable.getBackupStatements(InputTables);
						backupStatements += RepoOutputTarget.getBackupStatements(OutputTargets);
						backupStatements += RepoOutputTable.getBackupStatements(OutputTables);
						backupStatements += RepoJob.getBackupStatements(Jobs);
						backupStatements += RepoSystemCheck.getBackupStatements(SystemChecks);
						backupStatements += RepoSystemCheck.getBackupStatements(SystemChecks);

						// System check logs are appended per check. A null or empty log list adds
						// nothing.
						for (RepoSystemCheck SystemCheck : SystemChecks) {
							ArrayList<RepoSystemCheckLog> SystemCheckLogs = RepoSystemCheckLog.get(SystemCheck.m_nCheckId, TimeStamp.getNowUTC());
							if (SystemCheckLogs != null && SystemCheckLogs.size() > 0) {
								backupStatements += RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
							}
						}

						String backupFile = Dashboard.ProductShort + "-Repository-Backup-" + Agent.m_szAgentName + "-"
								+ new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + ".tcVRCF";

						backupFile = RepoBackup.getBackupFileName(backupFile, true, false);
						if (backupFile == null) // Cancel
							return;

						RepoBackup.saveBackupStatementsToFile(backupFile, backupStatements, "Backup of Agent " + Agent.m_szAgentName, false);
					}
				}
			};

			// System Id der working Agent ermitteln
			String Agentname = currEnv.agentInfoProp.getProperty("SYSTEM_ID");
			// Only a slash after the first character is cut, and the slash stays in the result.
			// Example: "HOST/AGT" becomes "/AGT". A value without a slash, or starting with one,
			// is used unchanged.
			int pos = Agentname.indexOf('/');
			if (pos > 0)
				Agentname = Agentname.substring(pos);

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Shutdown Agent"));
			newItem.setData("SHUTDOWN");
			newItem.addSelectionListener(menuHandler);

			int currTraceLevel = -1;
			// The trace level is asked only of connected agents. An unconnected agent keeps -1,
			// which hides the tracing submenu.
			if (itemProp.getProperty("CONNECTED", "N").equals("Y")) {
				currTraceLevel = currEnv.Agent.getTracingOnAgent(Agent.m_szAgentName, true);
				if (currEnv.Agent == null)
					return;
			}

			if (currTraceLevel >= 0) {
				MenuItem groupTracing = new MenuItem(menu, SWT.CASCADE);
				groupTracing.setText(currEnv.Lang.GetText("Control tracing"));
				Menu menutracing = new Menu(groupTracing);
				groupTracing.setMenu(menutracing);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Deactivate tracing (Level 0)"));
				newItem.setData("TRACE-0");
				// The entry for the level already active is disabled and gets no listener, so only
				// a real level change reaches the handler.
				if (currTraceLevel == 0)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Minimal tracing (Level 1)"));
				newItem.setData("TRACE-1");
				if (currTraceLevel == 1)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Tracing with buffer dumps (Level 2)"));
				newItem.setData("TRACE-2");
				if (currTraceLevel == 2)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menutracing, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Extended tracing with buffer dumps (Level 3)"));
				newItem.setData("TRACE-3");
				if (currTraceLevel == 3)
					newItem.setEnabled(false);
				else
					newItem.addSelectionListener(menuHandler);
			}

			// "Delete Agent" is offered only when the agent name differs from the value derived
			// above from SYSTEM_ID.
			if (!Agentname.equals(Agent.m_szAgentName)) {
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete Agent"));
				newItem.setData("DELETE");
				newItem.addSelectionListener(menuHandler);
			}

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup Agent definition"));
			newItem.setData("BACKUP");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Backup Agent definition and all references"));
			newItem.setData("BACKUP-REF");
			newItem.addSelectionListener(menuHandler);
		}

		if (itemState == 22) {
			// Menu für Datenbank
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("EDITPROP")) {
						String Database = itemProp.getProperty("Database", "");
						String SourceName = itemProp.getProperty("SourceName", "");

						String szItemText = agentItem.getText();
						// A target is recognised only by the localized " (Target)" suffix in the
						// item text. The suffix must come from the same GetText translation used
						// when the item was labelled.
						boolean bIsTarget = szItemText.contains(" (" + currEnv.Lang.GetText("Target") + ")");

						if (bIsTarget) {
							ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, SourceName, TimeStamp.getNowUTC());
							if (OutputTargets != null && OutputTargets.size() > 0) {
								RepoOutputTarget OutputTarget = OutputTargets.get(0);
								OutputTargetItems OutputTargetItems = new OutputTargetItems();
								OutputTargetItems.showOutputTargetDialog(OutputTarget.m_szOutputTargetName, true);

								itemProp.setProperty("ConnectionString", OutputTarget.m_szConnectionString);

								if (!Agent.m_szAgentName.equals(OutputTarget.m_szAgentName)) {
									item.dispose(); // Some other Agent is
													// responsible
								}
							}
						} else {
							ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, Database, SourceName, TimeStamp.getNowUTC());
							if (DataSources != null && DataSources.size() > 0) {
								RepoDataSource DataSource = DataSources.get(0);
								DataSourceItems DataSourceItems = new DataSourceItems();
								DataSourceItems.showDataSourceDialog(DataSource);

								itemProp.setProperty("ConnectionString", DataSource.m_szConnectionString);

								if (!Agent.m_szAgentName.equals(DataSource.m_szAgentName)) {
									item.dispose(); // Some other Agent is
													// responsible
								}
							}
						}
					} else if (action.equals("ADDDATASOURCE")) {
						String Database = itemProp.getProperty("Database", "");
						String AgentName = Agent.m_szAgentName;
						String ConnectionString = itemProp.getProperty("ConnectionString", "");
						// DB2 on a platform whose name starts with "z" derives the connection
						// string from SourceName. Example: "DB1" gives "DATABASE=DB1".
						if (Database.equalsIgnoreCase("DB2") && Agent.m_szPlatform.startsWith("z"))
							ConnectionString = "DATABASE=" + itemProp.getProperty("SourceName", "");

						Text newSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						newSource.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

						DataSourceItems DataSourceItems = new DataSourceItems();
						DataSourceItems.newDataSourceDialog(currEnv.mainRightSide, newSource, Database, AgentName, ConnectionString);

						// The dialog writes "cancel" into the Text widget to signal cancellation.
						// Any other text means a source was registered. The widget exists only to
						// carry this result.
						if (!newSource.getText().equals("cancel")) {
							// Refresh DataSources tree items
							if (currEnv.mainLeftSide.itemDataSources.getExpanded()) {
								DataSourceItems = new DataSourceItems();
								DataSourceItems.buildDataSourceItems(currEnv.mainLeftSide.itemDataSources);
							}
						}
						newSource.dispose();
					} else if (action.equals("ADDOUTPUTTARGET")) {
						String Database = itemProp.getProperty("Database", "");
						String AgentName = Agent.m_szAgentName;
						String ConnectionString = itemProp.getProperty("ConnectionString", "");
						if (Database.equalsIgnoreCase("DB2") && Agent.m_szPlatform.startsWith("z"))
							ConnectionString = "DATABASE=" + itemProp.getProperty("SourceName", "");

						// Target type
						if (Database.equalsIgnoreCase("DB2") && Agent.m_szPlatform.startsWith("z"))
							Database = "R";
						else if (Database.equalsIgnoreCase("DB2") && !Agent.m_szPlatform.startsWith("z"))
							Database = "D";
						else if (Database.equalsIgnoreCase("MSSQL"))
							Database = "M";
						else if (Database.equalsIgnoreCase("ODBC"))
							Database = "B";
						else if (Database.equalsIgnoreCase("ORACLE"))
							Database = "O";
						else if (Database.equalsIgnoreCase("EXASOL"))
							Database = "E";
						else if (Database.equalsIgnoreCase("TERADATA"))
							Database = "Z";
						else if (Database.equalsIgnoreCase("POSTGRESQL"))
							Database = "P";
						else if (Database.equalsIgnoreCase("MYSQL"))
							Database = "Y";
						else if (Database.equalsIgnoreCase("MARIADB"))
							Database = "K";

						Text newTarget = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
						newTarget.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

						OutputTargetItems OutputTargetItems = new OutputTargetItems();
						OutputTargetItems.newOutputTargetDialog(newTarget, true, AgentName, ConnectionString, Database);

						if (!newTarget.getText().equals("cancel")) {
							// Refresh output target tree items
							if (currEnv.mainLeftSide.itemAgents.getExpanded()) {
								OutputTargetItems = new OutputTargetItems();
								OutputTargetItems.buildOutputTargetItems(currEnv.mainLeftSide.itemOutputTargets);
							}
						}
						newTarget.dispose();
					} else if (action.equals("POSTGRESHOWREPSLOTS")) {
						String SQL_Stmt = "SELECT * FROM pg_replication_slots";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					} else if (action.equals("POSTGREDROPREPSLOT")) {
						String slotname = (String) item.getData("SLOT");
						String SQL_Stmt = "SELECT FROM pg_drop_replication_slot('" + slotname + "')";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					} else if (action.equals("POSTGRESHOWREPLAYERS")) {
						String SQL_Stmt = "SELECT * FROM pg_replication_origin_status";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					} else if (action.equals("POSTGREDROPREPLAYER")) {
						String replayer = (String) item.getData("REPLAYER");
						String SQL_Stmt = "SELECT FROM pg_replication_origin_drop('" + replayer + "')";
						showDatabaseSQLResult(agentItem, SQL_Stmt);
					}
				}
			};

			String Database = itemProp.getProperty("Database", "");

			String szItemText = agentItem.getText();
			boolean bIsTarget = szItemText != null && szItemText.contains(" (" + currEnv.Lang.GetText("Target") + ")");

			boolean fShowDefineAsDataSource = false;
			// z-platform DB2 gets "Register as data source" instead of "Edit properties". Targets
			// and IDMSSQL never get "Register as output target".
			if (Database.equalsIgnoreCase("DB2") && Agent.m_szPlatform.startsWith("z")) {
				fShowDefineAsDataSource = true;
			}

			if (fShowDefineAsDataSource) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Register as data source..."));
				newItem.setData("ADDDATASOURCE");
				newItem.addSelectionListener(menuHandler);
			}
			if (!bIsTarget && !Database.equals("IDMSSQL")) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Register as output target..."));
				newItem.setData("ADDOUTPUTTARGET");
				newItem.addSelectionListener(menuHandler);
			}
			if (!fShowDefineAsDataSource) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Edit properties..."));
				newItem.setData("EDITPROP");
				newItem.addSelectionListener(menuHandler);
			}

			// Both PostgreSQL submenus run their queries on the agent while the menu is being
			// built, before the user picks anything.
			if (Database.equalsIgnoreCase("POSTGRESQL") && !bIsTarget) {
				MenuItem newItem = new MenuItem(menu, SWT.SEPARATOR);
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Show replication slots"));
				newItem.setData("POSTGRESHOWREPSLOTS");
				newItem.addSelectionListener(menuHandler);

				MenuItem mntmSwitchGroup = new MenuItem(menu, SWT.CASCADE);
				mntmSwitchGroup.setText(currEnv.Lang.GetText("Drop replicaton slot"));
				Menu menuSlots = new Menu(mntmSwitchGroup);
				mntmSwitchGroup.setMenu(menuSlots);
				String ConnectionString = itemProp.getProperty("ConnectionString");
				BOSTableData TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, "SELECT slot_name, plugin FROM pg_replication_slots",
						0, Agent.m_szAgentName);
				// Row 0 of Cells is the header, so more than one row means at least one slot
				// exists. Column 0 is slot_name and column 1 is plugin. With no rows, the submenu
				// is shown disabled.
				if (TableData.Cells.length > 1) {
					for (int i = 1; i < TableData.Cells.length; i++) {
						newItem = new MenuItem(menuSlots, SWT.NONE);
						newItem.setText("" + TableData.Cells[i][0] + ", plugin=" + TableData.Cells[i][1]);
						newItem.setData("POSTGREDROPREPSLOT");
						newItem.setData("SLOT", TableData.Cells[i][0]);
						newItem.addSelectionListener(menuHandler);
					}
				} else {
					mntmSwitchGroup.setEnabled(false);
				}

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Show replication replayer"));
				newItem.setData("POSTGRESHOWREPLAYERS");
				newItem.addSelectionListener(menuHandler);

				mntmSwitchGroup = new MenuItem(menu, SWT.CASCADE);
				mntmSwitchGroup.setText(currEnv.Lang.GetText("Drop replicaton replayer"));
				Menu menuReplayer = new Menu(mntmSwitchGroup);
				mntmSwitchGroup.setMenu(menuReplayer);
				TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, "select external_id, local_id FROM pg_replication_origin_status", 0,
						Agent.m_szAgentName);
				// Same layout as the slot query: row 0 is the header, column 0 is external_id and
				// column 1 is local_id.
				if (TableData.Cells.length > 1) {
					for (int i = 1; i < TableData.Cells.length; i++) {
						newItem = new MenuItem(menuReplayer, SWT.NONE);
						newItem.setText("" + TableData.Cells[i][0] + ", local_id=" + TableData.Cells[i][1]);
						newItem.setData("POSTGREDROPREPLAYER");
						newItem.setData("REPLAYER", TableData.Cells[i][0]);
						newItem.addSelectionListener(menuHandler);
					}
				} else {
					mntmSwitchGroup.setEnabled(false);
				}
			}
		}

		// Stage 25 (table) also matches the stage-25 block further down. A table item therefore
		// gets "Import of meta data" followed by the table menu.
		if (itemState == 23 || itemState == 25) {
			// Menu für Datenbank
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("DOIMPORT")) {
						RepoOutputTarget OutputTarget = null;
						boolean bDatabaseIsOutputTarget = false;
						String szItemText = "";

						String Database = itemProp.getProperty("Database", "");

						// Prepare import of DataSource or OutputTarget driven
						// meta data
						Import classImport = new Import(null);

						// Getting TreeItem for the import
						TreeItem itemTarget = null;
						// Stage 23 and stage 25 items sit at different depths below the database
						// item. The database item is the parent of a schema item and the
						// grandparent of a table item. Its text and its "OutputTarget" property
						// decide the import mode.
						if (itemState == 23)
							itemTarget = agentItem.getParentItem(); // Schema

						else if (itemState == 25)
							itemTarget = agentItem.getParentItem().getParentItem(); // Table

						if (itemTarget != null) {
							szItemText = itemTarget.getText();

							Properties prop = (Properties) itemTarget.getData();
							if (prop != null)
								OutputTarget = (RepoOutputTarget) prop.get("OutputTarget");
						}

						// Can only import output target meta data, if it is
						// already registered as output target driven import...
						if (szItemText.contains(" (" + currEnv.Lang.GetText("Target") + ")"))
							bDatabaseIsOutputTarget = true;

						// When the database text carries the localized " (Target)" suffix, the
						// database item must also hold an "OutputTarget" property. Otherwise
						// OutputTarget stays null here.
						if (bDatabaseIsOutputTarget) {
							String szOutputTargetType = OutputTarget.m_szTargetType;

							classImport.m_ImportProps.setProperty("OutputTarget_Driven", "Y");
							classImport.m_ImportProps.setProperty("ExportNow", "N");
							classImport.m_ImportProps.setProperty("InputSourceType", szOutputTargetType);
							classImport.m_ImportProps.setProperty("OutputTargetType", szOutputTargetType);
							classImport.m_ImportProps.put("OutputTarget", (Object) OutputTarget);
						} else {
							classImport.m_ImportProps.setProperty("DataSource_Driven", "Y");
							classImport.m_ImportProps.setProperty("ExportNow", "Y");

							if (Database.equals("DB2") && Agent.m_szPlatform.startsWith("z")) {
								// parse datasource for IBM DB2 z/OS
								String DatabaseName = itemProp.getProperty("SourceName", "");
								String AgentName = Agent.m_szAgentName;

								ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "DB2", "", TimeStamp.getNowUTC());
								for (RepoDataSource DataSource : DataSources) {
									// Check agent name
									if (!DataSource.m_szAgentName.equals(AgentName))
										continue;

									String ConnectionString = DataSource.m_szConnectionString;
									// A z/OS DB2 data source matches only if it belongs to this
									// agent, has SERVERCLASS "M", and has a DATABASE parameter
									// equal to the item's SourceName. The first match wins.
									String ServerClass = AgentCommunication.getValueParm(ConnectionString, "SERVERCLASS", ";");

									// Check server class
									if (!ServerClass.equals("M"))
										continue;

									// Check remote database name
									if (!AgentCommunication.getValueParm(ConnectionString, "DATABASE", ";").equals(DatabaseName))
										continue;

									classImport.m_ImportProps.put("DataSource", (Object) DataSource);
									break;
								}

								if (classImport.m_ImportProps.get("DataSource") == null) {
									// If no data source connection exists
									// register data source
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("This DB2 has to be registered as data source before meta data can be imported"));
									messageBox.open();

									String ConnectionString = "DATABASE=" + DatabaseName;
									// Only an RRSAF attach puts the session's own user id and
									// password into the connection string of the data source being
									// registered.
									if (itemProp.getProperty("ATTACH", "n/a").equals("RRSAF")) {
										ConnectionString += ";UID=" + currEnv.szUsername + ";PWD=" + currEnv.szPwd;
									}
									// SERVERCLASS=M is appended last, so the new data source
									// passes the SERVERCLASS and DATABASE checks of the lookup
									// above on the next import. Example: SourceName "DB1" without
									// RRSAF gives "DATABASE=DB1;SERVERCLASS=M".
									ConnectionString += ";SERVERCLASS=M";

									Text newSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
									newSource.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

									DataSourceItems DataSourceItems = new DataSourceItems();
									DataSourceItems.newDataSourceDialog(currEnv.mainRightSide, newSource, Database, AgentName, ConnectionString);

									// Use new data source for import
									String NewSourceName = newSource.getText();
									newSource.dispose();
									if (NewSourceName.equals("cancel"))
										return;

									ArrayList<RepoDataSource> DataSources2 = RepoDataSource.get(currEnv.GroupId, Database, NewSourceName,
											TimeStamp.getNowUTC());
									// The new source is looked up by the name the dialog returned.
									// This relies on the dialog having stored it under that name
									// and database type.
									classImport.m_ImportProps.put("DataSource", DataSources2.get(0));
								}
							} else if (Database.equals("ODBC")) {
								// parse datasource for ODBC
								String ConnectionString = itemProp.getProperty("ODBCDSN", "");
								String AgentName = Agent.m_szAgentName;

								ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, "ODBC", "", TimeStamp.getNowUTC());
								for (RepoDataSource DataSource : DataSources) {
									// Check agent name
									if (!DataSource.m_szAgentName.equals(AgentName))
										continue;
									// An ODBC data source matches when its connection string
									// starts with the item's ODBCDSN value. The first match wins.
									if (!DataSource.m_szConnectionString.startsWith(ConnectionString))
										continue;

									// Wir haben eine Data Source
									classImport.m_ImportProps.put("DataSource", (Object) DataSource);
									break;
								}

								if (classImport.m_ImportProps.get("DataSource") == null) {
									MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText(
											"This ODBC connection has to be registered as data source before meta data can be imported"));
									messageBox.open();

									// Register data source
									Text newSource = new Text(currEnv.mainRightSide.rightView, SWT.NONE);
									newSource.setText(itemProp.getProperty("SourceName", "") + " " + currEnv.Lang.GetText("on") + " " + AgentName);

									DataSourceItems DataSourceItems = new DataSourceItems();
									DataSourceItems.newDataSourceDialog(currEnv.mainRightSide, newSource, Database, AgentName, ConnectionString);

									// Use new data source for import
									String NewSourceName = newSource.getText();
									newSource.dispose();
									if (NewSourceName.equals("cancel"))
										return;

									ArrayList<RepoDataSource> DataSources2 = RepoDataSource.get(currEnv.GroupId, Database, NewSourceName,
											TimeStamp.getNowUTC());
									classImport.m_ImportProps.put("DataSource", DataSources2.get(0));
								}
							} else {
								String SourceName = itemProp.getProperty("SourceName", "");
								ArrayList<RepoDataSource> DataSources = RepoDataSource.get(currEnv.GroupId, Database, SourceName, TimeStamp.getNowUTC());
								// For the other database types, an unregistered source ends the
								// action silently, with no message.
								if (DataSources == null || DataSources.size() == 0)
									return;

								classImport.m_ImportProps.put("DataSource", DataSources.get(0));
							}
						}

						// The creator preselection is read from a different item property per
						// DBMS: "Schema" for the listed ones, "Owner" for Informix, and "Creator"
						// for all others.
						switch (Database.toUpperCase()) {
						case "EXASOL":
						case "MSSQL":
						case "MARIADB":
						case "MYSQL":
						case "POSTGRESQL":
						case "TERADATA":
							classImport.m_ImportProps.put("PreSelectCreator", itemProp.getProperty("Schema", ""));
							break;

						case "INFORMIX":
							classImport.m_ImportProps.put("PreSelectCreator", itemProp.getProperty("Owner", ""));
							break;

						default:
							classImport.m_ImportProps.put("PreSelectCreator", itemProp.getProperty("Creator", ""));
							break;
						}

						// A schema-level import preselects every table with "*". A table-level
						// import preselects only that table.
						classImport.m_ImportProps.put("PreSelectTable", (itemState == 23) ? "*" : itemProp.getProperty("Table", ""));

						ImportResultStruct IRS = classImport.start();
						// The repository tree is updated only when the import returns 0.
						if (IRS.m_nRc == 0)
							RepositoryListItems.updateRepositoryTree(IRS);
					}
				}
			};

			String Database = itemProp.getProperty("Database", "");
			switch (Database.toUpperCase()) {
			case "MSSQL":
			case "DB2":
			case "EXASOL":
			case "INFORMIX":
			case "ODBC":
			case "ORACLE":
			case "TERADATA":
			case "POSTGRESQL":
			case "MYSQL":
			case "MARIADB":
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Import of meta data"));
				newItem.setData("DOIMPORT");
				newItem.addSelectionListener(menuHandler);
				break;
			}
		}

		if (itemState == 25) {
			// Menu für Tabelle
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					switch (action) {
					case "COUNT":
						// TableName is declared in the COUNT case. Because Java scopes it to the
						// whole switch block, the BUILD* cases reuse it, and every dialect there
						// assigns it before use.
						String TableName = "";
						String sqlCount = "select count(*) as Count from ";
						// The "Database" property must be present. Switching on a null String
						// throws NullPointerException, and types not listed return without running
						// SQL.
						switch (itemProp.getProperty("Database")) {
						case "DB2":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						case "ODBC":
							TableName = createODBCTableName(itemProp.getProperty("ODBCDSN"), itemProp.getProperty("Creator"), itemProp.getProperty("Table"));
							break;

						case "JDBC":
							TableName = createJDBCTableName(itemProp);
							break;

						case "ORACLE":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						case "TERADATA":
							// Teradata gets no column alias in the count and no identifier
							// quoting. Example: Schema "S", Table "T" gives "select count(*) from
							// S.T".
							sqlCount = "select count(*) from ";
							TableName = itemProp.getProperty("Schema") + "." + itemProp.getProperty("Table");
							break;

						case "MSSQL":
							TableName = "[" + itemProp.getProperty("Schema") + "].[" + itemProp.getProperty("Table") + "]";
							break;

						case "EXASOL":
						case "POSTGRESQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						case "MARIADB":
						case "MYSQL":
							TableName = "`" + itemProp.getProperty("Schema") + "`.`" + itemProp.getProperty("Table") + "`";
							break;

						case "INFORMIX":
							TableName = itemProp.getProperty("Owner") + "." + itemProp.getProperty("Table");
							break;

						case "IDMSSQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							break;

						default:
							return;
						}
						showDatabaseSQLResult(agentItem, sqlCount + TableName);
						break;

					case "ENABLEREPLICATION":
					case "DISABLEREPLICATION":
						switch (action) {
						case "ENABLEREPLICATION":
							String Schema = itemProp.getProperty("Schema", "");
							String Table = itemProp.getProperty("Table", "");

							String szSQL = String.format("ALTER TABLE \"%s\".\"%s\" REPLICA IDENTITY FULL", Schema, Table);
							String ConnectionString = itemProp.getProperty("ConnectionString", "");

							BOSTableData TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, szSQL, currEnv.MaxPreviewRecords,
									Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_DC_16x16.png", currEnv.treeIconSize);
							// "ReplId" = "F" is what the menu code below reads to enable "Disable
							// Replication". Enable must store "F" and disable must store "N", or
							// the two entries get out of step.
							itemProp.setProperty("ReplId", "F");
							break;

						case "DISABLEREPLICATION":
							Schema = itemProp.getProperty("Schema", "");
							Table = itemProp.getProperty("Table", "");
							szSQL = String.format("ALTER TABLE \"%s\".\"%s\" REPLICA IDENTITY NOTHING", Schema, Table);
							ConnectionString = itemProp.getProperty("ConnectionString", "");
							TableData = currEnv.Agent.sendPostgreSQLSQL(ConnectionString, szSQL, currEnv.MaxPreviewRecords, Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_16x16.png", currEnv.treeIconSize);
							itemProp.setProperty("ReplId", "N");
							break;

						}
						break;

					case "ENABLEDATACAPTURE":
					case "DISABLEDATACAPTURE":
						switch (action) {
						case "ENABLEDATACAPTURE":
							String Schema = itemProp.getProperty("Creator", "");
							String Table = itemProp.getProperty("Table", "");
							String ConnectionString = itemProp.getProperty("ConnectionString", "");

							String CPReturn = currEnv.Agent.alterDB2DatacaptureFlag("\"" + Schema + "\".\"" + Table + "\"", ConnectionString, "Y",
									Agent.m_szAgentName);
							// The DB2 data capture change counts as successful only when the reply
							// is at least eight characters long and starts with eight zeros. The
							// icon and the "DataCapture" property change only on success.
							if (CPReturn.length() < 8 || !CPReturn.startsWith("00000000"))
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_DC_16x16.png", currEnv.treeIconSize);
							itemProp.setProperty("DataCapture", "Y");
							break;

						case "DISABLEDATACAPTURE":
							Schema = itemProp.getProperty("Creator", "");
							Table = itemProp.getProperty("Table", "");
							ConnectionString = itemProp.getProperty("ConnectionString", "");

							CPReturn = currEnv.Agent.alterDB2DatacaptureFlag("\"" + Schema + "\".\"" + Table + "\"", ConnectionString, "N", Agent.m_szAgentName);
							if (CPReturn.length() < 8 || !CPReturn.startsWith("00000000"))
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_16x16.png", currEnv.treeIconSize);
							itemProp.setProperty("DataCapture", "N");
							break;

						}
						break;

					case "ENABLEMSSQLCDC":
					case "DISABLEMSSQLCDC":
						switch (action) {
						case "ENABLEMSSQLCDC":
							String Schema = itemProp.getProperty("Schema", "");
							String Table = itemProp.getProperty("Table", "");

							// exec sys.sp_cdc_enable_table @source_schema =
							// N'Admin', @source_name = N'Kunden', @role_name =
							// NULL, @capture_instance = N'Admin_Kunden'
							String szSQL = String.format(
									"EXEC sys.sp_cdc_enable_table @source_schema=N'%s', @source_name=N'%s', @role_name=NULL, @capture_instance=N'%s_%s'",
									Schema, Table, Schema, Table);
							String ConnectionString = itemProp.getProperty("ConnectionString", "");

							BOSTableData TableData = currEnv.Agent.sendMSSQLSQL(ConnectionString, szSQL, 0, Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_DC_16x16.png", currEnv.treeIconSize);
							break;

						case "DISABLEMSSQLCDC":
							Schema = itemProp.getProperty("Schema", "");
							Table = itemProp.getProperty("Table", "");

							// EXEC sys.sp_cdc_disable_table @source_schema =
							// N'Admin', @source_name = N'Kunden', @capture_instance =
							// N'Admin_Kunden'
							szSQL = String.format("EXEC sys.sp_cdc_disable_table @source_schema=N'%s', @source_name=N'%s', @capture_instance=N'%s_%s'",
									Schema, Table, Schema, Table);
							ConnectionString = itemProp.getProperty("ConnectionString", "");

							TableData = currEnv.Agent.sendMSSQLSQL(ConnectionString, szSQL, 0, Agent.m_szAgentName);
							if (TableData == null)
								break;

							currEnv.mainRightSide.setImageToTreeItem(agentItem, "table_16x16.png", currEnv.treeIconSize);
							break;

						}
						break;
					case "BUILDINSERT":
					case "BUILDUPDATE":
					case "BUILDDELETE":
					case "BUILDSELECT":

						// qBefore and qAfter wrap each column name in the dialect's identifier
						// quotes. Informix gets none, so both stay empty there. JDBC uses the
						// item's "IdentifierQuote" and falls back to a double quote when it is
						// empty.
						String qBefore = "";
						String qAfter = "";
						Properties[] Columns;

						switch (itemProp.getProperty("Database")) {
						case "DB2":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentDB2Columns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"),
									itemProp.getProperty("Table"), Agent.m_szAgentName, itemProp.getProperty("Username"), itemProp.getProperty("Pwd"));

							// Bei DB2 wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++) {
								// Some agents return the column name under FIELDNAME (DB2, Exasol)
								// or COLNAME (Informix, IDMS-SQL). Copying it into "Colname" lets
								// the statement builders read a single key.
								Columns[i].setProperty("Colname", Columns[i].getProperty("FIELDNAME"));
							}
							break;

						case "ODBC":
							TableName = createODBCTableName(itemProp.getProperty("ODBCDSN"), itemProp.getProperty("Creator"), itemProp.getProperty("Table"));
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentODBCColumns(itemProp.getProperty("ODBCDSN"), itemProp.getProperty("Creator"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "JDBC":
							TableName = createJDBCTableName(itemProp);
							qBefore = qAfter = itemProp.getProperty("IdentifierQuote", "").isEmpty() ? "\"" : itemProp.getProperty("IdentifierQuote");

							Columns = currEnv.Agent.getAgentJDBCColumns(itemProp.getProperty("JDBCDSN"), itemProp.getProperty("Catalog"),
									itemProp.getProperty("Schema"), itemProp.getProperty("Table"), Agent.m_szAgentName, true);
							break;

						case "ORACLE":
							TableName = "\"" + itemProp.getProperty("Creator") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentOracleColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Creator"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "TERADATA":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentTeraDataColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "MSSQL":
							TableName = "[" + itemProp.getProperty("Schema") + "].[" + itemProp.getProperty("Table") + "]";
							qBefore = "[";
							qAfter = "]";
							Columns = currEnv.Agent.getAgentMSSQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "EXASOL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentExasolColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							// Bei Exasol wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++) {
								Columns[i].setProperty("Colname", Columns[i].getProperty("FIELDNAME"));
							}
							break;

						case "POSTGRESQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentPostgreSQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "MARIADB":
							TableName = "`" + itemProp.getProperty("Schema") + "`.`" + itemProp.getProperty("Table") + "`";
							qBefore = qAfter = "`";
							Columns = currEnv.Agent.getAgentMariaDBColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "MYSQL":
							TableName = "`" + itemProp.getProperty("Schema") + "`.`" + itemProp.getProperty("Table") + "`";
							qBefore = qAfter = "`";
							Columns = currEnv.Agent.getAgentMySQLColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);
							break;

						case "INFORMIX":
							TableName = itemProp.getProperty("Owner") + "." + itemProp.getProperty("Table");
							Columns = currEnv.Agent.getAgentInformixColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("TableId"),
									Agent.m_szAgentName);

							// Bei Informix wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++)
								Columns[i].setProperty("Colname", Columns[i].getProperty("COLNAME"));
							break;

						case "IDMSSQL":
							TableName = "\"" + itemProp.getProperty("Schema") + "\".\"" + itemProp.getProperty("Table") + "\"";
							qBefore = qAfter = "\"";
							Columns = currEnv.Agent.getAgentIdmsSqlColumns(itemProp.getProperty("ConnectionString"), itemProp.getProperty("Schema"),
									itemProp.getProperty("Table"), Agent.m_szAgentName);

							// Bei IDMS-SQL wird ein anderer Feldlistenaufbau
							// verwendet
							for (int i = 0; i < Columns.length; i++)
								Columns[i].setProperty("Colname", Columns[i].getProperty("COLNAME"));
							break;

						default:
							return;
						}

						String SQL_Stmt = "";
						switch (action) {
						case "BUILDSELECT":
							SQL_Stmt = "SELECT ";
							// Example with columns A and B and quote '"': the result is SELECT
							// "A", "B", a newline, then FROM and the table, and WHERE <condition>
							// for the user to fill in.
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += qBefore + Columns[i].getProperty("Colname") + qAfter;
							}
							SQL_Stmt += "\n   FROM " + TableName + "\n  WHERE <condition>";
							break;
						case "BUILDDELETE":
							SQL_Stmt = "DELETE FROM " + TableName + "\n   WHERE <condition>";
							break;
						case "BUILDINSERT":
							SQL_Stmt = "INSERT INTO " + TableName + "\n   (";
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += qBefore + Columns[i].getProperty("Colname") + qAfter;
							}
							// The placeholder count always equals the column count. Example: two
							// columns give ("A", "B" ), then VALUES, then (?, ? ).
							SQL_Stmt += " )\nVALUES\n   (";
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += "?";
							}
							SQL_Stmt += " )";
							break;
						case "BUILDUPDATE":
							SQL_Stmt = "UPDATE " + TableName + "\n   SET ";
							for (int i = 0; i < Columns.length; i++) {
								if (i > 0)
									SQL_Stmt += ", ";

								SQL_Stmt += qBefore + Columns[i].getProperty("Colname") + qAfter + " = ?";
							}
							SQL_Stmt += "\n   WHERE <condition>";
							break;
						}

						sendSQLtoDatabase(agentItem, SQL_Stmt);
						break;
					}
				}
			};

			MenuItem groupSQL = new MenuItem(menu, SWT.CASCADE);
			groupSQL.setText(currEnv.Lang.GetText("Build SQL statement ..."));
			Menu menuScripts = new Menu(groupSQL);
			groupSQL.setMenu(menuScripts);

			MenuItem newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("INSERT"));
			newItem.setData("BUILDINSERT");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("UPDATE"));
			newItem.setData("BUILDUPDATE");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("DELETE"));
			newItem.setData("BUILDDELETE");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menuScripts, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("SELECT"));
			newItem.setData("BUILDSELECT");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Show number of rows"));
			newItem.setData("COUNT");
			newItem.addSelectionListener(menuHandler);

			String Database = itemProp.getProperty("Database", "");
			String Db2ConnectionString = itemProp.getProperty("ConnectionString", "");

			// DB2 tables with TableTyp "D", or a connection string containing SERVERCLASS=I
			// (checked without regard to case), get no data capture entries.
			if (Database.equalsIgnoreCase("DB2") && !itemProp.getProperty("TableTyp", "").equals("D")
					&& !Db2ConnectionString.toUpperCase().contains("SERVERCLASS=I")) {
				newItem = new MenuItem(menu, SWT.SEPARATOR);
				String DataCapture = itemProp.getProperty("DataCapture", "");

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Enable Data Capture"));
				newItem.setData("ENABLEDATACAPTURE");
				// Enable is active only when DataCapture is exactly "N", and disable only when it
				// is exactly "Y". An empty or unknown value leaves both entries disabled.
				if (DataCapture.equals("N"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Disable Data Capture"));
				newItem.setData("DISABLEDATACAPTURE");
				if (DataCapture.equals("Y"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);
			} else if (Database.equalsIgnoreCase("POSTGRESQL")) {
				newItem = new MenuItem(menu, SWT.SEPARATOR);
				String ReplId = itemProp.getProperty("ReplId", "");

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Enable Replication"));
				newItem.setData("ENABLEREPLICATION");
				// For PostgreSQL, any ReplId other than "F", including empty, allows enabling.
				// Only "F" allows disabling.
				if (!ReplId.equals("F"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Disable Replication"));
				newItem.setData("DISABLEREPLICATION");
				if (ReplId.equals("F"))
					newItem.addSelectionListener(menuHandler);
				else
					newItem.setEnabled(false);
			} else if (Database.equalsIgnoreCase("MSSQL") && itemProp.getProperty("TableTyp").equals("U")) {
				String szSQL = "exec sys.sp_cdc_help_change_data_capture";
				String ConnectionString = itemProp.getProperty("ConnectionString", "");

				// CDC state is queried from the database every time this menu is built. Row 0 of
				// Cells is the header, column 0 holds the schema and column 1 the table. With a
				// null result, no CDC entries are shown.
				BOSTableData TableData = currEnv.Agent.sendMSSQLSQL(ConnectionString, szSQL, 0, Agent.m_szAgentName, true);
				if (TableData != null) {
					String Schema = itemProp.getProperty("Schema", "");
					String Table = itemProp.getProperty("Table", "");
					boolean fIsEnabled = false;
					if (TableData.Cells.length > 1) {
						for (int i = 1; i < TableData.Cells.length; i++) {
							if (Schema.equals(TableData.Cells[i][0])) {
								if (Table.equals(TableData.Cells[i][1])) {
									fIsEnabled = true;
									break;
								}
							}
						}
					}

					newItem = new MenuItem(menu, SWT.SEPARATOR);

					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Enable CDC"));
					newItem.setData("ENABLEMSSQLCDC");
					if (!fIsEnabled)
						newItem.addSelectionListener(menuHandler);
					else
						newItem.setEnabled(false);

					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Disable CDC"));
					newItem.setData("DISABLEMSSQLCDC");
					if (fIsEnabled)
						newItem.addSelectionListener(menuHandler);
					else
						newItem.setEnabled(false);
				}
			}
		}

		if (itemState == 30) {
			// Menu für Path im Filessystem
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("NEWFOLDER")) {
						String Foldername = currEnv.mainRightSide.chooseNewName("Please enter the Name of the folder", "", "New Folder");
						if (!Foldername.isEmpty()) {
							String Path = itemProp.getProperty("Path", "");
							String DirSeparator = itemProp.getProperty("DirSeparator", "/");
							// A missing separator is added before the folder name. Example:
							// "/data" with separator "/" and name "x" gives "/data/x".
							if (!Path.endsWith(DirSeparator))
								Path += DirSeparator;
							Foldername = Path + Foldername;
							currEnv.Agent.createDir(Foldername, Agent.m_szAgentName);

							Event e2 = new Event();
							e2.item = agentItem;
							// Firing SWT.Expand on the item makes the tree's expand listener
							// reload its children, so the new folder appears.
							currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, e2);
						}
					} else if (action.equals("REFRESH")) {
						if (agentItem.getExpanded())
							buildAgentItems(agentItem);
					} else if (action.equals("REMOVEFOLDER")) {
						String path = itemProp.getProperty("Path");

						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Remove directory %s?", path));
						int toDB2answer = messageBox.open();

						if (toDB2answer == SWT.NO)
							return;

						// Only a return code of 0 reloads the parent folder.
						if (removeFolder(Agent, path) == 0) {
							Event e2 = new Event();
							e2.item = agentItem.getParentItem();
							currEnv.mainLeftSide.tree.notifyListeners(SWT.Expand, e2);
						}
					} else if (action.equals("DELETECONTENT")) {
						String path = itemProp.getProperty("Path");

						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Delete all contents of directory %s?", path));
						int toDB2answer = messageBox.open();

						if (toDB2answer == SWT.NO)
							return;

						deleteContent(Agent, path);
						buildAgentItems(agentItem);
					} else if (action.equals("TRANSFER")) {
						Composite dialogSave = currEnv.ActiveDialog;
						Composite dialog = currEnv.mainRightSide.prepareSubDialog(1);
						String filename;
						String folderpath;
						String filepath = SWTHelper.getFileName(SWT.OPEN, "", agentItem.getText(), null, null, false);
						if (filepath != null) {
							filename = SWTHelper.getFileName(filepath);
							// folderpath is the chosen path minus the file name, with its trailing
							// separator kept.
							folderpath = filepath.substring(0, filepath.length() - filename.length());
							// Agents on the MSWIN platform cannot take : \ / < > * ? in file
							// names, so each one becomes '_'.
							if (itemProp.getProperty("Platform", "").equals("MSWIN")) {
								// sicherstellen, dass keine Sonderzeichen im
								// Namen enthalten sind
								filename = filename.replace(':', '_');
								filename = filename.replace('\\', '_');
								filename = filename.replace('/', '_');
								filename = filename.replace('<', '_');
								filename = filename.replace('>', '_');
								filename = filename.replace('*', '_');
								filename = filename.replace('?', '_');
								filepath = folderpath + filename;
							}

							java.nio.file.Path file = Paths.get(filepath);
							byte[] Data = null;
							try {
								Data = Files.readAllBytes(file);
							} catch (IOException e2) {
								// A read failure is only printed. Data then stays null and nothing
								// is sent.
								e2.printStackTrace();
							}
							if (Data != null) {
								String path = itemProp.getProperty("Path");
								// The remote path must be non-empty. A separator is inserted only
								// when the path does not already end with one.
								if (path.substring(path.length() - 1).equals(itemProp.getProperty("DirSeparator")))
									path += filename;
								else
									path += itemProp.getProperty("DirSeparator") + filename;
								int nRc = currEnv.Agent.sendAgentFile(path, Data, Agent.m_szAgentName);
								if (nRc == 0)
									buildAgentItems(agentItem);
							}
						}
						// The previous dialog is restored whether or not a file was chosen.
						currEnv.mainRightSide.removeDialog(dialog, dialogSave);
					}
				}
			};

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("New folder"));
			newItem.setData("NEWFOLDER");
			newItem.addSelectionListener(menuHandler);

			// Wenn es sich um einen der mit DashBoard verwandten Dirs handelt,
			// kein Remove und Delete anbieten
			if (!SaveDirs.contains(agentItem.getText())) {
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Remove Folder"));
				newItem.setData("REMOVEFOLDER");
				newItem.addSelectionListener(menuHandler);

				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete content"));
				newItem.setData("DELETECONTENT");
				newItem.addSelectionListener(menuHandler);
			}

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Transfer local file"));
			newItem.setData("TRANSFER");
			newItem.addSelectionListener(menuHandler);

			newItem = new MenuItem(menu, SWT.NONE);
			newItem.setText(currEnv.Lang.GetText("Refresh"));
			newItem.setData("REFRESH");
			newItem.addSelectionListener(menuHandler);
		}

		else if (itemState == 31) {
			// Menu für Files im Filessystem
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("DOWNLOAD")) {
						// Each selected file gets its own save dialog. Cancelling the size warning
						// returns from the handler, so the remaining files are not saved.
						for (int i = 0; i < agentItems.length; i++) {
							Composite dialogSave = currEnv.ActiveDialog;
							Composite dialog = currEnv.mainRightSide.prepareSubDialog(1);
							String filename;
							String folderpath;
							String path = SWTHelper.getFileName(SWT.SAVE, "", agentItems[i].getText(), null, null, false);
							if (path != null) {
								filename = SWTHelper.getFileName(path);
								folderpath = path.substring(0, path.length() - filename.length());
								// Unlike TRANSFER, which checks the agent's platform, this cleanup
								// depends on the local operating system. Example: "a:b?.txt" is
								// saved as "a_b_.txt".
								if (System.getProperty("os.name").contains("Windows")) {
									// sicherstellen, dass keine Sonderzeichen
									// im Namen enthalten sind
									filename = filename.replace(':', '_');
									filename = filename.replace('\\', '_');
									filename = filename.replace('/', '_');
									filename = filename.replace('<', '_');
									filename = filename.replace('>', '_');
									filename = filename.replace('*', '_');
									filename = filename.replace('?', '_');
									path = folderpath + filename;
								}
								Properties thisItemProp = (Properties) agentItems[i].getData();
								String sourceFileName = thisItemProp.getProperty("Path");
								byte[] Data = currEnv.Agent.getAgentFile(sourceFileName, Agent.m_szAgentName);
								if (Data != null) {
									// A download of exactly 50 MB is taken as truncated at that
									// limit. The user chooses between saving the truncated data
									// and stopping.
									if (Data.length == 1024 * 1024 * 50) {
										MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
												SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
										messageBox.setText(Dashboard.ProductName);
										String text = currEnv.Lang
												.GetText("The file seems to be larger than 50 mega bytes of data.")
												+ "\r\r";
										text += currEnv.Lang.GetText(
												"Would you like to continue saving the data? Note that the data will be truncated at 50 MB. (OK)")
												+ "\r";
										text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
										messageBox.setMessage(text);
										int rc = messageBox.open();
										if (rc == SWT.CANCEL)
											return; // x-Icon
									}
									SWTHelper.saveDataToFile(path, Data);
								}
							}
							currEnv.mainRightSide.removeDialog(dialog, dialogSave);
						}
					}
					if (action.equals("DELETE")) {
						if (agentItems.length > 1) {
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("Delete all selected files?"));
							int toDB2answer = messageBox.open();

							if (toDB2answer == SWT.NO)
								return;
						} else {
							// With one file the prompt names its path. With several it asks once
							// for all of them.
							String fileName = itemProp.getProperty("Path");

							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							messageBox.setMessage(currEnv.Lang.GetText("Delete file %s?", fileName));
							int toDB2answer = messageBox.open();

							if (toDB2answer == SWT.NO)
								return;
						}
						// Every selected file is deleted without checking the individual results.
						// Afterwards the parent of the first item is rebuilt.
						for (int i = 0; i < agentItems.length; i++) {
							Properties itemPropDel = (Properties) agentItems[i].getData();
							currEnv.Agent.deleteAgentFile(itemPropDel.getProperty("Path"), Agent.m_szAgentName);
						}
						buildAgentItems(agentItem.getParentItem());
					}

					if (action.equals("EXECUTE")) {
						currEnv.Agent.executeAgentFile(itemProp.getProperty("Path"), Agent.m_szAgentName);
					}

					if (action.equals("EDIT")) {
						boolean bReadOnly = false;
						String fileName = itemProp.getProperty("Path");
						int oneMB = 1024 * 1024;
						// limit the data to edit to one MB with the option to get the whole content
						byte[] oldData = currEnv.Agent.getAgentFile(fileName, oneMB, Agent.m_szAgentName);
						if (oldData != null && oldData.length > 0) {
							if (oldData.length == oneMB) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
								messageBox.setText(Dashboard.ProductName);
								String text = currEnv.Lang.GetText("The file seems to be larger than 1 mega bytes of data.") + "\r\r";
								text += currEnv.Lang.GetText("Continue loading the data for editing? (OK)") + "\r";
								text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
								messageBox.setMessage(text);
								int rc = messageBox.open();
								if (rc == SWT.CANCEL)
									return; // x-Icon
								oldData = currEnv.Agent.getAgentFile(fileName, Agent.m_szAgentName);
								if (oldData == null) { // still too large even
														// for busy control ?
									messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("The file %s too large to be processed.", "\r\"" + fileName + "\"\r"));
									messageBox.open();
									return;
								}
								// A full load of exactly 50 MB is treated as truncated. Writing it
								// back would cut the file, so the editor opens read-only.
								if (oldData.length == 50 * oneMB) {
									messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									// Can't edit data larger than 50 MB
									messageBox.setText(Dashboard.ProductName);
									text = currEnv.Lang.GetText("The file %s is too large to be edited.", "\r\"" + fileName + "\"\r") + "\r\r";
									text += currEnv.Lang.GetText("Opening file in read only mode.") + "\r";
									messageBox.setMessage(text);
									messageBox.open();
									bReadOnly = true;
								}
							}
							byte[] newData = SimpleEditor.editData(fileName, oldData, bReadOnly);
							if (!bReadOnly) {
								// The editor signals cancel by returning the 12-byte text
								// "$$$CANCEL$$$". Otherwise the data is sent again and the editor
								// reopens with the user's text until the write returns 0 or the
								// user cancels.
								boolean bCancel = false;
								if (newData.length == 12) {
									String szNewData = new String(newData);
									if (szNewData.equals("$$$CANCEL$$$"))
										bCancel = true;
								}

								// Loop as long as there was an error writing to
								// the Agent and the user didn't cancel editing
								while (!bCancel)
									if (currEnv.Agent.sendAgentFile(fileName, newData, Agent.m_szAgentName) == 0)
										break;
									else {
										newData = SimpleEditor.editData(fileName, newData);
										bCancel = false;
										if (newData.length == 12) {
											String szNewData = new String(newData);
											if (szNewData.equals("$$$CANCEL$$$"))
												bCancel = true;
										}
									}
							}
						}
					}
					if (action.equals("DISPLAY")) {
						String fileName = itemProp.getProperty("Path");
						int oneMB = 1024 * 1024;
						byte[] Data = currEnv.Agent.getAgentFile(fileName, oneMB, Agent.m_szAgentName);
						if (Data != null && Data.length > 0) {
							if (Data.length == oneMB) {
								MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
								messageBox.setText(Dashboard.ProductName);
								String text = currEnv.Lang.GetText("The file seems to be larger than 1 mega bytes of data.") + "\r\r";
								text += currEnv.Lang.GetText("Continue loading the data for displaying? (OK)") + "\r";
								text += currEnv.Lang.GetText("Abort loading? (Cancel)") + "\r";
								messageBox.setMessage(text);
								int rc = messageBox.open();
								if (rc == SWT.CANCEL)
									return; // x-Icon
								Data = currEnv.Agent.getAgentFile(fileName, Agent.m_szAgentName);
								if (Data == null) {
									messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									messageBox.setMessage(currEnv.Lang.GetText("The file %s too large to be processed.", "\r\"" + fileName + "\"\r"));
									messageBox.open();
									return;
								}
							}
							SimpleEditor.showData(fileName, Data);
						}
					}
				}
			};

			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			// Only the label depends on fRAP. Both labels trigger the same DOWNLOAD action.
			if (currEnv.fRAP)
				newItem.setText(currEnv.Lang.GetText("Download data"));
			else
				newItem.setText(currEnv.Lang.GetText("Save locally as"));
			newItem.setData("DOWNLOAD");
			newItem.addSelectionListener(menuHandler);
			String WorkDir = currEnv.Agent.getAgentWorkDir(Agent.m_szAgentName);
			String fileName = itemProp.getProperty("Path");
			// Display, Edit and Execute are offered only for single files outside the agent's work
			// directory. Execute also needs the item property "executable" = "1".
			if (!fileName.startsWith(WorkDir)) {
				if (agentItems.length == 1) {
					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Display"));
					newItem.setData("DISPLAY");
					newItem.addSelectionListener(menuHandler);
				}
				if (agentItems.length == 1) {
					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Edit"));
					newItem.setData("EDIT");
					newItem.addSelectionListener(menuHandler);
				}
				if (agentItems.length == 1 && itemProp.getProperty("executable", "").equals("1")) {
					newItem = new MenuItem(menu, SWT.NONE);
					newItem.setText(currEnv.Lang.GetText("Execute"));
					newItem.setData("EXECUTE");
					newItem.addSelectionListener(menuHandler);
				}
			}

			// Wenn es sich um eine der mit BOS verwandten Files handelt,
			// kein Delete anbieten
			if (!SaveFiles.contains(agentItem.getText())) {
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete"));
				newItem.setData("DELETE");
				newItem.addSelectionListener(menuHandler);
			}
		} else if (itemState == 41) {
			// Menu für Codepages im Filessystem
			if (agentItem.getParent().getItemCount() <= 2)
				return;

			// we'll need a list of all other agents to deploy the code table to
			// them
			ArrayList<RepoAgent> Agents = RepoAgent.get(currEnv.GroupId, "", TimeStamp.getNowUTC());
			if (Agents == null || Agents.size() == 0)
				return;

			// save path for loop of agents !
			String path = (String) itemProp.get("Path");
			String codetable = (String) itemProp.get("CodeTable");

			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;

					// Each menu item carries its target agent's name as data. One handler serves
					// every agent entry.
					String[] toAgents = new String[1];
					toAgents[0] = (String) item.getData();

					CCSIDCodePageMaintenance CCSIDTab = new CCSIDCodePageMaintenance();
					CCSIDTab.deployCodeTableDialog(currEnv.mainRightSide, Agent.m_szAgentName, toAgents, path, codetable);
				}
			};

			// generate menu for agents,
			for (RepoAgent toAgent : Agents) {
				// don't deploy code page to the agent where this codetable
				// already is !
				if (toAgent.m_szAgentName.equals(Agent.m_szAgentName))
					continue;

				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Deploy code page to agent %s", toAgent.m_szAgentName));
				newItem.setData(toAgent.m_szAgentName);
				newItem.addSelectionListener(menuHandler);
			}
			// Delete user defined code tables
			int CCSID = AgentCommunication.parseInt(codetable.substring(3, 8));
			String title = CCSIDCodePageMaintenance.getCodeTableDescription(CCSID, "");
			// An empty description means the CCSID is not among the known code tables. Only such
			// user-defined tables can be deleted.
			if (title.isEmpty()) {
				SelectionAdapter menuHandler2 = new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Delete code page '%s'?", agentItem.getText()));
						int rc = messageBox.open();
						if (rc == SWT.NO)
							return;
						// Path and file name are joined without a separator, so Path must already
						// end with one. After the file is removed, the global code table list is
						// cleared and rebuilt.
						currEnv.Agent.deleteAgentFile(path + codetable, Agent.m_szAgentName);
						agentItem.dispose();
						currEnv.mainRightSide.InitRightSide();
						Dashboard.CodeTables.clear();
						RepositoryListItems.buildCodeTables();
					}
				};
				new MenuItem(menu, SWT.SEPARATOR);
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete user defined code page"));
				newItem.addSelectionListener(menuHandler2);
			}
		} else if (itemState == 46) {
			// Menü für SLL Zertifikate
			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();
					if (action.equals("DELETE")) {
						String CertDefName = itemProp.getProperty("SSLCert", "");
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						messageBox.setMessage(currEnv.Lang.GetText("Delete configuration %s?", CertDefName));
						int toDB2answer = messageBox.open();
						if (toDB2answer == SWT.NO)
							return;
						if (currEnv.Agent.deleteSSLCertFromAgent(Agent.m_szAgentName, CertDefName)) {
							agentItem.dispose();
							currEnv.mainRightSide.InitRightSide();
						}
					} else if (action.equals("RENAME")) {
						String[] CertDefNames = currEnv.Agent.getSSLCertDefListFromAgent(Agent.m_szAgentName, true);
						String newDefName = currEnv.mainRightSide
								.chooseNewName(currEnv.Lang.GetText("Please enter the new name for the SSL certificate configuration"), "", new Listener() {
									@Override
									public void handleEvent(Event event) {
										// The duplicate check ignores case, so a name differing
										// from an existing one only in case is also flagged.
										for (String entry : CertDefNames)
											if (entry.equalsIgnoreCase(((Text) event.widget).getText())) {
												currEnv.mainRightSide.setControlProblem((Composite) event.data, (Control) event.widget,
														currEnv.Lang.GetText("Name duplicates another configuration."));
												return;
											}

										currEnv.mainRightSide.resetControlProblem((Composite) event.data, (Control) event.widget);
									}
								}, false);
						// A null or empty name from the dialog ends the rename without changes.
						if (newDefName == null || newDefName.isEmpty())
							return;
						String oldDefName = itemProp.getProperty("SSLCert");
						Properties CertDef = currEnv.Agent.getSSLCertFromAgent(Agent.m_szAgentName, oldDefName);
						if (CertDef == null)
							return;
						// A rename writes the definition under the new name first and deletes the
						// old one only after that succeeds. If the delete fails, both definitions
						// exist and the item keeps its old text.
						if (currEnv.Agent.writeSSLCertToAgent(Agent.m_szAgentName, newDefName, CertDef))
							// only if the new one was created
							if (currEnv.Agent.deleteSSLCertFromAgent(Agent.m_szAgentName, oldDefName)) {
								agentItem.setText(newDefName);
								itemProp.setProperty("SSLCert", newDefName);
							}
					}
				}
			};

			// The "<NEW>" placeholder item gets neither delete nor rename.
			if (!itemProp.getProperty("SSLCert", "").equals("<NEW>")) {
				MenuItem newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Delete configuration"));
				newItem.setData("DELETE");
				newItem.addSelectionListener(menuHandler);
				newItem = new MenuItem(menu, SWT.NONE);
				newItem.setText(currEnv.Lang.GetText("Rename configuration"));
				newItem.setData("RENAME");
				newItem.addSelectionListener(menuHandler);
			}
		} else if (itemState == 70) {
			// Turn on/off tracing in the DBMS extension
			MenuItem newItem = new MenuItem(menu, SWT.CASCADE);
			newItem.setText(currEnv.Lang.GetText("Control DBMS Extension tracing"));

			Menu subMenu = new Menu(menu);
			newItem.setMenu(subMenu);

			SelectionAdapter menuHandler = new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					String action = (String) item.getData();

					// The agent receives only the first letter: 'N', 'Y' or 'F' for NONE, YES and
					// FULL.
					currEnv.Agent.setDBMSExtensionTracing(Agent.m_szAgentName, action.charAt(0));
				}
			};

			MenuItem newSubItem = new MenuItem(subMenu, SWT.NONE);
			newSubItem.setText(currEnv.Lang.GetText("None"));
			newSubItem.setData("NONE");
			newSubItem.addSelectionListener(menuHandler);

			newSubItem = new MenuItem(subMenu, SWT.NONE);
			newSubItem.setText(currEnv.Lang.GetText("Yes"));
			newSubItem.setData("YES");
			newSubItem.addSelectionListener(menuHandler);

			newSubItem = new MenuItem(subMenu, SWT.NONE);
			newSubItem.setText(currEnv.Lang.GetText("Full"));
			newSubItem.setData("FULL");
			newSubItem.addSelectionListener(menuHandler);
		} else if (itemState == 80 || itemState == 81) { // Menu for Scripts
			// Script items (stages 80 and 81) get their whole menu from AgentScriptHistoryItems.
			new AgentScriptHistoryItems().handleContextMenu(agentItem, menu);
		}
	}

	/**
	 * Recursively deletes everything under szPath except the protected names, which are matched at
	 * any depth. Returns 4 when the entry handled last was protected, otherwise 0.
	 */
	public int deleteContent(RepoAgent Agent, String szPath) {
		
		int nRc = 0;
		String Dir;
		String File;
		Set<String> SaveDirs = new HashSet<String>(Arrays.asList(
				currEnv.Lang.GetText("Working directory"),
				currEnv.Lang.GetText("Data directory"),
				"CodeTables",
				"Config",
				"Projects",
				"Scripts",
				"bin",
				"Dashboard_lib"
		));
		Set<String> SaveFiles = new HashSet<String>(Arrays.asList(
				"Dashboard.jar",
				"tcscript.exe",
				"tcrscript.exe",
				"tcscript",
				"tcrscript",
				"TCSMSGAM.txt",
				"TCSMSGEN.txt",
				"TCSMSGDE.txt",
				"TCSMSGDF.txt",
				"TCSMSGFR.txt",
				"TCSMSGIT.txt",
				"ocilib.dll",
				"libocilib.so",
				"tcvj.jar"
		));

		// Entry 0 holds the path separator followed by the listed directory;
		// the other entries start with a type flag ('D' for directories) followed by the name.
		String[] Entries = currEnv.Agent.getDirectoryListFromAgent(szPath, Agent.m_szAgentName);
		for (int i = 1; i < Entries.length; i++) {
			if (Entries[i].substring(0, 1).equals("D")) {
				if (!SaveDirs.contains(Entries[i].substring(1))) {
					// Entry 0 carries the separator first, so "\C:\work" plus "Dlogs" gives
					// "C:\work\logs".
					Dir = Entries[0].substring(1) + 
							Entries[0].substring(0, 1) + Entries[i].substring(1);
					nRc = deleteContent(Agent, Dir);
					// A subdirectory is removed only when its own pass returned 0, so a directory
					// that still holds protected content stays.
					if (nRc == 0)
						currEnv.Agent.deleteDir(Dir, Agent.m_szAgentName);
				} else {
					nRc = 4;
				}
			} else {
				if (!SaveFiles.contains(Entries[i].substring(1))) {
					File = Entries[0].substring(1) + 
							Entries[0].substring(0, 1) + Entries[i].substring(1);
					currEnv.Agent.deleteAgentFile(File, Agent.m_szAgentName);
				} else {
					nRc = 4;
				}
			}
		}

		return nRc;
	}

	public int removeFolder(RepoAgent Agent, String szPath) {
		int nRc = 0;
		
		String[] Entries = currEnv.Agent.getDirectoryListFromAgent(szPath, Agent.m_szAgentName);
		// Entry 0 is the header, so any further entry means the directory is not empty; then
		// nothing is deleted and 4 is returned.
		if (Entries.length > 1) {
			nRc = 4;
			
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("Directory is not empty and can't be removed."));
			messageBox.open();
		} else {
			currEnv.Agent.deleteDir(szPath, Agent.m_szAgentName);
		}
		
		return nRc;
	}

	static String createODBCTableName(String szConnectionString, String szSchema, String szTable) {
		String szTableName = "";
		String szSubType = szConnectionString;

		// The subtype is the SUBTYPE= value up to the next ';', e.g. "DSN=x;SUBTYPE=MySQL;UID=u"
		// gives "MySQL". Without SUBTYPE= the text before the first ';' is used.
		int nIndex = szSubType.indexOf("SUBTYPE=");
		if (nIndex != -1) {
			szSubType = szSubType.substring(nIndex + 8);
		}
		nIndex = szSubType.indexOf(";");
		if (nIndex != -1) {
			szSubType = szSubType.substring(0, nIndex);
		}
		
		if (szSubType.equalsIgnoreCase("PostgreSQL")
				|| szSubType.equalsIgnoreCase("EXASOL")
				|| szSubType.equalsIgnoreCase("ORACLE")
				|| szSubType.equalsIgnoreCase("DB2M")) {
			szTableName = String.format("\"%s\".\"%s\"", szSchema, szTable);
		} else if (szSubType.equalsIgnoreCase("MariaDB")
				|| szSubType.equalsIgnoreCase("MySQL")) {
			szTableName = String.format("`%s`.`%s`", szSchema, szTable);
		} else if (szSubType.contains("MSSQL")) {
			szTableName = String.format("[%s].[%s]", szSchema, szTable);
		} else if (szSubType.contains("DB2V") 
				|| szSubType.equalsIgnoreCase("Informix")) {
			szTableName = String.format("%s.%s", szSchema, szTable);
		} else {
			szTableName = "\""+szSchema+"\"."+"\""+szTable+"\"";
		}
		
		return szTableName;
	}

	static String createJDBCTableName(Properties itemProp) {
		String szQuote = itemProp.getProperty("IdentifierQuote", "");
		if (szQuote.isEmpty()) {
			szQuote = "\"";
		}
		String szCatalog = itemProp.getProperty("Catalog", "");
		String szSchema = itemProp.getProperty("Schema", "");
		String szTable = itemProp.getProperty("Table", "");
		// Empty schema or catalog parts are left out: Catalog "c" and Table "t" give "c"."t".
		String szTableName = szQuote + szTable + szQuote;
		if (!szSchema.isEmpty()) {
			szTableName = szQuote+szSchema+szQuote+"."+szTableName;
		}
		if (!szCatalog.isEmpty()) {
			szTableName = szQuote+szCatalog+szQuote+"."+szTableName;
		}
		
		return szTableName;
	}

	/**
	 * checkConnectedAgentRepositories - checks on a timer whether the connected Agents use the same
	 * repository as the local Agent, whether repository entries have a name that differs from the
	 * Agent's system id, and whether several repository entries point to the same Agent instance.
	 * Offers the user ways to fix the problems found.
	 */
	public static void checkConnectedAgentRepositories()
	{
		Environment currEnv = Dashboard.getEnvironment();
		// Held in an array so the anonymous Runnable can change it across its own reschedules; the
		// value counts the rounds allowed for connecting Agents and retrying unavailable init
		// strings.
		int[] maxRounds =
		{
			2
		};

		final boolean[] fCheckIsRunning = new boolean[1]; // flag shared with the timer task
		if (fCheckIsRunning[0])
			return;

		if (currEnv.fRAP)
		{
			return;
		}

		// the local Dashboard must be connected to its Agent
		if (currEnv == null || currEnv.Agent == null)
		{
			return;
		}
		if ( (currEnv.Agent.agentSocket == null || currEnv.Agent.agentSocket.isClosed())
				&& (currEnv.Agent.agentSSLSocket == null || currEnv.Agent.agentSSLSocket.isClosed()))
		{
			return;
		}

		// The check runs once per Agent name. The name is stored before the timer is scheduled, so
		// further calls for the same Agent return at once, while switching to another Agent starts
		// a new check.
		if (Dashboard.lastCheckAgentForRepository.equals(currEnv.Agent.AgentName))
		{
			return;
		}

		Dashboard.lastCheckAgentForRepository = currEnv.Agent.AgentName;

		// SWT runs timerExec Runnables on the user-interface thread, which the MessageBox calls
		// below need.
		currEnv.mainDisplay.timerExec(1000, new Runnable() {
			@Override
			public void run()
			{
				fCheckIsRunning[0] = true;

				Environment currEnv = Dashboard.getEnvironment();
				
				if (Dashboard.mainEnv == null || Dashboard.mainEnv.Agent == null)
					return;

				if ( (currEnv.Agent.agentSocket == null || currEnv.Agent.agentSocket.isClosed())
						&& (currEnv.Agent.agentSSLSocket == null || currEnv.Agent.agentSSLSocket.isClosed()))
					return;

				AgentCommunication Agent = currEnv.Agent;

				// heartbeat is suspended right now; try again later
				if (currEnv.fNoHeartBeatNow)
				{
					// Rescheduling the same Runnable keeps the shared maxRounds and flag arrays;
					// this wait does not use up a round.
					currEnv.mainDisplay.timerExec(2000, this);
					return;
				}

				Dashboard.WriteTrace("Checking connected Agent repositories...");

				// START DO CHECK
				String myTST = Agent.getRepositoryInitString(
						AgentCommunication.internalUser(),
						AgentCommunication.internalPwd());
				Dashboard.WriteTrace("Local repository init string: " + myTST);

				Properties[] connectedAgents = Agent.getConnectedAgents();
				
				if (Dashboard.mainEnv == null || currEnv.Agent == null)
				{
					fCheckIsRunning[0] = false;
					return;
				}

				if ( (currEnv.Agent.agentSocket == null || currEnv.Agent.agentSocket.isClosed())
						&& (currEnv.Agent.agentSSLSocket == null || currEnv.Agent.agentSSLSocket.isClosed()))
				{
					fCheckIsRunning[0] = false;
					return;
				}
				
				// Slot 0 holds the local Agent and AgentInfoCount counts the filled slots, so
				// slots for skipped Agents stay null and every loop below must stop at
				// AgentInfoCount rather than at the array length.
				Properties[] AgentInfos = new Properties[connectedAgents.length + 1];
				AgentInfos[0] = currEnv.agentInfoProp;
				// This writes NAME into the environment's own agentInfoProp object, so the key
				// remains there after the check.
				AgentInfos[0].setProperty("NAME", currEnv.Agent.AgentName);
				int AgentInfoCount = 1;
				boolean fNeedAnotherRound = false;
				String szAgentRepoConnection;

				/*
				 * For each connected Agent, compare its repository with ours and collect its info
				 * (machine, job id, system id) for the checks below.
				 */
				for (Properties propAgent : connectedAgents)
				{
					String hisName = propAgent.getProperty("NAME", ""); 
					// A missing CONNECTED property counts as not connected; the connect request is
					// sent and the Agent is only looked at again in the next round.
					if (propAgent.getProperty("CONNECTED", "N").equals("N"))
					{
						Dashboard.WriteTrace(String.format(hisName + " not connected; "
								+ Integer.toString(maxRounds[0] - 1) + " tries left"));
						Agent.connectAgent(hisName);
						fNeedAnotherRound = true;
						continue;
					}

					Properties props = Agent.getAgentInfo(hisName);
					if (props == null)
					{
						fCheckIsRunning[0] = false;
						return;
					}
					// Each remote call can end with the connection gone, so the environment and
					// its sockets are checked again before continuing.
					currEnv = Dashboard.getEnvironment();
					if (currEnv == null || currEnv.Agent == null)
					{
						fCheckIsRunning[0] = false;
						return;
					}
					if ( (currEnv.Agent.agentSocket == null || currEnv.Agent.agentSocket.isClosed())
							&& (currEnv.Agent.agentSSLSocket == null || currEnv.Agent.agentSSLSocket.isClosed()))
					{
						fCheckIsRunning[0] = false;
						return;
					}
					
					// The value "REPOSITORY" means the real connection must be fetched with a
					// separate request; otherwise the property value, or "n/a", is logged as is.
					szAgentRepoConnection = props.getProperty("STRUCTURE_REPOSITORY", "n/a");
					if (szAgentRepoConnection.equals("REPOSITORY"))
					{
						szAgentRepoConnection = Agent.getAgentRepoConnection(hisName, true, props);
						
						currEnv = Dashboard.getEnvironment();
						if (currEnv == null || currEnv.Agent == null)
						{
							fCheckIsRunning[0] = false;
							return;
						}
						if ( (currEnv.Agent.agentSocket == null || currEnv.Agent.agentSocket.isClosed())
								&& (currEnv.Agent.agentSSLSocket == null || currEnv.Agent.agentSSLSocket.isClosed()))
						{
							fCheckIsRunning[0] = false;
							return;
						}
					}

					Dashboard.WriteTrace("Repo connection on "+ hisName +": " + szAgentRepoConnection);

					// The prefix test also matches the form written below, "MANAGER" followed by
					// three spaces, and the name test is a substring match. Agents skipped here
					// are not collected for the duplicate and system id checks.
					if (szAgentRepoConnection.startsWith("MANAGER ")
							&& szAgentRepoConnection.contains(Agent.AgentName))
						continue; // this Agent already uses our Agent as its repository manager

					String hisTST = Agent.getRepositoryInitString(hisName,
							AgentCommunication.internalUser(),
							AgentCommunication.internalPwd());
					
					if (Dashboard.mainEnv == null || Dashboard.mainEnv.Agent == null)
					{
						fCheckIsRunning[0] = false;
						return;
					}
					if ( (currEnv.Agent.agentSocket == null || currEnv.Agent.agentSocket.isClosed())
							&& (currEnv.Agent.agentSSLSocket == null || currEnv.Agent.agentSSLSocket.isClosed()))
					{
						fCheckIsRunning[0] = false;
						return;
					}

					Dashboard.WriteTrace("Init string on "+ hisName +": " + hisTST);
					if (hisTST.equals("n/a"))
					{
						// Only this result code asks for another round; any other failure to read
						// the init string lets the loop go on without a retry.
						if (currEnv.Agent.lastResult.startsWith("0A00002A"))
						{
							// retry in another round
							fNeedAnotherRound = true;
						}
					}
					// An init string of "n/a" falls into the else branch, so that Agent is still
					// collected for the later checks just like an Agent whose init string equals
					// ours.
					if (!hisTST.equals("n/a") && !hisTST.equals(myTST))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
								SWT.ICON_WARNING | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						String szString = currEnv.Lang.GetText(
								"The repository of Agent %s is not the same repository that Agent %s is using.",
								new Object[]
								{
									hisName,
									Agent.AgentName
								});
						szString += "\n\n";
						szString += currEnv.Lang.GetText(
								"Would you like to see suggestions on how to solve the problem?",
								new Object[]
								{});
						messageBox.setMessage(szString);
						// Answering No declines the suggestions: the user is told to check the
						// network, the Agent is marked with the problem icon and the check ends.
						if (messageBox.open() == SWT.NO)
						{
							messageBox = new MessageBox(Dashboard.getActiveShell(),
									SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							szString = currEnv.Lang.GetText(
									"Please check the Agent network now.",
									new Object[]
									{});
							messageBox.setMessage(szString);
							messageBox.open();
							if (currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemAgents != null)
							{
								if (!currEnv.mainLeftSide.itemAgents.getExpanded())
								{
									// The Agents node is filled before its children are searched
									// by name.
									currEnv.mainLeftSide.itemAgents.setExpanded(true);
									(new AgentItems()).buildAgentItems(currEnv.mainLeftSide.itemAgents);
								}
								for (TreeItem tr : currEnv.mainLeftSide.itemAgents.getItems())
								{
									if (tr.getText().equals(hisName))
									{
										currEnv.mainRightSide.setImageToTreeItem(tr, "agent_problem_16x16.png", currEnv.treeIconSize);
										break;
									}
								}
								currEnv.mainLeftSide.tree.setSelection(currEnv.mainLeftSide.itemAgents);
								(new AgentItems()).agentTreeSelected();
							}
							fCheckIsRunning[0] = false;
							return;
						}
						else
						{
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							szString = currEnv.Lang.GetText("Change the Agent %s to use the same repository as Agent %s is using?",
									new Object[]
									{
										hisName,
										Agent.AgentName
									});
							messageBox.setMessage(szString);
							if (messageBox.open() == SWT.YES)
							{
								//
								// Point the other Agent at our Agent's repository
								//
								ArrayList<RepoAgent> repoAgents = RepoAgent.get(
										currEnv.GroupId,
										Agent.AgentName,
										TimeStamp.getNowUTC());
								if (repoAgents == null || repoAgents.size() == 0)
								{
									fCheckIsRunning[0] = false;
									return;
								}

								RepoAgent repoAgent = repoAgents.get(0);
								String newRepoConn;
								newRepoConn = repoAgent.m_szAgentName + ";IP=" + repoAgent.m_szIPAddress;
								// The SSL flag is compared with the localized text of "Y", not
								// with a literal.
								if (repoAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[] {})))
									newRepoConn += ";SSL=Y;SSLDEF=" + repoAgent.m_szCertDef;
								// Only the first RepoAgent returned is used; another round then
								// confirms the new setting.
								currEnv.Agent.setAgentRepoConnection(hisName, "MANAGER   " + newRepoConn, true);
								fNeedAnotherRound = true;
							}
							else
							{
								// otherwise offer the opposite direction
								szString = currEnv.Lang.GetText("Change the Agent %s to use the same repository as Agent %s is using?",
										new Object[]
										{
											Agent.AgentName,
											hisName
										});
								// The same dialog is reopened with the two names swapped, offering
								// to move our Agent to the other repository instead.
								messageBox.setMessage(szString);
								if (messageBox.open() != SWT.YES)
								{
									messageBox = new MessageBox(Dashboard.getActiveShell(),
											SWT.ICON_WARNING | SWT.OK);
									messageBox.setText(Dashboard.ProductName);
									szString = currEnv.Lang.GetText(
											"Please check the Agent network now.",
											new Object[]
											{});
									messageBox.setMessage(szString);
									messageBox.open();
									if (currEnv.mainLeftSide.itemAgents == null)
									{
										fCheckIsRunning[0] = false;
										return;
									}
									if (!currEnv.mainLeftSide.itemAgents.getExpanded())
									{
										currEnv.mainLeftSide.itemAgents.setExpanded(true);
										(new AgentItems()).buildAgentItems(currEnv.mainLeftSide.itemAgents);
									}
									for (TreeItem tr : currEnv.mainLeftSide.itemAgents.getItems())
									{
										if (tr.getText().equals(hisName))
										{
											currEnv.mainRightSide.setImageToTreeItem(tr, "agent_problem_16x16.png", currEnv.treeIconSize);
											break;
										}
									}
									currEnv.mainLeftSide.tree.setSelection(currEnv.mainLeftSide.itemAgents);
									(new AgentItems()).agentTreeSelected();
									fCheckIsRunning[0] = false;
									return;
								}
								else
								{
									//
									// Point our Agent at the other Agent's repository
									//
									ArrayList<RepoAgent> repoAgents = RepoAgent.get(
											currEnv.GroupId,
											hisName,
											TimeStamp.getNowUTC());
									if (repoAgents == null || repoAgents.size() == 0)
									{
										fCheckIsRunning[0] = false;
										return;
									}

									RepoAgent repoAgent = repoAgents.get(0);
									String newRepoConn;
									newRepoConn = repoAgent.m_szAgentName + ";IP=" + repoAgent.m_szIPAddress;
									if (repoAgent.m_szSSLConnect.equals(currEnv.Lang.GetText("Y", new Object[] {})))
										newRepoConn += ";SSL=Y;SSLDEF=" + repoAgent.m_szCertDef;
									currEnv.Agent.setAgentRepoConnection(Agent.AgentName, "MANAGER   " + newRepoConn, true);
									fNeedAnotherRound = true;
								}
							}
						}
					}
					else
					{
						AgentInfos[AgentInfoCount] = Agent.getAgentInfo(hisName, true);
						if (AgentInfos[AgentInfoCount] == null)
							return;
						if (Dashboard.mainEnv == null || currEnv.Agent == null)
							return;
						if ( (currEnv.Agent.agentSocket == null || currEnv.Agent.agentSocket.isClosed())
								&& (currEnv.Agent.agentSSLSocket == null || currEnv.Agent.agentSSLSocket.isClosed()))
							return;
						AgentInfos[AgentInfoCount].setProperty("NAME", hisName);
						AgentInfoCount++;
					}
				}

				// The decrement happens only when another round is wanted, so with maxRounds
				// starting at 2 the check reschedules itself at most once: the first pass takes 2
				// to 1 and runs again after 2000 ms, the second takes 1 to 0 and falls through to
				// the checks below.
				if (fNeedAnotherRound && --maxRounds[0] > 0)
				{
					currEnv.mainDisplay.timerExec(2000, this);
					return;
				}

				// With only the local Agent collected there is nothing to compare.
				if (AgentInfoCount <= 1)
					// only the local Agent was collected
					return;

				Dashboard.WriteTrace("Checking connected Agents for duplicates and changed system id...");
				for (int i = 0; i < AgentInfoCount; i++)
				{
					Dashboard.WriteTrace(AgentInfos[i].getProperty("NAME", "n/a") + " runs on " +
						AgentInfos[i].getProperty("CPU-ID,MODEL / WORKSTATION-NAME", "n/a") +
						", ID " + AgentInfos[i].getProperty("JOBID", "n/a"));
				}
				
				/*
				 * Check if the repository entry name (NAME) differs from the system id of the Agent (SYSTEM_ID)
				 */
				for (int i = 0; i < AgentInfoCount; i++)
				{
					Properties thisInfo = AgentInfos[i];

					String thisName = thisInfo.getProperty("NAME", "n/a");
					// Without a SYSTEM_ID the name itself is used, so such entries never trigger
					// the rename prompt; the comparison ignores case.
					String thisSysID = thisInfo.getProperty("SYSTEM_ID", thisName);

					if (!thisName.equalsIgnoreCase(thisSysID))
					{
						MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
								SWT.ICON_QUESTION | SWT.YES | SWT.NO);
						messageBox.setText(Dashboard.ProductName);
						String text = currEnv.Lang.GetText(
							"The Agent formerly known as %s has a system id of %s now.",
							new Object[] { thisName, thisSysID });
						text += "\n\n";
						text += currEnv.Lang.GetText(
							"Do you want to rename the Agent entry in the repository to %s?",
							new Object[] { thisSysID });
						messageBox.setMessage(text);
						if (messageBox.open() == SWT.NO)
						{
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							text = currEnv.Lang.GetText(
								"Please reset the Agent's system ID to %s.",
								new Object[] { thisName });
							messageBox.setMessage(text);
							messageBox.open();
						}
						else if (AgentItems.renameAgentEntry(thisName, thisSysID))
						{
							// Updates NAME so the duplicate check below uses the new name; the
							// tree item still carrying the old name is disposed.
							thisInfo.setProperty("NAME", thisSysID);
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_INFORMATION | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							text = currEnv.Lang.GetText(
								"Agent has been successfully renamed to %s.",
								new Object[] { thisSysID });
							messageBox.setMessage(text);
							messageBox.open();
							if (currEnv.mainLeftSide != null && currEnv.mainLeftSide.itemAgents != null)
								for (TreeItem AgentItem : currEnv.mainLeftSide.itemAgents.getItems())
								{
									if (thisName.equals(AgentItem.getText()))
									{
										AgentItem.dispose();
										break;
									}
								}
						}
						else
						{
							messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							text = currEnv.Lang.GetText(
								"The operation could not be completed successfully.", new Object[] {});
							messageBox.setMessage(text);
							messageBox.open();
						}
					}
				}

				/*
				 * Check that no two repository entries point to the same Agent instance (same machine and job id)
				 */
				for (int i = 0; i < AgentInfoCount-1; i++)
				{
					Properties thisInfo = AgentInfos[i];

					String thisName = thisInfo.getProperty("NAME", "n/a");
					String thisMachine = thisInfo.getProperty("CPU-ID,MODEL / WORKSTATION-NAME", "n/a");
					String thisId = thisInfo.getProperty("JOBID", "n/a");

					for (int ii=i+1; ii < AgentInfoCount; ii++)
					{
						// This break leaves only the inner loop; without the Agents tree item the
						// outer loop still runs but reports nothing.
						if (currEnv.mainLeftSide == null || currEnv.mainLeftSide.itemAgents == null)
							break;

						Properties thatInfo = AgentInfos[ii];
	
						String thatName = thatInfo.getProperty("NAME", "n/a");
						String thatMachine = thatInfo.getProperty("CPU-ID,MODEL / WORKSTATION-NAME", "n/a");
						String thatId = thatInfo.getProperty("JOBID", "n/a");

						if (!thisName.equals(thatName)
							&& thisMachine.equals(thatMachine)
							&& thisId.equals(thatId))
						{
							MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(),
									SWT.ICON_WARNING | SWT.YES | SWT.NO);
							messageBox.setText(Dashboard.ProductName);
							String text = currEnv.Lang.GetText(
									"The repository entries for %s and %s seem to point to the same Agent instance.",
									new Object[] { thisName, thatName });
							text += "\n\n";
							text += currEnv.Lang.GetText(
									"Would you like to see suggestions on how to solve the problem?",
									new Object[] { });
							messageBox.setMessage(text);
							if (messageBox.open() == SWT.NO)
							{
								messageBox = new MessageBox(Dashboard.getActiveShell(),
										SWT.ICON_WARNING | SWT.OK);
								messageBox.setText(Dashboard.ProductName);
								text = currEnv.Lang.GetText(
										"Please check the Agent network now.",
										new Object[] { });
								messageBox.setMessage(text);
								messageBox.open();
								if (!currEnv.mainLeftSide.itemAgents.getExpanded())
								{
									currEnv.mainLeftSide.itemAgents.setExpanded(true);
									(new AgentItems()).buildAgentItems(currEnv.mainLeftSide.itemAgents);
								}
								// mark the entry that is not our own connection
								if (currEnv.Agent.AgentName.equals(thatName))
									thatName = thisName;
								for (TreeItem tr : currEnv.mainLeftSide.itemAgents.getItems())
								{
									if (tr.getText().equals(thatName))
									{
										currEnv.mainRightSide.setImageToTreeItem(tr, "agent_problem_16x16.png", currEnv.treeIconSize);
										break;
									}
								}
								currEnv.mainLeftSide.tree.setSelection(currEnv.mainLeftSide.itemAgents);
								(new AgentItems()).agentTreeSelected();
								fCheckIsRunning[0] = false;
								return;
							}
							// The local Agent's own entry is never offered for removal, here or
							// for the second name below.
							if (!currEnv.Agent.AgentName.equals(thisName))
							{
								// offer to remove an entry that is not our own Agent
								messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
								messageBox.setText(Dashboard.ProductName);
								text = currEnv.Lang.GetText("Remove the entry for Agent %s from the repository?",
										new Object[]{ thisName });
								messageBox.setMessage(text);
								if (messageBox.open() == SWT.YES)
								{
									ArrayList<RepoAgent> repoAgents =
											RepoAgent.get(
												currEnv.GroupId,
												thisName,
												TimeStamp.getNowUTC());
									if (repoAgents != null &&
											repoAgents.size() > 0)
									{
										if ((new AgentItems()).deleteAgent(repoAgents.get(0)))
										{
											currEnv.mainLeftSide.tree.setSelection(currEnv.mainLeftSide.itemAgents);
											(new AgentItems()).agentTreeSelected();
											// After a successful removal the whole check runs
											// again after a second, and the current pass ends
											// without looking at further pairs.
											currEnv.mainDisplay.timerExec(1000, this);
											return;
										}
									}
								}
							}
							if (!currEnv.Agent.AgentName.equals(thatName))
							{
								// offer to remove an entry that is not our own Agent
								messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
								messageBox.setText(Dashboard.ProductName);
								text = currEnv.Lang.GetText("Remove the entry for Agent %s from the repository?",
										new Object[]{ thatName });
								messageBox.setMessage(text);
								if (messageBox.open() == SWT.YES)
								{
									ArrayList<RepoAgent> repoAgents =
											RepoAgent.get(
												currEnv.GroupId,
												thatName,
												TimeStamp.getNowUTC());
									if (repoAgents != null &&
											repoAgents.size() > 0)
									{
										if ((new AgentItems()).deleteAgent(repoAgents.get(0)))
										{
											currEnv.mainLeftSide.tree.setSelection(currEnv.mainLeftSide.itemAgents);
											(new AgentItems()).agentTreeSelected();
											currEnv.mainDisplay.timerExec(1000, this);
											return;
										}
									}
								}
							}
							// Reached when neither removal was accepted or both attempts failed.
							messageBox = new MessageBox(Dashboard.getActiveShell(),
									SWT.ICON_WARNING | SWT.OK);
							messageBox.setText(Dashboard.ProductName);
							text = currEnv.Lang.GetText(
									"Please check the Agent network now.",
									new Object[] { });
							messageBox.setMessage(text);
							messageBox.open();
							if (!currEnv.mainLeftSide.itemAgents.getExpanded())
							{
								currEnv.mainLeftSide.itemAgents.setExpanded(true);
								(new AgentItems()).buildAgentItems(currEnv.mainLeftSide.itemAgents);
							}
							// mark the entry that is not our own connection
							if (currEnv.Agent.AgentName.equals(thatName))
								thatName = thisName;
							for (TreeItem tr : currEnv.mainLeftSide.itemAgents.getItems())
							{
								if (tr.getText().equals(thatName))
								{
									currEnv.mainRightSide.setImageToTreeItem(tr, "agent_problem_16x16.png", currEnv.treeIconSize);
									break;
								}
							}
							currEnv.mainLeftSide.tree.setSelection(currEnv.mainLeftSide.itemAgents);
							(new AgentItems()).agentTreeSelected();
							fCheckIsRunning[0] = false;
							return;
						}
					}
				}
				// END DO CHECK
			}
		});
	}
}
