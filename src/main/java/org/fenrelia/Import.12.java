package org.fenrelia;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Each doImport method works in two steps. Step 1 evaluates the table structure through
 * ImportPcFile. Only if that returns 0 does step 2 build the input and output repository tables,
 * fill their fields and write them, reporting into the ImportResultStruct.
 */
public class Import {

    /**
     * The import settings are read by key throughout. doImportMongoDb also writes the
     * NoNullableChange key here.
     */
    Properties m_ImportProps = new Properties();
    boolean m_bVerbose = false;

    /**
     * A failed structure evaluation sets IRS.m_nRc and the message. A failed write only traces and
     * clears the result lists.
     */
    void doImportMongoDb(ImportResultStruct IRS) {

        int nRc = 0;

        traceLine("Handling MongoDB import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szTableName = m_ImportProps.getProperty("Agent_File_MongoDb_TableName");
        String szAgentName = m_ImportProps.getProperty("Bindto_Agent");

        /***********************************************************************
         * STEP 1 : EVALUATE TABLE STRUCTURE
         ***********************************************************************/
        traceLine("Evaluating table structure ...");

        ImportTableStructure Table = new ImportTableStructure("", szTableName, false, 'T', 0, 0);
        // MongoDB has no KeyForKeyless fallback, so whatever the structure evaluation leaves here
        // is the key list used for both tables.
        Table.m_szKeyList = "";

        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("MONGODB", Table);

        // The dash conversion comes after GetList_TableStructure, so the structure is evaluated
        // under the configured name. Table.m_szName and the repository objects get the converted
        // one, for example "sales-2" becomes "sales_2".
        szTableName = szTableName.replace('-', '_');
        Table.m_szName = szTableName;

        if (nRc != 0) {
            // Each importer uses its own code (265 MongoDB, 251 PL/I, 252 Assembler), so the
            // caller can tell which structure evaluation failed. A nonzero nRc also skips all of
            // step 2.
            IRS.m_nRc = 265;
            IRS.m_szErrMsg = String.format(
                "Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }

        /***********************************************************************
         * STEP 2 : WRITE OUTPUT OBJECT(S)
         ***********************************************************************/

        if (nRc == 0) {

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;

            String szInputSourceType = "MONGODB";
            String szAliasName = "";

            RepoInputTable InputTable = new RepoInputTable(
                szGroupId, szInputSourceType, szTableName,
                szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            // All three importers stamp the same importer version.
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

            if (szAliasName.length() > 0) {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName;
            }
            Table.m_ObjectStructure.m_InputTable = InputTable;

            String szOutputTableName = getImportPropertyString(
                "OutputObject_Name");

            RepoOutputTable OutputTable = new RepoOutputTable(szGroupId,
                                      m_ImportProps.getProperty("OutputTarget"),
                                      szOutputTableName, szTimestampNow,
                                      "9999-99-99-99.99.99.999999");
            // Only the output key list passes through correctOutputFieldnameList. The input table
            // keeps the key names as evaluated.
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);

            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);

            // This is read after checkForOverides, so an overridden source name is the one that
            // fills the output name placeholders.
            String szSourceName = InputTable.m_szSourceName;

            // Only the part after the last dot fills the placeholders, so "shop.orders" gives
            // "orders". With no dot, or a dot as the last character as in "orders.", the full name
            // is kept, so the replacement is never empty.
            int nPos = szSourceName.lastIndexOf(".");
            if (nPos != -1 && nPos != szSourceName.length() - 1) {
                // Cut after dot
                szSourceName = szSourceName.substring(nPos + 1);
            }

            // Only these four exact spellings are replaced. A mixed-case tag such as "<Table>"
            // stays in the output name unchanged.
            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<TITLE>", szSourceName);
            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<title>", szSourceName);

            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<TABLE>", szSourceName);
            OutputTable.m_szOutputTable = OutputTable.m_szOutputTable.replace
                ("<table>", szSourceName);

            String szObjectsToCreate = m_ImportProps.getProperty(
                "ObjectsToCreate");
                // DLI and VSAM specific fields are copied to the output table only when
                // ObjectsToCreate is exactly "O".
                if (szObjectsToCreate.equals("O")) { //if Output Object set fields where output object specific
            // Only the first target returned is consulted. If none comes back, the type stays
            // empty and neither the DLI nor the VSAM fields are copied.
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
            String szTargetType = "";
            if(OutputTargets != null && OutputTargets.size() > 0)
                szTargetType = OutputTargets.get(0).m_szTargetType;
            if(szTargetType.equals("DLI"))
            {
                //set needed fields for output object
                OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                //get Database and Segment names out of input Table name (at most 8 characters each)
                int nIndex = InputTable.m_szSourceName.indexOf(".");
                if(nIndex != -1)
                {
                    OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                    OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex + 1);
                    if(OutputTable.m_szDLIDatabaseName.length() > 8)
                        OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0,8);
                    if(OutputTable.m_szDLISegmentName.length() > 8)
                        OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                }
            }else
                if(szTargetType.equals("VSAM"))
                {
                    //set needed fields for output object
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;

                }
            }
            // This runs only after overrides and target-specific fields have been set on both
            // tables.
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            // These variables refer to the same lists held in Table.m_ObjectStructure, so changes
            // made through Table or through these lists are what the write below receives.
            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;

            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            traceLine(String.format("Handling %d fields...",
                                    InputFields.size()));

            evaluateBindingInfo(Table, InputTable, OutputTable,
                                InputFields, OutputFields, Linkages);

            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable,
                            InputFields, OutputFields, Linkages);

            traceLine("Writing repository object(s).");
            // This is set only around the MongoDB write. Afterwards it is set to "N" whatever it
            // held before, including after a failed write. An exception thrown from the write
            // leaves it at "Y".
            m_ImportProps.setProperty("NoNullableChange", "Y");

            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                                       InputFields, OutputFields, Linkages, Table);

            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                // On a failed write, both result lists are emptied, so the caller gets no tables
                // from a partial import.
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();

            }
            m_ImportProps.setProperty("NoNullableChange", "N");
        }

        return;
    } // doImportMongoDb

    void doImportPli(ImportResultStruct IRS) {

        int nRc = 0;

        traceLine("Handling PL/I import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szSegment = m_ImportProps.getProperty("Agent_File_Pli_Segment");
        String szAgentName = m_ImportProps.getProperty("Bindto_Agent");
        // This may be null. It is used only after the null and empty checks below.
        String szKeyForKeyless = m_ImportProps.getProperty("KeyForKeyless");


        /***********************************************************************
         * STEP 1 : EVALUATE TABLE STRUCTURE
         ***********************************************************************/
        traceLine("Evaluating table structure ...");

        ImportTableStructure Table = new ImportTableStructure("", szSegment, false, 'T', 0, 0);

        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Pli", Table);

        // As in the MongoDB import, the conversion happens after the structure lookup. The
        // converted name later fills the <SEGMENT> placeholder, so "EMP-REC" appears as "EMP_REC"
        // in the output name.
        szSegment = szSegment.replace('-', '_');
        Table.m_szName = szSegment;

        if (nRc != 0) {
            IRS.m_nRc = 251;
            IRS.m_szErrMsg = String.format(
                "Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }

        /***********************************************************************
         * STEP 2 : WRITE OUTPUT OBJECT(S)
         ***********************************************************************/

        if (nRc == 0) {

            // If no key is evaluated, check for keyless keys
            if(Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
            {
                szKeyForKeyless = checkKeyFields(szKeyForKeyless, Table);
                Table.m_szKeyList = szKeyForKeyless;
            }
            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;

            String szTableName = "";
            String szAliasName = "";
            String szInputSourceType = "";
            // Source type, name and alias from the agent binding
            String [] szTypeAndName = getTypeAndNameFromBinding();
            if(szTypeAndName != null)
            {
                szInputSourceType = szTypeAndName[0];
                szTableName = szTypeAndName[1];
                szAliasName = szTypeAndName[2];
            }

            RepoInputTable InputTable = new RepoInputTable(
                szGroupId, szInputSourceType, szTableName,
                szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

            if (szAliasName.length() > 0) {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName;
            }

            Table.m_ObjectStructure.m_InputTable = InputTable;

            String szOutputTableName = getImportPropertyString(
                "OutputObject_Name");

            // Both spellings of the segment placeholder are replaced. Other casings stay
            // unchanged.
            szOutputTableName = szOutputTableName.replace(
                "<SEGMENT>", Table.m_szName);
            szOutputTableName = szOutputTableName.replace(
                "<segment>", Table.m_szName);

            RepoOutputTable OutputTable = new RepoOutputTable(szGroupId,
                                      m_ImportProps.getProperty("OutputTarget"),
                                      szOutputTableName, szTimestampNow,
                                      "9999-99-99-99.99.99.999999");
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            String szObjectsToCreate = m_ImportProps.getProperty(
                "ObjectsToCreate");
                if (szObjectsToCreate.equals("O")) { //if Output Object set fields where output object specific
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
            String szTargetType = "";
            if(OutputTargets != null && OutputTargets.size() > 0)
                szTargetType = OutputTargets.get(0).m_szTargetType;
            if(szTargetType.equals("DLI"))
            {
                //set needed fields for output object
                OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                //get Database and Segment names out of input Table name (at most 8 characters each)
                int nIndex = InputTable.m_szSourceName.indexOf(".");
                // This uses the same first-dot split and 8-character cut as the MongoDB import,
                // for example "A.B.C" gives database "A" and segment "B.C".
                if(nIndex != -1)
                {
                    OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                    OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex + 1);
                    if(OutputTable.m_szDLIDatabaseName.length() > 8)
                        OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0,8);
                    if(OutputTable.m_szDLISegmentName.length() > 8)
                        OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                }
            }else
                if(szTargetType.equals("VSAM"))
                {
                    //set needed fields for output object
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;

                }
                }
            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            traceLine(String.format("Handling %d fields...",
                                    InputFields.size()));

            evaluateBindingInfo(Table, InputTable, OutputTable,
                                InputFields, OutputFields, Linkages);

            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable,
                            InputFields, OutputFields, Linkages);


            traceLine("Writing repository object(s).");
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                                       InputFields, OutputFields, Linkages, Table);
            if (nRc != 0) {
                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                // In verbose mode, the failure is also written to the dashboard trace.
                if(m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }
        }

    } // doImportPli

    void doImportAssembler(ImportResultStruct IRS) {

        int nRc = 0;

        traceLine("Handling Assembler import.");

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szAgentName = m_ImportProps.getProperty("Bindto_Agent");
        String szKeyForKeyless = m_ImportProps.getProperty("KeyForKeyless");

        /***********************************************************************
         * STEP 1 : EVALUATE TABLE STRUCTURE
         ***********************************************************************/
        traceLine("Evaluating table structure ...");

        // Assembler passes no table name, and this import does no dash conversion or placeholder
        // substitution. The output name is used exactly as configured.
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0, 0);

        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Assembler", Table);

        if (nRc != 0) {
            IRS.m_nRc = 252;
            IRS.m_szErrMsg = String.format(
                "Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            traceLine(IRS.m_szErrMsg);
        }

        /***********************************************************************
         * STEP 2 : WRITE OUTPUT OBJECT(S)
         ***********************************************************************/

        if (nRc == 0) {

            // If no key is evaluated, check for keyless keys
            if(Table.m_szKeyList.length() == 0 && szKeyForKeyless != null && szKeyForKeyless.length() > 0)
            {
                szKeyForKeyless = checkKeyFields(szKeyForKeyless, Table);
                Table.m_szKeyList = szKeyForKeyless;
            }

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;

        String szTableName = "";
        String szInputSourceType = "";
        String szAliasName = "";
        // Source type, name and alias from the agent binding
            String [] szTypeAndName = getTypeAndNameFromBinding();
            if(szTypeAndName != null)
            {
                szInputSourceType = szTypeAndName[0];
                szTableName = szTypeAndName[1];
                szAliasName = szTypeAndName[2];
        }

            RepoInputTable InputTable = new RepoInputTable(
                szGroupId, szInputSourceType, szTableName,
                szTimestamp.length() > 0 ? szTimestamp : szTimestampNow,
                "9999-99-99-99.99.99.999999");
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002";
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList;

        if (szAliasName.length() > 0) {
                InputTable.m_szAliasSourceType = szInputSourceType;
            InputTable.m_szAliasSourceName = szAliasName;
        }

            Table.m_ObjectStructure.m_InputTable = InputTable;

            String szOutputTableName = getImportPropertyString(
                "OutputObject_Name");

            RepoOutputTable OutputTable = new RepoOutputTable(
                szGroupId, m_ImportProps.getProperty("OutputTarget"),
                szOutputTableName, szTimestampNow,
                "9999-99-99-99.99.99.999999");
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            String szObjectsToCreate = m_ImportProps.getProperty(
                "ObjectsToCreate");
                if (szObjectsToCreate.equals("O")) { //if Output Object set fields where output object specific
            ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC());
            String szTargetType = "";
            if(OutputTargets != null && OutputTargets.size() > 0)
                szTargetType = OutputTargets.get(0).m_szTargetType;
            if(szTargetType.equals("DLI"))
            {
                //set needed fields for output object
                OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                //get Database and Segment names out of input Table name (at most 8 characters each)
                int nIndex = InputTable.m_szSourceName.indexOf(".");
                if(nIndex != -1)
                {
                    OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                    OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex + 1);
                    if(OutputTable.m_szDLIDatabaseName.length() > 8)
                        OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0,8);
                    if(OutputTable.m_szDLISegmentName.length() > 8)
                        OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                }
            }else
                if(szTargetType.equals("VSAM"))
                {
                    //set needed fields for output object
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;

                }
                }

            setTableCcsId(m_ImportProps, Table, InputTable, OutputTable);

            ArrayList<RepoInputField> InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;

            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;
            traceLine(String.format("Handling %d fields...",
                                    InputFields.size()));

            evaluateBindingInfo(Table, InputTable, OutputTable,
                                      InputFields, OutputFields, Linkages);

            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable,
                            InputFields, OutputFields, Linkages);

            traceLine("Writing repository object(s).");
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable,
                                       InputFields, OutputFields, Linkages, Table);
            if (nRc != 0) {

                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                if(m_bVerbose) Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ",
                                       nRc, nRc));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();

            }
        }

    } // doImportAssembler
} // Import
