package org.fenrelia;

import java.util.ArrayList;

import org.eclipse.swt.custom.CLabel;

/**
 * Runs consistency checks over the repository's input tables and adds each finding to the caller's
 * result list, with an optional SQL repair and a change entry.
 */
public class RepoConsistencyCheck {

    /**
     * Input tables cache
     */
    ArrayList<RepoInputTable> m_InputTables = null;

    /**
     * Checks each input table for consistency
     */
    int CheckInputTables(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList) {

        // nRc marks a partial alias match (1296) for the current table only and is set back to 0
        // once reported. The method therefore returns 0 after a full pass, 8 when the tables
        // cannot be read, or the cancel code 768.
        int nRc = 0;
        int nRet = 0;
        setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Reading '%s' information", new Object[]{"InputTables"}));

        // Get all inputs of the repository
        if (m_InputTables == null) {
            // Loaded once per instance for the current group and reused on later calls. On a null
            // result nothing is cached, so the next call tries again.
            m_InputTables = RepoInputTable.get(Dashboard.getEnvironment().GroupId, "", "", "");
            if (m_InputTables == null) return 8;
        }
        ArrayList<RepoInputTable> InputTables = m_InputTables;

        for (RepoInputTable InputTable : InputTables) {

            setProgressBarLabelText(labelState, Dashboard.getEnvironment().Lang.GetText("Check of input table %s.%s.%s", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName}));

            // If it is an alias check if the alias is valid
            if (InputTable.m_szAliasSourceType.length() > 0 && InputTable.m_szAliasSourceName.length() > 0) {

                // Check if the alias is an alias and references another alias
                // Search for alias:
                boolean bFound = false;
                RepoInputTable InputTableAlias = null;
                // All rows are searched for an exact validity range before any overlapping one is
                // accepted, so an exact target wins even over an earlier overlapping row. Only
                // rows of the same group id qualify.
                for (RepoInputTable InputTableTemp : InputTables) {
                    if (InputTableTemp.m_szSourceType.equals(InputTable.m_szAliasSourceType) && InputTableTemp.m_szSourceName.equals(InputTable.m_szAliasSourceName) && InputTableTemp.m_szGroupId.equals(InputTable.m_szGroupId)) {
                        boolean bRangeMatches = RangeMatches(InputTableTemp.m_szValidFrom, InputTableTemp.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
                        if (bRangeMatches) {
                            bFound = true;
                            InputTableAlias = InputTableTemp;
                            break;
                        }
                    }
                }
                // Search for alias with laps
                if (!bFound) {
                    for (RepoInputTable InputTableTemp : InputTables) {
                        if (InputTableTemp.m_szSourceType.equals(InputTable.m_szAliasSourceType) && InputTableTemp.m_szSourceName.equals(InputTable.m_szAliasSourceName) && InputTableTemp.m_szGroupId.equals(InputTable.m_szGroupId)) {
                            boolean bRangeOverlaps = RangeOverlaps(InputTableTemp.m_szValidFrom, InputTableTemp.m_szValidUntil, InputTable.m_szValidFrom, InputTable.m_szValidUntil);
                            if (bRangeOverlaps) {
                                bFound = true;
                                InputTableAlias = InputTableTemp;
                                // Marks that the target was found only by overlap; this selects
                                // the 1296 warning below instead of the 1070 missing-alias error.
                                nRc = 1296;
                                break;
                            }
                        }
                    }
                }

                if (!bFound || nRc == 1296) {
                    // Alias was not found or it was only partially found
                    ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                    if (!bFound) {
                        CCR.m_nErrorCode = 1070;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s references an alias for an input table that does not exist.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                    } else {
                        CCR.m_nErrorCode = 1296;
                        CCR.m_cErrorType = 'W';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s references an alias for an existing input table, but the validity period does not match.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                    }
                    // Every value goes through sqlLiteral, and the full key including ValidFrom
                    // and ValidUntil limits the update to this one validity row.
                    String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET AliasSourceType = '', AliasSourceName = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                    // The action text and its statement are joined by ";SQL=" in a single entry.
                    String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset alias entry;SQL=%s", new Object[]{szUpdate});
                    CCR.m_PossibleAction.add(szPossibleAction);
                    ResultList.add(CCR);
                    ChangeObject changeObject = new ChangeObject();
                    changeObject.m_ObjectBefore = InputTable.clone();
                    changeObject.m_ObjectAfter = null;
                    changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                    changeObject.m_nObjectToChange = 1;
                    CCR.m_ChangeObjectList.add(changeObject);
                    ResultList.add(CCR);
                    // Clears the partial-match marker so it does not carry over into the next
                    // table.
                    nRc = 0;
                } else if (bFound && InputTableAlias != null) {
                    // Was the alias found, but it is an alias for another alias?
                    if (InputTableAlias.m_szAliasSourceType.length() > 0 || InputTableAlias.m_szAliasSourceName.length() > 0) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1071;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s is referenced by an alias of an input table, but the table also references an alias for an input table.", new Object[]{InputTableAlias.m_szGroupId, InputTableAlias.m_szSourceType, InputTableAlias.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET AliasSourceType = '', AliasSourceName = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTableAlias.m_szGroupId), sqlLiteral(InputTableAlias.m_szSourceType), sqlLiteral(InputTableAlias.m_szSourceName), sqlLiteral(InputTableAlias.m_szValidFrom), sqlLiteral(InputTableAlias.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset alias entry;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        nRc = 0;
                    }
                }
            } else {
                // Now check if invalid VSAM type entries exists
                if (InputTable.m_szVSAMType.length() > 0) {
                    // Only K, E, R and V are accepted. A K row passes here and is checked for its
                    // key length next, so one row yields at most one of 1066 and 1068.
                    if (!InputTable.m_szVSAMType.equals("K") && !InputTable.m_szVSAMType.equals("E") && !InputTable.m_szVSAMType.equals("R") && !InputTable.m_szVSAMType.equals("V")) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1066;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An invalid VSAM type entry exists for input table %s.%s.%s.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET VSAMType = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset VSAM type;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        ChangeObject changeObject = new ChangeObject();
                        changeObject.m_ObjectBefore = InputTable.clone();
                        changeObject.m_ObjectAfter = null;
                        changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                        changeObject.m_nObjectToChange = 1;
                        CCR.m_ChangeObjectList.add(changeObject);
                        ResultList.add(CCR);
                    }
                    if (InputTable.m_szVSAMType.equals("K") && InputTable.m_nVSAMKeyLen == 0) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1068;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("A KSDS VSAM type entry exists for input table %s.%s.%s, but no key is defined.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET VSAMType = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset VSAM type;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        ChangeObject changeObject = new ChangeObject();
                        changeObject.m_ObjectBefore = InputTable.clone();
                        changeObject.m_ObjectAfter = null;
                        changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                        changeObject.m_nObjectToChange = 1;
                        CCR.m_ChangeObjectList.add(changeObject);
                        ResultList.add(CCR);
                    }
                }

                // Now check if invalid VSAM format entries exists
                if (InputTable.m_szVSAMRecordFormat.length() > 0) {
                    // Only F and V are accepted. An empty format is not reported.
                    if (!InputTable.m_szVSAMRecordFormat.equals("F") && !InputTable.m_szVSAMRecordFormat.equals("V")) {
                        ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                        CCR.m_nErrorCode = 1067;
                        CCR.m_cErrorType = 'E';
                        CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("An invalid VSAM record format entry exists for input table %s.%s.%s.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                        String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET VSAMRecordFormat = '' WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                        String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Reset VSAM record format;SQL=%s", new Object[]{szUpdate});
                        CCR.m_PossibleAction.add(szPossibleAction);
                        ResultList.add(CCR);
                        ChangeObject changeObject = new ChangeObject();
                        changeObject.m_ObjectBefore = InputTable.clone();
                        changeObject.m_ObjectAfter = null;
                        changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                        changeObject.m_nObjectToChange = 1;
                        CCR.m_ChangeObjectList.add(changeObject);
                        ResultList.add(CCR);
                    }
                }

                // Check if there is a defined DLI segment that has a key larger than the overal segment size
                if (InputTable.m_nDLISegmentLen > 0 && InputTable.m_nDLIConcatKeyLen > 0 && InputTable.m_nDLIConcatKeyLen > InputTable.m_nDLISegmentLen) {
                    ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                    CCR.m_nErrorCode = 1069;
                    CCR.m_cErrorType = 'E';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("For input table %s.%s.%s the total key length of a DLI segment is larger than the segment length.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName});
                    String szUpdate = String.format("update <SCHEMA><CREATOR>InputTables SET DLIConcatKeyLen = %d WHERE GroupId = '%s' AND SourceType = '%s' AND SourceName = '%s' AND ValidFrom = '%s' AND ValidUntil = '%s'", InputTable.m_nDLISegmentLen, sqlLiteral(InputTable.m_szGroupId), sqlLiteral(InputTable.m_szSourceType), sqlLiteral(InputTable.m_szSourceName), sqlLiteral(InputTable.m_szValidFrom), sqlLiteral(InputTable.m_szValidUntil));
                    String szPossibleAction = Dashboard.getEnvironment().Lang.GetText("Adjustment of the total key length of the DLI segment to the segment length;SQL=%s", new Object[]{szUpdate});
                    CCR.m_PossibleAction.add(szPossibleAction);
                    ResultList.add(CCR);
                    ChangeObject changeObject = new ChangeObject();
                    changeObject.m_ObjectBefore = InputTable.clone();
                    changeObject.m_ObjectAfter = null;
                    changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                    changeObject.m_nObjectToChange = 1;
                    CCR.m_ChangeObjectList.add(changeObject);
                    ResultList.add(CCR);
                }

                // Does the input table have at least one field?
                int nRows = InputTable.getNumberOfFields();
                // Reported as a warning with a delete entry only. No SQL action is offered for a
                // table without fields.
                if (nRows == 0) {
                    ConsistencyCheckReturn CCR = new ConsistencyCheckReturn();
                    CCR.m_nErrorCode = 1069;
                    CCR.m_cErrorType = 'W';
                    CCR.m_szErrorMessage = Dashboard.getEnvironment().Lang.GetText("Input table %s.%s.%s (%s - %s) has no fields.", new Object[]{InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName, InputTable.m_szValidFrom, InputTable.m_szValidUntil});
                    ChangeObject changeObject = new ChangeObject();
                    changeObject.m_ObjectBefore = InputTable.clone();
                    changeObject.m_ObjectAfter = null;
                    changeObject.m_szDescription = Dashboard.getEnvironment().Lang.GetText("Delete input table", new Object[0]);
                    changeObject.m_nObjectToChange = 1;
                    CCR.m_ChangeObjectList.add(changeObject);
                    ResultList.add(CCR);
                }
            }

            // Cancel action?
            if ((nRet = checkWasCancelled(fAbort, labelState, ResultList)) == 768) return nRet;
        }

        // Check for laps and gaps in the valid time of a source
        if ((nRet = checkWasCancelled(fAbort, labelState, ResultList)) != 768) {
            CheckForInputLapsAndGaps(fAbort, labelState, ResultList, InputTables);
        }

        return nRc;
    }

	/*
	 * Verify that for a source there are no laps and gaps in the valid timeline
	 */

    int CheckForInputLapsAndGaps(boolean[] fAbort, CLabel labelState, ArrayList<ConsistencyCheckReturn> ResultList, ArrayList<RepoInputTable> InputTables) {
        // Groups rows by GroupId, SourceType and SourceName and passes each group once to
        // CheckInputValidityRange. A source with one row still forms a group of one. Always
        // returns 0.
        int nRc = 0;
        // Which inputs were already handled?
        ArrayList<RepoInputTable> AlreadyHandled = new ArrayList<>();
        // Which inputs have the same source?
        ArrayList<RepoInputTable> SameSource = new ArrayList<>();

        // Loop through all inputs:
        int nTable = 0;
        for (nTable = 0; nTable < InputTables.size(); nTable++) {
            RepoInputTable InputTable = InputTables.get(nTable);

            // Skip this input table, if it was already handled
            if (AlreadyHandled.contains(InputTable)) continue;

            // Add this input table to the list of the already handled ones.
            AlreadyHandled.add(InputTable);

            // Verify through the other input tables if there are any that have the same source:
            SameSource.clear();
            // The list is cleared and reused for every group, so CheckInputValidityRange must not
            // hold on to it after it returns.
            SameSource.add(InputTable); // Add this table, too
            // Only later rows are searched: any earlier row with the same source would already
            // have pulled this one into its own group.
            for (int nRun = nTable + 1; nRun < InputTables.size(); nRun++) {
                RepoInputTable Run = InputTables.get(nRun);
                if (Run.m_szGroupId.equals(InputTable.m_szGroupId) && Run.m_szSourceType.equals(InputTable.m_szSourceType) && Run.m_szSourceName.equals(InputTable.m_szSourceName)) {
                    AlreadyHandled.add(Run);
                    SameSource.add(Run);
                }
            }

            // Check for laps and gaps
            CheckInputValidityRange(SameSource, ResultList);
        }

        return nRc;
    }

    /*
     * Doubles single quotes so the value can be placed inside an SQL string literal
     */
    private static String sqlLiteral(String szValue) {
        // Null is passed through unchanged. For example, it's becomes it''s.
        return szValue == null ? null : szValue.replace("'", "''");
    }

}
