package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Runs batch import steps driven by m_ImportProps; errors are collected in m_szErrorMessages and
 * passed on through reportErrorMessages.
 */
public class BatchImport
{
    Properties               m_ImportProps       = new Properties();
    ArrayList<String>        m_szErrorMessages   = new ArrayList<String>();
    ImportTrace              m_ImportTrace       = new ImportTrace(true);
    Environment              m_Environment       = new Environment();

    Globalization            m_Lang;
    boolean                  m_bVerbose          = true;

    /**
     * Expands the Adabas descriptor given in the properties with the parent
     * fields of the matching super descriptor and stores it in the collected data.
     * 
     * @throws Exception
     */
    private void resolveAdabasDescriptor() throws Exception
    {
        // The collected data is an object, not a string, so it is read with get; getProperty
        // returns null for non-String values.
        Object dataObj = m_ImportProps.get("HostAdabas_CollectedData");

        if (dataObj != null)
        {
            AdabasCollectedData colData = (AdabasCollectedData) dataObj;
            String szAdabasDescriptor = m_ImportProps.getProperty("Adabas_Descriptor");

            if (szAdabasDescriptor != null && szAdabasDescriptor.length() > 0)
            {
                ArrayList<AdabasField> listAdabasFields = colData.m_AdabasFields;

                for (int nField = 0; nField < listAdabasFields.size(); nField++)
                {
                    AdabasField field = listAdabasFields.get(nField);

                    if (field.m_szType.equals("SUPER"))
                    {
                        int nAdabasFlags = 0;

                        try
                        {
                            // Only the first four characters are read, as a decimal integer; a
                            // shorter or non-numeric flags string throws, the exception is
                            // swallowed, and the flags stay 0, so the field never matches.
                            nAdabasFlags = Integer.parseInt(field.m_szFlags.substring(0, 4));
                        }
                        catch (Exception ex)
                        {}

                        // The flags were parsed as a decimal number and are then tested as bits:
                        // "0128" gives 128 and "0200" gives 200 (0xC8), both with bit 0x80 set,
                        // while "0064" gives 64 and the field is skipped.
                        if ((nAdabasFlags & 0x80) == 128)
                        {
                            String szAdabasName = field.m_szAdabasName;

                            if (szAdabasName.equals(szAdabasDescriptor))
                            {
                                // Only names of at most four characters get " (" before the
                                // parents; e.g. "S1" with parents "AA" and one following CONT row
                                // "BB" becomes "S1 (AA, BB)".
                                if (szAdabasName.length() <= 4)
                                    szAdabasName += " (";
                                szAdabasName += field.m_szParents;
                                int nContField = nField + 1;
                                AdabasField contField = null;

                                if (nContField < listAdabasFields.size())
                                    contField = listAdabasFields.get(nContField);
                                // Collects the parents of all consecutive rows whose type starts
                                // with "CONT" right after the super descriptor, stopping at the
                                // first other row or at the end of the list.
                                while (contField != null && contField.m_szType.indexOf("CONT") == 0)
                                {
                                    szAdabasName += ", ";
                                    szAdabasName += contField.m_szParents;
                                    nContField++;
                                    contField = null;
                                    if (nContField < listAdabasFields.size())
                                        contField = listAdabasFields.get(nContField);
                                }
                                szAdabasName += ")";
                                szAdabasDescriptor = szAdabasName;
                                break;
                            }
                        }
                    }
                }
                // Written even when no super descriptor matched; the descriptor name from the
                // properties is then stored unchanged.
                colData.m_szAdabasDescriptor = szAdabasDescriptor;
            }
        }
    }

    /**
     * This method performs the Import job DATACOM.<br>
     * Returns the import result structure of the import job.
     * 
     * @return {@link ImportResultStruct} Result of the import job
     * 
     * @throws Exception
     */
    private ImportResultStruct doImportDatacom() throws Exception
    {
        getDatacomInfoFromDataSource();
        checkForOutputTargetNameNeeded();

        new ImportPcFile(m_ImportProps);
        // Read with get for the same reason: the entry holds an object, not a string.
        Object dataObj = m_ImportProps.get("HostDatacom_CollectedData");

        if (dataObj != null)
        {
            DatacomCollectedData colData = (DatacomCollectedData) dataObj;
            String szDatacomObject = m_ImportProps.getProperty("Datacom_Table");
            String szDatacomKey = m_ImportProps.getProperty("Datacom_Key");
            String szDatacomFlatten = m_ImportProps.getProperty("Datacom_Flatten");

            // Only exactly "Y" turns flattening on; null, empty or any other value, including "y",
            // leaves it off.
            colData.m_bFlatStructure = (szDatacomFlatten != null && szDatacomFlatten.length() > 0) ? szDatacomFlatten
                    .equals("Y") : false;

            ImportHostDatacom importHostDatacom = new ImportHostDatacom(m_ImportProps);
            String szAgent = m_ImportProps.getProperty("DataSource_Agent");
            Properties[] props = m_Environment.Agent.getAgentDatacomDictonary(szAgent, colData.m_szUrt);

            for (Properties prop : props)
            {
                if (prop.getProperty("TableName").equals(szDatacomObject))
                {
                    colData.m_propTable = prop;
                    break;
                }
            }
            if (colData.m_propTable == null || colData.m_propTable.isEmpty())
            {
                m_szErrorMessages.add(m_Lang.GetText("Datacom table '%s' not found on agent '%s'.", new Object[]
                { szDatacomObject, szAgent }));
                reportErrorMessages(true);
            }
            importHostDatacom.getFields();
            if (colData.m_DatacomFields == null || colData.m_DatacomFields.size() == 0)
            {
                m_szErrorMessages.add(m_Lang.GetText("Datacom table '%s' has no fields and cannot be imported.",
                        new Object[]
                        { colData.m_propTable.getProperty("TableName") }));
                reportErrorMessages(true);
            }
            importHostDatacom.getDatacomElementList();
            if (colData.m_szFileName == null || colData.m_szFileName.length() == 0)
            {
                m_szErrorMessages.add(m_Lang.GetText(
                        "Datacom table '%s' has no file name and cannot be imported.", new Object[]
                        { colData.m_propTable.getProperty("TableName") }));
                reportErrorMessages(true);
            }
            importHostDatacom.getDatacomStartKeys();

            //select the key given in the properties, if any
            if (szDatacomKey != null && szDatacomKey.length() > 0)
            {
                if (colData.m_szRawData.length() > 0)
                {
                    int nKeys = 0;
                    int nIndex = 0;
                    String szKeys = colData.m_szRawData;

                    // Counts every "KEY=" in the raw data; e.g. "KEY=K1,TYPE=1,FIELDS(A,B)
                    // KEY=K2,TYPE=2,FIELDS(C)" gives 2.
                    while ((nIndex = szKeys.indexOf("KEY=", nIndex)) != -1)
                    {
                        nKeys++;
                        nIndex += 4;
                    }
                    for (int nKey = 0; nKey < nKeys; nKey++)
                    {
                        nIndex = szKeys.indexOf("KEY=");
                        // The key name runs from after "KEY=" to the next comma, "K1" in the
                        // example above. The fields lie between ",FIELDS(" and the next ")", here
                        // "A,B", so a field list with nested parentheses is cut at the first ")".
                        int nIndexKomma = szKeys.indexOf(",", nIndex + 4);

                        if (nIndexKomma != -1)
                        {
                            String szKeyName = szKeys.substring(nIndex + 4, nIndexKomma);

                            if (szKeyName.equals(szDatacomKey))
                            {
                                colData.m_szKey = szDatacomKey;
                                int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);

                                if (nStartIndex != -1)
                                {
                                    nStartIndex += 8;
                                    int nEndIndex = szKeys.indexOf(")", nStartIndex);

                                    if (nEndIndex != -1)
                                    {
                                        colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // m_szKey is set to the very reference of szDatacomKey when the key is found, so
                // this identity comparison detects the match; assigning a copied or trimmed string
                // there would make every found key look missing.
                if (colData.m_szKey != szDatacomKey)
                {
                    m_szErrorMessages.add(m_Lang.GetText(
                            "The Datacom key '%s' was specified but not found for table '%s'.", new Object[]
                            { szDatacomKey, colData.m_propTable.getProperty("TableName") }));
                    reportErrorMessages(true);
                }
            }
            else if (colData.m_szRawData.length() > 0)
            {
                //otherwise take the key fields of the first key or of a key of type 2 or 3
                int nKeys = 0;
                int nIndex = 0;
                String szKeys = colData.m_szRawData;

                while ((nIndex = szKeys.indexOf("KEY=", nIndex)) != -1)
                {
                    nKeys++;
                    nIndex += 4;
                }
                for (int nKey = 0; nKey < nKeys; nKey++)
                {
                    nIndex = szKeys.indexOf("KEY=");
                    int nIndexKomma = szKeys.indexOf(",", nIndex + 4);

                    if (nIndexKomma != -1)
                    {
                        if (nKey == 0)
                        {
                            colData.m_szKey = szDatacomKey;
                            int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);

                            if (nStartIndex != -1)
                            {
                                nStartIndex += 8;
                                int nEndIndex = szKeys.indexOf(")", nStartIndex);

                                if (nEndIndex != -1)
                                {
                                    colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
                                }
                            }
                        }
                        else
                        {
                            int nType = szKeys.indexOf("TYPE=");
                            if (nType != -1)
                            {
                                // Only the single character after "TYPE=" is compared, so a type
                                // "23" is read as "2".
                                String szType = szKeys.substring(nType + 5, nType + 6);

                                if (szType.equals("2") || szType.equals("3"))
                                {
                                    colData.m_szKey = szDatacomKey;
                                    int nStartIndex = szKeys.indexOf(",FIELDS(", nIndexKomma);

                                    if (nStartIndex != -1)
                                    {
                                        nStartIndex += 8;
                                        int nEndIndex = szKeys.indexOf(")", nStartIndex);

                                        if (nEndIndex != -1)
                                        {
                                            colData.m_szKeyFields = szKeys.substring(nStartIndex, nEndIndex);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            //flatten the list
            if (colData.m_bFlatStructure)
                ImportHostDatacom.flattenFields(colData);

            //get the table structure
            ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
            ImportHostDatacom IHD = new ImportHostDatacom(m_ImportProps);

            IHD.GetList_TableStructure(colData, Table);
        }

        // The Import job runs even when no collected Datacom data was found in the properties.
        Import classImport = new Import(m_ImportProps, true, m_Environment);
        classImport.m_ImportTrace = m_ImportTrace;
        ImportResultStruct IRS = new ImportResultStruct();
        classImport.doImportDatacom(IRS);

        if (IRS.m_nRc != 0)
        {
            m_szErrorMessages.add(IRS.m_szErrMsg);
            // The environment's last message is added only when non-empty, as extra detail after
            // the job's own error text.
            if (m_Environment.szLastMessage.length() > 0)
                m_szErrorMessages.add(m_Environment.szLastMessage);
            reportErrorMessages(true);
        }
        return IRS;
    }

    /**
     * This method determines the DLI input tables affected by the segments of
     * the secondary PSBs with an alternate route key and writes their
     * alternate keys to the repository.
     * 
     * @throws Exception
     */
    private void doImportSecondaryDliIndex() throws Exception
    {
        String szDliSecondaryAgent = m_ImportProps.getProperty("Dli_Secondary_Agent");
        String szDliSecondaryPsb = m_ImportProps.getProperty("Dli_Secondary_Psb");
        String[] szSplit;
        String szSegmentInfo = szDliSecondaryPsb;
        String szPsbLib = "";
        String szPsb = "";

        if (szSegmentInfo != null && szSegmentInfo.length() != 0)
        {
            // The first element is used as the PSB and the second as the PSB library; e.g.
            // "PSB1.X,MYLIB" gives PSB "PSB1" and library "MYLIB". When the property is missing,
            // both stay empty and are still passed to the agent.
            szSplit = szSegmentInfo.split(",");
            if (szSplit.length != 2)
            {
                m_szErrorMessages.add(m_Lang.GetText(
                        "The PSB information '%s' has invalid syntax (psblib,psb).", new Object[]
                        { szSegmentInfo }));
                reportErrorMessages(true);
            }
            szPsbLib = szSplit[1];
            szPsb = szSplit[0];

            if (szPsb.indexOf(".") != -1)
                szPsb = szPsb.substring(0, szPsb.indexOf("."));
        }

        AgentCommunication.DLI_Module DliModule = m_Environment.Agent.getAnalyzeDLIModule(szDliSecondaryAgent,
                szPsbLib, szPsb);

        //determine the affected tables from PSB info
        ArrayList<RepoInputTable> InputTablesAffected = new ArrayList<RepoInputTable>();
        if (DliModule != null && DliModule.PSBs != null)
        {
            Properties AlreadyInTree = new Properties();

            for (AgentCommunication.DLI_Module.DLI_PSB Psb : DliModule.PSBs)
            {
                String szDbd = Psb.DBDName;
                // Only PSBs with a non-empty alternate route key contribute tables.
                if (Psb.AlternateRouteKey == null || Psb.AlternateRouteKey.length() == 0)
                    continue;
                for (AgentCommunication.DLI_Module.DLI_PSB.DLI_PSB_Child Child : Psb.Segments)
                {
                    String szSegment = Child.SegmentName;
                    // Input tables are looked up by the name "DBD.SEGMENT".
                    String szSourceName = String.format("%s.%s", szDbd, szSegment);
                    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(m_Environment.GroupId, "DLI",
                            szSourceName, "");

                    if (InputTables == null || InputTables.size() == 0)
                        continue;
                    for (RepoInputTable table : InputTables)
                    {
                        // Properties serves as a set here: each input table version is added once,
                        // keyed by source name and valid-from, even when several PSBs reach the
                        // same segment.
                        String szEntry = String.format("%s (%s)", table.m_szSourceName, table.m_szValidFrom);

                        if (!AlreadyInTree.containsKey(szEntry))
                        {
                            AlreadyInTree.setProperty(szEntry, "X");
                            InputTablesAffected.add(table);
                        }
                    }
                }
            }
        }

        if (!InputTablesAffected.isEmpty())
        {
            //for all affected tables
            RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

            for (RepoInputTable table : InputTablesAffected)
            {
                int nSegmentKeyLen = table.m_nDLISegmentKeyLen;
                int nConcatKeyLen = table.m_nDLIConcatKeyLen;

                ImportDli importDli = new ImportDli(m_ImportProps);
                importDli.m_szAgentName = szDliSecondaryAgent;
                importDli.m_szPsbName = szPsb;
                importDli.m_szDsnName = szPsbLib;
                String szSourceName = table.m_szSourceName;
                // The bracket makes the dot literal, since split takes a regular expression; the
                // names were looked up as "DBD.SEGMENT", so index 1 is the segment.
                String[] szS = szSourceName.split("[.]");
                importDli.m_szMember = szS[0];
                importDli.m_szSegment = szS[1];
                ImportTableStructure Table = new ImportTableStructure("", importDli.m_szSegment, false, 'T', 0L, 0L);
                Table.m_ObjectStructure.m_InputTable = table;
                Table.m_ObjectStructure.m_InputFields = RepoInputField.get(table.m_szGroupId, table.m_szSourceType,
                        table.m_szSourceName, 0, "", table.m_szValidFrom, table.m_szValidUntil);

                importDli.createSecondaryIndexInfo(Table, "", importDli.m_szSegment, nSegmentKeyLen, nConcatKeyLen);
                for (RepoInputTableDLIAKey DliAKey : Table.m_ObjectStructure.m_InputTableDliAKeys)
                {
                    DliAKey.m_szGroupId = table.m_szGroupId;
                    DliAKey.m_szSourceName = table.m_szSourceName;
                    DliAKey.m_szValidFrom = table.m_szValidFrom;
                    DliAKey.m_szValidUntil = table.m_szValidUntil;
                    // The second call runs only if the first returned 0; a nonzero code from
                    // either call ends the key loop.
                    RCRS = RepoInputTableDLIAKey.change(DliAKey, null, false, true);
                    if (RCRS.m_nRc == 0)
                        RCRS = RepoInputTableDLIAKey.change(null, DliAKey, false, true);
                    if (RCRS.m_nRc != 0)
                    {
                        m_szErrorMessages.add(m_Lang.GetText("Error writing DLI alternate key.", new Object[] {}));
                        reportErrorMessages(true);
                        break;
                    }
                }
                // RCRS keeps its last value for a table without alternate keys; a failure on one
                // table stops processing of all remaining tables.
                if (RCRS.m_nRc != 0)
                    break;
            }
        }
    }


    /**
     * Creates the linkages between the input and output table given in the
     * properties, or deletes them if the link action is 'D'.
     * 
     * @throws Exception
     */
    private void doCreateLinks() throws Exception
    {
        ArrayList<RepoInputTable> InputTables;
        ArrayList<RepoOutputTable> OutputTables;
        RepoOutputTable OutputTable;
        String szLinkAction = m_ImportProps.getProperty("Link_Action");
        String szLinkMultipleInput = m_ImportProps.getProperty("Link_MultipleInput");

        // Without a link action nothing is done; not even the table names are checked.
        if (szLinkAction == null || szLinkAction.length() == 0)
            return;

        String szGroupId = m_ImportProps.getProperty("GroupId");
        String szSourceType = "";
        String szSourceName = "";
        String szTargetType = "";
        String szTargetName = "";
        String szInputTable = m_ImportProps.getProperty("Link_InputTable");
        // The type ends at the first dot and everything after it is the name; e.g. "DLI.DBD1.SEG1"
        // gives type "DLI" and name "DBD1.SEG1".
        int nIndex = szInputTable.indexOf(".");

        if (nIndex == -1)
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified input table '%s' has invalid syntax.", new Object[]
            { szInputTable }));
            reportErrorMessages(true);
        }
        szSourceType = szInputTable.substring(0, nIndex);
        szSourceName = szInputTable.substring(nIndex + 1);
        String szOutputTable = m_ImportProps.getProperty("Link_OutputTable");

        nIndex = szOutputTable.indexOf(".");
        if (nIndex == -1)
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified output table '%s' has invalid syntax.", new Object[]
            { szOutputTable }));
            reportErrorMessages(true);
        }
        szTargetType = szOutputTable.substring(0, nIndex);
        szTargetName = szOutputTable.substring(nIndex + 1);
        //determine the output table in the repo (only the first one found or the current one)
        OutputTables = RepoOutputTable.get(szGroupId, szTargetType, szTargetName, "");
        if (OutputTables == null || OutputTables.isEmpty())
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified output table for linking does not exist.",
                    new Object[]
                    { szOutputTable }));
            reportErrorMessages(true);
        }
        OutputTable = OutputTables.get(0);
        // Valid-until is compared as text against getNowUTC, so both must share one sortable
        // format. If no version is current, the first one found stays selected.
        if (OutputTables.size() > 1)
        {
            //search for current one
            String szNow = TimeStamp.getNowUTC();

            for (RepoOutputTable OutputTableTemp : OutputTables)
            {
                if (OutputTableTemp.m_szValidUntil.compareTo(szNow) < 0)
                    continue;
                OutputTable = OutputTableTemp;
                break;
            }
        }
        // Clearing the list leaves OutputTable, which holds the reference taken above.
        OutputTables.clear();
        //determine the input tables in the repo (all of them or only the current one)
        InputTables = RepoInputTable.get(szGroupId, szSourceType, szSourceName, "");
        if (InputTables == null || InputTables.isEmpty())
        {
            m_szErrorMessages.add(m_Lang.GetText("The specified input table for linking does not exist.",
                    new Object[]
                    { szInputTable }));
            reportErrorMessages(true);
        }
        // With "N", only the first current input table version is linked; if none is current, all
        // versions are kept. Any other value links all of them.
        if (szLinkMultipleInput.equals("N"))
        {
            String szNow = TimeStamp.getNowUTC();

            for (RepoInputTable InputTableTemp : InputTables)
            {
                if (InputTableTemp.m_szValidUntil.compareTo(szNow) < 0)
                    continue;
                InputTables.clear();
                InputTables.add(InputTableTemp);
                break;
            }
        }

        //start the transaction for the links
        ReturnStruct RS;

        RS = RepoAccess.transactionStart();
        // A start failure is reported only when a result is returned, is false and carries a
        // nonzero error code; false with code 0 is ignored.
        if (RS != null && !RS.bResult && RS.lErrCode != 0)
        {
            m_szErrorMessages.add(m_Lang.GetText("Error starting transaction.", new Object[]
            {}));
            m_szErrorMessages.add(RS.szErrMsg);
            reportErrorMessages(true);
        }

        /***********************************
         * Create the links
         ***********************************/

        String szMsg = "";
        boolean bResult;

        if (OutputTable != null)
        {
            for (RepoInputTable InputTable : InputTables)
            {
                if (szLinkAction.equals("D"))
                {
                    szMsg = String
                            .format(
                                    "\nDeleting linkages from tables\n    %s.%s.%s\n     (%s - %s)\n->  %s.%s.%s\n     (%s - %s).\n",
                                    InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                    InputTable.m_szValidFrom, InputTable.m_szValidUntil, OutputTable.m_szGroupId,
                                    OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                    OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
                }
                else
                {
                    szMsg = String
                            .format(
                                    "\nCreating linkages for tables \n    %s.%s.%s\n     (%s - %s)\n->  %s.%s.%s\n     (%s - %s).\n",
                                    InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                    InputTable.m_szValidFrom, InputTable.m_szValidUntil, OutputTable.m_szGroupId,
                                    OutputTable.m_szOutputTargetName, OutputTable.m_szOutputTable,
                                    OutputTable.m_szValidFrom, OutputTable.m_szValidUntil);
                }
                if (m_bVerbose)
                    System.out.println(szMsg);
                traceLine(szMsg);

                //for aliases: determine the base table
                if (!InputTable.m_szAliasSourceType.isEmpty() && !InputTable.m_szAliasSourceName.isEmpty())
                {
                    // The in-memory table is redirected to its base table, so the messages that
                    // follow and the links are made for the base table, not the alias.
                    InputTable.m_szSourceType = InputTable.m_szAliasSourceType;
                    InputTable.m_szSourceName = InputTable.m_szAliasSourceName;

                    szMsg = String
                            .format(
                                    "\nInput table is alias of\n    %s.%s.%s\n     (%s - %s)\n",
                                    InputTable.m_szGroupId, InputTable.m_szSourceType, InputTable.m_szSourceName,
                                    InputTable.m_szValidFrom, InputTable.m_szValidUntil);
                    if (m_bVerbose)
                        System.out.println(szMsg);
                    traceLine(szMsg);

                    //check that the base table exists in the repo
                    ArrayList<RepoInputTable> InputTablesTemp = RepoInputTable.get(szGroupId,
                            InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName, "");

                    if (InputTablesTemp == null || InputTablesTemp.isEmpty())
                    {
                        szMsg = String.format("\nInput table\n    %s.%s.%s\nnot found in repository", szGroupId,
                                InputTable.m_szAliasSourceType, InputTable.m_szAliasSourceName);
                        if (m_bVerbose)
                            System.out.println(szMsg);
                        traceLine(szMsg);

                        String szTable = String.format("%s.%s.%s", szGroupId, InputTable.m_szAliasSourceType,
                                InputTable.m_szAliasSourceName);

                        m_szErrorMessages.add(m_Lang.GetText(
                                "The specified input table for linking does not exist.", new Object[]
                                { szTable }));
                        reportErrorMessages(true);
                    }
                }

                //create the links
                bResult = doCreateLinks(InputTable, OutputTable);

                if (!bResult)
                {
                    if (szLinkAction.equals("D"))
                        szMsg = String.format("\nDeleting linkages from tables failed.");
                    else
                        szMsg = String.format("\nCreating linkages for tables failed.");
                    if (m_bVerbose)
                        System.out.println(szMsg);
                    traceLine(szMsg);

                    //roll back if any error occurred

                    RS = RepoAccess.transactionEnd(false);
                    if (RS != null && !RS.bResult && RS.lErrCode != 0)
                    {
                        m_szErrorMessages.add(m_Lang.GetText("Error closing transaction.", new Object[]
                        {}));
                        m_szErrorMessages.add(RS.szErrMsg);
                    }
                    InputTables.clear();
                    reportErrorMessages(true);
                }
                else
                {
                    if (szLinkAction.equals("D"))
                        szMsg = String.format("\nDeleting linkages from tables succeeded.");
                    else
                        szMsg = String.format("\nCreating linkages for tables succeeded.");
                    if (m_bVerbose)
                        System.out.println(szMsg);
                    traceLine(szMsg);
                }
            }
        }
        InputTables.clear();

        //commit the links
        RS = RepoAccess.transactionEnd(true);
        if (RS != null && !RS.bResult && RS.lErrCode != 0)
        {
            m_szErrorMessages.add(m_Lang.GetText("Error closing transaction.", new Object[]
            {}));
            m_szErrorMessages.add(RS.szErrMsg);
            reportErrorMessages(true);
        }
    }
}
