package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

public class Import {
    Properties m_ImportProps = new Properties();
    boolean m_bBatchImport = false;
    boolean m_bVerbose = false;

    void doImportDb2Unload(ImportResultStruct IRS) {

        traceLine("Handling DB2 Unload import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szAgentName = m_ImportProps.getProperty("Agent_File_Agent");

        traceLine("Evaluating table structure ...");

        // -----------------------------------------------------------------
        // evaluate the table structure
        // -----------------------------------------------------------------
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0l, 0l);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        int nRc = IPCF.GetList_TableStructure("Db2Unload", Table);
        if (nRc != 0) {
            // This code marks a structure failure in the unload import. The report import uses
            // 0x105 for the same failure.
            IRS.m_nRc = 0x100;
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }
        // Everything below depends on a parsed structure, so nothing is built or written when
        // parsing failed.
        if (nRc == 0) {

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;
            String szTableName = Table.m_szName;

            // -----------------------------------------------------------------
            // build INPUT_TABLE object
            // -----------------------------------------------------------------
            String szInputSourceType = "DB2/MVS";
            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            // An empty or absent configured name falls back to the table name from the parsed
            // structure.
            if (szOutputTableName == null || szOutputTableName.length() == 0) {
                szOutputTableName = szTableName;
            }
            // The prefix is added after the output name fallback. The output table therefore
            // defaults to the bare table name, and only the input source name carries "SUBSYS.".
            szTableName = "SUBSYS." + szTableName;

            // An empty create timestamp falls back to the current UTC time. The timestamp must be
            // non-null for length() to work.
            RepoInputTable InputTable = new RepoInputTable(
                    szGroupId,
                    szInputSourceType,
                    szTableName,
                    szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                    "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";

            Table.m_ObjectStructure.m_InputTable = InputTable;

            // -----------------------------------------------------------------
            // build OUTPUT_TABLE object(s) and connections between input and output fields
            // -----------------------------------------------------------------
            RepoOutputTable OutputTable = new RepoOutputTable(
                    szGroupId,
                    m_ImportProps.getProperty("OutputTarget"),
                    szOutputTableName,
                    szTimestampNow,
                    "9999-99-99-99.99.99.999999");

            // Only the output key list is corrected. The unload path leaves the input table's key
            // field list unset.
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

            // check for overrides / setting CCSID and for overriding keys
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            // -----------------------------------------------------------------
            // now fill field values
            // -----------------------------------------------------------------
            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;

            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            traceLine(String.format("Handling %d fields...", InputFields.size()));

            fillSubTableValues(Table, InputTable, OutputTable);

            fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

            // -----------------------------------------------------------------
            // Write the INPUT_TABLE / OUTPUT_TABLE / INPUT_FIELD / OUTPUT_FIELD / REPLICATION_LINKAGE data
            // -----------------------------------------------------------------
            traceLine("Writing repository object(s).");

            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                    InputFields, OutputFields, Linkages, Table);

            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                if (m_bVerbose) {
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                }

                // On a write failure the result lists are emptied, so callers see no tables from
                // this import. IRS.m_nRc is not set by this method at that point.
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }

        }
    }

    void doImportDb2Report(ImportResultStruct IRS) {

        traceLine("Handling DB2 Report import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szAgentName = m_ImportProps.getProperty("Agent_File_Agent");

        traceLine("Evaluating table structure ...");

        // -----------------------------------------------------------------
        // evaluate the table structure
        // -----------------------------------------------------------------
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0l, 0l);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        int nRc = IPCF.GetList_TableStructure("Db2Report", Table);
        if (nRc != 0) {
            IRS.m_nRc = 0x105;
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }
        if (nRc == 0) {

            // The collected data must be stored under this key before the import runs. A missing
            // entry fails at the first field access below.
            Db2ReportCollectedData colData = (Db2ReportCollectedData) m_ImportProps.get(
                    "Db2Report_CollectedData");

            String szTimestampNow = TimeStamp.getNowUTC();
            String szDatabaseName = colData.m_szDatabase;
            String szTableName = colData.m_szTableName;
            String szCreator = "";
            String szTable = colData.m_szTableName;

            String szCreateTimestamp = colData.m_szAlteredTS;

            // -----------------------------------------------------------------
            // build INPUT_TABLE object
            // -----------------------------------------------------------------
            String szInputSourceType = "DB2/MVS";

            // The string is split at the first dot only. "CR.TAB" gives creator "CR" and table
            // "TAB", while a name without a dot leaves the creator empty. The input source name
            // still uses the unsplit name.
            if (szTable.indexOf(".") != -1) {
                szCreator = szTable.substring(0, szTable.indexOf("."));
                szTable = szTable.substring(szTable.indexOf(".") + 1);
            }

            Table.m_nDefaultCCSID = colData.m_nSBCS_CCSID;
            Table.m_nDefaultDBCSCCSID = colData.m_nDBCS_CCSID;
            Table.m_lDbId = colData.m_nDbId;
            Table.m_lObId = colData.m_nObId;
            Table.m_szCreator = szCreator;
            Table.m_szName = szTable;
            Table.m_nVSE_LFDTBSpace = colData.m_nPsId;

            // java.util.Properties rejects a null value, so the collected database name must be
            // set.
            m_ImportProps.setProperty("RdbmsSource_DB2Name", colData.m_szDatabase);

            RepoInputTable InputTable = new RepoInputTable(
                    szGroupId,
                    szInputSourceType,
                    szDatabaseName + "." + szTableName,
                    szCreateTimestamp.length() > 0 ? szCreateTimestamp : szTimestampNow,
                    "9999-99-99-99.99.99.999999");
            InputTable.m_szDescription = "";
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
            InputTable.m_szDB2TableName = szTableName;
            if (szInputSourceType.equals("DB2/MVS")) {
                InputTable.m_nDB2TableVersion = colData.m_nTableVersion;
            }

            // -----------------------------------------------------------------
            // build OUTPUT_TABLE object(s) and connections between input and output fields
            // -----------------------------------------------------------------
            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            // Only the exact upper- and lower-case placeholders are replaced. With
            // "X_<creator>_<TABLE>" and "CR.TAB" the result is "X_CR_TAB", while "<Table>" would
            // stay as written.
            szOutputTableName = szOutputTableName.replace("<CREATOR>", szCreator);
            szOutputTableName = szOutputTableName.replace("<creator>", szCreator);
            szOutputTableName = szOutputTableName.replace("<TABLE>", szTable);
            szOutputTableName = szOutputTableName.replace("<table>", szTable);

            RepoOutputTable OutputTable = new RepoOutputTable(
                    szGroupId,
                    m_ImportProps.getProperty("OutputTarget"),
                    szOutputTableName,
                    szTimestampNow,
                    "9999-99-99-99.99.99.999999");
            OutputTable.m_szDescription = "";
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

            // check for overrides / setting CCSID and for overriding keys
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            // -----------------------------------------------------------------
            // now fill field values
            // -----------------------------------------------------------------
            traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));

            // evaluate whether one index is to be used
            if (m_bBatchImport) {
                ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get(
                        "DB2Import_IndexInfo");
                // With a single index it becomes the key whatever its unique rule is.
                if (Indexes != null && Indexes.size() == 1) {
                    // if single index: consider as the target
                    Indexes.get(0).m_bIsSelected = true;
                } else if (Indexes != null && Indexes.size() > 1) {
                    boolean bFound = false;
                    // if more than one index: select by the configured index name
                    String szDb2Index = m_ImportProps.getProperty("DB2Import_IndexName");
                    // The configured name must match exactly, with the same case, and the first
                    // match wins. When nothing matches, the rule-based choice below runs.
                    if (szDb2Index != null && szDb2Index.length() > 0) {
                        for (ImportDb2IndexStructure index : Indexes) {
                            if (index.m_szName.equals(szDb2Index)) {
                                index.m_bIsSelected = true;
                                bFound = true;
                                break;
                            }
                        }
                    }
                    if (!bFound) {
                        // otherwise prefer a primary index, then any unique index, else the first one
                        Indexes.get(0).m_bIsSelected = true;
                        for (ImportDb2IndexStructure index : Indexes) {
                            // charAt(0) requires every index in the list to have a non-empty
                            // m_szUniqueRule. The first 'P' rule wins, and index 0 is deselected
                            // only when another index takes over.
                            if (index.m_szUniqueRule.charAt(0) == 'P') {
                                Indexes.get(0).m_bIsSelected = false;
                                index.m_bIsSelected = true;
                                bFound = true;
                                break;
                            }
                        }
                        if (!bFound) {
                            for (ImportDb2IndexStructure index : Indexes) {
                                // This is reached only when no 'P' index exists. The first index
                                // with one of these rules replaces the index 0 fallback.
                                if (index.m_szUniqueRule.charAt(0) == 'U' || index.m_szUniqueRule.charAt(0) == 'C' ||
                                        index.m_szUniqueRule.charAt(0) == 'N' || index.m_szUniqueRule.charAt(0) == 'R' ||
                                        index.m_szUniqueRule.charAt(0) == 'G') {
                                    Indexes.get(0).m_bIsSelected = false;
                                    index.m_bIsSelected = true;
                                    bFound = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            {
                // This block runs in batch and interactive mode alike. Outside batch mode it
                // relies on m_bIsSelected flags already set in the stored list.
                ArrayList<ImportDb2IndexStructure> Indexes = (ArrayList<ImportDb2IndexStructure>) m_ImportProps.get(
                        "DB2Import_IndexInfo");
                // With no index list, or an empty one, the key lists from Table.m_szKeyList set
                // above stay in effect.
                if (Indexes != null && Indexes.size() > 0) {

                    ImportDb2IndexStructure selectedIndex = null;

                    traceLine("Index(es) available.");
                    // Only the first selected index is used, even if several are flagged.
                    for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
                        ImportDb2IndexStructure Index = Indexes.get(nIndex);
                        if (Index.m_bIsSelected) {
                            selectedIndex = Index;
                            traceLine(String.format("Index '%s' selected.", selectedIndex.m_szName));
                            break;
                        }
                    }
                    if (selectedIndex != null) {
                        ArrayList<ImportDb2IndexFieldStructure> Fields = selectedIndex.m_Fields;
                        // Index field names are joined with commas, so fields "A" and "B" give
                        // "A,B". The input table keeps the raw names and the output table gets the
                        // corrected list.
                        String szNewUniqueKey = "";
                        for (int nField = 0; nField < Fields.size(); nField++) {
                            ImportDb2IndexFieldStructure Field = Fields.get(nField);
                            if (szNewUniqueKey.length() > 0) {
                                szNewUniqueKey += ",";
                            }
                            szNewUniqueKey += Field.m_szName;
                        }
                        // use it as a key
                        InputTable.m_szUniqueKeyFields = szNewUniqueKey;
                        OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(szNewUniqueKey);
                    }

                    // the other unique indexes become user keys (at most five, duplicates skipped)
                    int nUserIndex = 1;
                    String szSeenBefore = "";
                    for (int nIndex = 0; nIndex < Indexes.size(); nIndex++) {
                        ImportDb2IndexStructure Index = Indexes.get(nIndex);
                        // The selected index never becomes a user key, so user key slots hold only
                        // the remaining unique indexes in list order.
                        if (!Index.m_bIsSelected) {
                            // Here the rule must equal one letter exactly. The selection above
                            // compares only the first character, so a longer rule string can be
                            // selected there but never becomes a user key here.
                            if (Index.m_szUniqueRule.equals("U") ||
                                    Index.m_szUniqueRule.equals("C") ||
                                    Index.m_szUniqueRule.equals("P") ||
                                    Index.m_szUniqueRule.equals("N") ||
                                    Index.m_szUniqueRule.equals("R") ||
                                    Index.m_szUniqueRule.equals("G")) {
                                ArrayList<ImportDb2IndexFieldStructure> Fields = Index.m_Fields;
                                String szUserKeyFields = "";
                                for (int nField = 0; nField < Fields.size(); nField++) {
                                    ImportDb2IndexFieldStructure Field = Fields.get(nField);
                                    if (szUserKeyFields.length() > 0) {
                                        szUserKeyFields += ",";
                                    }
                                    // User key names are corrected field by field, while the
                                    // selected key goes through correctOutputFieldnameList as one
                                    // joined list.
                                    szUserKeyFields += correctOutputFieldname(Field.m_szName);
                                }
                                // The "#+#" markers on both sides keep a key from matching inside
                                // a longer one. With "#+#A,B#+#" already seen, the key "A"
                                // searches for "#+#A#+#" and is still added.
                                if (szSeenBefore.indexOf(
                                        "#+#" + szUserKeyFields + "#+#") == -1) {
                                    if (nUserIndex == 1) {
                                        OutputTable.m_szUserKeyFields01 = szUserKeyFields;
                                    } else if (nUserIndex == 2) {
                                        OutputTable.m_szUserKeyFields02 = szUserKeyFields;
                                    } else if (nUserIndex == 3) {
                                        OutputTable.m_szUserKeyFields03 = szUserKeyFields;
                                    } else if (nUserIndex == 4) {
                                        OutputTable.m_szUserKeyFields04 = szUserKeyFields;
                                    } else if (nUserIndex == 5) {
                                        OutputTable.m_szUserKeyFields05 = szUserKeyFields;
                                    } // more not supported AT ALL !!!

                                    ++nUserIndex;
                                    szSeenBefore += String.format("#+#%s#+#", szUserKeyFields);
                                }
                                // After the fifth distinct user key nUserIndex is 6, and the loop
                                // stops so no further indexes are examined.
                                if (nUserIndex == 6) {
                                    // no more supported AT ALL !!!
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            // Unlike the unload path, output fields and linkages are built here in new lists and
            // are not taken from Table.m_ObjectStructure.
            ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();

            ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();

            // fill input fields, output fields and linkages
            for (int nField = 0; nField < InputFields.size(); nField++) {
                RepoInputField InputField = InputFields.get(nField);

                // Identity values are copied after the overrides and CCSID handling have run, so
                // every field carries the final table values.
                InputField.m_szGroupId = InputTable.m_szGroupId;
                InputField.m_szSourceType = InputTable.m_szSourceType;
                InputField.m_szSourceName = InputTable.m_szSourceName;
                InputField.m_szValidFrom = InputTable.m_szValidFrom;
                InputField.m_szValidUntil = InputTable.m_szValidUntil;

                RepoOutputField OutputField = new RepoOutputField();
                OutputFields.add(OutputField);
                OutputField.m_szGroupId = OutputTable.m_szGroupId;
                OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
                OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
                OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
                // The linkage below pairs the raw input field name with this corrected output
                // name.
                OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
                OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
                OutputField.m_szFieldActive = InputField.m_szFieldActive;
                OutputField.m_szDescription = InputField.m_szDescription;
                OutputField.m_nFieldType = InputField.m_nFieldType;
                OutputField.m_nFieldLen = InputField.m_nFieldLen;
                OutputField.m_nFieldScale = InputField.m_nFieldScale;

                // odd field types (NULL allowed) are handled as their even base type
                int nFieldType = OutputField.m_nFieldType - OutputField.m_nFieldType % 2;

                // Odd type codes are reduced to the even code below them before the switch, so 385
                // and 384 take the same branch. The unreduced code stays in
                // OutputField.m_nFieldType.
                switch (nFieldType) {
                    case 384:
                        OutputField.m_nFieldLen = 10;
                        break;
                    case 388:
                        OutputField.m_nFieldLen = 8;
                        break;
                    case 392:
                        OutputField.m_nFieldLen = 26;
                        break;
                    case 404:
                    case 408:
                    case 412:
                        // Only a non-positive length is replaced. Input and output get the same
                        // default so the two fields stay equal in size.
                        if (OutputField.m_nFieldLen <= 0) {
                            OutputField.m_nFieldLen = 32768;
                            InputField.m_nFieldLen = 32768;
                        }
                        break;
                    case 448:
                        if (InputField.m_nFieldCCSID == -1) {
                            OutputField.m_nFieldType = 908;
                            OutputField.m_nFieldCCSID = -1;
                        }
                    // break; -- drop through !!!
                    case 452:
                        if (InputField.m_nFieldCCSID == -1) {
                            OutputField.m_nFieldType = 912;
                            OutputField.m_nFieldCCSID = -1;
                        }
                    // break; -- drop through !!!
                    case 904:
                        OutputField.m_nFieldType = 452;
                        break;
                    case 464:
                    case 468:
                    case 472:
                        // Both lengths are doubled together, so a length of 10 becomes 20 on input
                        // and output alike.
                        OutputField.m_nFieldLen *= 2;
                        InputField.m_nFieldLen *= 2;

                        break;
                    case 960:
                        if (InputField.m_nFieldCCSID == -1) {
                            OutputField.m_nFieldCCSID = -1;
                        }
                        break;
                    case 988:
                        OutputField.m_nFieldType = 456;
                        // A zero length is replaced on both sides, but the type change to 456
                        // applies to the output field only.
                        if (InputField.m_nFieldLen == 0) {
                            InputField.m_nFieldLen = 32672;
                            OutputField.m_nFieldLen = 32672;
                        }
                        break;
                    default:
                        // all other types remain
                        break;
                } // switch

                InputField.m_nFieldType += 1000;

                RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
                Linkages.add(Linkage);

                Linkage.m_szGroupId = InputTable.m_szGroupId;
                Linkage.m_szInputSourceType = InputTable.m_szSourceType;
                Linkage.m_szInputSourceName = InputTable.m_szSourceName;
                Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;

                Linkage.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                Linkage.m_szOutputTableName = OutputTable.m_szOutputTable;
                Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;

                Linkage.m_szInputFieldName = InputField.m_szFieldName;
                Linkage.m_szOutputFieldName = OutputField.m_szOutputFieldName;

            } // field loop

            // -----------------------------------------------------------------
            // Write the INPUT_TABLE / OUTPUT_TABLE / INPUT_FIELD / OUTPUT_FIELD / REPLICATION_LINKAGE data
            // -----------------------------------------------------------------
            traceLine("Writing repository object(s).");

            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                    InputFields, OutputFields, Linkages, Table);

            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                if (m_bVerbose) {
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                }

                // On a write failure the result lists are emptied, as in the unload path.
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }

        }
    }

}
