package standin.agent;

/** Stand-in agent: data sources: PostgreSQL and MariaDB metadata, rows and SQL through JDBC; DBMS this machine has not are refused. */
class DataSourceHandlers
{
	static void register(AgentServer server)
	{
	}
}
