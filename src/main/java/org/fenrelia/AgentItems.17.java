package org.fenrelia;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class AgentItems {
	
	private	Environment		currEnv = Dashboard.getEnvironment();

	/**
	 * Recursively deletes everything under szPath except the protected names, which are matched at
	 * any depth. Returns 4 when the entry handled last was protected, otherwise 0.
	 */
	public int deleteContent(RepoAgent Agent, String szPath) {
		
		int nRc = 0;
		String Dir;
		String File;
		Set<String> SaveDirs = new HashSet<String>(Arrays.asList(
				currEnv.Lang.GetText("Working directory"),
				currEnv.Lang.GetText("Data directory"),
				"CodeTables",
				"Config",
				"Projects",
				"Scripts",
				"bin",
				"Dashboard_lib"
		));
		Set<String> SaveFiles = new HashSet<String>(Arrays.asList(
				"Dashboard.jar",
				"tcscript.exe",
				"tcrscript.exe",
				"tcscript",
				"tcrscript",
				"TCSMSGAM.txt",
				"TCSMSGEN.txt",
				"TCSMSGDE.txt",
				"TCSMSGDF.txt",
				"TCSMSGFR.txt",
				"TCSMSGIT.txt",
				"ocilib.dll",
				"libocilib.so",
				"tcvj.jar"
		));

		// Entry 0 holds the path separator followed by the listed directory;
		// the other entries start with a type flag ('D' for directories) followed by the name.
		String[] Entries = currEnv.Agent.getDirectoryListFromAgent(szPath, Agent.m_szAgentName);
		for (int i = 1; i < Entries.length; i++) {
			if (Entries[i].substring(0, 1).equals("D")) {
				if (!SaveDirs.contains(Entries[i].substring(1))) {
					// Entry 0 carries the separator first, so "\C:\work" plus "Dlogs" gives
					// "C:\work\logs".
					Dir = Entries[0].substring(1) + 
							Entries[0].substring(0, 1) + Entries[i].substring(1);
					nRc = deleteContent(Agent, Dir);
					// A subdirectory is removed only when its own pass returned 0, so a directory
					// that still holds protected content stays.
					if (nRc == 0)
						currEnv.Agent.deleteDir(Dir, Agent.m_szAgentName);
				} else {
					nRc = 4;
				}
			} else {
				if (!SaveFiles.contains(Entries[i].substring(1))) {
					File = Entries[0].substring(1) + 
							Entries[0].substring(0, 1) + Entries[i].substring(1);
					currEnv.Agent.deleteAgentFile(File, Agent.m_szAgentName);
				} else {
					nRc = 4;
				}
			}
		}

		return nRc;
	}

	public int removeFolder(RepoAgent Agent, String szPath) {
		int nRc = 0;
		
		String[] Entries = currEnv.Agent.getDirectoryListFromAgent(szPath, Agent.m_szAgentName);
		// Entry 0 is the header, so any further entry means the directory is not empty; then
		// nothing is deleted and 4 is returned.
		if (Entries.length > 1) {
			nRc = 4;
			
			MessageBox messageBox = new MessageBox(Dashboard.getActiveShell(), SWT.ICON_WARNING | SWT.OK);
			messageBox.setText(Dashboard.ProductName);
			messageBox.setMessage(currEnv.Lang.GetText("Directory is not empty and can't be removed."));
			messageBox.open();
		} else {
			currEnv.Agent.deleteDir(szPath, Agent.m_szAgentName);
		}
		
		return nRc;
	}
	
	static String createODBCTableName(String szConnectionString, String szSchema, String szTable) {
		String szTableName = "";
		String szSubType = szConnectionString;

		// The subtype is the SUBTYPE= value up to the next ';', e.g. "DSN=x;SUBTYPE=MySQL;UID=u"
		// gives "MySQL". Without SUBTYPE= the text before the first ';' is used.
		int nIndex = szSubType.indexOf("SUBTYPE=");
		if (nIndex != -1) {
			szSubType = szSubType.substring(nIndex + 8);
		}
		nIndex = szSubType.indexOf(";");
		if (nIndex != -1) {
			szSubType = szSubType.substring(0, nIndex);
		}
		
		if (szSubType.equalsIgnoreCase("PostgreSQL")
				|| szSubType.equalsIgnoreCase("EXASOL")
				|| szSubType.equalsIgnoreCase("ORACLE")
				|| szSubType.equalsIgnoreCase("DB2M")) {
			szTableName = String.format("\"%s\".\"%s\"", szSchema, szTable);
		} else if (szSubType.equalsIgnoreCase("MariaDB")
				|| szSubType.equalsIgnoreCase("MySQL")) {
			szTableName = String.format("`%s`.`%s`", szSchema, szTable);
		} else if (szSubType.contains("MSSQL")) {
			szTableName = String.format("[%s].[%s]", szSchema, szTable);
		} else if (szSubType.contains("DB2V") 
				|| szSubType.equalsIgnoreCase("Informix")) {
			szTableName = String.format("%s.%s", szSchema, szTable);
		} else {
			szTableName = "\""+szSchema+"\"."+"\""+szTable+"\"";
		}
		
		return szTableName;
	}

	static String createJDBCTableName(Properties itemProp) {
		String szQuote = itemProp.getProperty("IdentifierQuote", "");
		if (szQuote.isEmpty()) {
			szQuote = "\"";
		}
		String szCatalog = itemProp.getProperty("Catalog", "");
		String szSchema = itemProp.getProperty("Schema", "");
		String szTable = itemProp.getProperty("Table", "");
		// Empty schema or catalog parts are left out: Catalog "c" and Table "t" give "c"."t".
		String szTableName = szQuote + szTable + szQuote;
		if (!szSchema.isEmpty()) {
			szTableName = szQuote+szSchema+szQuote+"."+szTableName;
		}
		if (!szCatalog.isEmpty()) {
			szTableName = szQuote+szCatalog+szQuote+"."+szTableName;
		}
		
		return szTableName;
	}

}
