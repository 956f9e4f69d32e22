/*
 * Loads a definition file's text into m_szFileContent and passes this object to per-format
 * parsers. openFile fills the content from an in-memory request property, a local file or an agent
 * fetch. getTypeOfPcFile and GetList_TableStructure each call openFile first; the former then
 * probes the formats in a fixed order, the latter dispatches on a format name it is given. The
 * format classes read the shared content and trace through traceLine, so openFile must succeed
 * before any of them runs. Static helpers read the group id, agent and language from the dashboard
 * environment.
 */
package org.fenrelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Properties;

public class ImportPcFile {
	/**
	 * Result codes of getTypeOfPcFile: negative values signal failure, and 1 to 13 name a detected
	 * format.
	 */
	static final int PC_FILE_TYPE_ERROR_EVALUATING = -2;
	static final int PC_FILE_TYPE_UNKNOWN = -1;

	static final int PC_FILE_TYPE_COBOL = 1;
	static final int PC_FILE_TYPE_PLI = 2;
	static final int PC_FILE_TYPE_ASSEMBLER = 3;
	static final int PC_FILE_TYPE_RPG = 4;
	static final int PC_FILE_TYPE_IDMS = 5;
	static final int PC_FILE_TYPE_SMF = 6;
	static final int PC_FILE_TYPE_DB2UNLOAD = 7;
	static final int PC_FILE_TYPE_ADABASREPORT = 8;
	static final int PC_FILE_TYPE_DATACOMREPORT = 9;
	static final int PC_FILE_TYPE_DB2REPORT = 10;
	static final int PC_FILE_TYPE_BIGDATA_JSON = 11;
	static final int PC_FILE_TYPE_BIGDATA_AVRO = 12;
	static final int PC_FILE_TYPE_MONGODB = 13;

	/**
	 * Single-character field type codes; FDIHFT_UNDEFINED is the digit '0', not the NUL character.
	 */
	static final char FDIHFT_UNDEFINED = '0';
	static final char FDIHFT_CHARACTER = 'C';
	static final char FDIHFT_PACKED = 'P';
	static final char FDIHFT_ZONED = 'Z';
	static final char FDIHFT_HALFWORD = 'H';
	static final char FDIHFT_FULLWORD = 'F';
	static final char FDIHFT_FLOAT = 'N';
	static final char FDIHFT_BINARY = 'B';
	static final char FDIHFT_DBCS = 'S';
	static final char FDIHFT_LONGVARCHAR = 'L';
	static final char FDIHFT_HEXADECIMAL = 'X';
	static final char FDIHFT_LONGVARCHAR2 = 'M';

	Properties m_ImportProps;

	ImportTrace m_ImportTrace;
	
	/**
	 * Whole text of the current file, with one newline after each line plus one extra trailing
	 * newline. Each openFile that reaches a source overwrites it, and after an agent fetch it may
	 * be null.
	 */
	String m_szFileContent;
	boolean m_bIsRedefineImport;
	boolean m_bBatchImport;
	boolean m_bVerbose;

	public ImportPcFile(Properties importProps) {
		m_szFileContent = "";
		m_bIsRedefineImport = false;
		m_bBatchImport = false;

		m_bVerbose = false;

		m_ImportProps = importProps;
		m_ImportTrace = new ImportTrace(true);
	}

	public static Environment getEnvironment() {
		Environment env = Dashboard.getEnvironment();
		return(env);
	}

	/**
	 * Like getAgent and getLanguage, this returns null when no environment exists, so
	 * RepoAgent.get in openFile may receive a null group id.
	 */
	public static String getGroupId() {
		String szGroupId = null;

		Environment env = Dashboard.getEnvironment();
		if (env != null) szGroupId = env.GroupId;

		return(szGroupId);
	}

	public static AgentCommunication getAgent() {
		AgentCommunication Agent = null;

		Environment env = Dashboard.getEnvironment();
		if (env != null) Agent = env.Agent;

		return(Agent);
	}

	public static Globalization getLanguage() {
		Globalization Lang = null;

		Environment env = Dashboard.getEnvironment();
		if (env != null) Lang = env.Lang;
		
		return(Lang);
	}

	/**
	 * Returns PC_FILE_TYPE_UNKNOWN (-1) when no file name is set or no test matches. Returns
	 * PC_FILE_TYPE_ERROR_EVALUATING (-2) when the content cannot be loaded or a test fails on it.
	 */
	int getTypeOfPcFile() {
		// Starts as PC_FILE_TYPE_UNKNOWN, so an empty file name, or content that no probe accepts,
		// returns -1.
		int nType = -1;
		String szPcFile = this.getImportPropertyString("Agent_File_Filename");
		if (szPcFile == null || szPcFile.length() == 0) {
			traceLine("No file name specified.");
			return nType;
		}
		if (openFile(szPcFile)) {
			try {
				// The probes run in this fixed order and the first one that accepts wins. For
				// example, content accepted by both the JSON and the MongoDB probes is typed 11,
				// not 13, so reordering the chain changes detection.
				if (ImportPcFileJson.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_BIGDATA_JSON;
				} else if (ImportPcFileMongodb.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_MONGODB;
				} else if (ImportPcFileAvro.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_BIGDATA_AVRO;
				} else if (ImportPcFileSmf.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_SMF;
				} else if (ImportPcFileDb2Unload.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_DB2UNLOAD;
				} else if (ImportPcFileDb2Rep.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_DB2REPORT;
				} else if (ImportPcFileAdaRep.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_ADABASREPORT;
				} else if (ImportPcFileDatacomRep.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_DATACOMREPORT;
				} else if (ImportPcFileIdms.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_IDMS;
				} else if (ImportPcFileCobol.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_COBOL;
				} else if (ImportPcFilePli.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_PLI;
				} else if (ImportPcFileAssembler.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_ASSEMBLER;
				} else if (ImportPcFileRpg.doTest(this)) {
					nType = ImportPcFile.PC_FILE_TYPE_RPG;
				}
			} catch (Exception ex) {
				// An exception from any probe skips the remaining probes and reports -2 instead of
				// falling back to unknown.
				traceLine(String.format("Failed: %s", ex.toString()));
				nType = PC_FILE_TYPE_ERROR_EVALUATING;
			}
		} else {
			traceLine("Error evaluating PC file.");
			nType = PC_FILE_TYPE_ERROR_EVALUATING;
		}
		return nType;
	}
	
	/**
	 * Returns true only when m_szFileContent now holds non-empty text from one source. It checks
	 * the request body first, then uses Agent_File_Agent to choose the local disk or a remote
	 * agent.
	 */
	boolean openFile(String szPcFile) {
		boolean bSuccess = false;
		File file = null;
		
		// A non-empty request body takes precedence over the named file, and szPcFile is then
		// ignored entirely.
		if(m_ImportProps.containsKey("RequestManagement_Properties")) {
			// The nested entry is stored as a Properties object rather than a string, so it is
			// read with get and cast.
			Properties propRequest = (Properties)m_ImportProps.get("RequestManagement_Properties");
			if(propRequest.containsKey("source.schema.body")) {
				String szMemoryContent = propRequest.getProperty("source.schema.body", "");
				if(!szMemoryContent.isEmpty()) {
					m_szFileContent =  szMemoryContent;
					m_szFileContent += "\n"; /* Add one blank line in case */
					bSuccess = true;
				}
			}
		}
		if (bSuccess)
			return(bSuccess);
		
		String szAgent = m_ImportProps.getProperty("Agent_File_Agent");

		// The local-PC name is accepted both translated and literal; any other name is looked up
		// as a registered agent.
		if (szAgent.equals(getLanguage().GetText("Local PC")) || szAgent.equals("Local PC")) {
			try {
				traceLine(String.format("Creating File instance for '%s'.", szPcFile));

				// Constructing a File throws only on a null path; the disk is not touched until
				// length is read.
				file = new File(szPcFile);

				traceLine("File instance created.");
			} catch (NullPointerException ex) {
				traceLine(String.format("Failed: %s", ex.toString()));
			}
			
			if (file != null) {
				// File.length returns 0 for a missing or unreadable file, so such a file behaves
				// like an empty one: false, with no exception.
				long lLength = file.length();
				traceLine(String.format("Length of file: %d", lLength));

				if (lLength > 0) {
					try {
						traceLine("Reading content of file.");

						FileReader fileReader = new FileReader(file);
						BufferedReader bufferedReader = new BufferedReader(fileReader);
						StringBuffer stringBuffer = new StringBuffer();
						String szLine;
						// readLine strips line terminators, so each line gets a single newline
						// back, and CRLF input comes out as LF.
						while ((szLine = bufferedReader.readLine()) != null) {
							stringBuffer.append(szLine);
							stringBuffer.append("\n");
						}

						fileReader.close();
						m_szFileContent = stringBuffer.toString();
						m_szFileContent += "\n"; /* Add one blank line in case */

						bSuccess = true;

					} catch (Exception ex) {
						// A read failure is traced and leaves bSuccess false, and m_szFileContent
						// keeps its previous value because it is assigned only after the loop.
						traceLine(String.format("Failed: %s", ex.toString()));
					}
				}
			}
		} else {
			// Looks up the agent by group and name as of the current UTC time; only the first
			// match supplies the platform.
			ArrayList<RepoAgent> Agents = RepoAgent.get(getGroupId(), szAgent, TimeStamp.getNowUTC());
			if (Agents != null && Agents.size() > 0) {
				String szAgentPlatform = Agents.get(0).m_szPlatform;
				// Platforms not starting with 'z' fetch directly. Among 'z' platforms only the two
				// prefixes checked below fetch, and any other leaves bSuccess false.
				if (!szAgentPlatform.startsWith("z")) {
					m_szFileContent = getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
					// The fetched text replaces m_szFileContent even when it is null or empty, but
					// only non-empty text counts as success.
					if (m_szFileContent != null && m_szFileContent.length() > 0) {
						m_szFileContent += "\n"; /* Add one blank line in case */

						bSuccess = true;
					}
				} else {
					if (szAgentPlatform.startsWith("z/OS")) {
						m_szFileContent = getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
						if (m_szFileContent != null && m_szFileContent.length() > 0) {
							m_szFileContent += "\n"; /* Add one blank line in case */

							bSuccess = true;
						}
					} else {
						if (szAgentPlatform.startsWith("z/VSE")) {
							m_szFileContent = getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
							if (m_szFileContent != null && m_szFileContent.length() > 0) {
								m_szFileContent += "\n"; /* Add one blank line in case */

								bSuccess = true;
							}
						}
					}
				}
			}
		}

		return bSuccess;
	}

	/**
	 * Returns 0 without parsing when no file name is set, the file cannot be opened or szFileType
	 * names no handled format; otherwise it returns the chosen parser's code.
	 */
	int GetList_TableStructure(String szFileType, ImportTableStructure Table) {
		int nRc = 0;
		String szPcFile = this.getImportPropertyString("Agent_File_Filename");
		if (szPcFile == null || szPcFile.length() == 0) {
			traceLine("No file name specified.");
			return nRc;
		}
		
		if (openFile(szPcFile)) {
			// Matching is exact and case-sensitive, so for example "cobol" falls through every
			// branch and returns 0.
			if (szFileType.equals("Cobol")) {
				nRc = ImportPcFileCobol.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("BIGDATA_JSON")) {
				nRc = ImportPcFileJson.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("BIGDATA_AVRO")) {
				nRc = ImportPcFileAvro.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("MONGODB")) {
				nRc = ImportPcFileMongodb.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("Pli")) {
				nRc = ImportPcFilePli.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("Assembler")) {
				nRc = ImportPcFileAssembler.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("Rpg")) {
				nRc = ImportPcFileRpg.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("Idms")) {
				nRc = ImportPcFileIdms.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("Smf")) {
				nRc = ImportPcFileSmf.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("Db2Unload")) {
				nRc = ImportPcFileDb2Unload.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("AdabasReport")) {
				nRc = ImportPcFileAdaRep.GetList_TableStructure(this, Table);
			} else if (szFileType.equals("Db2Report")) {
				nRc = ImportPcFileDb2Rep.GetList_TableStructure(this, Table);
			}
		} else {
			traceLine("Error evaluating PC file.");
		}

		return nRc;
	}

	/**
	 * A missing key gives an empty string, not null. Properties.getProperty gives null when the
	 * key maps to a non-String value, which still passes containsKey.
	 */
	private String getImportPropertyString(String szKey) {
		String szValue = "";

		if (this.m_ImportProps.containsKey(szKey)) {
			szValue = this.m_ImportProps.getProperty(szKey);
		}

		return(szValue);
	}

   /**
     * Trace a line message
     */
	void traceLine(String szTrace) {
		// Drops the message silently when no trace object exists.
		if (m_ImportTrace != null) {
			m_ImportTrace.traceLine(szTrace);
		}
	}
}
