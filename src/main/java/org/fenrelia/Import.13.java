package org.fenrelia;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Imports one table structure from an agent file and writes its input table, output table, fields
 * and linkages to the repository. m_ImportProps holds both string settings and objects such as the
 * IDMS collected data.
 */
public class Import
{
    private Environment currEnv = Dashboard.getEnvironment();
    Properties      m_ImportProps = new Properties();
    boolean m_bVerbose = false ;

    // --

    void doImportRpg(ImportResultStruct  IRS)
    {
        int     nRc;
        traceLine("Handling RPG import.");
        
        String szGroupId        = m_ImportProps.getProperty("GroupId");
        String szAgentName      = m_ImportProps.getProperty("Bindto_Agent");
        String szKeyForKeyless  = m_ImportProps.getProperty("KeyForKeyless");
        
        // --- Read RPG File(s) to get table structure(s) ---

        traceLine("Evaluating table structure ...");
        String      szErrMsg = "" ;
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Rpg", Table);
        
        if ( nRc != 0 )
        {
            IRS.m_nRc = 253;
            // The message carries the code returned by GetList_TableStructure, while m_nRc is
            // fixed at 253.
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", nRc, nRc);
            szErrMsg = IRS.m_szErrMsg;
            traceLine(szErrMsg);
        }
        
        // --- Write repository object(s), if no error ---

        if ( nRc == 0 )
        {
            // --- Default keys for keyless tables, if defined in import properties ---

            if ( (Table.m_szKeyList.length() == 0) && (szKeyForKeyless != null) && (szKeyForKeyless.length() > 0) )
            {
                // Only a keyless structure with a non-empty KeyForKeyless property gets default
                // keys. The checked list becomes the structure's key list, which both the input
                // and output tables read below.
                szKeyForKeyless = checkKeyFields( szKeyForKeyless, Table );
                Table.m_szKeyList = szKeyForKeyless;
            }
            
            // --- Evaluate timestamps ---

            String szTimestampNow = TimeStamp.getNowUTC();
            // The input table starts at the structure's creation timestamp when one is set, else
            // now. The output table always starts now.
            String szTimestamp = Table.m_szCreateTimestamp;

            String szTableName = "" ;
            String szAliasName = "";
            String szInputSourceType = "";
            // When no binding is found the method returns null, and source type, name and alias
            // stay empty. Otherwise the elements are type, name and alias, in that order.
            String[] szTypeAndName = getTypeAndNameFromBinding() ;
            if ( szTypeAndName != null )
            {
                szInputSourceType = szTypeAndName[0];
                szTableName = szTypeAndName[1];
                szAliasName = szTypeAndName[2];
            }
            
            // --- Evaluate and fill RepoInputTable ---
            
            RepoInputTable  InputTable = new RepoInputTable(szGroupId, szInputSourceType, szTableName, 
                    (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002" ;
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList ;
            // An alias is recorded only when present, and it shares the input source type.
            if ( szAliasName.length() > 0 )
            {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName ;
            }
            
            // This is set before the overrides and fill steps, which all receive Table.
            Table.m_ObjectStructure.m_InputTable = InputTable;

            // --- Evaluate and fill RepoOutputTable ---

            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            RepoOutputTable  OutputTable = new RepoOutputTable(
                    szGroupId, m_ImportProps.getProperty("OutputTarget"), 
                    szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            
            // --- Apply overrides from import properties ---

            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            // This property must be set; equals on a missing value throws NullPointerException.
            String szObjectsToCreate = m_ImportProps.getProperty("ObjectsToCreate");
            if ( szObjectsToCreate.equals("O") )
            {
                // Only the first target found decides the type. An empty or null result leaves the
                // type empty, so neither DLI nor VSAM values are copied.
                ArrayList<RepoOutputTarget> OutputTargets = RepoOutputTarget.get
                        ( OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, TimeStamp.getNowUTC() );
                String szTargetType = "" ;
                if ( OutputTargets != null && OutputTargets.size() > 0 )
                    szTargetType = ((RepoOutputTarget)(OutputTargets.get(0))).m_szTargetType;
                if ( szTargetType.equals("DLI") )
                {
                    OutputTable.m_nDLIConcatKeyLen = InputTable.m_nDLIConcatKeyLen;
                    OutputTable.m_nDLISegmentKeyLen = InputTable.m_nDLISegmentKeyLen;
                    OutputTable.m_szDLISSA = InputTable.m_szDLISSA;
                    OutputTable.m_szDLISegmentVariable = InputTable.m_szDLISegmentVariable;
                    // The source name splits at the first dot into database and segment, each cut
                    // to 8 characters. E.g. "CUSTOMERDB.ACCOUNTSEG" gives "CUSTOMER" and
                    // "ACCOUNTS". Without a dot, both stay as set before.
                    int nIndex = InputTable.m_szSourceName.indexOf(".");
                    if ( nIndex != -1 )
                    {
                        OutputTable.m_szDLIDatabaseName = InputTable.m_szSourceName.substring(0, nIndex);
                        OutputTable.m_szDLISegmentName = InputTable.m_szSourceName.substring(nIndex+1);
                        if ( OutputTable.m_szDLIDatabaseName.length() > 8 )
                            OutputTable.m_szDLIDatabaseName = OutputTable.m_szDLIDatabaseName.substring(0, 8);
                        if ( OutputTable.m_szDLISegmentName.length() > 8 )
                            OutputTable.m_szDLISegmentName = OutputTable.m_szDLISegmentName.substring(0, 8);
                    }
                }
                else if ( szTargetType.equals("VSAM") )
                {
                    OutputTable.m_szVSAMRecordFormat = InputTable.m_szVSAMRecordFormat;
                    OutputTable.m_szVSAMFileName = InputTable.m_szSourceName;
                }
               
            }

            setTableCcsId ( m_ImportProps, Table, InputTable, OutputTable );
            ArrayList<RepoInputField>  InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;
            
            // --- Fill input and output fields ---

            traceLine(String.format("Handling %d fields...", InputFields.size()));
            evaluateBindingInfo(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);
            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);

            // --- Write repository object(s) ---

            traceLine("Writing repository object(s).");
            
            // On a write failure the result lists are emptied, so no tables are reported as
            // imported.
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table);
            if ( nRc != 0 )
            {
                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                if ( m_bVerbose )
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }
         }
    }

    // --

    void doImportIdms(ImportResultStruct  IRS)
    {
        int     nRc;
        traceLine("Handling IDMS import.");
        
        String szGroupId          = m_ImportProps.getProperty("GroupId");
        String szAgentName        = m_ImportProps.getProperty("Agent_File_Agent");
        String szControlLengthType= m_ImportProps.getProperty("Agent_File_Idms_ControlLength_Type");
        
        // --- Evaluate IDMS table structure(s) ---

        traceLine("Evaluating table structure ...");
        String      szErrMsg = "" ;
        ImportTableStructure Table = new ImportTableStructure("", "", false, 'T', 0L, 0L);
        ImportPcFile IPCF = new ImportPcFile(m_ImportProps);
        nRc = IPCF.GetList_TableStructure("Idms", Table);
        
        if ( nRc != 0 )
        {
            IRS.m_nRc = 254;
            // Here the message shows 254 itself, not the code returned by GetList_TableStructure.
            IRS.m_szErrMsg = String.format("Error evaluating table structure: %d (0x%08X)", IRS.m_nRc, IRS.m_nRc);
            szErrMsg = IRS.m_szErrMsg;
            traceLine(szErrMsg);
        }
        
        // --- Write repository object(s), if no error ---

        if ( nRc == 0 )
        {
            // --- Evaluate timestamps ---

            String szTimestampNow = TimeStamp.getNowUTC();
            String szTimestamp = Table.m_szCreateTimestamp;
            // The input source name is the structure's alias, and the alias name is the
            // structure's name.
            String szTableName = Table.m_szAlias ;
            String szAliasName = Table.m_szName;
            String szInputSourceType = "IDMS";

            // --- Locate the specified record ---

            IdmsCollectedData colData = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
            String szRecord = colData.m_szRecord;
            ArrayList<IdmsRecord> records = colData.m_Records;
            IdmsRecord record = null;
            // The first record whose name equals the selected name is used. With no match, or no
            // selection, record stays null and the IDMS routine and control length are not set.
            if ( records != null && szRecord != null && szRecord.length() > 0 )
            {
                Iterator<IdmsRecord> iterator = records.iterator();
                while (iterator.hasNext()) 
                {
                    IdmsRecord run = (IdmsRecord)iterator.next();
                    if ( szRecord.equals(run.m_szName) )
                    {
                        record = run;
                        break;
                    }
                }
            }

            // --- Evaluate and fill RepoInputTable ---
            
            RepoInputTable  InputTable = new RepoInputTable(szGroupId, szInputSourceType, szTableName, 
                    (szTimestamp.length() > 0) ? szTimestamp : szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            InputTable.m_szAgentName = szAgentName;
            InputTable.m_szImporterVersion = "0101002" ;
            InputTable.m_szUniqueKeyFields = Table.m_szKeyList ;
            // DBKEY is the fallback key when the structure has none. A binary payload of "Y"
            // forces DBKEY even when keys exist.
            if ( InputTable.m_szUniqueKeyFields.length() == 0 ) 
                InputTable.m_szUniqueKeyFields = "DBKEY" ;
            String szBinaryPayload = m_ImportProps.getProperty("Agent_File_Idms_BinaryPayload");
            if ( szBinaryPayload != null && szBinaryPayload.equals("Y") )
                InputTable.m_szUniqueKeyFields = "DBKEY" ;
            if ( szAliasName.length() > 0 )
            {
                InputTable.m_szAliasSourceType = szInputSourceType;
                InputTable.m_szAliasSourceName = szAliasName ;
            }
            
            Table.m_ObjectStructure.m_InputTable = InputTable ;
            // Control length type "0" takes the record's control length, turning -1 into 0 when an
            // after-get routine name is set. Type "1" takes the minimum root length. Any other
            // value leaves the constructor's default.
            if ( record != null )
            {
                InputTable.m_szIDMSAftGetRout = record.m_szCallName ;
                if ( szControlLengthType != null && szControlLengthType.equals("0") )
                {
                    InputTable.m_nIDMSControlLen = record.m_nControlLen;
                    if ( InputTable.m_nIDMSControlLen == -1 && InputTable.m_szIDMSAftGetRout.length() > 0 )
                        InputTable.m_nIDMSControlLen = 0 ;
                }
                else if ( szControlLengthType != null && szControlLengthType.equals("1") )
                    InputTable.m_nIDMSControlLen = record.m_nMinRootLen ;
            }

            // --- Evaluate and fill RepoOutputTable ---

            String szOutputTableName = getImportPropertyString("OutputObject_Name");
            // Both "<RECORD>" and "<record>" are replaced by the selected record name, and every
            // hyphen in the result becomes an underscore. E.g. "OUT_<RECORD>" with record
            // "CUST-REC" gives "OUT_CUST_REC". szRecord must not be null here, or replace throws.
            szOutputTableName = szOutputTableName.replace("<RECORD>", szRecord).replace('-', '_');
            szOutputTableName = szOutputTableName.replace("<record>", szRecord).replace('-', '_');
            RepoOutputTable  OutputTable = new RepoOutputTable(
                    szGroupId,  m_ImportProps.getProperty("OutputTarget"), 
                    szOutputTableName, szTimestampNow, "9999-99-99-99.99.99.999999" ) ;
            OutputTable.m_szUniqueKeyFields = correctOutputFieldnameList(Table.m_szKeyList);
            // Binary payload keys on DBKEY alone. Otherwise existing keys stay unique keys and
            // DBKEY goes to user key 01. With no keys, DBKEY becomes the unique key.
            if ( szBinaryPayload != null && szBinaryPayload.equals("Y") )
                OutputTable.m_szUniqueKeyFields = "DBKEY" ;
            else
            {
                if ( OutputTable.m_szUniqueKeyFields.length() > 0 )
                    OutputTable.m_szUserKeyFields01 = "DBKEY" ;
                else
                    OutputTable.m_szUniqueKeyFields = "DBKEY" ;
            }
            // The split path data must have at least two entries: index first, then areas.
            String[] szSplitPathData = IdmsHelper.IdmsSplitPathData(colData);
            OutputTable.m_szIDMSRecordName = colData.m_szRecord ;
            OutputTable.m_szIDMSIndex = szSplitPathData[0] ;
            OutputTable.m_szIDMSAreas = szSplitPathData[1] ;
            
            checkForOverides(m_ImportProps, Table, InputTable, OutputTable);
            setTableCcsId ( m_ImportProps, Table, InputTable, OutputTable );
            ArrayList<RepoInputField>  InputFields = Table.m_ObjectStructure.m_InputFields;
            ArrayList<RepoOutputField> OutputFields = Table.m_ObjectStructure.m_OutputFields;
            ArrayList<RepoReplicationLinkage> Linkages = Table.m_ObjectStructure.m_Linkages;

            // --- Fill input and output fields ---

            traceLine(String.format("Handling %d fields...", InputFields.size()));
            // Keys are copied to subtables before their values are filled.
            IdmsCopyKeysToSubTables(Table, OutputTable, OutputFields);
            fillSubTableValues(Table, InputTable, OutputTable);
            fillFieldValues(Table, InputTable, OutputTable, InputFields, OutputFields, Linkages);
            // After the field fill, a unique key of exactly DBKEY needs no separate user key.
            if ( OutputTable.m_szUniqueKeyFields.equals("DBKEY") )
                OutputTable.m_szUserKeyFields01 = "" ;
            // Wrapping the list in commas matches DBKEY only as a whole item: "A,DBKEY" becomes
            // ",A,DBKEY," and matches, while "DBKEYX" does not. The first output field's type is
            // then rounded down to even for non-negative values, e.g. 7 becomes 6 and 4 stays 4.
            if ( (","+OutputTable.m_szUniqueKeyFields+",").contains(",DBKEY,") && OutputFields.size() > 0 )
            {
                RepoOutputField field = OutputFields.get(0);
                field.m_nFieldType -= (field.m_nFieldType%2) ;
            }

            // --- Write repository object(s) ---

            traceLine("Writing repository object(s).");

            // The linking steps below run whether or not this write succeeded.
            nRc = writeRepositoryObjectsWithProgressBar(IRS, InputTable, OutputTable, InputFields, OutputFields, Linkages, Table );
            if ( nRc != 0 )
            {
                traceLine(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                if ( m_bVerbose )
                    Dashboard.WriteTrace(String.format("Error writing repository object(s): %d (0x%08X) ", nRc, nRc ));
                IRS.m_InputTables.clear();
                IRS.m_OutputTables.clear();
            }

            // --- Link Input Table to included tables ---

            String szObjectCase = (String)m_ImportProps.get("OutputObject_LetterCase");
            // "A" matches neither "L" nor "U", so names keep their case unless the localized texts
            // match.
            if ( szObjectCase == null )
                szObjectCase = "A"; // default letter case
            IdmsCollectedData importObj = (IdmsCollectedData)m_ImportProps.get("Agent_File_Idms_CollectedData");
            String szRecordIdInfo = importObj.m_szRecordIdInfo;
            // Entries are separated by ";" and may carry "=..." after the record name, which is
            // cut off. An empty info string gives one empty entry.
            String[] szSplit = szRecordIdInfo.split(";");
            if ( szSplit.length > 0 )
            {
                for ( int i = 0; i < szSplit.length; i++ )
                {
                    String szReferencedRecord = szSplit[i];
                    String szArea = "";
                    int nPos = szReferencedRecord.indexOf("=");
                    if ( nPos != -1 )
                        szReferencedRecord = szReferencedRecord.substring(0, nPos);
                    String szBulkInfo = importObj.m_szBulkInfo;
                    // The record name must sit between semicolons in the bulk info, so an entry at
                    // the very start without a leading ";" is not found.
                    String szSearchFor = ";RECORD_1="+szReferencedRecord+";" ;
                    nPos = szBulkInfo.indexOf(szSearchFor);
                    if ( nPos != -1 )
                    {
                        szArea = szBulkInfo.substring(nPos+szSearchFor.length()); 
                        nPos = szArea.indexOf("AREA_1=");
                        if ( nPos != -1 )
                        {
                            // 7 is the length of "AREA_1=". The cut counts from the start of the
                            // remaining text, not from nPos, so the area is read right only when
                            // "AREA_1=" directly follows the matched record entry. For
                            // ";RECORD_1=CUST;AREA_1=CUST-AREA;" the area is "CUST-AREA". Without
                            // a closing ";" the area is empty.
                            szArea = szArea.substring(7);
                            nPos = szArea.indexOf(";");
                            if ( nPos != -1 )
                                szArea = szArea.substring(0, nPos);
                            else
                                szArea = "";
                        }
                        else
                            szArea = "";
                    }
                    // Input tables match when their source name ends with "AREA.RECORD", or with
                    // ".RECORD" when no area was found. E.g. area "CUST-AREA" and record "CUST"
                    // give "CUST-AREA.CUST".
                    String szSourceName = "." + szReferencedRecord;
                    if ( ! szArea.isEmpty() )
                        szSourceName = szArea + "." + szReferencedRecord;
                    ArrayList<RepoInputTable> InputTables = RepoInputTable.get(InputTable.m_szGroupId, InputTable.m_szSourceType, "", InputTable.m_szValidFrom);
                    // The case change comes after szSourceName is built, so the suffix match above
                    // uses the name as read from the info string.
                    if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                        szReferencedRecord = szReferencedRecord.toLowerCase();
                    else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                        szReferencedRecord = szReferencedRecord.toUpperCase();
                    if ( InputTables != null && InputTables.size() != 0 )
                    {
                        Iterator<RepoInputTable> iterator = InputTables.iterator();
                        while (iterator.hasNext()) 
                        {
                            RepoInputTable InputTableRun = (RepoInputTable)iterator.next();
                            if ( InputTableRun.m_szSourceName.endsWith(szSourceName) )
                            {
                                ArrayList<RepoOutputTable> linkedOutputTables = RepoOutputTable.getLinked(InputTableRun);
                                if ( linkedOutputTables != null && linkedOutputTables.size() > 0 )
                                {
                                    Iterator<RepoOutputTable> iteratorOutputTable = linkedOutputTables.iterator();
                                    while (iteratorOutputTable.hasNext()) 
                                    {
                                        RepoOutputTable OutputTableRun = (RepoOutputTable)iteratorOutputTable.next();
                                        // Owner-key lookups are corrected first by record name,
                                        // then per linkage wherever the input and output field
                                        // names differ.
                                        RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTableRun, szReferencedRecord, OutputTableRun.m_szOutputTable);
                                        ArrayList<RepoReplicationLinkage> Links = RepoReplicationLinkage.get(InputTableRun, OutputTableRun);
                                        if ( Links != null && Links.size() > 0 )
                                        {
                                            Iterator<RepoReplicationLinkage> iteratorLink = Links.iterator();
                                            while (iteratorLink.hasNext()) 
                                            {
                                                RepoReplicationLinkage Link = (RepoReplicationLinkage)iteratorLink.next();
                                                if ( ! (Link.m_szInputFieldName.equals(Link.m_szOutputFieldName)) )
                                                {
                                                    String szInputFieldName = Link.m_szInputFieldName;
                                                    if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                                                        szInputFieldName = szInputFieldName.toLowerCase();
                                                    else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                                                        szInputFieldName = szInputFieldName.toUpperCase();
                                                    RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTableRun, OutputTableRun.m_szOutputTable, szInputFieldName, Link.m_szOutputFieldName);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // This runs only when the chosen output name differs from the selected record name.
            // The correction applies to this import's input table.
            String szSpecifiedOutputTableName = m_ImportProps.getProperty("OutputObject_Name", "");
            String szImportedRecord = m_ImportProps.getProperty("IdmsRecordSelect_Name", "");
            if ( ! szSpecifiedOutputTableName.equals(szImportedRecord) )
            {
                ArrayList<RepoInputTable> linkedInputTables = RepoInputTable.getLinked(OutputTable);
                if ( linkedInputTables != null && ! linkedInputTables.isEmpty() )
                {
                    Iterator<RepoInputTable> iteratorInputTable = linkedInputTables.iterator();
                    while (iteratorInputTable.hasNext()) 
                    {
                        RepoInputTable InputTableRun = (RepoInputTable)iteratorInputTable.next();
                        if ( InputTableRun.m_szSourceType.equals("IDMS") )
                        {
                            if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                            {
                                szImportedRecord = szImportedRecord.toLowerCase();
                                szSpecifiedOutputTableName = szSpecifiedOutputTableName.toLowerCase();
                            }
                            else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                            {
                                szImportedRecord = szImportedRecord.toUpperCase();
                                szSpecifiedOutputTableName = szSpecifiedOutputTableName.toUpperCase();
                            }
                            RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTable, szImportedRecord, szSpecifiedOutputTableName);
                            // only the first linked IDMS input table is handled
                            break;
                        }
                    }
                }
            }

            // This runs when either a remove or a prefix correction is configured.
            String szRemove = m_ImportProps.getProperty("FieldnameCorrection_Remove", "");
            String szPrefix = m_ImportProps.getProperty("FieldnameCorrection_Prefix", "");
            if ( ! (szRemove.isEmpty() && szPrefix.isEmpty()) )
            {
                ArrayList<RepoInputTable> linkedInputTables = RepoInputTable.getLinked(OutputTable);
                if ( linkedInputTables != null && ! linkedInputTables.isEmpty() )
                {
                    Iterator<RepoInputTable> iteratorInputTable = linkedInputTables.iterator();
                    while (iteratorInputTable.hasNext()) 
                    {
                        RepoInputTable InputTableRun = (RepoInputTable)iteratorInputTable.next();
                        if ( InputTableRun.m_szSourceType.equals("IDMS") )
                        {
                                        ArrayList<RepoReplicationLinkage> Links = RepoReplicationLinkage.get(InputTableRun, OutputTable);
                                        if ( Links != null && Links.size() > 0 )
                                        {
                                            Iterator<RepoReplicationLinkage> iteratorLink = Links.iterator();
                                            while (iteratorLink.hasNext()) 
                                            {
                                                RepoReplicationLinkage Link = (RepoReplicationLinkage)iteratorLink.next();
                                                if ( ! (Link.m_szInputFieldName.equals(Link.m_szOutputFieldName)) )
                                                {
                                                    String szInputFieldName = Link.m_szInputFieldName;
                                                    String szOutputFieldName = Link.m_szOutputFieldName;
                                                    if ( szObjectCase.equals(currEnv.Lang.GetText("in lower case")) || szObjectCase.equals("L") )
                                                    {
                                                        szInputFieldName = szInputFieldName.toLowerCase();
                                                        szOutputFieldName = szOutputFieldName.toLowerCase();
                                                    }
                                                    else if ( szObjectCase.equals(currEnv.Lang.GetText("in upper case")) || szObjectCase.equals("U") )
                                                    {
                                                        szInputFieldName = szInputFieldName.toUpperCase();
                                                        szOutputFieldName = szOutputFieldName.toUpperCase();
                                                    }
                                                    RepoInputTableIDMSOD.correctIdmsOwnerKeySqlLookups(InputTableRun, OutputTable.m_szOutputTable, szInputFieldName, szOutputFieldName);
                                                }
                                            }
                                        }
                        }
                    }
                }
            }
        }
    }

}
