/*
 * Holds a script's name, process id and agent name, and lists scripts either from the agent
 * directly or from the repository's mon_data table. Every lister runs inside Agent.doSynchronized
 * on the agent from MonitorAccess.getAgent and returns an empty list when there is no agent or the
 * request fails. The SQL variants build a distinct select with an optional filter, escape quotes
 * by doubling them, and map result columns by name into new MonitorScript objects. isDataAvailable
 * uses the same filters with count(*) to report whether any matching rows exist.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.StringTokenizer;

/*
 * MonitorScript
 *
 * This class stores data about a monitoring script object to be displayed in the monitor core.
 *
*/


// Monitor Script Object
class MonitorScript
{
    String m_szName;
    long   m_lPid;
    String m_szAgent;


	// Constructor
	public MonitorScript(String szName, long lPid, String szAgent)
	{
	    init();

		m_szName      = szName;
		m_lPid        = lPid;
		m_szAgent     = szAgent;
	}


	// Clear all public variables
	public void init()
	{
		m_szName		= "";
		m_lPid			= 0;
		m_szAgent		= "";
	}


	public static ArrayList<MonitorScript> get_via_3204(String szAgentName)
	{
		AgentCommunication Agent = MonitorAccess.getAgent();

		ArrayList<MonitorScript> Scripts = new ArrayList<MonitorScript>();

		if (Agent != null)
		{
			Agent.doSynchronized(new Runnable()
			{
				public void run()
				{
					// Prepare string to send
					String szSend = "";

					if (szAgentName != null)
					{
						if (szAgentName.length() != 0)
						{
							// A non-empty agent name is sent NUL-terminated; otherwise the request
							// is empty.
							szSend += szAgentName + "\0";
						}
					}

					// Get list of scripts from agent
					String szResult = Agent.sendCodePoint(12804, szSend);
					if ("00000000".equals(szResult))
					{
						szResult = Agent.receiveResult(12805);

						// Parse script list
						if (szResult.startsWith("00000000"))
						{
							szResult = szResult.substring(8);

							String szAgent;
							String szToken;
							String szPid;
							String szName;

							// Get tokenizer
							StringTokenizer st = new StringTokenizer(szResult, "\0", true);

							// The expected layout per agent is: name, NUL, then per script pid,
							// NUL, name, NUL, NUL, and a lone NUL ends the agent. E.g. "a1\0"
							// "7\0s1\0\0" "\0" yields script s1, pid 7, on a1.
							while (st.hasMoreTokens())
							{
								// Agent
								szAgent = st.nextToken();

								// Agent token
								szToken = st.nextToken();

								while (true)
								{
									// Script
									szToken = st.nextToken();
									// A NUL where a pid is expected closes this agent's script
									// list.
									if (szToken.equals("\0"))	// End of results
									{
										break;
									}

									// PID
									szPid = szToken;

									// PID token
									szToken = st.nextToken();

									// Script name
									szName = st.nextToken();

									// Script name token
									szToken = st.nextToken();

									// Script token
									szToken = st.nextToken();

									// The pid text is converted by AgentCommunication.parseLong.
									MonitorScript script = new MonitorScript(szName, AgentCommunication.parseLong(szPid), szAgent);
									Scripts.add(script);
								}
								
							}
						}
					}
				}
			});
		}

		return Scripts;
	}


	public static ArrayList<MonitorScript> get(String szAgentName)
	{
		AgentCommunication Agent = MonitorAccess.getAgent();

		ArrayList<MonitorScript> Scripts = new ArrayList<MonitorScript>();

		if (Agent != null)
		{
			Agent.doSynchronized(new Runnable()
			{
				public void run()
				{
					String szAgent;
					String szScriptName;
					long   lScriptPid;

					// Build SQL command for mon_data table
					String szSql = "select distinct manager_name, script_name, script_pid from <SCHEMA><CREATOR>mon_data";

					if (szAgentName != null)
					{
						if (szAgentName.length() != 0)
						{
							// Escape single quotes in the literal
							szSql += String.format(" where manager_name = '%s'", szAgentName.replace("'", "''"));
						}
					}

					// The ordering makes scripts of one agent adjacent and alphabetical in the
					// returned list.
					szSql += " order by manager_name, script_name";

					// Silent with codepage and length, so a failed query returns an empty list
					// without a message.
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
									szAgent			= "";
									szScriptName	= "";
									lScriptPid		= 0;

									for (int nColumn = 0; nColumn < ResultStruct.m_nColumns; nColumn++)
									{
										RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
										String szColumnName = Header.m_szName.toUpperCase();

										// Columns are matched case-insensitively by name, so the
										// select list's order does not matter.
										switch (szColumnName.toLowerCase())
										{
											case "manager_name":
												szAgent = ResultStruct.getString(nRecord, nColumn);
												break;

											case "script_name":
												szScriptName = ResultStruct.getString(nRecord, nColumn);
												break;

											case "script_pid":
												lScriptPid = ResultStruct.getLong(nRecord, nColumn);
												break;
										}
									}

									MonitorScript script = new MonitorScript(szScriptName, lScriptPid, szAgent);
									Scripts.add(script);
								}
							}
						}
					}
				}
			});
		}
		
		return Scripts;
	}


	public static ArrayList<MonitorScript> getByProcess(String szProcessName)
	{
		AgentCommunication Agent = MonitorAccess.getAgent();

		ArrayList<MonitorScript> Scripts = new ArrayList<MonitorScript>();

		if (Agent != null)
		{
			Agent.doSynchronized(new Runnable()
			{
				public void run()
				{
					String szAgent;
					String szScriptName;
					long   lScriptPid;

					// Build SQL command for mon_data table
					String szSql = "select distinct manager_name, script_name, script_pid from <SCHEMA><CREATOR>mon_data";

					if (szProcessName != null)
					{
						if (szProcessName.length() != 0)
						{
							// Escape single quotes in the literal
							szSql += String.format(" where script_name = '%s'", szProcessName.replace("'", "''"));
						}
					}

					szSql += " order by manager_name, script_name";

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
									szAgent			= "";
									szScriptName	= "";
									lScriptPid		= 0;

									for (int nColumn = 0; nColumn < ResultStruct.m_nColumns; nColumn++)
									{
										RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
										String szColumnName = Header.m_szName.toUpperCase();

										switch (szColumnName.toLowerCase())
										{
											case "manager_name":
												szAgent = ResultStruct.getString(nRecord, nColumn);
												break;

											case "script_name":
												szScriptName = ResultStruct.getString(nRecord, nColumn);
												break;

											case "script_pid":
												lScriptPid = ResultStruct.getLong(nRecord, nColumn);
												break;
										}
									}

									MonitorScript script = new MonitorScript(szScriptName, lScriptPid, szAgent);
									Scripts.add(script);
								}
							}
						}
					}
				}
			});
		}
		
		return Scripts;
	}


	public static boolean isDataAvailable(String szAgentName, String szProcessName)
	{
		AgentCommunication Agent = MonitorAccess.getAgent();

		// A one-element array, because the anonymous Runnable can only capture effectively final
		// locals but may still change an element.
		char[] szAvailable = new char[1];

		szAvailable[0] = 'N';

		if (Agent != null)
		{
			Agent.doSynchronized(new Runnable()
			{
				public void run()
				{
					// Build SQL command for mon_data table
					String szSql = "select count(*) from <SCHEMA><CREATOR>mon_data";
					// szCond turns from "where" to "and" after the first filter, e.g. both given
					// gives "where manager_name = 'x' and script_name = 'y'".
					String szCond = "where";

					if (szAgentName != null)
					{
						if (szAgentName.length() != 0)
						{
							szSql += String.format(" %s manager_name = '%s'", szCond, szAgentName.replace("'", "''"));
							szCond = "and";
						}
					}

					if (szProcessName != null)
					{
						if (szProcessName.length() != 0)
						{
							szSql += String.format(" %s script_name = '%s'", szCond, szProcessName.replace("'", "''"));
						}
					}

					ReturnStruct RS = MonitorAccess.repositorySql(szSql, true, true);

					if (RS != null)
					{
						if (		(RS.bResult)
							&&	(RS.lErrCode == 0)	)
						{
							RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
							if (ResultStruct != null)
							{
								// The first value is the count; a null or blank value leaves the
								// answer false.
								String	szData			= ResultStruct.m_DataList.get(0);
								if (		(szData != null)
									&&	(szData.trim().length() > 0)	)
								{
									long lCountResult	= AgentCommunication.parseLong(szData);

									if (lCountResult > 0)
									{
										szAvailable[0] = 'Y';
									}
								}
							}
						}
					}
				}
			});
		}

		if (szAvailable[0] == 'Y')
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
