package org.fenrelia;

import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Properties;

//########################################################################################################

public class BatchTool
{
  /**
   * Batch parameters read by name in doBackup: BackupFile, OverwriteFile and GroupId.
   */
  Properties    m_BatchProps   = new Properties();
  /**
   * Filled with translated messages whenever a step returns false; the caller reads them from
   * here.
   */
  ArrayList<String> m_szErrorMessages = new ArrayList<String>();

  /**
   * Used unconditionally for the Yes/No text in the trace, so it must be set even when m_bVerbose
   * is false.
   */
  Globalization m_Lang;
  /**
   * Starts as null and must be assigned before doBackup, which calls it without a check.
   */
  AgentCommunication m_Agent         = null;

  /**
   * When true, progress and per-section counts go to standard output. The trace lines are written
   * either way.
   */
  boolean       m_bVerbose       = true;

  //----------------------------------------------------------------------------------------------------

  private boolean doBackup() throws Exception
  {
    // Writes a repository backup file in a fixed layout: a header, system parameters, one block
    // per repository object type in the order below, and a closing EOF line. BackupFile,
    // OverwriteFile and GroupId must all be set; a missing one throws NullPointerException at its
    // first use. Returns false with a message in m_szErrorMessages for validation or write
    // failures. Exceptions from the repository or agent calls pass straight through to the caller.
    String szBackupFile = m_BatchProps.getProperty("BackupFile");
    String szOverwrite  = m_BatchProps.getProperty("OverwriteFile");
    String szGroupId    = m_BatchProps.getProperty("GroupId");

    if( m_bVerbose )
    {
      System.out.println();
      System.out.println( m_Lang.GetText("Creating repository backup file: %s",new Object[]{szBackupFile}));
      // The console shows "Yes" only for exactly "Y"; every other value is shown as "No".
      System.out.println( m_Lang.GetText("Overwriting existing file:       %s",new Object[]{szOverwrite.equals("Y")?m_Lang.GetText("Yes",new Object[]{}):m_Lang.GetText("No",new Object[]{}) }));
      // "$ALL$" is the only value meaning no group restriction. The comparison is exact and
      // case-sensitive.
      if( szGroupId.equals("$ALL$") == false )
        System.out.println( m_Lang.GetText("Restricting on group:            %s",new Object[]{szGroupId }));
      System.out.println();
    }
    // Trace lines use fixed English text rather than m_Lang, but the Yes/No word is still taken
    // from m_Lang.
    traceLine(String.format("Creating repository backup file: %s",szBackupFile));
    traceLine(String.format("Overwriting existing file:       %s",
              szOverwrite.equals("Y")?m_Lang.GetText("Yes",new Object[]{}):m_Lang.GetText("No",new Object[]{}) ));
    if( szGroupId.equals("$ALL$") == false )
      traceLine(String.format("Restricting on group:            %s",szGroupId ));

    // Only exactly "N" stops the run when the file exists. Any other value, including a missing
    // "Y", goes on and the file is truncated at the first write.
    if( Files.exists(Paths.get(szBackupFile)) && szOverwrite.equals("N") )
    {
      // The file is left untouched here. The caller reads the reason from m_szErrorMessages.
      m_szErrorMessages.add( m_Lang.GetText("The backup file '%s' already exists and the overwrite option is not activated.",
                                            new Object[]{szBackupFile}) );
      return(false);
    }

    if( szGroupId.equals("$ALL$") == false )
    {
      // The group must match an existing group id exactly, case included. A null or empty group
      // list counts as not found and ends the run before the file is touched.
      ArrayList<RepoGroup> Groups = RepoGroup.get("","");
      boolean bFound = false;
      if( Groups != null && Groups.size() > 0 )
      {
        for( RepoGroup Group : Groups )
        {
          if( szGroupId.equals(Group.m_szGroupId) )
          {
            bFound = true;
            break;
          }
        }
      }
      if( bFound == false )
      {
        m_szErrorMessages.add( m_Lang.GetText("The specified repository group '%s' does not exist.",
                                              new Object[]{szGroupId}) );
        return(false);
      }
    }

    // m_Agent is dereferenced here without a check, so it must be set before doBackup runs.
    String     szRepoVersion = m_Agent.getRepositoryVersion();
    String     szStructureRepository = m_Agent.getAgentRepoConnection();
    // Header order is fixed: format line, target version, source connection, type, then "*GRP" for
    // group backups only, then a remark with the current time.
    String     szBackupData = "*tcV:RCF001\n";
               szBackupData += "*TRG:V"+szRepoVersion+"\n";
               szBackupData += "*SRC:"+szStructureRepository+"\n";
               szBackupData += "*TYP:INIT"+"\n";
    if( szGroupId.equals("$ALL$") == false )
    {
               szBackupData += "*GRP:"+szGroupId+"\n";
               szBackupData += "*REM:Group data backup date "+TimeStamp.getNow()+"\n";
    }
    else
    {
      // Resetting to "" after the header is what lets the later queries run without a group
      // filter, and it is what makes the full-backup-only block at the szGroupId.length() check
      // run. The "$ALL$" value itself is never passed to a query.
      szGroupId            = "";
      szBackupData += "*REM:Full backup date "+TimeStamp.getNow()+"\n";
    }

    // System parameters are written for every backup, including group-restricted ones, because the
    // query gets no group. They go into the header block before the first write.
    ArrayList<RepoSysParm> SysParms = RepoSysParm.get("");
    if( SysParms != null && SysParms.size() > 0 )
    {
      for( RepoSysParm SysParm : SysParms )
      {
               // The key is left-justified in 20 columns. For example, a 7-character key gets 13
               // spaces before "=". A key longer than 20 is not cut, so its "=" moves right.
               szBackupData += String.format("*SYS:%-20s=%s\n",SysParm.m_szPKey,SysParm.m_szPValue);
      }
      SysParms.clear();
    }

    // Only this first write passes options, creating or truncating the file so the header starts
    // it. Every later write uses the two-argument overload. Moving a section ahead of this call
    // would have it truncated away.
    OpenOption[] newOptions = new OpenOption[] { StandardOpenOption.WRITE,
                                                 StandardOpenOption.CREATE,
                                                 StandardOpenOption.TRUNCATE_EXISTING }; // new file option
    Path file = Paths.get(szBackupFile);
    // Any write failure returns false straight away, leaving a partly written file behind. Only a
    // file that reached the end of this method ends with the "*tcV:EOF" line.
    if( !writeBackupDataTofile(file,szBackupData,newOptions) ) return(false);

    if( m_bVerbose ) System.out.print("Groups                             ");
    // In a group backup this returns only the requested group; after the reset above, a full
    // backup passes "" instead of "$ALL$".
    ArrayList<RepoGroup> Groups = RepoGroup.get(szGroupId, "", "");
    if( Groups != null && Groups.size() != 0 )
    {
      // The label was printed without a newline, so each branch must end the line: the count with
      // "%6d\n" or the literal "     0" when nothing was found.
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Groups.size() ) );
      szBackupData = RepoGroup.getBackupStatements(Groups);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      // Each list is emptied once written, so its entries are not held while the next section is
      // fetched. The sections after it follow the same pattern.
      Groups.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("Agents                             ");
    // Agents are always fetched with "DEFAULT", whatever group was chosen. A group backup
    // therefore still carries the same agent section as a full one.
    ArrayList<RepoAgent> Agents = RepoAgent.get("DEFAULT", "", "", "");
    if( Agents != null && Agents.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Agents.size() ) );
      traceLine("Agents                             "+String.format("%6d\n", Agents.size()));
      szBackupData = RepoAgent.getBackupStatements(Agents);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      Agents.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("DataSources                        ");
    ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "", "", "", "", "");
    if( DataSources != null && DataSources.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", DataSources.size() ) );
      traceLine("DataSources                        "+String.format("%6d\n", DataSources.size()));
      szBackupData = RepoDataSource.getBackupStatements(DataSources);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      DataSources.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputTargets                      ");
    ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, "", "");
    if( OutputTargets != null && OutputTargets.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputTargets.size() ) );
      traceLine("OutputTargets                      "+String.format("%6d\n", OutputTargets.size()));
      szBackupData = RepoOutputTarget.getBackupStatements(OutputTargets);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputTargets.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("Connectors                         ");
    ArrayList<RepoConnector> Connectors = RepoConnector.get(szGroupId, "", "", "");
    if( Connectors != null && Connectors.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Connectors.size() ) );
      traceLine("Connectors                         "+String.format("%6d\n", Connectors.size()));
      szBackupData = RepoConnector.getBackupStatements(Connectors);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      Connectors.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ProcessDefs                        ");
    ArrayList<RepoProcessDef> ProcessDefs = RepoProcessDef.get(szGroupId, "", "", "", "");
    if( ProcessDefs != null && ProcessDefs.size() != 0 )
    {
      // The printed and traced count is the total number of properties across all process
      // definitions, not the number of definitions. For example, two definitions with 3 and 5
      // properties show 8.
      int nProcessDefs = 0;
      for( RepoProcessDef ProcessDef : ProcessDefs )
      {
        nProcessDefs += ProcessDef.m_Properties.size();
      }
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", nProcessDefs ) );
      traceLine("ProcessDefs                        "+String.format("%6d\n", nProcessDefs));
      szBackupData = RepoProcessDef.getBackupStatements(ProcessDefs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      ProcessDefs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("Jobs                               ");
    ArrayList<RepoJob> Jobs = RepoJob.get(szGroupId, "", "", "");
    if( Jobs != null && Jobs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", Jobs.size() ) );
      traceLine("Jobs                               "+String.format("%6d\n", Jobs.size()));
      szBackupData = RepoJob.getBackupStatements(Jobs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      Jobs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ProcessLists                       ");
    // Unlike the other queries, the group is the second argument here.
    ArrayList<RepoProcessList> ProcessLists = RepoProcessList.get("", szGroupId, "", "","");
    if( ProcessLists != null && ProcessLists.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ProcessLists.size() ) );
      traceLine("ProcessLists                       "+String.format("%6d\n", ProcessLists.size()));
      szBackupData = RepoProcessList.getBackupStatements(ProcessLists);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      ProcessLists.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("SystemChecks                       ");
    ArrayList<RepoSystemCheck> SystemChecks = RepoSystemCheck.get(szGroupId, 0, "", "");
    if( SystemChecks != null && SystemChecks.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", SystemChecks.size() ) );
      traceLine("SystemChecks                       "+String.format("%6d\n", SystemChecks.size()));
      szBackupData = RepoSystemCheck.getBackupStatements(SystemChecks);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      SystemChecks.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("SystemCheckLog                     ");
    ArrayList<RepoSystemCheckLog> SystemCheckLogs = RepoSystemCheckLog.get(szGroupId);
    if( SystemCheckLogs != null && SystemCheckLogs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", SystemCheckLogs.size() ) );
      traceLine("SystemChecks                       "+String.format("%6d\n", SystemCheckLogs.size()));
      szBackupData = RepoSystemCheckLog.getBackupStatements(SystemCheckLogs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      SystemCheckLogs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("RequestManagement                  ");
    // Request management entries ignore szGroupId and are written in full for group backups too.
    ArrayList<RepoRequestManagement> RequestManagements = RepoRequestManagement.get("");
    if( RequestManagements != null && RequestManagements.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", RequestManagements.size() ) );
      traceLine("RequestManagement                  "+String.format("%6d\n", RequestManagements.size()));
      szBackupData = RepoRequestManagement.getBackupStatements(RequestManagements);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      RequestManagements.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTables                        ");
    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(szGroupId, "", "", "");
    if( InputTables != null && InputTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTables.size() ) );
      traceLine("InputTables                        "+String.format("%6d\n", InputTables.size()));
      szBackupData = RepoInputTable.getBackupStatements(InputTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableAdaLFs                   ");
    ArrayList<RepoInputTableAdaLF> InputTableAdaLFs = RepoInputTableAdaLF.get(szGroupId, "", "", "");
    if( InputTableAdaLFs != null && InputTableAdaLFs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableAdaLFs.size() ) );
      traceLine("InputTableAdaLFs                   "+String.format("%6d\n", InputTableAdaLFs.size()));
      szBackupData = RepoInputTableAdaLF.getBackupStatements(InputTableAdaLFs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableAdaLFs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableDLIAKeys                 ");
    ArrayList<RepoInputTableDLIAKey> InputTableDLIAKeys = RepoInputTableDLIAKey.get(szGroupId, "", "", 0, "", "");
    if( InputTableDLIAKeys != null && InputTableDLIAKeys.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableDLIAKeys.size() ) );
      traceLine("InputTableDLIAKeys                 "+String.format("%6d\n", InputTableDLIAKeys.size()));
      szBackupData = RepoInputTableDLIAKey.getBackupStatements(InputTableDLIAKeys);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableDLIAKeys.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableIDMSODs                  ");
    ArrayList<RepoInputTableIDMSOD> InputTableIDMSODs = RepoInputTableIDMSOD.get(szGroupId, "", 0, "", "");
    if( InputTableIDMSODs != null && InputTableIDMSODs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableIDMSODs.size() ) );
      traceLine("InputTableIDMSODs                  "+String.format("%6d\n", InputTableIDMSODs.size()));
      szBackupData = RepoInputTableIDMSOD.getBackupStatements(InputTableIDMSODs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableIDMSODs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableIDMSPDs                  ");
    ArrayList<RepoInputTableIDMSPD> InputTableIDMSPDs = RepoInputTableIDMSPD.get(szGroupId, "", 0, 0, "", "");
    if( InputTableIDMSPDs != null && InputTableIDMSPDs.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableIDMSPDs.size() ) );
      traceLine("InputTableIDMSPDs                  "+String.format("%6d\n", InputTableIDMSPDs.size()));
      szBackupData = RepoInputTableIDMSPD.getBackupStatements(InputTableIDMSPDs);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableIDMSPDs.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableIDMSS23s                 ");
    ArrayList<RepoInputTableIDMSS23> InputTableIDMSS23s = RepoInputTableIDMSS23.get(szGroupId, "", "", "", "");
    if( InputTableIDMSS23s != null && InputTableIDMSS23s.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableIDMSS23s.size() ) );
      traceLine("InputTableIDMSS23s                 "+String.format("%6d\n", InputTableIDMSS23s.size()));
      szBackupData = RepoInputTableIDMSS23.getBackupStatements(InputTableIDMSS23s);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableIDMSS23s.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableSQLHists                 ");
    ArrayList<RepoInputTableSQLHist> InputTableSQLHists = RepoInputTableSQLHist.get(szGroupId, "", "", "", "");
    if( InputTableSQLHists != null && InputTableSQLHists.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableSQLHists.size() ) );
      traceLine("InputTableSQLHists                 "+String.format("%6d\n", InputTableSQLHists.size()));
      szBackupData = RepoInputTableSQLHist.getBackupStatements(InputTableSQLHists);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableSQLHists.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputTableSQLParts                 ");
    ArrayList<RepoInputTableSQLPart> InputTableSQLParts = RepoInputTableSQLPart.get(szGroupId, "", "", "", "", "", "", -1);
    if( InputTableSQLParts != null && InputTableSQLParts.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputTableSQLParts.size() ) );
      traceLine("InputTableSQLParts                 "+String.format("%6d\n", InputTableSQLParts.size()));
      szBackupData = RepoInputTableSQLPart.getBackupStatements(InputTableSQLParts);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputTableSQLParts.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    // Compression dictionaries and XML strings are queried with no group argument at all. So they
    // are only written in full backups, never in group-restricted ones.
    if( szGroupId.length() == 0 )
    {
      if( m_bVerbose ) System.out.print("DB2MVSCompDicts                    ");
      ArrayList<RepoDB2MVSCompDict> DB2MVSCompDicts = RepoDB2MVSCompDict.get("", 0, 0, -1, "", "");
      if( DB2MVSCompDicts != null && DB2MVSCompDicts.size() != 0 )
      {
        if( m_bVerbose ) System.out.print( String.format( "%6d\n", DB2MVSCompDicts.size() ) );
        traceLine("DB2MVSCompDicts                    "+String.format("%6d\n", DB2MVSCompDicts.size()));
        szBackupData = RepoDB2MVSCompDict.getBackupStatements(DB2MVSCompDicts);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);

        DB2MVSCompDicts.clear();
      } else if( m_bVerbose ) System.out.println("     0");

      if( m_bVerbose ) System.out.print("DB2XMLStrings                      ");
      ArrayList<RepoDB2XMLString> DB2XMLStrings = RepoDB2XMLString.get("", "", "", "");
      if( DB2XMLStrings != null && DB2XMLStrings.size() != 0 )
      {
        if( m_bVerbose ) System.out.print( String.format( "%6d\n", DB2XMLStrings.size() ) );
        traceLine("DB2XMLString                       "+String.format("%6d\n", DB2XMLStrings.size()));
        szBackupData = RepoDB2XMLString.getBackupStatements(DB2XMLStrings);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);

        DB2XMLStrings.clear();
      } else if( m_bVerbose ) System.out.println("     0");
    }

    if( m_bVerbose ) System.out.print("InputFields                        ");
    ArrayList<RepoInputField> InputFields = RepoInputField.get(szGroupId, "", "", 0, "", "", "");
    if( InputFields != null && InputFields.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputFields.size() ) );
      traceLine("InputFields                        "+String.format("%6d\n", InputFields.size()));

      // Export in batches
      for( int nBatchStart,nInputFields=InputFields.size(),nBatchSize=100,i=0;
           i<nInputFields;
           i += nBatchSize )
      {
        nBatchStart = i;

        szBackupData = RepoInputField.getBackupStatements(InputFields,nBatchStart,nBatchSize);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      }

      InputFields.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("InputFieldTables                   ");
    ArrayList<RepoInputFieldTable> InputFieldTables = RepoInputFieldTable.get(szGroupId, "", "", 0, "", "", "");
    if( InputFieldTables != null && InputFieldTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", InputFieldTables.size() ) );
      traceLine("InputFieldTables                   "+String.format("%6d\n", InputFieldTables.size()));
      szBackupData = RepoInputFieldTable.getBackupStatements(InputFieldTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      InputFieldTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputTables                       ");
    ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(szGroupId, "", "", "");
    if( OutputTables != null && OutputTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputTables.size() ) );
      traceLine("OutputTables                       "+String.format("%6d\n", OutputTables.size()));
      szBackupData = RepoOutputTable.getBackupStatements(OutputTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputIDMSPaths                    ");
    ArrayList<RepoOutputIDMSPath> OutputIDMSPaths = RepoOutputIDMSPath.get(szGroupId, "", "", 0, 0, "", "");
    if( OutputIDMSPaths != null && OutputIDMSPaths.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputIDMSPaths.size() ) );
      traceLine("OutputIDMSPaths                    "+String.format("%6d\n", OutputIDMSPaths.size()));
      szBackupData = RepoOutputIDMSPath.getBackupStatements(OutputIDMSPaths);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputIDMSPaths.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputFields                       ");
    ArrayList<RepoOutputField> OutputFields = RepoOutputField.get(szGroupId, "", "", 0, "", "", "");
    if( OutputFields != null && OutputFields.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputFields.size() ) );
      traceLine("OutputFields                       "+String.format("%6d\n", OutputFields.size()));

      // Export in batches
      for( int nBatchStart,nOutputFields=OutputFields.size(),nBatchSize=100,i=0;
           i<nOutputFields;
           i += nBatchSize )
      {
        nBatchStart = i;

        szBackupData = RepoOutputField.getBackupStatements(OutputFields,nBatchStart,nBatchSize);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      }

      OutputFields.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("OutputFieldTables                  ");
    ArrayList<RepoOutputFieldTable> OutputFieldTables = RepoOutputFieldTable.get(szGroupId, "", "", 0, "", "", "");
    if( OutputFieldTables != null && OutputFieldTables.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", OutputFieldTables.size() ) );
      traceLine("OutputFieldTables                  "+String.format("%6d\n", OutputFieldTables.size()));
      szBackupData = RepoOutputFieldTable.getBackupStatements(OutputFieldTables);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      OutputFieldTables.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ReplicationLinkages                ");
    ArrayList<RepoReplicationLinkage> ReplicationLinkages = RepoReplicationLinkage.get(szGroupId, "", "", "", "", "", "", "", "");
    if( ReplicationLinkages != null && ReplicationLinkages.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ReplicationLinkages.size() ) );
      traceLine("ReplicationLinkages                "+String.format("%6d\n", ReplicationLinkages.size()));

      // Export in batches
      for( int nBatchStart,nReplicationLinkages=ReplicationLinkages.size(),nBatchSize=50,i=0;
           i<nReplicationLinkages;
           i += nBatchSize )
      {
        nBatchStart = i;

        szBackupData = RepoReplicationLinkage.getBackupStatements(ReplicationLinkages,nBatchStart,nBatchSize);
        if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      }

      ReplicationLinkages.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ReplicationRules                   ");
    ArrayList<RepoReplicationRule> ReplicationRules = RepoReplicationRule.get(szGroupId, "", "", "", "", "", "");
    if( ReplicationRules != null && ReplicationRules.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ReplicationRules.size() ) );
      traceLine("ReplicationRules                   "+String.format("%6d\n", ReplicationRules.size()));
      szBackupData = RepoReplicationRule.getBackupStatements(ReplicationRules);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);

      ReplicationRules.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("ExitCodings                        ");
    ArrayList<RepoExitCoding> ExitCodings = RepoExitCoding.get(szGroupId, "", "", "", true);
    if( ExitCodings != null && ExitCodings.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", ExitCodings.size() ) );
      traceLine("ExitCodings                        "+String.format("%6d\n", ExitCodings.size()));
      szBackupData = RepoExitCoding.getBackupStatements(ExitCodings);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      
      ExitCodings.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("KeyIDManagements                   ");
    ArrayList<RepoKeyIDManagement> KeyIDManagements = RepoKeyIDManagement.get(szGroupId, "", "", "");
    if( KeyIDManagements != null && KeyIDManagements.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", KeyIDManagements.size() ) );
      traceLine("KeyIDManagements                   "+String.format("%6d\n", KeyIDManagements.size()));
      szBackupData = RepoKeyIDManagement.getBackupStatements(KeyIDManagements);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      
      KeyIDManagements.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    if( m_bVerbose ) System.out.print("KeyIDCaches                        ");
    ArrayList<RepoKeyIDCache> KeyIDCaches = RepoKeyIDCache.get(szGroupId, "", "", "");
    if( KeyIDCaches != null && KeyIDCaches.size() != 0 )
    {
      if( m_bVerbose ) System.out.print( String.format( "%6d\n", KeyIDCaches.size() ) );
      traceLine("KeyIDCaches                        "+String.format("%6d\n", KeyIDCaches.size()));
      szBackupData = RepoKeyIDCache.getBackupStatements(KeyIDCaches);
      if( !writeBackupDataTofile(file,szBackupData) ) return(false);
      
      KeyIDCaches.clear();
    } else if( m_bVerbose ) System.out.println("     0");

    // The closing marker is written only after every section succeeded. A file without it comes
    // from a run that stopped early.
    szBackupData = "*tcV:EOF\n";
    if( !writeBackupDataTofile(file,szBackupData) ) return(false);
    
    if( m_bVerbose )
    {
      System.out.println();
      System.out.println( m_Lang.GetText("Repository backup created.",new Object[]{}));
      System.out.println( m_Lang.GetText("Backup file: %s",new Object[]{szBackupFile}));
    }

    return(true);
  }

}
//########################################################################################################
