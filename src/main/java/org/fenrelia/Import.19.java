package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public class Import
{
    /**
     * Settings read here: GroupId, HostAdabas_CollectedData, ObjectsToCreate, OutputTarget and
     * OutputObject_LetterCase.
     */
    Properties              m_ImportProps  = new Properties();
    /**
     * On an Adabas reimport, puts a new version, valid from szNow, in place of each output table
     * linked to the current output target. The old version is terminated, and the table, its first
     * rule, its fields, field tables and linkages are copied. Fields linked to removed input
     * fields are left out, and fields linked to changed ones take the imported definition.
     * Afterwards output fields, PG:DIMS array tables and linkages are created for new input
     * fields. RCRS carries the result of the last write.
     */
    void createAdabasReimportOutputObjectsPostgresArrayTypes(ImportResultStruct IRS,
                                                             RepoChangeReturnStruct RCRS,
                                                             String               szNow,
                                                             ImportTableStructure Table,
                                                             ArrayList<RepoInputField> ExistingInputFields,
                                                             ArrayList<RepoInputField> ChangedInputFields,
                                                             ArrayList<RepoInputField> NewInputFields,
                                                             ArrayList<RepoInputField> RemovedInputFields)
    {
      RepoOutputTable           OrigOutputTable        = null;
      RepoOutputTable           CopiedOutputTable      = null;
      RepoOutputField           OutputField            = null;
      RepoOutputField           CopiedOutputField      = null;
      RepoOutputFieldTable      OutputFieldTable       = null;
      RepoOutputFieldTable      CopiedOutputFieldTable = null;
      RepoReplicationRule       OrigRule               = null;
      RepoReplicationRule       CopiedRule             = null;
      RepoReplicationLinkage    OrigLinkage            = null;
      RepoReplicationLinkage    CopyLinkage            = null;
      RepoReplicationLinkage    FieldLinkage           = null;
      ArrayList<RepoOutputField> OutputFields;
      ArrayList<RepoReplicationLinkage> ImportedLinkages;
      ArrayList<RepoOutputField> ImportedOutputFields;
      ArrayList<RepoOutputTable> OrigOutputTables;
      ArrayList<RepoOutputFieldTable> OutputFieldTables;
      ArrayList<RepoReplicationLinkage> FieldLinkages;
      ArrayList<RepoReplicationLinkage> OrigLinkages;
      ArrayList<RepoReplicationLinkage> Linkages;
      ArrayList<RepoReplicationRule> OrigRules;
      String                    szGroupId              = (String)m_ImportProps.getProperty("GroupId");
      AdabasCollectedData       colData                = (AdabasCollectedData)
                                                         m_ImportProps.get("HostAdabas_CollectedData");
      // Its source type, name and valid-from key all linkage lookups below.
      RepoInputTable            ExistingInputTable     = colData.m_AdabasReimportOriginal;
      RepoOutputTable           MainOutputTable        = null;
    
      // Does nothing if an earlier step already reported an error.
      if (RCRS.m_nRc != 0)
      {
          return;
      }
      // Output objects are handled only when ObjectsToCreate contains "O".
      if (m_ImportProps.getProperty("ObjectsToCreate", "").contains("O") == false)
      {
          return;
      }
      String szCurrentOutputTargetName = m_ImportProps.getProperty("OutputTarget");
      // An empty output target leaves nothing to reimport.
      if (szCurrentOutputTargetName.length() == 0)
          return;
    
      String szOutputTargetName = szCurrentOutputTargetName;
    
      int nOutputFieldTablesCreated = 0;
      traceLine("Handling output objects");
      
      // All linkages of the existing input table version. Output target, table and fields are left
      // blank so that every target is returned.
      Linkages = RepoReplicationLinkage.get(szGroupId,
                                            ExistingInputTable.m_szSourceType,
                                            ExistingInputTable.m_szSourceName,
                                            "",
                                            "",
                                            "",
                                            "",
                                            ExistingInputTable.m_szValidFrom,
                                            "");
      // Without existing linkages there are no output objects to carry over.
      if (Linkages == null || Linkages.size() <= 0)
          return;
      
      String szOutputTablesAlreadyHandled = "";
      
      for (RepoReplicationLinkage OrigLinkage2 : Linkages)
      {
          // Skips linkages without an output side and those for other output targets.
          if (OrigLinkage2.m_szOutputTargetName.length() <= 0)
              continue;
          if (OrigLinkage2.m_szOutputTableName.length() <= 0)
              continue;
          if (szCurrentOutputTargetName.equals(OrigLinkage2.m_szOutputTargetName) == false)
              continue;

          // The key names one output table version, delimited by ';' on both sides. Group G,
          // target T, table X, valid from F, valid until U gives ";G.T.X(F-U);". The delimiters
          // stop one key from matching inside a longer name.
          String szNeedle = String.format(";%s.%s.%s(%s-%s);",
                                          OrigLinkage2.m_szGroupId,
                                          OrigLinkage2.m_szOutputTargetName,
                                          OrigLinkage2.m_szOutputTableName,
                                          OrigLinkage2.m_szOutputValidFrom,
                                          OrigLinkage2.m_szOutputValidUntil); 
          if (szOutputTargetName.length() == 0)
              szOutputTargetName = OrigLinkage2.m_szOutputTargetName;

          if (szOutputTablesAlreadyHandled.indexOf(szNeedle) != -1)
              continue;
          
          OrigOutputTables = RepoOutputTable.get
          (
              OrigLinkage2.m_szGroupId,
              OrigLinkage2.m_szOutputTargetName,
              OrigLinkage2.m_szOutputTableName,
              OrigLinkage2.m_szOutputValidFrom
          );
          if (OrigOutputTables != null && OrigOutputTables.size() > 0)
          {
              // Only the first matching output table version is used.
              OrigOutputTable = OrigOutputTables.get(0);
			  
              //
              // Terminate original output table
              //
              traceLine(String.format("Terminating output table '%s'", OrigOutputTable.m_szOutputTable));
              CopiedOutputTable = OrigOutputTable.clone();
              // The original version ends just before szNow, the start of its copy below, so the
              // old and new validity ranges do not overlap.
              CopiedOutputTable.m_szValidUntil  = DecreaseByMicro(szNow);

              RCRS = RepoOutputTable.change(OrigOutputTable,
                                            CopiedOutputTable,
                                            false,
                                            false);
              traceLine(String.format("Terminated output table, RC=%d",
                                      RCRS.m_nRc));
			  
              // Each step runs only if the previous write succeeded. RCRS is overwritten by every
              // write, so one failure skips all later steps for this table.
              if (RCRS.m_nRc == 0)
              {
                  //
                  // Copy relevant stuff from original output table
                  //
                  //
                  // First: the output table itself
                  //
                  traceLine(String.format("Copying output table '%s'",
                                          OrigOutputTable.m_szOutputTable));
                  CopiedOutputTable = OrigOutputTable.clone();
                  CopiedOutputTable.m_szValidFrom   = szNow;
                  // The open-ended valid-until value used for every new version written in this
                  // method.
                  CopiedOutputTable.m_szValidUntil  = "9999-99-99-99.99.99.999999";

                  RCRS = RepoOutputTable.change(null,
                                                CopiedOutputTable,
                                                false,
                                                false);
                  traceLine(String.format("Copied output table, RC=%d",
                                          RCRS.m_nRc));
              }

              if (RCRS.m_nRc == 0)
              {
                  //
                  // Second: the replication rules
                  //
                  OrigRules = RepoReplicationRule.get(szGroupId,
                                                      "",
                                                      "",
                                                      OrigOutputTable.m_szOutputTargetName,
                                                      OrigOutputTable.m_szOutputTable,
                                                      "",
                                                      OrigOutputTable.m_szValidFrom);
                  // Only the first rule found is copied. When none exists, RCRS keeps the result
                  // of the table copy.
                  if (OrigRules != null && OrigRules.size() > 0)
                  {
                      OrigRule = OrigRules.get(0);
                      CopiedRule = OrigRule.clone();

                      if (CopiedRule != null)
                      {
                          traceLine("Copying replication rule");
                          CopiedRule.m_szInputValidFrom    = szNow;
                          CopiedRule.m_szInputValidUntil   = "9999-99-99-99.99.99.999999";
                          CopiedRule.m_szOutputValidFrom   = szNow;
                          CopiedRule.m_szOutputValidUntil  = "9999-99-99-99.99.99.999999";

                          RCRS = RepoReplicationRule.change(null,
                                                            CopiedRule,
                                                            false,
                                                            false);
                          traceLine(String.format("Copied replication rule, RC=%d",
                                                  RCRS.m_nRc));
                      }
                  }
              }

              if (RCRS.m_nRc == 0)
              {
                  //
                  // Third: the output fields
                  //
                  OutputFields = RepoOutputField.get(szGroupId,
                                                     OrigOutputTable.m_szOutputTargetName,
                                                     OrigOutputTable.m_szOutputTable,
                                                     0,
                                                     "",
                                                     OrigOutputTable.m_szValidFrom,
                                                     DecreaseByMicro(szNow));
                  nOutputFieldTablesCreated = 0;
                  for (Iterator<RepoOutputField> iterator1 = OutputFields.iterator(); iterator1.hasNext();)
                  {
                      OutputField = (RepoOutputField)iterator1.next();
                      boolean bFieldWasRemoved = false;
                      if( RemovedInputFields != null )
                      {
                          for (Iterator<RepoInputField> iterator2 = RemovedInputFields.iterator(); iterator2.hasNext();)
                          {
                              RepoInputField RemovedInputField = (RepoInputField)iterator2.next();
                              // Any linkage between a removed input field and this output field
                              // marks the output field as removed. It is then not carried into the
                              // new version. The first match is enough.
                              ArrayList<RepoReplicationLinkage> FieldLinkages2 = RepoReplicationLinkage.get(RemovedInputField.m_szGroupId,
                                                                                                            RemovedInputField.m_szSourceType,
                                                                                                            RemovedInputField.m_szSourceName,
                                                                                                            OutputField.m_szOutputTargetName,
                                                                                                            OutputField.m_szOutputTableName,
                                                                                                            RemovedInputField.m_szFieldName,
                                                                                                            OutputField.m_szOutputFieldName,
                                                                                                            ExistingInputTable.m_szValidFrom,
                                                                                                            OrigOutputTable.m_szValidFrom);
                              
                              if( FieldLinkages2 != null && FieldLinkages2.size() > 0 )
                              {
                                  //
                                  // No need to copy output field, remove-flag is set
                                  //
                                  bFieldWasRemoved = true;
                                  traceLine(String.format("Output field '%s' was removed",
                                                          OutputField.m_szOutputFieldName));
                                  break;
                              }
                          }
                      }
                      if( bFieldWasRemoved == false )
                      {
                          CopiedOutputField = OutputField.clone();
                          CopiedOutputField.m_szValidFrom = szNow;
                          CopiedOutputField.m_szValidUntil  = "9999-99-99-99.99.99.999999";
		  
                          traceLine(String.format("Copying output field '%s'",
                                                  OutputField.m_szOutputFieldName));

                          if( ChangedInputFields != null )
                          {
                              for (Iterator<RepoInputField> iterator2 = ChangedInputFields.iterator(); iterator2.hasNext();)
                              {
                                  RepoInputField ChangedInputField = (RepoInputField)iterator2.next();
                                  // Every changed input field is checked. If more than one is
                                  // linked to this output field, the last matching one wins.
                                  FieldLinkages = RepoReplicationLinkage.get(ChangedInputField.m_szGroupId,
                                                                             ChangedInputField.m_szSourceType,
                                                                             ChangedInputField.m_szSourceName,
                                                                             OutputField.m_szOutputTargetName,
                                                                             OutputField.m_szOutputTableName,
                                                                             ChangedInputField.m_szFieldName,
                                                                             OutputField.m_szOutputFieldName,
                                                                             ExistingInputTable.m_szValidFrom,
                                                                             OrigOutputTable.m_szValidFrom);
                                  if (FieldLinkages != null && FieldLinkages.size() > 0)
                                  {
                                      FieldLinkage = (RepoReplicationLinkage)FieldLinkages.get(0);
                                      ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
                                      for (Iterator<RepoOutputField> iterator3 = ImportedOutputFields.iterator(); iterator3.hasNext();)
                                      {
                                          RepoOutputField ImportedOutputField = (RepoOutputField)iterator3.next();
                                          if( ImportedOutputField.m_szOutputFieldName.equals(FieldLinkage.m_szOutputFieldName) )
                                          {
                                              // Definition attributes come from the freshly
                                              // imported structure. The type helpers then run in
                                              // this order on the same object, each seeing the
                                              // previous one's result.
                                              CopiedOutputField.m_nFieldType  = ImportedOutputField.m_nFieldType;
                                              CopiedOutputField.m_nFieldLen   = ImportedOutputField.m_nFieldLen;
                                              CopiedOutputField.m_nFieldScale = ImportedOutputField.m_nFieldScale;
                                              CopiedOutputField.m_szFieldActive = ImportedOutputField.m_szFieldActive;

                                              ResizeAndTypeChange(CopiedOutputField);
                                              ChangeOracleType(CopiedOutputField);
                                              ChangePostgreSQLType(CopiedOutputField);
                                              ChangeTypeBecauseOfScale(CopiedOutputField);
                                              
                                              // Logs old values from the original field against
                                              // the new values on the copy.
                                              traceLine(String.format
                                                        (
                                                          " output field has changed: type %d -> %d, len %d -> %d, scale %d -> %d, act %s -> %s",
                                                          OutputField.m_nFieldType,
                                                          CopiedOutputField.m_nFieldType,
                                                          OutputField.m_nFieldLen,
                                                          CopiedOutputField.m_nFieldLen,
                                                          OutputField.m_nFieldScale,
                                                          CopiedOutputField.m_nFieldScale,
                                                          OutputField.m_szFieldActive,
                                                          CopiedOutputField.m_szFieldActive
                                                        )
                                                       );
                                              break;
                                          }
                                      }
                                  }
                              }
                          }
                          RCRS = RepoOutputField.change(null,
                                                        CopiedOutputField,
                                                        false,
                                                        false, 
                                                        false);
                          traceLine(String.format("Copied output field, RC=%d",
                                                  RCRS.m_nRc));
		  
                          if (RCRS.m_nRc == 0 && OutputField.m_szWithInTable.length() > 0)
                          {
                              //
                              // 4th, the output field tables, only if the output field has
                              // the within table set
                              //
                              traceLine(String.format("Copying output field table '%s'",
                                                      OutputField.m_szWithInTable));
                              OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
                                                                           OutputField.m_szOutputTargetName,
                                                                           OutputField.m_szOutputTableName,
                                                                           0,
                                                                           OutputField.m_szWithInTable,
                                                                           OutputField.m_szValidFrom,
                                                                           OutputField.m_szValidUntil);
                              // Walks the chain of nested field tables upwards. It starts at the
                              // field's within-table and follows m_szSubTableOf until the parent
                              // is the output table itself or a lookup returns nothing.
                              while (OutputFieldTables != null && OutputFieldTables.size() > 0)
                              {
                                  OutputFieldTable = (RepoOutputFieldTable)OutputFieldTables.get(0);
                                  CopiedOutputFieldTable = OutputFieldTable.clone();
                                  CopiedOutputFieldTable.m_szValidFrom  = szNow;
                                  CopiedOutputFieldTable.m_szValidUntil = "9999-99-99-99.99.99.999999";
			  
                                  RCRS = RepoOutputFieldTable.change(null,
                                                                     CopiedOutputFieldTable,
                                                                     false,
                                                                     false);
                                  traceLine(String.format("Copied output field table, RC=%d",
                                                          RCRS.m_nRc));

                                  nOutputFieldTablesCreated++;
			  
                                  // Without this clear the loop would copy the same table forever
                                  // once the parent is the output table.
                                  OutputFieldTables.clear();
                                  if (CopiedOutputFieldTable.m_szSubTableOf.equals(OutputField.m_szOutputTableName) == false)
                                  {
                                      OutputFieldTables = RepoOutputFieldTable.get(szGroupId,
                                                                                   OutputField.m_szOutputTargetName,
                                                                                   OutputField.m_szOutputTableName,
                                                                                   0,
                                                                                   CopiedOutputFieldTable.m_szSubTableOf,
                                                                                   OutputField.m_szValidFrom,
                                                                                   OutputField.m_szValidUntil);
                                  }

                              }
                          }
                          else if (MainOutputTable == null)
                          {
                              MainOutputTable = OrigOutputTable.clone();
                              MainOutputTable.m_szValidFrom   = szNow;
                          }

                          // Linkages are copied only when ObjectsToCreate also contains "R".
                          if (RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("R"))
                          {
                              //
                              // 5th, load replication linkages for the new replication rule
                              // and the new input and output tables and create them
                              //
                              OrigLinkages = RepoReplicationLinkage.get(szGroupId,
                                                                        ExistingInputTable.m_szSourceType,
                                                                        ExistingInputTable.m_szSourceName,
                                                                        OrigOutputTable.m_szOutputTargetName,
                                                                        OrigOutputTable.m_szOutputTable,
                                                                        "",
                                                                        CopiedOutputField.m_szOutputFieldName,
                                                                        ExistingInputTable.m_szValidFrom,
                                                                        OrigOutputTable.m_szValidFrom );
                              if (OrigLinkages != null && OrigLinkages.size() > 0)
                              {
                                  OrigLinkage = (RepoReplicationLinkage)OrigLinkages.get(0);
                                  traceLine(String.format("Copying replication linkage '%s' -> '%s'",
                                                          OrigLinkage.m_szInputFieldName,
                                                          OrigLinkage.m_szOutputFieldName));

                                  CopyLinkage = OrigLinkage.clone();
                                  if (CopyLinkage != null)
                                  {
                                      CopyLinkage.m_szInputValidFrom   = szNow;
                                      CopyLinkage.m_szInputValidUntil  = "9999-99-99-99.99.99.999999";
                                      CopyLinkage.m_szOutputValidFrom  = szNow;
                                      CopyLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
                                      RCRS = RepoReplicationLinkage.change(null,
                                                                           CopyLinkage,
                                                                           false,
                                                                           false);
                                      traceLine(String.format("Copied replication linkage, RC=%d",
                                                              RCRS.m_nRc));
                                  }
                              }
                          }
                      }

                      // Stops copying further fields of this table after the first failed write.
                      if (RCRS.m_nRc != 0)
                      {
                          break;
                      }
                  }

              }
          }
          // Appended even when the table was not found or a step failed, so every linkage to the
          // same table version is skipped afterwards.
          szOutputTablesAlreadyHandled += szNeedle;
      }
      
      // New fields are created only if copying the existing objects succeeded.
      if (RCRS.m_nRc == 0)
      {     
          if( NewInputFields.size() > 0 )
          {
              int nAddedFields = 0;
              int nFieldsInTableSoFar = 0;

              if( MainOutputTable != null )
              {
                  // Stays 0 when no main table was found, so numbering then starts at 1.
                  nFieldsInTableSoFar = RepoOutputTable.getNumberOfFields(MainOutputTable);
              }
          
              traceLine("Creating new output fields");
              RepoOutputField NewOutputField = null;
              ImportedOutputFields = Table.m_ObjectStructure.m_OutputFields;
              ImportedLinkages = Table.m_ObjectStructure.m_Linkages;
              String szLetterCase  = m_ImportProps.getProperty("OutputObject_LetterCase");
              // New field tables are numbered after the ones copied for the last handled output
              // table. After 3 copies the counter becomes 4, so the new tables get 4, 5, and so on
              // through the post-increment below.
              nOutputFieldTablesCreated++;
              for( RepoInputField NewInputField : NewInputFields )
              {
                  for (RepoOutputField ImportedOutputField : ImportedOutputFields)
                  {
                      // A new input field is matched to the imported output field of the same
                      // name, before any name correction.
                      if (NewInputField.m_szFieldName.equals(ImportedOutputField.m_szOutputFieldName))
                      {
                          String szOutputFieldName = ImportedOutputField.m_szOutputFieldName;
                          // The unaltered name is kept because the linkages in the imported
                          // structure refer to it. The name stored below may be corrected or
                          // case-changed.
                          String szOutputFieldNameOrig = szOutputFieldName;
                          String szOutputTableName = MainOutputTable.m_szOutputTable;
                            
                          // "ISN" is never passed through correctOutputFieldname.
                          if( szOutputFieldName.equals("ISN") == false )
                          {
                              szOutputFieldName = correctOutputFieldname(m_ImportProps, szOutputFieldName);
                          }
                          // Only "L" or "U" change the case, and then of both field and table
                          // name. Any other value, or none, leaves both as they are.
                          if( szLetterCase != null )
                          {            	
                              if( szLetterCase.equals("L") )
                              {
                                  szOutputFieldName = szOutputFieldName.toLowerCase();
                                  szOutputTableName = szOutputTableName.toLowerCase();
                              }
                              else if( szLetterCase.equals("U") )
                              {
                                  szOutputFieldName = szOutputFieldName.toUpperCase();
                                  szOutputTableName = szOutputTableName.toUpperCase();
                              }
                          }
                          String szWithinTable = ImportedOutputField.m_szWithInTable;
                          // PG:DIMS layout: "PG:DIMS", one digit giving the dimension count, one
                          // separator character, then one "max:" entry per dimension, then the
                          // table base name. For example "PG:DIMS2:10:5:ARR" gives 2 dimensions,
                          // maxima 10 and 5, and base name "ARR". The count must be a single
                          // digit, and each maximum must end with ':', or the substring calls
                          // throw.
                          if( szWithinTable.startsWith("PG:DIMS") )
                          {
                              int    nDim;
                              int    nPos;
                              //
                              // Strip "PG:DIMS" (7 chars)
                              //
                              szWithinTable = szWithinTable.substring(7);
                              String szDimensions = szWithinTable.substring(0,1);
                              int nDimensions = AgentCommunication.parseInt(szDimensions);
                              // Strip x:
                              szWithinTable = szWithinTable.substring(2);
                              // Holds at most 5 dimensions. A larger digit in the PG:DIMS string
                              // overruns this array in the loop below.
                              int[]    nMaxOccursPerDimension = new int[5];
                              nPos = 0;
                              for(nDim = 0; nDim < nDimensions; nDim ++)
                              {
                                  nPos = szWithinTable.indexOf(":");
                                  String szMaxOccurrence = szWithinTable.substring(0,nPos);
                                  nMaxOccursPerDimension[nDim] = AgentCommunication.parseInt(szMaxOccurrence);
                                  szWithinTable = szWithinTable.substring(nPos + 1);
                              }
                              
                              String szOutputFieldTableName = szWithinTable;
                              // Builds the tables from the highest dimension down to 1. Each _DIMn
                              // table is a sub-table of _DIM(n+1), and the highest one hangs off
                              // the output table. For "ARR" with 2 dimensions this writes ARR_DIM2
                              // (sub-table of the output table) and then ARR_DIM1 (sub-table of
                              // ARR_DIM2). The outer table therefore always gets the lower
                              // sequence number.
                              for( nDim = nDimensions; nDim > 0; nDim -- )
                              {
                                  String szTableName   = String.format("%s_DIM%d",
                                                                       szOutputFieldTableName,
                                                                       nDim );
                                  String szActOccursField   = String.format("%s_DIM%d_C",
                                                                            szOutputFieldTableName,
                                                                            nDim );
                                  String szSubTableOf  = String.format("%s_DIM%d",
                                                                       szOutputFieldTableName,
                                                                       nDim + 1 );
                                  // With exactly one dimension the suffix is dropped: table "ARR",
                                  // count field "ARR_C".
                                  if( nDim == 1 && nDimensions == 1 )
                                  {
                                      szTableName   = String.format("%s",   szOutputFieldTableName);
                                      szActOccursField   = String.format("%s_C", szOutputFieldTableName);
                                  }
                                  if( nDim == nDimensions )
                                  {
                                      szSubTableOf   = szOutputTableName;
                                  }
                                  OutputFieldTable = new RepoOutputFieldTable();
                                  OutputFieldTable.m_szGroupId           = szGroupId;
                                  OutputFieldTable.m_szOutputTargetName  = szOutputTargetName;
                                  OutputFieldTable.m_szOutputTableName   = szOutputTableName;
                                  OutputFieldTable.m_nTableSequence      = nOutputFieldTablesCreated++;
                                  OutputFieldTable.m_szValidFrom         = szNow;
                                  OutputFieldTable.m_szValidUntil        = "9999-99-99-99.99.99.999999";
                                  OutputFieldTable.m_szSubTableOf        = szSubTableOf;
                                  // Only the count field name goes through correctOutputFieldname;
                                  // the table names are used as built.
                                  OutputFieldTable.m_szActOccursField    = correctOutputFieldname(m_ImportProps, szActOccursField);
                                  // The k-th maximum in the string belongs to table _DIMk. In the
                                  // example, ARR_DIM2 gets 5 and ARR_DIM1 gets 10.
                                  OutputFieldTable.m_nMaxOccurs          = nMaxOccursPerDimension[nDim-1];
                                  OutputFieldTable.m_szTableName         = szTableName;

                                  RCRS = RepoOutputFieldTable.change(null,
                                                                     OutputFieldTable,
                                                                     false,
                                                                     false);
                                  if( RCRS.m_nRc != 0 )
                                  {
                                      break;
                                  }
                              }
                              // Skips creating the field when one of its tables could not be
                              // written.
                              if( RCRS.m_nRc != 0 )
                              {
                                  break;
                              }
                              // A multi-dimensional field lives in the innermost table, e.g.
                              // "ARR_DIM1". A one-dimensional field keeps the plain base name,
                              // matching the table created above.
                              if( nDimensions > 1 )
                              {
                                  szWithinTable = String.format("%s_DIM1", szWithinTable );
                              }
                          }
                          NewOutputField = ImportedOutputField.clone();
                          NewOutputField.m_szGroupId = szGroupId;
                          NewOutputField.m_szOutputTargetName = szOutputTargetName;
                          NewOutputField.m_szOutputTableName  = szOutputTableName;
                          // New fields are numbered after the fields already in the main table.
                          // With 12 existing fields, the third new field gets 12 + 2 + 1 = 15.
                          NewOutputField.m_nOutputFieldSeq    = nFieldsInTableSoFar + nAddedFields + 1;
                          NewOutputField.m_szOutputFieldName  = szOutputFieldName;
                          NewOutputField.m_szValidFrom      = szNow;
                          NewOutputField.m_szValidUntil     = "9999-99-99-99.99.99.999999";
                          NewOutputField.m_nFieldCCSID      = 0;
                          NewOutputField.m_szWithInTable    = szWithinTable;
                          traceLine(String.format("Creating output field '%s'",
                                                  NewOutputField.m_szOutputFieldName));

                          RCRS = RepoOutputField.change(null,
                                                        NewOutputField,
                                                        false,
                                                        false,
                                                        false);
                          traceLine(String.format("Created output field, RC=%d",
                                                  RCRS.m_nRc));
                          // Counts every attempted field, whether or not the write succeeded.
                          nAddedFields++;
                          //
                          // Create the replication linkages for the new output field
                          //
                          if( RCRS.m_nRc == 0 && m_ImportProps.getProperty("ObjectsToCreate", "").contains("R") )
                          {
                              // Every imported linkage that targets this field's original name is
                              // recreated. It is pointed at the new input field and the corrected
                              // output name.
                              for (RepoReplicationLinkage ImportedLinkage : ImportedLinkages)
                              {
                                  if( szOutputFieldNameOrig.equals(ImportedLinkage.m_szOutputFieldName))
                                  {
                                      RepoReplicationLinkage NewLinkage = ImportedLinkage.clone();
                                      NewLinkage.m_szGroupId = szGroupId;
                                      NewLinkage.m_szInputSourceType = NewInputField.m_szSourceType;
                                      NewLinkage.m_szInputSourceName = NewInputField.m_szSourceName;
                                      NewLinkage.m_szOutputTargetName = szOutputTargetName;
                                      NewLinkage.m_szOutputTableName  = szOutputTableName;
                                      NewLinkage.m_szInputFieldName   = NewInputField.m_szFieldName;
                                      NewLinkage.m_szOutputFieldName  = szOutputFieldName;
                                      NewLinkage.m_szInputValidFrom   = szNow;
                                      NewLinkage.m_szInputValidUntil  = "9999-99-99-99.99.99.999999";
                                      NewLinkage.m_szOutputValidFrom  = szNow;
                                      NewLinkage.m_szOutputValidUntil = "9999-99-99-99.99.99.999999";
                                      NewLinkage.m_nConvertProcType   = 1;
                                      traceLine(String.format("Creating replication linkage '%s' -> '%s'",
                                              NewLinkage.m_szInputFieldName,
                                              NewLinkage.m_szOutputFieldName));

                                      RCRS = RepoReplicationLinkage.change(null,
                                                                           NewLinkage,
                                                                           false,
                                                                           false);
                                      traceLine(String.format("Created replication linkage, RC=%d",
                                                              RCRS.m_nRc));
                                  }
                              }
                          }
                          // Leaves the scan of imported output fields for this input field on the
                          // first failure.
                          if( RCRS.m_nRc != 0 )
                          {
                              break;
                          }

                      }
                  }
              }
          }
      }
      return;
    }
}
