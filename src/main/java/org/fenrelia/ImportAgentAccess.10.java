package org.fenrelia;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds fixed-width requests for a remote agent's PostgreSQL Import/Export rule and parses its
 * fixed-width replies. Each reply starts with an 8-character hexadecimal return code, where
 * "00000000" means success, followed by a 3-character reply version.
 */
public class ImportAgentAccess {

	/**
	 * Returns null when the agent or server name is empty, when no agent is available, or when the
	 * agent reports an error. Returns an empty list when the reply version is not "001".
	 * szPostgreSqlVersion, szCreator and szTable must not be null.
	 */
	public static ArrayList<ImportTableStructure> PostgreSql_GetList_Partitions(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, String szCreator, String szTable) {
		// This function retrieves all table partition names.
		ArrayList<ImportTableStructure> Partitions = null;

		if ((szAgentName == null) || (szAgentName.length() == 0) || (szPostgreSqlServer == null) || (szPostgreSqlServer.length() == 0))
			return Partitions;

		AgentCommunication AC = getAgent();
		if (AC != null) {
			// Determine the revision of the corresponding tcSCRIPT rules.
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			// Rules from revision 2157 on get a connection string instead of a password.
			int nCodePoint = 9998;
			// A revision of -1 is treated like a current revision and gets the connection-string
			// code point.
			if ((nRevision >= 2157) || (nRevision == -1)) nCodePoint = 10014;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);

			// Only versions longer than 3 characters are replaced. A shorter one is sent as is and
			// shifts every following field.
			if (szPostgreSqlVersion.length() > 3) szPostgreSqlVersion = "001";
			String szArgs = "";
			String szSendPwd = "", szSendCS = "";
			szSendPwd = nCodePoint == 10014 ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			szSendCS = (nCodePoint == 10014) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
			if (szSendCS == null) {
				// No connection arguments: report the password error instead of calling the agent.
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			if (nCodePoint == 10014) {
				// Each padded field is the value followed by NULs up to its width. A value must be
				// shorter than its width, because at equal or greater length the computed width is
				// zero or negative and String.format throws. Example: a 10-character creator gets
				// 54 NULs.
				szArgs = (szPostgreSqlVersion + String.format("%05d", szSendCS.length()) + szSendCS +
						String.format("%-128s", " ").replace(' ', (char) 0x00) +
						szCreator +
						String.format("%-" + (64-(szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
						szTable +
						String.format("%-" + (64-(szTable.length())) + "s", " ").replace(' ', (char) 0x00) +
						String.format("%-42s", " ").replace(' ', (char) 0x00));
			} else {
				// Layout: server 140, 64 NULs, port 10, database 64, user 64, password 64, 64
				// NULs, database again 64, creator 64, table 64, 42 NULs.
				szArgs = (szPostgreSqlVersion + szPostgreSqlServer + String.format("%-" + (140-(szPostgreSqlServer.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlPort + String.format("%-" + (10-(szPostgreSqlPort.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlUsername + String.format("%-" + (64-(szPostgreSqlUsername.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szOldPwd + String.format("%-" + (64-(szOldPwd.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szCreator +
												  String.format("%-" + (64-(szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szTable +
												  String.format("%-" + (64-(szTable.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-42s", " ").replace(' ', (char) 0x00));
			}
			// A missing connection string yields a built-in error reply with code "0000000C", so
			// the agent is never called.
			String szCPReturn = szSendPwd == null ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
			} else {
				Partitions = new ArrayList<ImportTableStructure>();
				szCPReturn = szCPReturn.substring(8);
				String szVersion = szCPReturn.substring(0, 3).trim();
				szCPReturn = szCPReturn.substring(3);
				if (szVersion.equals("001")) {
					int pos = 0;
					// Each record is a 64-character name and a 1-character type, 65 in all. The
					// payload must be a whole number of records, or substring throws. Example: 130
					// characters give two partitions.
					while (pos < szCPReturn.length()) {
						String szName = szCPReturn.substring(pos, pos + 64).trim();
						pos += 64;
						// The table partition type.
						String szTableType = szCPReturn.substring(pos, pos+1);
						pos++;

						try {
							szName = new String(szName.getBytes(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							Dashboard.traceStack(e);
						}

						ImportTableStructure Partition = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0, 0);
						Partition.m_szReserved = "";
						Partitions.add(Partition);
					}
				}
			}
		}
		return Partitions;
	}

	/**
	 * Appends the fields to Table.m_ObjectStructure.m_InputFields without clearing it. Returns -1
	 * on invalid arguments and the agent's return code parsed as hexadecimal on error. Otherwise
	 * it returns 0, including when no agent is available or the reply version is unsupported.
	 */
	public static int PostgreSql_GetList_TableStructure(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, ImportTableStructure Table) {
		// This function retrieves the table structure from a PostgreSQL database via the Import/Export rule in a remote agent.
		int nRc = 0;
		if ((szAgentName == null) || (szPostgreSqlServer == null) || (szAgentName.length() == 0) || (szPostgreSqlServer.length() == 0) || (Table == null)) return -1;

		AgentCommunication AC = getAgent();
		if (AC != null) {
			// Determine the revision of the corresponding tcSCRIPT rules.
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			// Rules from revision 2157 on get a connection string instead of a password.
			int nCodePoint = 9988;
			if ((nRevision >= 2157) || (nRevision == -1)) nCodePoint = 10004;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);

			// Any version other than "001" or "002" is sent as "002".
			if (!szPostgreSqlVersion.equals("001") && !szPostgreSqlVersion.equals("002")) szPostgreSqlVersion = "002";
			String szArgs = "";
			String szSendPwd = "", szSendCS = "";
			szSendPwd = nCodePoint == 10004 ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			szSendCS = (nCodePoint == 10004) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
			if (szSendCS == null) {
				// No connection arguments: report the password error instead of calling the agent.
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			if (nCodePoint == 10004) {
				szArgs = (szPostgreSqlVersion + String.format("%05d", szSendCS.length()) + szSendCS +  
						String.format("%-128s", " ").replace(' ', (char) 0x00) +
						Table.m_szCreator +
						String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
						Table.m_szName +
						String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
						String.format("%-42s", " ").replace(' ', (char) 0x00));
			} else {
				szArgs = (szPostgreSqlVersion + szPostgreSqlServer + String.format("%-" + (140-(szPostgreSqlServer.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlPort + String.format("%-" + (10-(szPostgreSqlPort.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlUsername + String.format("%-" + (64-(szPostgreSqlUsername.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szOldPwd + String.format("%-" + (64-(szOldPwd.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szCreator +
												  String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szName +
												  String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-42s", " ").replace(' ', (char) 0x00));
			}
			String szCPReturn = szSendPwd == null ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
				// The built-in password-error code "0000000C" parses to 12.
				nRc = Integer.parseInt(rc, 16);
			} else {
				szCPReturn = szCPReturn.substring(8);
				String szVersion = szCPReturn.substring(0, 3).trim();
				szCPReturn = szCPReturn.substring(3);
				if (!(szVersion.equals("001") || szVersion.equals("002"))) return nRc; // The version is not supported.
				if (szCPReturn.length() > 0) {
					// In version 001 a field record is 127 characters: 5 unread, 64 name, 1 exit
					// flag, 32 skipped, then five 5-digit numbers. Version 002 adds a 5-digit
					// system exit number, for 132. Example: 264 characters in version 002 give two
					// fields, and any remainder is ignored.
					int nFields = szCPReturn.length() / 127;
					if (szVersion.equals("002")) nFields = szCPReturn.length() / 132;
					for (int nField = 0; nField < nFields; nField++) {
						RepoInputField InputField = new RepoInputField();
						Table.m_ObjectStructure.m_InputFields.add(InputField);
						// These first 5 characters are read but not used.
						String szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field sequence.
						InputField.m_nFieldSequence = (nField + 1);
						InputField.m_szFieldActive = getLanguage().GetText("Yes");
						InputField.m_szFieldName = szCPReturn.substring(0, 64).trim();
						InputField.m_szFieldName = new String(InputField.m_szFieldName.getBytes());
						szCPReturn = szCPReturn.substring(64);
						szTemp = szCPReturn.substring(0, 1);
						szCPReturn = szCPReturn.substring(1);
						if (szTemp.equals("Y")) InputField.m_nExitFlag = 1;
						szCPReturn = szCPReturn.substring(32); // Skip 32 characters that are not read.
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nUserFieldExitNo = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field data type.
						InputField.m_nFieldType = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field length.
						InputField.m_nFieldLen = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field precision.
						InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
						// A zero length falls back to the precision. Type 996 below always takes
						// the precision, even when it is zero.
						if (InputField.m_nFieldLen == 0) {
							if (InputField.m_nFieldPrecision != 0) InputField.m_nFieldLen = InputField.m_nFieldPrecision;
						}
						// For field type 996, the field length is the precision.
						if (InputField.m_nFieldType == 996) InputField.m_nFieldLen = InputField.m_nFieldPrecision;
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field scale.
						InputField.m_nFieldScale = Integer.parseInt(szTemp);
						if (szVersion.equals("002")) {
							// The system field exit number.
							szTemp = szCPReturn.substring(0, 5);
							InputField.m_nSysFieldExitNo = Integer.parseInt(szTemp);
							szCPReturn = szCPReturn.substring(5);
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Returns null on invalid arguments, no agent, an agent error or a reply version other than
	 * "001". Returns an empty list when a version "001" reply has no entries.
	 */
	public static ArrayList<ImportDb2IndexStructure> PostgreSql_GetList_Index(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, ImportTableStructure Table) {
		// This function retrieves all the indexes for a PostgreSQL table via the Import/Export rule in a remote agent.
		ArrayList<ImportDb2IndexStructure> Indexes = null;
		if ((szAgentName == null) || (szPostgreSqlServer == null) || (szAgentName.length() == 0) || (szPostgreSqlServer.length() == 0) || (Table == null)) return Indexes;

		AgentCommunication AC = getAgent();
		if (AC != null) {
			// Determine the revision of the corresponding tcSCRIPT rules.
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			// Rules from revision 2157 on get a connection string instead of a password.
			int nCodePoint = 9994;
			if ((nRevision >= 2157) || (nRevision == -1)) nCodePoint = 10010;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);

			if (szPostgreSqlVersion.length() > 3) szPostgreSqlVersion = "001";
			String szArgs = "";
			String szSendPwd = "", szSendCS = "";
			szSendPwd = nCodePoint == 10010 ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			szSendCS = (nCodePoint == 10010) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
			if (szSendCS == null) {
				// No connection arguments: report the password error instead of calling the agent.
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			if (nCodePoint == 10010) {
				szArgs = (szPostgreSqlVersion + String.format("%05d", szSendCS.length()) + szSendCS + 
						String.format("%-128s", " ").replace(' ', (char) 0x00) +
						Table.m_szCreator + 
						String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
						Table.m_szName + 
						String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
						String.format("%-42s", " ").replace(' ', (char) 0x00));
			} else {
				szArgs = (szPostgreSqlVersion + szPostgreSqlServer + String.format("%-" + (140-(szPostgreSqlServer.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlPort + String.format("%-" + (10-(szPostgreSqlPort.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlUsername + String.format("%-" + (64-(szPostgreSqlUsername.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szOldPwd + String.format("%-" + (64-(szOldPwd.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szCreator + 
												  String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szName + 
												  String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-42s", " ").replace(' ', (char) 0x00));
			}
			String szCPReturn = szSendPwd == null ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
			} else {
				szCPReturn = szCPReturn.substring(8);
				String szVersion = szCPReturn.substring(0, 3).trim();
				szCPReturn = szCPReturn.substring(3);
				if (szVersion.equals("001")) {
					// Each row is 384 characters: 5-digit column number, 64 index name, 64 column
					// name, 1 unique flag, 250 key sequence. A remainder shorter than one row is
					// ignored.
					int nEntries = szCPReturn.length() / 384;
					Indexes = new ArrayList<ImportDb2IndexStructure>();
					if (nEntries > 0) {
						ImportDb2IndexStructure LastIndex = null;
						for (int i = 0; i < nEntries; i++) {
							String szColNo = szCPReturn.substring(0, 5);
							int nColNo = Integer.parseInt(szColNo);
							szCPReturn = szCPReturn.substring(5);
							String szIndexName = szCPReturn.substring(0, 64).trim();
							try {
								szIndexName = new String(szIndexName.getBytes(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								Dashboard.traceStack(e);
							}
							szCPReturn = szCPReturn.substring(64);
							String szColumnName = szCPReturn.substring(0, 64).trim();
							try {
								szColumnName = new String(szColumnName.getBytes(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								Dashboard.traceStack(e);
							}
							szCPReturn = szCPReturn.substring(64);
							String szUniqueRule = szCPReturn.substring(0, 1);
							szCPReturn = szCPReturn.substring(1);
							// A "Y" flag is stored as "U", and any other character is passed on
							// unchanged.
							if (szUniqueRule.equals("Y")) szUniqueRule = "U";
							String szSequence = szCPReturn.substring(0, 250);
							szCPReturn = szCPReturn.substring(250);
							ImportDb2IndexStructure Index = null;
							// Rows are grouped only with the directly preceding index, so rows of
							// one index must be adjacent. A repeated name after another index
							// starts a second entry.
							if ((LastIndex == null) || (!LastIndex.m_szName.equals(szIndexName))) {
								Index = new ImportDb2IndexStructure(szIndexName, szUniqueRule, null);
								Indexes.add(Index);
								LastIndex = Index;
							} else {
								Index = LastIndex;
							}
							ImportDb2IndexFieldStructure Field = new ImportDb2IndexFieldStructure(szColumnName, Integer.parseInt(szColNo));
							// Retrieve the key sequence.
							int nKeySeq = 0;
							boolean fFoundKeySeq = false;
							// The sequence is a space-separated list of column numbers, and the
							// key sequence is the 1-based position of this column in it. Example:
							// "3 1 2" gives column 1 key sequence 2.
							if (szSequence.length() > 0) {
								int nColNoInSequence;
								// The sequence ends at the first NUL character.
								int nPos = szSequence.indexOf(0x00);
								if (nPos != -1) szSequence = szSequence.substring(0, nPos);
								do {
									if (szSequence.length() > 0) {
										nKeySeq++;
										String szColNoInSequence = "";
										nPos = szSequence.indexOf(" ");
										if (nPos != -1) {
											szColNoInSequence = szSequence.substring(0, nPos);
											szSequence = szSequence.substring(nPos + 1);
										} else {
											szColNoInSequence = szSequence;
											szSequence = "";
										}
										nColNoInSequence = Integer.parseInt(szColNoInSequence);
										if (nColNoInSequence == nColNo) {
											// The current column is part of the index.
											Field.m_nKeySequence = nKeySeq;
											fFoundKeySeq = true;
										}
									} else {
										break;
									}
								} while(!fFoundKeySeq);
							}
							// A column absent from the sequence is not added to the index.
							if (fFoundKeySeq) {
								int nIndexPos = 0;
								Iterator<ImportDb2IndexFieldStructure> itField = Index.m_Fields.iterator();
								while (itField.hasNext()) {
									ImportDb2IndexFieldStructure tempField = itField.next();
									// Keeps m_Fields ordered by key sequence. A field with an
									// equal key sequence goes after the existing ones.
									if (tempField.m_nKeySequence > Field.m_nKeySequence) break;
									nIndexPos++;
								}
								Index.m_Fields.add(nIndexPos, Field); // Add the field in the correct key sequence.
							}
						}
					}
				}
			}
		}
		return Indexes;
	}
}
