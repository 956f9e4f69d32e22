package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

public class ImportAgentAccess {

public static int Oracle_GetList_PartitionInfo(String szAgentName, String szOraNetServiceName, String szOraUsername, String szOraPassword,  ImportTableStructure Table, RepoInputTable InputTable) {

	int   nRc = 0;

	if (szAgentName == null || szOraNetServiceName == null || szAgentName.length() == 0 || szOraNetServiceName.length() == 0 || Table == null) {
		// Returns -1 on missing input; if getAgent() gives null, 0 is returned with nothing read.
		nRc = -1;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			int nCodePoint = 0x0001210C;

			/* prepare parameters */
			String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szOraNetServiceName, szOraUsername, szOraPassword);
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			// The connection string goes out with a 5-digit length prefix, e.g. 42 characters
			// become "00042" plus the string; %-128s pads but never truncates.
			String szArgs = (szSendCS == null) ? ""
							                   : String.format("%05d%s%-128s%-128s",
								                               szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
					                               : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
				// The status is hex, so "0000000C" yields 12.
				nRc = Integer.parseInt(rc, 16);

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0) {

					// Each partition record is 128+10+10+10+26 = 184 characters; a trailing
					// partial record is ignored.
					int nEntries = szCPReturn.length() / 184;
					if (Table.m_InputTableSQLPart == null)
						Table.m_InputTableSQLPart = new ArrayList<RepoInputTableSQLPart>();
					for (int nEntry = 0; nEntry < nEntries; nEntry++) {

						RepoInputTableSQLPart InputTableSQLPart = new RepoInputTableSQLPart();
						// Appends to any partitions already on the table without clearing them.
						Table.m_InputTableSQLPart.add(InputTableSQLPart);

						InputTableSQLPart.m_szPartitionName = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(128);
						String szTemp = szCPReturn.substring(0,10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nTableSpaceDBID = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,10);
						szCPReturn = szCPReturn.substring(10);						
						InputTableSQLPart.m_nPartitionID = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,10);
						szCPReturn = szCPReturn.substring(10);						
						InputTableSQLPart.m_nPartitionSequence = Integer.parseInt(szTemp);
						InputTableSQLPart.m_szTableTimestamp = szCPReturn.substring(0,26);
						szCPReturn = szCPReturn.substring(26);
						InputTableSQLPart.m_szDatabaseName = Table.m_szDbName;
						InputTableSQLPart.m_szTCreator = Table.m_szCreator;
						InputTableSQLPart.m_szTName = Table.m_szName;

						if (InputTable != null) {

							InputTableSQLPart.m_szGroupId = InputTable.m_szGroupId;
							InputTableSQLPart.m_szSourceType = InputTable.m_szSourceType;
							InputTableSQLPart.m_szValidFrom = InputTable.m_szValidFrom;
							InputTableSQLPart.m_szValidUntil = InputTable.m_szValidUntil;
						}
					}

				}
			}
		}
	}

	return nRc;
}

public static String[] Mssql_GetList_Creators(String szAgentName, String szMssqlServer, String szMssqlDatabase, String szMssqlUsername, String szMssqlPassword, String szMssqlTrustedConnection, String szMssqlDriver, String szMssqlConnectionString) {

	String[]   szCreators = null;

	if (szAgentName == null || szAgentName.length() == 0) {
		return szCreators;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			/* prepare parameters */
			String szConnstr = szMssqlConnectionString;
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			String szArgs = (szSendCS == null) ? ""
                                               : String.format("%05d%s",
                                                               szSendCS.length(), szSendCS);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
                                                   : AC.SendReceiveCodepoint(0x00012510, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);

			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				// Each creator record is 140 characters, of which only the first 128 (the name)
				// are read.
				int nCreators = szCPReturn.length() / 140;
				if (nCreators > 0) {
					szCreators = new String[nCreators];
					// Filled from the end, but the order does not matter because the array is
					// sorted below.
					for (int i=nCreators-1; i>=0; i--) {
						szCreators[i] = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(140);
					}
				}
			}
		}

		if (szCreators != null) {
			// Sorts case-insensitively; null means bad input, no agent, an agent error or an empty
			// list.
			Arrays.sort(szCreators, new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o1.toLowerCase().compareTo(o2.toLowerCase());
				}
			});

		}
	}

	return szCreators;
}

public static ArrayList<ImportTableStructure> Mssql_GetList_Tables(String szAgentName, String szMssqlServer, String szMssqlDatabase, String szMssqlUsername, String szMssqlPassword, String szMssqlTrustedConnection, String szMssqlDriver, String szMssqlConnectionString, String szCreator) {

	ArrayList<ImportTableStructure> Tables = null;

	if (szAgentName == null || szAgentName.length() == 0 || szCreator == null || szCreator.length() == 0) {
		return Tables;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			int nCodePoint = 0x00012512;

			/* prepare parameters */
			String szConnstr = szMssqlConnectionString;
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			String szArgs = (szSendCS == null) ? ""
                                               : String.format("%05d%s%-128s",
                                                               szSendCS.length(), szSendCS, szCreator);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
                                                   : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);
			if (rc.equals("00000000")) {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				// A successful reply always yields a non-null list, empty when no tables come
				// back; errors leave it null.
				Tables = new ArrayList<ImportTableStructure>();

				int pos = 0;
				while (pos < szCPReturn.length()) {
					String szName = szCPReturn.substring(pos, pos+128).trim();
					pos += 128;
					String szTableType = szCPReturn.substring(pos, pos+2);
					pos += 2;
					String szObId = szCPReturn.substring(pos, pos+12).trim();
					pos += 12;
					String szCreateTs = szCPReturn.substring(pos, pos+26).trim();
					pos += 26;
					String szModifyTs = szCPReturn.substring(pos, pos+26).trim();
					// Skips the 26 modify-timestamp characters plus 128 unread trailing
					// characters, so each table record is 128+2+12+26+154 = 322 characters; a
					// shorter tail makes substring throw.
					pos += 154;
					// replace the separators between the time parts with '.'
					szCreateTs = szCreateTs.substring(0, 13) + "." + szCreateTs.substring(14, 16) + "." + szCreateTs.substring(17, 19) + "." + szCreateTs.substring(20);
					szModifyTs = szModifyTs.substring(0, 13) + "." + szModifyTs.substring(14, 16) + "." + szModifyTs.substring(17, 19) + "." + szModifyTs.substring(20);
					// pad timestamps without fractional digits to microsecond precision
					if (szCreateTs.length() == 23) {
						szCreateTs = szCreateTs.substring(0, 23) + "000";
					}
					if (szModifyTs.length() == 23) {
						szModifyTs = szModifyTs.substring(0, 23) + "000";
					}

					// Only the first of the two type characters is kept; a blank object id makes
					// Long.parseLong throw.
					ImportTableStructure Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, Long.parseLong(szObId));
					Table.m_szCreateTimestamp = szCreateTs;
					Table.m_szModifyTimestamp = szModifyTs;
					Table.m_szDbName = szMssqlDatabase;

					/* insert new table at correct position */
					int nIndex = 0;
					// Keeps the list ordered by name ignoring case, with equal names after those
					// already present.
					for (ImportTableStructure tempTable : Tables) {
						if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
							break;
						nIndex++;
					}

					Tables.add(nIndex, Table);
				}

			} else {
				AC.showAgentError(rc, szCPReturn);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }
			}
		}

		if (Tables != null && Tables.isEmpty() == false) {

			// The stable sort leaves the order built by the insertion above unchanged apart from
			// case-folding differences.
			Collections.sort(Tables, new Comparator<ImportTableStructure>() {
				public int compare(ImportTableStructure o1, ImportTableStructure o2) {
					return o1.m_szName.toLowerCase().compareTo(o2.m_szName.toLowerCase());
				}
			});

		}
	}

	return Tables;
}

public static int Mssql_GetList_TableStructure(String szAgentName, String szMssqlServer, String szMssqlDatabase, String szMssqlUsername, String szMssqlPassword, String szMssqlTrustedConnection, String szMssqlDriver, String szMssqlConnectionString, ImportTableStructure Table) {

	int   nRc = 0;

	// Returns -1 on missing input; if getAgent() gives null, 0 is returned and the table is
	// untouched.
	if (szAgentName == null || szMssqlServer == null || szAgentName.length() == 0 || szMssqlServer.length() == 0 || Table == null) {
		nRc = -1;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			int nCodePoint = 0x00012514;

			/* prepare parameters */
			String szConnstr = szMssqlConnectionString;
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			String szArgs = (szSendCS == null) ? ""
                                               : String.format("%05d%s%-128s%-128s",
                                                               szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
                                                   : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);

			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0) {

					// Each field record is 5+128+5+5+5+5+5+1+3 = 162 characters; a trailing
					// partial record is ignored.
					int nFields = szCPReturn.length() / 162;
					Properties propsKeyFields = new Properties();

					for (int nField = 0; nField < nFields; nField++) {

						RepoInputField InputField = new RepoInputField();
						// Inserting at index 0 stores the fields in the reverse of the agent's
						// order, after any fields already in the list.
						Table.m_ObjectStructure.m_InputFields.add(0, InputField);

						String szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldSequence = Integer.parseInt(szTemp);
						InputField.m_nDBInternalSegCol = InputField.m_nFieldSequence;
						InputField.m_szFieldActive = getLanguage().GetText("Yes", new Object[0]);

						InputField.m_szFieldName = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(128);

						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						// Doubles the agent's type code so the nullable flag below can add 1: even
						// means NOT NULL, odd means nullable.
						InputField.m_nFieldType = 2*Integer.parseInt(szTemp);
						// These five characters come after the type and are skipped unread.
						szCPReturn = szCPReturn.substring(5);

						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldLen =  Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldScale = Integer.parseInt(szTemp);

						szTemp = szCPReturn.substring(0,1);
						szCPReturn = szCPReturn.substring(1);
						if (szTemp.equals("Y"))   /* field null? */
							InputField.m_nFieldType++;

						String szKeyPos = szCPReturn.substring(0, 3);
						szCPReturn = szCPReturn.substring(3);
						if (!szKeyPos.equals("000"))
							propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
					}

					/* create key list of key fields */
					Table.m_szKeyList = "";
					// Scans key positions 001 up to the number of key fields found, so a gap ends
					// it early: keys at 001 and 003 give size 2 and only 001 is listed.
					for (int nKey = 1; nKey <= propsKeyFields.size(); nKey++) {
						String szKeyPos = String.format("%03d", nKey);
						if (propsKeyFields.containsKey(szKeyPos) == true) {
							String szKey = propsKeyFields.getProperty(szKeyPos);
							if (Table.m_szKeyList.length() > 0)
								Table.m_szKeyList += ",";
							Table.m_szKeyList += szKey;
						}
					}
				}
			}
		}
	}

	return nRc;
}

public static String[] IdmsSql_GetList_Creators(String szAgentName, String szIdmsSqlDictionary, String szIdmsSqlDatabase, String szIdmsSqlConnectionString) {

	String[]   szCreators = null;

	if (szAgentName == null || szAgentName.length() == 0) {
		return szCreators;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			/* prepare parameters */
			String szArgs = String.format("%-18s%-18s", szIdmsSqlDictionary, szIdmsSqlDatabase);

			/* salutation with the Agent */
			String szCPReturn = AC.SendReceiveCodepoint(0x00016020, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);

			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				// Each creator record is 134 characters: a 128-character name and 6 unread
				// characters.
				int nCreators = szCPReturn.length() / 134;
				if (nCreators > 0) {
					szCreators = new String[nCreators];
					for (int i=0; i<nCreators; i++) {
						szCreators[i] = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(134);
					}
				}
			}
		}

		if (szCreators != null) {
			Arrays.sort(szCreators, new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o1.toLowerCase().compareTo(o2.toLowerCase());
				}
			});

		}
	}

	return szCreators;
}

public static ArrayList<ImportTableStructure> IdmsSql_GetList_Tables(String szAgentName, String szIdmsSqlDictionary, String szIdmsSqlDatabase, String szIdmsSqlConnectionString, String szSchema) {

	ArrayList<ImportTableStructure> Tables = null;

	if (szAgentName == null || szAgentName.length() == 0 || szSchema == null || szSchema.length() == 0) {
		return Tables;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			int nCodePoint = 0x00016022;

			/* prepare parameters */
			String szArgs = String.format("%-18s%-18s%-128s", szIdmsSqlDictionary, szIdmsSqlDatabase, szSchema);

			/* salutation with the Agent */
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);
			if (rc.equals("00000000")) {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				Tables = new ArrayList<ImportTableStructure>();

				int pos = 0;
				// Each table record is 18+1+8+18+5 = 50 characters; a shorter tail makes substring
				// throw.
				while (pos < szCPReturn.length()) {
					String szName = szCPReturn.substring(pos, pos+18).trim();
					pos += 18;
					String szTableType = szCPReturn.substring(pos, pos+1);
					pos += 1;
					String szSegment = szCPReturn.substring(pos, pos+8).trim();
					pos += 8;
					String szArea = szCPReturn.substring(pos, pos+18).trim();
					pos += 18;
					String szTabId = szCPReturn.substring(pos, pos+5).trim();
					pos += 5;

					ImportTableStructure Table = new ImportTableStructure(szSchema, szName, false, szTableType.charAt(0), 0L, Long.parseLong(szTabId));
					// The segment is stored in the database-name field and the area in the
					// reserved field.
					Table.m_szDbName = szSegment;
					Table.m_szReserved = szArea;

					/* insert new table at correct position */
					int nIndex = 0;
					for (ImportTableStructure tempTable : Tables) {
						if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
							break;
						nIndex++;
					}

					Tables.add(nIndex, Table);
				}

			} else {
				AC.showAgentError(rc, szCPReturn);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }
			}
		}

		if (Tables != null && Tables.isEmpty() == false) {

			Collections.sort(Tables, new Comparator<ImportTableStructure>() {
				public int compare(ImportTableStructure o1, ImportTableStructure o2) {
					return o1.m_szName.toLowerCase().compareTo(o2.m_szName.toLowerCase());
				}
			});

		}
	}

	return Tables;
}

}
