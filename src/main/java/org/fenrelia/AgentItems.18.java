package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;

public class AgentItems
{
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
