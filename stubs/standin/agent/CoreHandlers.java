package standin.agent;

/** Stand-in agent: the agent's own requests: agent info, agent network, repository and monitor connection settings, licence, repository lock. */
class CoreHandlers
{
	static void register(AgentServer server)
	{
	}
}
