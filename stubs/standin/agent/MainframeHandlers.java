package standin.agent;

/** Stand-in agent: mainframe systems (VSE, z/OS, CICS, IMS/DLI, IDMS, Datacom, Adabas, DB2 for z/OS): this agent has no such system. */
class MainframeHandlers
{
	static void register(AgentServer server)
	{
	}
}
