package org.fenrelia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Runs a batch import from settings in m_ImportProps, optionally seeded from a configuration file,
 * and reports problems through m_szErrorMessages.
 */
public class BatchImport {
    Properties m_ImportProps = new Properties();
    ArrayList<String> m_szErrorMessages = new ArrayList<>();
    Environment m_Environment = new Environment();
    Globalization m_Lang;
    String m_szCfgFile = "";
    Properties m_IniProps = new Properties();
    AgentCommunication m_Agent = null;
    /**
     * Only the single-file overload of checkForIniFile and its callers' output honour this flag;
     * the argument-parsing overload always prints.
     */
    boolean m_bVerbose = true;

    /**
     * Retrieve name of .ini file if present in command line and load it
     * 
     * @param args - Provided arguments
     * @throws Exception
     */
    private void checkForIniFile(String[] args) throws Exception {
        String szEyeCatcher1 = "-cfg=";
        String szEyeCatcher2 = "cfg=";
        for (String szParm : args) {
            // The lower-cased copy is only for matching the key; the path is taken from the
            // original argument so its case is kept.
            String szParameter = szParm.toLowerCase();
            // "-cfg=" also starts with "-", so both checks are needed to accept the key with and
            // without the dash.
            if (szParameter.startsWith(szEyeCatcher1) || szParameter.startsWith(szEyeCatcher2)) {
                int nValuePos = szParm.indexOf("=");
                // A bare "cfg=" with nothing after it loads nothing, but the loop still stops at
                // it.
                if (nValuePos != -1 && nValuePos < szParm.length() - 1) {
                    nValuePos++;
                    if (szParm.charAt(nValuePos) == '"') // trim double quote at begining of file path
                        nValuePos++;
                    // Example: cfg="C:\my dir\x.ini" gives C:\my dir\x.ini once both quotes are
                    // stripped.
                    String szValue = szParm.substring(nValuePos).trim();
                    if (szValue.endsWith("\"")) // trim double quote at end of file path
                        szValue = szValue.substring(0, szValue.length() - 1);

                    m_szCfgFile = szValue;

                    // Clearing first means settings from an earlier file never mix with the new
                    // one.
                    m_IniProps.clear();
                    try {
                        File file = new File(m_szCfgFile);
                        if (file != null) {
                            FileReader fileReader = new FileReader(file);
                            if (fileReader != null) {
                                m_IniProps.load(fileReader);
                                fileReader.close();
                            }
                        }
                        System.out.println(m_Lang.GetText("Using configuration file '%s'.", new Object[]{m_szCfgFile})); // LANG
                    } catch (FileNotFoundException e) {
                        // no ini file, ok for first go
                        System.out.println(m_Lang.GetText("Configuration file '%s' not found. File will be created after successful batch import.", new Object[]{m_szCfgFile})); // LANG
                    } catch (Exception e) {
                        System.out.println(String.format("Unexpected problem reading configuration file '%s'.", m_szCfgFile)); // LANG
                        System.out.println(e.toString());
                    }
                }
                // Only the first cfg argument is used; later ones are ignored.
                break;
            }
        }
    }

    /**
     * Load the given configuration file
     * 
     * @param szConfigFile - Name of provided configuration file
     * @throws Exception
     */
    private void checkForIniFile(String szConfigFile) throws Exception {
        // A null or empty name leaves the current file name and loaded settings unchanged.
        if (szConfigFile != null && szConfigFile.length() > 0) {
            m_szCfgFile = szConfigFile;

            m_IniProps.clear();
            try {
                File file = new File(m_szCfgFile);
                if (file != null) {
                    FileReader fileReader = new FileReader(file);
                    if (fileReader != null) {
                        m_IniProps.load(fileReader);
                        fileReader.close();
                    }
                }
                if (m_bVerbose) {
                    System.out.println(m_Lang.GetText("Using configuration file '%s'.", new Object[]{m_szCfgFile})); // LANG
                }
            } catch (FileNotFoundException e) {
                // no ini file, error
                traceLine(String.format("Configuration file '%s' not found.", m_szCfgFile)); // LANG
                // Unlike the argument overload, a missing file here is an error rather than a
                // first run.
                m_szErrorMessages.add(String.format("Configuration file '%s' not found.", m_szCfgFile)); // LANG
                reportErrorMessages(true);
            } catch (Exception e) {
                if (m_bVerbose) {
                    System.out.println(String.format("Unexpected problem reading configuration file '%s'.", m_szCfgFile)); // LANG
                    System.out.println(e.toString());
                }
            }
        }
    }

    /**
     * Write entered parameters to ini file
     */
    private void writeIniFile() {
        // Nothing is written without a file name or with no settings, so an empty store never
        // overwrites an existing file.
        if (m_szCfgFile.length() > 0 && m_IniProps != null && m_IniProps.size() > 0) {
            traceLine(String.format("Writing program parameters to configuration file '%s'.", m_szCfgFile)); // LANG
            System.out.println(m_Lang.GetText("Writing program parameters to configuration file '%s'.", new Object[]{m_szCfgFile})); // LANG
            m_IniProps.remove("cfg"); // if set, remove "pointer" to ini file from it
            OutputStream OutStream = null;
            try {
                OutStream = new FileOutputStream(m_szCfgFile);
                // This replaces the whole file; keys removed from m_IniProps are lost from it.
                m_IniProps.store(OutStream, null);
                OutStream.close();
            } catch (IOException e) {
                traceLine(String.format("Error writing program parameters to configuration file: \n%s", e.toString())); // LANG
                System.out.println(m_Lang.GetText("Error writing program parameters to configuration file: \n%s", new Object[]{e.toString()})); // LANG
            }
        }
    }

    /**
     * Connect agent, verify license
     * 
     * @throws Exception
     */
    private void connectAgent() throws Exception {
        traceLine("Connecting to agent."); // LANG
        m_Agent = new AgentCommunication(m_Environment);
        if (m_Agent != null) {
            m_Environment.Agent = m_Agent;
            // Cleared before the call so any text found afterwards came from this connect attempt.
            m_Environment.szLastMessage = "";
            // connect agent
            m_Agent.connectAgent();
            if (m_Environment.szLastMessage.length() > 0) {
                traceLine("Error connecting to agent. Message received:"); // LANG
                traceLine(m_Environment.szLastMessage);
                m_szErrorMessages.add(m_Lang.GetText("Error connecting to agent. Message received:", new Object[0])); // LANG
                m_szErrorMessages.add(m_Environment.szLastMessage);
                reportErrorMessages(true);
            }
            // license OK? 
            if (!m_Agent.collectLicenseInfo()) {
                traceLine("No license in repository!"); // LANG
                m_szErrorMessages.add(m_Lang.GetText("No license in repository.", new Object[0])); // LANG
                reportErrorMessages(true);
            }
            traceLine("OK."); // LANG
        }
    }

    /**
     * Disconnect from agent
     * 
     * @throws Exception
     */
    private void disconnectAgent() throws Exception {
        traceLine("Disconnecting from agent."); // LANG
        if (m_Agent != null) {
            // Cleared so only a message from this disconnect is reported.
            m_Environment.szLastMessage = "";
            // disconnect agent
            m_Agent.disconnectAgent(true);
            if (m_Environment.szLastMessage.length() > 0) {
                traceLine("Error disconnecting from agent. Message received:"); // LANG
                traceLine(m_Environment.szLastMessage);
                m_szErrorMessages.add(m_Lang.GetText("Error disconnecting from agent. Message received:", new Object[0])); // LANG
                m_szErrorMessages.add(m_Environment.szLastMessage);
                reportErrorMessages(true);
            }
            traceLine("OK."); // LANG
        }
    }

    /**
     * Process import depending on input source type
     * 
     * @throws Exception
     */
    private ImportResultStruct doImport() throws Exception {
        ImportResultStruct IRS = null;

        // mark that we invoke a batch import
        m_ImportProps.setProperty("BatchImport", "Y");

        String szInputSourceType = m_ImportProps.getProperty("InputSourceType");

        String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
        // When creating output objects, the target type stands in for the source type unless the
        // source is a file.
        if (szObjectToCreate.equals("O") && (szInputSourceType == null || !szInputSourceType.equals("FILE")))
            szInputSourceType = m_ImportProps.getProperty("OutputTargetType");

        // Cloud types are resolved to a concrete database type from the first matching output
        // target's connection string.
        if ((szInputSourceType.equals("GCP") || szInputSourceType.equals("AZURE") || szInputSourceType.equals("AWS")) && szObjectToCreate.equals("O")) {
            String szGroupId = m_ImportProps.getProperty("GroupId");
            String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
            if (OutputTargets != null && OutputTargets.size() > 0) {
                RepoOutputTarget OutputTarget = OutputTargets.get(0);
                // Upper-cased so keys match regardless of case; each key includes its trailing
                // ";", e.g. "GCP=P;" maps to POSTGRESQL. The first matching branch wins.
                String szConnectionString = OutputTarget.m_szConnectionString.toUpperCase();
                OutputTargets.clear();
                // If no key matches, the cloud type is kept and reaches the unknown-type error
                // below.
                if (szConnectionString.contains("GCP=S;") || szConnectionString.contains("MSA=AZURES;"))
                    szInputSourceType = "MSSQL";
                else if (szConnectionString.contains("GCP=P;") || szConnectionString.contains("MSA=AZUREP;") || szConnectionString.contains("AWS=AURORAP;"))
                    szInputSourceType = "POSTGRESQL";
                else if (szConnectionString.contains("GCP=M;") || szConnectionString.contains("MSA=AZUREM;") || szConnectionString.contains("AWS=AURORAM;"))
                    szInputSourceType = "MYSQL";
                else if (szConnectionString.contains("GCP=N;") || szConnectionString.contains("MSA=AZUREN;") || szConnectionString.contains("AWS=AURORAN;"))
                    szInputSourceType = "MARIADB";
                else if (szConnectionString.contains("AWS=REDSHIFT;")) // AWS Redshift
                    szInputSourceType = "ODBC";
            }
        }

        if (szInputSourceType.equals("DB2") || szInputSourceType.equals("DRDA")) {
            IRS = doImportDb2();
        } else if (szInputSourceType.equals("ODBC")) {
            IRS = doImportOdbc();
        } else if (szInputSourceType.equals("ORACLE")) {
            IRS = doImportOracle();
        } else if (szInputSourceType.equals("INFORMIX")) {
            IRS = doImportInformix();
        } else if (szInputSourceType.equals("MSSQL")) {
            IRS = doImportMssql();
        } else if (szInputSourceType.equals("POSTGRESQL")) {
            IRS = doImportPostgreSql();
        } else if (szInputSourceType.equals("EXASOL")) {
            IRS = doImportExasol();
        } else if (szInputSourceType.equals("TERADATA")) {
            IRS = doImportTeradata();
        } else if (szInputSourceType.equals("MYSQL")) {
            IRS = doImportMySql();
        } else if (szInputSourceType.equals("MARIADB")) {
            IRS = doImportMariaDB();
        } else if (szInputSourceType.equals("IDMSSQL")) {
            IRS = doImportIdmsSql();
        } else if (szInputSourceType.equals("FILE")) {
            IRS = doImportFile();
        } else if (szInputSourceType.equals("ADABAS")) {
            IRS = doImportAdabas();
        } else if (szInputSourceType.equals("ADABASLUW")) {
            IRS = doImportAdabasLuw();
        } else if (szInputSourceType.equals("DATACOM")) {
            IRS = doImportDatacom();
        } else if (szInputSourceType.equals("2NDDLIINDEX")) {
            // These two branches leave IRS null, so no replication step follows them.
            doImportSecondaryDliIndex();
        } else if (szInputSourceType.equals("CREATELINKS")) {
            doCreateLinks();
        } else {
            String szMsg = String.format("Found unknown input source type '%s'.", szInputSourceType); // LANG
            m_szErrorMessages.add(szMsg);
            reportErrorMessages(true);
        }

        // journal replication?
        if (IRS != null && IRS.m_nRc == 0) {
            // Precedence: "J" (any case) means journal replication, any other non-empty type
            // creates a rule, and only with no type set does the big-data default apply.
            String szReplicationType = m_ImportProps.getProperty("ReplicationRule_Type", "");
            if (szReplicationType.equalsIgnoreCase("J")) { // journal replication ?
                PrepareForJournalReplication(IRS);
            } else if (!szReplicationType.isEmpty()) { // some other replication type specified? -> create replication rule
                CreateReplicationRule(IRS, szReplicationType);
            } else if (!m_ImportProps.getProperty("ImportDeactivateBigDataJournal", "N").equalsIgnoreCase("Y") && isBigDataJournalTarget()) {
                // not deactivated and is BigData target
                PrepareForJournalReplication(IRS);
            }
        }

        return IRS;
    }

    /**
     * is export target BigData?
     * @return true if the output target benefits from journal replication
     */
    private boolean isBigDataJournalTarget() {
        boolean bBigDataTarget = false;
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
        // Without an output target name this is always false; GroupId is passed on even if null.
        if (szOutputTarget != null && !szOutputTarget.isEmpty()) {
            bBigDataTarget = Import.benefitsFromJournalReplication(szGroupId, szOutputTarget, TimeStamp.getNowUTC());
        }
        return bBigDataTarget;
    }

}
