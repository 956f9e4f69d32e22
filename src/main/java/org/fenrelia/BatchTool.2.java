package org.fenrelia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Command-line batch front end. It handles help and configuration arguments, fills m_BatchProps
 * from the configuration file and m_ParameterMatrix, talks to the agent, and runs one batch
 * action.
 */
public class BatchTool 
{
	// common variables
	Properties m_BatchProps = new Properties();
	// array list to collect error messages 
	ArrayList<String> m_szErrorMessages = new ArrayList<String>();
	// matrix of possible parameters 
	ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();
	
	// environment shared with the agent 
	Environment m_Environment = new Environment();
	
	// Language class 
	Globalization m_Lang;
	
	// name of configuration file 
	String m_szCfgFile = "";
	// ini file properties 
	Properties m_IniProps = new Properties();

    // agent communication object  
    AgentCommunication m_Agent = null;
    // display progress messages  
    boolean m_bVerbose = true;
	
	// FUNCTIONS 
	
	//---------------------------------------------------------------------
	private void getBatchProperties(String szConfigFiles) throws Exception 
	{
		// For each entry, take the value from the configuration file if present. Otherwise fail if
		// it is required, or fall back to the default. Then check it against the allowed values; a
		// default goes through that check too.
		for (ParameterMatrix entry : m_ParameterMatrix) 
		{
			// possible parameters in ini file have two forms 
			String szEyeCatcher1 = String.format("%s", entry.m_szParameterName);
			String szEyeCatcher2 = String.format("-%s", entry.m_szParameterName);

			if (m_IniProps.size() > 0) 
			{
				// The bare name wins over the "-" form when the file holds both. Keys match
				// exactly and case-sensitively, and a value found here replaces whatever the
				// property already held.
				if (m_IniProps.containsKey(szEyeCatcher1)) 
				{
					m_BatchProps.setProperty(entry.m_szPropertyName,m_IniProps.getProperty(szEyeCatcher1));
				} 
				else 
				{
					if (m_IniProps.containsKey(szEyeCatcher2)) 
					{
						m_BatchProps.setProperty(entry.m_szPropertyName,m_IniProps.getProperty(szEyeCatcher2));
					}
				}
			}
			
			// if property is not defined and needed, 
			// emit error message and stop
			// example: "Missing parameter '%s'."
			if (m_BatchProps.containsKey((entry.m_szPropertyName)) == false) 
			{
				// For optional entries m_szDefaultValue must not be null, since Properties rejects
				// null values and the help output calls length() on it.
				if (entry.m_bRequired) 
				{
					String szMsg = m_Lang.GetText("Missing parameter '%s'.", new Object[] {entry.m_szParameterName});
					reportErrorMessages(szMsg,true);
				}
				else
				{
				  // otherwise use the default value
				  m_BatchProps.setProperty(entry.m_szPropertyName, entry.m_szDefaultValue); 	
				}
			}
			
			// if there are restricted values for a parameter, check correctness  
			if (entry.m_szPossibleValues != null) 
			{
				String szValue = m_BatchProps.getProperty(entry.m_szPropertyName);
				// An empty value skips the check, so an empty string passes even when it is not
				// among the allowed values.
				if ((szValue != null) && (szValue.length() > 0)) 
				{
					boolean bValueIsPossible = false;
					for (String szPossibleValue : entry.m_szPossibleValues) 
					{
						// Comparison is exact and case-sensitive.
						if (szPossibleValue.equals(szValue)) 
						{
							bValueIsPossible = true;
							break;
						}
					}
					
					if (bValueIsPossible == false) 
					{
						String szPossibleValues = "";
						// example: "Possible values are: 'A', 'B', 'C'."
						for (String szPossibleValue : entry.m_szPossibleValues) 
						{
							szPossibleValues = szPossibleValues
									+ String.format("'%s', ",szPossibleValue);
						}
						// Cuts the trailing ", ": values A, B, C give "'A', 'B', 'C'".
						// m_szPossibleValues needs at least one entry, as an empty array leaves an
						// empty string here and substring throws.
						szPossibleValues = szPossibleValues.substring(0,
								szPossibleValues.length() - 2);
						String szMsg = m_Lang.GetText("Invalid value '%s' for parameter '%s'. Possible values are: %s.", new Object[] {szValue, entry.m_szParameterName, szPossibleValues});
						reportErrorMessages(szMsg,true);
					}
				}
			}
		}
	}

    private void checkForDisplayingHelp(String[] args) 
    {
    	// example: "-help"
        String szEyeCatcher1 = "-help";
        // example: "help"
        String szEyeCatcher2 = "help";
        // example: "-?"
        String szEyeCatcher3 = "-?";
        // example: "?"
        String szEyeCatcher4 = "?";
        
        for ( String szParm : args )
        {
          String szParameter = szParm.toLowerCase(); 
          // Arguments are lowercased and matched by prefix, so "-HELP", "-helpme" or "?x" all show
          // help. The first match prints and ends the JVM with exit code 0.
          if ( szParameter.startsWith(szEyeCatcher1) || 
        	   szParameter.startsWith(szEyeCatcher2) || 
        	   szParameter.startsWith(szEyeCatcher3) || 
        	   szParameter.startsWith(szEyeCatcher4) ) 
          {
            // example: "Batch tool"
            System.out.println( m_Lang.GetText("Batch tool", new Object[0]) );
            // example: "Program parameters:"
            System.out.println( m_Lang.GetText("Program parameters:", new Object[0]) );
            
            int nMaxParameterLength = 0; 
            for (ParameterMatrix entry : m_ParameterMatrix) 
            {
              nMaxParameterLength = Math.max(entry.m_szParameterName.length(), nMaxParameterLength);  
            }
            
            for (ParameterMatrix entry : m_ParameterMatrix) 
            {
              String szLine = entry.m_szParameterName; 
              // Names are padded before the "-" is prepended, so every " : " lines up. Names
              // "file" and "keystore" give "-file     : " and "-keystore : ".
              while ( szLine.length() < nMaxParameterLength ) 
              {
                szLine += " ";	
              }
              szLine = "-" + szLine;
              szLine += " : ";
              szLine += m_Lang.GetText(entry.m_szHelpText, new Object[0]);
              System.out.println( szLine );
              
              if (entry.m_szPossibleValues != null) 
              {
                szLine = "";
                // Pads to one more than the longest name to cover the leading "-". With the "   "
                // added below, the text starts in the same column as the help text: with a longest
                // name of 8, both begin at column 12.
                while (szLine.length() <= nMaxParameterLength ) 
                {
                  szLine += " ";	
                }
                // example "   Possible values are:"
                szLine += "   " + m_Lang.GetText("Possible values are:", new Object[0]) + " ";
                
                for (String szPossibleValue : entry.m_szPossibleValues)
                {
                  szLine = szLine
                      + String.format("'%s', ",szPossibleValue);
                }
                szLine = szLine.substring(0,
  								szLine.length() - 2);
                System.out.println( szLine );
              }
              // An empty default prints no "Default is:" line.
              if ( entry.m_szDefaultValue.length() > 0 )
              {
                szLine = "";
                while (szLine.length() <= nMaxParameterLength ) 
                {
                  szLine += " ";	
                }
                // example: "   Default is:"
                szLine += "   " + m_Lang.GetText("Default is:", new Object[0]) + " ";
                szLine += String.format("'%s'",entry.m_szDefaultValue);
                System.out.println( szLine );
              }
            }
            System.exit(0);
          }
        }
     }

    private void checkForDisplayingRevisionInfo(String[] args) 
    {
    	// example: "-version"
        String szEyeCatcher1 = "-version";
        // example: "-v"
        String szEyeCatcher2 = "-v";
        // example: "-revision"
        String szEyeCatcher3 = "-revision";
        // example: "-r"
        String szEyeCatcher4 = "-r";
        
        for ( String szParm : args )
        {
          String szParameter = szParm.toLowerCase(); 
          // "-v" and "-r" must match exactly, so longer arguments starting with those letters,
          // such as "-repoinitdb2info", are not taken as a revision request.
          if ( szParameter.startsWith(szEyeCatcher1) || 
        	   szParameter.equals(szEyeCatcher2) || 
        	   szParameter.startsWith(szEyeCatcher3) || 
        	   szParameter.equals(szEyeCatcher4) ) 
          {
            System.out.println( m_Lang.GetText("Batch tool", new Object[0]) + " ");

            // Stays "n/a" only if reading the resource throws. A missing resource or missing key
            // gives "n/f" instead.
            String SubVersionRev = "n/a";
        	try 
        	{
              // The resource name is relative, so it is looked up in the package of Dashboard.
              InputStream m_InStream = Dashboard.class.getResourceAsStream(
                "RevisionInfo.txt");
              Properties RevInfo = new Properties();
              if (m_InStream != null)
              {
                RevInfo.load(m_InStream);
                m_InStream.close();
              }
              SubVersionRev = RevInfo.getProperty("SubVersionRev", "n/f"); 
            }
        	catch (Exception e) 
            {
        	  /* ignore */
            }

            // strip the leading keyword only if the revision text is long enough
            String szRevText = ( SubVersionRev.length() > 5 ) ? SubVersionRev.substring(5) : SubVersionRev;
            // Drops the first five characters, then turns '$' into spaces and trims. A Subversion
            // keyword such as "$Rev: 1234 $" becomes " 1234 $" and then "1234". The fallbacks
            // "n/a" and "n/f" are too short to be cut and print unchanged.
            System.out.println( m_Lang.GetText("Module version:", new Object[0]) + " " + szRevText.replace('$',' ').trim() + " "); 
        	   
            System.out.println( "Copyright by Sample Vendor Corp. " );
            System.exit(0);
          }
        }
    }

    /**
     * Lowercased prefix match, so "-PARAM" or "parameters" also print the list and exit with code
     * 0.
     */
    private void checkForDisplayingNeededParms(String[] args) 
    {
    	// example: "-param"
        String szEyeCatcher1 = "-param";
        // example: "param"
        String szEyeCatcher2 = "param";
        
        for ( String szParm : args )
        {
          String szParameter = szParm.toLowerCase(); 
          // -param for help 
          if ( szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2) ) 
          {
            System.out.println( m_Lang.GetText("Batch tool", new Object[0]) );
            System.out.println( m_Lang.GetText("Help for finding needed parameters:", new Object[0]) );
            System.out.println("");
     
            System.out.println( m_Lang.GetText("Mandatory parameter:", new Object[0]) );
            System.out.println( " connect, action" );
            System.out.println();
            System.out.println( m_Lang.GetText(" If using a SSL connection:", new Object[0]) );
            System.out.println( "  keystore");
            System.out.println( m_Lang.GetText(" If creating a repository backup:", new Object[0]) );
            System.out.println( "  file");
            System.out.println( m_Lang.GetText(" If creating a partial backup:", new Object[0]) );
            System.out.println( "  file, tablepattern");
            System.out.println( m_Lang.GetText(" If restoring a backup file:", new Object[0]) );
            System.out.println( "  file");
            System.out.println( m_Lang.GetText(" If initializing a Db2 repository:", new Object[0]) );
            System.out.println( "  repoinitdb2info");
            System.out.println( m_Lang.GetText(" If starting a process:", new Object[0]) );
            System.out.println( "  processname");
            System.out.println( m_Lang.GetText("Optional parameter:", new Object[0]) );
            System.out.println( " overwritefile, overwriterepo, transactions, groupid, componentstorestore, processparm" );
            System.exit(0);
          }
        }
     }

    private void checkForIniFile(String[] args) 
    {
    	// example: "-cfg="
        String szEyeCatcher1 = "-cfg=";
        // example: "cfg="
        String szEyeCatcher2 = "cfg=";
        
        for ( String szParm : args )
        {
          String szParameter = szParm.toLowerCase(); 
          if ( szParameter.startsWith(szEyeCatcher1) || 
        	   szParameter.startsWith(szEyeCatcher2) ) 
          {
            int nValuePos = szParm.indexOf("=");
            // Needs at least one character after the first '=', so "-cfg=" alone loads nothing.
            // The value is taken from the original argument, so the path keeps its case.
            if ( ( nValuePos != -1 ) && ( nValuePos < szParm.length() - 1 ) ) 
            {
              nValuePos += 1; 
              // Drops one leading and one trailing quote: -cfg="batch.ini" yields batch.ini.
              if ( szParm.charAt(nValuePos) == '"' ) nValuePos += 1;
              String szValue = szParm.substring( nValuePos ).trim();
              if ( szValue.endsWith("\"") ) 
              {
                szValue = szValue.substring(0, szValue.length()-1);
              }
              // m_szCfgFile is kept even when the file is missing, so writeIniFile can create it
              // later.
              m_szCfgFile = szValue; 
              // Clearing first means a missing file leaves no entries from an earlier load.
              m_IniProps.clear();
              InputStream InStream = null;
              try 
              {
                InStream = new FileInputStream(m_szCfgFile);
                m_IniProps.load(InStream);
                
    	        InStream.close();
                // example: "Using configuration file '%s'."
                System.out.println(  m_Lang.GetText("Using configuration file '%s'.", new Object[] {m_szCfgFile}) );
              }
              catch (FileNotFoundException e1)
              {
            	// example: "Configuration file '%s' not found. File will be created after successful batch run."
            	System.out.println( m_Lang.GetText("Configuration file '%s' not found. File will be created after successful batch run.", new Object[] {m_szCfgFile}));
              }
              catch (Exception e) 
              {
                /* ignore */
              }
            }
            // Only the first cfg argument is used, even when its value is empty.
            break; 
          }
        }
     }
    
    /**
     * Unlike the command-line variant, a missing file here is reported as an error rather than
     * tolerated. A null or empty name leaves the current file name and properties untouched.
     */
    private void checkForIniFile(String szConfigFile) throws Exception 
    {
      if ( ( szConfigFile != null ) && ( szConfigFile.length() > 0 ) ) 
        {
          m_szCfgFile = szConfigFile; 
          m_IniProps.clear();
          InputStream InStream = null;
          try 
          {
            InStream = new FileInputStream(m_szCfgFile);
            m_IniProps.load(InStream);
            
            InStream.close();
            if ( m_bVerbose ) 
            {
              // example: "Using configuration file '%s'."
              System.out.println( m_Lang.GetText("Using configuration file '%s'.", new Object[] {m_szCfgFile}) );
            }
          }
  	      catch (FileNotFoundException e1)
  	      {
  	        // example: "Configuration file '%s' not found."
  	        traceLine(String.format("Configuration file '%s' not found.",m_szCfgFile ) );
	        m_szErrorMessages.add(String.format("Configuration file '%s' not found.",m_szCfgFile) );
          reportErrorMessages(true);
        }
        catch (Exception e) 
        {
          /* ignore */
        }
      }
    }
    
    private void writeIniFile()
    {
      // Nothing is written without a file name or without properties, so an empty file is never
      // created here.
      if ( ( m_szCfgFile.length() > 0 ) && ( m_IniProps != null ) && ( m_IniProps.size() > 0 ) )
      {
        // example: "Writing program parameters to configuration file '%s'."
        traceLine( String.format("Writing program parameters to configuration file '%s'.",m_szCfgFile) );
        System.out.println( m_Lang.GetText("Writing program parameters to configuration file '%s'.", new Object[] {m_szCfgFile} ) );
        // Only the bare "cfg" key is removed before writing; a "-cfg" key would still be stored.
        m_IniProps.remove("cfg");
        OutputStream OutStream = null;
        try 
        {
          OutStream = new FileOutputStream( m_szCfgFile );
          // store rewrites the whole file: comments and key order of the original are lost, and a
          // date comment line is written at the top.
          m_IniProps.store(OutStream, null);
          OutStream.close();
        }
        catch (IOException e) 
        {
          // example: "Error writing program parameters to configuration file: \n%s"
          traceLine( String.format("Error writing program parameters to configuration file: \n%s",e.toString()) );
          System.out.println( m_Lang.GetText("Error writing program parameters to configuration file: \n%s", new Object[] {e.toString()}) );
        } 
      }
    }
    
	private void connectAgent() throws Exception 
	{
		traceLine( "Connecting to agent." ); 
		
		m_Agent = new AgentCommunication(m_Environment);
		if (m_Agent != null) 
		{
			m_Environment.Agent = m_Agent;
		    // clear old message
		    m_Environment.szLastMessage = "";

			// szLastMessage was cleared just before, so a non-empty message afterwards comes from
			// this attempt. Failure is reported this way, not by an exception.
			m_Agent.connectAgent();
			
			if (m_Environment.szLastMessage.length() > 0) 
			{
				traceLine( "Error connecting to agent. Message received:" ); 
				traceLine( m_Environment.szLastMessage );
				// example: "Error connecting to agent. Message received:"
				m_szErrorMessages.add( m_Lang.GetText("Error connecting to agent. Message received:", new Object[0]) );
				m_szErrorMessages.add( m_Environment.szLastMessage );
				reportErrorMessages(true);
			} 
			else 
			{
				// An empty message with neither a plain nor an SSL socket still counts as a failed
				// connection.
				if ((m_Agent.agentSocket == null) && (m_Agent.agentSSLSocket == null)) 
				{
					traceLine( "Error connecting to agent. Message received: (none) " ); 
  			        // example: "Error connecting to agent. Message received:"
                    m_szErrorMessages.add( m_Lang.GetText("Error connecting to agent. Message received:", new Object[0]) );
					m_szErrorMessages.add( " n/a " );
					reportErrorMessages(true);
				}
			}
			
	  	    // collect license information for checking 
		    m_Agent.collectLicenseInfo();
		    
			traceLine( "OK." );
		}
	}

	private void disconnectAgent() throws Exception 
	{
		traceLine( "Disconnecting from agent." ); 

		// Does nothing if no agent object was created.
		if (m_Agent != null) 
		{
            // clear old message
		    m_Environment.szLastMessage = "";
			m_Agent.disconnectAgent(true);
			
			// As when connecting, the message was cleared first, so only text set by this
			// disconnect counts as an error.
			if (m_Environment.szLastMessage.length() > 0) 
			{
				traceLine( "Error disconnecting from agent. Message received:" );
				traceLine( m_Environment.szLastMessage );
                // example: "Error disconnecting from agent. Message received:"
				m_szErrorMessages.add( m_Lang.GetText("Error disconnecting from agent. Message received:", new Object[0]) );
				m_szErrorMessages.add( m_Environment.szLastMessage );
				reportErrorMessages(true);
			}
			traceLine( "OK." );
		}
	}

    private boolean doBatch() throws Exception 
    {
        // determine action to be performed 
        String szBatchAction = m_BatchProps.getProperty("BatchAction");
        
        String szRevision = "n/a";
        try 
        {
          InputStream m_InStream = Dashboard.class.getResourceAsStream(
            "RevisionInfo.txt");
          Properties RevInfo = new Properties();
          if (m_InStream != null)
          {
            RevInfo.load(m_InStream);
            m_InStream.close();
          }
          // Here a missing resource or key also yields "n/a", unlike the revision display, which
          // shows "n/f" for those.
          szRevision = RevInfo.getProperty("SubVersionRev", "n/a");
        }
        catch (Exception e) 
        {
          /* ignore */
        }
         
        // and start trace 
        traceLine("Batch tool revision: " + szRevision);
        
        boolean bSuccess = false;
        // Action codes are single upper-case letters compared case-sensitively. Any other value
        // runs nothing and returns false. BatchAction must be set before this runs, as a missing
        // value makes equals throw.
        if (szBatchAction.equals("B") ) 
        {
          bSuccess = doBackup();	
        } 
        else 
        if (szBatchAction.equals("R")) 
        {
          bSuccess = doRestore();	
        } 
        else 
        if (szBatchAction.equals("P")) 
        {
          bSuccess = doPartialBackup();	
        }   
        else 
        if (szBatchAction.equals("I")) 
        {
          bSuccess = doInitialize();	
        }   
        else 
        if (szBatchAction.equals("S")) 
        {
            bSuccess = doStartProcess();	
        }   
        return bSuccess;	
    }
    
}
