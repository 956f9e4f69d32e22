package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Builds a reversed replication path by turning input table definitions into output table, field
 * and field-table definitions for the target named by the NewTarget property.
 */
public class ReverseReplPath
{
   /**
    * Shared by every call on this instance; the table loop writes the last KFA_ key name it finds
    * here.
    */
   Properties m_ReverseReplPathProps = new Properties();
   
   ProblemSummary m_ProblemSummary = new ProblemSummary();
   
   /**
    * Writes one output table to the repository, then its fields, then its field tables, from the
    * given input table. Results go into RS and the input-to-output link list only when the table
    * write succeeds. On failure RS gets the return code and SQL message of the failing write.
    */
   private void createOutputFromInput( ReverseReplPathResultStruct       RS
                                     , RepoInputTable                    OriginInputTable
                                     , ArrayList<InputTableBecameOutputTable> listInputTableBecameOutputTable
                                     )
   {
      // Table, fields and field tables all share this valid-from and open-ended valid-until pair,
      // so they form one version. Target type and connection string are also resolved as of this
      // moment.
      String szValidFrom       = TimeStamp.getNowUTC();
      String szValidUntil      = "9999-99-99-99.99.99.999999";
      // Must be set before the call; every name and type lookup below depends on it.
      String szOutputTargetName = m_ReverseReplPathProps.getProperty("NewTarget");
      String szTargetType       = RepoOutputTarget.getTypeFromName(OriginInputTable.m_szGroupId, szOutputTargetName, szValidFrom);
      String szTargetCS         = RepoOutputTarget.getCSFromName(OriginInputTable.m_szGroupId, szOutputTargetName, szValidFrom);
      String szLastDliKfaKey    = "";
      
      traceLine(String.format("Creating output table from input table %s.%s.%s (%s)\r", 
                OriginInputTable.m_szGroupId,
                OriginInputTable.m_szSourceType,
                OriginInputTable.m_szSourceName,
                OriginInputTable.m_szValidFrom)
                );
      
      String szInfo[]           = getSchemaAndNameFromInputTable(OriginInputTable);
      String szInputSchema      = szInfo[0];
      String szInputTable       = szInfo[1];
      String szOutputTable      = String.format("%s.%s",szInputSchema, szInputTable);
      
      // If there is no schema and table, but only a table, we don't want the '.' in the name.
      //
      if (szOutputTable.startsWith("."))
         szOutputTable = szInputTable;
      
      // Only for DATACOM to DATACOM, a URT entry in the target connection string replaces the
      // schema part. For example, "A=1;URT=U9;B=2" and table T give "U9.T". With no URT entry, or
      // an empty one, the schema.table name stays.
      if ((OriginInputTable.m_szSourceType.equals("DATACOM")) &&
          (szTargetType.equals("DATACOM"))
         )
      {
         String szURT = "";
         int    nPos;
         
         nPos = szTargetCS.indexOf("URT=");
         if (nPos != -1)
            szURT = szTargetCS.substring(nPos + 4);
         nPos = szURT.indexOf(";");
         if (nPos != -1)
            szURT = szURT.substring(0, nPos);
         
         if (szURT.length() > 0)
            szOutputTable = String.format("%s.%s",szURT, szInputTable);
      }
      
      RepoOutputTable DestinationOutputTable = new RepoOutputTable();
      
      //----------------------------------------------------
      // populate all basic output table attributes
      //----------------------------------------------------
      DestinationOutputTable.m_szGroupId                = OriginInputTable.m_szGroupId;
      DestinationOutputTable.m_szOutputTargetName       = szOutputTargetName;
      DestinationOutputTable.m_szOutputTable            = szOutputTable;
      DestinationOutputTable.m_szValidFrom              = szValidFrom;
      DestinationOutputTable.m_szValidUntil             = szValidUntil;
      DestinationOutputTable.m_szDescription            = OriginInputTable.m_szDescription;
      DestinationOutputTable.m_szUniqueKeyFields        = OriginInputTable.m_szUniqueKeyFields;
      DestinationOutputTable.m_szSupEmptyRowIns         = "N";
      DestinationOutputTable.m_szDeleteCascadeInDB      = "N";
      DestinationOutputTable.m_szClearDataPreBulk       = "Y";
      DestinationOutputTable.m_szIndexDrpPreBulk        = "N";
      DestinationOutputTable.m_szCommitAfterDropDDL     = "N";
      DestinationOutputTable.m_szIndexCrtAfterBulk      = "N";
      DestinationOutputTable.m_szCommitPreCrtDDL        = "N";
      DestinationOutputTable.m_szUserKeyFields01        = "";
      DestinationOutputTable.m_szUserKeyFields02        = "";
      DestinationOutputTable.m_szUserKeyFields03        = "";
      DestinationOutputTable.m_szUserKeyFields04        = "";
      DestinationOutputTable.m_szUserKeyFields05        = "";
      DestinationOutputTable.m_szIndexDrpDDLPreBulk     = "";
      DestinationOutputTable.m_szIndexCrtDDLAftBulk     = "";
      DestinationOutputTable.m_nDefaultCCSID            = OriginInputTable.m_nDefaultCCSID;
      DestinationOutputTable.m_nDblDefaultCCSID         = OriginInputTable.m_nDblDefaultCCSID;

      // Big data targets don't clear data before a bulk load
      //
      if (Import.isBigDataType(szTargetType, szTargetCS) == true)
         DestinationOutputTable.m_szClearDataPreBulk = "N"; 

      //---------------------------------------------------------------------------------------
      // Specific DLI, ADABAS, DataCom, Vsam or IDMS attributes and repo indicator management
      // -> if input and output table is identical we can use the originals  
      //---------------------------------------------------------------------------------------
      if (OriginInputTable.m_szSourceType.equals("DLI") &&
          szTargetType.equals("DLI")
         )
      {
         // A DLI output name "DB.SEG" splits at the first dot into database "DB" and segment
         // "SEG". Without a dot both stay unset.
         int nIndex = szOutputTable.indexOf(".");
         if (nIndex != -1)
         {
            DestinationOutputTable.m_szDLIDatabaseName    = szOutputTable.substring(0, nIndex);
            DestinationOutputTable.m_szDLISegmentName     = szOutputTable.substring(nIndex+1);
         }
         DestinationOutputTable.m_nDLIConcatKeyLen        = OriginInputTable.m_nDLIConcatKeyLen;
         DestinationOutputTable.m_nDLISegmentKeyLen       = OriginInputTable.m_nDLISegmentKeyLen;
         DestinationOutputTable.m_szDLISegmentVariable    = OriginInputTable.m_szDLISegmentVariable;
         
         // Look for the last field in the segment which is named KFA_*.
         // If it can be found, either
         //  - use all known fields to build a field list for the key fields of a DLI DB
         //  - or use that field as key field (replace it in the list of key fields)
         //
         if (DestinationOutputTable.m_szUniqueKeyFields.length() > 0)
         {
            String szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields;
            String[] szKeyArray = szUniqueKeyFields.split(",");
            // Scans from the end, so the last KFA_ key wins: "KFA_A,ID,KFA_B" gives "KFA_B".
            for (int nKey=szKeyArray.length-1;nKey>=0;nKey--)
            {
               if (szKeyArray[nKey].startsWith("KFA_"))
               {
                  szLastDliKfaKey = szKeyArray[nKey]; 
                  m_ReverseReplPathProps.setProperty("DliLastKfaField", szLastDliKfaKey);
                  break;
               }
            }
         }
         
         DestinationOutputTable.m_szDLISSA                = OriginInputTable.m_szDLISSA;
         
         ArrayList<RepoInputField> OriginInputFields = null;

         // Input fields are read only when an SSA needs expanding or a KFA_ key has to be
         // resolved.
         if (   (OriginInputTable.m_szDLISSA.length() > 0)
             || (szLastDliKfaKey.length() > 0)
            )
            OriginInputFields = RepoInputField.get(OriginInputTable.m_szGroupId, 
                                                   OriginInputTable.m_szSourceType, 
                                                   OriginInputTable.m_szSourceName, 
                                                   0,
                                                   "",
                                                   OriginInputTable.m_szValidFrom,
                                                   OriginInputTable.m_szValidUntil   );
         if ((OriginInputFields != null) && (OriginInputFields.size() > 0))
         {
            if (OriginInputTable.m_szDLISSA.length() > 0)
            {
               String szDLISSA = OriginInputTable.m_szDLISSA;
               String szUniqueKeyFields = OriginInputTable.m_szUniqueKeyFields;
               String[] szKeyArray = szUniqueKeyFields.split(",");
               // Carries across placeholders, so a second ":key:" continues with the keys after
               // those used by the first.
               int nKeyArrayPos    = 0;
               
               // Replace every ":key:<length>" in the SSA by the list of key fields covering that length
               //
               int nKeyPos = szDLISSA.indexOf(":key:");
               while (nKeyPos != -1)
               {
                  String szKeyLen;
                  String szReplace;
                  int    nEnd;
                  int    nKeyLen;
                  
                  nEnd = szDLISSA.indexOf(")",nKeyPos+5);
                  if (nEnd != -1)
                     szKeyLen = szDLISSA.substring(nKeyPos+5, nEnd);
                  else
                     szKeyLen = szDLISSA.substring(nKeyPos+5);
                  nKeyLen = AgentCommunication.parseInt(szKeyLen);
                  
                  szReplace = "FIELDS(";
                  int nKeyLength = 0;
                  while (nKeyLength < nKeyLen)
                  {
                     String szActualKey = szKeyArray[nKeyArrayPos];
                     RepoInputField KeyField = null;
                     for (RepoInputField field : OriginInputFields)
                     {
                        if (field.m_szFieldName.equals(szActualKey))
                        {
                           KeyField = field;
                           break;
                        }
                     }
                     if (KeyField != null)
                     {
                        // A key longer than the remaining length is left out but still uses up its
                        // place in the key list.
                        if (KeyField.m_nFieldLen <= nKeyLen)
                        {
                           if (szReplace.length() > 7)
                              szReplace += ",";
                           szReplace += szActualKey;
                           nKeyLen   -= KeyField.m_nFieldLen;
                        }
                     }
                     
                     nKeyArrayPos += 1;
                  }
                  szReplace += ")";
                  szDLISSA = szDLISSA.substring(0, nKeyPos)+szReplace+szDLISSA.substring(nEnd);
                  // The replacement never contains ":key:", so this loop ends once every
                  // placeholder has been handled.
                  nKeyPos = szDLISSA.indexOf(":key:");
               }
               DestinationOutputTable.m_szDLISSA = szDLISSA;
            }
            if (szLastDliKfaKey.length() > 0)
            {
               // The KFA_ field stands for the real key fields that follow it. Non-redefining
               // fields are collected in order while their lengths still fit the KFA_ length. For
               // example, KFA_X (10) followed by A (4), B (6), C (2) gives "A,B". Fields that
               // redefine another field are skipped and do not count.
               for (int nField=0;nField < OriginInputFields.size();nField++)
               {
                  RepoInputField field = OriginInputFields.get(nField);
                  if (field.m_szFieldName.equals(szLastDliKfaKey))
                  {
                     int nKfaKeyLength          = field.m_nFieldLen;
                     int nRealKeyFieldLengthSum = 0;
                     String szRealKeyFields     = "";
                     
                     nField += 1;
                     while (nField < OriginInputFields.size())
                     {
                        field = OriginInputFields.get(nField);
                        if (field.m_szRedefineOfField.length() == 0)
                        {
                           if ((nRealKeyFieldLengthSum + field.m_nFieldLen) <= nKfaKeyLength)
                           {
                              if (szRealKeyFields.length() > 0)
                                 szRealKeyFields += ",";
                              szRealKeyFields += field.m_szFieldName;
                              nRealKeyFieldLengthSum += field.m_nFieldLen;
                              nField++;
                           }
                           else
                              break;
                        }
                        else
                           nField++;
                     }
                     
                     if (szRealKeyFields.length() > 0)
                     {
                        // The trailing comma lets the last list entry match "name,". For example,
                        // "ID,KFA_X" becomes "ID,KFA_X,", then "ID,A,B,", then "ID,A,B".
                        DestinationOutputTable.m_szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields + ",";
                        DestinationOutputTable.m_szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields.replace(szLastDliKfaKey+",", szRealKeyFields + ",");
                        DestinationOutputTable.m_szUniqueKeyFields = DestinationOutputTable.m_szUniqueKeyFields.substring(0, DestinationOutputTable.m_szUniqueKeyFields.length() - 1);
                        
                        // An SSA that names the KFA_ field alone, as "(KFA_X)", gets the same real
                        // key list.
                        if (DestinationOutputTable.m_szDLISSA.length() > 0)
                           DestinationOutputTable.m_szDLISSA = DestinationOutputTable.m_szDLISSA.replace("("+szLastDliKfaKey+")", "("+ szRealKeyFields + ")");
                     }
                     break;
                  }
               }
            }
            // The list is read again from the repository for the field loop below.
            OriginInputFields.clear();
         }
      }
      else if ((OriginInputTable.m_szSourceType.equals("ADABAS") && szTargetType.equals("ADABAS")))
      {
         DestinationOutputTable.m_szAdabasCiphercode = OriginInputTable.m_szAdabasCiphercode;
         DestinationOutputTable.m_szAdabasPassword   = OriginInputTable.m_szAdabasPassword;
         
         if (OriginInputTable.m_szInternalUse.length() > 0)
         {
            String szInternalUse = OriginInputTable.m_szInternalUse;
            // Takes the text after "AdaDesc=" up to the next ";". For example,
            // "X=1;AdaDesc=AB;Y=2" gives "AB".
            int nPos = szInternalUse.indexOf("AdaDesc=");
            if (nPos != -1)
            {
               String szAdaDesc = szInternalUse.substring(nPos+8);
               nPos = szAdaDesc.indexOf(";");
               if (nPos != -1)
                  szAdaDesc = szAdaDesc.substring(0, nPos);
               DestinationOutputTable.m_szAdabasDescriptor = szAdaDesc;
            }
         }
         String szSourceName = OriginInputTable.m_szSourceName;
         // Uses the number after the first dot of the source name: "5.17" gives 17. Without a dot
         // the file number is not set.
         int    nIndex = szSourceName.indexOf("."); 
         if (nIndex != -1)
         {
            String szFileNumber = szSourceName.substring(nIndex+1);
            DestinationOutputTable.m_nAdabasFileNumber = AgentCommunication.parseInt(szFileNumber);
         }
      }
      else if (     (OriginInputTable.m_szSourceType.equals("DATACOM"))
                  && (szTargetType.equals("DATACOM"))
              )
      {
         String szDATACOMElements                = OriginInputTable.m_szDATACOMElements;
         // Keeps only the part before "(": "EL1(2)" becomes "EL1".
         int nPos = szDATACOMElements.indexOf("(");
         if (nPos != -1)
         {
            szDATACOMElements = szDATACOMElements.substring(0, nPos);
         }
         DestinationOutputTable.m_szDATACOMElements          = szDATACOMElements;
         DestinationOutputTable.m_szDATACOMKeyName           = OriginInputTable.m_szDATACOMKeyName;
         DestinationOutputTable.m_szDATACOMFileName          = szInfo[2];
         // The DBID first comes from the schema part of the input table name. An internal-use
         // value with exactly five comma-separated items overrides it with the fourth item.
         DestinationOutputTable.m_nDATACOMDBID               = AgentCommunication.parseInt(szInfo[0]);
         String szInternalUse = OriginInputTable.m_szInternalUse;
         if (szInternalUse.length() > 0)
         {
            String[] szSplitArray = szInternalUse.split(","); 
            if (szSplitArray.length == 5)
            {
               String szDbId = szSplitArray[3];
               DestinationOutputTable.m_nDATACOMDBID = AgentCommunication.parseInt(szDbId);
            }
         }
      }
      else if ((OriginInputTable.m_szSourceType.equals("VSAM") && szTargetType.equals("VSAM")))
      {
         DestinationOutputTable.m_szVSAMRecordFormat = OriginInputTable.m_szVSAMRecordFormat;
         DestinationOutputTable.m_szVSAMFileName     = OriginInputTable.m_szSourceName;
         
         m_ProblemSummary.addProblem(DestinationOutputTable);
      }
      else if ((OriginInputTable.m_szSourceType.equals("IDMS") && szTargetType.equals("IDMS")))
      {
         String szSourceName = OriginInputTable.m_szSourceName;
         int    nIndex = szSourceName.indexOf("."); 
         if (nIndex != -1)
         {
            // For "AREA.REC", the areas get "AREA" and the record name gets "REC". Without a dot
            // neither is set.
            DestinationOutputTable.m_szIDMSRecordName   = szSourceName.substring(nIndex+1);
            DestinationOutputTable.m_szIDMSAreas        = szSourceName.substring(0, nIndex);
         }
      }

      // Here comes the change of the prepared, output Table
      // into the outputtable repository
      //
      RepoChangeReturnStruct RCRS = RepoOutputTable.change(null, DestinationOutputTable, false, false);
      
      // Collect the created, output table and make a note about the origin table
      //
      if (RCRS.m_nRc == 0)
      {
         RS.m_OutputTables.add(DestinationOutputTable);

         listInputTableBecameOutputTable.add(new InputTableBecameOutputTable(OriginInputTable,DestinationOutputTable));
         
         traceLine(String.format("Created output table %s.%s.%s (%s)", 
                 DestinationOutputTable.m_szGroupId,
                 DestinationOutputTable.m_szOutputTargetName,
                 DestinationOutputTable.m_szOutputTable,
                 DestinationOutputTable.m_szValidFrom) );
      }
      
      //----------------------------------------------------
      // Now we need to add all output field entries
      //----------------------------------------------------
      ArrayList<RepoInputField>  OriginInputFields;
      // Set by any field that lies within a sub-table. Later cleared for record-type sources
      // written to other target types, because those fields lose their sub-table link.
      boolean bSubTableFound = false;
      if (RCRS.m_nRc == 0)
      {
         OriginInputFields = RepoInputField.get(OriginInputTable.m_szGroupId, 
                                                OriginInputTable.m_szSourceType, 
                                                OriginInputTable.m_szSourceName, 
                                                0,
                                                "",
                                                OriginInputTable.m_szValidFrom,
                                                OriginInputTable.m_szValidUntil   );
         
         // For every input table field we have to create a „identical“
         // entry at the output fields
         //
         if ((OriginInputFields != null) && (OriginInputFields.size() > 0))
         {
            int  nOutputFieldSequence = 0;
            // Numbers DLI FILLER fields FILLER_001, FILLER_002 and so on, so the output field
            // names stay distinct.
            int  nDliFillerCount      = 1;

            for (RepoInputField OriginInputField : OriginInputFields)
            {
               // Remember that we have to handle subtables later
               //
               if (OriginInputField.m_szWithInTable.length() != 0)
                  bSubTableFound = true;
               
               nOutputFieldSequence++;
               
               RepoOutputField DestinationOutputField = new RepoOutputField();
               
               //----------------------------------------------------------------------------
               // basic and key attributes setting
               //----------------------------------------------------------------------------
               DestinationOutputField.m_szGroupId             = OriginInputTable.m_szGroupId;
               DestinationOutputField.m_szOutputTargetName    = szOutputTargetName;
               DestinationOutputField.m_szOutputTableName     = szOutputTable;
               DestinationOutputField.m_szValidFrom           = szValidFrom;
               DestinationOutputField.m_szValidUntil          = szValidUntil;
               DestinationOutputField.m_nOutputFieldSeq       = nOutputFieldSequence;
               DestinationOutputField.m_szOutputFieldName     = OriginInputField.m_szFieldName;
               DestinationOutputField.m_szDescription         = OriginInputField.m_szDescription;
               DestinationOutputField.m_nFieldType            = OriginInputField.m_nFieldType;
               DestinationOutputField.m_nFieldLen             = OriginInputField.m_nFieldLen;
               DestinationOutputField.m_nFieldScale           = OriginInputField.m_nFieldScale;
               DestinationOutputField.m_nExitFlag             = 0;
               DestinationOutputField.m_nUserFieldExitNo      = 0;
               DestinationOutputField.m_szFieldActive         = OriginInputField.m_szFieldActive;
               if (DestinationOutputField.m_szFieldActive.length() == 0)
                  DestinationOutputField.m_szFieldActive = Dashboard.getEnvironment().Lang.GetText("Yes");
               DestinationOutputField.m_szRedefineOfField     = OriginInputField.m_szRedefineOfField;
               DestinationOutputField.m_nRedefineSequence     = OriginInputField.m_nRedefineSequence;
               
               //----------------------------------------------------------------------------
               // Here we need to map / change source specific field definitions to 
               // output field definitions
               //----------------------------------------------------------------------------
               boolean bConvertDataType=true;
               if  (  (OriginInputTable.m_szSourceType.equals("ADABAS")) 
                    ||(OriginInputTable.m_szSourceType.equals("DATACOM"))
                    ||(OriginInputTable.m_szSourceType.equals("DLI")) 
                    ||(OriginInputTable.m_szSourceType.equals("IDMS"))
                    ||(OriginInputTable.m_szSourceType.equals("VSAM"))
                   )
               {
                  // Record-type targets, and BIGDATA with the JSON protocol, keep the source types
                  // unconverted and keep the sub-table link.
                  if  (  (szTargetType.equals("ADABAS")) 
                       ||(szTargetType.equals("DATACOM"))
                       ||(szTargetType.equals("DLI")) 
                       ||(szTargetType.equals("IDMS"))
                       ||(szTargetType.equals("VSAM"))
                       ||(szTargetType.equals("BIGDATA") && szTargetCS.contains("Protocol=JSON"))
                      )   // one of these target types or BigData with JSON as protocol
                  {
                     bConvertDataType =  false;
                     DestinationOutputField.m_szWithInTable         = OriginInputField.m_szWithInTable;
                  }
                  else
                     bSubTableFound = false;
                  
                  if (   (OriginInputTable.m_szSourceType.equals("ADABAS"))
                      && (szTargetType.equals("ADABAS"))
                     )
                  {
                     DestinationOutputField.m_szAdabasName        = OriginInputField.m_szAdabasName;
                  }
                  else if (   (OriginInputTable.m_szSourceType.equals("DLI"))
                           && (szTargetType.equals("DLI"))
                          )
                  {
                     if (DestinationOutputField.m_szOutputFieldName.equals("FILLER"))
                     {
                        DestinationOutputField.m_szOutputFieldName = String.format("%s_%03d", 
                                                                        DestinationOutputField.m_szOutputFieldName, 
                                                                        nDliFillerCount);
                        nDliFillerCount++;
                     }
                     
                     // If a last KFA field is identified in a DLI output table,
                     // then remove it from the output field list. It should not
                     // be part of the field list.
                     
                     if (   (szLastDliKfaKey.length() > 0)
                         && (DestinationOutputField.m_szOutputFieldName.equals(szLastDliKfaKey))
                        )
                     {
                        // The last KFA_ field is not written. Its sequence number is handed back,
                        // so the numbers stay gapless: fields F1, KFA_X, F2 get 1 and 2.
                        nOutputFieldSequence--;
                        continue;
                     }
                  }                     
               }

               // The ranges are tested from the highest down and only one branch applies. Types
               // from 3000 upward are mapped even when conversion is off. The 1001–1999 offset is
               // removed whatever the target; the 2001–2999 offset only when conversion is on.
               if ((bConvertDataType == true)
                   &&   (  (DestinationOutputField.m_nFieldType == 2000 ) 
                         ||(DestinationOutputField.m_nFieldType == 2002 ) 
                        )
                  )
               {
                  // ADA Binary and Hex to Output type BINARY
                  //
                  DestinationOutputField.m_nFieldType  = 484; 
               }
               else if  (DestinationOutputField.m_nFieldType >= 6000 ) 
               {
                  // MySQL, default data types conversion
                  RepoConvert.MapMySqlType(OriginInputField, DestinationOutputField);
               }
               else if  (DestinationOutputField.m_nFieldType >= 5000 ) 
               {
                  // Informix, default data types conversion
                  RepoConvert.MapInformixType(OriginInputField, DestinationOutputField);
}
               else if  (DestinationOutputField.m_nFieldType >= 4000 ) 
               {
                  // Mssql Server, default data types conversion
                  RepoConvert.MapMsSqlServerIn2Out(OriginInputField, DestinationOutputField);
               }
               else if  (DestinationOutputField.m_nFieldType >= 3000 ) 
               {
                  // ORACLE, default data types conversion
                  RepoConvert.MapOracleIn2Out(OriginInputField, DestinationOutputField);
               }
               else if  (   (bConvertDataType == true)
                          &&((DestinationOutputField.m_nFieldType <  3000 ) 
                             &&(DestinationOutputField.m_nFieldType >  2000 )
                            )
                        ) 
               {
                  // Remove type offset 2000
                  DestinationOutputField.m_nFieldType -= 2000;
               }
               else if  (   (DestinationOutputField.m_nFieldType <  2000 ) 
                          &&(DestinationOutputField.m_nFieldType >  1000 )
                        )
               {
                  // Remove type offset 1000
                  DestinationOutputField.m_nFieldType -= 1000;
               }

               // For ORACLE targets, map types 384 and 388 to type 392 with length 19,
               // type 392 gets length 26
               if  (szTargetType.equals("ORACLE"))
               {
                  // The odd/even parity of the type is kept through the mapping: 385 becomes 393
                  // with length 19, and 384 becomes 392.
                  int nNullableFlag = DestinationOutputField.m_nFieldType % 2;
                  
                  if     (DestinationOutputField.m_nFieldType == (384+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 392+nNullableFlag;
                     DestinationOutputField.m_nFieldLen   = 19;
                  }
                  else if(DestinationOutputField.m_nFieldType == (388+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 392+nNullableFlag;
                     DestinationOutputField.m_nFieldLen   = 19;
                  }
                  else if(DestinationOutputField.m_nFieldType == (392+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldLen   = 26;
                  }
               }
               
               // Map types 1448 and 1452 of DB2 sources with CCSID -1 to types 908 and 912
               if  (   (OriginInputTable.m_szSourceType.startsWith("DB2"))                      
                    && (OriginInputField.m_nFieldCCSID == -1) 
                   )
               {
                  int nNullableFlag = OriginInputField.m_nFieldType % 2;
                  
                  if     (OriginInputField.m_nFieldType == (1448+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 908+nNullableFlag;
                  }
                  else if(OriginInputField.m_nFieldType == (1452+nNullableFlag))
                  {
                     DestinationOutputField.m_nFieldType  = 912+nNullableFlag;
                  }
                  DestinationOutputField.m_nFieldCCSID = -1;
               }
               
               // Now fix type based on fieldlength, scale and output type 
               Import.ChangeTypeBecauseOfScale(DestinationOutputField);
               
               // Adjust Field Type for table field, they need to be nullable
               if ((DestinationOutputField.m_szWithInTable.length() > 0) && (DestinationOutputField.m_nFieldType % 2)==0)
                  DestinationOutputField.m_nFieldType++;
               
               // A failed write stops the field loop. The non-zero code then skips the field-table
               // step and is copied into RS.
               RCRS = RepoOutputField.change(null, DestinationOutputField, false, false, false);
               if (RCRS.m_nRc != 0)
                  break;
               traceLine(String.format("Created output field %s.%s.%s.%s [%d, %d, %d, %d, '%s', %d, %d, '%s']",
                       DestinationOutputField.m_szGroupId,
                       DestinationOutputField.m_szOutputTargetName,
                       DestinationOutputField.m_szOutputTableName,
                       DestinationOutputField.m_szOutputFieldName,
                       DestinationOutputField.m_nOutputFieldSeq,
                       DestinationOutputField.m_nFieldType,
                       DestinationOutputField.m_nFieldLen,
                       DestinationOutputField.m_nFieldScale,
                       DestinationOutputField.m_szRedefineOfField,
                       DestinationOutputField.m_nRedefineSequence,
                       DestinationOutputField.m_nFieldCCSID,
                       DestinationOutputField.m_szWithInTable));
            }
         }
      }
      
      //----------------------------------------------------
      // Now we need to add all output field table entries
      //----------------------------------------------------
      if (RCRS.m_nRc == 0)
      {
         if  (bSubTableFound)
         {
            ArrayList<RepoInputFieldTable> InputFieldTables;
            
            // The sub-table lookups use the alias source type and name when set, unlike the field
            // read above.
            OriginInputFields = RepoInputField.get(OriginInputTable.m_szGroupId, 
                                                   (OriginInputTable.m_szAliasSourceType.length() != 0)?OriginInputTable.m_szAliasSourceType:OriginInputTable.m_szSourceType, 
                                                   (OriginInputTable.m_szAliasSourceName.length() != 0)?OriginInputTable.m_szAliasSourceName:OriginInputTable.m_szSourceName, 
                                                   0,
                                                   "",
                                                   OriginInputTable.m_szValidFrom,
                                                   OriginInputTable.m_szValidUntil   );
            
            if ((OriginInputFields != null) && (OriginInputFields.size() > 0))
            {
               // Each field's sub-table chain is followed upward through its parents until the
               // source table itself, or a table already written, is reached. This writes each
               // field table exactly once, even when many fields share it.
               ArrayList<String> szAlreadyHandled = new ArrayList<String>();
               for (RepoInputField OriginInputField : OriginInputFields)
               {
                  String szSubTableName    = OriginInputField.m_szWithInTable;
                  
                  while (   (szSubTableName.length() != 0)
                         && (szAlreadyHandled.contains(szSubTableName) == false)
                        )
                  {

                     InputFieldTables = RepoInputFieldTable.get(OriginInputTable.m_szGroupId, 
                                                                (OriginInputTable.m_szAliasSourceType.length() != 0)?OriginInputTable.m_szAliasSourceType:OriginInputTable.m_szSourceType, 
                                                                (OriginInputTable.m_szAliasSourceName.length() != 0)?OriginInputTable.m_szAliasSourceName:OriginInputTable.m_szSourceName, 
                                                                0,
                                                                szSubTableName,
                                                                OriginInputTable.m_szValidFrom,
                                                                OriginInputTable.m_szValidUntil   );
                     if ((InputFieldTables != null) && (InputFieldTables.size() > 0))
                     {
                        // Only the first returned row is used for each sub-table name.
                        RepoInputFieldTable OriginInputFieldTable = InputFieldTables.get(0);
                        
                        // Write Output table field
                        RepoOutputFieldTable NewOutputFieldTable = new RepoOutputFieldTable();
                         
                        NewOutputFieldTable.m_szGroupId              = OriginInputTable.m_szGroupId;
                        NewOutputFieldTable.m_szOutputTargetName     = szOutputTargetName;
                        NewOutputFieldTable.m_szOutputTableName      = szOutputTable;
                        NewOutputFieldTable.m_szValidFrom            = szValidFrom;
                        NewOutputFieldTable.m_szValidUntil           = szValidUntil;
                        NewOutputFieldTable.m_nTableSequence         = OriginInputFieldTable.m_nTableSequence;
                        NewOutputFieldTable.m_szTableName            = OriginInputFieldTable.m_szTableName;
                        NewOutputFieldTable.m_nMaxOccurs             = OriginInputFieldTable.m_nMaxOccurs;
                        NewOutputFieldTable.m_szActOccursField       = OriginInputFieldTable.m_szActOccursField;
                        NewOutputFieldTable.m_szSubTableOf           = OriginInputFieldTable.m_szSubTableOf;
                        // A parent equal to the input table name is renamed to the output table
                        // name, so the top-level sub-tables hang under the new table.
                        if (NewOutputFieldTable.m_szSubTableOf.equals(OriginInputTable.m_szSourceName))
                           NewOutputFieldTable.m_szSubTableOf           = szOutputTable;
                        RCRS = RepoOutputFieldTable.change(null, NewOutputFieldTable, false, false);
                        if (RCRS.m_nRc != 0)
                           break;
                        traceLine(String.format("Created output field table %s.%s.%s.%s [%d, %d, '%s', '%s']",      
                                NewOutputFieldTable.m_szGroupId,
                                NewOutputFieldTable.m_szOutputTargetName,
                                NewOutputFieldTable.m_szOutputTableName,
                                NewOutputFieldTable.m_szTableName,
                                NewOutputFieldTable.m_nTableSequence,
                                NewOutputFieldTable.m_nMaxOccurs,
                                NewOutputFieldTable.m_szActOccursField,
                                NewOutputFieldTable.m_szSubTableOf));
                        
                        szAlreadyHandled.add(szSubTableName);
                        szSubTableName = OriginInputFieldTable.m_szSubTableOf;
                        // Reaching the input table itself ends the upward walk.
                        if (szSubTableName.equals(OriginInputTable.m_szSourceName))
                           szSubTableName = "";
                     }
                     else
                        break;
                  }
                  // A failed field-table write also ends the outer loop, leaving the error code
                  // for RS.
                  if (RCRS.m_nRc != 0)
                     break;
               }
            }
         }
      }
      
      // Only the code of the last write attempted reaches RS, and only when it is non-zero.
      if (RCRS.m_nRc != 0)
      {
         RS.m_nRc     = RCRS.m_nRc;
         RS.m_szErrMsg = RCRS.m_szSqlMsg;
      }
   }

   /**
    * Creates input definitions for each given output table in turn. All of them share one result
    * struct and one link list.
    */
   private void createInputFromOutput( ReverseReplPathResultStruct       RS
                                     , ArrayList<RepoOutputTable>        OriginOutputTables
                                     , ArrayList<OutputTableBecameInputTable> listOutputTableBecameInputTable
                                     )
   {
      for (RepoOutputTable OutputTable : OriginOutputTables)
      {
         createInputFromOutput(RS, OutputTable, listOutputTableBecameInputTable);
      }               
   }
   
};
