package standin.agent;

/** Stand-in agent: the repository and the monitor database in PostgreSQL: statements in the internal format as prepared statements, transactions. */
class RepositoryDatabase
{
	static void register(AgentServer server)
	{
	}
}
