package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/*
 * Static helpers that query database agents for creators, tables and column structures,
 * and parse the fixed-width replies.
 */
public class ImportAgentAccess
{

	// ****************************************************************************************************
	// ************************************ E x a s o l  Commands  ****************************************
	// ****************************************************************************************************

	public static int Exasol_GetList_TableStructure(String szAgentName, String szExasolConnectString, ImportTableStructure Table)
	{
		int	nRc = 0;

		// Missing arguments return -1. When no agent is available the result stays 0, the same as
		// success.
		if (szAgentName != null && szExasolConnectString != null && szAgentName.length()!=0 && szExasolConnectString.length()!=0 && Table != null)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				int			nCodePoint = 0x00013206;
				String	Host = AgentCommunication.getValueParm(szExasolConnectString, "SERVER", ";");
				int			Port = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT", ";"));
				String	Uid = AgentCommunication.getValueParm(szExasolConnectString, "UID", ";");
				String	Pwd = AgentCommunication.getValueParm(szExasolConnectString, "PWD", ";");
				boolean	bAesAgent = AC.isAesAgent(szAgentName);

				String	szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);
				
				// AES agents use a separate code point for the same request.
				if (bAesAgent)
					nCodePoint = 0x00023206;
					
				// %-Ns pads but never truncates, so a longer value shifts every later field. AES
				// agents get a 256-character password field instead of 128, e.g. 453 versus 325
				// characters before the table names.
				String	szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-256s":"%-128s%05d%-64s%-128s", Host, Port, Uid, szSendPwd);
				
				szArgs +=	String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);

				String			szCPReturn;

				// Without a sendable password the agent is not called. A reply with rc 0000000C
				// and the password error text takes the normal error path.
				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
				
				// Every reply, including the synthetic password error, starts with an 8-character
				// hexadecimal return code.
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
				{
					AC.showAgentError(rc, szCPReturn);
					// The return code is hexadecimal, so "0000000C" returns 12.
					nRc = Integer.parseInt(rc, 16);
				}
				else
				{
					// On success the data follows the return code. An empty remainder leaves the
					// table unchanged.
					szCPReturn = szCPReturn.substring(8);

					if (szCPReturn.length() > 0)
					{
						int			nField;
						String	szTemp;
						String	szKeyPos;

						// The reply carries a 5-character prefix before the first field record. It
						// is discarded unread.
						szCPReturn = szCPReturn.substring(5);
						// Each field record is 281 characters: 5 sequence, 128 name, 5 type, 128
						// skipped, 5 length, 5 scale, 1 flag and 4 key characters. Integer
						// division drops a trailing partial record.
						int	nFields = szCPReturn.length() / 281;

						Properties	propsKeyFields = new Properties();
						
						for (nField=0; nField<nFields; nField++)
						{
							RepoInputField InputField = new RepoInputField();
							// The field is appended to the table's existing list before its values
							// are parsed. A parse failure therefore leaves a partly filled entry,
							// and earlier entries are never cleared.
							Table.m_ObjectStructure.m_InputFields.add(InputField);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldSequence = Integer.parseInt(szTemp);

							InputField.m_szFieldActive = getLanguage().GetText("Yes");
							InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
							szCPReturn = szCPReturn.substring(128);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldType = Integer.parseInt(szTemp);
							
							szCPReturn = szCPReturn.substring(128);		// Skip 128 unused characters

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldLen = Integer.parseInt(szTemp);
							
							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldScale = Integer.parseInt(szTemp);

							szTemp = szCPReturn.substring(0, 1);
							szCPReturn = szCPReturn.substring(1);
							
							if (szTemp.equals("Y"))
								InputField.m_nExitFlag = 1;
								
							szKeyPos = szCPReturn.substring(0, 3);
							// Only 3 key-position digits are read but 4 characters are consumed,
							// which keeps the next record aligned.
							szCPReturn = szCPReturn.substring(4);
							
							if (!szKeyPos.equals("000"))
								propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
						}

						Table.m_szKeyList = "";
						// Keys are joined in position order from 001 up to the number of key
						// fields. With positions 001 and 003 the count is 2, so 003 is not
						// included.
						for (int nKey=1; nKey<=propsKeyFields.size(); nKey++)
						{
							szKeyPos = String.format("%03d", nKey);
							
							if (propsKeyFields.containsKey(szKeyPos))
							{
								String	szKey = propsKeyFields.getProperty(szKeyPos);

								if (Table.m_szKeyList.length()>0)
									Table.m_szKeyList += ",";
									
								Table.m_szKeyList += szKey;
							}
						}
					}
				}
			}
		}
		else
			nRc = -1;

		return nRc;
	}

	public static String Exasol_Get_Databasename(String szAgentName, String szExasolConnectString)
	{
		String	szDatabasename = "";

		// A missing argument, missing agent or agent error all return an empty string.
		if (szAgentName != null && szExasolConnectString != null && szAgentName.length()!=0 && szExasolConnectString.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				int			nCodePoint = 0x00013212;
				String	Host = AgentCommunication.getValueParm(szExasolConnectString, "SERVER", ";");
				int			Port = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT", ";"));
				String	Uid = AgentCommunication.getValueParm(szExasolConnectString, "UID", ";");
				String	Pwd = AgentCommunication.getValueParm(szExasolConnectString, "PWD", ";");
				boolean	bAesAgent = AC.isAesAgent(szAgentName);

				String	szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);
				
				if (bAesAgent)
					nCodePoint = 0x00023212;

				String	szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-256s":"%-128s%05d%-64s%-128s", Host, Port, Uid, szSendPwd);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					szCPReturn = szCPReturn.substring(8);

					if (szCPReturn.length() > 0)
						szDatabasename = szCPReturn.trim();
				}
			}
		}

		return szDatabasename;
	}

	
	// ****************************************************************************************************
	// ************************************ Teradata Commands *********************************************
	// ****************************************************************************************************

	public static String[] Teradata_GetList_Creators(String szAgentName, String szTeradataServer, String szTeradataUsername, String szTeradataPassword, boolean bWithTablesCounter)
	{
		String[]	szCreators = null;

		// Returns null for a missing agent name, an unavailable agent, an error reply or a reply
		// with no records.
		if (szAgentName != null && szAgentName.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				// The password field is 64 characters for non-AES agents and 256 for AES agents.
				String	szSendPwd = AgentCommunication.pwdForField(szTeradataPassword, bAesAgent, 64);

				String	szArgs = String.format(bAesAgent?"%-80s%-64s%-256s":"%-80s%-64s%-64s", szTeradataServer,
																				 szTeradataUsername, szSendPwd);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(bAesAgent ? 155648 : 90112,
																	szArgs, 3, szAgentName);
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					String	szCount;
					int			nCount;
					boolean	bChangedSomething;

					szCPReturn = szCPReturn.substring(8);
					// Each creator record is 134 characters: 128 name, 5 table count and 1
					// separator.
					int nCreators = szCPReturn.length() / 134;

					if (nCreators > 0)
					{
						szCreators = new String[nCreators];

						for (int i=0; i<nCreators; i++)
						{
							szCreators[i] = szCPReturn.substring(0,128).trim();
							szCPReturn = szCPReturn.substring(128);
							szCount = szCPReturn.substring(0, 5).trim();
							szCPReturn = szCPReturn.substring(5);
							szCPReturn = szCPReturn.substring(1);

							if (bWithTablesCounter)
							{
								// The count is parsed only when the counter is requested. A blank
								// count then throws NumberFormatException.
								nCount = Integer.parseInt(szCount);
								szCreators[i] += " [" + nCount + "]";
							}
						}

						// Case-insensitive bubble sort that repeats until a pass makes no swap. An
						// appended " [n]" counter takes part in the comparison.
						if (nCreators > 1)
						{
							bChangedSomething = true;
							while (bChangedSomething)
							{
								bChangedSomething = false;
								
								for (int i=0; i<nCreators-1; i++)
									if (szCreators[i].compareToIgnoreCase(szCreators[i+1]) > 0)
									{
										String	szTemp = szCreators[i];
										szCreators[i] = szCreators[i+1];
										szCreators[i+1] = szTemp;

										bChangedSomething = true;
									}
							}
						}
					}
				}
			}
		}
		else
			return szCreators;

		return szCreators;
	}

	public static ArrayList<ImportTableStructure> Teradata_GetList_Tables(String szAgentName, String szTeradataServer, String szTeradataUsername, String szTeradataPassword, String szCreator)
	{
		ArrayList<ImportTableStructure>	Tables = null;
		
		// Only szAgentName is null-checked, so szCreator must be non-null.
		if (szAgentName != null && szAgentName.length()!=0 && szCreator.length()!=0 && szCreator.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				String	szTableType;
				
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szTeradataPassword, bAesAgent, 64);

				String	szArgs = String.format(bAesAgent?"%-80s%-64s%-256s%-128s":"%-80s%-64s%-64s%-128s", szTeradataServer,
																				 szTeradataUsername, szSendPwd, szCreator);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(bAesAgent ? 155650 : 90114,
																	szArgs, 3, szAgentName);
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					szCPReturn = szCPReturn.substring(8);
	
					// A successful reply with no records yields an empty list, while errors yield
					// null.
					Tables = new ArrayList<ImportTableStructure>();
	
					ImportTableStructure	Table;
					String	szName;
					int	pos = 0;

					// Each record is 129 characters, 128 name and 1 table-type character. A
					// shorter trailing record makes substring throw.
					while (pos < szCPReturn.length())
					{
						szName = szCPReturn.substring(pos, pos+128).trim();
						pos += 128;
						szTableType = szCPReturn.substring(pos, pos+1);
						pos += 1;

						Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, 0L);
						
						// Insert before the first name that sorts higher ignoring case, so the
						// list stays sorted and equal names keep their reply order.
						int	nIndex = 0;
						for (ImportTableStructure tempTable : Tables)
						{
							if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
								break;

							nIndex++;
						}

						Tables.add(nIndex, Table);
					}
				}
			}
		}

		return Tables;
	}

	public static int Teradata_GetList_TableStructure(String szAgentName, String szTeradataServer, String szTeradataUsername, String szTeradataPassword, ImportTableStructure Table)
	{
		int	nRc = 0;

		if (szAgentName != null && szTeradataServer != null && szAgentName.length()!=0 && szTeradataServer.length()!=0 && Table != null)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szTeradataPassword, bAesAgent, 64);

				// AES agents use a separate code point for the same request.
				int	nCodePoint = 90116;
				if (bAesAgent)
					nCodePoint = 155652;
					
				String	szArgs = String.format(bAesAgent?"%-80s%-64s%-256s%-128s%-128s":"%-80s%-64s%-64s%-128s%-128s", szTeradataServer,
																				 szTeradataUsername, szSendPwd, Table.m_szCreator, Table.m_szName);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
				{
					AC.showAgentError(rc, szCPReturn);
					nRc = Integer.parseInt(rc, 16);
				}
				else
				{
					szCPReturn = szCPReturn.substring(8);

					if (szCPReturn.length() > 0)
					{
						int			nField;
						String	szTemp;
						String	szKeyPos;

						// Each field record is 57 characters: 5 sequence, 30 name, 5 type, 2
						// skipped, 5 length, 5 scale, 1 flag and 4 key characters. Unlike the
						// Exasol reply there is no leading prefix to skip.
						int	nFields = szCPReturn.length() / 57;

						Properties	propsKeyFields = new Properties();
						
						for (nField=0; nField<nFields; nField++)
						{
							RepoInputField InputField = new RepoInputField();
							Table.m_ObjectStructure.m_InputFields.add(InputField);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldSequence = Integer.parseInt(szTemp);

							InputField.m_szFieldActive = getLanguage().GetText("Yes");
							InputField.m_szFieldName = szCPReturn.substring(0, 30).trim();
							szCPReturn = szCPReturn.substring(30);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldType = Integer.parseInt(szTemp);
							
							szCPReturn = szCPReturn.substring(2);		// Skip 2 unused characters

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldLen = Integer.parseInt(szTemp);
							
							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldScale = Integer.parseInt(szTemp);

							szTemp = szCPReturn.substring(0, 1);
							szCPReturn = szCPReturn.substring(1);
							
							// Here a "Y" flag raises the type code by one instead of setting
							// m_nExitFlag, e.g. type 100 becomes 101.
							if (szTemp.equals("Y"))
								InputField.m_nFieldType++;

							szKeyPos = szCPReturn.substring(0, 3);
							szCPReturn = szCPReturn.substring(4);
							
							if (!szKeyPos.equals("000"))
								propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
						}

						Table.m_szKeyList = "";
						for (int nKey=1; nKey<=propsKeyFields.size(); nKey++)
						{
							szKeyPos = String.format("%03d", nKey);
							
							if (propsKeyFields.containsKey(szKeyPos))
							{
								String	szKey = propsKeyFields.getProperty(szKeyPos);

								if (Table.m_szKeyList.length()>0)
									Table.m_szKeyList += ",";
									
								Table.m_szKeyList += szKey;
							}
						}
					}
				}
			}
		}
		else
			nRc = -1;

		return nRc;
	}


	// ****************************************************************************************************
	// ************************************* MySql Commands ***********************************************
	// ****************************************************************************************************

	public static String[] MySql_GetList_Creators(String szAgentName, String szMySqlServer, String szMySqlUsername, String szMySqlPassword, boolean bWithTablesCounter)
	{
		// Sends a blank AWS region and SSL certificate location.
		return MySql_GetList_Creators(szAgentName, szMySqlServer, szMySqlUsername, szMySqlPassword, "", "", bWithTablesCounter);
	}

	public static String[] MySql_GetList_Creators(String szAgentName,
																String szMySqlServer, String szMySqlUsername, String szMySqlPassword, String szAWSRegion, String szSSLCertLoc,
																boolean bWithTablesCounter)
	{
		String[]	szCreators = null;

		if (szAgentName != null && szAgentName.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szMySqlPassword, bAesAgent, 80);

				String	szArgs = String.format(bAesAgent?"%-140s%-80s%-256s":"%-140s%-80s%-80s", szMySqlServer, szMySqlUsername, szSendPwd);
				// Null region and certificate location are sent as blanks. The request is 140
				// server, 80 user, 80 or 256 password, 80 region and 260 certificate characters.
				szArgs += String.format("%-80s", (szAWSRegion!=null) ? szAWSRegion : "");
				szArgs += String.format("%-260s", (szSSLCertLoc!=null) ? szSSLCertLoc : "");
					
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(bAesAgent ? 159746 : 94210,
																	szArgs, 3, szAgentName);
				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					String	szCount;
					int			nCount;
					boolean	bChangedSomething;

					szCPReturn = szCPReturn.substring(8);
					// Creator records here are 69 characters, 64 name and 5 count, with no
					// separator character.
					int nCreators = szCPReturn.length() / 69;

					if (nCreators > 0)
					{
						szCreators = new String[nCreators];

						for (int i=0; i<nCreators; i++)
						{
							szCreators[i] = szCPReturn.substring(0,64).trim();
							szCPReturn = szCPReturn.substring(64);
							szCount = szCPReturn.substring(0, 5).trim();
							szCPReturn = szCPReturn.substring(5);

							if (bWithTablesCounter)
							{
								nCount = Integer.parseInt(szCount);
								szCreators[i] += " [" + nCount + "]";
							}
						}

						if (nCreators > 1)
						{
							bChangedSomething = true;
							while (bChangedSomething)
							{
								bChangedSomething = false;
								
								for (int i=0; i<nCreators-1; i++)
									if (szCreators[i].compareToIgnoreCase(szCreators[i+1]) > 0)
									{
										String	szTemp = szCreators[i];
										szCreators[i] = szCreators[i+1];
										szCreators[i+1] = szTemp;

										bChangedSomething = true;
									}
							}
						}
					}
				}
			}
		}
		else
			return szCreators;

		return szCreators;
	}

	public static ArrayList<ImportTableStructure> MySql_GetList_Tables(String szAgentName,
																								 String szMySqlServer, String szMySqlUsername, String szMySqlPassword,
																								 String szCreator)
	{
		// Sends a blank AWS region and SSL certificate location.
		return MySql_GetList_Tables(szAgentName, szMySqlServer, szMySqlUsername, szMySqlPassword, "", "", szCreator);
	}

	public static ArrayList<ImportTableStructure> MySql_GetList_Tables(String szAgentName,
																								 String szMySqlServer, String szMySqlUsername, String szMySqlPassword,
																								 String szAWSRegion, String szSSLCertLoc,
																								 String szCreator)
	{
		ArrayList<ImportTableStructure>	Tables = null;
		
		if (szAgentName != null && szAgentName.length()!=0 && szCreator.length()!=0 && szCreator.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				String	szTableType;
				
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szMySqlPassword, bAesAgent, 80);

				int	nCodePoint = 94212;
				if (bAesAgent)
					nCodePoint = 159748;
					
				String	szArgs = String.format(bAesAgent?"%-140s%-80s%-256s":"%-140s%-80s%-80s", szMySqlServer, szMySqlUsername, szSendPwd);
				szArgs += String.format("%-80s", (szAWSRegion!=null) ? szAWSRegion : "");
				szArgs += String.format("%-260s", (szSSLCertLoc!=null) ? szSSLCertLoc : "");
					
				// The creator is sent as the database name, padded to 64 characters.
				szArgs += String.format("%-64s", szCreator);				// Database
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					szCPReturn = szCPReturn.substring(8);
	
					Tables = new ArrayList<ImportTableStructure>();
	
					ImportTableStructure	Table;
					String	szName;
					String	szCreateTimestamp;
					String	szModifyTimestamp;
					int	pos = 0;

					// Each record is 122 characters: 64 name, 1 type, 5 skipped, 26 creation and
					// 26 modification timestamp.
					while (pos < szCPReturn.length())
					{
						szName = szCPReturn.substring(pos, pos+64).trim();
						pos += 64;
						
						szTableType = szCPReturn.substring(pos, pos+1);
						pos += 1;

						pos += 5;			// Skip 5 unused characters

						szCreateTimestamp = szCPReturn.substring(pos, pos+26);
						pos += 26;
						szModifyTimestamp = szCPReturn.substring(pos, pos+26);
						pos += 26;

						Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, 0L);
						Table.m_szCreateTimestamp = szCreateTimestamp;
						// A modification timestamp starting with a blank leaves
						// m_szModifyTimestamp unset.
						if (szModifyTimestamp.charAt(0)>' ')
							Table.m_szModifyTimestamp = szModifyTimestamp;
						
						int	nIndex = 0;
						for (ImportTableStructure tempTable : Tables)
						{
							if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
								break;

							nIndex++;
						}

						Tables.add(nIndex, Table);
					}
				}
			}
		}

		return Tables;
	}

	public static int MySql_GetList_TableStructure(String szAgentName,
																 String szMySqlServer, String szMySqlUsername, String szMySqlPassword,
																 ImportTableStructure Table)
	{
		// Sends a blank AWS region and SSL certificate location.
		return MySql_GetList_TableStructure(szAgentName, szMySqlServer, szMySqlUsername, szMySqlPassword, "", "", Table);
	}

}
