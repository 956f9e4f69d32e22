package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.widgets.Composite;

public class OutputTargetItems {
	
	private Properties listOtypeNames = new Properties();
	private Environment currEnv = Dashboard.getEnvironment();
	
	private boolean saveNewOutputTarget(RightSide rightSide, Composite showView) {
		return saveNewOutputTarget(rightSide, showView, currEnv.GroupId, 0);
	}
	
	private boolean saveNewOutputTarget(RightSide rightSide, Composite showView, String GroupId) {
		return saveNewOutputTarget(rightSide, showView, GroupId, 0);
	}
	
	private boolean saveNewOutputTarget(RightSide rightSide, Composite showView, String GroupId, int preferredOptions) {
		RepoOutputTarget OutputTarget = new RepoOutputTarget();
		OutputTarget.m_szGroupId = GroupId;		
		OutputTarget.m_szValidFrom = Dashboard.ValidFrom;
		OutputTarget.m_szValidUntil = Dashboard.ValidUntil;
		OutputTarget.m_szOutputTargetName = rightSide.getContentOfControl(showView, "NAME").trim();
		OutputTarget.m_szAgentName = rightSide.getContentOfControl(showView, "AGENT");
		String s = rightSide.getContentOfControl(showView, "TYPE");
		// A display name missing from listOtypeNames becomes "?", which falls to the default case
		// and is stored as the type.
		OutputTarget.m_szTargetType = listOtypeNames.getProperty(s, "?");
		OutputTarget.m_szConnectionString = rightSide.getContentOfControl(showView, "DSN").trim();
		OutputTarget.m_nOutputFlags = preferredOptions;
		// Bit 1 is set for every target whatever preferredOptions holds.
		OutputTarget.m_nOutputFlags |= 1;
		// platform variants are mapped to their base target type
		switch (OutputTarget.m_szTargetType) {
		case "DLI;VSE":
		case "DLI;ZOS": // uniform
			OutputTarget.m_szTargetType = "DLI";
			// Clearing 0x8000 drops that bit even when preferredOptions asked for it.
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "VSAM;DIRECT": // uniform
		case "VSAM;SERVER": // uniform
			OutputTarget.m_szTargetType = "VSAM";
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "FILE;VSE": // uniform
		case "FILE;ZOS": // uniform
			OutputTarget.m_szTargetType = "FILE";
			OutputTarget.m_szLoaderDecimalChar = ".";
			OutputTarget.m_szOutputFileMode = "WRITE";
			OutputTarget.m_nOutputFlags |= 4;
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "ADABAS;LUW": 
		case "ADABAS;Z": // uniform
			OutputTarget.m_szTargetType = "ADABAS";
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "HDFS":
		case "FILE":
			OutputTarget.m_szLoaderDecimalChar = ".";
			OutputTarget.m_szOutputFileMode = "WRITE";
			OutputTarget.m_nOutputFlags |= 4;
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "IDMS":
		case "VSAM":
		case "DATACOM":
		case "SNOWFLAKE":
			OutputTarget.m_nOutputFlags &= ~0x8000;
			break;
		case "DRDA":
			String szPackageName = AgentCommunication.getValueParm(OutputTarget.m_szConnectionString, "PACKAGE", ";");
			// A DRDA connection string without a PACKAGE parameter is stored as type DB2.
			if (szPackageName.isEmpty() == true)
				OutputTarget.m_szTargetType = "DB2";
			break;
		case "POSTGRESQL":
			// 0xa001 sets bits 0x8000, 0x2000 and 1. POSTGRESQL is the only case that adds 0x8000,
			// while DRDA and default keep whatever preferredOptions brought.
			OutputTarget.m_nOutputFlags |= 0xa001;
			break;
		default:
			OutputTarget.m_nOutputFlags |= 1;
			break;
	    }
		// Only a return code of 0 counts as saved.
		if(RepoOutputTarget.change(null, OutputTarget, false, false, false).m_nRc == 0)
			return true;
		return false;
	}
	
	/**
	 * Creates the "$TARGET" entry for the group only when none valid at the current UTC time is
	 * found.
	 */
	public void CheckDummyOutputTarget() {
		String timeStamp = TimeStamp.getNowUTC();
		ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(currEnv.GroupId, "$TARGET", timeStamp);
		// A null result and an empty list both lead to creating the dummy entry.
		if(OutputTargets != null) {
			if(OutputTargets.size() > 0)
				return;
		}
		RepoOutputTarget OutputTarget = new RepoOutputTarget();
		OutputTarget.m_szGroupId = currEnv.GroupId;		
		OutputTarget.m_szValidFrom = Dashboard.ValidFrom;
		OutputTarget.m_szValidUntil = Dashboard.ValidUntil;
		OutputTarget.m_szOutputTargetName = "$TARGET";
		OutputTarget.m_szDescription = "Dummy entry for Dashboard imports in non-direct-output-target mode";
		RepoOutputTarget.change(null, OutputTarget, false, true, false);
	}
	
	private boolean deleteOutputTarget(RepoOutputTarget OutputTarget) {
		return deleteOutputTarget(OutputTarget, false);
	}

}
