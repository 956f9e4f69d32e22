package standin.agent;

/** Stand-in agent: the agent's work, log and code-table folders as local folders. */
class FileHandlers
{
	static void register(AgentServer server)
	{
	}
}
