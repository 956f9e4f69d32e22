package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

/*
 **********************************************************************
 *
 * Service class to check elements for consistency.
 *    
 **********************************************************************
 */
public class RepoConsistencyCheck {
    /**
     * Input tables are loaded once and shared by both checks. The field stays null after a failed
     * read, so the next check tries again.
     */
    ArrayList<RepoInputTable> m_InputTables = null;
    
    /**
     * Checks whether every DB2 MVS compression dictionary has a corresponding input table.
     * 
     * @param fAbort Reference to pass a cancellation of the process
     * @param labelState Reference to display information
     * @param ResultList Reference to writing the results
     * @return 0 if everything worked fine else a response code
     */

    int CheckDb2Compression(boolean fAbort[], CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
        int                                 nRc     = 0;
        int                                 nRc1    = 0;
        ArrayList<RepoDB2MVSCompDict>       Db2CompressionDictionaries;
        ConsistencyCheckReturn              CCR;
        
        // Lazy load on first use; a later check reuses this list without rereading it.
        if (m_InputTables == null) {
            m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
        }
        ArrayList<RepoInputTable>  InputTables = m_InputTables;
        // 8 signals that the input tables could not be read; no results are added.
        if (InputTables == null)
            return 8;
        
        setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] { "DB2MVSCompDict" }));
        Db2CompressionDictionaries = RepoDB2MVSCompDict.get("", 0, 0, 0, "", "");
        String          AlreadyHandled = "";
        String          szNewEntry;
        // 8 signals that the dictionaries could not be read; progress text may already have been
        // set.
        if (Db2CompressionDictionaries == null) {
            return 8;
        }
        for (RepoDB2MVSCompDict Db2CompressionDictionary : Db2CompressionDictionaries) {
            // Ausgabe des Fortschritts
            setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of the DB2 compression dictionary %s", new Object[] { Db2CompressionDictionary.m_szSourceName }));
            
            // Suchen
            boolean         bFound = false;
            // The exact-match pass runs completely before the overlap pass, so a table with the
            // same range wins even when an overlapping one comes earlier in the list.
            for (RepoInputTable InputTable : InputTables) {
                // The DB2 lookup compares source name only, not group or source type, unlike the
                // IDMS lookup.
                if (!InputTable.m_szSourceName.equals(Db2CompressionDictionary.m_szSourceName))
                    continue;
                boolean bRangeMatches = RangeMatches(Db2CompressionDictionary.m_szValidFrom,
                                                     Db2CompressionDictionary.m_szValidUntil,
                                                     InputTable.m_szValidFrom,
                                                     InputTable.m_szValidUntil);
                if (bRangeMatches) {
                    bFound = true;
                    break;
                }
            }
            
            // The overlap pass runs only when no exact range match exists; a hit still counts as
            // found but is reported as a warning.
            if (!bFound) {
                // Suche nach Überschneidung
                for (RepoInputTable InputTable : InputTables) {
                    if (!InputTable.m_szSourceName.equals(Db2CompressionDictionary.m_szSourceName))
                        continue;
                    boolean bRangeOverlaps = RangeOverlaps(Db2CompressionDictionary.m_szValidFrom,
                                                           Db2CompressionDictionary.m_szValidUntil,
                                                           InputTable.m_szValidFrom,
                                                           InputTable.m_szValidUntil);
                    if (bRangeOverlaps) {
                        bFound = true;
                        nRc = 1282;
                        break;
                    }
                }
            }
            
            // nRc doubles as a per-entry flag here: 1282 means the overlap pass found a table. It
            // is reset to 0 below before the next dictionary, so a loop that runs to the end
            // returns 0.
            if (!bFound || (nRc == 1282)) {
                // szNewEntry mit Key Daten füllen für den Vergleich, um keine doppelten Einträge erzeugen zu können
                szNewEntry = String.format("$\ufffd$%s_%s_%s", Db2CompressionDictionary.m_szSourceName, Db2CompressionDictionary.m_szValidFrom, Db2CompressionDictionary.m_szValidUntil);
                // AlreadyHandled is one concatenated string and membership is a substring search,
                // so the search cost grows with the number of entries already reported.
                if (AlreadyHandled.indexOf(szNewEntry) == -1) {
                    AlreadyHandled += szNewEntry;
                    CCR = new ConsistencyCheckReturn();
                    
                    if (!bFound) {
                        CCR.m_nErrorCode = 1026;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for the DB2 compression dictionary %s.", new Object[] { Db2CompressionDictionary.m_szSourceName });
                    }
                    else {
                        CCR.m_nErrorCode = 1282;
                        CCR.m_cErrorType = 'W';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for the DB2 compression dictionary %s, but the validity period does not match.", new Object[] { Db2CompressionDictionary.m_szSourceName });
                    }
                    

                    String szDelete = String.format(
                            "delete from <SCHEMA><CREATOR>DB2MVSCompDict where DatabaseName = '%s' AND TableSpaceDBID = %d AND TableSpacePSID = %d AND ValidFrom = '%s' AND ValidUntil = '%s' AND SourceName = '%s'",
                            escapeSqlLiteral(Db2CompressionDictionary.m_szDatabaseName),
                            Db2CompressionDictionary.m_nTableSpaceDBID,
                            Db2CompressionDictionary.m_nTableSpacePSID,
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidFrom),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidUntil),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szSourceName));
                    // The statement follows the ;SQL= marker in the action text; one result can
                    // carry several actions, kept in the order added.
                    String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the DB2 compression dictionary;SQL=%s", new Object[] { szDelete });
                    CCR.m_PossibleAction.add(szPossibleAction);
                    
                    // Create an input table possible action
                    String szDb2TableName = Db2CompressionDictionary.m_szSourceName;
                    // Strips the database name and the single separator character after it to get
                    // the table name, so DB1.TAB in database DB1 becomes TAB. Names that do not
                    // start with the database name are used unchanged.
                    if (szDb2TableName.indexOf(Db2CompressionDictionary.m_szDatabaseName) == 0)
                        szDb2TableName = szDb2TableName.substring(Db2CompressionDictionary.m_szDatabaseName.length() + 1);
                    // The proposed row uses group DEFAULT, not the environment group the input
                    // tables were read with, and source type DB2/MVS, with the stripped table name
                    // as DB2TableName.
                    String szInsert = String.format(
                            "insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
                            "DEFAULT",
                            "DB2/MVS",
                            escapeSqlLiteral(Db2CompressionDictionary.m_szSourceName),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidFrom),
                            escapeSqlLiteral(Db2CompressionDictionary.m_szValidUntil),
                            "Created by consistency check",
                            "",
                            "",
                            "0101002",
                            1200, // DefaultCCSID
                            "", // UniqueKeyFields
                            0,  // DLIConcatKeyLen
                            0,  // DLISegmentKeyLen
                            0,  // DLISegmentSeq
                            0,  // DLISegmentLen
                            "", // DLISegmentParent
                            0,  // IDMSControlLen
                            "", // IDMSAftGetRout
                            "", // VSAMType
                            "", // VSAMRecordFormat
                            0,  // VSAMKeyLen
                            0,  // VSAMKeyPos
                            "", // DATACOMElements
                            escapeSqlLiteral(szDb2TableName),
                            "", // RecordExitFields
                            ""); // RecordExitCode
                    szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", new Object[] { szInsert });
                    CCR.m_PossibleAction.add(szPossibleAction);
                    // The result is added once per key, with the delete action first and the
                    // create action second.
                    ResultList.add(CCR);
                }
                nRc = 0;
            }
            // Ende des Prozesses? (durch User)
            nRc1 = checkWasCancelled(fAbort, labelState, ResultList);
            if (nRc1 == 768)
                return nRc1;
        }
        
        return nRc;
    }

    /**
     * For each IDMS owner data entry, checks whether there is a corresponding entry with the same validity period in
     * the input tables, and checks the number of owners and owner levels.
     * 
     * @param fAbort Reference to pass a cancellation of the process
     * @param labelState Reference to display information
     * @param ResultList Reference to writing the results
     * @return 0 if everything worked fine else a response code
     */

    int CheckIDMSOwnerData(boolean fAbort[], CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {
        int                                 nRc     = 0;
        int                                 nRc1    = 0;
        ArrayList<RepoInputTableIDMSOD>     IdmsOwnerDatas;
        ConsistencyCheckReturn              CCR;
        
        if (m_InputTables == null) {
            m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
        }
        ArrayList<RepoInputTable>  InputTables = m_InputTables;
        if (InputTables == null)
            return 8;
        
        setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[] { "InputTablesIDMSOD" }));
        IdmsOwnerDatas = RepoInputTableIDMSOD.get(Dashboard.getEnvironment().GroupId, "", 0, "", "");
        if (IdmsOwnerDatas == null) {
            return 8;
        }
        for (RepoInputTableIDMSOD IdmsOwnerData : IdmsOwnerDatas) {

            // Ausgabe des Fortschritts
            setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of IDMS owner data %s.%s", new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName }));
            
            // Suchen
            boolean         bFound = false;
            for (RepoInputTable InputTable : InputTables) {
                // Group, source type IDMS and source name must all match before the range is
                // compared.
                if (!InputTable.m_szGroupId.equals(IdmsOwnerData.m_szGroupId) ||
                        !InputTable.m_szSourceType.equals("IDMS") ||
                        !InputTable.m_szSourceName.equals(IdmsOwnerData.m_szSourceName))
                    continue;
                boolean bRangeMatches = RangeMatches(IdmsOwnerData.m_szValidFrom,
                                                     IdmsOwnerData.m_szValidUntil,
                                                     InputTable.m_szValidFrom,
                                                     InputTable.m_szValidUntil);
                if (bRangeMatches) {
                    bFound = true;
                    break;
                }
            }
            
            if (!bFound) {
                // Suche nach Überschneidung
                for (RepoInputTable InputTable : InputTables) {
                    if (!InputTable.m_szGroupId.equals(IdmsOwnerData.m_szGroupId) ||
                            !InputTable.m_szSourceType.equals("IDMS") ||
                            !InputTable.m_szSourceName.equals(IdmsOwnerData.m_szSourceName))
                        continue;
                    boolean bRangeOverlaps = RangeOverlaps(IdmsOwnerData.m_szValidFrom,
                                                           IdmsOwnerData.m_szValidUntil,
                                                           InputTable.m_szValidFrom,
                                                           InputTable.m_szValidUntil);
                    if (bRangeOverlaps) {
                        bFound = true;
                        nRc = 1284;
                        break;
                    }
                }
            }
            
            // There is no duplicate filter here, unlike the DB2 check: each owner path row of a
            // source without a matching table yields its own result with the same actions.
            if (!bFound || (nRc == 1284)) {
                CCR = new ConsistencyCheckReturn();
                if (!bFound) {
                    CCR.m_nErrorCode = 1028;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("No input table exists for IDMS Owner data %s.%s.",
                            new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName });
                }
                else {
                    CCR.m_nErrorCode = 1284;
                    CCR.m_cErrorType = 'W';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An input table exists for IDMS Owner data %s.%s, but the validity period does not match.", new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName });
                }
                
                // Create an input table possible action
                String szInsert = String.format(
                        "insert into <SCHEMA><CREATOR>InputTables (GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, UniqueKeyFields, DLIConcatKeyLen, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, VSAMKeyPos, DATACOMElements, DB2TableName, RecordExitFields, RecordExitCode) values ('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', %d, '%s', %d, %d, %d, %d, '%s', %d, '%s', '%s', '%s', %d, %d, '%s', '%s', '%s', '%s')",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        "IDMS",
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil),
                        "Created by consistency check",
                        "",
                        "",
                        "0101002",
                        1200, // DefaultCCSID
                        "", // UniqueKeyFields
                        0,  // DLIConcatKeyLen
                        0,  // DLISegmentKeyLen
                        0,  // DLISegmentSeq
                        0,  // DLISegmentLen
                        "", // DLISegmentParent
                        0,  // IDMSControlLen
                        "", // IDMSAftGetRout
                        "", // VSAMType
                        "", // VSAMRecordFormat
                        0,  // VSAMKeyLen
                        0,  // VSAMKeyPos
                        "", // DATACOMElements
                        "", // Db2TableName
                        "", // RecordExitFields
                        ""); // RecordExitCode
                String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Create input table;SQL=%s", new Object[] { szInsert });
                CCR.m_PossibleAction.add(szPossibleAction);
                
                // Delete the IDMS OD possible action
                String szDelete = String.format(
                        "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil));
                szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS owner data;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);

                ResultList.add(CCR);
                nRc = 0;
            }
            
            // Check the number of OWNERS 
            if (IdmsOwnerData.m_nOwnerPathSeq > 5) {
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1080;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS owner data %s.%s contains more than %d OWNER.",
                        new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName, 5 });

                // Delete the IDMS OD possible action
                String szDelete = String.format(
                        "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = '%s' AND SourceName = '%s' AND OwnerPathSeq = %d AND ValidFrom = '%s' AND ValidUntil = '%s'",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        IdmsOwnerData.m_nOwnerPathSeq,
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil));
                String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS owner data;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);
                ResultList.add(CCR);
                nRc = 0;
            }
            
            // Check the number of OWNER LEVELs 
            if (IdmsOwnerData.m_nLevelCount > 5) {
                CCR = new ConsistencyCheckReturn();
                CCR.m_nErrorCode = 1081;
                CCR.m_cErrorType = 'E';
                CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("IDMS owner data %s.%s.%d contains more than %d OWNER LEVELS.",
                        new Object[] { IdmsOwnerData.m_szGroupId, IdmsOwnerData.m_szSourceName, IdmsOwnerData.m_nOwnerPathSeq, 5 });
                
                // Delete the IDMS OD possible action
                String szDelete = String.format(
                        "delete from <SCHEMA><CREATOR>InputTablesIDMSOD where GroupId = '%s' AND SourceName = '%s' AND OwnerPathSeq = %d AND ValidFrom = '%s' AND ValidUntil = '%s'",
                        escapeSqlLiteral(IdmsOwnerData.m_szGroupId),
                        escapeSqlLiteral(IdmsOwnerData.m_szSourceName),
                        IdmsOwnerData.m_nOwnerPathSeq,
                        escapeSqlLiteral(IdmsOwnerData.m_szValidFrom),
                        escapeSqlLiteral(IdmsOwnerData.m_szValidUntil));
                String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Delete the IDMS owner data;SQL=%s", new Object[] { szDelete });
                CCR.m_PossibleAction.add(szPossibleAction);
                ResultList.add(CCR);
                nRc = 0;
            }

            // Ende des Prozesses? (durch User)
            nRc1 = checkWasCancelled(fAbort, labelState, ResultList);
            if (nRc1 == 768)
                return nRc1;
        }
        
        return nRc;
    }

    /**
     * Doubles single quotes so that the value can be placed inside an SQL string literal.
     */
    private static String escapeSqlLiteral(String szValue) {
        // Null passes through unchanged; String.format then writes the text null inside the
        // quotes.
        if (szValue == null)
            return null;
        // Doubling quotes keeps the value inside its literal, so it's becomes it''s.
        return szValue.replace("'", "''");
    }

}
