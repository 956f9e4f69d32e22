package org.fenrelia;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a batch export either from the command line (main) or from code (no-argument constructor
 * plus startExport). Parameters come from a config file overlaid by arguments. The repository
 * agent is then connected and the matching input or output tables resolved. The generated commands
 * go to one file per output target.
 */
public class BatchExport
{   
    /**
     * Keyed by property name (e.g. ExportFile), it holds the merged config and command-line values
     * plus defaults.
     */
    Properties  m_ExportProps = new Properties();
    /**
     * Holds pending messages. reportErrorMessages empties the list, so an entry here has not been
     * reported yet.
     */
    ArrayList<String> m_szErrorMessages = new ArrayList<String>();
    ExportTrace m_ExportTrace = new ExportTrace(true);
    ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();
    ArrayList<ParameterMatrix> m_SecretMatrix = new ArrayList<ParameterMatrix>();
    Environment m_Environment = new Environment();
    Globalization m_Lang;
    /**
     * An empty name means no config file is in use, and writeIniFile and the ini updates in
     * initializeEnvironment are skipped.
     */
    String      m_szCfgFile = "";
    /**
     * Keyed by bare parameter name (e.g. file), it is loaded from the config file and written back
     * after a successful command-line run.
     */
    Properties  m_IniProps = new Properties();
    AgentCommunication m_Agent = null;
    /**
     * True on the command-line path; the no-argument constructor sets it to false.
     */
    boolean     m_bVerbose = true;
    /**
     * Set only when an export finishes without pending messages.
     */
    ExportResultStruct m_ERS = null;


    /**
    *   @param     args    Configuration settings for batch export.
    */
    public static void main( String[] args ) throws Exception 
    {
        new BatchExport( args );
    }

    
    /**
    *   Do the work.
    *
    *   @param      args    Program arguments
    */
    public BatchExport( String[] args ) throws Exception 
    {
        // Both the success path and the failure path call System.exit, so the constructor never
        // returns normally. Any exception inside the try ends the process with code 8.
        try 
        {   
            m_ExportTrace.TRACE_NAME = "db_batchexport_trace.txt";

            traceLine( "Batch Export started." );

            // German texts are used when the default locale's language is "de", English otherwise.
            m_Lang = new Globalization( Locale.getDefault().getLanguage().equals( "de" ) ? "german" : "english" );
            
            // The matrices must be filled before the help output and the parameter parsing, which
            // both iterate over them.
            initializeParameterMatrix();  // for administration
            initializeSecretMatrix();  // special parameters

            // Help, version and parameter-list requests exit with 0 before the config file is read
            // or any argument is checked. Help is tested first.
            checkForDisplayingHelp( args );
            checkForDisplayingRevisionInfo( args );  
            checkForDisplayingNeededParms( args );
            // The config file is loaded before the arguments are parsed because its values are the
            // base that command-line values override.
            checkForIniFile( args );

            createExportProperties( args ); // to receive program parms

            // Validation runs on the finished property set, defaults included.
            checkExportProperties();

            // The environment must exist before connectAgent hands it to AgentCommunication.
            initializeEnvironment();
            connectAgent();

            ExportResultStruct ERS = doExport();

            // The config file is written only when no message is pending, so an unsuccessful run
            // leaves the previous file unchanged.
            if ( m_szErrorMessages.size() > 0 )
            {
                reportErrorMessages();
            }
            else
            {
                writeIniFile();
                m_ERS = ERS;
                System.out.println( m_Lang.GetText( "Batch Export finished successfully." ) );
                traceLine( "Batch Export finished successfully." );
            }

            disconnectAgent();
        } 
        catch (Exception e) 
        {
            // The registered environment is cleared before the process ends.
            Dashboard.setEnvironment( null );
            System.exit( 8 );  // 8:error
        }
        Dashboard.setEnvironment( null );

        // Exit code 0 means success and 8 means pending errors.
        System.exit( m_szErrorMessages.size() > 0 ? 8 : 0 );    // 0:OK, 8:error
    }


    /**
    *   A public constructor with no parameter list.
    *   Just initialize some important values without going into any processing.
    */
    public BatchExport() 
    {
        // Unlike the command-line constructor, this one only prepares state and does not parse,
        // connect or exit.
        m_ExportTrace.TRACE_NAME = "db_batchexport_trace.txt";

        m_Lang = new Globalization( Locale.getDefault().getLanguage().equals( "de" ) ? "german" : "english" );

        // Console messages are limited for programmatic callers, while traceLine still records
        // progress.
        m_bVerbose = false;  // no messages to console
            
        initializeParameterMatrix();  // for administration
        initializeSecretMatrix();  // special parms
    }


    /**
    *   This method is the public interface to the BatchExport class.
    *   In this case the "real" parameter are given in a config file
    *   instead of being part of the call.
    *
    *   @param      szConfigfile    Configuration settings for batch export.
    *   @return     Error code
    */
    public int startExport( String szConfigfile ) throws Exception 
    {
        // This is the programmatic entry. Unlike the constructor, errors reach the caller as
        // exceptions, help or version arguments are not checked, and the config file is never
        // written back. The return value is always 0; failure shows only as an exception.
        boolean bAgentConnected = false;
        try 
        {   
            checkForIniFile( szConfigfile );

            createExportProperties( szConfigfile ); // to receive config parms

            checkExportProperties();

            initializeEnvironment();
            connectAgent();
            bAgentConnected = true;

            ExportResultStruct ERS = doExport();

            if ( m_szErrorMessages.size() > 0 )
            {
                reportErrorMessages( true );
            }
            else
            {
                m_ERS = ERS;
                if ( m_bVerbose )
                    System.out.println( m_Lang.GetText( "Batch Export finished successfully." ) );
                traceLine( "Batch Export finished successfully." );
            }

            bAgentConnected = false;
            disconnectAgent();
        } 
        catch (Exception e) 
        {
            if ( bAgentConnected )
                try { m_Agent.disconnectAgent( true ); } catch ( Exception e2 ) {}
            Dashboard.setEnvironment( null );
            throw e;
        }
        Dashboard.setEnvironment( null );

        return 0;    // 0:OK
    }


    /**
    *   Same function like the method above, but
    *   in this use case all export-relevant parms
    *   are handed over programmatically in the call.
    *
    *   @param      args    Configuration settings for batch export.
    *   @return     Error code
    */
    public int startExport( String[] args ) throws Exception 
    {
        // No config file is read in this variant. m_IniProps keeps whatever an earlier call on
        // this instance loaded, and getExportProperties still uses it as base.
        boolean bAgentConnected = false;
        try 
        {   
            createExportProperties( args ); // to receive config parms

            checkExportProperties();

            initializeEnvironment();
            connectAgent();
            bAgentConnected = true;

            ExportResultStruct ERS = doExport();

            if ( m_szErrorMessages.size() > 0 )
            {
                reportErrorMessages( true );
            }
            else
            {
                m_ERS = ERS;
                if ( m_bVerbose )
                    System.out.println( m_Lang.GetText( "Batch Export finished successfully." ) );
                traceLine( "Batch Export finished successfully." );
            }

            bAgentConnected = false;
            disconnectAgent();
        } 
        catch (Exception e) 
        {
            if ( bAgentConnected )
                try { m_Agent.disconnectAgent( true ); } catch ( Exception e2 ) {}
            Dashboard.setEnvironment( null );
            throw e;
        }
        Dashboard.setEnvironment( null );

        return 0;    // 0:OK
    }


    /**
    *   Initialize the parameter administration array
    *   for handling the program parameters including additional information for help.
    */
    void initializeParameterMatrix()
    {
        // Each entry names the command-line parameter first and the property key read elsewhere in
        // this class second, so "file" is read back as ExportFile. The list order is the help
        // order, and only connect and file are required.
        m_ParameterMatrix.add( new ParameterMatrix( "cfg", "BatchExportConfiguration", false, "", null,
                                             "Configuration file for export (fully qualified path and name)" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "connect", "RepositoryAgentConnection", true, "", null,
                                             "Connection information to access the repository agent (user/pass@host:port)" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "keystore", "RepositoryAgentKeystore", false, "", null,
                                             "SSL keystore for the repository agent (keystorefile;keystorepwd)" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "verbose", "Export_Verbose", false, "N", new String[]{ "Y", "N" }, 
                                             "Print additional information during export" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "inputtable", "InputTable", false, "", null, 
                                             "Input table to export (InputSource.InputTableName) (all connected output tables of this input table are exported)" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "outputtable", "OutputTable", false, "", null, 
                                             "Output table to export (OutputTarget.OutputTableName)" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "file", "ExportFile", true, "", null, 
                                             "Directory and name of the export file" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "groupid", "GroupId", false, "DEFAULT", null, "Repository group id" ) );
      
        m_ParameterMatrix.add( new ParameterMatrix( "timestamp", "TimestampOfValidity", false, "", null, 
                                             "Point in time when the table has to be valid (YYYY-MM-DD-hh.mm.ss.ffffff)" ) );
 
        m_ParameterMatrix.add( new ParameterMatrix( "maxlength", "MaxLineLength", false, "0", null, 
                                             "Max. length of a sql statement (0 means no limit)" ) );
      
        m_ParameterMatrix.add( new ParameterMatrix( "eolc", "EndOfLineCharacter", false, "CRLF", new String[]{ "CR", "LF", "CRLF" }, 
                                             "Character to add to the end of a line of a DDL command (CR, LF or CRLF)" ) );
      
        m_ParameterMatrix.add( new ParameterMatrix( "eocc", "EndOfCommandCharacter", false, "", null, 
                                             "Character to add to the end of a DDL command" ) );

        m_ParameterMatrix.add( new ParameterMatrix( "bom", "ByteOrderMark", false, "N", new String[]{ "Y", "N" }, 
                                             "Write byte order mark to export file" ) );
    }


    /**
    *   These parms are only for internal use and will not be published.
    */
    void initializeSecretMatrix()
    {
        // The secret parameter is parsed like the others but left out of the help output and gets
        // no default.
        m_SecretMatrix.add( new ParameterMatrix( "nui", "NoUniqueIndex", false, "N", new String[]{ "Y", "N" }, 
                                             "Do not create unique index from key fields" ) );
    }

    
    /**
    *   Create Environment record, which is necessary to connect to the repository agent
    *   for accessing the repository.
    */
    void initializeEnvironment() throws Exception
    {
        m_Environment.fConnectToAgent = true;
        m_Environment.fShowLogon = false;
        
        String m_szRepositoryAgentConnection = m_ExportProps.getProperty( "RepositoryAgentConnection" );

        if (m_szRepositoryAgentConnection != null && m_szRepositoryAgentConnection.length() > 0)
        {
            String szUser = "";
            String szPwd = "";
            String szHost = "";
            String szPort = "";
            // The connect value is split in three steps. The user is everything before the first
            // '/', the password everything up to the last '@', and the rest is host:port. Example:
            // "admin/pw@dbhost:8000" gives user "admin", password "pw", host "dbhost" and port
            // "8000". Because the last '@' is used, a password may contain '@'; a user name cannot
            // contain '/'.
            int nIndex = m_szRepositoryAgentConnection.indexOf("/");
            boolean bIsIpV6 = false;
                
            if (nIndex != -1)
            {
                szUser = m_szRepositoryAgentConnection.substring(0, nIndex);
                m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex+1);
            }
                
            nIndex = m_szRepositoryAgentConnection.lastIndexOf("@");
            if (nIndex != -1)
            {
                szPwd = m_szRepositoryAgentConnection.substring(0, nIndex);
                    
                // A non-null result from checkPwd means the password is rejected; the message text
                // comes from getPwdError.
                if ( AgentCommunication.checkPwd( szPwd, null ) != null )
                {
                    m_szErrorMessages.add( AgentCommunication.getPwdError() );
                    reportErrorMessages( true );
                }
                    
                // From here on only the encoded password is kept. That form reaches the
                // environment and the config file.
                szPwd = AgentCommunication.encPwd( szPwd, null, null );  // get encoded pwd
                m_szRepositoryAgentConnection = m_szRepositoryAgentConnection.substring(nIndex+1);
            }
                
            // A bracketed host is split at "]:", so "[::1]:8000" gives host "::1" and port "8000".
            // Brackets without "]:" leave the host empty. Without brackets the first ':' splits,
            // so an unbracketed IPv6 address is cut at its first colon.
            if (m_szRepositoryAgentConnection.startsWith("["))
            {
                nIndex = m_szRepositoryAgentConnection.indexOf("]:");
                if (nIndex != -1)
                {
                    bIsIpV6 = true;
                    szHost = m_szRepositoryAgentConnection.substring(1, nIndex);
                    szPort = m_szRepositoryAgentConnection.substring(nIndex+2);
                }
            }
            else
            {    
                nIndex = m_szRepositoryAgentConnection.indexOf(":");
                if (nIndex != -1)
                {
                    szHost = m_szRepositoryAgentConnection.substring(0, nIndex);
                    szPort = m_szRepositoryAgentConnection.substring(nIndex+1);
                }
            }
                
            // A missing host or port aborts by exception, including a value with no ':' at all.
            if ( szHost.length() == 0 || szPort.length() == 0 )
            {
                m_szErrorMessages.add( m_Lang.GetText( "Invalid 'connect' parameter. Supported format is user/pass@host:port" ) );
                reportErrorMessages( true );
            }
                
            String szKeyStore = m_ExportProps.getProperty("RepositoryAgentKeystore");
            if ( szKeyStore != null && szKeyStore.length() > 0 )
            {
                // The value is split at the first ';', so the keystore path cannot contain ';' but
                // its password can.
                int nPos = szKeyStore.indexOf( ";" );
                if ( nPos != -1 )
                {
                    m_Environment.szConnectKeyStore = szKeyStore.substring( 0, nPos );
                    m_Environment.szConnectKeyStorePwd = szKeyStore.substring( nPos+1 );
                        
                    if ( AgentCommunication.checkPwd( m_Environment.szConnectKeyStorePwd, null ) != null )
                    {
                        m_szErrorMessages.add( AgentCommunication.getPwdError() );
                        reportErrorMessages( true );
                    }
                        
                    m_Environment.szConnectKeyStorePwd = AgentCommunication.encPwd( m_Environment.szConnectKeyStorePwd, null, null );  // get encoded pwd
                        
                    // fAgentSSLConnect is set only when both the keystore path and the encoded
                    // password are non-empty.
                    if ( m_Environment.szConnectKeyStore.length() > 0 && m_Environment.szConnectKeyStorePwd.length() > 0 )
                        m_Environment.fAgentSSLConnect = true;

                    // write ini file
                    if ( m_szCfgFile.length() > 0 )
                    {
                        m_IniProps.remove( "keystore" );
                        // The config file receives the encoded keystore password, not the one
                        // given as parameter.
                        m_IniProps.setProperty( "keystore", String.format( "%s;%s", m_Environment.szConnectKeyStore, m_Environment.szConnectKeyStorePwd ) );
                    }
                }
                else
                {
                    m_szErrorMessages.add( m_Lang.GetText( "Invalid 'keystore' parameter. Supported format is keystorefile;keystorepwd" ) );
                    reportErrorMessages( true );
                }
            }
                
            m_Environment.szUsername = szUser;
            m_Environment.szPwd = szPwd;
            m_Environment.szAgentIP = szHost;
            m_Environment.iAgentPort = AgentCommunication.parseInt( szPort );
            m_Environment.GroupId = m_ExportProps.getProperty( "GroupId" );
            m_Environment.Lang = m_Lang;
            
            // write ini file
            if ( m_szCfgFile.length() > 0 )
            {
                m_IniProps.remove( "connect" );
                
                // The connect line is rebuilt from its parts with the encoded password. IPv6 hosts
                // get their brackets back so the next run parses the value the same way.
                if ( bIsIpV6 )
                    m_IniProps.setProperty( "connect", String.format( "%s/%s@[%s]:%s", szUser, szPwd, szHost, szPort ) );
                else
                    m_IniProps.setProperty( "connect", String.format( "%s/%s@%s:%s", szUser, szPwd, szHost, szPort ) );
            }
        }
    
        // The environment is registered even when no connect value is present. Every start path
        // clears it again with setEnvironment(null), whether the run succeeds or fails.
        Dashboard.setEnvironment( m_Environment );  // important for db logic
    }


    /******************************************************************************************/

    /**
    *   Create program properties using the parameters in the call.
    *
    *   @param      args    Program parameter.
    */
    private void createExportProperties( String[] args ) throws Exception 
    {
        traceLine( "Analyzing program parameters." );

        // Clearing first means a later run on the same instance starts only from the config file
        // and the arguments.
        m_ExportProps.clear();

        // program must have parms
        if ( args == null || args.length == 0 )
        {
            // An empty or null argument list aborts by exception before any parsing.
            m_szErrorMessages.add( m_Lang.GetText( "Missing parameters." ) );
            reportErrorMessages( true ); // exit program
        }
        
        getExportProperties( args );  // all basic program parameters
        getSecretProperties( args );  // special parms
    }


    /**
    *   Create program properties using the parameters in the call.
    *   Gets the needed information from the config file.
    *
    *   @param      szConfigFile    The config file using to get the information from.
    */
    private void createExportProperties( String szConfigFile ) throws Exception 
    {
        traceLine( "Analyzing program parameters." );

        // There is no empty check here; an empty property set is caught by checkExportProperties.
        m_ExportProps.clear();

        getExportProperties( szConfigFile );  // all basic program parameters
        getSecretProperties( szConfigFile );  // special parms
    }


    /**
    *   Check the program properties whether all information necessary for the export
    *   are specified in a valid manner.
    */
    private void checkExportProperties() throws Exception 
    {
        traceLine( "Checking program parameters." );

        // export must have parms
        if ( m_ExportProps.size() == 0 )
        {
            m_szErrorMessages.add( m_Lang.GetText( "Missing parameters." ) );
            reportErrorMessages( true ); // exit program
        }

        // the input table and the output table information are contrary to each other
        String szOutputTable = m_ExportProps.getProperty( "OutputTable" );
        // Exactly one of InputTable and OutputTable must be set. It must contain a dot that
        // separates source or target from the table name.
        String szInputTable = m_ExportProps.getProperty( "InputTable" );
    
        if ( (szOutputTable == null || szOutputTable.length() == 0) && 
             (szInputTable == null || szInputTable.length() == 0) )
        {
            m_szErrorMessages.add( m_Lang.GetText( "No input or output table information have been specified. At least one information is needed." ) );
            m_szErrorMessages.add( m_Environment.szLastMessage );
            reportErrorMessages( true ); // exit program
        }
        
        if ( (szOutputTable != null && szOutputTable.length() != 0) && 
             (szInputTable != null && szInputTable.length() != 0) )
        {
            m_szErrorMessages.add( m_Lang.GetText( "The input and output table information have been specified. This is an invalid combination." ) );
            m_szErrorMessages.add( m_Environment.szLastMessage );
            reportErrorMessages( true ); // exit program
        }
        
        // syntax check for OutputTable & InputTable
        if ( szOutputTable != null &&  szOutputTable.length() != 0 )
        {
            int nDot = szOutputTable.indexOf( "." );
            if ( nDot == -1 )
            {
                m_szErrorMessages.add( m_Lang.GetText( "The output table information '%s' has invalid syntax (OutputTarget.OutputTableName).", szOutputTable ) );
                m_szErrorMessages.add( m_Environment.szLastMessage );
                reportErrorMessages( true ); // exit program
            }
        }
        else if ( szInputTable != null &&  szInputTable.length() != 0 )
        {
            int nDot = szInputTable.indexOf( "." );
            if ( nDot == -1 )
            {
                m_szErrorMessages.add( m_Lang.GetText( "The input table information '%s' has invalid syntax (InputSource.InputTableName).", szInputTable ) );
                m_szErrorMessages.add( m_Environment.szLastMessage );
                reportErrorMessages( true ); // exit program
            }
        }
        
        // the file handling is mandatory
        String szExportFile = m_ExportProps.getProperty( "ExportFile" );
    
        if ( szExportFile == null || szExportFile.length() == 0 )
        {
            m_szErrorMessages.add( m_Lang.GetText( "No export file was specified." ) );
            m_szErrorMessages.add( m_Environment.szLastMessage );
            reportErrorMessages( true ); // exit program
        }

        // syntax check for TimestampOfValidity
        String szTimestampOfValidity = m_ExportProps.getProperty( "TimestampOfValidity" );
        // The timestamp is optional. When given, it must pass TimeStamp.testTimestamp.
        if ( szTimestampOfValidity != null &&  szTimestampOfValidity.length() > 0 )
        {
            if ( ! TimeStamp.testTimestamp( szTimestampOfValidity ) )
            {
                m_szErrorMessages.add( m_Lang.GetText( "The specified timestamp '%s' has invalid syntax (YYYY-MM-DD-hh.mm.ss.ffffff).", szTimestampOfValidity ) );
                m_szErrorMessages.add( m_Environment.szLastMessage );
                reportErrorMessages( true ); // exit program
            }
        }
    }

    /**
    *   Get all parameters necessary for the export either from the input parms or
    *   (if present and possible) from the configuration file (parms first).
    *   The contents of the config file has been read before.
    *
    *   @param      args    argument list
    */
    private void getExportProperties( String[] args ) throws Exception 
    {
        for (ParameterMatrix entry : m_ParameterMatrix)  // here only parms relevant for export
        {
            String szEyeCatcher1 = String.format("%s",entry.m_szParameterName);  // old style w/o - sign
            // Config keys may be written as "file" or "-file". The bare form wins when both are
            // present.
            String szEyeCatcher2 = String.format("-%s",entry.m_szParameterName); // new style with - sign

            // first get the value from the config file
            // old and new style allowed
            if ( m_IniProps.size() > 0 )
            {
                // old style 
                if ( m_IniProps.containsKey( szEyeCatcher1 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher1 ) );
                // else new style 
                else if ( m_IniProps.containsKey( szEyeCatcher2 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher2 ) );
            }
                
            // second get the value from the arg parms and overwrite the entry from the config file
            szEyeCatcher1 = szEyeCatcher1 + "=";  // old style
            szEyeCatcher2 = szEyeCatcher2 + "=";  // new style
            // Each matrix entry takes its value from the first argument that starts with "name="
            // or "-name=", compared case-insensitively. Later arguments for the same name are
            // ignored. The value keeps its case because it is cut from szParm, not from the
            // lowered copy.
            for(String szParm : args) // search eye catcher
            {
                String szParameter = szParm.toLowerCase();
                if ( szParameter.startsWith( szEyeCatcher1 ) || szParameter.startsWith( szEyeCatcher2 ) )
                {
                    int nValuePos = szParm.indexOf("=");
                    // An argument such as "file=" with nothing after '=' leaves the config value
                    // untouched, and the break still ends the search.
                    if ( nValuePos != -1 && nValuePos < (szParm.length() - 1) )
                    {
                        nValuePos++;  // start of value
                        // One leading and one trailing quote are removed, so -file="C:\out
                        // dir\x.sql" gives C:\out dir\x.sql. The trim runs after the opening quote
                        // is skipped, so spaces just inside the quotes are dropped as well.
                        if ( szParm.charAt(nValuePos) == '"' )  // if value enclosed in " then skip
                            nValuePos++;
                        String szValue = szParm.substring( nValuePos ).trim();
                        if ( szValue.endsWith("\"") )  // if value ends with " then remove
                        {
                            szValue = szValue.substring( 0, szValue.length() - 1 );
                        }
                        // A command-line value replaces any config value. It is also stored in
                        // m_IniProps under the bare parameter name, so writeIniFile saves it for
                        // the next run.
                        m_ExportProps.remove( entry.m_szPropertyName );
                        m_ExportProps.setProperty( entry.m_szPropertyName, szValue );
                        // write ini file
                        m_IniProps.remove( entry.m_szParameterName );
                        m_IniProps.setProperty( entry.m_szParameterName, szValue );
                    }
                    break;
                }
            }
                
            // now check the population of the entry
            if ( ! m_ExportProps.containsKey( entry.m_szPropertyName ) )  // parameter not found 
            {
                // A missing required parameter (connect, file) throws here. Optional ones get
                // their matrix default; for example, groupid becomes "DEFAULT" and maxlength
                // becomes "0".
                if ( entry.m_bRequired )  // error because of mandatory parameter
                {
                    String szMsg = m_Lang.GetText( "Missing parameter '%s'.", entry.m_szParameterName );
                    reportErrorMessages( szMsg, true ); 
                }
                else
                {
                    m_ExportProps.setProperty( entry.m_szPropertyName, entry.m_szDefaultValue );  // insert default value
                }
            }
                
            // check whether value allowed
            if ( entry.m_szPossibleValues != null )
            {
                String szValue = m_ExportProps.getProperty( entry.m_szPropertyName );
                // The allowed-values check is case-sensitive and skipped for empty values, so "y"
                // is rejected for bom while an empty bom passes.
                if ( szValue != null && szValue.length() > 0 )  // value must be specified
                {
                    boolean bValueIsPossible = false;
                    for ( String szPossibleValue : entry.m_szPossibleValues )
                    {
                        if ( szPossibleValue.equals( szValue ) )
                        {
                            bValueIsPossible = true;
                            break;
                        }
                    }
                    if ( ! bValueIsPossible )
                    {
                        String szPossibleValues = "";
                        for ( String szPossibleValue : entry.m_szPossibleValues )
                        {
                            szPossibleValues = szPossibleValues + String.format( "'%s', ", szPossibleValue );
                        }
                        // The trailing ", " is cut so the list reads 'Y', 'N'.
                        szPossibleValues = szPossibleValues.substring( 0, szPossibleValues.length() - 2 );
                        String szMsg = m_Lang.GetText( "Invalid value '%s' for parameter '%s'. Possible values are: %s.", szValue, entry.m_szParameterName, szPossibleValues );
                        reportErrorMessages( szMsg, true );
                    }
                }
            }
        }
    }

    /**
    *   Get all parameters necessary for the export from the config file.
    *   The contents of the config file has been read before
    *   and all of the information is completely here.
    *
    *   @param      szConfigFile    The config file to be read.
    */
    private void getExportProperties( String szConfigFile ) throws Exception 
    {
        // This is the config-file-only variant. Lookup, defaults and the allowed-value rules are
        // the same, with no command-line override and no write-back to m_IniProps.
        for (ParameterMatrix entry : m_ParameterMatrix)  // here only parms relevant for export
        {
            String szEyeCatcher1 = String.format("%s",entry.m_szParameterName);  // old style w/o - sign
            String szEyeCatcher2 = String.format("-%s",entry.m_szParameterName); // new style with - sign

            // first get the value from the config file
            // old and new style allowed
            if ( m_IniProps.size() > 0 )
            {
                // old style 
                if ( m_IniProps.containsKey( szEyeCatcher1 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher1 ) );
                // else new style 
                else if ( m_IniProps.containsKey( szEyeCatcher2 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher2 ) );
            }
                
            // now check the population of the entry
            if ( ! m_ExportProps.containsKey( entry.m_szPropertyName ) )  // parameter not found 
            {
                if ( entry.m_bRequired )  // error because of mandatory parameter
                {
                    String szMsg = m_Lang.GetText( "Missing parameter '%s'.", entry.m_szParameterName );
                    reportErrorMessages( szMsg, true ); 
                }
                else
                {
                    m_ExportProps.setProperty( entry.m_szPropertyName, entry.m_szDefaultValue );  // insert default value
                }
            }
                
            // check whether value allowed
            if ( entry.m_szPossibleValues != null )
            {
                String szValue = m_ExportProps.getProperty( entry.m_szPropertyName );
                if ( szValue != null && szValue.length() > 0 )  // value must be specified
                {
                    boolean bValueIsPossible = false;
                    for ( String szPossibleValue : entry.m_szPossibleValues )
                    {
                        if ( szPossibleValue.equals( szValue ) )
                        {
                            bValueIsPossible = true;
                            break;
                        }
                    }
                    if ( ! bValueIsPossible )
                    {
                        String szPossibleValues = "";
                        for ( String szPossibleValue : entry.m_szPossibleValues )
                        {
                            szPossibleValues = szPossibleValues + String.format( "'%s', ", szPossibleValue );
                        }
                        szPossibleValues = szPossibleValues.substring( 0, szPossibleValues.length() - 2 );
                        String szMsg = m_Lang.GetText( "Invalid value '%s' for parameter '%s'. Possible values are: %s.", szValue, entry.m_szParameterName, szPossibleValues );
                        reportErrorMessages( szMsg, true );
                    }
                }
            }
        }
    }

    /**
    *   Get all secret parameters necessary for the export either from the input parms or
    *   (if present and possible) from the configuration file (parms first).
    *   The contents of the config file has been read before.
    *
    *   @param      args    argument list
    */
    private void getSecretProperties( String[] args ) throws Exception 
    {
        // Unlike the export matrix, secret entries get neither a required check nor a default, so
        // an absent nui leaves NoUniqueIndex unset.
        for (ParameterMatrix entry : m_SecretMatrix)  // here only parms relevant for export
        {
            String szEyeCatcher1 = String.format("%s",entry.m_szParameterName);  // old style w/o - sign
            String szEyeCatcher2 = String.format("-%s",entry.m_szParameterName); // new style with - sign

            // first get the value from the config file
            // old and new style allowed
            if ( m_IniProps.size() > 0 )
            {
                // old style 
                if ( m_IniProps.containsKey( szEyeCatcher1 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher1 ) );
                // else new style 
                else if ( m_IniProps.containsKey( szEyeCatcher2 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher2 ) );
            }
                
            // second get the value from the arg parms and overwrite the entry from the config file
            szEyeCatcher1 = szEyeCatcher1 + "=";  // old style
            szEyeCatcher2 = szEyeCatcher2 + "=";  // new style
            for(String szParm : args) // search eye catcher
            {
                String szParameter = szParm.toLowerCase();
                if ( szParameter.startsWith( szEyeCatcher1 ) || szParameter.startsWith( szEyeCatcher2 ) )
                {
                    int nValuePos = szParm.indexOf("=");
                    if ( nValuePos != -1 && nValuePos < (szParm.length() - 1) )
                    {
                        nValuePos++;  // start of value
                        if ( szParm.charAt(nValuePos) == '"' )  // if value enclosed in " then skip
                            nValuePos++;
                        String szValue = szParm.substring( nValuePos ).trim();
                        if ( szValue.endsWith("\"") )  // if value ends with " then remove
                        {
                            szValue = szValue.substring( 0, szValue.length() - 1 );
                        }
                        m_ExportProps.remove( entry.m_szPropertyName );
                        m_ExportProps.setProperty( entry.m_szPropertyName, szValue );
                        // write ini file
                        m_IniProps.remove( entry.m_szParameterName );
                        m_IniProps.setProperty( entry.m_szParameterName, szValue );
                    }
                    break;
                }
            }
                
            // check whether value allowed
            if ( entry.m_szPossibleValues != null )
            {
                String szValue = m_ExportProps.getProperty( entry.m_szPropertyName );
                if ( szValue != null && szValue.length() > 0 )  // value must be specified
                {
                    boolean bValueIsPossible = false;
                    for ( String szPossibleValue : entry.m_szPossibleValues )
                    {
                        if ( szPossibleValue.equals( szValue ) )
                        {
                            bValueIsPossible = true;
                            break;
                        }
                    }
                    if ( ! bValueIsPossible )
                    {
                        String szPossibleValues = "";
                        for ( String szPossibleValue : entry.m_szPossibleValues )
                        {
                            szPossibleValues = szPossibleValues + String.format( "'%s', ", szPossibleValue );
                        }
                        szPossibleValues = szPossibleValues.substring( 0, szPossibleValues.length() - 2 );
                        String szMsg = m_Lang.GetText( "Invalid value '%s' for parameter '%s'. Possible values are: %s.", szValue, entry.m_szParameterName, szPossibleValues );
                        reportErrorMessages( szMsg, true );
                    }
                }
            }
        }
    }


    /**
    *   Get all secret parameters necessary for the export from the config file.
    *   The contents of the config file has been read before
    *   and all of the information is completely here.
    *
    *   @param      szConfigFile    The config file to be read.
    */
    private void getSecretProperties( String szConfigFile ) throws Exception 
    {
        // This is the config-file-only counterpart of the method above, with the same rules and no
        // command-line lookup.
        for (ParameterMatrix entry : m_SecretMatrix)  // here only parms relevant for export
        {
            String szEyeCatcher1 = String.format("%s",entry.m_szParameterName);  // old style w/o - sign
            String szEyeCatcher2 = String.format("-%s",entry.m_szParameterName); // new style with - sign

            // first get the value from the config file
            // old and new style allowed
            if ( m_IniProps.size() > 0 )
            {
                // old style 
                if ( m_IniProps.containsKey( szEyeCatcher1 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher1 ) );
                // else new style 
                else if ( m_IniProps.containsKey( szEyeCatcher2 ) )
                    m_ExportProps.setProperty( entry.m_szPropertyName, m_IniProps.getProperty( szEyeCatcher2 ) );
            }
                
            // check whether value allowed
            if ( entry.m_szPossibleValues != null )
            {
                String szValue = m_ExportProps.getProperty( entry.m_szPropertyName );
                if ( szValue != null && szValue.length() > 0 )  // value must be specified
                {
                    boolean bValueIsPossible = false;
                    for ( String szPossibleValue : entry.m_szPossibleValues )
                    {
                        if ( szPossibleValue.equals( szValue ) )
                        {
                            bValueIsPossible = true;
                            break;
                        }
                    }
                    if ( ! bValueIsPossible )
                    {
                        String szPossibleValues = "";
                        for ( String szPossibleValue : entry.m_szPossibleValues )
                        {
                            szPossibleValues = szPossibleValues + String.format( "'%s', ", szPossibleValue );
                        }
                        szPossibleValues = szPossibleValues.substring( 0, szPossibleValues.length() - 2 );
                        String szMsg = m_Lang.GetText( "Invalid value '%s' for parameter '%s'. Possible values are: %s.", szValue, entry.m_szParameterName, szPossibleValues );
                        reportErrorMessages( szMsg, true );
                    }
                }
            }
        }
    }


    /**
    *   Help function for displaying all program parameter including additional information.
    *
    *   @param      args    Program parameter.
    */
    private void checkForDisplayingHelp( String[] args ) 
    {
        // Any argument starting with one of these, in any case, prints the help and ends the
        // process with 0 before anything else is parsed. An argument like "helpme" triggers it
        // too. Secret parameters are not listed.
        String szEyeCatcher1 = "-help";
        String szEyeCatcher2 = "help";
        String szEyeCatcher3 = "-?";
        String szEyeCatcher4 = "?";
        for(String szParm : args ) // search eye catcher
        {
            String szParameter = szParm.toLowerCase();
            if ( szParameter.startsWith( szEyeCatcher1 ) || szParameter.startsWith( szEyeCatcher2 ) || 
                 szParameter.startsWith( szEyeCatcher3 ) || szParameter.startsWith( szEyeCatcher4 ) )
            {
                System.out.println( m_Lang.GetText( "Batch Export tool" ) );

                System.out.println( m_Lang.GetText( "Program parameters:" ) );

                // Names are padded to the longest one, "outputtable" with 11 characters. "-" plus
                // 11 plus " : " then starts every help text at column 15. Continuation lines use
                // 12 spaces plus 3, so they line up under it.
                int nMaxParameterLength = 0;
                for ( ParameterMatrix entry : m_ParameterMatrix )
                {
                    nMaxParameterLength = Math.max( entry.m_szParameterName.length(), nMaxParameterLength );
                }

                for ( ParameterMatrix entry : m_ParameterMatrix )
                {
                    String szLine = entry.m_szParameterName;
                    while ( szLine.length() < nMaxParameterLength ) szLine = szLine + " ";
                    szLine = "-" + szLine;
                    szLine = szLine + " : ";
                    szLine = szLine + m_Lang.GetText( entry.m_szHelpText );
                    System.out.println( szLine );
                    
                    if ( entry.m_szPossibleValues != null )
                    {
                        szLine = "";
                        while ( szLine.length() <= nMaxParameterLength ) szLine = szLine + " ";
                        szLine = szLine + "   " + m_Lang.GetText( "Possible values are:" ) + " ";
                        for ( String szPossibleValue : entry.m_szPossibleValues )
                        {
                            szLine = szLine + String.format( "'%s', ", szPossibleValue );
                        }
                        szLine = szLine.substring( 0, szLine.length() - 2 );
                        System.out.println( szLine );
                    }
                    
                    if ( entry.m_szDefaultValue.length() > 0 )
                    {
                        szLine = "";
                        while ( szLine.length() <= nMaxParameterLength ) szLine = szLine + " ";
                        szLine = szLine + "   " + m_Lang.GetText( "Default is:" ) + " ";
                        szLine = szLine + String.format( "'%s'", entry.m_szDefaultValue );
                        System.out.println( szLine );
                    }
                }
                
                System.exit( 0 );  // 0: ok
            }
        }
    }

    
    /**
    *   Display the module revision (SVN) and the copyright notice.
    *
    *   @param      args    Program parameter.
    */
    private void checkForDisplayingRevisionInfo( String[] args ) 
    {
        // -version and -revision match as prefixes, but -v and -r only as whole arguments, so
        // -verbose=Y does not show the version.
        String szEyeCatcher1 = "-version";
        String szEyeCatcher2 = "-v";
        String szEyeCatcher3 = "-revision";
        String szEyeCatcher4 = "-r";

        for (String szParm : args) // search eye catcher
        {
            String szParameter = szParm.toLowerCase();

            if ((szParameter.startsWith(szEyeCatcher1)) || (szParameter.equals(szEyeCatcher2))
                    || (szParameter.startsWith(szEyeCatcher3)) || (szParameter.equals(szEyeCatcher4))) {
                System.out.println(m_Lang.GetText("Batch Export tool") + " ");

                String SubVersionRev = "n/a";
                try {
                    // get revision from resource file
                    InputStream m_InStream = Dashboard.class.getResourceAsStream("RevisionInfo.txt");
                    Properties RevInfo = new Properties();

                    if (m_InStream != null) {
                        RevInfo.load(m_InStream);
                        m_InStream.close();
                    }

                    SubVersionRev = RevInfo.getProperty("SubVersionRev", "n/f");
                } 
                catch (Exception e) {}

                System.out.println(m_Lang.GetText("Module version:") + " "
                        + (SubVersionRev.length() > 5 ? SubVersionRev.substring(5) : SubVersionRev).replace('$', ' ').trim() + " ");
                System.out.println("Copyright by Example Software, Inc. ");
                System.exit(0);  // 0:ok
            }
        }
    }


    /**
    *   wanted and unwanted parms
    */
    private void checkForDisplayingNeededParms( String[] args ) 
    {
        // Any argument starting with "param" or "-param" prints the list of needed parameters and
        // ends the process with 0.
        String szEyeCatcher1 = "-param";
        String szEyeCatcher2 = "param";

        for (String szParm : args) // search eye catcher
        {
            String szParameter = szParm.toLowerCase();

            if ((szParameter.startsWith(szEyeCatcher1)) || (szParameter.startsWith(szEyeCatcher2))) {
                System.out.println(m_Lang.GetText("Batch Export tool"));
                System.out.println(m_Lang.GetText("Help for finding needed parameters:"));

                System.out.println("");
                System.out.println(m_Lang.GetText("Mandatory parameter:"));
                System.out.println(" connect, groupid, file, inputtable/outputtable");

                System.out.println();
                System.out.println(m_Lang.GetText(" If using a SSL connection:"));
                System.out.println("  keystore");

                System.out.println();
                System.out.println(m_Lang.GetText("Optional parameter:"));
                System.out.println(" timestamp, maxlength, eolc, eocc, bom");

                System.exit(0);  // 0: ok
            }
        }
    }


    /**
    *   If present, read it to get the program settings.
    *   This file was either created in the previous run
    *   or is maintained manually and used over and over again.
    *   Used at program call.
    *
    *   @param      args        The program argument list
    */
    private void checkForIniFile( String[] args ) throws Exception 
    {
        // Only the first cfg argument counts. A missing file is not an error here because
        // writeIniFile creates it after a successful run. Other read errors are ignored and leave
        // m_IniProps with whatever had been loaded.
        String szEyeCatcher1 = "-cfg=";
        String szEyeCatcher2 = "cfg=";
        
        for(String szParm : args ) // search eye catcher
        {
            String szParameter = szParm.toLowerCase();
            if ( szParameter.startsWith( szEyeCatcher1 ) || szParameter.startsWith( szEyeCatcher2 ) )
            {
                int nValuePos = szParm.indexOf("=");
                if ( nValuePos != -1 && nValuePos < (szParm.length() - 1) )
                {
                    nValuePos++;  // start of value
                    if ( szParm.charAt(nValuePos) == '"' )  // if value enclosed in " then skip
                        nValuePos++;
                    String szValue = szParm.substring( nValuePos ).trim();
                    if ( szValue.endsWith("\"") )  // if value ends with " then remove
                    {
                        szValue = szValue.substring( 0, szValue.length() - 1 );
                    }
                    m_szCfgFile = szValue;

                    // The clear keeps values from an earlier load on this instance from mixing in.
                    m_IniProps.clear();
                    
                    InputStream InStream = null;

                    try
                    {
                        InStream = new FileInputStream( m_szCfgFile );
                        m_IniProps.load( InStream );
                        InStream.close();
                        System.out.println( m_Lang.GetText( "Using configuration file '%s'.", m_szCfgFile ) );
                    }
                    catch ( FileNotFoundException e1 )
                    {
                        System.out.println( m_Lang.GetText( "Configuration file '%s' not found. File will be created after successful batch export.", m_szCfgFile ) );
                    }
                    catch ( Exception e ) {}
                }
                // break stops at the first cfg argument even when its value is empty.
                break;
            }
        }
    }


    /**
    *   If present, read it to get the program settings.
    *   This file was either created in the previous run
    *   or is maintained manually and used over and over again.
    *   Used at method startExport().
    *
    *   @param      szConfigFile        The config file to be read.
    */
    private void checkForIniFile( String szConfigFile ) throws Exception 
    {
        // A null or empty name reads no file, and the required-parameter check then reports what
        // is missing.
        if ( szConfigFile != null && szConfigFile.length() > 0  )
        {
            m_szCfgFile = szConfigFile;

            m_IniProps.clear();
                
            InputStream InStream = null;

            try
            {
                InStream = new FileInputStream( m_szCfgFile );
                m_IniProps.load( InStream );
                InStream.close();

                if ( m_bVerbose )
                    System.out.println( m_Lang.GetText( "Using configuration file '%s'.", m_szCfgFile ) );
            }
            catch ( FileNotFoundException e1 )
            {
                // Unlike the command-line path, a named but missing config file is an error here.
                traceLine( String.format( "Configuration file '%s' not found.", m_szCfgFile ) );
                m_szErrorMessages.add( String.format( "Configuration file '%s' not found.", m_szCfgFile ) );
                reportErrorMessages( true );
            }
            catch ( Exception e ) {}
        }
    }


    /**
    *   Input parms are stored for next call.
    *   Except "cfg"
    */
    private void writeIniFile()
    {
        // Nothing is written without a config file name or when no values were collected.
        if ( m_szCfgFile.length() > 0 && m_IniProps != null && m_IniProps.size() > 0 )
        {
            traceLine( String.format( "Writing program parameters to configuration file '%s'.", m_szCfgFile ) );
            System.out.println( m_Lang.GetText( "Writing program parameters to configuration file '%s'.", m_szCfgFile ) );
            
            // cfg is dropped so the saved file does not name itself.
            m_IniProps.remove( "cfg" );
                    
            OutputStream OutStream = null;
            try
            {
                // FileOutputStream replaces the previous file contents completely.
                OutStream = new FileOutputStream( m_szCfgFile );
                m_IniProps.store( OutStream, null ); 
                OutStream.close();
            }
            catch( IOException e )
            {
                // A write failure is reported but does not change the exit code.
                traceLine( String.format( "Error writing program parameters to configuration file: \n%s", e.toString() ) );
                System.out.println( m_Lang.GetText( "Error writing program parameters to configuration file: \n%s", e.toString() ) );
            }
        }
    }


    /**************************************************************************************************/

    /**
    *   Connect to the repository agent.
    */
    private void connectAgent() throws Exception 
    {
        traceLine( "Connecting to agent." );

        m_Agent = new AgentCommunication( m_Environment );

        if ( m_Agent != null )
        {
            m_Environment.Agent = m_Agent;

            // The agent reports failure only through szLastMessage. It is cleared before the call,
            // so any text afterwards counts as a connection error.
            m_Environment.szLastMessage = "";
            m_Agent.connectAgent();

            if ( m_Environment.szLastMessage.length() > 0 )
            {
                traceLine( "Error connecting to agent. Message received:" ); 
                traceLine( m_Environment.szLastMessage ); 
                m_szErrorMessages.add( m_Lang.GetText( "Error connecting to agent. Message received:" ) );
                m_szErrorMessages.add( m_Environment.szLastMessage );
                reportErrorMessages( true );
            }

            traceLine( "OK." ); 
        }
    }


    /**
    *   Disconnect from the repository agent after finishing work.
    */
    private void disconnectAgent() throws Exception 
    {
        traceLine( "Disconnecting from agent." );

        if ( m_Agent != null )
        {
            // As with connecting, the message is cleared first, so only text set by the disconnect
            // counts as an error.
            m_Environment.szLastMessage = "";
            m_Agent.disconnectAgent( true );

            if ( m_Environment.szLastMessage.length() > 0 )
            {
                traceLine( "Error disconnecting from agent. Message received:" ); 
                traceLine( m_Environment.szLastMessage ); 
                m_szErrorMessages.add( m_Lang.GetText( "Error disconnecting from agent. Message received:" ) );
                m_szErrorMessages.add( m_Environment.szLastMessage );
                reportErrorMessages( true );
            }

            traceLine( "OK." ); 
        }
    }


    /**************************************************************************************************/

    /**
    *   Here we start, print some infos, control the export and display the result of the export.
    *
    *   @return     The ExportResultStructure holding the export script.
    */
    private ExportResultStruct doExport() throws Exception
    {
        ExportResultStruct ERS = null;
        Export export = new Export( m_ExportProps, true, m_Environment );  // in this case always a batch export

        String szGroupId = m_ExportProps.getProperty("GroupId");
        String szOutputTable = m_ExportProps.getProperty("OutputTable");
        String szInputTable = m_ExportProps.getProperty("InputTable");
        String szMaxLineLen = m_ExportProps.getProperty("MaxLineLength");
        // A given timestamp is used only when it has exactly 26 characters, the length of
        // YYYY-MM-DD-hh.mm.ss.ffffff (10 date + 1 dash + 8 time + 1 dot + 6 fraction). Anything
        // else, including an empty value, falls back to the current UTC time.
        String szTimestamp = m_ExportProps.getProperty( "TimestampOfValidity" );
        String szColumnStoreIndex = m_ExportProps.getProperty( "ColumnStoreIndex" );

        // Use right timestamp for getting the right version of the object
        // While exporting use current timestamp as default.
        if ( szTimestamp == null || szTimestamp.length() != 26 )
            szTimestamp = TimeStamp.getNowUTC();  // take current timestamp
        
        // provide parms for MS SQL-S columnstore index
        if ( szColumnStoreIndex != null && szColumnStoreIndex.length() > 0 )
        {
            m_ExportProps.setProperty( "UseCsiNonclust", szColumnStoreIndex.equals( "NONCLUST" ) ? "Y" : "N" );
            m_ExportProps.setProperty( "UseCsiClust", szColumnStoreIndex.equals( "CLUST" ) ? "Y" : "N" );
        }
        
        
        // checkExportProperties has already ensured that only one of output and input table is
        // set.
        if ( szOutputTable != null && szOutputTable.length() != 0 )
        {
            // extract target and table name from concatenated information
            String szOutputTargetName = "";
            String szOutputTableName = "";
            // The value is split at the first dot: "SQRMEM1.SQRTAB1" gives target "SQRMEM1" and
            // table pattern "SQRTAB1". The target narrows the repository query; the table part is
            // filtered locally.
            int nDot = szOutputTable.indexOf( "." );
            if ( nDot != -1 )
            {
                // e.g.: "SQRMEM1---8000.SQRTAB1" or "SQRMEM1.SQRTAB1"
                szOutputTargetName = szOutputTable.substring( 0, nDot );
                szOutputTableName = szOutputTable.substring( nDot + 1 );
            }
        
            // Null means the lookup failed. The agent's last result text, when non-empty, aborts
            // the run.
            ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get( szGroupId, szOutputTargetName, "", "" );
            if ( OutputTables == null )
            {
                Environment envir = Dashboard.getEnvironment(); // from agent (prefs)
                if ( envir != null )
                {
                    AgentCommunication agent = envir.Agent;
                    if ( agent != null )
                    {
                        String szLastMessage = agent.lastResult; // full description 
                        if ( ! szLastMessage.isEmpty() )
                        {
                            m_szErrorMessages.add( szLastMessage );
                            reportErrorMessages( true );
                        }
                    }
                }
            }

            if ( OutputTables != null )
            {
                if ( OutputTables.size() > 0 )  // delete unfitting entries
                {
                    // clone the array, so it is possible to remove entries from originals while iterating on clones
                    ArrayList<RepoOutputTable> ClonedOutputTables = (ArrayList<RepoOutputTable>) OutputTables.clone();
                    
                    for ( RepoOutputTable OutputTable : ClonedOutputTables )
                    {
                        // All timestamps share the fixed-width layout YYYY-MM-DD-hh.mm.ss.ffffff,
                        // so plain string comparison orders them by time. An entry stays when
                        // ValidFrom <= timestamp <= ValidUntil, with both ends inclusive.
                        if ( OutputTable.m_szValidFrom.compareTo( szTimestamp ) > 0 ||
                             OutputTable.m_szValidUntil.compareTo( szTimestamp ) < 0 )
                            OutputTables.remove( OutputTable );
                    }
                }
            }
            
            if ( OutputTables != null && OutputTables.size() > 0 )
            {
                ArrayList<RepoOutputTable> ClonedOutputTables = (ArrayList<RepoOutputTable>) OutputTables.clone();
                
                // The table part is compiled as a regular expression and matched with find(), so
                // it only has to occur somewhere in the name. "TAB" keeps both "SQRTAB1" and
                // "XTAB2"; use "^SQRTAB1$" for an exact match. A malformed pattern throws
                // PatternSyntaxException and ends the run.
                Pattern patternSourceName = Pattern.compile( szOutputTableName );   // regexp for table name
                for ( RepoOutputTable OutputTable : ClonedOutputTables )
                {
                    Matcher matcherOutTableName = patternSourceName.matcher(OutputTable.m_szOutputTable);
                    if ( ! matcherOutTableName.find() ) // not matching with output table name
                    {
                        OutputTables.remove( OutputTable );
                    }
                }
            }

            // An empty result after the validity and name filters aborts the run.
            if ( OutputTables != null && OutputTables.size() == 0 )
            {
                m_szErrorMessages.add( m_Lang.GetText( "No output table found fitting the specified parameters." ) );
                reportErrorMessages( true );
            }

            if ( m_bVerbose )
                System.out.println( m_Lang.GetText( "Processing repository output table(s):" ) + "\n" );
            traceLine( String.format( "Processing repository output table(s):\n" ) );

            for ( RepoOutputTable OutputTable : OutputTables )
            {
                String szTable = String.format( " %s.%s.%s\n (%s - %s)\n",
                    OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil );
                
                if ( m_bVerbose )
                    System.out.println( szTable );
                traceLine( szTable );
            }

            // put is used instead of setProperty because the value is a list.
            // Properties.getProperty returns null for non-String values, so a reader of this key
            // must use get().
            export.m_ExportProps.put( "OutputTables", OutputTables );
                
            // end of output table processing
        }
        else if ( szInputTable != null && szInputTable.length() != 0 )
        {
            // extract source and table name from concatenated information
            String szInputSource = "";
            String szInputTableName = "";
            int nDot = szInputTable.indexOf( "." );
            if ( nDot != -1 )
            {
                // e.g.: "MQ---8000MQRDB.QM1.MAIN"
                szInputSource = szInputTable.substring( 0, nDot );
                szInputTableName = szInputTable.substring( nDot + 1 );
            }
        
            ArrayList<RepoInputTable> InputTables = RepoInputTable.get( szGroupId, szInputSource, "", "" );
            if ( InputTables == null )
            {
                Environment envir = Dashboard.getEnvironment(); // from agent (prefs)
                if ( envir != null )
                {
                    AgentCommunication agent = envir.Agent;
                    if ( agent != null )
                    {
                        String szLastMessage = agent.lastResult;  // full description 
                        if ( ! szLastMessage.isEmpty() )
                        {
                            m_szErrorMessages.add( szLastMessage );
                            reportErrorMessages( true );
                        }
                    }
                }
            }

            if ( InputTables != null )
            {
                if ( InputTables.size() > 0 )  // delete unfitting entries
                {
                    // clone the array, so it is possible to remove entries from originals while iterating on clones
                    ArrayList<RepoInputTable> ClonedInputTables = (ArrayList<RepoInputTable>) InputTables.clone();
                    
                    for ( RepoInputTable InputTable : ClonedInputTables )
                    {
                        if ( InputTable.m_szValidFrom.compareTo( szTimestamp ) > 0 ||
                             InputTable.m_szValidUntil.compareTo( szTimestamp ) < 0 )
                            InputTables.remove( InputTable );
                    }
                }
            }
            
            if ( InputTables != null && InputTables.size() > 0 )
            {
                ArrayList<RepoInputTable> ClonedInputTables = (ArrayList<RepoInputTable>) InputTables.clone();
                
                // The same regex rule applies as for output tables. Only the first dot splits
                // source from name, so "MQ---8000MQRDB.QM1.MAIN" yields the pattern "QM1.MAIN",
                // and its remaining dot matches any character.
                Pattern patternSourceName = Pattern.compile( szInputTableName );   // regexp for source table name
                for ( RepoInputTable InputTable : ClonedInputTables )
                {
                    Matcher matcherSourceName = patternSourceName.matcher(InputTable.m_szSourceName);
                    if ( ! matcherSourceName.find() ) // not matching with input table name
                    {
                        InputTables.remove( InputTable );
                    }
                }
            }

            // An empty result after the validity and name filters aborts the run.
            if ( InputTables != null && InputTables.size() == 0 )
            {
                m_szErrorMessages.add( m_Lang.GetText( "No input table found fitting the specified parameters." ) );
                reportErrorMessages( true );
            }

            // cancel old entry regarding input table
            export.m_ExportProps.remove( "InputTable" );

            // Each input table contributes one element, in repository order. An input table with
            // both alias fields set is replaced by its alias entry.
            ArrayList<RepoInputTable> InputTablesForExport = new ArrayList<RepoInputTable>();
            for ( RepoInputTable InputTable : InputTables )
            {
                if ( m_bVerbose )
                    System.out.println( String.format( "%s:\n %s.%s.%s\n (%s - %s)\n",
                        m_Lang.GetText( "Processing repository input table" ),
                        InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil ) );
                traceLine( String.format( "Processing repository input table:\n %s.%s.%s\n (%s - %s)\n",
                    InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil ) );

                // Check for input table aliases
                if ( InputTable.m_szAliasSourceType.length() > 0 && InputTable.m_szAliasSourceName.length() > 0 )
                {
                    RepoInputTable InputTableAlias = handleInputTableAliasEntries( InputTable );
                    if ( m_bVerbose )
                        System.out.println( String.format( "\n%s:\n %s.%s.%s\n",
                            m_Lang.GetText( "Table is Alias for" ),
                            InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName ) );
    
                    traceLine( String.format("\nTable is Alias for:\n %s.%s.%s\n", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName) );

                    // export the alias entry, if found, instead of the input table
                    InputTablesForExport.add( InputTableAlias != null ? InputTableAlias : InputTable );

                }
                else
                {
                    InputTablesForExport.add( InputTable );
                }
            }
            // put into property
            export.m_ExportProps.put( "InputTables", InputTablesForExport );
        }

        // MaxLineLength is stored again as the raw parameter string; its default "0" means no
        // limit.
        export.m_ExportProps.put( "MaxLineLength", szMaxLineLen ) ;
        
        ERS = export.doExport();

        // A non-zero return code from the export aborts here, before any file is written.
        if ( ERS.m_nRc != 0 )
        {
            m_szErrorMessages.add( ERS.m_szErrMsg );
            reportErrorMessages( true );
        }

        // any columnstore index could not be created because of invalid SQL-Server version?
        String szSqlServerNoColumnStoreIndexTables = m_ExportProps.getProperty( "SqlServerNoColumnStoreIndexTables", "" ); 
        // These lists are read after the export has run, and an empty default means nothing to
        // report. They are printed only in verbose mode.
        if ( szSqlServerNoColumnStoreIndexTables.length() > 0 )
        {
            String szUseCsiNonclust = m_ExportProps.getProperty( "UseCsiNonclust", "N" );
            String szUseCsiClust = m_ExportProps.getProperty( "UseCsiClust", "N" );
            if ( m_bVerbose )
            {
                if ( szUseCsiNonclust.equals( "Y" ) )
                    System.out.println( m_Lang.GetText( "A nonclustered columnstore index needs at least SQL-Server 2012." ) + "\n" );
                else if ( szUseCsiClust.equals( "Y" ) )
                    System.out.println( m_Lang.GetText( "A clustered columnstore index needs at least SQL-Server 2014." ) + "\n" );
                System.out.println( m_Lang.GetText( "Because of an invalid SQL-Server version the columnstore index has not been created for the following output table(s):" ) + "\n" );
                System.out.println( szSqlServerNoColumnStoreIndexTables );
            }
        }
        
        // any clustered columnstore index could not be created because of invalid field types?
        String szSqlServerInvalidClusteredColumnStoreIndexTables = m_ExportProps.getProperty( "SqlServerInvalidClusteredColumnStoreIndexTables", "" );
        if ( szSqlServerInvalidClusteredColumnStoreIndexTables.length() > 0 )
        {
            if ( m_bVerbose )
            {
                System.out.println( "\n" + m_Lang.GetText( "WARNING!" ) + "\n" );
                System.out.println( m_Lang.GetText( "A clustered columnstore index can't be created if the table contains fields of certain invalid types." ) + "\n" );
                System.out.println( m_Lang.GetText( "Because of invalid field types the clustered columnstore index has not been created for the following output table(s):" ) + "\n" );
                System.out.println( szSqlServerInvalidClusteredColumnStoreIndexTables );
            }
        }

        // write file
        if (ERS.m_TargetResults != null && ERS.m_TargetResults.size() > 0) {
            // No file is produced when the export returned no target results.
            writeExportFile(ERS);
        }

        return ERS;
    }


    /**
    *   writes the commands into the export file.
    *   REST API is special, here no file output.
    *
    *   @param      ERS     Here are the commands.
    */
    private void writeExportFile( ExportResultStruct ERS ) throws Exception 
    {
        // export properties
        String szExportFile = m_ExportProps.getProperty("ExportFile");
        String szEndOfLineCharacter = m_ExportProps.getProperty( "EndOfLineCharacter" );
        String szEndOfCommandCharacter = m_ExportProps.getProperty( "EndOfCommandCharacter" );
        String szByteOrderMark = m_ExportProps.getProperty( "ByteOrderMark" );
        String szMaxLineLen = m_ExportProps.getProperty( "MaxLineLength" );
        int nMaxLineLen = AgentCommunication.parseInt( szMaxLineLen );

        // The file name RESTAPI_DUMMY means no file is written at all.
        if (szExportFile.equals("RESTAPI_DUMMY"))   // in this case we need no file export
            return;

        // analyse some export parms
        String szEolChar = "";
        if (szEndOfLineCharacter != null && szEndOfLineCharacter.length() > 0) {
            if (szEndOfLineCharacter.equals("CRLF"))
                szEolChar = "\r\n";
            else if (szEndOfLineCharacter.equals("CR"))
                szEolChar = "\r";
            else if (szEndOfLineCharacter.equals("LF"))
                szEolChar = "\n";
        }

        String szEocChar = "";
        if (szEndOfCommandCharacter != null && szEndOfCommandCharacter.length() > 0) {
            szEocChar = szEndOfCommandCharacter;
        }

        // The <table> placeholder is dropped. One file is written per output target, not one per
        // table.
        if (szExportFile.indexOf("<table>") != -1) {
            szExportFile = szExportFile.replace("<table>", "");
        }

        // for multiple output targets it needs multiple files
        for (ExportTargetResult ETR : ERS.m_TargetResults) {
            String szLocalFileName = szExportFile;

            // The target name is prefixed to the file name and the directory is kept:
            // "/tmp/ddl.sql" with target "T1" becomes "/tmp/T1_ddl.sql", and "ddl.sql" becomes
            // "T1_ddl.sql". A backslash is searched for first, so a mixed path is split at its
            // last backslash.
            int nPathSeperator = szLocalFileName.lastIndexOf('\\'); // in case of Windows
            if (nPathSeperator == -1)
                nPathSeperator = szLocalFileName.lastIndexOf('/'); // in case of Unix

            if (nPathSeperator != -1) { // directory information is part of the name
                szLocalFileName = szLocalFileName.substring(0, nPathSeperator + 1) + ETR.m_OutputTarget.m_szOutputTargetName+ "_"
                        + szLocalFileName.substring(nPathSeperator + 1);
            } 
            else
                szLocalFileName = ETR.m_OutputTarget.m_szOutputTargetName + "_" + szLocalFileName; // in case of no directory information

            // now output the file
            FileWriter fw = null;
            BufferedWriter bw = null;

            System.out.println( m_Lang.GetText( "Generating export result file:" ) + " " + szLocalFileName );
            traceLine( m_Lang.GetText( "Generating export result file:" ) + " " + szLocalFileName );

            try {
                // FileWriter truncates an existing file with the same name.
                fw = new FileWriter(szLocalFileName);
                bw = new BufferedWriter(fw);
            } 
            catch (IOException e) 
            {
                m_szErrorMessages.add( m_Lang.GetText( "Error while opening export file:" ) );
                m_szErrorMessages.add( e.getMessage() );
                reportErrorMessages( true );
            }

            // report any error messages to console
            for (ExportTableResult ETabR : ETR.m_TableResults) {
                // Table-level errors are printed and cleared without aborting. The file is still
                // written, and the run can still end with exit code 0.
                if (ETabR.m_nRc != 0) {
                    m_szErrorMessages.add(ETabR.m_szMsg);
                    reportErrorMessages();
                }
            }
            
            // now write commands to file

            // first: switch byte order mark?
            if (szByteOrderMark.equals("Y")) {
                String szBom = new String( new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF } );
                try 
                {
                    bw.write( szBom );
                } 
                catch (IOException e) 
                {
                    m_szErrorMessages.add( m_Lang.GetText( "Error while writing export file:" ) );
                    m_szErrorMessages.add( e.getMessage() );
                    reportErrorMessages( true );
                }
            }
            
            for ( String szSqlCommand : ETR.m_szHierarchicalSqlCommands ) // takes the hierarchical commands only
            {
                // Each command is flattened to one line, and trailing spaces and semicolons are
                // then stripped, so the end-of-command and end-of-line characters apply uniformly.
                // Example: "DROP TABLE T;\n" with eocc ";" and eolc CRLF is written as "DROP TABLE
                // T;\r\n".
                szSqlCommand = szSqlCommand.replace( "\n", " " );
                szSqlCommand = szSqlCommand.replace( "\t", " " );
                szSqlCommand = szSqlCommand.replace( "\r", " " );

                // trim to eliminate any new line and tab characters
                // delete any semicolons at the end of a command
                char c = szSqlCommand.charAt( szSqlCommand.length() - 1 );
                while ( c == ' ' || c == ';' )
                {
                    szSqlCommand = szSqlCommand.substring( 0, szSqlCommand.length() - 1 );
                    c = szSqlCommand.charAt( szSqlCommand.length() - 1 );
                }
                
                // If there is a max. line length specified, some special handling is necessary.
                // Here the marker $$$LINE_BREAK$$$ is now exchanged for the line delimiter char(s).
                if ( nMaxLineLen > 0 )
                {
                    // The $$$LINE_BREAK$$$ markers become the line delimiter only when maxlength
                    // is above 0. This happens after flattening, so these breaks survive.
                    szSqlCommand = szSqlCommand.replace( "$$$LINE_BREAK$$$", szEolChar );
                }

                // generate the end-of-command-char.
                szSqlCommand = szSqlCommand + szEocChar;
                
                // generate the end-of-line-char.
                szSqlCommand = szSqlCommand + szEolChar;

                if (szByteOrderMark.equals("Y")) {
                    byte[] bArray;
                    try {
                        bArray = szSqlCommand.getBytes("UTF-8");
                        szSqlCommand = new String(bArray);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        m_szErrorMessages.add(m_Lang.GetText("Error while converting text because of specified BOM option."));
                        m_szErrorMessages.add(e.getMessage());
                        reportErrorMessages(true);
                    }

                }
                
                try
                {
                    bw.write( szSqlCommand );
                } 
                catch (IOException e)
                {
                    m_szErrorMessages.add( m_Lang.GetText( "Error while writing export file:" ) );
                    m_szErrorMessages.add( e.getMessage() );
                    reportErrorMessages( true );
                }
            }

            try 
            {
                // Each target's file is flushed and closed before the next one is opened.
                bw.flush();
                bw.close();
                fw.close();
            } 
            catch (IOException e) 
            {
                m_szErrorMessages.add( m_Lang.GetText( "Error while closing export file:" ) );
                m_szErrorMessages.add(e.getMessage());
                reportErrorMessages(true);
            }
        }
    }

    /**
    *   Find the corresponding entry for an input table alias 
    *   in order to create definitions with the input table alias
    *   first and then a view with name of input table alias.
    *
    *   @param      InputTable      input table rec. to look for alias table
    *   @return     The appropriate table info from the repository.
    */
    private RepoInputTable handleInputTableAliasEntries( RepoInputTable InputTable )
    {
        // The result is null for a null argument, for a table without both alias fields, and
        // whenever the repository query yields anything other than exactly one entry.
        if ( InputTable == null )
            return null;
    
        RepoInputTable AliasInputTable = null;
        if (InputTable.m_szAliasSourceName.length() > 0 && InputTable.m_szAliasSourceType.length() > 0) 
        {
            // get alias table
            ArrayList<RepoInputTable> AliasInputTables = RepoInputTable.get(InputTable.m_szGroupId, InputTable.m_szAliasSourceType,
                    InputTable.m_szAliasSourceName, InputTable.m_szValidFrom);
            if (AliasInputTables != null && AliasInputTables.size() == 1) // only one
            {
                AliasInputTable = AliasInputTables.get(0);
            }
        }
        return AliasInputTable;
    }


    /**************************************************************************************************/

    /**
    *   report any error messages
    */
    private void reportErrorMessages() throws Exception
    {
        reportErrorMessages( false );
    }


    /**
    *   report any error messages
    *
    *   @param      bExit   abort program after reporting.
    */
    private void reportErrorMessages( boolean bExit ) throws Exception 
    {
        // Nothing happens when no message is pending. Otherwise every pending message goes to the
        // trace, and also to the console in verbose mode, and the list is emptied.
        if ( m_szErrorMessages.size() == 0 )
            return;
        
        String szExceptionMessage = "";

        if ( m_bVerbose )
            System.out.println(m_Lang.GetText( "Error during export:" ) + "\n");

        for (String szErrorMessage : m_szErrorMessages) 
        {
            if ( m_bVerbose )
            {
                System.out.println( szErrorMessage );
                System.out.println( "" );
            }
            traceLine( szErrorMessage );
            // Messages are joined with "; " into the exception text, so two messages A and B give
            // "A; B; ".
            szExceptionMessage = szExceptionMessage + szErrorMessage + "; ";
        }

        m_szErrorMessages.clear();
        
        // With bExit the caller is left through this exception. In the command-line constructor it
        // ends the process with code 8; in startExport it reaches the caller.
        if (bExit)
            throw new Exception(szExceptionMessage);
    }


    /**
    *   Here we report some important messages, as errors or exceptions
    *   
    *   @param      szMessage       the message to report
    *   @param      bExit           abort program after reporting.
    */
    private void reportErrorMessages( String szMessage, boolean bExit ) throws Exception 
    {
        m_szErrorMessages.add( szMessage );
            
        reportErrorMessages( bExit );
    }


    /**
    *   write to trace file.
    *
    *   @param      szTrace     the trace text 
    */
    void traceLine( String szTrace )
    {
        if ( m_ExportTrace != null )
        {
            m_ExportTrace.traceLine( szTrace );
        }
    }
}
