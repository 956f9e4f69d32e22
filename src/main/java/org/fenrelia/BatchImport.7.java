package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatchImport
{
  Properties          m_ImportProps = new Properties();
  ArrayList<String>   m_szErrorMessages = new ArrayList<>();
  ImportTrace         m_ImportTrace = new ImportTrace(true);
  Environment         m_Environment = new Environment();
  Globalization       m_Lang;

  /**
   * Switches every replication rule between an imported input table and an imported output table
   * to type "J". It creates such a rule where none exists, and adds the operation and timestamp
   * fields with their linkages and key extension unless they are already present. Repository
   * errors are collected and passed to reportErrorMessages.
   */
  private void PrepareForJournalReplication(ImportResultStruct IRS) throws Exception
  {
    ArrayList<RepoOutputTable>  OutputTables = IRS.m_OutputTables;
    ArrayList<RepoInputTable>   ImportedInputTables = IRS.m_InputTables;

    if (OutputTables != null && OutputTables.size() > 0)
    {
      for (RepoOutputTable OutputTable : OutputTables)
      {
        ArrayList<RepoReplicationRule>  Rules;
        RepoOutputTable                 OutputTableClone;
        RepoChangeReturnStruct          RCRS = null;
        boolean                         bIsLinkedToInput = false;

        // Output tables without fields are skipped, so the journal fields are never the only
        // fields of a table.
        if (RepoOutputTable.getNumberOfFields(OutputTable) <= 0) continue;
        if (ImportedInputTables == null || ImportedInputTables.size() <= 0) continue;
        ArrayList<RepoInputTable> InputTables = OutputTable.getLinked();
        if (InputTables == null || InputTables.size() <= 0) continue;

        for (RepoInputTable ImportedInputTable : ImportedInputTables)
        {
          for (RepoInputTable InputTable : InputTables)
          {
            if (!ImportedInputTable.equalsKey(InputTable)) continue;

            Rules = RepoReplicationRule.get(InputTable, OutputTable);
            boolean bRuleExists = (Rules != null && Rules.size() > 0);
            bIsLinkedToInput = true;

            if (bRuleExists)
            {
              for (RepoReplicationRule Rule : Rules)
              {
                // Rules that are already of type "J" are left alone. Every other rule is replaced
                // by a clone that differs only in its replication type.
                if (Rule.m_szReplicationType.equals("J"))
                  continue;

                RepoReplicationRule JournalRule = Rule.clone();
                JournalRule.m_szReplicationType = "J";

                // Passing the old and the new rule makes change() replace the existing entry. The
                // calls below pass null to create a new one.
                RCRS = RepoReplicationRule.change(Rule, JournalRule, false, false);
                if (RCRS.m_nRc != 0)
                {
                  String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                  if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                    szMsg += "\n  " + RCRS.m_szSqlMsg;

                  m_szErrorMessages.add(szMsg);
                  reportErrorMessages(true);
                }
              }
            }
            else
            {
              RepoReplicationRule newRule = new RepoReplicationRule();

              newRule.m_szGroupId           = InputTable.m_szGroupId;
              newRule.m_szInputSourceType   = InputTable.m_szSourceType;
              newRule.m_szInputSourceName   = InputTable.m_szSourceName;
              newRule.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
              newRule.m_szOutputTableName   = OutputTable.m_szOutputTable;
              newRule.m_szInputValidFrom    = InputTable.m_szValidFrom;
              newRule.m_szInputValidUntil   = InputTable.m_szValidUntil;
              newRule.m_szOutputValidFrom   = OutputTable.m_szValidFrom;
              newRule.m_szOutputValidUntil  = OutputTable.m_szValidUntil;
              newRule.m_szDescription       = "";
              newRule.m_szReplicationType   = "J";
              newRule.m_szSuppressOnBulk    = "N";
              newRule.m_szFullUpdate        = "N";

              RCRS = RepoReplicationRule.change(null, newRule, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }
            }

            // The CDC field names come from the import properties, with defaults when they are
            // absent. Their letter case must match the output table's naming before the existence
            // check below.
            String  szField_CdcOperation = m_ImportProps.getProperty("ImportJournal_OperationField", "SourceOperation");
            String  szField_CdcTimestamp = m_ImportProps.getProperty("ImportJournal_TimestampField", "SourceTimestamp");
            // The value is compared either with the translated text or with the one-letter code,
            // so both UI and batch settings are accepted. The property is expected to be set; it
            // is used without a null check.
            String  szObjectCase  = (String)m_ImportProps.get("OutputObject_LetterCase");
            if (szObjectCase.equals(Dashboard.getEnvironment().Lang.GetText("in lower case")) ||
                szObjectCase.equals("L"))                           // "in lower case"
            {
              szField_CdcOperation = szField_CdcOperation.toLowerCase();
              szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
            }
            else if (szObjectCase.equals(Dashboard.getEnvironment().Lang.GetText("as is")) ||
                     szObjectCase.equals("A"))                      // "as is"
            {
              // For "as is", the table's existing fields decide. The names are lowered only when
              // the guessed case is "L"; otherwise they stay exactly as configured.
              String szGuessCase = RepoOutputTable.guessLetterCase(OutputTable);

              if (szGuessCase.equals("L"))
              {
                szField_CdcOperation = szField_CdcOperation.toLowerCase();
                szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
              }
            }

            // This makes repeated imports idempotent. If the operation field already exists,
            // nothing is added: no fields, no linkages, no unique-key change. Only the operation
            // field name is checked, not the timestamp field.
            if (RepoOutputField.getCount(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                         0, szField_CdcOperation, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil) > 0)
            {
              // do not change anything!
            }
            else
            {
              int nFields = RepoOutputTable.getNumberOfFields(OutputTable);
              RepoOutputField newField = new RepoOutputField();
              newField.m_szGroupId                = OutputTable.m_szGroupId;
              newField.m_szOutputTargetName       = OutputTable.m_szOutputTargetName;
              newField.m_szOutputTableName        = OutputTable.m_szOutputTable;
              // nFields is read once before either insert, so the two new fields get consecutive
              // sequences. For example, 5 existing fields give 6 for the operation field and 7 for
              // the timestamp field.
              newField.m_nOutputFieldSeq          = nFields + 1;
              newField.m_szOutputFieldName        = szField_CdcOperation;
              newField.m_szValidFrom              = OutputTable.m_szValidFrom;
              newField.m_szValidUntil             = OutputTable.m_szValidUntil;
              newField.m_szDescription            = "";
              newField.m_szFieldActive            = m_Lang.GetText("Yes");
              newField.m_szUnsignedNumeric        = m_Lang.GetText("No");
              newField.m_nFieldType               = 452;
              newField.m_nFieldLen                = 1;
              newField.m_nFieldScale              = 0;
              newField.m_nFieldCCSID              = 0;

              RCRS = RepoOutputField.change(null, newField, false, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }

              RepoReplicationLinkage newLinkage = new RepoReplicationLinkage();
              newLinkage.m_szGroupId                 = OutputTable.m_szGroupId;
              newLinkage.m_szInputSourceType         = InputTable.m_szSourceType;
              newLinkage.m_szInputSourceName         = InputTable.m_szSourceName;
              newLinkage.m_szOutputTargetName        = OutputTable.m_szOutputTargetName;
              newLinkage.m_szOutputTableName         = OutputTable.m_szOutputTable;
              // The linkage has no input field; the output value comes from the conversion
              // parameters instead ("=OPERATION=" here, "=SOURCE_TST_UTC=" below).
              newLinkage.m_szInputFieldName          = "*NOSOURCE*";
              newLinkage.m_szOutputFieldName         = szField_CdcOperation;
              newLinkage.m_szInputValidFrom          = InputTable.m_szValidFrom;
              newLinkage.m_szInputValidUntil         = InputTable.m_szValidUntil;
              newLinkage.m_szOutputValidFrom         = OutputTable.m_szValidFrom;
              newLinkage.m_szOutputValidUntil        = OutputTable.m_szValidUntil;
              newLinkage.m_szDescription             = "";
              newLinkage.m_nConvertCondType          = 0;
              newLinkage.m_szConvertCondParm1        = "";
              newLinkage.m_szConvertCondParm2        = "";
              newLinkage.m_szConvertCondParm3        = "";
              newLinkage.m_szConvertCondScope        = "R";
              newLinkage.m_nConvertProcType          = 2;
              newLinkage.m_szConvertProcParms        = "=OPERATION=";

              RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }

              newField = new RepoOutputField();
              newField.m_szGroupId          = OutputTable.m_szGroupId;
              newField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
              newField.m_szOutputTableName  = OutputTable.m_szOutputTable;
              newField.m_nOutputFieldSeq    = nFields + 2;
              newField.m_szOutputFieldName  = szField_CdcTimestamp;
              newField.m_szValidFrom        = OutputTable.m_szValidFrom;
              newField.m_szValidUntil       = OutputTable.m_szValidUntil;
              newField.m_szDescription      = "";
              newField.m_szFieldActive      = m_Lang.GetText("Yes");
              newField.m_szUnsignedNumeric  = m_Lang.GetText("No");
              newField.m_nFieldType         = 392;
              newField.m_nFieldLen          = 26;
              newField.m_nFieldScale        = 0;
              newField.m_nFieldCCSID        = 0;

              RCRS = RepoOutputField.change(null, newField, false, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }

              newLinkage = new RepoReplicationLinkage();
              newLinkage.m_szGroupId              = OutputTable.m_szGroupId;
              newLinkage.m_szInputSourceType      = InputTable.m_szSourceType;
              newLinkage.m_szInputSourceName      = InputTable.m_szSourceName;
              newLinkage.m_szOutputTargetName     = OutputTable.m_szOutputTargetName;
              newLinkage.m_szOutputTableName      = OutputTable.m_szOutputTable;
              newLinkage.m_szInputFieldName       = "*NOSOURCE*";
              newLinkage.m_szOutputFieldName      = szField_CdcTimestamp;
              newLinkage.m_szInputValidFrom       = InputTable.m_szValidFrom;
              newLinkage.m_szInputValidUntil      = InputTable.m_szValidUntil;
              newLinkage.m_szOutputValidFrom      = OutputTable.m_szValidFrom;
              newLinkage.m_szOutputValidUntil     = OutputTable.m_szValidUntil;
              newLinkage.m_szDescription          = "";
              newLinkage.m_nConvertCondType       = 0;
              newLinkage.m_szConvertCondParm1     = "";
              newLinkage.m_szConvertCondParm2     = "";
              newLinkage.m_szConvertCondParm3     = "";
              newLinkage.m_szConvertCondScope     = "R";
              newLinkage.m_nConvertProcType       = 2;
              newLinkage.m_szConvertProcParms     = "=SOURCE_TST_UTC=";

              RCRS = RepoReplicationLinkage.change(null, newLinkage, false, false);
              if (RCRS.m_nRc != 0)
              {
                String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                  szMsg += "\n  " + RCRS.m_szSqlMsg;

                m_szErrorMessages.add(szMsg);
                reportErrorMessages(true);
              }
              
              // The timestamp field is appended to an existing unique key so that several journal
              // rows per original key can coexist. For example, "ID" becomes "ID,SourceTimestamp".
              // A table without key fields is left unchanged.
              if (OutputTable.m_szUniqueKeyFields.isEmpty() == false)
              {
                OutputTableClone = OutputTable.clone();
                String m_szUniqueKeyFields = OutputTableClone.m_szUniqueKeyFields;
                OutputTableClone.m_szUniqueKeyFields = m_szUniqueKeyFields + "," + szField_CdcTimestamp;

                RCRS = RepoOutputTable.change(OutputTable, OutputTableClone, false, false);
                if (RCRS.m_nRc != 0)
                {
                  String szMsg = m_Lang.GetText("Error while accessing repository structure.");
                  if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                    szMsg += "\n  " + RCRS.m_szSqlMsg;

                  m_szErrorMessages.add(szMsg);
                  reportErrorMessages(true);
                }
              }
            }

            // Only the first linked input that matches this imported input is handled. The check
            // after the inner loop then stops the outer loop, so each output table gets its
            // journal setup from at most one input pairing.
            break;
          }

          if (bIsLinkedToInput) break;
        }
      }
    }
  }

  /**
   * Creates one rule of the given type for each pairing of an imported input table and an imported
   * output table linked to it. An existing rule for any pair ends the method.
   */
  private void CreateReplicationRule(ImportResultStruct IRS, 
                                     String szReplicationType) throws Exception
  {
    ArrayList<RepoOutputTable> OutputTables = IRS.m_OutputTables;
    ArrayList<RepoInputTable>  ImportedInputTables = IRS.m_InputTables;

    // Create a replication rule for each imported output table (target to source)
    if (OutputTables != null && OutputTables.size() > 0)
    {
      for (RepoOutputTable OutputTable : OutputTables)
      {
        // Check if there is at least one source in the repository
        // that is linked to this target
        if (ImportedInputTables == null || ImportedInputTables.size() <= 0) continue;
        ArrayList<RepoInputTable> InputTables = OutputTable.getLinked();
        if (InputTables == null || InputTables.size() <= 0) continue;

        // replication could probably be started ==> create the rule
        l1: for (RepoInputTable ImportedInputTable : ImportedInputTables)
        {
          for (RepoInputTable InputTable : InputTables)
          {
            if (!ImportedInputTable.equalsKey(InputTable)) continue;

            // Empty validity strings are passed here, unlike the overload used in
            // PrepareForJournalReplication.
            ArrayList<RepoReplicationRule> Rules = RepoReplicationRule.get(InputTable.m_szGroupId,
                                                                           InputTable.m_szSourceType, InputTable.m_szSourceName,
                                                                           OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                                                           "", "");
            // an existing rule ends the whole creation
            if (Rules != null && Rules.size() > 0) return;

            RepoReplicationRule newRule = new RepoReplicationRule();

            newRule.m_szGroupId           = InputTable.m_szGroupId;
            newRule.m_szInputSourceType   = InputTable.m_szSourceType;
            newRule.m_szInputSourceName   = InputTable.m_szSourceName;
            newRule.m_szOutputTargetName  = OutputTable.m_szOutputTargetName;
            newRule.m_szOutputTableName   = OutputTable.m_szOutputTable;
            newRule.m_szInputValidFrom    = InputTable.m_szValidFrom;
            newRule.m_szInputValidUntil   = InputTable.m_szValidUntil;
            newRule.m_szOutputValidFrom   = OutputTable.m_szValidFrom;
            newRule.m_szOutputValidUntil  = OutputTable.m_szValidUntil;
            newRule.m_szDescription       = "";
            newRule.m_szReplicationType   = szReplicationType;
            newRule.m_szSuppressOnBulk    = "N";
            newRule.m_szFullUpdate        = "N";

            RepoChangeReturnStruct RCRS = RepoReplicationRule.change(null, newRule, false, false);
            if (RCRS.m_nRc != 0)
            {
              String szMsg = m_Lang.GetText("Error while accessing repository structure.");
              if (RCRS.m_szSqlMsg != null && RCRS.m_szSqlMsg.length() > 0)
                szMsg += "\n  " + RCRS.m_szSqlMsg;

              m_szErrorMessages.add(szMsg);
              reportErrorMessages(true);
            }

            // Only the first matching linked input per imported input gets a rule. Other imported
            // inputs can still add further rules for the same output table.
            continue l1;
          }
        }
      }
    }
  }

  /**
   * Lists the Db2 creators and tables through the agent, keeps those matching the configured
   * patterns, and runs the import on them. Missing connection data, agent errors and empty matches
   * are all reported through reportErrorMessages.
   */
  private ImportResultStruct doImportDb2() throws Exception
  {
    String    szRdbmsAgent;
    String    szAgentPlatform;
    String    szRdbmsDb2ConnStr;
    String    szRdbmsTableCreator;
    String    szRdbmsTableName;
    String[]  AllCreators;

    boolean   bFoundMatchingCreator = false;
    ArrayList<ImportTableStructure>  Tables;
    ArrayList<ImportTableStructure>  TablesToImport = new ArrayList<ImportTableStructure>();

    getDb2InfoFromRdbmsSource();
    checkForOutputTargetNameNeeded();

    szRdbmsAgent        = m_ImportProps.getProperty("RdbmsSource_Agent");
    szAgentPlatform     = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
    szRdbmsDb2ConnStr   = m_ImportProps.getProperty("RdbmsSource_DB2ConnectionString");
    szRdbmsTableCreator = m_ImportProps.getProperty("RdbmsSource_TableCreator");
    szRdbmsTableName    = m_ImportProps.getProperty("RdbmsSource_TableName");

    // The message is cleared so that the length checks below only see messages produced by the
    // agent calls in this run.
    m_Environment.szLastMessage = "";
    if (szRdbmsAgent == null || szRdbmsDb2ConnStr == null ||
        szRdbmsAgent.length() == 0 || szRdbmsDb2ConnStr.length() == 0)
    {
      m_szErrorMessages.add(m_Lang.GetText("The used data source in incorrectly defined (agent name or connection string is missing)"));
      reportErrorMessages(true);
    }

    AllCreators = ImportAgentAccess.DB2_GetList_Creators(szRdbmsAgent, szRdbmsDb2ConnStr, false);
    if (AllCreators != null)
    {
      // Both patterns are applied with find(), so they match anywhere in the name. "ABC" also
      // matches "XABCY"; use ^ and $ for an exact name.
      Pattern pCreator = Pattern.compile(szRdbmsTableCreator);

      for (String szCreator : AllCreators)
      {
        Matcher mCreator = pCreator.matcher(szCreator);

        if (mCreator.find())
        {
          bFoundMatchingCreator = true;
          // The platform decides which table listing variant is used; names starting with "z/"
          // select the first variant.
          Tables = ImportAgentAccess.DB2_GetList_Tables(szAgentPlatform.startsWith("z/"), 
                                                        szRdbmsAgent, szRdbmsDb2ConnStr, szCreator);
          if (Tables != null && Tables.size() > 0)
          {
            Pattern pTable = Pattern.compile(szRdbmsTableName);

            for (ImportTableStructure Table : Tables)
            {
              // Tables of type 'A' are never imported.
              if (Table.m_cTableType != 'A')
              {
                Matcher mTable = pTable.matcher(Table.m_szName);

                if (mTable.find())
                  TablesToImport.add(Table);
              }
            }
          }
          else if (m_Environment.szLastMessage.length() > 0)
          {
            m_szErrorMessages.add(m_Lang.GetText("Error while retrieving table list from the agent:"));
            m_szErrorMessages.add(m_Environment.szLastMessage);
            reportErrorMessages(true);
          }
        }
      }
    }
    else if (m_Environment.szLastMessage.length() > 0)
    {
      m_szErrorMessages.add(m_Lang.GetText("Error while retrieving creator list from the agent:"));
      m_szErrorMessages.add(m_Environment.szLastMessage);
      reportErrorMessages(true);
    }

    if (bFoundMatchingCreator == false)
    {
      m_szErrorMessages.add(m_Lang.GetText("The specified creator pattern did not match to any available creator."));
      reportErrorMessages(true);
    }
    else if (TablesToImport.size() == 0)
    {
      m_szErrorMessages.add(m_Lang.GetText("The specified table pattern did not match to any available table."));
      reportErrorMessages(true);
    }

    // The import reads the selected tables from this property, so it must be set before Import is
    // constructed.
    m_ImportProps.put("RdbmsSource_TableTreeData", TablesToImport);

    Import classImport = new Import(m_ImportProps, true, m_Environment);
    // The import writes to the same trace as this batch run.
    classImport.m_ImportTrace = m_ImportTrace;

    ImportResultStruct IRS = new ImportResultStruct();

    classImport.doImportDb2(IRS);
    if (IRS.m_nRc != 0)
    {
      m_szErrorMessages.add(IRS.m_szErrMsg);
      if (m_Environment.szLastMessage.length() > 0)
        m_szErrorMessages.add(m_Environment.szLastMessage);

      reportErrorMessages(true);
    }

    return (IRS);
  }
}
