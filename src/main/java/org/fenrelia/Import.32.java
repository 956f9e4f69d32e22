package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class Import
{
     private Environment            currEnv = Dashboard.getEnvironment();

     /**
      * Holds String settings and, stored through put, objects such as the compression dictionary
      * list and the input table to replace or terminate.
      */
     Properties                     m_ImportProps = new Properties();
     /**
      * When false, questions are asked in SWT dialogs on the UI thread. When true, the answers are
      * read from m_ImportProps.
      */
     boolean                        m_bBatchImport = false;

     /**
      * Decides what to do with the compression dictionary for one partition. It returns 0 when
      * nothing is to be done: the same ValidFrom is stored, a later open entry exists, or the
      * entry valid at the new ValidFrom has identical bytes. It returns 1 when a new entry is to
      * be created: none is stored, or none is valid at the new ValidFrom. It returns 2 when the
      * valid entries were ended and a new one is needed, and 8 when ending them failed.
      */
     private int UpdateExistingDB2MVSCompDictIfNecessary(ImportResultStruct IRS,
                                                         RepoInputTable InputTable,
                                                         ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo,
                                                         ImportDb2DictionaryDatasetStructure DictionaryDataset) {
        int                                nResult = 0; // Nothing to do

        int                                nCount = 0;

        traceLine(String.format("Testing for existing entries with ValidFrom = '%s'.", 
                                DictionaryDataset.m_szValidFrom));

        String                             szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                                                     "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                                                     "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER> AND ValidFrom = <PMARKER>";
        String                             szDB2Name = m_ImportProps.getProperty("RdbmsSource_DB2Name");

        ArrayList<RepoParameterStruct>     Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
        RepoAccess.addPara(Parameter, "ValidFrom", DictionaryDataset.m_szValidFrom);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        ReturnStruct RS = RepoAccess.repositorySql(szQuery);

        // A failed or empty query leaves nCount at 0, so the method goes on as if no entry
        // matched.
        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0 && ResultStruct.m_nColumns == 1) // Data read
              nCount = ResultStruct.getInt(0, 0);
           }

        traceLine(String.format("Found %d existing entries.", 
                                nCount));

        if (nCount != 0) {
           traceLine("There's already an compression dictionary with identical timestamp. Nothing to do.");
           return 0;
           }

        // No entry with identical ValidFrom yet

        traceLine("Testing for any existing entries.");

        szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                  "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                  "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER>";

        Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        RS = RepoAccess.repositorySql(szQuery);

        // If this query fails, nCount is still 0 from above and the method returns 1.
        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0 && ResultStruct.m_nColumns == 1) // Data read
              nCount = ResultStruct.getInt(0, 0);
           }

        traceLine(String.format("Found %d existing entries.", 
                                nCount));

        if (nCount == 0) {
           traceLine("There's no already existing compression dictionary. New entry has to be created.");
           return 1;
           }

        // There are existing entries

        traceLine("Testing for existing entries in the future.");

        // This reset makes a failed query below read as no later entry.
        nCount = 0;
        nResult = 0; // Nothing to do

        // This counts entries that start after the new ValidFrom and are still open. If any
        // exists, the stored dictionary is left unchanged.
        szQuery = "select COUNT(*) from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                  "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                  "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER> AND " + 
                  "ValidFrom > <PMARKER> AND ValidUntil > <PMARKER>";

        Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
        RepoAccess.addPara(Parameter, "ValidFrom", DictionaryDataset.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", DictionaryDataset.m_szValidFrom);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        RS = RepoAccess.repositorySql(szQuery);

        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0 && ResultStruct.m_nColumns == 1) // Data read
              nCount = ResultStruct.getInt(0, 0);
           }

        traceLine(String.format("Found %d existing entries.", 
                                nCount));

        if (nCount != 0) {
           traceLine("There's already an compression dictionary in the future. Nothing to do.");
           return 0;
           }

        // Check if there are entries that are valid at the new ValidFrom

        traceLine("Testing for existing entries that need to be terminated.");

        boolean                            bEntriesAvailable = false;
        nCount = 0;
        nResult = 0; // Nothing to do

        szQuery = "select ValidFrom, DataSequence, BinData from <SCHEMA><CREATOR>DB2MVSCompDict " + 
                  "where DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                  "TableSpacePSID = <PMARKER> AND PartitionNumber = <PMARKER> AND " + 
                  "ValidFrom < <PMARKER> AND ValidUntil > <PMARKER> ORDER BY 1, 2";

        Parameter = new ArrayList<>();

        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
        RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
        RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
        RepoAccess.addPara(Parameter, "ValidFrom", DictionaryDataset.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", DictionaryDataset.m_szValidFrom);

        szQuery = RepoAccess.createInternalSqlFormat(szQuery, Parameter);
        RS = RepoAccess.repositorySql(szQuery);

        if (RS != null && RS.bResult && RS.lErrCode == 0L) {
           RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

           if (ResultStruct.m_nRecords != 0) { // Data read
              traceLine(String.format("Found %d records. Building compression data.", 
                                      ResultStruct.m_nRecords));
              bEntriesAvailable = true;

              // Only a three-column result is compared. Otherwise bEntriesAvailable stays true
              // with nResult 0, which ends in the "identical" branch.
              if (ResultStruct.m_nColumns == 3) {
                 byte[]                          bBinDataCollected = null;
                 byte[]                          bBinDataCollectedNew;
                 byte[]                          bBinData;

                 // Rows arrive ordered by ValidFrom, then DataSequence, and their BinData chunks
                 // are joined in that order. For example, chunks of 4000 and 1200 bytes give 5200
                 // bytes to compare with m_nDataLen.
                 for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                     bBinData = ResultStruct.getBinary(nRecord, 2);

                     if (bBinDataCollected == null) {
                        bBinDataCollected = new byte[bBinData.length];
                        System.arraycopy(bBinData, 0, 
                                         bBinDataCollected, 0, 
                                         bBinData.length);
                        }
                     else {
                        bBinDataCollectedNew = new byte[bBinDataCollected.length + bBinData.length];
                        System.arraycopy(bBinDataCollected, 0, 
                                         bBinDataCollectedNew, 0, 
                                         bBinDataCollected.length);
                        System.arraycopy(bBinData, 0, 
                                         bBinDataCollectedNew, bBinDataCollected.length, 
                                         bBinData.length);
                        bBinDataCollected = bBinDataCollectedNew;
                        }
                     }

                 traceLine(String.format("Got %d bytes compression data.", 
                                         bBinDataCollected.length));
                 traceLine(String.format("New compression data will need %d bytes.", 
                                         DictionaryDataset.m_nDataLen));

                 // Check if compressed data is identical

                 if (bBinDataCollected.length != DictionaryDataset.m_nDataLen) {
                    nResult = 2; // Terminate existing dictionaries
                    traceLine("Compression data has different length. Termination needed.");
                    }
                 else { // compare byte by byte
                    boolean bEqual = true;

                    // This is reached only when the lengths match, so only the first m_nDataLen
                    // bytes of m_byData are read.
                    for (int i = 0; i < bBinDataCollected.length; i++) 
                        if (bBinDataCollected[i] != DictionaryDataset.m_byData[i]) {
                           bEqual = false;
                           break;
                           }

                    if (!bEqual) {
                       nResult = 2; // Terminate existing dictionaries
                       traceLine("Compression data is different. Termination needed.");
                       }
                    }
                 }
              }
           }

        if (nResult == 2) { // Terminate existing entries
           traceLine("Entries will be terminated.");

           // This also ends partition 0 rows. The range test is inclusive at ValidFrom, unlike the
           // select above. An entry starting exactly at the new ValidFrom was already ruled out by
           // the first count.
           String                             szUpdate = "UPDATE <SCHEMA><CREATOR>DB2MVSCompDict " + 
                                                         "SET ValidUntil = <PMARKER> " + 
                                                         "WHERE DatabaseName = <PMARKER> AND TableSpaceDBID = <PMARKER> AND " + 
                                                         "TableSpacePSID = <PMARKER> AND (PartitionNumber = <PMARKER> OR PartitionNumber = 0) AND " + 
                                                         "<PMARKER> >= ValidFrom AND <PMARKER> < ValidUntil";

           String                             szValidFrom = DictionaryDataset.m_szValidFrom;
           // The ended entries get the value DecreaseByMicro derives from the new ValidFrom, not
           // the new ValidFrom itself.
           String                             szValidUntil = DecreaseByMicro(szValidFrom);

           traceLine(String.format("New ValidUntil = '%s'.", 
                                   szValidUntil));

           Parameter = new ArrayList<>();

           // Parameters are added in the order of the <PMARKER> markers, so the SET value comes
           // first. The new ValidFrom is bound twice for the range test.
           RepoAccess.addPara(Parameter, "ValidUntil", szValidUntil);
           RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
           RepoAccess.addPara(Parameter, "TableSpaceDBID", CompressedTablespaceInfo.m_nDBID);
           RepoAccess.addPara(Parameter, "TableSpacePSID", CompressedTablespaceInfo.m_nPSID);
           RepoAccess.addPara(Parameter, "PartitionNumber", DictionaryDataset.m_nPartition);
           RepoAccess.addPara(Parameter, "ValidFrom", szValidFrom);
           RepoAccess.addPara(Parameter, "ValidUntil", szValidFrom);

           szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
           RS = RepoAccess.repositorySql(szUpdate);

           RepoChangeReturnStruct             RCRS = RepoAccess.evaluateReturnStruct(RS, "DB2MVSCompDict", "Update", szUpdate);

           if (RCRS.m_nRc != 0) {
              // 0x130 with the message in IRS tells the caller why 8 is returned.
              IRS.m_nRc = 0x130;
              IRS.m_szErrMsg = String.format("Error terminating Compressed Dictionary data: %d (0x%08X).",
                                             RCRS.m_nRc, RCRS.m_nRc);
              if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                 IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.",
                                                 RCRS.m_lSqlError, RCRS.m_szSqlMsg);

              traceLine(IRS.m_szErrMsg);
              nResult = 8;
              return nResult;
              }

           // A zero change code with bResult false still returns 8, but leaves no message in IRS.
           if (RS.bResult)
              nResult = 2; // Terminate existing dictionaries
           else {
              nResult = 8;
              return nResult;
              }

           traceLine("Already existing compression dictionary has been terminated. New entry has to be created.");
           }
        else
           if (!bEntriesAvailable) {
              traceLine("Already existing compression dictionary has expired. New entry has to be created.");
              nResult = 1;
              }
           else {
              traceLine("Already existing compression dictionary is identical. Nothing to do.");
              nResult = 0; // Nothing to do
              }

        return nResult;
        }

     /**
      * Checks the input table against the stored versions with the same group, source type and
      * name. It returns:
      */
     private int checkInputValidityRange(RepoInputTable InputTable,
                                         ArrayList<RepoInputField> InputFields) {
        int                                nResult = 0;

        String                             szInputSourceType = getImportPropertyString("InputSourceType");
        String                             szFileType = getImportPropertyString("Agent_File_Filetype");
        String                             szReimportForce = getImportPropertyString("ReImport_Force");
        String                             szInputTableName = InputTable.m_szSourceName;
     
        // An empty ReImport_Force counts as "N", so without the setting identical tables are
        // skipped.
        if (szReimportForce.length() == 0)
           szReimportForce = "N";

        ArrayList<RepoInputTable>          InputTables = RepoInputTable.get(InputTable.m_szGroupId, 
                                                                           InputTable.m_szSourceType, 
                                                                           InputTable.m_szSourceName, 
                                                                           "", 
                                                                           "");
        if (InputTables != null && InputTables.size() != 0) {
           RepoInputTable Table = null;

           // The later-in-time check applies only to database sources and Db2Report files.
           if (szInputSourceType.startsWith("DB2/") || 
               szInputSourceType.equals("ORACLE") || 
               szInputSourceType.equals("MSSQL") || 
               szInputSourceType.equals("INFORMIX") || 
               szInputSourceType.equals("MYSQL") || 
               szInputSourceType.equals("MARIADB") || 
               szInputSourceType.equals("IDMSSQL") || 
               (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))) {
              for (int nTable = 0; nTable < InputTables.size(); nTable++) {
                  Table = InputTables.get(nTable);

                  // Timestamps are compared as strings. That matches time order only while every
                  // value has the same fixed-width form, with the fields running from the largest
                  // unit down to microseconds.
                  if (Table.m_szValidFrom.compareTo(InputTable.m_szValidFrom) > 0 &&
                      Table.m_szValidUntil.compareTo(InputTable.m_szValidFrom) > 0) { // File to import exists in the future
                     traceLine("Table to import already exists in the future. Nothing to do.");
                     InputTables.clear();
                     return 8;
                     }
                  }
              }

           // Find the existing table that is valid at the new ValidFrom
           for (int nTable = 0; nTable < InputTables.size(); nTable++) {
               Table = InputTables.get(nTable);

               if (Table.m_szValidFrom.compareTo(InputTable.m_szValidFrom) <= 0 && 
                   Table.m_szValidUntil.compareTo(InputTable.m_szValidFrom) >= 0)
                  break;

               Table = null;
               }

           if (Table != null) {
              long                            lDifferenceInMillies = getDifferenceInMillies(Table.m_szValidFrom, 
                                                                                            InputTable.m_szValidFrom);

              // Long.MIN_VALUE is treated as no usable difference. nResult stays 0 and the import
              // goes on.
              if (lDifferenceInMillies != Long.MIN_VALUE) {
                 // For example, create stamps 40 ms apart count as the same table for MSSQL.
                 if (lDifferenceInMillies < 100 && szInputSourceType.equals("MSSQL")) // Differences below 100 ms count as identical for MSSQL
                    lDifferenceInMillies = 0;

                 if (szInputSourceType.startsWith("DB2/MVS")) {
                    // For DB2/MVS the table version decides: a different create timestamp with the
                    // same version still counts as identical.
                    if (lDifferenceInMillies != 0 && Table.m_nDB2TableVersion == InputTable.m_nDB2TableVersion) {
                       traceLine("DB2/MVS table to import already exists with identical table version but different create TS. Nothing to do.");
                       lDifferenceInMillies = 0; // Treat identical table version as identical table
                       }
                    }

                 if (lDifferenceInMillies == 0) { // File to import already exists with identical 'create timestamp'
                    if (szInputSourceType.startsWith("DB2/") || 
                        szInputSourceType.equals("ORACLE") || 
                        szInputSourceType.equals("MSSQL") || 
                        szInputSourceType.equals("INFORMIX") || 
                        szInputSourceType.equals("MYSQL") || 
                        szInputSourceType.equals("MARIADB") || 
                        szInputSourceType.equals("IDMSSQL") || 
                        (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report"))) {
                       if (szReimportForce.equals("N")) {
                          nResult = 1;
                          traceLine("Table to import already exists with identical create TS. Nothing to do.");

                          if (szInputSourceType.startsWith("DB2/")) { // Check if compression dictionary or LOB PS ids are to be re-imported
                             ArrayList<ImportDb2CompressedTablespaceInfoStructure>
                                                                CompressedTablespaceInfoList = null;

                             if (m_ImportProps.containsKey("DB2Import_CompDictInfo"))
                                CompressedTablespaceInfoList = (ArrayList) m_ImportProps.get("DB2Import_CompDictInfo");

                             // With no compressed tablespace info, nResult stays 1 unless the LOB
                             // PS id question below changes it.
                             if (CompressedTablespaceInfoList != null && CompressedTablespaceInfoList.size() > 0) {
                                if (m_bBatchImport == false) {
                                   // An anonymous Runnable can only read effectively final locals,
                                   // so the answer comes back in a one-element array. syncExec
                                   // blocks until run() returns, so results[0] holds the choice
                                   // when it is read below.
                                   final int[]             results = new int[] {nResult};

                                   currEnv.mainDisplay.syncExec(new Runnable() {
                                      @Override
                                      public void run() {
                                         String                                  szMsg = getLanguage().GetText("Reimport the DB2 Compression Dictionary for input table '%s'?", 
                                                                                                                szInputTableName);
                                         final MessageBox                        messageBox = new MessageBox(Dashboard.getActiveShell(), 
                                                                                                             SWT.YES | SWT.NO | SWT.ICON_QUESTION);

                                         messageBox.setText(Dashboard.ProductName);
                                         messageBox.setMessage(szMsg);

                                         if (messageBox.open() == SWT.YES)
                                            results[0] = 20;
                                         }
                                      });

                                   nResult = results[0];
                                   }
                                else // batch import
                                   if (m_ImportProps.getProperty("DB2Import_ImportCompDictOverwrite").equals("Y"))
                                      nResult = 20;
                                }

                             boolean                            bUsingLobPsIds = false;

                             for (RepoInputField InputField : InputFields) {
                                 if (InputField.m_nDB2LobPsId > 0 || 
                                     InputField.m_szDB2LobPsIdA.length() > 0) {
                                    bUsingLobPsIds = true;
                                    break;
                                    }
                                 }

                             if (bUsingLobPsIds) {
                                if (m_bBatchImport == false) {
                                   final int[]                                  results = new int[] {nResult};

                                   currEnv.mainDisplay.syncExec(new Runnable() {
                                      @Override
                                      public void run() {
                                         String                                  szMsg = getLanguage().GetText("Reimport the DB2 LOB PS Ids for input table '%s'?", 
                                                                                                                szInputTableName);
                                         final MessageBox                        messageBox = new MessageBox(Dashboard.getActiveShell(), 
                                                                                                             SWT.YES | SWT.NO | SWT.ICON_QUESTION);

                                         messageBox.setText(Dashboard.ProductName);
                                         messageBox.setMessage(szMsg);

                                         if (messageBox.open() == SWT.YES) {
                                            // The answers combine: compression dictionary alone
                                            // gives 20, LOB PS ids alone give 22, and both give
                                            // 24. A No keeps the value left by the previous
                                            // question.
                                            if (results[0] == 20)
                                               results[0] = 24;
                                            else
                                               results[0] = 22;
                                            }
                                         }
                                      });

                                   nResult = results[0];
                                   }
                                else // batch import
                                   if (m_ImportProps.getProperty("DB2Import_ImportLobPsIdOverwrite").equals("Y")) {
                                      if (nResult == 20)
                                         nResult = 24;
                                      else
                                         nResult = 22;
                                      }
                                }
                             }
                          }
                       else {
                          // A forced reimport of an identical table takes over the existing
                          // ValidFrom and marks that table for replacement. nResult stays 0.
                          InputTable.m_szValidFrom = Table.m_szValidFrom;
                          m_ImportProps.setProperty("ReImport_ReplaceOrTerminateInputTable", "R");
                          // put is needed because the value is a RepoInputTable.
                          // Properties.getProperty returns null for non-String values, so this key
                          // must be read back with get.
                          m_ImportProps.put("ReImport_InputTableToReplace", Table);
                          }
                       }

                    return nResult;
                    }

                 nResult = 30; // Different create timestamp
                 }
              }

           // Only 30 can reach here. Identical tables return above, and 0 means no existing table
           // covers the new ValidFrom.
           if (nResult != 0) { // Replace or terminate the existing input table
              if (m_bBatchImport == false) {
                 final ImportResultStruct           IRS = new ImportResultStruct();
                 final RepoInputTable               ExistingTable = Table;

                 currEnv.mainDisplay.syncExec(new Runnable() {
                    @Override
                    public void run() {
                       ReImportDialogs                      dlgReImport = ReImportDialogs.prepareDialog(IRS, 
                                                                                                        InputTable, 
                                                                                                        m_ImportProps, 
                                                                                                        ExistingTable);
                       dlgReImport.showDialog();
                       }
                    });

                 // In interactive mode the dialog decides: 10 becomes 100, anything else becomes
                 // 0.
                 if (IRS.m_nRc == 10) {
                    nResult = 100;
                    return nResult;
                    }

                 nResult = 0;
                 return nResult;
                 }

              // batch import
              if (m_ImportProps.getProperty("ReImport_ReplaceOrTerminateInputTable").equals("R")) {
                 InputTable.m_szValidFrom = Table.m_szValidFrom;
                 m_ImportProps.put("ReImport_InputTableToReplace", Table);
                 return nResult;
                 }

              if (m_ImportProps.getProperty("ReImport_ReplaceOrTerminateInputTable").equals("T")) {
                 m_ImportProps.setProperty("ReImport_TerminateInputValidFrom", Table.m_szValidFrom);
                 m_ImportProps.setProperty("ReImport_TerminateInputValidUntil", Table.m_szValidUntil);
                 m_ImportProps.put("ReImport_InputTableToTerminate", Table);
                 return nResult;
                 }
              }

           return nResult;
           }
        else
           if (InputTables.size() == 0 &&
               !(szInputSourceType.startsWith("DB2/") || 
                 szInputSourceType.equals("ORACLE") || 
                 szInputSourceType.equals("MSSQL") || 
                 szInputSourceType.equals("IDMSSQL") || 
                 szInputSourceType.equals("INFORMIX") || 
                 szInputSourceType.equals("MYSQL") || 
                 szInputSourceType.equals("MARIADB") || 
                 (szInputSourceType.equals("FILE") && szFileType.equals("Db2Report")))) {
              // A first import of a non-database source gets this fixed starting ValidFrom instead
              // of its own.
              InputTable.m_szValidFrom = "0000-00-00-00.00.00.000000";
              }

        return nResult;
        }

}
