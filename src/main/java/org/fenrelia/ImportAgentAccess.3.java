package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Static helpers that send fixed-width codepoint requests to an agent and parse its fixed-width
 * replies. Every reply starts with an 8-character hex return code, and only "00000000" counts as
 * success.
 */
public class ImportAgentAccess {

	/**
	 * get partition info for a partitioning table; (UDM) --> codepoint 70120
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2ConnectionString
	 *            - logon string e.g. "HOST=123.456.789.000;PORT=1234;DATABASE=DSNDB04
	 *            ;PLAN=RSW_PLAN;PACKAGE=REPOS;UID=TestUser;PWD=Passwort"
	 * @param Table
	 *            - RepoTable
	 * @param InputTable
	 *            - RepoInputTable
	 * @return != 0 if error; error code
	 */
	public static int DB2_GetList_PartitionInfo (String szAgentName, String szDB2ConnectionString, ImportTableStructure Table, RepoInputTable InputTable)
	{
		int nRc = 0;
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null)
		{
			// Returns -1 for missing input. A missing agent leaves the result at 0.
			return -1;
		}
		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 70120;
			String szHost = AC.getValueParm(szDB2ConnectionString, "HOST", ";");
			int nPort = AC.parseInt(AC.getValueParm(szDB2ConnectionString, "PORT", ";"));
			String szDatabase = AC.getValueParm(szDB2ConnectionString, "DATABASE", ";");
			String szPlan = AC.getValueParm(szDB2ConnectionString, "PLAN", ";");
			String szPackage = AC.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
			String szUid = AC.getValueParm(szDB2ConnectionString, "UID", ";");
			String szPwd = AC.getValueParm(szDB2ConnectionString, "PWD", ";");
			boolean bAesAgent = AC.isAesAgent(szAgentName);
			String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
			if (bAesAgent)
			{
				// AES agents are asked through a separate codepoint that matches the wider
				// password field.
				nCodePoint = 135656;
			}
			// Fields are padded to fixed widths but not cut, so a longer value shifts every later
			// field. AES agents get a 256-character password field, others a 128-character one.
			String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s", szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);

			szArgs += String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);
			String szCPReturn;
			if (szSendPwd == null)
			{
				// A password that cannot be prepared yields a synthetic return code 0xC (12). It
				// goes through the normal error path without contacting the agent.
				szCPReturn = "0000000C" + AgentCommunication.getPwdError();
			}
			else
			{
				szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			}
			// The return code is always the first 8 characters of the reply.
			String rc = szCPReturn.substring(0, 8);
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
					// Each entry is 168 bytes, 128 plus 4 x 10. Any trailing remainder shorter
					// than that is ignored.
					int nEntries = szCPReturn.length() / 168; // PartitionName (128) followed by four values of 10 characters each
					// New partitions are appended, and entries already in the list are kept.
					if (Table.m_InputTableSQLPart == null) 
						Table.m_InputTableSQLPart = new ArrayList<RepoInputTableSQLPart>();
					for (int nEntry = 0; nEntry < nEntries; nEntry++)
					{
						RepoInputTableSQLPart InputTableSQLPart = new RepoInputTableSQLPart();
						Table.m_InputTableSQLPart.add(InputTableSQLPart);
						
						// get partition name
						InputTableSQLPart.m_szPartitionName = szCPReturn.substring(0, 128).trim();
						szCPReturn = szCPReturn.substring(128);
						// first value is not used
						String szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						// get tablespace database id
						szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nTableSpaceDBID = AgentCommunication.parseInt(szTemp);
						// get partition id
						szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nPartitionID = AgentCommunication.parseInt(szTemp);
						// get partition sequence
						szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nPartitionSequence = AgentCommunication.parseInt(szTemp);
						// set database name
						InputTableSQLPart.m_szDatabaseName = szDB2ConnectionString;
						// set TCreator and TName
						InputTableSQLPart.m_szTCreator = Table.m_szCreator;
						InputTableSQLPart.m_szTName = Table.m_szName;
						if (InputTable != null)
						{
							InputTableSQLPart.m_szGroupId = InputTable.m_szGroupId;
							// Copy this attributes from the table object
							InputTableSQLPart.m_szSourceType = InputTable.m_szSourceType;
							InputTableSQLPart.m_szValidFrom = InputTable.m_szValidFrom;
							InputTableSQLPart.m_szValidUntil = InputTable.m_szValidUntil;
							// The table timestamp takes the valid-from value.
							InputTableSQLPart.m_szTableTimestamp = InputTable.m_szValidFrom;
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * get table structure from DB2 plus table attributes; (UDM) --> codepoint
	 * 70104/70128/135640/135664
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2ConnectionString
	 *            - logon string :
	 *            "HOST=123.456.789.000;PORT=1234;DATABASE=DSNDB04;PLAN=RSW_PLAN; PACKAGE=REPOS;UID=TestUser;PWD=Passwort"
	 * @param Table
	 *            - RepoTable
	 * @param bImportLobs
	 *            - get additional data from LOB related SYSCOLUMN entries
	 * @return !=0 if error; error code
	 */
	public static int DB2_GetList_TableStructure (String szAgentName, String szDB2ConnectionString, ImportTableStructure Table, boolean bImportLobs)
	{
		int nRc = 0;
		// no input choosen yet
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null)
		{
			return -1;
		}

		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 70104;
			if (bImportLobs)
			{
				nCodePoint = 70128;
			}
			String szHost = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
			int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
			String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
			String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
			String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
			String szUid = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
			String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");
			boolean bAesAgent = AC.isAesAgent(szAgentName);
			String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
			if (bAesAgent)
			{
				// With an AES agent, LOB and non-LOB requests still use different codepoints.
				nCodePoint = bImportLobs ? 135664 : 135640;
			}
			String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s", szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);
			szArgs += String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);
			String szCPReturn;
			if (szSendPwd == null)
			{
				szCPReturn = "0000000C" + AgentCommunication.getPwdError();
			}
			else
			{
				szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			}
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000"))
			{
				AC.showAgentError(rc, szCPReturn);
				// For codes starting with "D202", only the last 4 hex digits are kept. "D2020010"
				// gives 16. A code that is not hex gives -1.
				if (rc.startsWith("D202"))
				{
					rc = rc.substring(4);
				}
				try
				{
					nRc = Integer.parseInt(rc, 16);
				}
				catch (Exception e)
				{
					nRc = -1;
				}
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0)
				{
					// get table attributes
					// get table CCSID
					String szCCSID = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nDefaultCCSID = AC.parseInt(szCCSID);
					// CCSID 65535 is stored as -1.
					if (Table.m_nDefaultCCSID == 65535)
						Table.m_nDefaultCCSID = -1;
					// get DB2 LFD TBSPACE
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTBSpace = AC.parseInt(szTemp);
					// The table version takes the same 5-byte value as the LFD TBSPACE.
					Table.m_nMVS_TableVersion = Table.m_nVSE_LFDTBSpace;
					// get DB2 LFD Tabid
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTabid = AC.parseInt(szTemp);
					String szIndexName = szCPReturn.substring(0, 128).trim();
					szCPReturn = szCPReturn.substring(128);
					Table.m_szIndexName = szIndexName;
					String szCreateTimestamp = szCPReturn.substring(0, 26);
					szCPReturn = szCPReturn.substring(26);
					Table.m_szCreateTimestamp = szCreateTimestamp;
					// Turns the separators after hour, minute and second into dots, so
					// "yyyy-mm-dd-hh:mm:ss.nnnnnn" becomes "yyyy-mm-dd-hh.mm.ss.nnnnnn". The reply
					// must hold at least 26 characters here.
					Table.m_szCreateTimestamp = Table.m_szCreateTimestamp.substring(0, 13) + "." + Table.m_szCreateTimestamp.substring(14, 16) + "." + Table.m_szCreateTimestamp.substring(17, 19) + "."
							+ Table.m_szCreateTimestamp.substring(20);
					// get fields
					int nFields = (int) szCPReturn.length() / 152; // Fieldname (128),
																				// ColFormat (5), ColLength
																				// (5),
																				// ColScale (5), CCSID (5),
																				// KeyPosition (3), ColKeyOrder
																				// (1)
					if (bImportLobs)
					{
						nFields = (int) szCPReturn.length() / 157; // plus LobPsID (5)
					}
					Properties propsKeyFields = new Properties();
					for (int nField = 0; nField < nFields; nField++)
					{
						String szFieldName = szCPReturn.substring(0, 128).trim();
						// A row whose name equals the previous field's name is not a new column.
						// In LOB mode only its LobPsID is collected, and the rest of the row is
						// skipped.
						if (nField != 0 && Table.m_ObjectStructure.m_InputFields.get(Table.m_ObjectStructure.m_InputFields.size() - 1).m_szFieldName.equals(szFieldName))
						{
							RepoInputField InputField = Table.m_ObjectStructure.m_InputFields.get(Table.m_ObjectStructure.m_InputFields.size() - 1);
							// Skips the 152-byte base part. In LOB mode the next 5 bytes are the
							// LobPsID, so the whole row still takes 157 bytes.
							szCPReturn = szCPReturn.substring(152); // skip the repeated field entry

							if (bImportLobs)
							{
								szTemp = szCPReturn.substring(0, 5);
								szCPReturn = szCPReturn.substring(5);
								int nDB2LobPsId = AC.parseInt(szTemp);

								String szDb2LobPsId = "";
								// The first repeat moves the field's earlier LobPsID into the list
								// before the new one. Ids 3 and 7 give "3;7;".
								if (InputField.m_szDB2LobPsIdA.length() == 0 && InputField.m_nDB2LobPsId > 0)
								{
									szDb2LobPsId = String.format("%d;", InputField.m_nDB2LobPsId);
									InputField.m_szDB2LobPsIdA += szDb2LobPsId;
								}
								szDb2LobPsId = String.format("%d;", nDB2LobPsId);
								InputField.m_szDB2LobPsIdA += szDb2LobPsId;
							}
							continue;
						}

						RepoInputField InputField = new RepoInputField();
						Table.m_ObjectStructure.m_InputFields.add(InputField);
						// get field sequence
						InputField.m_nFieldSequence = nField + 1;
						InputField.m_nDBInternalSegCol = InputField.m_nFieldSequence;
						// get field is active
						InputField.m_szFieldActive = getLanguage().GetText("Yes");
						// get field name
						InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
						szCPReturn = szCPReturn.substring(128);
						// get field type
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldType = AC.parseInt(szTemp);
						// get field length
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldLen = AC.parseInt(szTemp);
						// get field scale
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldScale = AC.parseInt(szTemp);
						// get field CCSID
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldCCSID = AC.parseInt(szTemp);
						// CCSID 65535 is stored as -1, as for the table default.
						if (InputField.m_nFieldCCSID == 65535)
							InputField.m_nFieldCCSID = -1;
						// analyze Key position
						String szKeyPos = szCPReturn.substring(0, 3);
						szCPReturn = szCPReturn.substring(3);
						if (!szKeyPos.equals("000"))
						{
							propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
						}

						// Key Order
						szCPReturn = szCPReturn.substring(1);

						if (bImportLobs)
						{
							// Scale is used as first 2 bytes of length for some column types!
							int nType = InputField.m_nFieldType - InputField.m_nFieldType % 2;
							if (nType == 960 || nType == 964 || nType == 968 || nType == 988)
							{
								// The scale holds the upper 16 bits of the length. Scale 1 with
								// length 0 gives 65536, and the scale is then reset to 0.
								InputField.m_nFieldLen += InputField.m_nFieldScale << 16;
								InputField.m_nFieldScale = 0;
							}
							// LbsID
							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nDB2LobPsId = AC.parseInt(szTemp);
						}
					}
					Table.m_szKeyList = "";
					// Key positions are 3-digit strings such as "001". They are looked up from 1
					// up to the number of key fields found, so the list comes out in key position
					// order.
					for (int nKey = 1; nKey <= propsKeyFields.size(); nKey++)
					{
						String szKeyPos = String.format("%03d", nKey);
						if (propsKeyFields.containsKey(szKeyPos))
						{
							String szKey = propsKeyFields.getProperty(szKeyPos);
							if (Table.m_szKeyList.length() > 0)
							{
								Table.m_szKeyList += ",";
							}
							Table.m_szKeyList += szKey;
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * get the table structure; (UDM) --> codepoint 69848
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2
	 *            - database
	 * @param Table
	 *            - RepoTable
	 * @return error code otherwise 0
	 */
	public static int DB2_GetList_TableStructure_Easy (String szAgentName, String szDB2, ImportTableStructure Table)
	{
		int nRc = 0;
		// no input choosen yet
		if (szAgentName == null || szDB2 == null || szAgentName.length() == 0 || szDB2.length() == 0 || Table == null)
		{
			return -1;
		}

		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 69848;
			// Unlike the other requests, this one sends only the 18-character database name,
			// creator and table name, and shows no agent error.
			String szArgs = String.format("%-18s%-128s%-128s", szDB2, Table.m_szCreator, Table.m_szName);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000"))
			{
				nRc = Integer.parseInt(rc, 16);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0)
				{
					// get table attributes
					// get table CCSID
					String szCCSID = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nDefaultCCSID = AC.parseInt(szCCSID);
					if (Table.m_nDefaultCCSID == 65535)
						Table.m_nDefaultCCSID = -1;
					// get DB2 LFD TBSPACE
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTBSpace = AC.parseInt(szTemp);
					Table.m_nMVS_TableVersion = Table.m_nVSE_LFDTBSpace;
					// get DB2 LFD Tabid
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTabid = AC.parseInt(szTemp);
					String szIndexName = szCPReturn.substring(0, 128).trim();
					szCPReturn = szCPReturn.substring(128);
					Table.m_szIndexName = szIndexName;
					String szCreateTimestamp = szCPReturn.substring(0, 26);
					szCPReturn = szCPReturn.substring(26);
					Table.m_szCreateTimestamp = szCreateTimestamp;
					Table.m_szCreateTimestamp = Table.m_szCreateTimestamp.substring(0, 13) + "." + Table.m_szCreateTimestamp.substring(14, 16) + "." + Table.m_szCreateTimestamp.substring(17, 19) + "."
							+ Table.m_szCreateTimestamp.substring(20);
				}
			}
		}
		return nRc;
	}

	/**
	 * get default values; (UDM) --> codepoint 70106
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2ConnectionString
	 *            - logon string e.g. "HOST=123.456.789.000;PORT=1234;DATABASE=DSNDB04
	 *            ;PLAN=RSW_PLAN;PACKAGE=REPOS;UID=TestUser;PWD=Passwort"
	 * @param Table
	 *            - RepoTable
	 * @return error code
	 */
	public static int DB2_Get_DefaultValues (String szAgentName, String szDB2ConnectionString, ImportTableStructure Table)
	{
		int nRc = 0;
		// no input choosen yet
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null)
		{
			return -1;
		}

		ArrayList<RepoInputField> Fields = Table.m_ObjectStructure.m_InputFields;
		// Without fields there is nothing to assign, so the agent is not contacted.
		if (Fields.size() == 0)
			return nRc;

		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 70106;
			String szHost = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
			int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
			String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
			String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
			String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
			String szUid = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
			String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");
			boolean bAesAgent = AC.isAesAgent(szAgentName);
			String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
			if (bAesAgent)
			{
				nCodePoint = 135642;
			}
			String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s", szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);
			szArgs += String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);
			String szCPReturn;
			if (szSendPwd == null)
			{
				szCPReturn = "0000000C" + AgentCommunication.getPwdError();
			}
			else
			{
				szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			}
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000"))
			{
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				// Each record is a 5-digit field number, a 1-character type, a 5-digit length,
				// then that many characters of value. A length of 0 gives an empty default.
				while (szCPReturn.length() > 0)
				{
					// get field number, default value type and default value
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nFieldNr = Integer.parseInt(szTemp);
					String szDefaultValueType = szCPReturn.substring(0, 1);
					szCPReturn = szCPReturn.substring(1);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nDefaultValueLength = Integer.parseInt(szTemp);
					String szDefaultValue = szCPReturn.substring(0, nDefaultValueLength);
					szCPReturn = szCPReturn.substring(nDefaultValueLength);
					// find field
					RepoInputField Field = Fields.get(nFieldNr - 1);
					if (Field != null)
					{
						Field.m_szDefaultValueType = szDefaultValueType;
						Field.m_szDefaultValue = szDefaultValue;
					}
				}
			}
		}
		return nRc;
	}

}
