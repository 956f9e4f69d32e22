package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import
{
   Properties           m_ImportProps = new Properties();

   /**
    * Switches every output table that is linked to a freshly imported input table over to journal
    * replication. It ensures a journal rule exists and adds operation and timestamp fields with
    * their linkages. Repository errors are traced and the work continues.
    */
   private void PrepareForJournalReplication(
      ImportResultStruct   IRS)
   {
      String               szOperationField;
      String               szTimestampField;


      try
      {
         ArrayList <RepoOutputTable >
                           OutputTables;
         ArrayList <RepoInputTable >
                           InputTables;


         OutputTables = IRS.m_OutputTables;
         ArrayList <RepoInputTable >
                           ImportedInputTables = IRS.m_InputTables;

         // With no output tables or no imported input tables there is nothing to link, so the
         // method returns.
         if (OutputTables == null                                                                      || 
             OutputTables.size() == 0)
         {
            return;
         }

         if (ImportedInputTables == null                                                               || 
             ImportedInputTables.size() == 0)
         {
            return;
         }

         // The configured names are used as given. They are lowercased later only if the letter
         // case rule asks for it.
         szOperationField = m_ImportProps.getProperty(
             "ImportJournal_OperationField", "CDC_OPERATION");


         szTimestampField = m_ImportProps.getProperty(
             "ImportJournal_TimestampField", "CDC_TIMESTAMP");


         // This uses get rather than getProperty, so a missing entry gives null and falls back to
         // "A" (as is).
         String            szObjectCase = (String )m_ImportProps
                                              .get("OutputObject_LetterCase");

         if (szObjectCase == null)
         {
            szObjectCase = "A";
         }

         for (RepoOutputTable 
                           OutputTable : OutputTables)
         {
            boolean        bIsLinkedToInput = false;


            // Tables without fields are skipped. The field count is also the base for the sequence
            // numbers of the new fields.
            if (RepoOutputTable.getNumberOfFields(
                   OutputTable) <= 0)
            {
               continue;
            }

            // Only output tables that are linked to at least one input table take part.
            InputTables = OutputTable.getLinked();

            if (InputTables == null    ||
                InputTables.size() == 0)
            {
               continue;
            }

            for (RepoInputTable 
                           ImportedInputTable : ImportedInputTables)
            {

               for (RepoInputTable 
                           InputTable : InputTables)
               {
                  // Only linked input tables whose key equals that of an imported table are
                  // prepared.
                  if (ImportedInputTable
                         .equalsKey(InputTable) == false)
                  {
                     continue;
                  }


                  ArrayList <RepoReplicationRule >
                           Rules =
                              RepoReplicationRule.get(InputTable,
                                                         OutputTable);

                  boolean  bRuleExists = (Rules != null && Rules.size() > 0);

                  // This is set as soon as the keys match, even if creating or changing the rule
                  // later fails.
                  bIsLinkedToInput = true;


                  if (bRuleExists)
                  {
                     for (RepoReplicationRule 
                           Rule : Rules)
                     {
                        // Rules that are already journal type are left as they are, so only the
                        // other rules are rewritten.
                        if (Rule.m_szReplicationType.equals("J"))     // Already a journal replication?
                        {
                           continue;
                        }

                     
                     //Modify all table structure replication rules to be of type journal instead
                     RepoReplicationRule
                           JournalRule = Rule.clone();

                        JournalRule.m_szReplicationType = "J";


                        RepoChangeReturnStruct
                           RCRS = RepoReplicationRule
                                    .change(Rule,
                                                 JournalRule,
                                                 false,
                                                 false);

                        // A failed change is only traced. The loop goes on with the next rule and
                        // with the CDC fields.
                        if (RCRS.m_nRc != 0)
                        {
                           traceJournalReplicationError(RCRS);
                        }
                     }
                  }
                  else
                  {
                                                      RepoReplicationRule
                           newRule = new RepoReplicationRule();

                     newRule.m_szGroupId             = InputTable.m_szGroupId;
                     newRule.m_szInputSourceType             = InputTable.m_szSourceType;
                     newRule.m_szInputSourceName             = InputTable
                                                                  .m_szSourceName;
                     newRule.m_szOutputTargetName        = OutputTable.m_szOutputTargetName;
                     newRule.m_szOutputTableName              = OutputTable.m_szOutputTable;
                     newRule.m_szInputValidFrom      = InputTable.m_szValidFrom;
                     newRule.m_szInputValidUntil     = InputTable.m_szValidUntil;
                     newRule.m_szOutputValidFrom              = OutputTable.m_szValidFrom;
                     newRule.m_szOutputValidUntil        = OutputTable.m_szValidUntil;
                     newRule.m_szDescription         = "";
                     newRule.m_szReplicationType       = "J";
                     newRule.m_szSuppressOnBulk          = "N";
                     newRule.m_szFullUpdate              = "N";

                     // The rule is passed with no previous version, the same way new fields and
                     // linkages are passed below.
                     RepoChangeReturnStruct
                           RCRS = RepoReplicationRule
                              .change(null,
                                          newRule,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }
                  }



                                                      String
                     szField_CdcOperation, szField_CdcTimestamp;


                  // Work on copies so that lowercasing for one output table does not change the
                  // configured names used for the next one.
                  szField_CdcOperation = szOperationField;
                  szField_CdcTimestamp = szTimestampField;


                  // Both the localized UI text and the single-letter code are accepted. Any other
                  // value keeps the configured names unchanged.
                  if (szObjectCase.equals(getLanguage()
                         .GetText("in lower case")) ||
                      szObjectCase.equals("L"))
                  {
                     szField_CdcOperation = szField_CdcOperation.toLowerCase();
                     szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
                  }
                  else if (szObjectCase.equals(getLanguage()
                              .GetText("as is"))        ||
                           szObjectCase.equals("A"))
                  {
                     String         szGuessCase;


                     szGuessCase = RepoOutputTable
                                      .guessLetterCase(
                                          OutputTable);

                     // Any guess other than "L" keeps the configured names as they are.
                     if (szGuessCase.equals("L"))
                     {
                        szField_CdcOperation = szField_CdcOperation.toLowerCase();
                        szField_CdcTimestamp = szField_CdcTimestamp.toLowerCase();
                     }
                  }

                  // Only the operation field is checked, but this one check guards both CDC
                  // fields, both linkages and the key change. Running the method again adds
                  // nothing twice, and a table that already has the operation field gets no
                  // timestamp field here.
                  if (RepoOutputField.getCount(
                         OutputTable.m_szGroupId,
                         OutputTable.m_szOutputTargetName,
                         OutputTable.m_szOutputTable,
                         0,
                         szField_CdcOperation,
                         OutputTable.m_szValidFrom,
                         OutputTable.m_szValidUntil) <= 0)
                  {
                     int         nFields;

                     RepoOutputField
                           newField;

                     nFields = RepoOutputTable
                                  .getNumberOfFields(
                                     OutputTable);

                     newField = new RepoOutputField();

                     newField.m_szGroupId                    = OutputTable
                                                                  .m_szGroupId;

                     newField.m_szOutputTargetName        = OutputTable.m_szOutputTargetName;

                     newField.m_szOutputTableName              = OutputTable.m_szOutputTable;

                     // nFields is read once, before either insert, so the two new fields go right
                     // after the existing ones. With 5 fields the operation field is 6 and the
                     // timestamp field is 7.
                     newField.m_nOutputFieldSeq              = nFields + 1;

                     newField.m_szOutputFieldName        = szField_CdcOperation;

                     newField.m_szValidFrom      = OutputTable.m_szValidFrom;

                     newField.m_szValidUntil     = OutputTable.m_szValidUntil;

                     newField.m_szDescription         = "";

                     newField.m_szFieldActive           = getLanguage
                                                             ().GetText("Yes");

                     newField.m_szUnsignedNumeric              = getLanguage
                                                                    ().GetText("No");

                     newField.m_nFieldType                = 452;     // CHAR

                     newField.m_nFieldLen                 = 1;

                     newField.m_nFieldScale                 = 0;

                     newField.m_nFieldCCSID                 = 0;


                     RepoChangeReturnStruct
                           RCRS = RepoOutputField
                              .change(null,
                                          newField,
                                          false,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }

                                                            RepoReplicationLinkage
                        newLinkage = new RepoReplicationLinkage();

                     newLinkage.m_szGroupId             = OutputTable.m_szGroupId;
                     newLinkage.m_szInputSourceType       = InputTable.m_szSourceType;
                     newLinkage.m_szInputSourceName       = InputTable.m_szSourceName;
                     newLinkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                     newLinkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
                     // Neither CDC field has a source field. Its content is named only by the
                     // conversion parameters set below.
                     newLinkage.m_szInputFieldName        = "*NOSOURCE*";
                     newLinkage.m_szOutputFieldName       = szField_CdcOperation;
                     newLinkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                     newLinkage.m_szInputValidUntil = InputTable.m_szValidUntil;
                     newLinkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
                     newLinkage.m_szOutputValidUntil   = OutputTable.m_szValidUntil;
                     newLinkage.m_szDescription   = "";
                     newLinkage.m_nConvertCondType   = 0;
                     newLinkage.m_szConvertCondParm1   = "";
                     newLinkage.m_szConvertCondParm2   = "";
                     newLinkage.m_szConvertCondParm3   = "";
                     newLinkage.m_szConvertCondScope    = "R";
                     newLinkage.m_nConvertProcType    = 2;
                     newLinkage.m_szConvertProcParms    = "=OPERATION=";

                     RCRS = RepoReplicationLinkage
                              .change(null,
                                          newLinkage,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }


                     newField = new RepoOutputField();

                     newField.m_szGroupId              = OutputTable.m_szGroupId;

                     newField.m_szOutputTargetName         = OutputTable.m_szOutputTargetName;

                     newField.m_szOutputTableName               = OutputTable.m_szOutputTable;

                     // This is +2, not +1, because nFields was not re-read after the operation
                     // field was added.
                     newField.m_nOutputFieldSeq               = nFields + 2;

                     newField.m_szOutputFieldName         = szField_CdcTimestamp;

                     newField.m_szValidFrom       = OutputTable.m_szValidFrom;

                     newField.m_szValidUntil      = OutputTable.m_szValidUntil;

                     newField.m_szDescription          = "";

                     newField.m_szFieldActive            = getLanguage
                                                              ().GetText("Yes");

                     newField.m_szUnsignedNumeric               = getLanguage
                                                                     ().GetText("No");

                     newField.m_nFieldType                 = 392;     // TIMESTAMP

                     newField.m_nFieldLen                  = 26;

                     newField.m_nFieldScale                  = 0;

                     newField.m_nFieldCCSID              = 0;


                     RCRS = RepoOutputField
                              .change(null,
                                          newField,
                                          false,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }

                                                            newLinkage = new RepoReplicationLinkage();   

                     newLinkage.m_szGroupId             = OutputTable.m_szGroupId;
                     newLinkage.m_szInputSourceType       = InputTable.m_szSourceType;
                     newLinkage.m_szInputSourceName       = InputTable.m_szSourceName;
                     newLinkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                     newLinkage.m_szOutputTableName       = OutputTable.m_szOutputTable;
                     newLinkage.m_szInputFieldName        = "*NOSOURCE*";
                     newLinkage.m_szOutputFieldName       = szField_CdcTimestamp;
                     newLinkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                     newLinkage.m_szInputValidUntil = InputTable.m_szValidUntil;
                     newLinkage.m_szOutputValidFrom       = OutputTable.m_szValidFrom;
                     newLinkage.m_szOutputValidUntil   = OutputTable.m_szValidUntil;
                     newLinkage.m_szDescription   = "";
                     newLinkage.m_nConvertCondType   = 0;
                     newLinkage.m_szConvertCondParm1   = "";
                     newLinkage.m_szConvertCondParm2   = "";
                     newLinkage.m_szConvertCondParm3   = "";
                     newLinkage.m_szConvertCondScope    = "R";

                     newLinkage.m_nConvertProcType        = 2;

                     newLinkage.m_szConvertProcParms    = "=SOURCE_TST_UTC=";


                     RCRS = RepoReplicationLinkage
                              .change(null,
                                          newLinkage,
                                          false,
                                          false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }

                     // Tables without unique key fields keep an empty key list. The timestamp
                     // field is not added to it.
                     if (OutputTable.m_szUniqueKeyFields.isEmpty() == false)  // Any key fields?
                     {

                        RepoOutputTable
														OutputTableClone;
                        String         m_szUniqueKeyFields;


                        // The clone carries the new key list, and the untouched original is passed
                        // alongside it as the previous version.
                        OutputTableClone = OutputTable.clone();
                        m_szUniqueKeyFields = OutputTableClone
					   														.m_szUniqueKeyFields;

                     // Append the timestamp field to the comma-separated list of key fields
                     OutputTableClone.m_szUniqueKeyFields = m_szUniqueKeyFields + ",";
                     OutputTableClone.m_szUniqueKeyFields += szField_CdcTimestamp;

                     RCRS = RepoOutputTable
                        .change(OutputTable,
                              OutputTableClone,
					  false,
                        false);

                     if (RCRS.m_nRc != 0)
                     {
                        traceJournalReplicationError(RCRS);
                     }
                     else
                     {
                        // The in-memory table takes the extended key list only when the repository
                        // change succeeded, so the two stay in step. For example, "ID,NAME"
                        // becomes "ID,NAME,CDC_TIMESTAMP".
                        OutputTable.m_szUniqueKeyFields = OutputTableClone.m_szUniqueKeyFields;
                     }
                }	
                  }

                  // Only the first linked input table that matches gets a rule and CDC fields.
                  // Other matching pairs for the same output table are ignored.
                  break;
                                                   }

               // Once an output table has been matched, the remaining imported tables are not
               // scanned, so each output table is prepared at most once per call.
               if (bIsLinkedToInput)
               {
                  break;
               }
            }
         }
    
      }

      catch (Exception ex)  
      {
         // Any exception ends the whole pass. Output tables not yet reached stay unprepared, and
         // only the message is traced.
         traceLine(String.format("Error while preparing journal replication: %s",
                                 ex.getMessage()));
      }


      return;
   }


   /**
    * Traces the localized repository error. The SQL message is appended on its own indented line
    * only when it is present and non-empty.
    */
   private void traceJournalReplicationError(
      RepoChangeReturnStruct
                              RCRS)
   {
      String                  szMsg;

      szMsg = getLanguage().GetText(
                 "Error while accessing repository structure.");

      if (RCRS.m_szSqlMsg != null &&
          RCRS.m_szSqlMsg.length() > 0)
      {
         szMsg += String.format("\n  %s", RCRS.m_szSqlMsg);
      }

      traceLine(szMsg);

      return;
   }
};
