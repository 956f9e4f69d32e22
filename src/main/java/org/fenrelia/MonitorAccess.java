/*
 * Gives static entry points that reach the dashboard's shared agent connection and run repository
 * operations over it. The repository calls fetch the agent from Dashboard.getEnvironment() and,
 * inside Agent.doSynchronized, send a request on a codepoint. If the immediate reply is
 * "00000000", they read the answer on codepoint + 1, whose first 8 characters are a return code.
 * repositorySql joins multi-part answers into a 10-digit row count plus data, which
 * createResultStruct turns into column headers and a flat value list. Transactions send NOCOMMIT,
 * ROLLBACK and AUTOCOMMIT as statement text on the same codepoint.
 */
package org.fenrelia;

/*
 * MonitorAccess
 *
 * This class provides an interface to the monitor core functions of dashboard and performs the data retrieval from the repository.
*/


public class MonitorAccess
{
	// Get the global language object
	public static Globalization getLanguage()
	{
		// Stays null when Dashboard has no environment, so callers must check before use.
		Globalization Lang = null;
		Environment env = Dashboard.getEnvironment();
		if (env != null)
		{
			Lang = env.Lang;
		}
		return Lang;
	}


	// Get the global agent object
	public static AgentCommunication getAgent()
	{
		// A null agent makes the repository methods below send nothing and return a ReturnStruct
		// with only its constructor defaults.
		AgentCommunication Agent = null;
		Environment env = Dashboard.getEnvironment();
		if (env != null)
		{
			Agent = env.Agent;
		}
		return Agent;
	}


	// Get verbose flag
	public static boolean getVerbose()
	{
		boolean bVerbose = false;

		// Any exception while reading the tracing flag leaves the result false.
		try
		{
			bVerbose = Dashboard.fTracing;
		}
		catch (Exception e)
		{
			// Catch on null exception
		}

		return bVerbose;
	}


	// Execute a SQL statement on the repository
	public static ReturnStruct repositorySql(String szSql)
	{
		// Reports errors (not silent) and sends the statement text without the codepage and length
		// prefix.
		return repositorySql(szSql, false, false);
	}


	// Execute a SQL statement on the repository
	public static ReturnStruct repositorySql(String szSql, boolean bAddCodepageAndLength)
	{
		return repositorySql(szSql, false, bAddCodepageAndLength);
	}


	// Execute a SQL statement on the repository
	public static ReturnStruct repositorySql(String szSql, boolean bSilent, boolean bAddCodepageAndLength)
	{
		// Requests go to codepoint 16912 and answers are read from 16913.
		return repositorySql(16912, szSql, bSilent, bAddCodepageAndLength);
	}


	// Execute a SQL statement through the given codepoint (RepoAccess: the repository), reply codepoint + 1
	static ReturnStruct repositorySql(int nCodepoint, String szSql, boolean bSilent, boolean bAddCodepageAndLength)
	{
		// RS is captured by the Runnable below and filled there; with no agent or an empty
		// statement nothing is sent and RS keeps its defaults.
		ReturnStruct RS = new ReturnStruct();

		AgentCommunication Agent = getAgent();
		if (Agent != null)
		{
			if (szSql.length() > 0)
			{
				Agent.doSynchronized(new Runnable()
				{
					public void run()
					{
						// Prepare string to send
						String szSend = "";
						if (bAddCodepageAndLength)
						{
							// Prepends the literal "00500" and the statement length as five
							// zero-padded digits, e.g. "SELECT 1" (8 chars) becomes
							// "0050000008SELECT 1".
							szSend = String.format("%s%05d%s", "00500", szSql.length(), szSql);
						}
						else
						{
							szSend = String.format("%s", szSql);
						}
						
						// Send SQL command to agent
						String szResult = Agent.sendCodePoint(nCodepoint, szSend);
						// Any immediate reply other than exactly "00000000" goes to the error
						// branch, which reads its first 8 characters as a hex code and the rest as
						// the message.
						if ("00000000".equals(szResult))
						{
							// Receive result from agent
							szResult = Agent.receiveResult(nCodepoint + 1);
							Agent.lastResult = szResult;

							long lRows = 0;
							StringBuilder szData = new StringBuilder(32000);

							// Every answer part starts with an 8-character return code.
							String szRc = szResult.substring(0, 8);

							// "00000002" means more parts follow and "00000000" marks the last
							// part; each part is code, 10-digit row count, data. E.g.
							// "00000002"+"0000000003"+A then "00000000"+"0000000002"+B sums to 5
							// rows with data AB.
							while ((szRc.equals("00000000") || szRc.equals("00000002")) && (szResult.length() > 8))
							{
								szResult = szResult.substring(8);		// Remove return code

								String szRows = szResult.substring(0, 10);
								lRows += Long.parseLong(szRows);

								szData.append(szResult.substring(10));

								// Leaving the loop here keeps szRc at "00000000", so the check
								// below reports success.
								if (szRc.equals("00000000"))
								{
									break;
								}

								// Only reached after a "00000002" part, to fetch the next part
								// from codepoint + 1.
								szResult = Agent.receiveResult(nCodepoint + 1);
								szRc = szResult.substring(0, 8);
							}

							// Success needs the last code seen to be "00000000"; a success part
							// with no payload gives 0 rows and empty data, while a trailing
							// "00000002" or any other code is an error.
							if (szRc.equals("00000000"))
							{
								// Re-emits the summed count as 10 digits, e.g. 5 rows gives
								// "0000000005" followed by the joined data, so createResultStruct
								// sees the same layout as a single reply.
								RS.szResult	= String.format("%010d%s", lRows, szData.toString());	// Add 10 byte row count, skip the return code
								RS.bResult	= true;
								RS.szErrMsg = "";
								RS.lErrCode	= 0;

							}
							else
							{
								RS.szResult	= "";
								RS.bResult	= false;
								RS.szErrMsg = szResult.substring(8);
								// The code is parsed as hexadecimal, so "0000001A" gives 26.
								RS.lErrCode	= Long.parseLong(szResult.substring(0, 8), 16);
	
								// Only answer errors are shown to the user, and only when the
								// caller did not ask for silence.
								if (!bSilent)
								{
									Agent.showAgentError(szRc, szResult);
								}
							}
						}
						else
						{
							// A rejected send fills the same error fields but shows nothing,
							// whatever bSilent is.
							RS.szResult	= "";
							RS.bResult	= false;
							RS.szErrMsg = szResult.substring(8);
							RS.lErrCode	= Long.parseLong(szResult.substring(0, 8), 16);
						}
					}
				});
			}
		}
		
		return RS;
	}


	// Open neccessary handles for the SQL database
	public static ReturnStruct repositoryOpen()
	{
		// Uses codepoint 16900; the answer comes from 16901.
		return repositoryOpen(16900);
	}


	/**
	 * Sends an empty request on nCodepoint and reads the answer from nCodepoint + 1. Only a
	 * "00000000" code there sets bResult true; any other code fills szErrMsg and a hex-parsed
	 * lErrCode, as in repositorySql.
	 */
	static ReturnStruct repositoryOpen(int nCodepoint)
	{
		ReturnStruct RS = new ReturnStruct();

		AgentCommunication Agent = getAgent();
		if (Agent == null)
		{
			return RS;
		}

		Agent.doSynchronized(new Runnable()
		{
			public void run()
			{
				String szResult = Agent.sendCodePoint(nCodepoint, "");
				if ("00000000".equals(szResult))
				{
					szResult = Agent.receiveResult(nCodepoint + 1);
					String szRc = szResult.substring(0, 8);
					if (szRc.equals("00000000"))
					{
						RS.szResult	= "";
						RS.bResult	= true;
						RS.szErrMsg = "";
						RS.lErrCode	= 0;
					}
					else
					{
						RS.szResult	= "";
						RS.bResult	= false;
						RS.szErrMsg = szResult.substring(8);
						RS.lErrCode	= Long.parseLong(szResult.substring(0, 8), 16);
					}
				}
				else
				{
					RS.szResult	= "";
					RS.bResult	= false;
					RS.szErrMsg = szResult.substring(8);
					RS.lErrCode	= Long.parseLong(szResult.substring(0, 8), 16);
				}
			}
		});

		return RS;
	}


	// Close sql database
	public static ReturnStruct repositoryClose()
	{
		// Resolves the current global agent before delegating to the overload that takes an
		// explicit agent.
		AgentCommunication Agent = getAgent();
		if (Agent == null)
		{
			return new ReturnStruct();
		}

		return repositoryClose(Agent);
	}
	
	
	/**
	 * Passes straight through to RepoAccess.evaluateReturnStruct, so both classes produce the same
	 * RepoChangeReturnStruct.
	 */
	public static RepoChangeReturnStruct evaluateReturnStruct(ReturnStruct RS, String szCallingClass, String szSqlFunction, String szSqlStatement)
	{
		return RepoAccess.evaluateReturnStruct(RS, szCallingClass, szSqlFunction, szSqlStatement);
	}
	

	// Close sql database
	public static ReturnStruct repositoryClose(AgentCommunication Agent)
	{
		// Uses codepoint 16902; the answer comes from 16903.
		return repositoryClose(Agent, 16902);
	}


	/**
	 * Follows the same exchange and result filling as repositoryOpen, but on the agent passed in
	 * rather than the global one.
	 */
	static ReturnStruct repositoryClose(AgentCommunication Agent, int nCodepoint)
	{
		ReturnStruct RS = new ReturnStruct();

		if (Agent == null)
		{
			return RS;
		}

		Agent.doSynchronized(new Runnable()
		{
			public void run()
			{
				String szResult = Agent.sendCodePoint(nCodepoint, "");
				if ("00000000".equals(szResult))
				{
					szResult = Agent.receiveResult(nCodepoint + 1);
					String szRc = szResult.substring(0, 8);
					if (szRc.equals("00000000"))
					{
						RS.szResult	= "";
						RS.bResult	= true;
						RS.szErrMsg = "";
						RS.lErrCode	= 0;

					}
					else
					{
						RS.szResult	= "";
						RS.bResult	= false;
						RS.szErrMsg = szResult.substring(8);
						RS.lErrCode	= Long.parseLong(szResult.substring(0, 8), 16);
					}
				}
				else
				{
					RS.szResult	= "";
					RS.bResult	= false;
					RS.szErrMsg = szResult.substring(8);
					RS.lErrCode	= Long.parseLong(szResult.substring(0, 8), 16);
				}

			}
		});
		
		return RS;
	}
	

	public static RepoResultStruct createResultStruct(String szResult)
	{
		return createResultStruct(szResult, false);
	}

	/**
	 * Parses a 10-digit record count, a 5-digit column count, one 136-character header per column,
	 * then the values row by row into m_DataList. Returns null for null input, input under 15
	 * characters or a non-digit first character. With bHeaderOnly the headers are parsed and the
	 * values skipped.
	 */
	public static RepoResultStruct createResultStruct(String szResult, boolean bHeaderOnly)
	{
		RepoResultStruct ResultStruct = null;

		if (szResult != null)
		{
			// E.g. "0000000002"+"00003" is the minimum 15 characters: 2 records, 3 columns.
			if (szResult.length() >= 15)
			{
				if (     (szResult.charAt(0) >= '0')
					&& (szResult.charAt(0) <= '9')	)
				{
					int nPos;
					String szRecords;
					String szColumns;
					String szColumnName;
					String szColumnType;
					String szColumnLen;
					String szLength;
					
					szRecords = szResult.substring(0, 10);
					szColumns = szResult.substring(10, 15);
					szResult = szResult.substring(15);
					
					ResultStruct = new RepoResultStruct();
					
					ResultStruct.m_nRecords = AgentCommunication.parseInt(szRecords);
					ResultStruct.m_nColumns = AgentCommunication.parseInt(szColumns);
					
					// A result holding only the two counts returns with empty header and data
					// lists.
					if (szResult.length() == 0)
					{
						return ResultStruct;
					}

					for (int nColumn = 0; nColumn < ResultStruct.m_nColumns; nColumn++)
					{
						// Each header is a 128-character space-padded name (trimmed here), a
						// 3-character type and a 5-character length, kept as raw strings for
						// RepoHeaderStruct.
						szColumnName	= szResult.substring(0, 128).trim();
						szColumnType	= szResult.substring(128, 131);
						szColumnLen		= szResult.substring(131, 136);
						
						szResult = szResult.substring(136);
						
						RepoHeaderStruct Column = new RepoHeaderStruct(szColumnName, szColumnType, szColumnLen);
						
						ResultStruct.m_HeaderList.add(Column);
					}

					if (		(ResultStruct.m_nRecords > 0)
						&& 	(!bHeaderOnly)	)
					{

						// nPos walks the value area. Each cell starts with an indicator: 'N' means
						// a value follows, and 'Y' means null and adds a null entry, so m_DataList
						// keeps one entry per cell in row-major order.
						nPos = 0;

						for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
						{
							for (int nColumn = 0; nColumn < ResultStruct.m_nColumns; nColumn++)
							{
								if (szResult.charAt(nPos) == 'N')
								{
									int nLength;
									int nColumnType;

									nPos++;

									RepoHeaderStruct Column = ResultStruct.m_HeaderList.get(nColumn);
									
	
									// determine type
									nColumnType = Column.m_nType;

									// For the listed type codes the value carries its own 5-digit
									// length, e.g. "00003abc" yields "abc" and moves nPos by 8.
									// Other types take the fixed width from the header.
									switch (nColumnType)
									{
										case 448:
										case 449:
										case 456:
										case 457:
										case 464:
										case 465:
										case 472:
										case 473:
											// dynamic length, prefixed by a 5 digit length field
											szLength = szResult.substring(nPos, nPos + 5);
											nLength = AgentCommunication.parseInt(szLength);

											ResultStruct.m_DataList.add(szResult.substring(nPos + 5, nPos + 5 + nLength));

											nPos += 5 + nLength;
											break;

										default:
											// Fixed-width values are stored with their padding,
											// not trimmed.
											ResultStruct.m_DataList.add(szResult.substring(nPos, nPos + Column.m_nLength));

											nPos += Column.m_nLength;
											break;
									}
								}
								else
								{
									if (szResult.charAt(nPos) == 'Y')
									{
										nPos++;
										
										ResultStruct.m_DataList.add(null);
									}
								}
							}
						}
					}
				}
			}
		}

		return ResultStruct;
	}


	// Read special character to be used in SQL statements with LIKE operand from the repository
	public static String getLikeCharacter()
	{
		// Stays "%" when the query fails or does not return exactly one row.
		String szLikeCharacter = "%";
		
		// The boolean here adds codepage and length; it does not make the call silent.
		ReturnStruct RS = repositorySql("SELECT pvalue FROM <SCHEMA><CREATOR>mon_sysinfo WHERE pkey = 'LIKE_WC'", true);
		if (RS != null)
		{
			if (		(RS.bResult)
				&&	(RS.lErrCode == 0)	)
			{
				// Parsed by RepoAccess.createResultStruct rather than this class's own parser.
				RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
				if (ResultStruct != null)
				{
					if (ResultStruct.m_nRecords == 1)
					{
						szLikeCharacter = ResultStruct.getString(0, 0);
					}
				}
			}
		}
		
		return szLikeCharacter;
	}


	// Start a new database (repository) transaction
	public static ReturnStruct transactionStart()
	{
		return transactionStart(16912);
	}


	/**
	 * Sends NOCOMMIT as a statement with codepage and length on nCodepoint; transactionEnd later
	 * sends AUTOCOMMIT.
	 */
	static ReturnStruct transactionStart(int nCodepoint)
	{
		if (getVerbose())
		{
			Dashboard.WriteTrace("Starting transaction ...");
		}

		ReturnStruct RS = repositorySql(nCodepoint, "NOCOMMIT", false, true);
		
		if (getVerbose())
		{
			if (		(RS != null) 
				&&	(RS.lErrCode == 0))
			{
				Dashboard.WriteTrace("... success.");
			}
			else
			{
				Dashboard.WriteTrace("... failed!");
			}
		}

		return RS;
	}


	// End a database (repository) transaction
	public static ReturnStruct transactionEnd(boolean bCommit)
	{
		return transactionEnd(16912, bCommit);
	}


	/**
	 * Commit sends only AUTOCOMMIT. Rollback sends ROLLBACK and then AUTOCOMMIT only if ROLLBACK
	 * returned lErrCode 0, so a failed rollback returns the ROLLBACK result and leaves the mode
	 * unchanged.
	 */
	static ReturnStruct transactionEnd(int nCodepoint, boolean bCommit)
	{
		if (getVerbose())
		{
			Dashboard.WriteTrace("Ending transaction " + (bCommit ? "(Commit)" : "(Rollback)") + " ...");
		}

		if (bCommit)	// commit
		{
			ReturnStruct RS = repositorySql(nCodepoint, "AUTOCOMMIT", false, true);

			if (getVerbose())
			{
				if (		(RS != null) 
					&&	(RS.lErrCode == 0))
				{
					Dashboard.WriteTrace("... success.");
				}
				else
				{
					Dashboard.WriteTrace("... failed!");
					Dashboard.WriteTrace("Error code: " + RS.lErrCode);
					Dashboard.WriteTrace("Error text: " + RS.szErrMsg);
				}
			}

			return RS;
		}
		else	// rollback, do not show error messages
		{
			ReturnStruct RS = repositorySql(nCodepoint, "ROLLBACK", false, true);

			if (RS != null)
			{
				if (RS.lErrCode == 0)
				{
					RS = repositorySql(nCodepoint, "AUTOCOMMIT", false, true);
				}
			}

			if (getVerbose())
			{
				if (		(RS != null) 
					&&	(RS.lErrCode == 0))
				{
					Dashboard.WriteTrace("... success.");
				}
				else
				{
					Dashboard.WriteTrace("... failed!");
					Dashboard.WriteTrace("Error code: " + RS.lErrCode);
					Dashboard.WriteTrace("Error text: " + RS.szErrMsg);
				}
			}

			return RS;
		}
	}


	/**
	 * Runs one queued restore statement silently or not. A leading "E*" makes a failure an error, another
	 * error behaviour ("W*") makes it a warning (m_nRc 100); text not in the internal format gets codepage and length.
	 */
	public static RepoChangeReturnStruct queueSQLCommand(String szStatement, boolean bSilent)
	{
		// True only for a second character '*' and a first character other than 'E', e.g.
		// "W*DELETE ..." gives true, while "E*DELETE ..." and plain "DELETE ..." give false.
		boolean bWarnOnly = szStatement.length() > 1 && szStatement.charAt(1) == '*' && szStatement.charAt(0) != 'E';
		// The marker is stripped before the format check and before sending, so neither sees it.
		szStatement = RepoAccess.removeErrorBehaviour(szStatement);

		ReturnStruct RS = repositorySql(szStatement, bSilent, !RepoAccess.isInternalFormat(szStatement));
		RepoChangeReturnStruct RCRS = evaluateReturnStruct(RS, "MonitorAccess", "Queue", szStatement);
		// Only a failed statement is downgraded to 100; a success keeps m_nRc 0.
		if (RCRS.m_nRc != 0 && bWarnOnly)
		{
			RCRS.m_nRc = 100;
		}
		return RCRS;
	}


	/**
	 * True only when an agent exists and reports a repository connection that is neither empty nor
	 * "n/a".
	 */
	public static boolean hasValidAgent()
	{
		boolean bValidAgent = false;

		AgentCommunication Agent = MonitorAccess.getAgent();
		if (Agent != null)
		{
			String szResult = Agent.getAgentRepoConnection();
			if (!szResult.equals(""))
			{
				if (!szResult.equals("n/a"))
				{
					bValidAgent = true;
				}
			}
		}

		return bValidAgent;
	}
}
