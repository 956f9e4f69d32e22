package org.fenrelia;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class BatchImport {

  //=======================================================================================
  // Members
  //=======================================================================================
  // Settings Objects
  Properties                   m_ImportProps = new Properties();

  // Result Objects
  ArrayList<String>            m_szErrorMessages = new ArrayList<>();

  // Miscellaneous Objects
  ImportTrace                  m_ImportTrace = new ImportTrace(true);
  Globalization                m_Lang;
  boolean                      m_bVerbose = true;

  ImportResultStruct           m_IRS = null;

  
  //=======================================================================================
  // Datacom information from data source or output target
  //=======================================================================================
  private void getDatacomInfoFromDataSource() throws Exception
  {
    String szAgent              = "";
    String szUrt                = "";
    String szGroupId            = m_ImportProps.getProperty("GroupId");
    String szDataSource         = m_ImportProps.getProperty("Host_DataSource");
    String szOutputTarget       = m_ImportProps.getProperty("OutputTarget");
    String szConnectionString   = "";
    
    // A data source takes precedence. The output target is consulted only when Host_DataSource is
    // null or empty, and if neither is set nothing below is stored.
    if (szDataSource != null && szDataSource.length() > 0)
    {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "DATACOM", szDataSource, TimeStamp.getNowUTC());
      if (DataSources != null && DataSources.size() > 0)
      {
        // Only the first matching entry is used; any further matches are ignored.
        RepoDataSource DataSource = DataSources.get(0);
        szAgent = DataSource.m_szAgentName;
        
        // Get URT specification
        szConnectionString = DataSource.m_szConnectionString;
        
        // clean-up
        DataSources.clear();
      }
      else
      {
        m_szErrorMessages.add(m_Lang.GetText("The specified %s data source '%s' does not exist.",new Object[]{"Datacom",szDataSource}));
        // Passing true makes reportErrorMessages throw, so a missing data source ends this method
        // here.
        reportErrorMessages(true);
      }
    }
    else if (szOutputTarget != null && szOutputTarget.length() > 0)
    {
      ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
      if (OutputTargets != null && OutputTargets.size() > 0)
      {
        RepoOutputTarget OutputTarget = OutputTargets.get(0);
        szAgent = OutputTarget.m_szAgentName;
        
        // Get URT specification
        szConnectionString = OutputTarget.m_szConnectionString;
        
        // clean-up
        OutputTargets.clear();
      }
      else
      {
        m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",new Object[]{szOutputTarget}));
        reportErrorMessages(true);
      }
    }

    // Both values must be non-empty; otherwise the collected data and DataSource_Agent are left
    // untouched.
    if (szAgent.length() > 0 && szConnectionString.length() > 0)
    {
      // Extract URT from connection string
      int nIndex = szConnectionString.indexOf("URT=");
      if (nIndex != -1)
        szUrt = szConnectionString.substring(nIndex+"URT=".length());
      if (szUrt.length() > 0)
      {
        nIndex = szUrt.indexOf(";");
        if (nIndex != -1)
          szUrt = szUrt.substring(0,nIndex);
      }
      
      // The collected data object is kept in the properties and created only on first use, so
      // later calls update the same instance.
      DatacomCollectedData colData = (DatacomCollectedData)m_ImportProps.get("HostDatacom_CollectedData");
      if (colData == null)
      {
        colData = new DatacomCollectedData();
        m_ImportProps.put("HostDatacom_CollectedData",colData);
      }
      // The stored URT name is fixed, whatever the connection string holds
      szUrt = "TVSDCDUR";
      colData.m_szUrt = szUrt;
      
      m_ImportProps.remove("DataSource_Agent");
      m_ImportProps.setProperty("DataSource_Agent",szAgent);
    }
  }
  
  //=======================================================================================
  // Test for file existence
  //======================================================================================= 
  void testFileExistence() throws Exception {
    boolean bSuccess = false;
    String szAgent = m_ImportProps.getProperty("Agent_File_Agent");
    String szPcFile = m_ImportProps.getProperty("Agent_File_Filename");
    // With no agent or file name configured the check is skipped silently and no error is raised.
    if (szAgent == null || szAgent.length() <= 0 || szPcFile == null || szPcFile.length() <= 0)
      return;
    // Both the literal and the translated "Local PC" name select the local file system.
    if (szAgent.equals("Local PC") || szAgent.equals(m_Lang.GetText("Local PC", new Object[0]))) {
      try {
        File file = new File(szPcFile);
        if (file != null && file.exists())
          bSuccess = true; 
      } catch (Exception e) {
        this.m_szErrorMessages.add(m_Lang.GetText("Exception caught while testing for existance of specified file '%s' on local PC: %s", new Object[] { szPcFile, e.getMessage() }));
        reportErrorMessages(true);
      } 
    } else {
      // If the agent is unknown to the repository, bSuccess stays false and the "does not exist"
      // error follows.
      ArrayList<RepoAgent> Agents = RepoAgent.get(ImportPcFile.getGroupId(), szAgent, TimeStamp.getNowUTC());
      if (Agents != null && Agents.size() > 0) {
        String szFileContent = "";
        String szAgentPlatform = Agents.get(0).m_szPlatform;
        // A platform starting with "z" other than z/OS or z/VSE leaves the content empty, so the
        // file is reported as missing.
        if (!szAgentPlatform.startsWith("z")) {
          szFileContent = ImportPcFile.getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
        } else if (szAgentPlatform.startsWith("z/OS")) {
          szFileContent = ImportPcFile.getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
        } else if (szAgentPlatform.startsWith("z/VSE")) {
          szFileContent = ImportPcFile.getAgent().getFileFromAgent(szPcFile, szAgent, szAgentPlatform);
        } 
        // Empty content and the reply "n/a" both count as a missing file.
        if (szFileContent != null && szFileContent.length() > 0 && !szFileContent.equals("n/a"))
          bSuccess = true; 
      } 
    } 
    if (!bSuccess) {
      this.m_szErrorMessages.add(m_Lang.GetText("The specified file '%s' on agent '%s' does not exist.", new Object[] { szPcFile, szAgent }));
      reportErrorMessages(true);
    } 
  }
  
  //=======================================================================================
  // Display import results
  //=======================================================================================
  private void displayImportedTables(ImportResultStruct IRS)
  {
    if (IRS == null)
      return;
    
    // A null result returns before this point, so the previously stored result is kept.
    m_IRS = IRS;

    String szTxt = "";
    ArrayList<RepoInputTable> InputTables = IRS.m_InputTables;
    if (InputTables != null && InputTables.size() > 0)
    {
      if (m_bVerbose)
        System.out.println(m_Lang.GetText("Imported input table(s):", new Object[0]));
      traceLine("Imported input table(s):");
      for (RepoInputTable InputTable : InputTables)
      {
        // Each table is printed as an indented dotted triple, e.g. group G, type T, name N gives "
        // G.T.N".
        szTxt = String.format("  %s.%s.%s",InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName);
        if (m_bVerbose)
          System.out.println(szTxt);
        traceLine(szTxt);
      }
    }
    
    ArrayList<RepoOutputTable> OutputTables = IRS.m_OutputTables;
    // With no output tables the method ends after the input section.
    if (OutputTables == null || OutputTables.size() <= 0)
      return;
    
    if (m_bVerbose)
      System.out.println(m_Lang.GetText("Imported output table(s):", new Object[0]));
    traceLine("Imported output table(s):");
    for (RepoOutputTable OutputTable : OutputTables)
    {
      szTxt = String.format("  %s.%s.%s",OutputTable.m_szGroupId,OutputTable.m_szOutputTargetName,OutputTable.m_szOutputTable);
      if (m_bVerbose)
        System.out.println(szTxt);
      traceLine(szTxt);
    } 
  }

  //=======================================================================================
  // Report errors
  //=======================================================================================
  private void reportErrorMessages() throws Exception
  {
    reportErrorMessages(false);
  }
  /**
   * Does nothing when no messages are queued, even with bExit true, so a throw needs at least one
   * queued message.
   */
  private void reportErrorMessages(boolean bExit) throws Exception
  {
    if (m_szErrorMessages.size() == 0)
      return;
    
    String szExceptionMessage = "";
    
    if (m_bVerbose)
      System.out.println(String.format("%s%s%s",m_Lang.GetText("Error during Import:", new Object[0]),"\n",""));
    for (String szErrorMessage : m_szErrorMessages)
    {
      if (m_bVerbose)
      {
        System.out.println(szErrorMessage);
        System.out.println("");
      }
      traceLine(szErrorMessage);
      // Messages are joined with "; ", e.g. "A" and "B" give "A; B; ".
      szExceptionMessage += szErrorMessage + "; ";
    }
    // Clearing keeps messages from being reported again by a later call.
    m_szErrorMessages.clear();
    
    if (bExit)
      throw new Exception(szExceptionMessage);
  }
  private void reportErrorMessages(String szMessage, boolean bExit) throws Exception
  {
    m_szErrorMessages.add(szMessage);
    reportErrorMessages(bExit);
  }
  
  //=======================================================================================
  // Tracing
  //=======================================================================================
  void traceLine(String szTrace)
  {
    if (m_ImportTrace != null)
      m_ImportTrace.traceLine(szTrace);
  }
}
