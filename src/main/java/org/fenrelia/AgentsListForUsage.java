/*
 * Pairs an agent's before and after state with usage flags. markAgentAsUsed sets the used flag on
 * the first pair whose after-agent name matches, and returns true only if that flag was not yet
 * set.
 */
package org.fenrelia;

import java.util.ArrayList;

class AgentsListForUsage
{
	/**
	 * Both agents must be non-null for a pair to be matched.
	 */
	RepoAgent AgentBefore, AgentAfter;
	boolean bUsedInMigration;  
	boolean bAlreadyInTarget;
	public AgentsListForUsage(RepoAgent Before, RepoAgent After)
	{
		this.AgentBefore = Before;
		this.AgentAfter = After;
		this.bUsedInMigration = false;
		this.bAlreadyInTarget = false;
	}
	
	/**
	 * Null or empty input returns false. Marking the same name twice returns true, then false.
	 */
	public static boolean markAgentAsUsed(ArrayList<AgentsListForUsage> AgentsList, String szNewAgentName) 
	{
		boolean bMarkedForTheFirstTime = false;
	
		if ((AgentsList == null) ||
			(AgentsList.size() <= 0) ||
			 (szNewAgentName == null) ||
			 (szNewAgentName.isEmpty()))
			 return (bMarkedForTheFirstTime);

		for (AgentsListForUsage AgentForUsage : AgentsList) 
		{	
			if ((AgentForUsage.AgentBefore == null) ||
				(AgentForUsage.AgentAfter == null))	
				continue;
			
			RepoAgent AgentNew = AgentForUsage.AgentAfter;
			if (AgentNew.m_szAgentName.equals(szNewAgentName)) 
			{
				if (!AgentForUsage.bUsedInMigration) 
				{
					AgentForUsage.bUsedInMigration = true;
					bMarkedForTheFirstTime = true;
				}

				break;

			}
		}
		return (bMarkedForTheFirstTime);
	}

}
