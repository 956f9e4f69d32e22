package org.fenrelia;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;

/*********************************************************************!
* <p>
* Class for batch based importing.
* </p>
* !***********************************************************************/
public class BatchImport
{
  /** Collected fatal error messages which should be reported by this program */
  ArrayList<String> m_szErrorMessages = new ArrayList<String>();

  /** Collected import properties */
  Properties m_ImportProps = new Properties();
  
  /** Reference to parameter matrix to know important data (parameter name, property name, default value, help text, requested, possible values)
  *   for a parameter.
  */
  ArrayList<ParameterMatrix> m_ParameterMatrix =new ArrayList<ParameterMatrix>();

  /** Reference to helper for language translation */
  Globalization m_Lang;

  /** Parameters read from the initialization file */
  Properties m_IniProps = new Properties();


  /**********************************************************************!
   * <p>
   * Check for unknown parameters from the initialization file and the command line.
   * </p>
   * @param args - Command line parameters.
   *
   * @throws Exception
   ***********************************************************************/
  private void checkForUnknownImportProperties(String[] args) throws Exception 
  { 
    //
    // Check for unknown import properties from initialisation file
    //
    if (m_IniProps.size()>0) 
    { 
      Set<String> set = m_IniProps.stringPropertyNames();
      String[] szArray = set.toArray(new String[0]); 
      for (String szParameter : szArray)
      {  
        //
        // Initialize the found parameter state
        //
        boolean bKnownParameter = false;
          
        //
        // Compare the parameter name in lower case
        //
        szParameter = szParameter.toLowerCase();
        
        //
        // Now check against all possible parameters
        //
        for (ParameterMatrix entry : m_ParameterMatrix) 
        { 
          // A key matches a matrix name with or without a leading "-". The key is lowercased first
          // and then compared exactly, so "-Connect" and "connect" both match the name "connect".
          String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
          String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);

          if (    (szParameter.equals(szEyeCatcher1)) 
               || (szParameter.equals(szEyeCatcher2)) )
          {
            bKnownParameter = true;
            break;
          }
        } // end for 
    
        //
        // Show error message for unknown parameter
        //
        if (!bKnownParameter) 
        { 
          // The message shows the lowercased name, not the spelling from the file.
          String szMsg = m_Lang.GetText("Unknown parameter '%s'.",szParameter);
          reportErrorMessages(szMsg,true);
        }
        
      } // end for found keys

    } // end if there are other parameter 

    //
    // Check for unknown import properties from command line
    //
    for (String szParameter : args) 
    { 
      //
      // Initialize the found parameter state
      //
      boolean bKnownParameter = false;
        
      //
      // Compare the parameter name in lower case
      //
      szParameter = szParameter.toLowerCase();
      
      //
      // Strip the value from the command line parameter
      //
      int nValuePos = szParameter.indexOf("=");
      // indexOf never returns a position past the end, so the second condition always holds once
      // "=" is found. "-Connect=Host" is checked as "-connect", and "-x=" as "-x"; arguments
      // without "=" are compared whole.
      if (nValuePos != -1 && nValuePos <=szParameter.length()-1) 
        szParameter = szParameter.substring(0,nValuePos);

      //
      // Now check against all possible parameters
      //
      for (ParameterMatrix entry : m_ParameterMatrix) 
      { 
        String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
        String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);

        if (    (szParameter.equals(szEyeCatcher1)) 
             || (szParameter.equals(szEyeCatcher2)) )
        {
          bKnownParameter = true;
          break;
        }
      } // end for 
    
      //
      // Show error message for unknown parameter
      //
      if (!bKnownParameter) 
      { 
        String szMsg = m_Lang.GetText("Unknown parameter '%s'.",szParameter);
        reportErrorMessages(szMsg,true);
      }
      
    } // end for all arguments
  }

  
  /**********************************************************************!
   * <p>
   * Check for unknown parameters from the initialization file.
   * </p>
   *
   * @param szConfigFile - Initialization data.
   *
   * @throws Exception
   ***********************************************************************/
  private void checkForUnknownImportProperties(String szConfigFile) throws Exception 
  { 
    //
    // Check for unknown import properties from initialisation file
    //
    if (m_IniProps.size()>0) 
    { 
      // Same check as the INI part of the command-line variant: each key is lowercased and must
      // equal a name or "-" plus that name.
      Set<String> set = m_IniProps.stringPropertyNames();
      String[] szArray = set.toArray(new String[0]); 
      for (String szParameter : szArray)
      {  
        //
        // Initialize the found parameter state
        //
        boolean bKnownParameter = false;
          
        //
        // Compare the parameter name in lower case
        //
        szParameter = szParameter.toLowerCase();
        
        //
        // Now check against all possible parameters
        //
        for (ParameterMatrix entry : m_ParameterMatrix) 
        { 
          String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
          String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);

          if (    (szParameter.equals(szEyeCatcher1)) 
               || (szParameter.equals(szEyeCatcher2)) )
          {
            bKnownParameter = true;
            break;
          }
        } // end for 
    
        //
        // Show error message for unknown parameter
        //
        if (!bKnownParameter) 
        { 
          String szMsg = m_Lang.GetText("Unknown parameter '%s'.",szParameter);
          reportErrorMessages(szMsg,true);
        }
        
      } // end for found keys

    } // end if there are other parameter 
  }

  
  /***********************************************************************!
   * <p>
   * Check that an output name was given if output objects should be created.
   * </p>
   * 
   * @throws Exception
   ***********************************************************************/
  private void checkForOutputTargetNameNeeded() throws Exception 
  {
    //
    // Determine current object to create
    //
    String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
    
    //
    // Check now if the output name was set, if the output should be created
    //
    if ( szObjectToCreate.contains( "O" ) )
    {
      //
      // Get the value from the matrix
      //
      String szPropertyValue = m_ImportProps.getProperty("OutputObject_Name");
      // A missing or empty output name is an error only when ObjectsToCreate contains an uppercase
      // "O", because the contains test is case-sensitive.
      if (   szPropertyValue  == null 
          || szPropertyValue .length() == 0)
      {
        // The message names the command-line parameter mapped from the property
        // "OutputObject_Name", not the property itself.
        m_szErrorMessages.add( m_Lang.GetText("Missing parameter '%s' for creating output objects.",ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,"OutputObject_Name")));
        reportErrorMessages(true);
      }
      
    } // end if output is wanted to be created
    
  }




  /**********************************************************************!
   * <p>
   * Process other parameters to create the import properties.
   * </p>
   *
   * @param args - Command line parameters.
   *
   * @throws Exception
   ***********************************************************************/
  private void getImportProperties(String[] args) throws Exception 
  { 
    // For each matrix entry the steps are: INI value first, then command line, then default or
    // error, then the value-list check. Each step relies on what the one before stored in
    // m_ImportProps.
    for (ParameterMatrix entry : m_ParameterMatrix) 
    {
      //
      // Check if parameter was given by INI file
      //
      String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
      String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);
      if (m_IniProps.size() > 0) 
      { 
        String szPropertyValue = "";
        // The key is looked up exactly as the name is spelled in the matrix, without lowercasing.
        // The bare form wins when the file holds both "name" and "-name".
        if (m_IniProps.containsKey(szEyeCatcher1)) 
          szPropertyValue = (String)m_IniProps.getProperty( szEyeCatcher1 );
        else if (m_IniProps.containsKey(szEyeCatcher2)) 
          szPropertyValue = (String)m_IniProps.getProperty( szEyeCatcher2 );
        // An empty value in the file leaves the property unset, so the default or the
        // missing-parameter error below applies.
        if (szPropertyValue.length() > 0) 
        { 
          //
          // Adjust value from initialization file to UTF-8 if necessary
          //
          try 
          { 
            // getBytes uses the platform default charset and the bytes are read back as UTF-8.
            // Where that default is ISO-8859-1, the text "Ã¼" (bytes C3 BC) becomes "ü"; where the
            // default is already UTF-8, the value comes back unchanged. UTF-8 is always available,
            // so the empty catch only keeps the old value.
            szPropertyValue = new String(szPropertyValue.getBytes(), "UTF-8"); 
          } 
          catch (Exception e) {}

          //
          // Remember the value
          //
          m_ImportProps.setProperty(entry.m_szPropertyName , szPropertyValue);
        }
      }
      
      //
      // Check if parameter was set from command line
      //
      szEyeCatcher1 += "=";
      // The "=" belongs to the prefix, so the name "record" does not match "-recordx=1". A bare
      // "-name" without "=" never sets a value here.
      szEyeCatcher2 += "=";
      for (String szParm : args) 
      {
        String szParameter = szParm.toLowerCase();
        if (   szParameter.startsWith(szEyeCatcher1) 
            || szParameter.startsWith(szEyeCatcher2) )
        {
          // The value is cut from the original argument, not from the lowercased copy, so its case
          // is kept: -OutputName="My File" stores My File.
          int nValuePos = szParm.indexOf("=");
          // At least one character must follow "=". A leading quote is skipped only when it
          // directly follows "=", and a trailing quote is removed after trimming. A lone quote, as
          // in -name=", stores an empty string; that counts as given, so neither the default nor
          // the possible-values check applies.
          if (nValuePos != -1 && nValuePos < szParm.length()-1) 
          {
            //
            // Get now the value
            //
            nValuePos++;
            
            //
            // Skip leading quota character
            //
            if (szParm.charAt(nValuePos) == '"') nValuePos++;
            
            //
            // Prepare the value
            //
            String szValue = szParm.substring(nValuePos).trim();
            
            //
            // If there is a trailing quota, then remove it
            //
            if (szValue.endsWith("\"")) szValue = szValue.substring(0,szValue.length()-1);
            
            //
            // Remember the imort property
            //
            m_ImportProps.remove(entry.m_szPropertyName);
            // This runs after the INI value was stored, so the command line overrides the INI file
            // for the same parameter.
            m_ImportProps.setProperty(entry.m_szPropertyName , szValue);
            
            //
            // Also remember the parameter value to allow showing up the import parameters 
            //
            m_IniProps.remove(entry.m_szParameterName);
            // Only the bare name is replaced in the INI properties. A "-name" key from the file,
            // if that spelling was used, stays and keeps the file's value.
            m_IniProps.setProperty(entry.m_szParameterName , szValue);
          } // end if the value was provided
          
          // Only the first argument naming this parameter is used, and later repetitions are
          // ignored. This holds even when the first one carried no value, so "-name=" followed by
          // "-name=x" sets nothing from the command line.
          break;
        } // end if we have the parameter of the type
      } // end for 
      
      //
      // Without a value report a missing required parameter, else use the default value
      //
      if (!m_ImportProps.containsKey(entry.m_szPropertyName))
      {
        // This is reached only when no source gave a non-empty value. Required parameters get an
        // error; all others get the matrix default, which may be empty.
        if (entry.m_bRequired) 
        { 
          String szMsg = m_Lang.GetText("Missing parameter '%s'.",entry.m_szParameterName);
          reportErrorMessages(szMsg,true);
        }
        else
          m_ImportProps.setProperty(entry.m_szPropertyName , entry.m_szDefaultValue);
      }
      
      //
      // Determine if we have a list of possible values
      //
      if (entry.m_szPossibleValues != null) 
      { 
        //
        // Get current value
        //
        String szValue= m_ImportProps.getProperty(entry.m_szPropertyName);
        // An empty value, including an empty default, skips the check, so an optional parameter
        // may stay blank even when it has a value list.
        if (   szValue  != null 
            && szValue .length() > 0)
        {
          
          //
          // Check now if the given value is one of the possible
          //
          boolean bValueIsPossible = false;
          for (String szPossibleValue : entry.m_szPossibleValues) 
          {
            // Values are compared exactly and case-sensitively, unlike command-line parameter
            // names, which are matched in lower case.
            if (szPossibleValue.equals(szValue)) 
            {
              bValueIsPossible = true;
              break;
            }
          }

          //
          // Show error message if value is not possible
          //
          if (!bValueIsPossible) 
          {
            String szPossibleValues = "";
            for (String szPossibleValue : entry.m_szPossibleValues) 
              szPossibleValues += String.format("'%s', ",szPossibleValue);
            // Drops the trailing ", ", so the values A and B give "'A', 'B'". This assumes the
            // list holds at least one value.
            szPossibleValues = szPossibleValues.substring(0, szPossibleValues.length()-2);
            String szMsg = m_Lang.GetText("Invalid value '%s' for parameter '%s'. Possible values are: %s.",szValue,entry.m_szParameterName,szPossibleValues);
            reportErrorMessages(szMsg,true);
          } // end if the value is not valid
          
        } // end if we have a value for the parameter
        
      } // end if we have a list os possible values
      
    } // end for all elements of the parameter matrix
  }
  
  
  
  
  /**********************************************************************!
   * <p>
   * Process parameters from the initialization file to create the import properties.
   * </p>
   *
   * @param szConfigFile - Initialization data.
   *
   * @throws Exception
   ***********************************************************************/
  private void getImportProperties(String szConfigFile) throws Exception 
  { 
    // Same steps as the command-line variant without the command-line pass: INI value, then
    // default or error, then the value-list check.
    for (ParameterMatrix entry : m_ParameterMatrix) 
    {
      //
      // Check if parameter was given by INI file
      //
      String szEyeCatcher1 = String.format("%s"       ,  entry.m_szParameterName);
      String szEyeCatcher2 = String.format("-%s"      ,  entry.m_szParameterName);
      if (m_IniProps.size() > 0) 
      { 
        String szPropertyValue = "";
        if (m_IniProps.containsKey(szEyeCatcher1)) 
          szPropertyValue = (String)m_IniProps.getProperty( szEyeCatcher1 );
        else if (m_IniProps.containsKey(szEyeCatcher2)) 
          szPropertyValue = (String)m_IniProps.getProperty( szEyeCatcher2 );
        // An empty value in the file leaves the property unset for the default or error below.
        if (szPropertyValue.length() > 0) 
        { 
          //
          // Adjust value from initialization file to UTF-8 if necessary
          //
          try 
          { 
            // Same charset round trip as for the command-line variant: bytes in the platform
            // default charset are read back as UTF-8.
            szPropertyValue = new String(szPropertyValue.getBytes(), "UTF-8"); 
          } 
          catch (Exception e) {}

          //
          // Remember the value
          //
          m_ImportProps.setProperty(entry.m_szPropertyName , szPropertyValue);
        }
      }
      
      //
      // Without a value report a missing required parameter, else use the default value
      //
      if (!m_ImportProps.containsKey(entry.m_szPropertyName))
      {
        if (entry.m_bRequired) 
        { 
          String szMsg = m_Lang.GetText("Missing parameter '%s'.",entry.m_szParameterName);
          reportErrorMessages(szMsg,true);
        }
        else
          m_ImportProps.setProperty(entry.m_szPropertyName , entry.m_szDefaultValue);
      }
      
      //
      // Determine if we have a list of possible values
      //
      if (entry.m_szPossibleValues != null) 
      { 
        //
        // Get current value
        //
        String szValue= m_ImportProps.getProperty(entry.m_szPropertyName);
        if (   szValue  != null 
            && szValue .length() > 0)
        {
          
          //
          // Check now if the given value is one of the possible
          //
          boolean bValueIsPossible = false;
          for (String szPossibleValue : entry.m_szPossibleValues) 
          {
            if (szPossibleValue.equals(szValue)) 
            {
              bValueIsPossible = true;
              break;
            }
          }

          //
          // Show error message if value is not possible
          //
          if (!bValueIsPossible) 
          {
            String szPossibleValues = "";
            for (String szPossibleValue : entry.m_szPossibleValues) 
              szPossibleValues += String.format("'%s', ",szPossibleValue);
            szPossibleValues = szPossibleValues.substring(0, szPossibleValues.length()-2);
            String szMsg = m_Lang.GetText("Invalid value '%s' for parameter '%s'. Possible values are: %s.",szValue,entry.m_szParameterName,szPossibleValues);
            reportErrorMessages(szMsg,true);
          } // end if the value is not valid
          
        } // end if we have a value for the parameter
        
      } // end if we have a list os possible values
      
    } // end for all elements of the parameter matrix
  }
  
  
  
  
  /**********************************************************************!
   * <p>
   * Display help on screen about parameter usage.
   * </p>
   *
   * @param args - Command line parameters.
   * 
   ***********************************************************************/
  private void checkForDisplayingHelp(String[] args)
  {
    //
    // Eyecatcher for searching
    //
    String szEyeCatcher1 = "-help";
    String szEyeCatcher2 = "help";
    String szEyeCatcher3 = "-?";
    String szEyeCatcher4 = "?";

    //
    // Get now the real parameters
    //
    for (String szParm : args) 
    {
      String szParameter = szParm.toLowerCase();
      // The tests use startsWith, so any argument beginning with "help", "-help", "?" or "-?"
      // shows the help, for example "helpful" or "?x". The process then ends with exit code 0 and
      // nothing is imported.
      if (   szParameter.startsWith(szEyeCatcher1) 
          || szParameter.startsWith(szEyeCatcher2) 
          || szParameter.startsWith(szEyeCatcher3) 
          || szParameter.startsWith(szEyeCatcher4) )
      {
        //
        // Show heading
        //
        System.out.println( m_Lang.GetText("Batch Import tool") );
        System.out.println( m_Lang.GetText("Program parameters:") );
        
        //
        // First get the maximal length of the parameters to get them adjusted
        //
        int nMaxParameterLength = 0;
        // This is the width of the longest name; every name is padded to it so the help texts line
        // up.
        for (ParameterMatrix entry : m_ParameterMatrix) 
          nMaxParameterLength = Math.max( entry.m_szParameterName.length(),nMaxParameterLength );
        
        //
        // Show the help now in the needed format
        //
        for (ParameterMatrix entry : m_ParameterMatrix) 
        {
          //
          // Adjust parameter lname to needed length
          //
          String szLine = entry.m_szParameterName;
          while (szLine.length()<nMaxParameterLength) szLine += " ";
          
          //
          // Add split and help text
          //
          szLine = "-" + szLine;
          szLine = szLine + " : ";
          szLine = szLine + m_Lang.GetText(entry.m_szHelpText);
          System.out.println(szLine);
          
          //
          // Show now possible values to it
          //
          if (entry.m_szPossibleValues != null) 
          { 
            //
            // First adjust to length of help above
            //
            szLine="";
            while (szLine.length() <=nMaxParameterLength) szLine += " ";
            
            //
            // Get now the list of possible values in one line
            //
            szLine += "   ";
            // The line before holds nMaxParameterLength+1 spaces plus three more, which equals
            // "-", the padded name and " : " in the first line. With a longest name of 8, the text
            // starts after 12 characters in both lines.
            szLine += m_Lang.GetText("Possible values are:");
            szLine += " ";
            for (String szPossibleValue : entry.m_szPossibleValues) 
              szLine += String.format("'%s', ",szPossibleValue);
            
            //
            // Remove the last two characters again
            //
            szLine = szLine.substring(0, szLine.length()-2);
            
            //
            // Show the line
            //
            System.out.println(szLine);
          } // end if we have a list os possible values
          
          //
          // Show now default value, too
          //
          if (entry.m_szDefaultValue.length() > 0)
          { 
            //
            // First adjust to length of help above
            //
            szLine="";
            while (szLine.length() <=nMaxParameterLength) szLine += " ";
            
            //
            // Add the default value
            //
            szLine += "   ";
            // The default line uses the same indent and is printed only for a non-empty default.
            szLine += m_Lang.GetText("Default is:");
            szLine += " ";
            szLine += String.format("'%s'",entry.m_szDefaultValue);
            
            //
            // Show the line
            //
            System.out.println(szLine);
          } // end if default value is available
        } // end for all import parameters
        
        //
        // Skip now
        //
        System.exit(0);
        
      } // end if we have need for displaying help
    } // end for all parameters
    
  }
  
  /**********************************************************************!
   * <p>
   * Display revision information about program usage.
   * </p>
   *
   * @param args - Command line parameters.
   * 
   ***********************************************************************/
  private void checkForDisplayingRevisionInfo(String[] args)
  {
    
    //
    // Eyecatcher for searching
    //
    String szEyeCatcher1 = "-version";
    String szEyeCatcher2 = "-v";
    String szEyeCatcher3 = "-revision";
    String szEyeCatcher4 = "-r";

    //
    // Get now the real parameters
    //
    for (String szParm : args) 
    {
      String szParameter = szParm.toLowerCase();
      // "-version" and "-revision" match as prefixes, but "-v" and "-r" only exactly, so
      // "-verbose" or "-rdbms" do not trigger this. The process ends with exit code 0.
      if (   szParameter.startsWith(szEyeCatcher1) 
          || szParameter.equals(szEyeCatcher2)
          || szParameter.startsWith(szEyeCatcher3) 
          || szParameter.equals(szEyeCatcher4) )
      {

        //
        // Show the request line
        //
        System.out.println(m_Lang.GetText("Batch Import tool") + " ");

        //
        // Show the revision 
        //
        String SubVersionRev="n/a";
        try 
        { 
          // The resource is resolved relative to the package of Dashboard, not of this class.
          // Without the resource or its key the revision reads "n/f"; any exception while loading
          // leaves "n/a".
          InputStream m_InStream = Dashboard.class.getResourceAsStream( "RevisionInfo.txt" );
          Properties RevInfo = new Properties();
          if ( m_InStream != null )
          {
            RevInfo.load( m_InStream );
            m_InStream.close();
          }
          SubVersionRev = RevInfo.getProperty( "SubVersionRev", "n/f" );
        } 
        catch ( Exception e ) {}
        //
        // Strip the leading keyword of the revision only if present
        //
        String szRevision = SubVersionRev.length() > 5 ? SubVersionRev.substring(5) : SubVersionRev;
        // Values longer than five characters lose their first five, then "$" becomes a space and
        // the ends are trimmed, so "$Rev: 42 $" prints "42". The short "n/a" and "n/f" are printed
        // whole.
        System.out.println(m_Lang.GetText("Module version:") + " " + szRevision.replace('$',' ').trim() + " " );
        System.out.println("Copyright by Example Vendor Corp. " );
        
        
        //
        // Skip now
        //
        System.exit(0);
        
      } // end if we have need for displaying revision info
    } // end for all parameters
    
  }


  /**********************************************************************!
   * <p>
   * Display where to find needed parameter for a given import type.
   * </p>
   *
   * @param args - Command line parameters.
   * 
   ***********************************************************************/
  private void checkForDisplayingNeededParms(String[] args)
  {
    //
    // Eyecatcher for searching
    //
    String szEyeCatcher1 = "-param";
    String szEyeCatcher2 = "param";

    //
    // Get now the real parameters
    //
    for (String szParm : args) 
    {
      String szParameter = szParm.toLowerCase();
      // Any argument beginning with "param" or "-param", such as "parameters", prints this list
      // and exits with code 0. The names are fixed text and are not read from the parameter
      // matrix.
      if (   szParameter.startsWith(szEyeCatcher1) 
          || szParameter.startsWith(szEyeCatcher2) )
      {
        //
        // Show heading
        //
        System.out.println( m_Lang.GetText("Batch Import tool") );
        System.out.println( m_Lang.GetText("Help for finding needed parameters:") );
        System.out.println( "" );
        System.out.println( m_Lang.GetText("Mandatory parameter:") );
        System.out.println( " connect, groupid, objects" );
        System.out.println( m_Lang.GetText(" If using a SSL connection:") );
        System.out.println( "  keystore" );
        System.out.println( m_Lang.GetText(" If input objects are wanted:") );
        System.out.println( "  datasource or fileagent, filename" );
        System.out.println( m_Lang.GetText(" If output objects are wanted:") );
        System.out.println( "  outputtarget, outputname" );
        System.out.println( m_Lang.GetText(" If importing from relational database management system:") );
        System.out.println( "  rdbmstcreator, rdbmstname" );
        // The product names are passed in through %s, so one translatable text serves several
        // lines.
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Cobol, PL/I") );
        System.out.println( "  segment" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Assembler") );
        System.out.println( "  align" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","IDMS") );
        System.out.println( "  record" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Adabas, Adabas LUW") );
        System.out.println( "  adaobject" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Datacom") );
        System.out.println( "  datacomtable" );
        System.out.println( m_Lang.GetText(" If linking two existing tables:") );
        System.out.println( "  linkinput, linkoutput, linkaction" );
        System.out.println(  );
        System.out.println( m_Lang.GetText("Optional parameter:") );
        System.out.println( m_Lang.GetText(" If importing from %s:","DB2") );
        System.out.println( "  db2compdict, db2compdictoverwrite, db2importcomments, db2index, db2lobs" );
        System.out.println( m_Lang.GetText(" If importing from %s:","MS SQL-Server") );
        System.out.println( "  maxloblength" );
        System.out.println( m_Lang.GetText(" If importing from %s:","PostgreSQL") );
        System.out.println( "  postgresqlindex, postgresqldefaultlength, postgresqldimocc" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Adabas, Adabas LUW") );
        System.out.println( "  adapredict, adaobject, adaignore, adadescriptor, adaciphercode," );
        System.out.println( "  adapgdefault, adamfdefault, adapgcreatesubtables, adamfcreatesubtables, adapgcreateindexfield, adamfcreateindexfield" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Datacom") );
        System.out.println( "  datacomkey, datacomflat" );
        System.out.println( m_Lang.GetText(" If importing from %s:","Adabas LUW") );
        System.out.println( "  adaddmfile" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Cobol, PL/I") );
        System.out.println( "  maxredeflevel, createsubtables, createindexfield" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","IDMS") );
        System.out.println( "  mainkey" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","Adabas Report") );
        System.out.println( "  adaddmfile" );
        System.out.println( m_Lang.GetText(" If importing from file (%s):","BIGDATA JSON") );
        System.out.println( "  jsontitle, jsonarrayocc, jsonstringdefaultlength, jsonoutputmsgkey" );
        System.out.println( m_Lang.GetText(" If importing from file (binding information):") );
        System.out.println( "  bindagent, keys" );
        System.out.println( m_Lang.GetText("  Binding to file:") );
        System.out.println( "   bindpcfile, bindpcdli" );
        System.out.println( m_Lang.GetText("  Binding to %s:","z/OS") );
        System.out.println( "   bindzosdli, bindzosvsam, bindzospdsps, bindzoscicsfct" );
        System.out.println( m_Lang.GetText("  Binding to %s:","z/VSE") );
        System.out.println( "   bindvsevsam, bindvseseqfile, bindvsedli, bindvsecicsfct" );
        System.out.println( m_Lang.GetText(" If importing secondary DL/I index:") );
        System.out.println( "  2nddliagent, 2nddlipsb" );
        System.out.println( m_Lang.GetText(" If linking two existing tables:") );
        System.out.println( "  linkaddtofields, linkcreatefieldprops, linkconvertprocvalues, linkconvertcondparmsep, linkconvertcondvalues" );
        System.out.println( m_Lang.GetText(" Common:") );
        System.out.println( "  ccsidsbcsin, ccsiddbcsin, ccsidsbcsout, ccsiddbcsout," );
        System.out.println( "  handleexistingintable, handleexistingouttable," );
        System.out.println( "  subtableprefix, oranestedtables, resolveredef, inputnullable," );
        System.out.println( "  extendobjects, clonerepl, linkoldinnewout," );
        System.out.println( "  increase, shiftchartype, replicationtype," );
        System.out.println( "  inputvalidfrom, outputvalidfrom, renameinput," );
        System.out.println( "  postgresqlarraytypes" );
        System.exit(0);
      }
    } // end for all parameters
  }





}
