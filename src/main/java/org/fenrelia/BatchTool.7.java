package org.fenrelia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class BatchTool
{
    // Initialize the repository
    private boolean doInitialize() throws Exception
    {
        // Runs the statements of the repository type's INIT sample file against the repository and
        // records INITIALIZED in SYS_PARM. Returns false with a message in m_szErrorMessages on
        // any validation, open, statement or transaction failure.
        String szInitLine;
        String szMsg;
        ReturnStruct RS;
        RepoChangeReturnStruct RCRS;

        // Only "Y" enables transactions; any other value runs the statements without them.
        String szUseTransactions = m_BatchProps.getProperty("UseTransactions");
        String szDb2Info = m_BatchProps.getProperty("RepositoryInitDb2Info");

        // Initializing the Repository
        if ( m_bVerbose )
        {
            System.out.println();
            System.out.println( m_Lang.GetText("Initializing repository", new Object[]{}) );
            System.out.println( m_Lang.GetText("Using transactions:                              %s", szUseTransactions.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No")) );
            if ( szDb2Info != null && szDb2Info.length() > 0 )
            {
                System.out.println( m_Lang.GetText("Using DBNAME/TABLESPACE information:             %s", szDb2Info) );
            }
            System.out.println();
        }

        traceLine( String.format( "Initializing repository") );
        traceLine( String.format( "Using transactions:                              %s", szUseTransactions.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No")) );
        if ( szDb2Info != null && szDb2Info.length() > 0 )
        {
            traceLine( String.format( "Using DBNAME/TABLESPACE information:             %s", szDb2Info) );
        }

        AgentCommunication Agent = RepoAccess.getAgent();

        BufferedReader bufferedReader = null;

        szInitLine = "";
        boolean bFirstCommand = true;
        boolean bGotEOF = false;

        String fileData = "";

        String szSubType = "";
        String szRepoDbSpc = "";

        Properties props  = Agent.getAgentInfo(Agent.AgentName);
        String szRepoType = props.getProperty("STRUCTURE_REPOSITORY");

        if ( ! ( ( szDb2Info == null ) || szDb2Info.isEmpty() ) )
        {
            szRepoDbSpc = szDb2Info;
        }

        if ( szRepoType.startsWith("MANAGER") )        // obtain from Manager if configured there
        {
            // Drops the first 10 characters. The agent name runs up to the first ';' if there is
            // one, so a remainder "AGT1;X=Y" yields "AGT1".
            String szAgent = szRepoType.substring(10);
            if ( szAgent.contains(";") )
            {
                szAgent = szAgent.substring(0,szAgent.indexOf(";"));
            }
            szRepoType = Agent.getAgentRepoConnection(szAgent, false);
        }
        // An empty connection string means the agent has no repository and is reported below.
        if ( szRepoType.length() > 0 )
        {
            // Determine the subtype from the repository connection string
            String Db2ServerClass = AgentCommunication.getValueParm(szRepoType, "SERVERCLASS", ";");
            String OdbcSubType    = AgentCommunication.getValueParm(szRepoType, "SUBTYPE", ";");
            // SERVERCLASS takes precedence over SUBTYPE. The mapping ignores case: M gives DB2
            // MVS, V gives DB2 VSE, U or L gives LUW. Any other class leaves szSubType empty.
            if ( ! ( ( Db2ServerClass == null ) || Db2ServerClass.isEmpty() ) )
            {
                // It is a DRDA/DB2 repository connection
                if ( Db2ServerClass.toUpperCase().equals("M") )
                {
                    szSubType = "DB2 MVS";
                }
                else
                {
                    if ( Db2ServerClass.toUpperCase().equals("V") )
                    {
                        szSubType = "DB2 VSE";
                    }
                    else
                    {
                        if ( Db2ServerClass.toUpperCase().equals("U") || Db2ServerClass.toUpperCase().equals("L") )
                        {
                            szSubType = "LUW";
                        }
                    }
                }
            }
            else
            {
                if ( ! ( ( OdbcSubType == null ) || OdbcSubType.isEmpty() ) )
                {
                    // It is an ODBC repository connection
                    szSubType = OdbcSubType;
                }
            }

            // Db2 and DRDA connections need both the DBNAME/TABLESPACE info and SERVERCLASS. ODBC
            // needs SUBTYPE. Other types need neither.
            if ( szRepoType.startsWith("DRDA") || szRepoType.startsWith("DB2") )
            {
                // Support both DB2 and DRDA
                if ( szRepoDbSpc.length() == 0 )
                {
                    // Missing DBNAME/TABLESPACE information for Db2 repository initialization. See parameter 'repoinitdb2info'.
                    szMsg = m_Lang.GetText("Missing DBNAME/TABLESPACE information for Db2 repository initialization. See parameter 'repoinitdb2info'.");
                    m_szErrorMessages.add(szMsg);
                    return false;
                }
                if ( Db2ServerClass == null || Db2ServerClass.length() == 0 )
                {
                    // Missing SERVERCLASS= information in Db2 repository connection string.
                    szMsg = m_Lang.GetText("Missing SERVERCLASS= information in Db2 repository connection string.");
                    m_szErrorMessages.add(szMsg);
                    return false;
                }
            }
            else
            {
                if ( szRepoType.startsWith("ODBC") )
                {
                    if ( OdbcSubType == null || OdbcSubType.length() == 0 )
                    {
                        // Missing SUBTYPE= information in ODBC repository connection string.
                        szMsg = m_Lang.GetText("Missing SUBTYPE= information in ODBC repository connection string.");
                        m_szErrorMessages.add(szMsg);
                        return false;
                    }
                }
            }

            // Extraction of the corresponding initialization file
            fileData = RepoBackup.getRepoSampleFile(szRepoType, szSubType, "INIT");
            // A null or empty sample file is reported as "No initialization file found".
            if ( fileData != null && ! fileData.isEmpty() )
            {
                // If we need to replace the tablespace or dbname, substitute it in all commands
                if ( fileData.contains("<DBNAME.TABLESPACE>") )
                { // Substitute DBNAME and TABLESPACE
                    fileData = fileData.replace( "<DBNAME.TABLESPACE>", szRepoDbSpc );
                }
                else
                {
                    if ( fileData.contains("<DBNAME>") )
                    { // Substitute DBNAME
                        fileData = fileData.replace( "<DBNAME>", szRepoDbSpc );
                    }
                    else
                    {
                        if ( fileData.contains("<TABLESPACE>") )
                        { // Substitute TABLESPACE
                            fileData = fileData.replace( "<TABLESPACE>", szRepoDbSpc );
                        }
                    }
                }

                // Read the initialization file
                bufferedReader = new BufferedReader(new StringReader(fileData));
                if ( bufferedReader != null )
                {
                    int nStmtCount = 0;
                    while(true)
                    {
                        try
                        {
                            // Get complete statement or section line
                            szInitLine = bufferedReader.readLine();
                            // Reading stops at the end of the data or at the first empty line.
                            // Anything after an empty line is ignored.
                            if ( szInitLine == null || szInitLine.isEmpty() )
                            {
                                break;
                            }
                        }
                        catch(IOException e)
                        {
                            // IO-Error when reading the initialization file: %s
                            szMsg = m_Lang.GetText("IO-Error when reading the initialization file: %s", e.getMessage());
                            // Breaking here still runs the INITIALIZED write and the transaction
                            // end below. Since no EOF was seen, the transaction is rolled back.
                            m_szErrorMessages.add(szMsg);
                            try
                            {
                                bufferedReader.close();
                            }
                            catch (IOException e1)
                            {
                            }
                            break;
                        }

                        // A line is a five-character tag followed by its payload. For example,
                        // "*STM:E CREATE ..." gives the command "*STM:" and the payload "E CREATE
                        // ...". Lines of four characters or fewer are skipped, and unknown tags
                        // fall through the switch.
                        if ( szInitLine.length() > 4 )
                        {
                            String command = szInitLine.substring(0,5);
                            szInitLine = szInitLine.substring(5);

                            switch(command)
                            {
                            case "*TYP:": // Type of the initialization file
                                {
                                    if ( ! szInitLine.startsWith("NEW") )
                                    {
                                        // The type of the initialization file is invalid.
                                        szMsg = m_Lang.GetText("The type of the initialization file is invalid.");
                                        m_szErrorMessages.add(szMsg);
                                        try
                                        {
                                            bufferedReader.close();
                                        }
                                        catch (IOException e)
                                        {
                                        }
                                        return false;
                                    }
                                }
                                break;
                            case "*tcV:": // File version of the initialization file
                                {
                                    if ( szInitLine.startsWith("EOF") )
                                    {
                                        szInitLine = "";
                                        bGotEOF = true;
                                        // This break only leaves the switch. The loop ends at the
                                        // empty-payload check below.
                                        break;
                                    }
                                    if ( ! ( szInitLine.startsWith("RCF001") ) )
                                    {
                                        // The file version of the initialization file is invalid.
                                        szMsg = m_Lang.GetText("The file version of the initialization file is invalid.");
                                        m_szErrorMessages.add(szMsg);
                                        try
                                        {
                                            bufferedReader.close();
                                        }
                                        catch (IOException e)
                                        {
                                        }
                                        return false;
                                    }
                                }
                                break;
                            case "*STM:": // Statement to be executed
                                {
                                    ++nStmtCount;
                                    // The repository is opened, and any transaction started,
                                    // lazily on the first "*STM:" line and only once. A file
                                    // without statements never calls repositoryOpen or
                                    // transactionStart here.
                                    if ( bFirstCommand )
                                    {
                                        RepoAccess.enableProtocol(false);
                                        RS = RepoAccess.repositoryOpen();
                                        // A null result, or one with lErrCode 0, counts as
                                        // success. The same test is used for every RepoAccess call
                                        // below.
                                        if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                                        {
                                            // Failed to open the repository.
                                            szMsg = m_Lang.GetText("Failed to open the repository.");
                                            m_szErrorMessages.add(szMsg);
                                            try
                                            {
                                                bufferedReader.close();
                                            }
                                            catch (IOException e)
                                            {
                                            }
                                            return false;
                                        }
                                        if ( szUseTransactions.equals("Y") )
                                        {
                                            RS = RepoAccess.transactionStart();
                                            if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                                            {
                                                // Failed to start the transaction.
                                                szMsg = m_Lang.GetText("Failed to start the transaction.");
                                                traceLine("Failed to start the transaction.");
                                                m_szErrorMessages.add(szMsg);
                                                try
                                                {
                                                    bufferedReader.close();
                                                }
                                                catch (IOException e)
                                                {
                                                }
                                                return false;
                                            }
                                        }
                                        bFirstCommand = false;
                                    }

                                    // Replace special characters and skip tag
                                    szInitLine = szInitLine.replace("\\r","\r");
                                    szInitLine = szInitLine.replace("\\n","\n");
                                    szInitLine = szInitLine.replace("\\t","\t");
                                    szInitLine = szInitLine.replace("\\backslash","\\");
                                    // The first payload character is the error behaviour and the
                                    // second is a separator that is skipped. The payload needs at
                                    // least two characters. "E" aborts with rollback; any other
                                    // value turns a failure into a warning.
                                    String szErrorBehaviour = szInitLine.substring(0,1);
                                    szInitLine = szInitLine.substring(2);

                                    // Two truncations are made. Error messages get the first 200
                                    // characters and the console progress line gets the first 65.
                                    // A 300-character statement shows as 200 characters plus "
                                    // ..." (204 in all), and on the console as 65 characters plus
                                    // " ...".
                                    String szInitLineShort = szInitLine;
                                    if ( szInitLineShort.length() > 200 )
                                    {
                                        szInitLineShort = szInitLineShort.substring(0,200) + " ...";
                                    }
                                    String szInitLineVeryShort = szInitLineShort;
                                    if ( szInitLineVeryShort.length() > 65 )
                                    {
                                        szInitLineVeryShort = szInitLineVeryShort.substring(0,65) + " ...";
                                    }

                                    // The leading \r returns to the line start, so each progress
                                    // line overwrites the previous one. %06d pads the count, so 42
                                    // prints as "000042".
                                    String szMsg2 = String.format("\r%06d %s", nStmtCount, szInitLineVeryShort);
                                    if ( m_bVerbose )
                                    {
                                        System.out.print(szMsg2);
                                    }

                                    RS = RepoAccess.repositorySql( szInitLine, true, false );

                                    // The operation is "ALTER" when the statement contains "ALTER
                                    // TABLE <", and "CREATE" otherwise. A non-zero m_nRc marks an
                                    // unexpected result.
                                    RCRS = RepoAccess.evaluateReturnStruct( RS, "Initialize", szInitLine.contains("ALTER TABLE <") ? "ALTER" : "CREATE", szInitLine );
                                    if ( RCRS.m_nRc != 0 )
                                    { // Unexpected SQL return code
                                        if ( szErrorBehaviour.equals("E") )
                                        { // Executing statement failed
                                            traceLine( String.format( "Executing the statement '%s' failed: %s", szInitLine, RCRS.m_szSqlMsg ) );
                                            // Executing the statement '%s' failed: %s
                                            szMsg = m_Lang.GetText("Executing the statement '%s' failed: %s", szInitLineShort, RCRS.m_szSqlMsg);
                                            m_szErrorMessages.add(szMsg);
                                            if ( szUseTransactions.equals("Y") )
                                            {
                                                // The rollback is attempted before returning. If it
                                                // fails, only another message is added and the
                                                // method returns false either way.
                                                RS = RepoAccess.transactionEnd(false); // Rollback due to error
                                                if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                                                {
                                                    // Failed to end the transaction (rollback).
                                                    szMsg = m_Lang.GetText("Failed to end the transaction (rollback).");
                                                    m_szErrorMessages.add(szMsg);
                                                    traceLine("Failed to end the transaction (rollback).");
                                                }
                                            }
                                            try
                                            {
                                                bufferedReader.close();
                                            }
                                            catch (IOException e)
                                            {
                                            }
                                            return false;
                                        }

                                        // For non-"E" statements the failure is traced and, when
                                        // verbose, printed. Processing then continues with the
                                        // next line.
                                        traceLine( String.format( "Warning while executing the statement '%s': %s", szInitLine, RCRS.m_szSqlMsg ) );
                                        if ( m_bVerbose )
                                        {
                                            // Warning while executing the statement '%s': %s
                                            System.out.println( m_Lang.GetText("Warning while executing the statement '%s': %s", szInitLineShort, RCRS.m_szSqlMsg) );
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // An empty payload ends the loop. That happens after the EOF marker, where
                        // szInitLine was cleared, and for a line of exactly five characters whose
                        // tag is not handled above. Lines of four characters or fewer are not
                        // empty and do not stop the loop.
                        if ( szInitLine.isEmpty() )
                        {
                            break;
                        }
                    }
                    try
                    {
                        bufferedReader.close();
                    }
                    catch (IOException e)
                    {
                    }
                }

                if ( m_bVerbose )
                {
                    System.out.println( "" );
                }

                // Write 'initialized' to SYS_PARM table
                RepoSysParm.change( null, new RepoSysParm( "INITIALIZED", TimeStamp.getNowUTC() ), false, true );

                if ( szUseTransactions.equals("Y") )
                {
                    // Commits only when the "*tcV:EOF" marker was read. Otherwise everything since
                    // transactionStart is rolled back, including the INITIALIZED entry. The method
                    // then still returns true unless ending the transaction itself reports an
                    // error.
                    RS = RepoAccess.transactionEnd(bGotEOF); // Commit only if end of file was found
                    if ( RS != null && ! RS.bResult && RS.lErrCode != 0 )
                    {
                        if ( bGotEOF )
                        {
                            // Failed to end the transaction (commit).
                            szMsg = m_Lang.GetText("Failed to end the transaction (commit).");
                            m_szErrorMessages.add(szMsg);
                            traceLine("Failed to end the transaction (commit).");
                        }
                        else
                        {
                            // Failed to end the transaction (rollback).
                            szMsg = m_Lang.GetText("Failed to end the transaction (rollback).");
                            m_szErrorMessages.add(szMsg);
                            traceLine("Failed to end the transaction (rollback).");
                        }
                        return false;
                    }
                }
                return true;
            }
            else
            { // No initialization file found for '%s', '%s'
                szMsg = m_Lang.GetText("No initialization file found for '%s', '%s'", szRepoType, szSubType);
                m_szErrorMessages.add(szMsg);
                return false;
            }
        }
        else
        { // Missing repository definition for agent '%s'.
            szMsg = m_Lang.GetText("Missing repository definition for agent '%s'.", Agent.AgentName);
            m_szErrorMessages.add(szMsg);
            return false;
        }
    }

    // Write backup data to file
    private boolean writeBackupDataTofile( Path file, String backupData )
    {
        // With only APPEND given, Files.write does not add CREATE, so a missing file fails with an
        // IOException and is reported as a write error.
        return writeBackupDataTofile( file, backupData, StandardOpenOption.APPEND );
    }

    // Write backup data to file
    private boolean writeBackupDataTofile( Path file, String backupData, OpenOption... options )
    {
        String szMsg;
        // Empty data writes nothing and does not create or touch the file.
        if (backupData.isEmpty())
            return true;
        try
        {
            // Encoded as Cp1252. getBytes replaces characters that Cp1252 cannot represent.
            Files.write( file, backupData.getBytes("Cp1252"), options );
        }
        catch (IOException e)
        { // IO-Error when writing the file %s: %s
            szMsg = m_Lang.GetText("IO-Error when writing the file %s: %s", file.getFileName(), e.getMessage());
            m_szErrorMessages.add(szMsg);
            return false;
        }
        return true;
    }

    // Start a defined process on its start agent
    private boolean doStartProcess() throws Exception
    {
        // Starts the named process via the "$PROC" script on the agent in Start_Process_On. It
        // refuses if the process is already running and AllowConcurrent is not "1".
        String szMsg;

        String szGroupId = m_BatchProps.getProperty("GroupId");
        String szProcessName = m_BatchProps.getProperty("ProcessName");
        String szProcessParms = m_BatchProps.getProperty("ProcessParameter");

        if ( m_bVerbose )
        {
            System.out.println();
            System.out.println( m_Lang.GetText("Starting process", new Object[]{}) );
            System.out.println( m_Lang.GetText("Process group:        %s", szGroupId) );
            System.out.println( m_Lang.GetText("Process name:         %s", szProcessName) );
            if ( szProcessParms != null && szProcessParms.length() > 0 )
            {
                System.out.println( m_Lang.GetText("Process parameter:    %s", szProcessParms) );
            }
            System.out.println();
        }

        traceLine( String.format( "Starting process") );
        traceLine( String.format( "Process group:        %s", szGroupId) );
        traceLine( String.format( "Process name:         %s", szProcessName) );
        if ( szProcessParms != null && szProcessParms.length() > 0 )
        {
            traceLine( String.format( "Process parameter:    %s", szProcessParms) );
        }

        AgentCommunication Agent = RepoAccess.getAgent();

        String szNow = TimeStamp.getNowUTC();
        ArrayList<RepoProcessDef> processes = RepoProcessDef.get( szGroupId, szProcessName, "", szNow );
        if ( processes != null && processes.size() != 0 )
        { // Process exists
            String szStartAgentName;
            boolean bIsRunning, bAllowConcurrent;

            // When several definitions match, the first one is used.
            RepoProcessDef processToStart = processes.get(0);

            // Check if it is running (that means if it can be started or not)
            String szInputAgentName = processToStart.m_Properties.getProperty("Process_Input_On","");
            String szProcessAgentName = processToStart.m_Properties.getProperty("Process_Staging_On","");
            String szApplyAgentName = processToStart.m_Properties.getProperty("Process_Apply_On","");
            bIsRunning = ProcessDefItems.isProcessRunning( Agent, szProcessName,
                                                           szInputAgentName, szProcessAgentName,
                                                           szApplyAgentName );
            // Only the exact value "1" allows a concurrent start; a missing property means "0".
            bAllowConcurrent = processToStart.m_Properties.getProperty("AllowConcurrent","0").equals("1");
            if ( bIsRunning && ! bAllowConcurrent )
            { // group %s / process %s is already running.
                szMsg = m_Lang.GetText( "The specified process '%s' in group '%s' is already running.",
                                       szProcessName, szGroupId );
                m_szErrorMessages.add(szMsg);
                return false;
            }
            else
            { // OK, can be started
                // Get start agent
                szStartAgentName = processToStart.m_Properties.getProperty("Start_Process_On");
                if ( ! ( ( szStartAgentName == null ) || szStartAgentName.isEmpty() ) )
                {
                    // Prepare for start via the $proc script
                    szProcessParms += ProcessDefItems.prepareProcessStartParameter(processToStart);
                    // The script arguments are PROCESS="name" GROUP="id", followed by the caller's
                    // parameters and the ones derived from the definition.
                    String CPReturn = Agent.startScript("$PROC", new StringBuilder("PROCESS=\"").append(szProcessName).append("\" GROUP=\"").append(szGroupId).append("\" ").append(szProcessParms).toString(), szStartAgentName);
                    // The reply starts with an 8-character return code, and "00000000" means
                    // success. Any other code is looked up as a message and shown as RC=0x
                    // followed by the code.
                    String rc = CPReturn.substring(0, 8);
                    if ( ! rc.equals("00000000") )
                    {
                        String szMessage = Globalization.GetMessage(rc);
                        // Starting the specified process %s in group %s failed with RC=0x%s (%s).
                        szMsg = m_Lang.GetText( "Starting the specified process '%s' in group '%s' failed with RC=0x%s (%s).",
                                                szProcessName, szGroupId, rc, szMessage);
                        m_szErrorMessages.add(szMsg);
                        return false;
                    }
                    else
                    { // The specified process %s in group %s has been started successfully on agent %s.
                        if ( m_bVerbose )
                        {
                            System.out.println();
                            System.out.println( m_Lang.GetText( "The specified process '%s' in group '%s' has been successfully started on agent '%s'.",
                                                 szProcessName, szGroupId, szStartAgentName) );
                        }
                        traceLine( String.format( "The specified process '%s' in group '%s' has been successfully started on agent '%s'.",
                                                  szProcessName, szGroupId, szStartAgentName ) );
                        return true;
                    }
                }
                else
                { // The defined process %s in group %s does not contain a start agent.
                    szMsg = m_Lang.GetText( "The definition of the specified process '%s' in group '%s' does not contain a start agent.",
                                            szProcessName, szGroupId);
                    m_szErrorMessages.add(szMsg);
                    return false;
                }
            }
        }
        else
        { // The specified process does not exist
            szMsg = m_Lang.GetText( "The specified process '%s' in group '%s' does not exist.", szProcessName, szGroupId);
            m_szErrorMessages.add(szMsg);
            return false;
        }
    }

    // List of possible error messages
    ArrayList<String> m_szErrorMessages = new ArrayList<String>();

    // Report error messages
    private void reportErrorMessages() throws Exception
    {
        reportErrorMessages(false);
    }

    // Report error messages
    private void reportErrorMessages(boolean bExit) throws Exception
    {
        // With no messages nothing is printed and no exception is thrown, even when bExit is true.
        if ( m_szErrorMessages.size() == 0 )
        {
            return;
        }
        String szExceptionMessage = "";

        if ( m_bVerbose )
        {
            System.out.println("");
            System.out.println( m_Lang.GetText("Error during batch run:", new Object[]{}) + "\n" );
        }

        for ( Iterator<String> iter = m_szErrorMessages.iterator(); iter.hasNext(); )
        {
            String szErrorMessage = iter.next();
            if ( m_bVerbose )
            {
                System.out.println( szErrorMessage );
                System.out.println( "" );
            }
            traceLine( szErrorMessage );
            // Messages are joined with "; ". "A" and "B" give "A; B; ".
            szExceptionMessage += szErrorMessage + "; ";
        }
        // The list is cleared before any throw, so each message is reported only once.
        m_szErrorMessages.clear();
        if ( bExit )
        {
            throw new Exception( szExceptionMessage );
        }
    }

    // Report error message
    private void reportErrorMessages(String szMessage, boolean bExit) throws Exception
    {
        // Adds this message to any already collected ones, then reports them all together.
        m_szErrorMessages.add( szMessage ); // Add message to be reported
        reportErrorMessages( bExit );
    }

    // Trace data, if tracing is active
    void traceLine( String szTrace )
    {
        // Tracing is off when m_BatchTrace is null.
        if ( m_BatchTrace != null )
        {
            m_BatchTrace.traceLine( szTrace );
        }
    }

    // Private data declarations

    Properties m_BatchProps = new Properties();

    ExportTrace m_BatchTrace = new ExportTrace(true);

    /**
     * This must be set before any method here runs; every message goes through it.
     */
    Globalization m_Lang;

    // Flag: print progress and messages to the console
    boolean m_bVerbose = true;
}
