package org.fenrelia;

import java.util.Arrays;

/**
 * Static helpers that each send one SQL command to the agent as a codepoint request. Each maps the
 * reply onto RunSqlCommandReturn: nRc 0 with the text after the 8-character return code, or nRc 8
 * with an empty result and a built error message.
 */
public class ImportAgentAccess {

	//////////////////////////////// SQL ////////////////////////////////
	/* run a sql command on a postgresql server */
	public static RunSqlCommandReturn runPostgreSqlCommand (String szVersion, String szHost, int nPort, String szDbName, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, String szConnectionString, boolean bQuiet)
	{
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		// && binds tighter than ||, so this reads: no agent, or both the plain and the SSL socket
		// are missing or closed. The result object then comes back without nRc or szResult set
		// here.
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket!=null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket!=null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgent);

		// A revision of 2157 or more, and also -1, selects codepoint 10006. Every other revision
		// uses 9990.
		int nCodePoint = 9990;
		if (nRevision >= 2157 || nRevision == -1)
			nCodePoint = 10006;

		String szPort = String.format("%d", nPort);
		String szMaxRec = String.format("%d", nMaxRec);

		// Codepoint 10006 sends the connection string through argsForAgent and no password field.
		// Codepoint 9990 sends the password in a 63-wide field and an empty connection string.
		String szSendPwd = nCodePoint == 10006 ? "" : AgentCommunication.pwdForField(szPwd, false, 63);
		String szSendCS = nCodePoint != 10006 ? "" : AC.argsForAgent(szConnectionString, szAgent);
		
		// A null from argsForAgent is routed into the same password-error path as a null password,
		// so nothing is sent.
		if (szSendCS == null) {
			szSendPwd = null;
			szSendCS = "";
		}
		// Substituting "" keeps the width calculation below from failing when the password is
		// null. The request is never sent in that case.
		String szOldPwd = (szSendPwd == null) ? "" : szSendPwd;
		if (nCodePoint == 10006) {
			// "%-64s" of " " gives 64 spaces, and replace turns them into 64 NUL characters. Each
			// value is NUL-padded to its width, e.g. szMaxRec "100" is followed by 2 NULs.
			// szDbName must be shorter than 64 characters and szMaxRec at most 5 characters,
			// otherwise the width becomes "%-0s" or negative and String.format throws.
			CPin = String.format("%s%s%s%s%s%s%s%s%s%s", szVersion,
					String.format("%05d", szSendCS.length()), szSendCS,
					String.format("%-64s", " ").replace(' ', (char) 0),
					szDbName,
					String.format("%-" + (64 - szDbName.length()) + "s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					szMaxRec,
					String.format("%-" + (5 - szMaxRec.length()) + "s", " ").replace(' ', (char) 0)) + "1208" + (char) 0 +
					String.format("%-32s", " ").replace(' ', (char) 0) +
					szSql + (char) 0;
		} else {
			// Fixed layout: host padded to 140, 64 NULs, port to 10, database, user and password
			// to 64 each, 64 NULs, database again to 64, two 64-NUL blocks, maxrec to 5, "1208",
			// NUL, 32 NULs, SQL, NUL. Each value must be shorter than its width.
			CPin = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s", szVersion,
					szHost,
					String.format("%-" + (140 - szHost.length()) + "s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					szPort,
					String.format("%-" + (10 - szPort.length()) + "s", " ").replace(' ', (char) 0),
					szDbName,
					String.format("%-" + (64 - szDbName.length()) + "s", " ").replace(' ', (char) 0),
					szUsername,
					String.format("%-" + (64 - szUsername.length()) + "s", " ").replace(' ', (char) 0),
					szOldPwd,
					String.format("%-" + (64 - szOldPwd.length()) + "s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					szDbName,
					String.format("%-" + (64 - szDbName.length()) + "s", " ").replace(' ', (char) 0)) +
					String.format("%-64s", " ").replace(' ', (char) 0) +
					String.format("%-64s", " ").replace(' ', (char) 0) +
					szMaxRec +
					String.format("%-" + (5 - szMaxRec.length()) + "s", " ").replace(' ', (char) 0) +
					"1208" + (char) 0 +
					String.format("%-32s", " ").replace(' ', (char) 0) +
					szSql + (char) 0;
		}

		// A fabricated reply starting with "0000000C" makes the shared check below take the
		// failure branch with the password error text.
		if(szSendPwd == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(nCodePoint, CPin, 3, szAgent);
		}

		// The first 8 characters of the reply are the return code, so the reply must be at least 8
		// characters long. "00000000" means success.
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}
	/* run a sql command on a oracle server */
	public static RunSqlCommandReturn runOracleCommand (String szDsn, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket!=null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket!=null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szDsn, szUsername, szPwd);
		String szSendCS = AC.argsForAgent(szConnstr, szAgent);

		if (szSendCS == null) {
			CPin = "";
		} else {
			// Layout: 5-digit length of the connection string, the string itself, 5-digit maxrec,
			// "01208", then the SQL. The ODBC helpers send "01252" in this position and the JDBC
			// helper "00000".
			CPin = String.format("%05d%s", szSendCS.length(), szSendCS)
					+ String.format("%05d", nMaxRec) + "01208" + szSql;
		}
		if(szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(73988, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			// Oracle, Exasol, MongoDB, Spanner and BigQuery results pass through
			// TranslateFromEBCDIC. PostgreSQL, ODBC and JDBC results do not.
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
	
		return RSCR;
	}
	/* run a sql command on a teradata server */
	public static RunSqlCommandReturn runTeradataCommand (String szHost, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		String CPin;
		final RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		final AgentCommunication AC;
		AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed()))) {
            return RSCR;
        }

        final boolean bAesAgent = AC.isAesAgent(szAgent);
        String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 64);
        if (szSendPwd == null) {
            if (!bQuiet) {
                AgentCommunication.showPwdError();
            }
            // Unlike the other failures, this returns null rather than a result object, so callers
            // must handle null.
            return null;
        }

		// String.format pads with spaces here but never truncates, so a longer value shifts every
		// later field.
		CPin = String.format("%-80s", szHost)
				+ String.format("%-64s", szUsername)
				+ String.format(bAesAgent ? "%-256s" : "%-64s", szSendPwd)
				+ String.format("%05d", nMaxRec);

		byte [] bSql  = null;
		try { bSql = szSql.getBytes("UTF-16LE"); } catch(Exception e) {}
			
		// SQL text as UTF-16LE, followed by a terminating zero byte
		byte[] bTemp = new byte[bSql.length + 1];
		System.arraycopy(bSql, 0, bTemp, 0, bSql.length);
		bTemp[bSql.length] = 0;
		final byte []bData = bTemp;
		
		// A one-element array lets the Runnable hand back its result, since captured locals must
		// be effectively final. It stays empty when the send fails, which makes the length check
		// below return null.
		final byte[][] CPData = new byte[1][0];
		
		
		AC.doSynchronized(new Runnable()
		{
			public void run()
			{
				// The AES variant uses codepoints 155654/155655 and a 256-wide password field.
				// Other agents use 90118/90119 and 64.
				String result = AC.sendByteCodePointInContainer(szAgent, bAesAgent ? 155654 : 90118, CPin, bData);
				if (result.equals("00000000"))
				{
					CPData[0] = AC.receiveByteResultFromContainer(bAesAgent ? 155655 : 90119);
					return;
				}
				else
				{
                    if (!bQuiet) {
                        AC.showAgentError(result.substring(0, 8), result);
                    }
				}
			}
		});
		byte[] Data = CPData[0];
		int RC;
		if (Data.length < 4)
		{
			return null;
		}
		
		// The first return code sits at offset 4 of the reply.
		RC = AgentCommunication.get_int4(Data, 4);
		if (RC != 0)
		{
            if (!bQuiet) {
                AC.showAgentError(AgentCommunication.toHexString(RC,8), "");
            }
			return null;
		}			
		// After dropping 8 bytes, offset 8 here is offset 16 of the original reply. Dropping 12
		// more leaves the message text starting at original offset 20.
		Data = Arrays.copyOfRange(Data, 8, Data.length);
		RC = AgentCommunication.get_int4(Data, 8);
		Data = Arrays.copyOfRange(Data, 12, Data.length);
		
		if (RC != 0)
		{
            if (!bQuiet) {
                AC.showAgentError(AgentCommunication.toHexString(RC,8), AC.TranslateBytesFromEBCDIC(Data));
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(AgentCommunication.toHexString(RC,8), AC.TranslateBytesFromEBCDIC(Data));
			return RSCR;
		}
		RSCR.nRc = 0;
		// On success only the code "00000000" is returned, not result data.
		RSCR.szResult = "00000000";
		RSCR.szErrorMsg = "";
		
	
		return RSCR;
	}
	/* run a sql command on a exasol server */
	public static RunSqlCommandReturn runExasolCommand (String szIPAddress, int nPort, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
		
		// A null password formats as the text "null" rather than throwing. The request is still
		// not sent, because of the null check below.
		CPin = String.format("%-128s", szIPAddress)
				+ String.format("%05d", nPort)
				+ String.format("%-64s", szUsername) 
				+ String.format(bAesAgent ? "%-256s" : "%-128s", szSendPwd)
				+ String.format("%05d", nMaxRec)
				+ "01208" + szSql;
		
		if(szSendPwd == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			// The AES variant uses codepoint 143886 and a 256-wide password field. Other agents
			// use 78350 and 128.
			CPReturn = AC.SendReceiveCodepoint(bAesAgent ? 143886 : 78350, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}
	/* run a sql command on a odbc server */
	public static RunSqlCommandReturn runOdbcCommand (String szDsn, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null|| (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szDsn, szUsername, szPwd);
		String szSendCS = AC.argsForAgent(szConnstr, szAgent);
		if (szSendCS == null) {
			CPin = "";
		} else {
			CPin = String.format("%05d%s", szSendCS.length(), szSendCS)
					+ String.format("%05d", nMaxRec) + "01252" + szSql;
		}
		if(szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(74006, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}
	/* run a sql command on a odbc server with dsn-less connection string */
	public static RunSqlCommandReturn runOdbcCommandDsnLess (String szConnectionString, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		String szSendCS = AC.argsForAgent(szConnectionString, szAgent);
		if (szSendCS == null) {
			CPin = "";
		} else {
			CPin = String.format("%05d%s", szSendCS.length(), szSendCS)
					+ String.format("%05d", nMaxRec) + "01252" + szSql;
		}
		if(szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(74006, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}

	
	/* run a sql command using JDBC */
	public static RunSqlCommandReturn runJdbcCommand(String ConnectionString, String szSql, int nMaxRec, String Agent, boolean fSilent)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket!=null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket!=null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}
		
		String szSendCS = AC.argsForAgent(ConnectionString, Agent);

		String CPReturn;
		String CPin;
		if (szSendCS == null) {
			CPin = "";
		} else {
			CPin = String.format("%05d", szSendCS.length()) + szSendCS + String.format("%05d", nMaxRec) + "00000" + szSql;
		}
		
		if (szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(98330, CPin, 3, Agent);
		}
		
		// Re-decodes the reply's default-charset bytes as UTF-8. With a UTF-8 default charset the
		// text is unchanged. If decoding throws, the reply keeps its previous value.
		byte [] bArray = CPReturn.getBytes();
		try {
			CPReturn = new String (bArray, "UTF-8");
		} catch (Exception ex) {
			
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!fSilent) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
	
		return RSCR;
	}
	
	/* run a sql command using Mongo DB*/
	public static RunSqlCommandReturn runMongoDbCommand(String szHost, String szSql, String szAgent, String szUsername, String szPwd, String szDatabase, String szLoginDatabase, String szReplicaName, String szUri, String szOptions, boolean bQuiet)
	{
        RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
        AgentCommunication AC;
        AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed()))) {
            return RSCR;
        }

        boolean bAesAgent = AC.isAesAgent(szAgent);
        String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);

        // Host, URI and options carry a 5-digit length prefix instead of padding. The other fields
        // are space-padded to fixed widths.
        String CPin = (
                String.format("%05d", szHost.length()) +
                        String.format("%s", szHost) +
                        String.format("%-64s", szDatabase) +
                        String.format("%-64s", szLoginDatabase) +
                        String.format("%-64s", szUsername) +
                        String.format(bAesAgent ? "%-256s" : "%-128s", szSendPwd) +
                        String.format("%-128s", szReplicaName) +
                        String.format("%05d", szUri.length()) +
                        String.format("%s", szUri) +
                        String.format("%05d", szOptions.length()) +
                        String.format("%s", szOptions) +
                        szSql
        );

        String CPReturn;
        if (szSendPwd == null) {
            CPReturn = "0000000C" + AgentCommunication.getPwdError();
        } else {
            // The AES variant uses codepoint 75776, other agents use 10240.
            CPReturn = AC.SendReceiveCodepoint(bAesAgent ? 75776 : 10240, CPin, 3, szAgent);
        }

        if (CPReturn.substring(0, 8).equals("00000000")) {
            RSCR.nRc = 0;
            RSCR.szResult = CPReturn.substring(8);
            RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());

            RSCR.szErrorMsg = "";
        } else {
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
            RSCR.nRc = 8;
            RSCR.szResult = "";
            RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
        }

        return RSCR;
    }
	
    /* run a sql command on gcp spanner */
	public static RunSqlCommandReturn runGcpSpannerCommand (String szGroupId, String szOutputTargetName, String szSql, String szAgent, String szOptions, boolean bQuiet)
	{
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
        {
            return RSCR;
        }

        // Group id and output target are space-padded to 50 characters each, and the SQL follows.
        // No credentials are sent.
        CPin = String.format("%-50s", szGroupId) + String.format("%-50s", szOutputTargetName) + szSql;
        CPReturn = AC.SendReceiveCodepoint(139266, CPin, 3, szAgent);

        if (CPReturn.substring(0, 8).equals("00000000")) {
            RSCR.nRc = 0;
            RSCR.szResult = CPReturn.substring(8);
            RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
            RSCR.szErrorMsg = "";
        } else {
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
            RSCR.nRc = 8;
            RSCR.szResult = "";
            RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
        }
        
        return RSCR;
    }

    /* run a sql command on gcp BigQuery */
	public static RunSqlCommandReturn runGcpBigqueryCommand (String szGroupId, String szOutputTargetName, String szSql, String szAgent, String szCredentialFile, String szProjectId, String szDatasetId, String szOptions, boolean bQuiet)
	{
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
        {
            return RSCR;
        }

        // The credential file, project id and dataset id are padded to 260, 30 and 1024
        // characters.
        CPin = String.format("%-260s", szCredentialFile) + String.format("%-30s", szProjectId) + String.format("%-1024s", szDatasetId) + szSql;
        CPReturn = AC.SendReceiveCodepoint(98562, CPin, 3, szAgent);

        if (CPReturn.substring(0, 8).equals("00000000")) {
            RSCR.nRc = 0;
            RSCR.szResult = CPReturn.substring(8);
            RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
            RSCR.szErrorMsg = "";
        } else {
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
            RSCR.nRc = 8;
            RSCR.szResult = "";
            RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
        }
        
        return RSCR;
    }

    ////////////////////////// End SQL //////////////////////////////////
}
