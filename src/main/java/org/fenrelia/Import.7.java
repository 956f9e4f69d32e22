package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Builds repository input and output tables, fields and input-to-output linkages from the
 * structure of relational source tables.
 */
public class Import {

    /**
     * Holds plain string settings and object values such as the table list.
     */
    Properties m_ImportProps = new Properties();
    /**
     * When set, progress and errors are also written to the Dashboard trace.
     */
    boolean m_bVerbose = false;

    // =============================================================================
    // Informix import
    // =============================================================================
    void doImportInformix(ImportResultStruct IRS) {

        // Imports each selected Informix table. Every input field gets one output field and one
        // linkage, all sharing the table's group and validity period.
        traceLine("Handling Informix import.");

        // --------------- Get set arguments and properties ---------------
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
        String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
        String szInformixConnStr = m_ImportProps.getProperty("RdbmsSource_InformixConnectString");
        String szInformixDatabase = m_ImportProps.getProperty("RdbmsSource_InformixDatabase");
        traceLine("Platform: " + szPlatform);
        traceLine("Informix instance: " + szInformixConnStr);

        // --------------- Get list of tables to import ---------------
        ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps
                .get("RdbmsSource_TableTreeData");

        // --------------- Iterate through tables to import ---------------
        for (int nTable = 0; nTable < Tables.size(); nTable++) {
            ImportTableStructure Table = Tables.get(nTable);
            traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            if (m_bVerbose)
                Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            // The database name is set before the structure is read, so the agent call receives it
            // with the table.
            Table.m_szDbName = szInformixDatabase;

            // --------------- Read table structure ---------------
            traceLine("Reading table structure ...");
            int nRc = ImportAgentAccess.Informix_GetList_TableStructure(szAgentName, szInformixConnStr, Table);
            // A failure skips only this table. The loop goes on, and a later success does not
            // reset IRS.m_nRc, so the last failure's code and message remain.
            if (nRc != 0) {
                IRS.m_nRc = 215;
                IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
                traceLine(IRS.m_szErrMsg);
            }
            if (nRc == 0) {
                String szTimestampNow = TimeStamp.getNowUTC();
                String szTimestamp = Table.m_szCreateTimestamp;
                // Timestamps/validity of input table, input fields, output table, output fields
                // and replication linkages correspond:
                // ValidFrom/ValidUntil:
                // <Table.m_szCreateTimestamp if given, otherwise current timestamp>/9999-99-99
                String szInputValidFrom = (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow;
                // The source name is database.creator.table. ValidUntil is the fixed open-ended
                // value.
                RepoInputTable InputTable = new RepoInputTable(szGroupId, m_ImportProps.getProperty("InputSourceType"),
                        szInformixDatabase + "." + Table.m_szCreator + "." + Table.m_szName, szInputValidFrom,
                        "9999-99-99-99.99.99.999999");
                InputTable.m_szAgentName = szAgentName;
                InputTable.m_szImporterVersion = "0101002";
                InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
                // Get table name for output object
                String szOutputTableName = getImportPropertyString("OutputObject_Name");
                // Only the all-upper and all-lower placeholders are replaced. A mixed-case form
                // such as <Table> stays in the name unchanged.
                szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
                szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
                // The output table always starts at the current time, even when the input table's
                // ValidFrom is an older creation timestamp.
                RepoOutputTable OutputTable = new RepoOutputTable(szGroupId, m_ImportProps.getProperty("OutputTarget"),
                        szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999");
                // Key names go through the same correction as the field names, so the output key
                // list matches the output field names.
                OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

                // --------------- Check if there is any override for any of the ---------------
                // --------------- properties of the table to be imported. ---------------
                checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Apply CCSID overrides for the table ---------------
                setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Handle fields ---------------
                traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));
                ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
                ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
                ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
                // The input fields are the table structure's own list and are changed in place.
                // Index n of InputFields, OutputFields and Linkages always belongs to the same
                // field.
                for (int nField = 0; nField < InputFields.size(); nField++) {
                    // Input field
                    RepoInputField InputField = InputFields.get(nField);
                    InputField.m_szGroupId = InputTable.m_szGroupId;
                    InputField.m_szSourceType = InputTable.m_szSourceType;
                    InputField.m_szSourceName = InputTable.m_szSourceName;
                    InputField.m_szValidFrom = InputTable.m_szValidFrom;
                    InputField.m_szValidUntil = InputTable.m_szValidUntil;
                    // Corresponding output field
                    RepoOutputField OutputField = new RepoOutputField();
                    OutputFields.add(OutputField);
                    OutputField.m_szGroupId = OutputTable.m_szGroupId;
                    OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                    OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
                    OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
                    OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
                    OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
                    // The output field copies the raw type, length and scale before the input
                    // field is remapped. The output side therefore never sees the 5000-based
                    // codes.
                    OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
                    OutputField.m_szFieldActive = InputField.m_szFieldActive;
                    OutputField.m_nFieldType = InputField.m_nFieldType;
                    OutputField.m_nFieldLen = InputField.m_nFieldLen;
                    OutputField.m_nFieldScale = InputField.m_nFieldScale;
                    // Treat field: an odd type code marks a nullable field
                    int nOrigFieldType = InputField.m_nFieldType / 2;
                    boolean bNullable = (InputField.m_nFieldType % 2 == 1);
                    // The 5000 offset is the default. The checks below look only at nOrigFieldType
                    // and the exit flag, and a match replaces this value while keeping the
                    // nullable bit in the lowest digit.
                    InputField.m_nFieldType = 5000 + InputField.m_nFieldType;
                    if ((nOrigFieldType == 41) && (InputField.m_nExitFlag == 5))
                    {
                        InputField.m_nFieldType = 5904 + (bNullable ? 1 : 0);
                        InputField.m_nFieldLen = 2;
                    }
                    if ((nOrigFieldType == 40) && (InputField.m_nExitFlag == 1))
                    {
                        InputField.m_nFieldType = 5086 + (bNullable ? 1 : 0);
                    }
                    if ((nOrigFieldType == 41) && (InputField.m_nExitFlag == 11))
                    {
                        InputField.m_nFieldType = 5906 + (bNullable ? 1 : 0);
                    }
                    if ((nOrigFieldType == 41) && (InputField.m_nExitFlag == 10))
                    {
                        InputField.m_nFieldType = 5908 + (bNullable ? 1 : 0);
                    }
                    // The exit flag has been used up by the remapping above. It is reset so the
                    // stored input field always carries 0.
                    InputField.m_nExitFlag = 0;
                    // Map type
                    RepoConvert.MapInformixType(InputField, OutputField);
                    // Replication linkage (input - output)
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
                } // for nField

                // --------------- Write new repository objects ---------------
                traceLine("Writing repository object(s).");
                nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields,
                        Linkages, Table);
                // On a write failure, the input and output tables collected for earlier tables are
                // discarded as well. The loop still continues with the next table, and IRS.m_nRc
                // is not set here.
                if (nRc != 0) {
                    traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    if (m_bVerbose) {
                        Dashboard.WriteTrace(
                                String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    }
                    // Discard the collected tables; the lists are cleared, not set to null
                    IRS.m_InputTables.clear();
                    IRS.m_OutputTables.clear();
                }
            } // endif no-error reading table structure
        } // for nTable
    } // end-Informix import

    // =============================================================================
    // EXASOL import
    // =============================================================================
    void doImportExasol(ImportResultStruct IRS) {

        // Same flow as the Informix import. Here the type mapping uses ODBC codes, and timestamp
        // and varchar fields are normalised afterwards.
        traceLine("Handling EXASOL import.");

        // --------------- Get set arguments and properties ---------------
        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szPlatform = m_ImportProps.getProperty("RdbmsSource_AgentPlatform");
        String szAgentName = m_ImportProps.getProperty("RdbmsSource_Agent");
        String szExasolConnStr = m_ImportProps.getProperty("RdbmsSource_ExasolConnectString");
        // The EXASOL database name comes from the agent, not from a property. It is fetched once
        // and used in every input source name.
        String szExasolDatabase = ImportAgentAccess.Exasol_Get_Databasename(szAgentName, szExasolConnStr);
        traceLine("Platform: " + szPlatform);
        traceLine("EXASOL instance: " + szExasolConnStr);

        // --------------- Get list of tables to import ---------------
        ArrayList<ImportTableStructure> Tables = (ArrayList<ImportTableStructure>) m_ImportProps
                .get("RdbmsSource_TableTreeData");

        // --------------- Iterate through tables to import ---------------
        for (int nTable = 0; nTable < Tables.size(); nTable++) {
            ImportTableStructure Table = Tables.get(nTable);
            traceLine(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            if (m_bVerbose)
                Dashboard.WriteTrace(String.format("Importing '%s.%s'", Table.m_szCreator, Table.m_szName));
            // --------------- Read table structure ---------------
            traceLine("Reading table structure ...");
            int nRc = ImportAgentAccess.Exasol_GetList_TableStructure(szAgentName, szExasolConnStr, Table);
            if (nRc != 0) {
                IRS.m_nRc = 220;
                IRS.m_szErrMsg = String.format("Error reading table structure: %d (0x%08X)", nRc, nRc);
                traceLine(IRS.m_szErrMsg);
            }

            if (nRc == 0) {
                String szTimestampNow = TimeStamp.getNowUTC();
                String szTimestamp = Table.m_szCreateTimestamp;
                // Timestamps/validity of input table, input fields, output table, output fields
                // and replication linkages correspond:
                // ValidFrom/ValidUntil:
                // <Table.m_szCreateTimestamp if given, otherwise current timestamp>/9999-99-99
                RepoInputTable InputTable = new RepoInputTable(szGroupId, m_ImportProps.getProperty("InputSourceType"),
                        szExasolDatabase + "." + Table.m_szCreator + "." + Table.m_szName,
                        (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow, "9999-99-99-99.99.99.999999");
                InputTable.m_szAgentName = szAgentName;
                InputTable.m_szImporterVersion = "0101002";
                InputTable.m_szUniqueKeyFields = Table.m_szKeyList;
                // Get table name for output object
                String szOutputTableName = getImportPropertyString("OutputObject_Name");
                szOutputTableName = szOutputTableName.replace("<CREATOR>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<creator>", Table.m_szCreator);
                szOutputTableName = szOutputTableName.replace("<TABLE>", Table.m_szName);
                szOutputTableName = szOutputTableName.replace("<table>", Table.m_szName);
                RepoOutputTable OutputTable = new RepoOutputTable(szGroupId, m_ImportProps.getProperty("OutputTarget"),
                        szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999");
                OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

                // --------------- Check if there is any override for any of the ---------------
                // --------------- properties of the table to be imported. ---------------
                checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Apply CCSID overrides for the table ---------------
                setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

                // --------------- Handle fields ---------------
                traceLine(String.format("Handling %d fields...", Table.m_ObjectStructure.m_InputFields.size()));
                ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
                ArrayList<RepoOutputField> OutputFields = new ArrayList<RepoOutputField>();
                ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
                for (int nField = 0; nField < InputFields.size(); nField++) {
                    // Input field
                    RepoInputField InputField = InputFields.get(nField);
                    InputField.m_szGroupId = InputTable.m_szGroupId;
                    InputField.m_szSourceType = InputTable.m_szSourceType;
                    InputField.m_szSourceName = InputTable.m_szSourceName;
                    InputField.m_szValidFrom = InputTable.m_szValidFrom;
                    InputField.m_szValidUntil = InputTable.m_szValidUntil;
                    // Corresponding output field
                    RepoOutputField OutputField = new RepoOutputField();
                    OutputFields.add(OutputField);
                    OutputField.m_szGroupId = OutputTable.m_szGroupId;
                    OutputField.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
                    OutputField.m_szOutputTableName = OutputTable.m_szOutputTable;
                    OutputField.m_szValidFrom = OutputTable.m_szValidFrom;
                    OutputField.m_szValidUntil = OutputTable.m_szValidUntil;
                    OutputField.m_szOutputFieldName = correctOutputFieldname(InputField.m_szFieldName);
                    OutputField.m_nOutputFieldSeq = InputField.m_nFieldSequence;
                    OutputField.m_szFieldActive = InputField.m_szFieldActive;
                    OutputField.m_nFieldType = InputField.m_nFieldType;
                    OutputField.m_nFieldLen = InputField.m_nFieldLen;
                    OutputField.m_nFieldScale = InputField.m_nFieldScale;
                    // Treat field
                    RepoConvert.MapOdbcType(InputField, OutputField, InputField.m_nExitFlag == 1);
                    InputField.m_nExitFlag = 0;
                    // Timestamp types get a fixed length of 26 and scale 0 on both sides, whatever
                    // the source reported.
                    if (OutputField.m_nFieldType == 392 || OutputField.m_nFieldType == 393) // timestamp
                    {
                        InputField.m_nFieldLen = 26;
                        OutputField.m_nFieldLen = 26;
                        InputField.m_nFieldScale = 0;
                        OutputField.m_nFieldScale = 0;
                    } else if (OutputField.m_nFieldType == 448 || OutputField.m_nFieldType == 449) // varchar
                    {
                        // no scale for varchar
                        InputField.m_nFieldScale = 0;
                        OutputField.m_nFieldScale = 0;
                    }
                    // The mapped and normalised output type is copied back, so input and output
                    // fields end with the same type code.
                    InputField.m_nFieldType = OutputField.m_nFieldType;
                    // Replication linkage (input - output)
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
                } // for nField

                // --------------- Write new repository objects ---------------
                traceLine("Writing repository object(s).");
                nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields,
                        Linkages, Table);
                if (nRc != 0) {
                    traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    if (m_bVerbose)
                        Dashboard.WriteTrace(
                                String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc));
                    // Discard the collected tables; the lists are cleared, not set to null
                    IRS.m_InputTables.clear();
                    IRS.m_OutputTables.clear();
                }
            } // endif no-error reading table structure
        } // for nTable
    } // end-EXASOL import

}
