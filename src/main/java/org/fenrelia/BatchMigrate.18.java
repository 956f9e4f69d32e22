package org.fenrelia;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Properties;

public class BatchMigrate
{
	//
	// DATA MEMBERS
	//
	// all command line options
	Properties m_MigrateProps = new Properties();
	
	// error messages waiting to be reported
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();

	// array containing all errors that occurred during migration
	ArrayList<String> m_szErrors = new ArrayList<String>();

	// object for tracing migration process
	MigrateTrace m_Trace = null;
	
	// language object. Used to get the original English text or translate the text.
	Globalization m_Lang;
	
	// indicates if program messages should be displayed on console
	boolean m_bVerbose = true;
	
	// These data members hold text blocks of deleted tables where namings
	// will be concatenated to be able to determine if we already have deleted
	// objects or not.
	//
	String m_szDeletedInputTables = "";
	/**
	 * Each block is a run of "###...###" identifiers that only grows during the run.
	 */
	String m_szDeletedOutputTables = "";
	String m_szDeletedInputTableSQLHist = "";
	
	//
	// METHODS
	//

	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoDataSource DataSource)
	\**************************************************************************/
	private String createIdentifier(RepoDataSource DataSource)
	{
		// The text "null" stands in for a missing object so that trace and error lines always
		// carry an identifier. Null fields also print as "null" through String.format.
		String szIdentifier = "null";
		if (DataSource != null)
		{
			// The result looks like "G.T.N (from - until)", with group, source type and source
			// name, followed by the validity range.
			szIdentifier = String.format("%s.%s.%s (%s - %s)", DataSource.m_szGroupId, DataSource.m_szSourceType
														, DataSource.m_szSourceName, DataSource.m_szValidFrom
														, DataSource.m_szValidUntil);
		}
		return szIdentifier;
	}
	
	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoEvent Event)
	\**************************************************************************/
	private String createIdentifier(RepoEvent Event)
	{
		String szIdentifier = "null";
		if (Event != null)
		{
			szIdentifier = String.format("%s.%s.%s.%s", Event.m_szGroupId, Event.m_szAgentName
													  , Event.m_szJobName, Event.m_szUniqueId);
		}
		return szIdentifier;
	}

	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoGroup Group)
	\**************************************************************************/
	private String createIdentifier(RepoGroup Group)
	{
		String szIdentifier = "null";
		if (Group != null)
		{
			szIdentifier = String.format("%s (%s - %s)", Group.m_szGroupId, Group.m_szValidFrom, Group.m_szValidUntil);
		}
		return szIdentifier;
	}

	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoJob Job)
	\**************************************************************************/
	private String createIdentifier(RepoJob Job)
	{
		String szIdentifier = "null";
		if (Job != null)
		{
			szIdentifier = String.format("%s.%s (%s - %s)", Job.m_szGroupId, Job.m_szJobName
														  , Job.m_szValidFrom, Job.m_szValidUntil);
		}
		return szIdentifier;
	}
	
	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoKeyIDCache KeyIDCache)
	\**************************************************************************/
	private String createIdentifier(RepoKeyIDCache KeyIDCache)
	{
		String szIdentifier = "null";
		if (KeyIDCache != null)
		{
			// %d requires m_nDataSequence to be an integer type. For example, "G.C [3] (from -
			// until)".
			szIdentifier = String.format("%s.%s [%d] (%s - %s)", KeyIDCache.m_szGroupId, KeyIDCache.m_szIDCacheName
															   , KeyIDCache.m_nDataSequence
															   , KeyIDCache.m_szValidFrom, KeyIDCache.m_szValidUntil);
		}
		return szIdentifier;
	}
	
	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoKeyIDManagement KeyIDManagement)
	\**************************************************************************/
	private String createIdentifier(RepoKeyIDManagement KeyIDManagement)
	{
		String szIdentifier = "null";
		if (KeyIDManagement != null)
		{
			szIdentifier = String.format("%s.%s (%s - %s)", KeyIDManagement.m_szGroupId, KeyIDManagement.m_szIDCacheName
															 , KeyIDManagement.m_szValidFrom, KeyIDManagement.m_szValidUntil);
		}
		return szIdentifier;
	}
	
	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoProcessDef ProcessDef)
	\**************************************************************************/
	private String createIdentifier(RepoProcessDef ProcessDef)
	{
		String szIdentifier = "null";
		if (ProcessDef != null)
		{
			szIdentifier = String.format("%s.%s (%s - %s)", ProcessDef.m_szGroupId, ProcessDef.m_szProcessName
															 , ProcessDef.m_szValidFrom, ProcessDef.m_szValidUntil);
		}
		return szIdentifier;
	}
	
	
	/**************************************************************************\
	|** FUNC: String CreateIdentifier (RepoSystemCheck SystemCheck)
	\**************************************************************************/
	private String createIdentifier(RepoSystemCheck SystemCheck)
	{
		String szIdentifier = "null";
		if (SystemCheck != null)
		{
			// %d requires m_nCheckId to be an integer type.
			szIdentifier = String.format("%s.%d (%s - %s)", SystemCheck.m_szGroupId, SystemCheck.m_nCheckId
														  , SystemCheck.m_szValidFrom, SystemCheck.m_szValidUntil);
		}
		return szIdentifier;
	}
	

	/**************************************************************************\
	|** FUNC: boolean OptionIsOn (String szPropertyName)
	\**************************************************************************/
	private boolean optionIsOn(String szPropertyName)
	{
		String szOption = m_MigrateProps.getProperty(szPropertyName);
		// option set?
		if (szOption != null)
		{
			// Only exactly "Y" or "y" switches an option on. "yes", " Y" and an absent property
			// all count as off.
			if (szOption.equals("Y") || szOption.equals("y"))
				return true;
		}
		
		return false;
	}
	
	
	/**************************************************************************\
	|** FUNC: void ReportErrorMessages ()
	\**************************************************************************/
	private void reportErrorMessages() throws Exception
	{
		reportErrorMessages(false);
	}

	
	/**************************************************************************\
	|** FUNC: void ReportErrorMessages (boolean bExit)
	\**************************************************************************/
	private void reportErrorMessages(boolean bExit) throws Exception
	{
		// nothing to report
		if (m_szErrorMessages.size() == 0)
			return;
		
		String szExceptionMessage = "";
		
		// Display it on console
		if (m_bVerbose)
		{
			// m_Lang must be set whenever m_bVerbose is true and there are messages to report.
			System.out.println(m_Lang.GetText("Error during migration:"));
			System.out.println("");
		}

		for (String szErrorMessage : m_szErrorMessages)
		{
			if (m_bVerbose)
			{
				System.out.println(szErrorMessage);
				System.out.println("");
			}

			writeTrace(6, szErrorMessage);
			
			// The exception text joins all messages with "; ". For example, "A" and "B" give "A;
			// B; ".
			szExceptionMessage += szErrorMessage + "; ";
		}

		// collect over all errors
		m_szErrors.addAll(m_szErrorMessages);
		
		// reset error report array for next time usage
		m_szErrorMessages.clear();
		
		// create exception if requested
		if (bExit)
		{
			// The trace is closed before throwing so that the error lines just written are kept.
			closeTrace();
			throw new Exception(szExceptionMessage);
		}
	}
	
	
	/**************************************************************************\
	|** FUNC: void ReportErrorMessages (String szMessage, boolean bExit)
	*
	*		To handle output of a list of error messages the usage of an
	*		array is the best. But that forces us to have one more command
	*		in each function to handle an occurring error. Therefore we allow
	*		the report process to be triggered using a single command with one
	*		error message.
	\**************************************************************************/
	private void reportErrorMessages(String szMessage, boolean bExit) throws Exception
	{
		// The message is added to any messages that are already pending, and all of them are
		// reported together.
		m_szErrorMessages.add(szMessage);
		reportErrorMessages(bExit);
	}


	/**************************************************************************\
	|** FUNC: String[] GetPrivateProfileKeys (String szSection, String szContent)
	|**
	|** returns the keys of the given section
	\**************************************************************************/
	private String[] GetPrivateProfileKeys(String szSection, String szContent)
	{
		BufferedReader input = null;
		String[] szKeyList = null;
		String szLine = null;
		ArrayList<String> szKeys = new ArrayList<String>();

		if (szContent == null || szContent.length() == 0
			|| szSection == null || szSection.length() == 0)
			return new String[0];

		try
		{
			input = new BufferedReader(new StringReader(szContent));
			if (input == null)
				return new String[0];
			
			szSection = String.format("[%s]", szSection);
			
			// find section
			szLine = input.readLine();
			while (szLine != null)
			{
				// The section header may appear anywhere in the line, and only the first matching
				// section is read. Its keys end at the next line that begins with '[' after
				// trimming, or at the end of the content.
				if (szLine.indexOf(szSection) != -1)
				{
					// stand in next line
					szLine = input.readLine();
					while (szLine != null
						&& !szLine.trim().startsWith("["))
					{
						String szKey = "";
						int nPos = szLine.indexOf("=");
						if (nPos != -1)
						{
							// The key is the text before the first '=', not trimmed. Lines without
							// '=' and keys starting with ';' are skipped. For example, "[S]",
							// "A=1", ";B=2", "C", "[T]" gives {"A"}.
							szKey = szLine.substring(0,nPos);
							
							// add key to list
							// But don't add keys that commented out.
							if (!szKey.startsWith(";"))
								szKeys.add(szKey);
						}

						// read next line
						szLine = input.readLine();
					}
					
					// done reading data
					break;
				}

				// read next line
				szLine = input.readLine();
			}
			
			// close reader
			input.close();
		}
		catch(Exception e)
		{
		}
		
		// Any exception during reading is swallowed, so the keys collected up to that point are
		// returned.
		szKeyList = szKeys.toArray(new String[szKeys.size()]);
		return szKeyList;
	}

	
	/**************************************************************************\
	|** FUNC: String GetPrivateProfileString (String szSection, String szKey, String szContent)
	*
	*		returns value as string field
	\**************************************************************************/
	private String GetPrivateProfileString(String szSection, String szKey
   										 , String szContent)
	{
		BufferedReader input = null;
		String szLine = null;
		String szValue = "";
		
		if (szContent == null || szContent.length() == 0
			|| szSection == null || szSection.length() == 0
			|| szKey == null || szKey.length() == 0)
			return szValue;

		try
		{
			// Appending '=' makes "ID" match only as a key and not as a prefix such as "IDX". The
			// match can still start anywhere in the line, so "OLDID=5" also yields "5".
			szKey = szKey + "=";
			input = new BufferedReader(new StringReader(szContent));
			if (input == null)
				return szValue;
			
			szSection = String.format("[%s]", szSection);
			
			// find section and key and get value
			szLine = input.readLine();
			while (szLine != null)
			{
				if (szLine.indexOf(szSection) != -1)
				{
					// stand in next line
					szLine = input.readLine();
					while (szLine != null
						&& !szLine.trim().startsWith("["))
					{
						int nPos = szLine.indexOf(szKey);
						if (nPos != -1)
						{
							// The value is everything after "key=", untrimmed, taken from the
							// first matching line in the section. Missing sections, missing keys
							// and read errors all give "".
							szValue = szLine.substring(nPos + szKey.length());
							break;
						}

						// read next line
						szLine = input.readLine();
					}
					
					// done reading data
					break;
				}

				// read next line
				szLine = input.readLine();
			}

			// close reader
			input.close();
		}
		catch(Exception e)
		{
		}
		
		return szValue;
	}

	
	/**************************************************************************\
	|** FUNC: void WriteTrace (int nType, String szTrace)
	\**************************************************************************/
	void writeTrace(int nType, String szTrace)
	{
		// Without a trace object, tracing does nothing.
		if (m_Trace != null)
			m_Trace.writeTrace(nType, szTrace);
	}

	
	/**************************************************************************\
	|** FUNC: void WriteTrace (int nType, String szFormat, Object... args)
	\**************************************************************************/
	void writeTrace(int nType, String szFormat, Object... args)
	{
		// write trace
		if (m_Trace != null)
		{
			try
			{
				// A format error never reaches the caller. Instead, the exception, the format
				// string and the arguments are written to the trace.
				String szTrace = String.format(szFormat, args);
				m_Trace.writeTrace(nType, szTrace);
			}
			catch(Exception e)
			{
				m_Trace.writeTrace(nType, "Caught exception formatting trace string: " + e.toString());
				m_Trace.writeTrace(nType, "Format string: " + szFormat);
				m_Trace.writeTrace(nType, "Arguments:     " + args.toString());
			}
		}
	}

	
	/**************************************************************************\
	|** FUNC: void WriteTraceChanged (int nType, String szChangeText, String szBefore, String szAfter)
	*
	*		writes optional old and new values if a change was recognized
	\**************************************************************************/
	void writeTraceChanged(int nType, String szChangeText, String szBefore, String szAfter)
	{
		// szBefore must not be null. szChangeText is a format that takes the old value and then
		// the new value, and it is written only when they differ.
		if (!szBefore.equals(szAfter))
		{
			writeTrace(nType, szChangeText, szBefore, szAfter);
		}
	}
	

	/**************************************************************************\
	|** FUNC: void WriteTraceChanged (int nType, String szChangeText, int nBefore, int nAfter)
	*
	*		writes optional old and new values if a change was recognized
	\**************************************************************************/
	void writeTraceChanged(int nType, String szChangeText, int nBefore, int nAfter)
	{
		if (m_Trace != null && nBefore != nAfter)
		{
			// szChangeText must take two integer arguments, for example "%d -> %d".
			String szTrace = String.format(szChangeText, nBefore, nAfter);
			m_Trace.writeTrace(nType, szTrace);
		}
	}
	

	/**************************************************************************\
	|** FUNC: void WriteTraceError (int nType, RepoChangeReturnStruct RCRS)
	\**************************************************************************/
	void writeTraceError(int nType, RepoChangeReturnStruct RCRS)
	{
		if (RCRS != null)
		{
			// Only the parts that are set are traced, so an empty struct writes nothing.
			if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
			{
				writeTrace(nType, "  Error message: %s", RCRS.m_szSqlMsg);
			}

			if (RCRS.m_szSql != null && RCRS.m_szSql.length() > 0)
			{
				writeTrace(nType, "  Used SQL command: %s", RCRS.m_szSql);
			}
		}
	}
	

	/**************************************************************************\
	|** FUNC: void closeTrace (void)
	\**************************************************************************/
	void closeTrace()
	{
		if (m_Trace != null)
			m_Trace.closeTrace();
	}

	
	/**************************************************************************\
	|** FUNC: String GetErrorMessage (int nErrorCode)
	\**************************************************************************/
	String getErrorMessage(int nErrorCode)
	{
		String szErrorMessage = "";
		
		// An unknown code returns "", so callers get no text rather than an exception.
		switch(nErrorCode)
		{
			case 32:
				szErrorMessage = "Unable to open specified regular expression file.";
				break;
				
			case 40:
				szErrorMessage = "Exception while replacing using regular expression.";
				break;

			case 64:
				szErrorMessage = "The connection string has invalid format. Valid format is user/pwd@address:port";
				break;
				
			case 65:
				szErrorMessage = "The keystore string has invalid format. Valid format is keystorefile;keystorepwd";
				break;

			case 80:
				szErrorMessage = "OutputTable already existing in target repository with different valid from TS";
				break;
				
			case 96:
				szErrorMessage = "Connecting to the specified agent failed.";
				break;
				
			case 97:
				szErrorMessage = "Retrieving system information from the specified agent failed.";
				break;
				
			case 98:
				szErrorMessage = "The specified agent does not have a repository.";
				break;
				
			case 99:
				szErrorMessage = "The specified DB2 agent can not connect to DB2.";
				break;
				
			case 100:
				szErrorMessage = "The specified Oracle agent can not connect to Oracle.";
				break;
				
			case 101:
				szErrorMessage = "The specified MSSQL agent can not connect to MSSQL.";
				break;
				
			case 103:
				szErrorMessage = "A regular expression was used to change an agent name, but there is no such agent available in the target repository.";
				break;
				
			case 104:
				szErrorMessage = "A regular expression was used to change an agent ip address, but connecting to agent is not possible.";
				break;

			case 112:
				szErrorMessage = "Failed to retrieve a DB2 table list.";
				break;
				
			case 113:
				szErrorMessage = "Failed to retrieve a DB2 table structure.";
				break;
				
			case 114:
				szErrorMessage = "No DB2 subsystem specified.";
				break;
				
			case 115:
				szErrorMessage = "The used DB2 subsystem is not available within the specified DB2.";
				break;

			case 128:
				szErrorMessage = "Failed to retrieve an Oracle table list.";
				break;
				
			case 129:
				szErrorMessage = "Failed to retrieve an Oracle table structure.";
				break;
				
			case 130:
				szErrorMessage = "No Oracle netservice specified.";
				break;
				
			case 144:
				szErrorMessage = "Failed to retrieve a MSSQL Server table list.";
				break;
				
			case 145:
				szErrorMessage = "No MSSQL Server specified.";
				break;
				
			case 146:
				szErrorMessage = "No MSSQL Server database name specified.";
				break;

			case 160:
				szErrorMessage = "Failed to retrieve an Informix table list.";
				break;
				
			case 161:
				szErrorMessage = "No Informix subsystem specified.";
				break;
				
			case 768:
				szErrorMessage = "Error executing a SQL statement.";
				break;

			default:
				break;
		}
		
		return szErrorMessage;
	}


	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoInputTable InputTable)
	*
	*		These "alreadyDeleted" functions prevent deleting the same table /
	*		table history more than once when it is listed repeatedly in a
	*		migration file.
	\**************************************************************************/
	boolean alreadyDeleted(RepoInputTable InputTable)
	{
		// The identifier is wrapped in "###" so that one name is not found inside a longer one.
		// For example, "###G.T.A###" is not a substring of "###G.T.AB###". This call checks and
		// records at once, so a second call for the same table returns true.
		String szIdentifier = String.format("###%s.%s.%s###"
										  , InputTable.m_szGroupId, InputTable.m_szSourceType
										  , InputTable.m_szSourceName);

		if (m_szDeletedInputTables.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedInputTables += szIdentifier;
		
		return false;
	}
	
	
	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoOutputTable OutputTable)
	\**************************************************************************/
	boolean alreadyDeleted(RepoOutputTable OutputTable)
	{
		String szIdentifier = String.format("###%s.%s.%s###"
										  , OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName
										  , OutputTable.m_szOutputTable);

		if (m_szDeletedOutputTables.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedOutputTables += szIdentifier;
		
		return false;
	}
	
	
	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoInputTableSQLHist InputTableSQLHist)
	\**************************************************************************/
	boolean alreadyDeleted(RepoInputTableSQLHist InputTableSQLHist)
	{
		String szIdentifier = String.format("###%s.%s.%s###"
										  , InputTableSQLHist.m_szGroupId, InputTableSQLHist.m_szSourceType
										  , InputTableSQLHist.m_szSourceName);

		if (m_szDeletedInputTableSQLHist.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedInputTableSQLHist += szIdentifier;
		
		return false;
	}
	
	
	/**************************************************************************\
	|** FUNC: boolean AlreadyDeleted (RepoInputTableSQLPart InputTableSQLPart)
	\**************************************************************************/
	boolean alreadyDeleted(RepoInputTableSQLPart InputTableSQLPart)
	{
		String szIdentifier = String.format("###%s.%s.%s.%s.%s###"
										  , InputTableSQLPart.m_szGroupId, InputTableSQLPart.m_szSourceType
										  , InputTableSQLPart.m_szDatabaseName, InputTableSQLPart.m_szTCreator
										  , InputTableSQLPart.m_szTName);

		// SQL partition identifiers are recorded in the same text block as SQL history
		// identifiers. Their five-part form ends at a different place, so it cannot equal a
		// three-part history identifier.
		if (m_szDeletedInputTableSQLHist.indexOf(szIdentifier) != -1)
			return true;
		else
			m_szDeletedInputTableSQLHist += szIdentifier;
		
		return false;
	}


	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteInputTable (RepoInputTable InputTable, boolean bTransactionHandling)
	*
	*		Clears the valid timestamps before the change so that all existing
	*		versions of this entry are handled.
	\**************************************************************************/
	RepoChangeReturnStruct deleteInputTable(RepoInputTable InputTable, boolean bTransactionHandling)
	{
		// If this table was already deleted, the freshly constructed struct is returned unchanged
		// and no repository call is made.
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(InputTable))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = InputTable.m_szValidFrom;
			String szValidUntil = InputTable.m_szValidUntil;
			// The caller's object is changed only for the duration of the change call. Its
			// timestamps are put back right after change returns.
			InputTable.m_szValidFrom  = "";
			InputTable.m_szValidUntil = "";
			
			RCRS = RepoInputTable.change(InputTable, null, false, bTransactionHandling);
			
			// restore valid timestamps
			InputTable.m_szValidFrom  = szValidFrom;
			InputTable.m_szValidUntil = szValidUntil;
		}
		
		return RCRS;
	}

	
	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteOutputTable (RepoOutputTable OutputTable, boolean bTransactionHandling)
	\**************************************************************************/
	RepoChangeReturnStruct deleteOutputTable(RepoOutputTable OutputTable, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(OutputTable))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = OutputTable.m_szValidFrom;
			String szValidUntil = OutputTable.m_szValidUntil;
			OutputTable.m_szValidFrom  = "";
			OutputTable.m_szValidUntil = "";

			RCRS = RepoOutputTable.change(OutputTable, null, false, bTransactionHandling, true);

			// restore valid timestamps
			OutputTable.m_szValidFrom  = szValidFrom;
			OutputTable.m_szValidUntil = szValidUntil;
		}
		
		return RCRS;
	}

	
	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteSQLHistory (RepoInputTableSQLHist InputTableSQLHist, boolean bTransactionHandling)
	\**************************************************************************/
	RepoChangeReturnStruct deleteSQLHistory(RepoInputTableSQLHist InputTableSQLHist, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(InputTableSQLHist))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = InputTableSQLHist.m_szValidFrom;
			String szValidUntil = InputTableSQLHist.m_szValidUntil;
			InputTableSQLHist.m_szValidFrom  = "";
			InputTableSQLHist.m_szValidUntil = "";
			
			RCRS = RepoInputTableSQLHist.change(InputTableSQLHist, null, false, bTransactionHandling);
			
			// restore valid timestamps
			InputTableSQLHist.m_szValidFrom  = szValidFrom;
			InputTableSQLHist.m_szValidUntil = szValidUntil;
		}
		return RCRS;
	}


	/**************************************************************************\
	|** FUNC: RepoChangeReturnStruct DeleteSQLPartition (RepoInputTableSQLPart InputTableSQLPart, boolean bTransactionHandling)
	\**************************************************************************/
	RepoChangeReturnStruct deleteSQLPartition(RepoInputTableSQLPart InputTableSQLPart, boolean bTransactionHandling)
	{
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
		
		// did we already delete this object?
		if (!alreadyDeleted(InputTableSQLPart))
		{
			// store and clear valid timestamps to use default defined values
			String szValidFrom  = InputTableSQLPart.m_szValidFrom;
			String szValidUntil = InputTableSQLPart.m_szValidUntil;
			InputTableSQLPart.m_szValidFrom  = "";
			InputTableSQLPart.m_szValidUntil = "";
	
			RCRS = RepoInputTableSQLPart.change(InputTableSQLPart, null, false, bTransactionHandling);
			
			// restore valid timestamps
			InputTableSQLPart.m_szValidFrom  = szValidFrom;
			InputTableSQLPart.m_szValidUntil = szValidUntil;
		}
		
		return RCRS;
	}


	/**************************************************************************\
	|** FUNC: String ReplaceRegEx (String szNameOld, String szPattern, String szReplace, boolean[] bRegExDidHit)
	\**************************************************************************/
	String replaceRegEx(String szNameOld, String szPattern, String szReplace, boolean[] bRegExDidHit) throws Exception
	{
	 	// Default value to not detect any hit
		bRegExDidHit[0] = false;
		
		// we use a hit indicator check to detect changes
		String szNameNew = "";
		try
		{
			// The pattern is first run with a fixed marker as the replacement, so that a match can
			// be detected even when szReplace would leave the name unchanged. The marker holds no
			// '$' or '\', so replaceAll inserts it literally. A name that already contains the
			// marker text also counts as a hit.
			szNameNew = szNameOld.replaceAll(szPattern, "4711_TEST_FOR_HIT_0815");
			if (szNameNew.indexOf("4711_TEST_FOR_HIT_0815") != -1)
			{
				bRegExDidHit[0] = true;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		// now we can make the replacement defined by the REGEX expression
		szNameNew = "";
		try
		{
			// szReplace follows Matcher replacement rules. "$1" inserts group 1, and a literal '$'
			// or '\' must be escaped.
			szNameNew = szNameOld.replaceAll(szPattern, szReplace);
		}
		catch(Exception e)
		{
			throw e;
		}
		
		return szNameNew;
	}
	
	
	/**************************************************************************\
	|** FUNC: void markAgentAsUsed (ArrayList<AgentsListForUsage> AgentsList, String szNewAgentName, String szUsedInTable)
	*
	*		We use this function to mark the used agent, which uses the 
	*		repository table szUsedInTable. Trace function will only trace the 
	*		marking of an agent the first time it becomes used.
	\**************************************************************************/
	void markAgentAsUsed(ArrayList<AgentsListForUsage> AgentsList, String szNewAgentName, String szUsedInTable)
	{
		// The helper returns true only on the first marking of this agent, which limits the trace
		// to one line per agent.
		boolean bFirstTimeMarked = AgentsListForUsage.markAgentAsUsed(AgentsList, szNewAgentName);
		if (bFirstTimeMarked)
		{
			writeTrace(4, "Agent '%s' used by repository table '%s'"
													, szNewAgentName, szUsedInTable);
		}
	}
	
	
}
