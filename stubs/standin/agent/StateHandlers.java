package standin.agent;

/** Stand-in agent: scripts, jobs, schedules, system checks, collectors, certificate definitions, users, groups and profiles kept as state. */
class StateHandlers
{
	static void register(AgentServer server)
	{
	}
}
