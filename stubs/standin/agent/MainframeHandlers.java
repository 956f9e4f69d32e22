/*
 * STAND-IN for the mainframe part of the agent server (see AgentServer): this machine has no z/VSE, z/OS,
 * CICS, IMS/DLI, IDMS, Datacom, Adabas or DB2 for z/OS and VSE, so every request of these systems is
 * answered with a result code and a message saying that this agent has no such system.
 */
package standin.agent;

import org.fenrelia.AgentCommunication;

/** Stand-in agent: mainframe systems (VSE, z/OS, CICS, IMS/DLI, IDMS, Datacom, Adabas, DB2 for z/OS): this agent has no such system. */
class MainframeHandlers
{
	static void register(AgentServer server)
	{
		String rc = AgentCommunication.RC_NO_SUCH_SYSTEM;
		// The hexadecimal codepoints are those that ImportAgentAccess sends directly (load module, IDMS central
		// versions and area segments, Datacom elements and keys, Adabas table and Predict structure).
		register(server, rc, "z/VSE", AgentCommunication.CP_VSE_LIBRARIES, AgentCommunication.CP_VSE_SUBLIBRARIES,
				AgentCommunication.CP_VSE_MEMBERS, AgentCommunication.CP_VSE_VOLUMES, AgentCommunication.CP_VSE_VTOC,
				AgentCommunication.CP_VSE_FREE_EXTENTS, AgentCommunication.CP_VSE_VSAM, AgentCommunication.CP_VSE_TAPES,
				AgentCommunication.CP_VSE_POWER, AgentCommunication.CP_VSE_PARTITIONS);
		register(server, rc, "z/OS", AgentCommunication.CP_ZOS_DATASETS, AgentCommunication.CP_ZOS_MEMBERS,
				AgentCommunication.CP_ZOS_VSAM_CLUSTERS, AgentCommunication.CP_ZOS_VSAM_INFO, 0x10F2);
		register(server, rc, "CICS", AgentCommunication.CP_CICS_SUBSYSTEMS, AgentCommunication.CP_CICS_VSAM_FILES,
				AgentCommunication.CP_CICS_CHECK);
		register(server, rc, "IMS/DLI", AgentCommunication.CP_DLI_ANALYZE);
		register(server, rc, "IDMS", AgentCommunication.CP_IDMS_SUBSCHEMAS, AgentCommunication.CP_IDMS_RECORDS, 0x1300, 0x1316);
		register(server, rc, "Datacom", AgentCommunication.CP_DATACOM_URTS, AgentCommunication.CP_DATACOM_URT_ADD,
				AgentCommunication.CP_DATACOM_TABLES, AgentCommunication.CP_DATACOM_DICTIONARY, AgentCommunication.CP_DATACOM_FIELDS,
				AgentCommunication.CP_DATACOM_KEYS, 0x1326, 0x1334);
		register(server, rc, "Adabas", AgentCommunication.CP_ADABAS_SVCS, AgentCommunication.CP_ADABAS_PREDICT, 0x10B4, 0x10B6);
		register(server, rc, "DB2 for z/OS", AgentCommunication.CP_DB2_SUBSYSTEMS, AgentCommunication.CP_DB2_RELEASE,
				AgentCommunication.CP_DB2_SUBSYSTEM, AgentCommunication.CP_DRDA_BIND);
		register(server, rc, "DB2 for VSE", AgentCommunication.CP_DB2VSE_SQL, AgentCommunication.CP_DB2VSE_TABLEDATA);
		// The lists whose callers tell the user that the agent is not prepared for the system get the
		// code a real agent gives for that.
		register(server, AgentCommunication.RC_IDMS_NOT_PREPARED, "IDMS", AgentCommunication.CP_IDMS_CVS);
		register(server, AgentCommunication.RC_IMS_NOT_PREPARED, "IMS", AgentCommunication.CP_IMS_SUBSYSTEMS);
	}

	private static void register(AgentServer server, String rc, String system, int... codepoints)
	{
		for (int cp : codepoints)
		{
			server.register(cp, req -> Request.error(rc, "This agent has no such system: " + system));
		}
	}
}
