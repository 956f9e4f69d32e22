package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

/**
 * Consistency checks on the repository of the current group. Each check adds its findings to
 * ResultList rather than stopping at the first one.
 */
public class RepoConsistencyCheck
{
  /**
   * Null means "not read yet". Once read, a list is reused by every later check on this instance.
   * A failed read leaves it null, so the next check reads it again.
   */
  ArrayList<RepoInputTable> m_InputTables = null;
  ArrayList<RepoOutputTable> m_OutputTables = null;
  ArrayList<RepoOutputField> m_OutputFields = null;

/**
 * Check output fields for existence in output tables
 * @param fAbort     Flag which can be set to true by another thread if the user wants to stop the check
 * @param labelState Label which shows the current state of the check
 * @param ResultList Output: list with the consistency problems found. The error type of each entry is 'W' for a warning or 'E' for an error
 * @return Returns RC: 8 if the repository could not be read, 768 if the check was cancelled
 */
  int CheckOutputFields(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList)
  {
    int nRc = 0;
    int nCancelRc = 0;
    
    /* Step 1: Read all output tables and output fields from the group */
    setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Reading '%s' information","OutputFields"));
    if (m_OutputTables == null)
      m_OutputTables = RepoOutputTable.get(Dashboard.getEnvironment().GroupId,"","","");
    ArrayList<RepoOutputTable> OutputTables = m_OutputTables;
    // A null list means the repository could not be read. An empty list is valid and simply yields
    // no findings.
    if (OutputTables == null)
      return 8;
    
    if (m_OutputFields == null)
      m_OutputFields = RepoOutputField.get(Dashboard.getEnvironment().GroupId,"","",0,"","","");
    ArrayList<RepoOutputField> OutputFields = m_OutputFields;
    if (OutputFields == null)
      return 8;

    /* Step 2 - check each output field to exist in a output table */
    for (RepoOutputField OutputField : OutputFields) // Loop over all output fields
    {
      setProgressBarLabelText(labelState,
            Dashboard.getEnvironment().Lang.GetText("Check of output field %s.%s.%s.%s",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName));

      // Search for the corresponding output table
      boolean bFound = false;
      for (RepoOutputTable OutputTable : OutputTables) // Loop over all output tables
      {
        // The field's table name is compared to the table's m_szOutputTable; the two members
        // differ in name only.
        if (!OutputField.m_szGroupId.equals(OutputTable.m_szGroupId) ||
            !OutputField.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName) ||
            !OutputField.m_szOutputTableName.equals(OutputTable.m_szOutputTable))
          continue;
        
        // An exact period match is looked for across all tables before any overlap is considered.
        // A field with one exact table and one merely overlapping table is therefore never
        // reported.
        boolean bRangeMatches = RangeMatches(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
        if (bRangeMatches)
        {
          bFound = true;
          break;
        }
      } // Loop over all output tables

      // The second pass runs only when no exact period match exists and only sets the overlap
      // marker.
      if (!bFound) // No equal time breakdown found, check for overlaps
      {
        for (RepoOutputTable OutputTable : OutputTables) // Loop over all output tables
        {
          if (!OutputField.m_szGroupId.equals(OutputTable.m_szGroupId) ||
              !OutputField.m_szOutputTargetName.equals(OutputTable.m_szOutputTargetName) ||
              !OutputField.m_szOutputTableName.equals(OutputTable.m_szOutputTable))
            continue;
          
          boolean bRangeOverlaps = RangeOverlaps(OutputField.m_szValidFrom, OutputField.m_szValidUntil, OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
          if (bRangeOverlaps)
          {
            bFound = true;
            // 1280 marks this one field as "overlap only" until the report block below picks it up
            // and resets nRc. A method that runs to the end therefore returns 0, whatever was
            // reported.
            nRc = 1280;
            break;
          }
        } // Loop over all output tables
      }
      
      // Either outcome gets both proposals: create the missing table or delete the field.
      if (!bFound || nRc == 1280)
      {
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        if (!bFound)
        {
          CCR.m_nErrorCode = 1024;
          CCR.m_cErrorType = 'E'; // Error
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No output table exists for field %s.%s.%s.%s.",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName);
        }
        else
        {
          CCR.m_nErrorCode = 1280;
          CCR.m_cErrorType = 'E'; // Error
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An output table exists for field %s.%s.%s.%s, but the validity period does not match.",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName);
        }

        // Action proposal for create output table
        String szInsert = String.format("insert into <SCHEMA><CREATOR>OutputTables "+
            "(GroupId, OutputTargetName, OutputTable, ValidFrom, ValidUntil, "+
            "Description, UniqueKeyFields, SupEmptyRowIns, KeyConstraintTo, DeleteCascadeInDB, OraNestedTabPar, "+
            "OraNestedTable, OraNestedTabCnt, OracleType, OracleTableType, ClearDataPreBulk, "+
            "IndexDrpPreBulk, IndexDrpDDLPreBulk, CommitAfterDropDDL, IndexCrtAfterBulk, IndexCrtDDLAftBulk, "+
            "CommitPreCrtDDL, UserKeyFields01, UserKeyFields02, UserKeyFields03, UserKeyFields04, "+
            "UserKeyFields05, InTableSpace) "+
            "values ('%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s')",
                OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szValidFrom,OutputField.m_szValidUntil,
                "Created by consistency check","","N","","N","",
                "","","","","Y",
                "N","","N","N","",
                "N","","","","",
                "","");
        // Each proposal is one string: a label, then ";SQL=", then the statement. The
        // <SCHEMA><CREATOR> prefix is left in the text as it is.
        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create output table;SQL=%s",
            szInsert);
        // The insert copies the field's key and validity period, so the created table matches the
        // field exactly on the next run.
        CCR.m_PossibleAction.add(szPossibleAction);
        
        // Action proposal for remove the incorrect field
        String szDelete = String.format("delete from <SCHEMA><CREATOR>OutputFields where GroupId = '%s' "+
            "AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %d AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_nOutputFieldSeq,OutputField.m_szOutputFieldName,OutputField.m_szValidFrom,OutputField.m_szValidUntil);
        szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete field;SQL=%s",szDelete);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        ResultList.add(CCR);
        
        // This resets the per-field marker so the next field starts clean.
        nRc = 0;
      }
      else if (OutputField.m_nFieldType == 0) // Invalid type
      {
        // This type check is reached only when a table with exactly the same validity period was
        // found. A field that has no table, or only an overlapping one, is not also reported for
        // type 0.
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        CCR.m_nErrorCode = 1310;
        CCR.m_cErrorType = 'E'; // Error
        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("The field %s.%s.%s.%s has invalid type %d.",
          OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_szOutputFieldName,OutputField.m_nFieldType);
        
        // Action proposal for set the correct type
        int nNewType = 452;
        // The replacement type is fixed. The where clause lists the whole key, including sequence
        // and period, so only this field row is targeted.
        String szUpdate = String.format("update <SCHEMA><CREATOR>OutputFields set FieldType = %d where GroupId = '%s' "+
            "AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %d AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
            nNewType,OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_nOutputFieldSeq,OutputField.m_szOutputFieldName,OutputField.m_szValidFrom,OutputField.m_szValidUntil);
        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Setting the type to %d;SQL=%s",
          nNewType,szUpdate);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        // Action proposal for remove the incorrect field
        String szDelete = String.format("delete from <SCHEMA><CREATOR>OutputFields where GroupId = '%s' "+
            "AND OutputTargetName = '%s' AND OutputTableName = '%s' AND OutputFieldSeq = %d AND OutputFieldName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
            OutputField.m_szGroupId,OutputField.m_szOutputTargetName,OutputField.m_szOutputTableName,OutputField.m_nOutputFieldSeq,OutputField.m_szOutputFieldName,OutputField.m_szValidFrom,OutputField.m_szValidUntil);
        szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete field;SQL=%s",szDelete);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        ResultList.add(CCR);
        
        nRc = 0;
      }
      
      // Check for abort
      nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
      // Entries found before the abort stay in ResultList. 768 ends the check at once.
      if (nCancelRc == 768)
        return nCancelRc;
    } // Loop over all output fields
    
    return nRc;
  }
  
  /**
   * Check input SQL history entries for existence in input tables and vice versa
   * @param fAbort     Flag which can be set to true by another thread if the user wants to stop the check
   * @param labelState Label which shows the current state of the check
   * @param ResultList Output: list with the consistency problems found. The error type of each entry is 'W' for a warning or 'E' for an error
   * @return Returns RC: 8 if the repository could not be read, 768 if the check was cancelled
   */
  int CheckSqlHistory(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList)
  {
    int nRc = 0;
    int nCancelRc = 0;
    
    /* Step 1: Read all input tables from the group */
    if (m_InputTables == null)
      m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId,"","","");
    ArrayList<RepoInputTable> InputTables = m_InputTables;
    if (InputTables == null)
      return 8;
    
    /* Step 2: Read all SQL histories from the group */
    setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Reading '%s' information","InputTablesSQLHist"));
    // SQL histories are not cached and are read again on every call.
    ArrayList<RepoInputTableSQLHist> SqlHistories = RepoInputTableSQLHist.get(Dashboard.getEnvironment().GroupId,"","","","");
    if (SqlHistories == null)
      return 8;

    /* Step 3 - check each SQL history-entry to exist in a input table */
    for (RepoInputTableSQLHist SqlHistory : SqlHistories) // Loop over all SQL histories
    {
      // Convert the source name
      String szSourceName = "";
      String szSourceNameForCompare = "";
      // When only the object id is set, it is zero-padded to five digits, e.g. 7 becomes "00007".
      // With neither id set, "creator.name" is used.
      if (SqlHistory.m_nDbId != -1)
      {
        String szDbId = MakeInt2String(SqlHistory.m_nDbId,5);
        String szObId = MakeInt2String(SqlHistory.m_nObId,5);
        szSourceName = String.format("%s.%s",szDbId,szObId);
      }
      else if (SqlHistory.m_nObId != -1)
        szSourceName = String.format("%05d",SqlHistory.m_nObId);
      else
        szSourceName = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
      // Input tables are matched on "creator.name", never on the id form above. szSourceName is
      // only used in messages and in the delete proposal.
      szSourceNameForCompare = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
      
      // For some source type the database name is inside the source name
      if (SqlHistory.m_szDatabaseName.length() > 0)
      {
        // MARIADB and MYSQL keep the bare "creator.name". For other types the database name is
        // prefixed, e.g. database DB1, creator C, table T gives "DB1.C.T".
        if (SqlHistory.m_szSourceType.equals("MARIADB") || SqlHistory.m_szSourceType.equals("MYSQL"))
        {
        }
        else
        {
          szSourceName = SqlHistory.m_szDatabaseName+"."+szSourceName;
          szSourceNameForCompare = SqlHistory.m_szDatabaseName+"."+szSourceNameForCompare;
        }
      }
      
      setProgressBarLabelText(labelState,
          Dashboard.getEnvironment().Lang.GetText("Check of SQL history %s.%s.%s",SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceName));

      // Search for the corresponding input table
      boolean bFound = false;
      for (RepoInputTable InputTable : InputTables) // Loop over all input tables
      {
        if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
            !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType) ||
            !InputTable.m_szSourceName.equals(szSourceNameForCompare))
          continue;
        
        boolean bRangeMatches = RangeMatches(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
        if (bRangeMatches)
        {
          bFound = true;
          break;
        }
      } // Loop over all input tables

      if (!bFound) // No equal time breakdown found, check for overlaps
      {
        for (RepoInputTable InputTable : InputTables) // Loop over all input tables
        {
          if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
              !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType) ||
              !InputTable.m_szSourceName.equals(szSourceNameForCompare))
            continue;
          
          boolean bRangeOverlaps = RangeOverlaps(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
          if (bRangeOverlaps)
          {
            bFound = true;
            nRc = 1281;
            break;
          }
        } // Loop over all input tables
      }
      
      // Unlike output fields, an input table whose period only overlaps is a warning ('W'). No
      // table at all is an error.
      if (!bFound || nRc == 1281)
      {
        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
        if (!bFound)
        {
          CCR.m_nErrorCode = 1025;
          CCR.m_cErrorType = 'E'; // Error
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for SQL history %s.%s.%s (%s.%s).",
            SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceName,SqlHistory.m_szTCreator,SqlHistory.m_szTName);
        }
        else
        {
          CCR.m_nErrorCode = 1281;
          CCR.m_cErrorType = 'W'; // Warning
          CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for SQL history %s.%s.%s (%s.%s), but the validity period does not match.",
            SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceName,SqlHistory.m_szTCreator,SqlHistory.m_szTName);
        }

        // Action proposal for remove the incorrect SQL history
        String szDelete = String.format("delete from <SCHEMA><CREATOR>InputTablesSQLHist where GroupId = '%s' "+
            "AND SourceType = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s' AND SourceName = '%s'",
            SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,SqlHistory.m_szValidFrom,SqlHistory.m_szValidUntil,szSourceName);
        // The delete is keyed on the id-based szSourceName and the full validity period, not on
        // the compare name.
        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete SQL history;SQL=%s",szDelete);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        // Action proposal for create input table
        String szInsert = String.format("insert into <SCHEMA><CREATOR>InputTables "+
            "(GroupId, SourceType, SourceName, ValidFrom, ValidUntil, "+
            "Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, "+
            "UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, "+
            "DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, "+
            "VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, "+
            "RecordExitCode) "+
            "values ('%s', '%s', '%s', '%s', '%s', "+
            "'%s', '%s', '%s', '%s', %d, "+
            "'%s', %d, %d, %d, %d, "+
            "'%s', %d, '%s', '%s', '%s', "+
            "%d, %d, '%s', '%s', '%s', "+
            "'%s')",
                SqlHistory.m_szGroupId,SqlHistory.m_szSourceType,szSourceNameForCompare,SqlHistory.m_szValidFrom,SqlHistory.m_szValidUntil,
                "Created by consistency check","","","0101002",1200,
                "",0,0,0,0,
                "",0,"","","",
                0,0,"","","",
                "");
        // The new table takes the compare name and the exact period of this history, so a rerun
        // finds it in the exact-match pass.
        szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s",
            szInsert);
        CCR.m_PossibleAction.add(szPossibleAction);
        
        ResultList.add(CCR);
        
        nRc = 0;
      }
      
      // Check for abort
      nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
      if (nCancelRc == 768)
        return nCancelRc;
    } // Loop over all SQL histories
    
    // ==========================================================================================================
    // Step 4 - check all possible input tables if a source with SQL history exists.
    // So the source name must exist in the SQL history table
    // ==========================================================================================================
    for (RepoInputTable InputTable : InputTables) // Loop over all input tables
    {
      // Only these relational source types are expected to have SQL history. Every other input
      // table is skipped here.
      if (InputTable.m_szSourceType.equals("DB2/MVS") ||
          InputTable.m_szSourceType.equals("DB2/VSE") ||
          InputTable.m_szSourceType.equals("DB2/LUW") ||
          InputTable.m_szSourceType.equals("DB2/iSeries") ||
          InputTable.m_szSourceType.equals("ORACLE") ||
          InputTable.m_szSourceType.equals("MSSQL") ||
          InputTable.m_szSourceType.equals("INFORMIX") ||
          InputTable.m_szSourceType.equals("POSTGRESQL") ||
          InputTable.m_szSourceType.equals("MYSQL") ||
          InputTable.m_szSourceType.equals("MARIADB"))
      {
        // Check this source name
        setProgressBarLabelText(labelState,Dashboard.getEnvironment().Lang.GetText("Check of SQL history %s.%s.%s",
            InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName));

        // Input tables with an alias source need no own SQL history
        if (!InputTable.m_szAliasSourceType.isEmpty() && !InputTable.m_szAliasSourceName.isEmpty())
          continue;
        
        // An alias is honoured only when both alias type and alias name are set.
        boolean bFound = false;
        for (RepoInputTableSQLHist SqlHistory : SqlHistories) // Loop over all SQL histories
        {
          if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
              !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType))
            continue;
          
          String szSourceNameForCompare = "";
          // This must build the compare name by the same rule as in step 3, or tables found there
          // would be reported as having no history here.
          szSourceNameForCompare = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
          if (SqlHistory.m_szDatabaseName.length() > 0)
          {
            if (SqlHistory.m_szSourceType.equals("MARIADB") || SqlHistory.m_szSourceType.equals("MYSQL"))
            {
            }
            else
              szSourceNameForCompare = SqlHistory.m_szDatabaseName+"."+szSourceNameForCompare;
          }
          if (!InputTable.m_szSourceName.equals(szSourceNameForCompare))
            continue;
          
          boolean bRangeMatches = RangeMatches(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
          if (bRangeMatches)
          {
            bFound = true;
            break;
          }
        } // Loop over all SQL histories

        if (!bFound) // No equal time breakdown found, check for overlaps
        {
          for (RepoInputTableSQLHist SqlHistory : SqlHistories) // Loop over all SQL histories
          {
            if (!InputTable.m_szGroupId.equals(SqlHistory.m_szGroupId) ||
                !InputTable.m_szSourceType.equals(SqlHistory.m_szSourceType))
              continue;
            
            String szSourceNameForCompare = "";
            szSourceNameForCompare = String.format("%s.%s",SqlHistory.m_szTCreator,SqlHistory.m_szTName);
            // This is the same MARIADB/MYSQL rule as above, written as one condition.
            if (SqlHistory.m_szDatabaseName.length() > 0 && !SqlHistory.m_szSourceType.equals("MARIADB")
                && !SqlHistory.m_szSourceType.equals("MYSQL"))
              szSourceNameForCompare = SqlHistory.m_szDatabaseName+"."+szSourceNameForCompare;
            if (!InputTable.m_szSourceName.equals(szSourceNameForCompare))
              continue;
            
            boolean bRangeOverlaps = RangeOverlaps(SqlHistory.m_szValidFrom, SqlHistory.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
            if (bRangeOverlaps)
            {
              bFound = true;
              // 1311 marks the overlap case for this table only. The report for it carries code
              // 1281 as a warning, while 1311 is reused as the error code when no history exists
              // at all.
              nRc = 1311;
              break;
            }
          } // Loop over all SQL histories
        }
        
        if (!bFound || nRc == 1311)
        {
          ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
          if (!bFound)
          {
            CCR.m_nErrorCode = 1311;
            CCR.m_cErrorType = 'E'; // Error
            CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No SQL history exists for input table %s.%s.%s.",
              InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName);
          }
          else
          {
            CCR.m_nErrorCode = 1281;
            CCR.m_cErrorType = 'W'; // Warning
            CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A SQL history exists for input table %s.%s.%s, but the validity period does not match.",
              InputTable.m_szGroupId,InputTable.m_szSourceType,InputTable.m_szSourceName);
          }

          // Action proposal for remove the input table
          ChangeObject changeObject = new ChangeObject();
          // The proposal is a change object with a before image and no after image, rather than an
          // SQL text.
          changeObject.m_ObjectBefore = InputTable.clone();
          changeObject.m_ObjectAfter = null;
          changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table");
          changeObject.m_nObjectToChange = 1;
          CCR.m_ChangeObjectList.add(changeObject);
          ResultList.add(CCR);
          
          nRc = 0;
        }
      }
      
      // Check for abort
      nCancelRc = checkWasCancelled(fAbort, labelState, ResultList);
      // Cancellation is checked after every input table, including types that need no history.
      // Tables skipped for an alias continue before reaching this check.
      if (nCancelRc == 768)
        return nCancelRc;
    } // Loop over all input tables
    
    // As in CheckOutputFields, nRc is reset after each report, so finishing normally returns 0.
    return nRc;
  }
}
