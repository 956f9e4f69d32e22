package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

public class BatchImport {
  /**
   * Holds the String import parameters and also object values stored with put(): a CICS file's
   * Properties, a VSAM entry or a VTOC entry. Read those back with get(), not getProperty().
   */
  Properties m_ImportProps = new Properties();
  ArrayList<String> m_szErrorMessages = new ArrayList<String>();
  ArrayList<ParameterMatrix> m_ParameterMatrix = new ArrayList<ParameterMatrix>();

  Globalization m_Lang;

  /**
   * Validates the import properties against the repository and the agents, and fills in derived
   * properties: OutputTargetType, InputSourceType, RdbmsSource_Source or Host_DataSource, the
   * binding file info and Dli_Secondary_Agent_Platform. Each failure adds a localized message and
   * calls reportErrorMessages(true) at once. Every repository lookup uses the current UTC time.
   */
  private void checkImportPropertiesNeedingAgent() throws Exception {
    // check to make sure agent has all the stuff it needs
    String szGroupId = m_ImportProps.getProperty("GroupId");
    int nIndex;

    // get output target if specified
    String szOutputTarget = m_ImportProps.getProperty("OutputTarget");
    if (szOutputTarget != null && szOutputTarget.length() > 0) {
      ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(szGroupId, szOutputTarget,
        TimeStamp.getNowUTC());
      // Exactly one matching output target is required. Zero matches and several matches both
      // produce the same "does not exist" error.
      if (OutputTargets == null || OutputTargets.size() != 1) {
        m_szErrorMessages.add(m_Lang.GetText("The specified output target '%s' does not exist.",
          new Object[]{szOutputTarget }));
        reportErrorMessages(true);
      } else {
        // The target type is taken from the single matching target so later steps can read it from
        // the properties.
        m_ImportProps.setProperty("OutputTargetType", OutputTargets.get(0).m_szTargetType);
      }
    }

    // get data source and filename if specified
    String szDataSource = m_ImportProps.getProperty("DataSource");
    String szAgentFile = m_ImportProps.getProperty("Agent_File_Filename");
    // A file name takes precedence over DataSource. When Agent_File_Filename is set, the data
    // source is not looked up and the type is forced to FILE.
    if (szAgentFile != null && szAgentFile.length() > 0) {
      // force type to "FILE"
      m_ImportProps.setProperty("InputSourceType", "FILE");
    } else if (szDataSource != null && szDataSource.length() > 0) {
      ArrayList<RepoDataSource> DataSources = RepoDataSource.get(szGroupId, "", szDataSource, 
        TimeStamp.getNowUTC());
      // As with output targets, the data source must resolve to exactly one repository entry.
      if (DataSources == null || DataSources.size() != 1) {
        m_szErrorMessages.add(m_Lang.GetText("The specified data source '%s' does not exist.",
          new Object[]{szDataSource}));
        reportErrorMessages(true);
      } else {
        RepoDataSource DataSource = DataSources.get(0);
        m_ImportProps.setProperty("InputSourceType", DataSource.m_szSourceType);
        if (DataSource.m_szSourceType.equals("ADABAS")) {
          String szConnectionString = DataSource.m_szConnectionString;
          // An ADABAS source whose connection string has no "SVC=" becomes ADABASLUW. With "SVC="
          // it stays ADABAS. The substring is matched case-sensitively, anywhere in the string.
          nIndex = szConnectionString.indexOf("SVC=");
          if (nIndex == -1) {
            m_ImportProps.setProperty("InputSourceType", "ADABASLUW");
          } else {
            m_ImportProps.setProperty("InputSourceType", "ADABAS");
          }
        }
        else {
          if (DataSource.m_szSourceType.equals("DATACOM")) {
            m_ImportProps.setProperty("InputSourceType", "DATACOM");
          }
        }
      }
    }

    // check the parameters needed by the input source type
    String szInputSourceType = m_ImportProps.getProperty("InputSourceType");
    if (szInputSourceType != null && szInputSourceType.length() > 0) {
      // Every relational source type requires a table creator and a table name. Each copies the
      // data source name into RdbmsSource_Source.
      if (szInputSourceType.equals("DB2")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "DB2" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("ODBC")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "ODBC" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("ORACLE")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "ORACLE" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("INFORMIX")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "INFORMIX" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("MSSQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "MSSQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("POSTGRESQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "POSTGRESQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("MARIADB")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "MARIADB" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("MYSQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "MYSQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("EXASOL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "EXASOL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("TERADATA")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "TERADATA" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("IDMSSQL")) {
        String[] szNeededProperties = { "RdbmsSource_TableCreator", "RdbmsSource_TableName" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] { ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix,
                szNeededProperties[i]), "IDMSSQL" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("RdbmsSource_Source", szDataSource);
      } else if (szInputSourceType.equals("FILE")) {
        // For FILE, both the agent and the file name must be present, even when FILE was forced by
        // a file name.
        String[] szNeededProperties = { "Agent_File_Agent", "Agent_File_Filename" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "FILE" }));
            reportErrorMessages(true);
          }
        }
      } else if (szInputSourceType.equals("ADABAS")) {
        String[] szNeededProperties = { "Adabas_Object" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "ADABAS" }));
            reportErrorMessages(true);
          }
        }
        // Host types record the data source under Host_DataSource rather than RdbmsSource_Source.
        m_ImportProps.setProperty("Host_DataSource", szDataSource);
      } else if (szInputSourceType.equals("ADABASLUW")) {
        String[] szNeededProperties = { "Adabas_Object" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "ADABAS LUW" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("Host_DataSource", szDataSource);
      } else if (szInputSourceType.equals("DATACOM")) {
        String[] szNeededProperties = { "Datacom_Table" };
        for (int i = 0; i < szNeededProperties.length; i++) {
          String szPropertyValue = m_ImportProps.getProperty(szNeededProperties[i]);
          if (szPropertyValue == null || szPropertyValue.length() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("Missing parameter '%s' for input source type '%s'.",
              new Object[] {
                ParameterMatrix.getParameterNameFromPropertyName(m_ParameterMatrix, szNeededProperties[i]),
                  "DATACOM" }));
            reportErrorMessages(true);
          }
        }
        m_ImportProps.setProperty("Host_DataSource", szDataSource);
      }

      // if we are going to use the file agent as input, check to make sure
      // the agent exists if it was specified
      if (szInputSourceType.equals("FILE")) {
        String szFileAgent = m_ImportProps.getProperty("Agent_File_Agent");
        // "Local PC" is matched both as the literal and in its translated form. Either spelling
        // skips the repository lookup for the file agent.
        if (szFileAgent != null && szFileAgent.length() > 0 && !szFileAgent.equals("Local PC")
          && !szFileAgent.equals(m_Lang.GetText("Local PC", new Object[0]))) {
          ArrayList<RepoAgent> Agents = RepoAgent.get(szGroupId, szFileAgent, TimeStamp.getNowUTC());
          if (Agents == null || Agents.size() == 0) {
            m_szErrorMessages.add(m_Lang.GetText("The specified file agent '%s' does not exist.",
              new Object[] { szFileAgent }));
            reportErrorMessages(true);
          }
        }
      }
    }

    // check the bind agent if objects of type "I" are to be created
    String szObjectToCreate = m_ImportProps.getProperty("ObjectsToCreate");
    // Any occurrence of the uppercase letter "I" in ObjectsToCreate triggers the bind agent
    // checks, wherever it appears in the string.
    if (szObjectToCreate != null && szObjectToCreate.length() > 0 && szObjectToCreate.contains("I")) {
      // check to see if we have an agent to bind to
      ArrayList<RepoAgent> Agents;
      RepoAgent agent;
      String szBindToAgent = m_ImportProps.getProperty("Bindto_Agent");
      // An empty Bindto_Agent skips all binding checks, even when "I" objects are requested.
      if (szBindToAgent != null && szBindToAgent.length() > 0) {
        // check to see if it's a valid agent
        Agents = RepoAgent.get(szGroupId, szBindToAgent, TimeStamp.getNowUTC());
        if (Agents == null || Agents.size() == 0) {
          m_szErrorMessages.add(m_Lang.GetText("The specified bind agent '%s' does not exist.",
            new Object[] { szBindToAgent }));
          reportErrorMessages(true);
        } else {
          // Agent lookups require at least one match, and the first match is used.
          agent = Agents.get(0);
          // The platform is classified by prefix: "z/OS", then "z/V". Any other platform is
          // treated as a PC agent and needs Bindto_PCFile.
          if (agent.m_szPlatform.startsWith("z/OS")) {
            // check z/OS binding sources
            String szBindToZosDli = m_ImportProps.getProperty("Bindto_Zos_Dli_SegmentInfo");
            String szBindToZosVsam = m_ImportProps.getProperty("Bindto_Zos_Vsam_Filename");
            String szBindToZosPdsps = m_ImportProps.getProperty("Bindto_Zos_Pdsps_Filename");
            String szBindToZosCicsFct = m_ImportProps.getProperty("Bindto_Zos_CicsFct_Temp");
            // At least one of the four z/OS binding sources must be non-empty. Of these four, only
            // the CICS FCT value is validated further here.
            if (
            // nothing is provided
            (szBindToZosDli == null || szBindToZosDli.length() == 0)
              && (szBindToZosVsam == null || szBindToZosVsam.length() == 0)
              && (szBindToZosPdsps == null || szBindToZosPdsps.length() == 0)
              && (szBindToZosCicsFct == null || szBindToZosCicsFct.length() == 0)
            ) {
              m_szErrorMessages.add(m_Lang.GetText(
                "The specified bind agent '%s' is a z/OS agent but no z/OS source is specified for binding.",
                new Object[] { szBindToAgent }));
              reportErrorMessages(true);
            }

            // check CICS File FCT
            if (szBindToZosCicsFct != null && szBindToZosCicsFct.length() > 0) {
              // get the file info
              m_ImportProps.remove("Bindto_Zos_CicsFct_FileInfo");
              // Expected form is "subsystem,file[,keypos,keylen]". For example "SUB1,FILEA,0,8"
              // gives subsystem "SUB1", file "FILEA", key position "0" and key length "8". The key
              // fields are used only when the file is not of type "K".
              String[] szSplit = szBindToZosCicsFct.split(",");
              if (szSplit.length < 2) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "The specified %s CICS FCT binding information '%s' has invalid syntax.", new Object[] { "z/OS",
                    szBindToZosCicsFct }));
                reportErrorMessages(true);
              }

              String szSubsystem = szSplit[0];
              Properties[] FileProps = ImportAgentAccess.getAgent().getAgentCICSVSAMFiles(szSubsystem, szBindToAgent);
              if (FileProps == null || FileProps.length == 0) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM files could be found for specified subsystem '%s'.", new Object[] { szSubsystem }));
                reportErrorMessages(true);
              }
              for (Properties prop : FileProps) {
                String szFileName = prop.getProperty("FILENAME");
                if (szFileName.equals(szSplit[1])) {
                  m_ImportProps.put("Bindto_Zos_CicsFct_FileInfo", prop);
                  break;
                }
              }
              // get() is used instead of getProperty() because the stored value is a Properties
              // object, not a String, and Properties.getProperty returns null for any non-String
              // value.
              if (m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo") == null) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM file could be found for specified name '%s'.", new Object[] { szSplit[1] }));
                reportErrorMessages(true);
              } else {
                Properties prop = (Properties) m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
                // A FILETYPE other than "K" is a non-KSDS file, so the key position and length
                // must come from the third and fourth comma-separated fields.
                if (!prop.getProperty("FILETYPE").equals("K")) {
                  if (szSplit.length < 4) {
                    m_szErrorMessages
                      .add(m_Lang
                        .GetText(
                          "The specified %s CICS FCT file is not a KSDS file and needs key position and length specified.",
                          new Object[] { "z/OS" }));
                    reportErrorMessages(true);
                  }
                  // Writes into the same Properties object that is stored under
                  // Bindto_Zos_CicsFct_FileInfo, so the stored file info carries the key position
                  // and length.
                  prop.setProperty("KEYPOS", szSplit[2]);
                  prop.setProperty("KEYLEN", szSplit[3]);
                }
              }
            }
          } else if (agent.m_szPlatform.startsWith("z/V")) {
            // check z/VSE binding sources
            String szBindToVseVsam = m_ImportProps.getProperty("Bindto_Vse_Vsam_Temp");
            String szBindToVseSeqFile = m_ImportProps.getProperty("Bindto_Vse_SeqFile_Temp");
            String szBindToVseDli = m_ImportProps.getProperty("Bindto_Vse_Dli_SegmentInfo");
            String szBindToVseCicsFct = m_ImportProps.getProperty("Bindto_Vse_CicsFct_Temp");
            if (
            // nothing is provided
            (szBindToVseVsam == null || szBindToVseVsam.length() == 0)
              && (szBindToVseSeqFile == null || szBindToVseSeqFile.length() == 0)
              && (szBindToVseDli == null || szBindToVseDli.length() == 0)
              && (szBindToVseCicsFct == null || szBindToVseCicsFct.length() == 0)
            ) {
              m_szErrorMessages.add(m_Lang.GetText(
                "The specified bind agent '%s' is a z/VSE agent but no z/VSE source is specified for binding.",
                new Object[] { szBindToAgent }));
              reportErrorMessages(true);
            }

            // check z/VSE VSAM
            if (szBindToVseVsam != null && szBindToVseVsam.length() > 0) {
              m_ImportProps.remove("Bindto_Vse_Vsam_FileInfo");
              String szFile = szBindToVseVsam;
              String szCatalog = "";
              // ";CAT=" is 5 characters, so the catalog starts at nCatalogPos + 5. For example
              // "A.B;CAT=C.D" gives file "A.B" and catalog "C.D". Without the suffix, the whole
              // value is the file name.
              int nCatalogPos = szBindToVseVsam.indexOf(";CAT=");
              if (nCatalogPos != -1) {
                szFile = szBindToVseVsam.substring(0, nCatalogPos);
                szCatalog = szBindToVseVsam.substring(nCatalogPos + 5);
              }

              // get the file info
              ArrayList<AgentCommunication.VSE_VSAM_Entry> Entries = null;
              if (szCatalog.length() > 0) {
                Entries = ImportAgentAccess.getAgent().getVSEVSAMListFromAgent(szCatalog, szBindToAgent);

                // check to see if we found any files
                if (Entries == null || Entries.size() == 0) {
                  m_szErrorMessages.add(m_Lang.GetText("No VSAM files could be found for specified catalog '%s'.",
                    new Object[] { szCatalog }));
                  reportErrorMessages(true);
                }
              } else {
                // With no catalog given, the list is requested with a single space. An empty
                // result here gets no catalog error, only the "not found" error further down.
                Entries = ImportAgentAccess.getAgent().getVSEVSAMListFromAgent(" ", szBindToAgent);
              }
              // The label is on the if block, so break outer leaves the block at the first file
              // whose name matches exactly.
              outer: if (Entries != null && Entries.size() > 0) {
                for (AgentCommunication.VSE_VSAM_Entry entry : Entries) {
                  String szFileName = entry.FileName;
                  if (szFileName.equals(szFile)) {
                    m_ImportProps.put("Bindto_Vse_Vsam_FileInfo", entry);
                    break outer;
                  }
                }
              }

              // check to see if we got the file
              if (m_ImportProps.get("Bindto_Vse_Vsam_FileInfo") == null) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM file could be found for specified name '%s'.", new Object[] { szFile }));
                reportErrorMessages(true);
              }
            }

            // check z/VSE Sequential File
            else if (szBindToVseSeqFile != null && szBindToVseSeqFile.length() > 0) {
              m_ImportProps.remove("Bindto_Vse_SeqFileInfo");
              String szFile = szBindToVseSeqFile;
              String szVolume = "";
              // ";VOL=" is 5 characters, so the volume starts at nVolumePos + 5. For example
              // "MY.SEQ;VOL=VOL001" gives file "MY.SEQ" and volume "VOL001".
              int nVolumePos = szBindToVseSeqFile.indexOf(";VOL=");
              if (nVolumePos != -1) {
                szFile = szBindToVseSeqFile.substring(0, nVolumePos);
                szVolume = szBindToVseSeqFile.substring(nVolumePos + 5);
              }

              // check to see if the volume is valid
              if (szVolume.length() > 0) {
                ArrayList<AgentCommunication.VSE_Volume> Volumes = ImportAgentAccess.getAgent().getVSEVolumeListFromAgent(szBindToAgent,
                  true);
                if (Volumes == null || Volumes.size() == 0) {
                  m_szErrorMessages.add(m_Lang.GetText("There are no VOLUMES defined on agent '%s'.", new Object[] { szBindToAgent }));
                  reportErrorMessages(true);
                } else {
                  boolean bVolumeFound = false;
                  for (AgentCommunication.VSE_Volume volume : Volumes) {
                    String szVolumeName = volume.Name;
                    // Volume names must match exactly, including case.
                    if (szVolumeName.equals(szVolume)) {
                      bVolumeFound = true;
                      break;
                    }
                  }
                  if (!bVolumeFound) {
                    m_szErrorMessages.add(m_Lang.GetText("No VOLUME could be found for specified name '%s'.",
                      new Object[] { szVolume }));
                    reportErrorMessages(true);
                  }
                }
              }

              // get the file info
              ArrayList<AgentCommunication.VSE_VTOC_Entry> Entries = ImportAgentAccess.getAgent()
                .getVSEVolumeVTOCFromAgent(szVolume, szBindToAgent, true);
              outer: if (Entries != null && Entries.size() > 0) {
                for (AgentCommunication.VSE_VTOC_Entry entry : Entries) {
                  String szFileName = entry.Name;
                  if (szFileName.equals(szFile)) {
                    m_ImportProps.put("Bindto_Vse_SeqFileInfo", entry);
                    break outer;
                  }
                }
              } else {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No sequential files could be found within specified VOLUME '%s'.", new Object[] { szVolume }));
                reportErrorMessages(true);
              }

              // check to see if we got the file
              if (m_ImportProps.get("Bindto_Vse_SeqFileInfo") == null) {
                // The message names the volume only when one was part of the binding value.
                if (szVolume.length() > 0) {
                  m_szErrorMessages.add(m_Lang.GetText(
                    "No sequential file could be found for specified name '%s' on VOLUME '%s'.", new Object[] {
                      szFile, szVolume }));
                } else {
                  m_szErrorMessages.add(m_Lang.GetText(
                    "No sequential file could be found for specified name '%s'.", new Object[] { szFile }));
                }
                reportErrorMessages(true);
              }
            }

            // check z/VSE CICS File FCT
            else if (szBindToVseCicsFct != null && szBindToVseCicsFct.length() > 0) {
              // get the file info
              m_ImportProps.remove("Bindto_Zos_CicsFct_FileInfo");
              String[] szSplit = szBindToVseCicsFct.split(",");
              if (szSplit.length < 2) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "The specified %s CICS FCT binding information '%s' has invalid syntax.", new Object[] { "z/VSE",
                    szBindToVseCicsFct }));
                reportErrorMessages(true);
              }

              String szSubsystem = szSplit[0];
              Properties[] FileProps = ImportAgentAccess.getAgent().getAgentCICSVSAMFiles(szSubsystem, szBindToAgent);
              if (FileProps == null || FileProps.length == 0) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM files could be found for specified subsystem '%s'.", new Object[] { szSubsystem }));
                reportErrorMessages(true);
              }
              for (Properties prop : FileProps) {
                String szFileName = prop.getProperty("FILENAME");
                if (szFileName.equals(szSplit[1])) {
                  m_ImportProps.put("Bindto_Zos_CicsFct_FileInfo", prop);
                  break;
                }
              }
              if (m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo") == null) {
                m_szErrorMessages.add(m_Lang.GetText(
                  "No CICS VSAM file could be found for specified name '%s'.", new Object[] { szSplit[1] }));
                reportErrorMessages(true);
              } else {
                Properties prop = (Properties) m_ImportProps.get("Bindto_Zos_CicsFct_FileInfo");
                if (!prop.getProperty("FILETYPE").equals("K")) {
                  if (szSplit.length < 4) {
                    m_szErrorMessages
                      .add(m_Lang
                        .GetText(
                          "The specified %s CICS FCT file is not a KSDS file and needs key position and length specified.",
                          new Object[] { "z/VSE" }));
                    reportErrorMessages(true);
                  }
                  prop.setProperty("KEYPOS", szSplit[2]);
                  prop.setProperty("KEYLEN", szSplit[3]);
                }
              }
            }
          } else {
            // we should have a PC file selected
            String szBindToFile = m_ImportProps.getProperty("Bindto_PCFile");
            if (szBindToFile == null || szBindToFile.length() == 0) {
              m_szErrorMessages.add(m_Lang.GetText(
                "The specified bind agent '%s' is a PC agent but no PC file is specified for binding.",
                new Object[] { szBindToAgent }));
              reportErrorMessages(true);
            }
          }
        }
      }
    }

    // check DLI secondary import agent
    String szDliSecondaryAgent = m_ImportProps.getProperty("Dli_Secondary_Agent");
    // The DLI secondary agent must exist and run on a z/OS or "z/V" platform. Its platform is
    // normalised to "z/OS" or "z/VSE" in Dli_Secondary_Agent_Platform.
    if (szDliSecondaryAgent != null && szDliSecondaryAgent.length() > 0) {
      // we have a secondary agent... prepare to import DLI secondary indexes
      // make sure it exists and is a host agent
      ArrayList<RepoAgent> Agents;
      RepoAgent agent;
      Agents = RepoAgent.get(szGroupId, szDliSecondaryAgent, TimeStamp.getNowUTC());
      if (Agents == null || Agents.size() == 0) {
        m_szErrorMessages.add(m_Lang.GetText(
          "The specified agent '%s' for importing secondary DLI indexes does not exist.",
          new Object[] { szDliSecondaryAgent }));
        reportErrorMessages(true);
      } else {
        agent = Agents.get(0);
        if (agent.m_szPlatform.startsWith("z/OS")) {
          m_ImportProps.setProperty("Dli_Secondary_Agent_Platform", "z/OS");
        } else if (agent.m_szPlatform.startsWith("z/V")) {
          m_ImportProps.setProperty("Dli_Secondary_Agent_Platform", "z/VSE");
        } else {
          m_szErrorMessages.add(m_Lang.GetText(
            "The specified agent '%s' for importing secondary DLI indexes is not a host agent.",
            new Object[] { szDliSecondaryAgent }));
          reportErrorMessages(true);
        }
      }
    }
  }
}
