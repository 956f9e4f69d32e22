package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Import RDBMS
public class BatchImport {
  /**
   * The shared property bag. Each doImport method reads its source settings from it and writes
   * derived keys back into it before handing it to Import.
   */
  Properties m_ImportProps = new Properties();
  
  /**
   * Messages are collected here and passed on through reportErrorMessages. Nothing in these
   * methods clears the list.
   */
  ArrayList<String> m_szErrorMessages = new ArrayList<String>();

  ImportTrace m_ImportTrace = new ImportTrace(true);

  /**
   * The agent calls and Import use szLastMessage on this object to carry their last error text.
   * The methods clear it before querying the agent.
   */
  Environment m_Environment = new Environment();

  /**
   * Must be assigned before any doImport method reaches an error branch, since every message text
   * goes through GetText.
   */
  Globalization m_Lang;

  /**
   * Imports one or more PostgreSQL tables. Creators are matched by regex, then tables within each
   * matching creator, and the selection is passed to Import.doImportPostgreSql. The index step and
   * the array-dimension defaults exist only for PostgreSQL.
   */
  private ImportResultStruct doImportPostgreSql() throws Exception {
    getPostgreSqlInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szPostgreSqlVersion = m_ImportProps.getProperty("RdbmsSource_PostgreSqlVersion");
    String szPostgreSqlServer = m_ImportProps.getProperty("RdbmsSource_PostgreSqlServer");
    String szPostgreSqlPort = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPort");
    String szPostgreSqlDatabase = m_ImportProps.getProperty("RdbmsSource_PostgreSqlDatabase");
    String szPostgreSqlUsername = m_ImportProps.getProperty("RdbmsSource_PostgreSqlUsername");
    String szPostgreSqlPassword = m_ImportProps.getProperty("RdbmsSource_PostgreSqlPassword");
    String szPostgreSqlIndex = m_ImportProps.getProperty("RdbmsSource_PostgreSqlIndex");
    String szPostgreSqlCS = m_ImportProps.getProperty("RdbmsSource_PostgreSqlCS");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");
    String szArrayTypeDimOcc = m_ImportProps.getProperty("PostgreSqlImport_ArrayTypeDimOcc");
    // An unset or empty port falls back to 5432. Any other value must be a plain decimal integer,
    // or Integer.parseInt throws NumberFormatException before any agent call is made.
    int nPostgreSqlPort = Integer.parseInt((szPostgreSqlPort != null && !szPostgreSqlPort.isEmpty()) ? szPostgreSqlPort : "5432");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // ArrayType dimension for import from pgsql
    // (set recorded default values for no of occurs for pgsql array type dimension)
    int[] nDimensionDefaults = new int[5];
    for (int i = 0; i < 5; i++) {
      nDimensionDefaults[i] = 100;
    }

    // An empty setting keeps the 100 defaults and leaves the Import_PgArrayOccurs keys unchanged.
    if (szArrayTypeDimOcc.length() > 0) {
      String[] szDims = szArrayTypeDimOcc.split(",");
      // Only the first five comma-separated entries are used, and extra entries are ignored.
      // Missing positions keep 100. For example, "3,0" gives 3,100,100,100,100, because a parsed 0
      // is also replaced by 100.
      for (int i = 0, nMin = Math.min(szDims.length, 5); i < nMin; i++) {
        nDimensionDefaults[i] = AgentCommunication.parseInt(szDims[i]);

        // Default value for element is 100
        if (nDimensionDefaults[i] == 0) {
          nDimensionDefaults[i] = 100;
        }
      }

      // Replace the default occurs settings for each dimension
      for (int i = 0; i < 5; i++) {
        // All five keys are rewritten, including dimensions that kept the default, so any earlier
        // Import_PgArrayOccurs_Default_Dimension_n values in the properties are replaced.
        String szKey = String.format("Import_PgArrayOccurs_Default_Dimension_%d", i + 1);

        m_ImportProps.remove(szKey);
        m_ImportProps.setProperty(szKey, Integer.toString(nDimensionDefaults[i]));
      }
    }

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    // The message is cleared so that any later non-empty szLastMessage comes from the agent calls
    // below. The error branches report only when a message is present. A null or empty list with
    // no message is silent and ends in the pattern-mismatch errors further down.
    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.PostgreSql_GetList_Creators(szRdbmsAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS);
    if (szCreators != null) {
      // The creator pattern is a Java regex and is used with find(), so it matches anywhere in the
      // name. "AB" matches "XABY"; anchor with ^ and $ for an exact match. An invalid pattern
      // throws PatternSyntaxException.
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.PostgreSql_GetList_Tables(szRdbmsAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables whose type is 'A' are never imported, whatever the table pattern says.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    // This check must come before the table-count check. "No table matched" is reported only when
    // at least one creator matched.
    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    // Get index info (if one table is specified only!)
    if (TablesToImport.size() == 1) {
      ArrayList<ImportDb2IndexStructure> Indexes = ImportAgentAccess.PostgreSql_GetList_Index(szRdbmsAgent, szPostgreSqlVersion, szPostgreSqlServer, nPostgreSqlPort, szPostgreSqlUsername, szPostgreSqlPassword, szPostgreSqlDatabase, szPostgreSqlCS, TablesToImport.get(0));
      if (Indexes == null && m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving index list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }

      // Mark index for import
      if (szPostgreSqlIndex != null && szPostgreSqlIndex.length() > 0) {
        boolean bIndexFound = false;
        for (ImportDb2IndexStructure Index : Indexes) {
          // The index name is compared exactly and case-sensitively, unlike the regex-matched
          // creator and table names. Only the first index with that name is selected.
          if (Index.m_szName.equals(szPostgreSqlIndex)) {
            bIndexFound = true;
            Index.m_bIsSelected = true;
            break;
          }
        }

        if (!bIndexFound) {
          m_szErrorMessages.add(m_Lang.GetText("The specified index name did not match to any available index."));
          reportErrorMessages(true);
        }
      } else {
        // Use the first index
        if (Indexes.size() > 0) {
          Indexes.get(0).m_bIsSelected = true;
        }
      }

      // put is used instead of setProperty because the value is a list. getProperty returns null
      // for non-String values, so the import must read this key with get.
      m_ImportProps.put("PostgreSqlImport_IndexInfo", Indexes);
    }

    // This list is what the import works on. It holds the matched tables from every matching
    // creator, in the order returned by the agent.
    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportPostgreSql(IRS);
    // A non-zero m_nRc marks failure. The result structure is returned either way, so callers can
    // inspect it.
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports Exasol tables using the same creator and table matching as the PostgreSQL path, with a
   * single connect string and no index step.
   */
  private ImportResultStruct doImportExasol() throws Exception {
    getExasolInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szExasolConnStr = m_ImportProps.getProperty("RdbmsSource_ExasolConnectString");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.Exasol_GetList_Creators(szRdbmsAgent, szExasolConnStr, false);
    if (szCreators != null) {
      // As for PostgreSQL: a regex with find(), so partial names match.
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Exasol_GetList_Tables(szRdbmsAgent, szExasolConnStr, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables of type 'A' are skipped here as in the other sources.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    // The creator check comes first, so an empty table list is reported only when some creator
    // matched.
    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportExasol(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports Teradata tables with the same creator and table matching. There is no port or index
   * handling.
   */
  private ImportResultStruct doImportTeradata() throws Exception {
    getTeradataInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szTeradataServer = m_ImportProps.getProperty("RdbmsSource_TeradataServer");
    String szTeradataUsername = m_ImportProps.getProperty("RdbmsSource_TeradataUsername");
    String szTeradataPassword = m_ImportProps.getProperty("RdbmsSource_TeradataPassword");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    // Cleared so that only messages from the agent calls below trigger the error branches.
    m_Environment.szLastMessage = "";
    String[] szCreators = ImportAgentAccess.Teradata_GetList_Creators(szRdbmsAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, false);
    if (szCreators != null) {
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.Teradata_GetList_Tables(szRdbmsAgent, szTeradataServer, szTeradataUsername, szTeradataPassword, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables of type 'A' are skipped here as in the other sources.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportTeradata(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports MySQL tables. The AWS region and SSL certificate location are passed through to the
   * agent.
   */
  private ImportResultStruct doImportMySql() throws Exception {
    getMySqlInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szMySqlServer = m_ImportProps.getProperty("RdbmsSource_MySqlServer");
    String szMySqlUsername = m_ImportProps.getProperty("RdbmsSource_MySqlUsername");
    String szMySqlPassword = m_ImportProps.getProperty("RdbmsSource_MySqlPassword");
    // These two settings default to "" rather than null when absent, unlike the other settings
    // read here.
    String szAWSRegion = m_ImportProps.getProperty("RdbmsSource_AWSRegion", "");
    String szSSLCertLoc = m_ImportProps.getProperty("RdbmsSource_SSLCertLoc", "");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    // Cleared so that only messages from the agent calls below trigger the error branches.
    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.MySql_GetList_Creators(szRdbmsAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc, false);
    if (szCreators != null) {
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.MySql_GetList_Tables(szRdbmsAgent, szMySqlServer, szMySqlUsername, szMySqlPassword, szAWSRegion, szSSLCertLoc, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportMySql(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }

  /**
   * Imports MariaDB tables with the same parameters and flow as the MySQL path.
   */
  private ImportResultStruct doImportMariaDB() throws Exception {
    getMariaDBInfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    String szRdbmsAgent = m_ImportProps.getProperty("RdbmsSource_Agent");
    String szMariaDBServer = m_ImportProps.getProperty("RdbmsSource_MariaDBServer");
    String szMariaDBUsername = m_ImportProps.getProperty("RdbmsSource_MariaDBUsername");
    String szMariaDBPassword = m_ImportProps.getProperty("RdbmsSource_MariaDBPassword");
    // These two settings default to "" rather than null when absent.
    String szAWSRegion = m_ImportProps.getProperty("RdbmsSource_AWSRegion", "");
    String szSSLCertLoc = m_ImportProps.getProperty("RdbmsSource_SSLCertLoc", "");
    String szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    String szRdbmsTableName = m_ImportProps.getProperty("RdbmsSource_TableName");

    // Check creator and table pattern
    boolean bFoundMatchingCreator = false;

    // Get table trees from agent (use the specified creator and table patterns)
    ArrayList<ImportTableStructure> TablesToImport = new ArrayList<ImportTableStructure>();

    m_Environment.szLastMessage = "";

    String[] szCreators = ImportAgentAccess.MariaDB_GetList_Creators(szRdbmsAgent, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, szAWSRegion, szSSLCertLoc, false);
    if (szCreators != null) {
      Pattern patternCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : szCreators) {
        Matcher matcherCreator = patternCreator.matcher(szCreator);

        if (matcherCreator.find()) {
          bFoundMatchingCreator = true;

          ArrayList<ImportTableStructure> Tables = ImportAgentAccess.MariaDB_GetList_Tables(szRdbmsAgent, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, szAWSRegion, szSSLCertLoc, szCreator);
          if (Tables != null && Tables.size() > 0) {
            Pattern patternTable = Pattern.compile(szRdbmsTableName);
            for (ImportTableStructure Table : Tables) {
              // Tables of type 'A' are skipped here as in the other sources.
              if (Table.m_cTableType != 'A') {
                Matcher matcherTable = patternTable.matcher(Table.m_szName);
                if (matcherTable.find()) {
                  TablesToImport.add(Table);
                }
              }
            }
          } else {
            if (m_Environment.szLastMessage.length() > 0) {
              m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
              m_szErrorMessages.add(m_Environment.szLastMessage);

              reportErrorMessages(true);
            }
          }
        }
      }
    } else {
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
        m_szErrorMessages.add(m_Environment.szLastMessage);

        reportErrorMessages(true);
      }
    }

    if (!bFoundMatchingCreator) {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    } else if (TablesToImport.size() == 0) {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    // Written with put because the value is a list, not a String.
    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    // Do the import
    Import classImport = new Import(m_ImportProps, true, m_Environment);
    classImport.m_ImportTrace = m_ImportTrace;
    ImportResultStruct IRS = new ImportResultStruct();
    classImport.doImportMariaDB(IRS);
    if (IRS.m_nRc != 0) {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0) {
        m_szErrorMessages.add(m_Environment.szLastMessage);
      }

      reportErrorMessages(true);
    }

    return IRS;
  }
}
