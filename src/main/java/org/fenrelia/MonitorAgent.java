/*
 * Holds an agent name and offers two ways to list agents, each run inside Agent.doSynchronized on
 * the agent from MonitorAccess.getAgent. get_via_3202 asks the agent itself on codepoint 12802 and
 * splits the NUL-separated answer. get runs a distinct manager_name query against the repository
 * and builds one MonitorAgent per row. Both return an empty list when there is no agent or the
 * request fails.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.StringTokenizer;

/*
 * MonitorAgent
 *
 * This class stores data about a monitoring agent to be displayed in the monitor core.
 *
*/


// Monitor Agent Object
class MonitorAgent
{
    String m_szName;

	// Constructor
	public MonitorAgent(String szName)
	{
	    init();

		m_szName = szName;
	}


	// Clear all public variables
	public void init()
	{
		m_szName = "";
	}


	public static ArrayList<MonitorAgent> get_via_3202()
	{
		AgentCommunication Agent = MonitorAccess.getAgent();

		ArrayList<MonitorAgent> Agents = new ArrayList<MonitorAgent>();

		if (Agent != null)
		{
			Agent.doSynchronized(new Runnable()
			{
				public void run()
				{
					// Prepare string to send
					String szSend = "";

					// Get list of agents from agent
					String szResult = Agent.sendCodePoint(12802, szSend);
					if ("00000000".equals(szResult))
					{
						szResult = Agent.receiveResult(12803);

						// Parse agent list
						if (szResult.startsWith("00000000"))
						{
							szResult = szResult.substring(8);

							// Get tokenizer
							StringTokenizer st = new StringTokenizer(szResult, "\0", false);

							while (st.hasMoreTokens())
							{
								MonitorAgent agent = new MonitorAgent(st.nextToken());
								Agents.add(agent);
							}
						}
					}
				}
			});
		}

		return Agents;
	}


	public static ArrayList<MonitorAgent> get()
	{
		AgentCommunication Agent = MonitorAccess.getAgent();

		ArrayList<MonitorAgent> Agents = new ArrayList<MonitorAgent>();

		if (Agent != null)
		{
			Agent.doSynchronized(new Runnable()
			{
				public void run()
				{
					String szAgent;

					// Build SQL command for mon_data table
					String szSql = "select distinct manager_name from <SCHEMA><CREATOR>mon_data";

					// Silent, so a failed query just yields an empty list.
					ReturnStruct RS = MonitorAccess.repositorySql(szSql, true, true);

					if (RS != null)
					{
						if (		(RS.bResult)
							&&	(RS.lErrCode == 0)	)
						{
							RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
							if (ResultStruct != null)
							{
								for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
								{
									szAgent = "";

									for (int nColumn = 0; nColumn < ResultStruct.m_nColumns; nColumn++)
									{
										RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
										String szColumnName = Header.m_szName.toUpperCase();

										// The header name is uppercased and then lowercased, so
										// the match against the lowercase literal ignores case; a
										// row without that column gets an empty name.
										switch (szColumnName.toLowerCase())
										{
											case "manager_name":
												szAgent = ResultStruct.getString(nRecord, nColumn);
												break;
										}
									}

									MonitorAgent agent = new MonitorAgent(szAgent);
									Agents.add(agent);
								}
							}
						}
					}
				}
			});
		}
		
		return Agents;
	}
}
