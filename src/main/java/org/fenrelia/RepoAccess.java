package org.fenrelia;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/*
 * RepoAccess
 *
 * This class provides the access to the repository through the agent: statements in the internal format with
 * their parameters, transactions, the repository lock, the WHERE builders and the value conversions of the Repo*
 * classes. The exchange with the agent and the parsing of its replies are those of MonitorAccess, called here with
 * the repository codepoints.
 *
 * Internal statement format: "00500" (codepage), the SQL length as %05d, the SQL (with <SCHEMA><CREATOR> and
 * <PMARKER> left for the agent), the parameter count as %05d, per parameter %03d type + %05d length, then per
 * parameter its value: 'Y' for NULL, else 'N' followed by %05d length + data for the variable types or by exactly
 * "length" characters for the fixed ones (RepoBackup.getNamedParameter reads it back).
*/
public class RepoAccess
{
	// Tables whose rows belong to a group and go with it (RepoGroup.delete); Groups itself is deleted before,
	// SystemCheckLog has no GroupId
	static String[] m_szRepoTablesUsingGroupId = { "DataSources", "OutputTargets", "Connectors", "ProcessDefs", "Jobs",
			"ProcessList", "InputTables", "InputTablesAdaLF", "InputTablesDLIAKey", "InputTablesIDMSOD", "InputTablesIDMSPD",
			"InputTablesIDMSS23", "InputTablesSQLHist", "InputTablesSQLPart", "InputFields", "InputFieldTables", "OutputTables",
			"OutputIDMSPaths", "OutputFields", "OutputFieldTables", "ReplicationLinkage", "ReplicationRules", "ExitCoding",
			"SystemChecks", "KeyIDManagement", "KeyIDCache", "Events" };

	// Width of an INTEGER parameter value (fits "-2147483648")
	private static final int INTEGER_LENGTH = 11;

	// The protocol of the statements run is written unless a restore or bulk run switched it off
	private static volatile boolean m_bProtocol = true;


	// Get the global agent object
	public static AgentCommunication getAgent()
	{
		return MonitorAccess.getAgent();
	}


	// Get verbose flag
	public static boolean getVerbose()
	{
		return MonitorAccess.getVerbose();
	}


	// Write a statement that was run into the protocol (the trace file)
	public static void writeProtocol(String szSql)
	{
		if (m_bProtocol && getVerbose())
		{
			Dashboard.WriteTrace("Protocol: " + szSql);
		}
	}


	public static void enableProtocol(boolean bEnable)
	{
		m_bProtocol = bEnable;
	}


	// Execute a SQL statement in internal format on the repository
	public static ReturnStruct repositorySql(String szSql)
	{
		return repositorySql(szSql, false, false);
	}


	// Execute a SQL statement on the repository; plain SQL gets codepage and length with bAddCodepageAndLength
	public static ReturnStruct repositorySql(String szSql, boolean bAddCodepageAndLength)
	{
		return repositorySql(szSql, false, bAddCodepageAndLength);
	}


	public static ReturnStruct repositorySql(String szSql, boolean bSilent, boolean bAddCodepageAndLength)
	{
		return MonitorAccess.repositorySql(AgentCommunication.CP_REPO_SQL, szSql, bSilent, bAddCodepageAndLength);
	}


	// Execute a SQL statement in internal format through the given agent with the given user
	public static ReturnStruct repositorySql(String szSql, String szAgentName, String szUser, String szPwd)
	{
		return repositorySql(szSql, false, false, szAgentName, szUser, szPwd);
	}


	/**
	 * Without agent name, user and password this is the normal exchange. With them, the statement goes through
	 * SendReceiveCodepoint, which returns the final result code and the payload of the reply in one string.
	 */
	public static ReturnStruct repositorySql(String szSql, boolean bSilent, boolean bAddCodepageAndLength, String szAgentName,
			String szUser, String szPwd)
	{
		if (szAgentName == null && szUser == null && szPwd == null)
		{
			return repositorySql(szSql, bSilent, bAddCodepageAndLength);
		}

		ReturnStruct RS = new ReturnStruct();
		AgentCommunication Agent = getAgent();
		if (Agent == null || szSql.length() == 0)
		{
			return RS;
		}

		String szSend = bAddCodepageAndLength ? String.format("00500%05d%s", szSql.length(), szSql) : szSql;
		String szAgent = (szAgentName == null) ? "" : szAgentName;
		String szReply = (szUser == null) ? Agent.SendReceiveCodepoint(AgentCommunication.CP_REPO_SQL, szSend, 3, szAgent)
				: Agent.SendReceiveCodepoint(AgentCommunication.CP_REPO_SQL, szSend, 3, szAgent, szUser, szPwd);
		String szRc = szReply.substring(0, 8);
		if (szRc.equals("00000000"))
		{
			RS.szResult = szReply.substring(8);
			RS.bResult = true;
			RS.szErrMsg = "";
			RS.lErrCode = 0;
		}
		else
		{
			RS.szResult = "";
			RS.bResult = false;
			RS.szErrMsg = szReply.substring(8);
			RS.lErrCode = Long.parseLong(szRc, 16);
			if (!bSilent)
			{
				Agent.showAgentError(szRc, szReply);
			}
		}
		return RS;
	}


	// Open the channel to the repository
	public static ReturnStruct repositoryOpen()
	{
		return MonitorAccess.repositoryOpen(AgentCommunication.CP_REPO_OPEN);
	}


	// Close the channel to the repository
	public static ReturnStruct repositoryClose()
	{
		return MonitorAccess.repositoryClose(getAgent(), AgentCommunication.CP_REPO_CLOSE);
	}


	// Lock the repository for the given owner: "00000000" when locked, "FFFFFFFF" without agent, else the agent's rc
	public static String repositoryLock(String szOwner)
	{
		AgentCommunication Agent = getAgent();
		if (Agent == null)
		{
			return "FFFFFFFF";
		}
		return Agent.lockRepository(szOwner).substring(0, 8);
	}


	public static void repositoryUnLock()
	{
		AgentCommunication Agent = getAgent();
		if (Agent != null)
		{
			Agent.unlockRepository();
		}
	}


	// Start a new repository transaction
	public static ReturnStruct transactionStart()
	{
		return MonitorAccess.transactionStart(AgentCommunication.CP_REPO_SQL);
	}


	// End a repository transaction with commit or rollback
	public static ReturnStruct transactionEnd(boolean bCommit)
	{
		return MonitorAccess.transactionEnd(AgentCommunication.CP_REPO_SQL, bCommit);
	}


	public static RepoResultStruct createResultStruct(String szResult)
	{
		return MonitorAccess.createResultStruct(szResult, false);
	}


	/**
	 * Never null: m_nRc is 0 on success (m_lSqlAffectedRecords = row count of the reply), ERR_SQL_ERROR with the
	 * agent's code and message on failure, ERR_NO_RETURNSTRUCT without a reply. m_szSql keeps the statement as sent.
	 */
	public static RepoChangeReturnStruct evaluateReturnStruct(ReturnStruct RS, String szCallingClass, String szSqlFunction,
			String szSqlStatement)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		RCRS.m_szSql = szSqlStatement;

		if (RS == null)
		{
			RCRS.m_nRc = RepoChangeReturnStruct.ERR_NO_RETURNSTRUCT;
			return RCRS;
		}

		if (RS.bResult && RS.lErrCode == 0)
		{
			RepoResultStruct ResultStruct = createResultStruct(RS.szResult);
			if (ResultStruct != null)
			{
				RCRS.m_lSqlAffectedRecords = ResultStruct.m_nRecords;
			}
			if (getVerbose())
			{
				Dashboard.WriteTrace(szCallingClass + ": " + szSqlFunction + " successful!");
				Dashboard.WriteTrace("Rows affected: " + RCRS.m_lSqlAffectedRecords);
			}
			writeProtocol(szSqlStatement);
		}
		else
		{
			RCRS.m_nRc = RepoChangeReturnStruct.ERR_SQL_ERROR;
			RCRS.m_lSqlError = RS.lErrCode;
			RCRS.m_szSqlMsg = (RS.szErrMsg == null) ? "" : RS.szErrMsg;
			if (getVerbose())
			{
				Dashboard.WriteTrace(szCallingClass + ": " + szSqlFunction + " failed!");
				Dashboard.WriteTrace("Error code: " + RCRS.m_lSqlError);
				Dashboard.WriteTrace("Error text: " + RCRS.m_szSqlMsg);
			}
		}
		return RCRS;
	}


	// Build the internal format of a statement with its parameters (in <PMARKER> order)
	public static String createInternalSqlFormat(String szSql, ArrayList<RepoParameterStruct> Parameter)
	{
		StringBuilder szInternal = new StringBuilder(String.format("00500%05d%s%05d", szSql.length(), szSql, Parameter.size()));
		for (RepoParameterStruct Para : Parameter)
		{
			szInternal.append(String.format("%03d%05d", Para.m_nType, Para.m_nLength));
		}
		for (RepoParameterStruct Para : Parameter)
		{
			if (Para.m_Data == null)
			{
				szInternal.append('Y');
				continue;
			}
			String szValue;
			if (Para.m_Data instanceof byte[])
			{
				szValue = toHex((byte[]) Para.m_Data);
			}
			else if (Para.m_Data instanceof Integer)
			{
				szValue = String.format("%" + Para.m_nLength + "d", (Integer) Para.m_Data);
			}
			else
			{
				szValue = (String) Para.m_Data;
			}
			szInternal.append('N');
			if (isVariableType(Para.m_nType))
			{
				szInternal.append(String.format("%05d", szValue.length()));
			}
			szInternal.append(szValue);
		}
		return szInternal.toString();
	}


	// Types whose values carry their own 5-digit length (the others have the length of their descriptor)
	static boolean isVariableType(int nType)
	{
		switch (nType)
		{
			case 448:
			case 449:
			case 456:
			case 457:
			case 464:
			case 465:
			case 472:
			case 473:
				return true;
			default:
				return false;
		}
	}


	// CHAR parameter
	public static void addPara(ArrayList<RepoParameterStruct> Parameter, String szColumn, String szValue)
	{
		addPara(Parameter, szColumn, szValue, false);
	}


	// INTEGER parameter
	public static void addPara(ArrayList<RepoParameterStruct> Parameter, String szColumn, int nValue)
	{
		Parameter.add(new RepoParameterStruct(szColumn, 496, INTEGER_LENGTH, nValue));
	}


	// BIGINT parameter, in 20 digits
	public static void addPara(ArrayList<RepoParameterStruct> Parameter, String szColumn, long lValue)
	{
		Parameter.add(new RepoParameterStruct(szColumn, 492, 20, String.format("%20d", lValue)));
	}


	// VARCHAR parameter with bLong, else CHAR
	public static void addPara(ArrayList<RepoParameterStruct> Parameter, String szColumn, String szValue, boolean bLong)
	{
		Parameter.add(new RepoParameterStruct(szColumn, bLong ? 448 : 452, szValue == null ? 0 : szValue.length(), szValue));
	}


	// Binary parameter; its value travels as hex text of variable length
	public static void addPara(ArrayList<RepoParameterStruct> Parameter, String szColumn, byte[] Value, boolean bLong)
	{
		Parameter.add(new RepoParameterStruct(szColumn, 472, Value == null ? 0 : Value.length * 2, Value));
	}


	// Append "column operator condition " to a WHERE clause that starts with "WHERE "
	private static String addCondition(String szWhere, String szColumn, String szOperator, String szCondition)
	{
		if (szWhere.length() > "WHERE ".length())
		{
			szWhere += "AND ";
		}
		return szWhere + szColumn + " " + szOperator + " " + szCondition + " ";
	}


	// A string literal with doubled quotes; a null or empty value adds nothing
	private static String addLiteral(String szWhere, String szColumn, String szOperator, String szValue)
	{
		if (szValue == null || szValue.length() == 0)
		{
			return szWhere;
		}
		return addCondition(szWhere, szColumn, szOperator, "'" + szValue.replace("'", "''") + "'");
	}


	// A value with the SQL wildcard % is compared with LIKE
	public static String addToWhere(String szWhere, String szColumn, String szValue)
	{
		return addLiteral(szWhere, szColumn, szValue != null && szValue.contains("%") ? "LIKE" : "=", szValue);
	}


	// An int value equal to nIgnoreValue adds nothing
	public static String addToWhere(String szWhere, String szColumn, int nValue, int nIgnoreValue)
	{
		if (nValue == nIgnoreValue)
		{
			return szWhere;
		}
		return addCondition(szWhere, szColumn, "=", Integer.toString(nValue));
	}


	public static String addToWhereLE(String szWhere, String szColumn, String szValue)
	{
		return addLiteral(szWhere, szColumn, "<=", szValue);
	}


	public static String addToWhereLE(String szWhere, String szColumn, int nValue)
	{
		return addCondition(szWhere, szColumn, "<=", Integer.toString(nValue));
	}


	public static String addToWhereL(String szWhere, String szColumn, String szValue)
	{
		return addLiteral(szWhere, szColumn, "<", szValue);
	}


	public static String addToWhereG(String szWhere, String szColumn, String szValue)
	{
		return addLiteral(szWhere, szColumn, ">", szValue);
	}


	public static String addToWhereGE(String szWhere, String szColumn, String szValue)
	{
		return addLiteral(szWhere, szColumn, ">=", szValue);
	}


	public static String addToWhereGE(String szWhere, String szColumn, int nValue)
	{
		return addCondition(szWhere, szColumn, ">=", Integer.toString(nValue));
	}


	// "column operator <PMARKER>" with the value as CHAR parameter; a null or empty value adds nothing
	private static String addMarker(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, String szOperator,
			String szValue)
	{
		if (szValue == null || szValue.length() == 0)
		{
			return szWhere;
		}
		addPara(Parameter, szColumn, szValue);
		return addCondition(szWhere, szColumn, szOperator, "<PMARKER>");
	}


	public static String addWhereAndPara(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, String szValue)
	{
		return addMarker(szWhere, Parameter, szColumn, "=", szValue);
	}


	public static String addWhereAndPara(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, int nValue)
	{
		addPara(Parameter, szColumn, nValue);
		return addCondition(szWhere, szColumn, "=", "<PMARKER>");
	}


	public static String addWhereAndPara(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, int nValue,
			int nIgnoreValue)
	{
		return addWhereAndPara(szWhere, Parameter, szColumn, nValue, nIgnoreValue, "=");
	}


	// An int value equal to nIgnoreValue adds nothing
	public static String addWhereAndPara(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, int nValue,
			int nIgnoreValue, String szOperator)
	{
		if (nValue == nIgnoreValue)
		{
			return szWhere;
		}
		addPara(Parameter, szColumn, nValue);
		return addCondition(szWhere, szColumn, szOperator, "<PMARKER>");
	}


	public static String addWhereAndParaNE(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, String szValue)
	{
		return addMarker(szWhere, Parameter, szColumn, "<>", szValue);
	}


	public static String addWhereAndParaLE(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, String szValue)
	{
		return addMarker(szWhere, Parameter, szColumn, "<=", szValue);
	}


	public static String addWhereAndParaGE(String szWhere, ArrayList<RepoParameterStruct> Parameter, String szColumn, String szValue)
	{
		return addMarker(szWhere, Parameter, szColumn, ">=", szValue);
	}


	// A CHAR(1) flag as read: without its padding, but a blank or NULL flag as one blank, as stringToChar1 writes it (the readers take charAt(0))
	public static String char1ToString(String szValue)
	{
		return (szValue == null || szValue.trim().isEmpty()) ? " " : szValue.trim();
	}


	// A flag for a CHAR(1) column: one character, a blank for an empty flag (an empty CHAR parameter would be NULL)
	public static String stringToChar1(String szValue)
	{
		if (szValue == null || szValue.length() == 0)
		{
			return " ";
		}
		return szValue.substring(0, 1);
	}


	// Text with characters outside printable ASCII goes as \U8' + hex of its UTF-8 bytes (RepoResultStruct.getString decodes it)
	public static String escapeIfNeeded(String szText)
	{
		if (szText == null)
		{
			return null;
		}
		for (int i = 0; i < szText.length(); i++)
		{
			char c = szText.charAt(i);
			if ((c < 0x20 && c != '\r' && c != '\n' && c != '\t') || c > 0x7E)
			{
				return "\\U8'" + toHex(szText.getBytes(StandardCharsets.UTF_8));
			}
		}
		return szText;
	}


	// C-style escapes for backslash, line breaks, tab and the other control characters (reversed by escapeSequence2CString)
	public static String string2EscapeSequence(String szText)
	{
		if (szText == null)
		{
			return null;
		}
		StringBuilder szEscaped = new StringBuilder(szText.length());
		for (int i = 0; i < szText.length(); i++)
		{
			char c = szText.charAt(i);
			switch (c)
			{
				case '\\':
					szEscaped.append("\\\\");
					break;
				case '\n':
					szEscaped.append("\\n");
					break;
				case '\r':
					szEscaped.append("\\r");
					break;
				case '\t':
					szEscaped.append("\\t");
					break;
				default:
					if (c < 0x20 || c == 0x7F)
					{
						szEscaped.append(String.format("\\x%02X", (int) c));
					}
					else
					{
						szEscaped.append(c);
					}
			}
		}
		return szEscaped.toString();
	}


	public static String escapeSequence2CString(String szText)
	{
		if (szText == null)
		{
			return null;
		}
		StringBuilder szPlain = new StringBuilder(szText.length());
		for (int i = 0; i < szText.length(); i++)
		{
			char c = szText.charAt(i);
			if (c != '\\' || i + 1 >= szText.length())
			{
				szPlain.append(c);
				continue;
			}
			char e = szText.charAt(++i);
			if (e == 'n')
			{
				szPlain.append('\n');
			}
			else if (e == 'r')
			{
				szPlain.append('\r');
			}
			else if (e == 't')
			{
				szPlain.append('\t');
			}
			else if (e == 'x' && i + 2 < szText.length() && szText.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}"))
			{
				szPlain.append((char) Integer.parseInt(szText.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
			{
				// "\\" gives a backslash, an unknown escape keeps its character
				szPlain.append(e);
			}
		}
		return szPlain.toString();
	}


	// Line breaks become blanks (CR LF one blank)
	public static String removeNewLines(String szText)
	{
		if (szText == null)
		{
			return null;
		}
		return szText.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
	}


	// Strip the given characters at both ends
	public static String trimBoth(String szText, String szChars)
	{
		if (szText == null)
		{
			return null;
		}
		int nStart = 0;
		int nEnd = szText.length();
		while (nStart < nEnd && szChars.indexOf(szText.charAt(nStart)) >= 0)
		{
			nStart++;
		}
		while (nEnd > nStart && szChars.indexOf(szText.charAt(nEnd - 1)) >= 0)
		{
			nEnd--;
		}
		return szText.substring(nStart, nEnd);
	}


	public static String stringToDefault(String szText, String szDefault)
	{
		return (szText == null || szText.trim().length() == 0) ? szDefault : szText;
	}


	// Zero-padded to the given width
	public static String MakeInt2String(int nValue, int nWidth)
	{
		return String.format("%0" + nWidth + "d", nValue);
	}


	/**
	 * Sends each statement of a restore (internal format or plain SQL, optionally behind an error behaviour "E*" or
	 * "W*") silently and returns one answer per statement: the result code and the payload as the agent replied
	 * ("00000000" + row count + data, or the error code + message). trafficCounter[0] counts the exchanges.
	 */
	public static ArrayList<String> sendStatements(String[] szStatements, int[] nTrafficCounter)
	{
		ArrayList<String> Answers = new ArrayList<String>();
		for (String szStatement : szStatements)
		{
			szStatement = removeErrorBehaviour(szStatement);
			ReturnStruct RS = repositorySql(szStatement, true, !isInternalFormat(szStatement));
			nTrafficCounter[0]++;
			if (RS.bResult && RS.lErrCode == 0)
			{
				Answers.add("00000000" + RS.szResult);
			}
			else if (RS.lErrCode != 0)
			{
				Answers.add(String.format("%08X", RS.lErrCode) + RS.szErrMsg);
			}
			// without agent there is no answer
		}
		return Answers;
	}


	// The answers of sendStatements as one RepoChangeReturnStruct: the first failing one, else the summed row counts
	public static RepoChangeReturnStruct evaluateRepoAnswers(ArrayList<String> Answers, String szCallingClass, String szSqlFunction,
			String szSqlStatement)
	{
		szSqlStatement = removeErrorBehaviour(szSqlStatement);
		if (Answers == null || Answers.isEmpty())
		{
			return evaluateReturnStruct(null, szCallingClass, szSqlFunction, szSqlStatement);
		}

		long lAffected = 0;
		RepoChangeReturnStruct RCRS = null;
		for (String szAnswer : Answers)
		{
			ReturnStruct RS = new ReturnStruct();
			RS.lErrCode = Long.parseLong(szAnswer.substring(0, 8), 16);
			RS.bResult = (RS.lErrCode == 0);
			RS.szResult = RS.bResult ? szAnswer.substring(8) : "";
			RS.szErrMsg = RS.bResult ? "" : szAnswer.substring(8);
			RCRS = evaluateReturnStruct(RS, szCallingClass, szSqlFunction, szSqlStatement);
			if (RCRS.m_nRc != 0)
			{
				return RCRS;
			}
			lAffected += RCRS.m_lSqlAffectedRecords;
		}
		RCRS.m_lSqlAffectedRecords = lAffected;
		return RCRS;
	}


	// A restore statement without its leading error behaviour ("E*": abort on failure, else warn)
	static String removeErrorBehaviour(String szStatement)
	{
		if (szStatement.length() > 1 && szStatement.charAt(1) == '*')
		{
			return szStatement.substring(2);
		}
		return szStatement;
	}


	// True when the text starts with codepage and length (10 digits)
	static boolean isInternalFormat(String szStatement)
	{
		if (szStatement.length() < 10)
		{
			return false;
		}
		for (int i = 0; i < 10; i++)
		{
			if (!Character.isDigit(szStatement.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}


	private static String toHex(byte[] Data)
	{
		StringBuilder szHex = new StringBuilder(Data.length * 2);
		for (byte b : Data)
		{
			szHex.append(String.format("%02X", b & 0xFF));
		}
		return szHex.toString();
	}
}
