package org.fenrelia;

import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatchTool {
    Properties m_BatchProps = new Properties();
    ArrayList<String> m_szErrorMessages = new ArrayList<String>();
    Globalization m_Lang;
    AgentCommunication m_Agent = null;
    boolean m_bVerbose = true;
    
    // Writing partial backup file
    private boolean doPartialBackup() throws Exception {

        // Read parameters and check overwrite option
        String szBackupFile = m_BatchProps.getProperty("BackupFile");
        String szOverwrite = m_BatchProps.getProperty("OverwriteFile");
        String szPattern = m_BatchProps.getProperty("InputTablePattern");
        // Only an exact "N" refuses an existing file. Any other value goes on, and the header
        // write below replaces the file.
        if (Files.exists(Paths.get(szBackupFile)) && szOverwrite.equals("N")) {
            m_szErrorMessages.add(m_Lang.GetText("The backup file '%s' already exists and the overwrite option is not activated.", szBackupFile));
            return(false);
        }
        
        // Show the parameters
        if (m_bVerbose) {
            System.out.println();
            System.out.println(m_Lang.GetText("Creating partial backup file: %s", szBackupFile));
            System.out.println(m_Lang.GetText("Overwriting existing file:    %s", (szOverwrite.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No"))));
            System.out.println(m_Lang.GetText("Input table pattern:          %s", szPattern));
        }
        // Trace lines use the untranslated text, while the console shows the localized text from
        // m_Lang.
        traceLine(String.format("Creating partial backup file: %s", szBackupFile));
        traceLine(String.format("Overwriting existing file:    %s", (szOverwrite.equals("Y") ? m_Lang.GetText("Yes") : m_Lang.GetText("No"))));
        traceLine(String.format("Input table pattern:          %s", szPattern));
        
        // Backup header
        String szRepoVersion = m_Agent.getRepositoryVersion();
        String szStructureRepository = m_Agent.getAgentRepoConnection();
        String szBackupData = "*tcV:" + "RCF001\n";
        szBackupData += "*TRG:V" + szRepoVersion + "\n";
        szBackupData += "*SRC:" + szStructureRepository + "\n";
        szBackupData += "*TYP:" + "UPDATE\n";
        szBackupData += "*REM:" + "Partial backup date " + TimeStamp.getNow() + "\n";

        // Backup system parameters
        ArrayList<RepoSysParm> SysParms = RepoSysParm.get("");
        if ((SysParms != null) && (SysParms.size() > 0)) {
            for (RepoSysParm SysParm : SysParms) {
                szBackupData += String.format("*SYS:%-20s=%s\n", SysParm.m_szPKey, SysParm.m_szPValue);
            }
            SysParms.clear();
        }
        
        // Create backup file
        OpenOption[] newOptions = { StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING };
        Path file = Paths.get(szBackupFile);
        if (writeBackupDataTofile(file, szBackupData, newOptions) == false)
            return(false);
        
        // Backup input table and connected output targets/tables
        ArrayList<RepoInputTable> BackupList = new ArrayList<RepoInputTable>();
        ArrayList<RepoInputTable> InputTables = RepoInputTable.get("", "", "", "");
        if ((InputTables != null) && (InputTables.size() > 0)) {
            for (RepoInputTable InputTable : InputTables) {
                String szTableName = String.format("%s.%s.%s", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName);
                // find() matches anywhere in "group.type.name". For example, the pattern "SALES"
                // also picks "G1.DB.SALES_OLD", and each unescaped dot matches any character.
                // Anchor with ^ and $ for exact names.
                Pattern p = Pattern.compile(szPattern);
                Matcher m = p.matcher(szTableName);
                if (m.find()) {
                    BackupList.add(InputTable);
                }
            }
            InputTables.clear();
        }
        // BackupList is never null here. When no table matches, nothing follows the header and the
        // EOF entry is not written either.
        if ((BackupList != null) && (BackupList.size() > 0)) {
            Properties UsedInputTables = new Properties();
            Properties UsedTargets = new Properties();
            for (RepoInputTable InputTable : BackupList) {

                // Resolve an alias to the input table it refers to
                if (InputTable.m_szAliasSourceName.length() > 0) {
                    ArrayList<RepoInputTable> InputTableFromAlias = RepoInputTable.get(InputTable.m_szGroupId, InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName, InputTable.m_szValidFrom);
                    if ((InputTableFromAlias != null) && (InputTableFromAlias.size() > 0)) {
                        InputTable = InputTableFromAlias.get(0);
                    }
                }
                
                // Backup input table
                String szTableName = String.format("%s.%s.%s (%s)", InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom);
                // The key includes the valid-from date. Several aliases of one table are written
                // once, but the same table with different dates is written once per date.
                if (UsedInputTables.containsKey(szTableName)) {
                    continue;
                }
                UsedInputTables.setProperty(szTableName, "1");
                if (m_bVerbose) {
                    System.out.println();
                    System.out.println(m_Lang.GetText("Creating partial backup for input table %s", szTableName));
                }
                traceLine(String.format("Creating partial backup for input table %s", szTableName));
                szBackupData = backupInputTable(InputTable);
                // Any failed write stops the backup at once. The sections written so far stay in
                // the file without the EOF entry.
                if (writeBackupDataTofile(file, szBackupData) == false) {
                    return(false);
                }
                
                // Backup connected output targets/tables
                ArrayList<RepoOutputTable> ConnectedOutputTables = InputTable.getLinked();
                if ((ConnectedOutputTables != null) && (ConnectedOutputTables.size() > 0)) {
                    for (RepoOutputTable OutputTable : ConnectedOutputTables) {
                        // The output target is written only with the first output table seen for a
                        // given group, target name and valid-from. Later tables of that target
                        // pass false and skip it.
                        boolean bOutputTargetBackupNeeded = true;
                        if (UsedTargets.containsKey(OutputTable.m_szGroupId + OutputTable.m_szOutputTargetName + OutputTable.m_szValidFrom)) {
                            bOutputTargetBackupNeeded = false;
                        } else {
                            UsedTargets.setProperty(OutputTable.m_szGroupId + OutputTable.m_szOutputTargetName + OutputTable.m_szValidFrom, "1");
                        }
                        String szOutputTableName = String.format("%s.%s.%s", 
                                                                 OutputTable.m_szGroupId, 
                                                                 OutputTable.m_szOutputTargetName,
                                                                 OutputTable.m_szOutputTable);
                        if (m_bVerbose) {
                            System.out.println("  " + m_Lang.GetText("Creating partial backup for connected output table %s", szOutputTableName));
                        }
                        traceLine(String.format("Creating partial backup for connected output table %s", szOutputTableName));
                        szBackupData = backupOutputTable(OutputTable, bOutputTargetBackupNeeded);
                        if (writeBackupDataTofile(file, szBackupData) == false) {
                            return(false);
                        }
                        
                        // Backup replication linkages
                        szBackupData = backupReplicationLinkages(InputTable, OutputTable);
                        if (writeBackupDataTofile(file, szBackupData) == false) {
                            return(false);
                        }
                    }
                }
            }
            
            // Add EOF entry
            szBackupData = "*tcV:" + "EOF\n";
            if (writeBackupDataTofile(file, szBackupData) == false) {
                return(false);
            }
        }
        if (m_bVerbose) {
            System.out.println();
            System.out.println(m_Lang.GetText("Partial backup created."));
            System.out.println(m_Lang.GetText("Backup file: %s", szBackupFile));
        }
        traceLine(String.format("Partial backup created."));
        
        return(true);
    }
}
