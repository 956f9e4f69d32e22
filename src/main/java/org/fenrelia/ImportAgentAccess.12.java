package org.fenrelia;

public class ImportAgentAccess
{
	/**
	 * Returns -1 for a missing agent name or data object, 0 on success or when no agent is
	 * connected, otherwise the agent's return code.
	 */
	public static int Datacom_GetList_Keys(String szAgentName, DatacomCollectedData colData)
	{
		if ( szAgentName == null || colData == null || szAgentName.length() == 0)
		{
			return -1;
		}
		// The list is cleared before any agent call, so after an error or with no agent it stays
		// empty.
		colData.m_DatacomKeys.clear();
		int nRc = 0;
		// remote
		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			final int nCodePoint = 4916;
			// Fixed-width request of 8+32+1+5 = 46 chars; each value is padded with spaces to its
			// column width.
			String szArgs = String.format("%-8s", colData.m_szUrt) +
				String.format("%-32s", colData.m_propTable.getProperty("TableName")) +
				String.format("%-1s", colData.m_propTable.getProperty("TableStatus")) +
				String.format("%-5s", colData.m_propTable.getProperty("TableVersion"));
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0,8);
			if (!rc.equals("00000000"))
			{
				AC.showAgentError(rc,szCPReturn);
				// The 8-char return code is hex, so "0000000C" becomes 12 and is returned to the
				// caller.
				nRc = Integer.parseInt(rc, 16);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() >= 12)
				{
					// Each key record is 5 chars of key name, 1 master flag, 1 unique flag and a
					// 5-digit field count, followed by 32 chars per key field. A record with 2
					// fields is 12+64 = 76 chars long, and parsing stops once fewer than 12 chars
					// remain.
					while(szCPReturn.length() >= 12) 
					{
						DatacomKey key = new DatacomKey();
						colData.m_DatacomKeys.add(key);
						key.m_szKey = szCPReturn.substring(0,5).trim();
						String szMasterKey = szCPReturn.substring(5,6).trim();
						key.m_bMasterKey = szMasterKey.equals("Y") || szMasterKey.equals("y");
						String szUniqueKey = szCPReturn.substring(6,7).trim();
						key.m_bUniqueKey = szUniqueKey.equals("Y") || szUniqueKey.equals("y");
						key.m_nKeyFields = AgentCommunication.parseInt(szCPReturn.substring(7,12).trim());
						for (int nKeyField=0; nKeyField<key.m_nKeyFields; ++nKeyField)
						{
							// Field n sits at 12+32n up to 44+32n, so the second field (n=1) is
							// chars 44..76 of the record.
							String szKeyField = szCPReturn.substring(12+32*nKeyField,12+32+32*nKeyField).trim();
							key.m_szKeyFields.add(szKeyField);
						}
						// Skips past the whole record, header plus all its fields, so the next
						// loop pass starts at the next key.
						szCPReturn = szCPReturn.substring(12+32*key.m_nKeyFields);
					}
				}
			}
		}
		return nRc;
	}

	public static RunSqlCommandReturn runDb2Command(String szDB2ConnectionString, String szSql, int nMaxRec, String szAgent)
	{
		// Sends no username or password and shows agent errors.
		return runDb2Command(szDB2ConnectionString, szSql, nMaxRec, szAgent, null, null, false);
	}

	public static RunSqlCommandReturn runDb2Command(String szDB2ConnectionString, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPassword, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		// Returns the unfilled result when there is no agent or when neither the plain nor the SSL
		// socket is open.
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		String szHost = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
		String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
		String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
		String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
		String szUid = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
		String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 128;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		// The password field is 256 chars for AES agents and 128 otherwise, so the fixed prefix is
		// 645 or 517 chars before the row limit, "01208" and the SQL text.
		String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
			szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn;
		// When pwdForField cannot fit the password, a local "0000000C" reply is built instead of
		// calling the agent, and it follows the normal error path below.
		if (szSendPwd == null)
		{
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		}
		else
		{
			CPReturn = AC.SendReceiveCodepoint(bAesAgent ? 135600 : 70064, szArgs, 3, szAgent, szUsername, szPassword);
		}

		// Return code is in first 8 characters of return:
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else if (CPReturn.substring(0,4).equals("D202"))
		{
			// bQuiet suppresses only the dialog. The error message is still built and nRc is still
			// set to 8.
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}

		return RSCR;
	}

	public static RunSqlCommandReturn runDrdaCommand(String szConnectionString, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		String szSendCS = AC.argsForAgent(szConnectionString,szAgent);
		// The message is picked before the length check below, so a null from argsForAgent reports
		// the password error, while a string nulled for length reports the length message.
		String szSendErr = szSendCS == null ? AgentCommunication.getPwdError() : "The connection string is too long for this agent version.";
		// AES agents accept up to 512 chars of connection string, others 400, which matches the
		// padded width of the field below.
		if (szSendCS!= null && szSendCS.length() > (bAesAgent ? 512 : 400))
		{
			szSendCS = null;
		}
		String CPin = String.format(bAesAgent ? "%-512s" : "%-400s", szSendCS) +
			String.format("%05d", nMaxRec) + szSql;
		String CPReturn = (szSendCS == null) ? "0000000C" + szSendErr : AC.SendReceiveCodepoint((bAesAgent) ? 74752 : 9216, CPin, 3, szAgent,szUsername,szPwd);

		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else if (CPReturn.substring(0,4).equals("D202"))
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}

		return RSCR;
	}

	public static RunSqlCommandReturn runInformixCommand(String szConnectionString, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		String szHost = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szConnectionString, "PORT", ";"));
		String szDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
		String szUid = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
		// The szPwd argument is replaced by the PWD value from the connection string before it is
		// used.
		szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 128;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		String CPin = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-128s",
			szHost, nPort, szDatabase, szUid, szSendPwd) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn = (szSendPwd == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint((bAesAgent) ? 75302 : 9766, CPin, 3, szAgent);

		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else if (CPReturn.substring(0,4).equals("D202"))
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}

		return RSCR;
	}

	public static RunSqlCommandReturn runMsSqlCommand(String szServer, String szDatabase,String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, String szDriver, String szTC, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		// A null argument appears in this string as the text "null", because String.format writes
		// null that way.
		String szConnstr = String.format("SERVER=%s;DATABASE=%s;UID=%s;PWD=%s", szServer, szDatabase, szUsername, szPwd);
		if (szDriver != null && szDriver.length() > 0)
		{
			szConnstr += String.format(";DRIVER=%s", szDriver);
		}
		if (szTC != null && szTC.length() > 0)
		{
			szConnstr += String.format(";Trusted_Connection=%s", szTC);
		}
		String szSendCS = AC.argsForAgent(szConnstr,szAgent);
		// The connection string is sent with a 5-digit length prefix, so a 42-char string goes out
		// as "00042" followed by the string.
		String CPin = (szSendCS == null) ? "" : String.format("%05d%s",szSendCS.length(),szSendCS) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn = (szSendCS == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(75030, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			// Only the success result is translated from EBCDIC; error text is passed on
			// unchanged.
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());

			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

	public static RunSqlCommandReturn runMsSqlCommand(String szConnectionString, String szSql, int nMaxRec, String szAgent, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		String szSendCS = AC.argsForAgent(szConnectionString,szAgent);
		String CPin = (szSendCS == null) ? "" : String.format("%05d%s",szSendCS.length(),szSendCS) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn = (szSendCS == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(75030, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());

			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

	public static RunSqlCommandReturn runMySqlCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		// Sends a blank region and certificate location.
		return runMySqlCommand(szServer,szSql,nMaxRec,szAgent,szUsername,szPwd,"","",bQuiet);
	}

	public static RunSqlCommandReturn runMySqlCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, String szAWSRegion, String szSSLCertLoc, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 80;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		// Fixed widths 140+80+(256 or 80)+80+260 give 816 chars for AES agents and 640 otherwise,
		// before the row limit, "01200" and the SQL text.
		String CPin = String.format("%-140s", szServer)
		+ String.format("%-80s", szUsername)
		+ String.format(bAesAgent ? "%-256s" : "%-80s", szSendPwd)
		+ String.format("%-80s", szAWSRegion != null ? szAWSRegion : "")
		+ String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "")
		+ String.format("%05d", nMaxRec)
		+ "01200" + szSql;
		String CPReturn = (szSendPwd == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(bAesAgent ? 159752 : 94216, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				// Only the text after the return code goes to the dialog, but the error message
				// below is built from the whole reply.
				AC.showAgentError(CPReturn.substring(0,8),CPReturn.substring(8));
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

	public static RunSqlCommandReturn runMariaDBCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		return runMariaDBCommand(szServer,szSql,nMaxRec,szAgent,szUsername,szPwd,"","",bQuiet);
	}

	public static RunSqlCommandReturn runMariaDBCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, String szAWSRegion, String szSSLCertLoc, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 80;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		String CPin = String.format("%-140s", szServer) +
			String.format("%-80s", szUsername) +
			String.format(bAesAgent ? "%-256s" : "%-80s", szSendPwd) +
			String.format("%-80s", szAWSRegion != null ? szAWSRegion : "") +
			String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "") +
			String.format("%05d", nMaxRec) + "01200" + szSql;
		String CPReturn = (szSendPwd == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint((bAesAgent) ? 160008 : 94472, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8),CPReturn.substring(8));
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

}
