package org.fenrelia;

import java.util.ArrayList;
import java.util.Arrays;

/*
 * DB2 import helpers that read index and compressed tablespace metadata and data
 * through the agent connection.
 */
public class ImportAgentAccess
{

    /**
     * Reads the index columns of Table through the agent and groups them into one entry per index,
     * with the fields ordered by key sequence. Returns null when an argument is missing or empty,
     * when no agent is available, or when the agent reports an error. Returns an empty list when
     * the reply carries no rows.
     */
    public static ArrayList<ImportDb2IndexStructure> DB2_GetList_Index(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table)
    {
        ArrayList<ImportDb2IndexStructure> Indexes = null;

        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0) ||
            (Table == null))
            return Indexes;

        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            int    nPort,
                   nCodePoint = 70122;
            String szHost,
                   szDatabase,
                   szPlan,
                   szPackage,
                   szUid,
                   szPwd;

            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            // A null result means the password cannot be prepared for this agent. The send below
            // is then skipped and the reply becomes a synthetic "0000000C" code followed by the
            // password error text.
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            if (bAesAgent)
                nCodePoint = 135658;

            // The fields are space padded to fixed widths. Without AES the widths are 128 + 5 +
            // 4*64 + 128, plus 128 + 128 for creator and name, giving 773 characters; AES widens
            // the password field to 256, giving 901. Padding never truncates, so an over-long
            // value shifts every field after it. %05d fits ports up to 99999, for example 50000
            // becomes "50000".
            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-128s%-128s",
                                                Table.m_szCreator,
                                                Table.m_szName);
            // substring(0, 8) assumes every reply, real or synthetic, starts with an 8-character
            // return code.
            String szResult = (szSendPwd == null) ? ("0000000C" + AgentCommunication.getPwdError()) : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName),
                   szRC     = szResult.substring(0, 8),
                   szIndexName,
                   szColumnName,
                   szKeyColSeq,
                   szUniqueRule;

            if (!szRC.equals("00000000"))
                AC.showAgentError(szRC, szResult);
            else
            {
                int                                                     nEntries;
                ImportDb2IndexStructure                                 LastIndex = null;

                szResult = szResult.substring(8);
                // Each row is 128 index name + 128 column name + 3 key sequence + 1 unique rule =
                // 260 characters. Integer division drops a trailing partial row; for example 8 +
                // 525 characters yields 2 rows.
                nEntries = szResult.length() / 260;
                Indexes  = new ArrayList<ImportDb2IndexStructure>();
                for (int i = 0; i < nEntries; i++)
                {
                    szIndexName  = szResult.substring(0, 128).trim();
                    szResult     = szResult.substring(128);

                    szColumnName = szResult.substring(0, 128).trim();
                    szResult     = szResult.substring(128);

                    szKeyColSeq  = szResult.substring(0, 3);
                    szResult     = szResult.substring(3);

                    szUniqueRule = szResult.substring(0, 1);
                    szResult     = szResult.substring(1);

                    // Rows of the same index arrive one after the other
                    if ((LastIndex == null) || !LastIndex.m_szName.equals(szIndexName))
                    {
                        ImportDb2IndexStructure Index = new ImportDb2IndexStructure(szIndexName, szUniqueRule, null);
                        Indexes.add(Index);
                        LastIndex = Index;
                    }

                    // A column that repeats within the same index is kept once, with the key
                    // sequence of its first row.
                    boolean bAlreadyExists = false;
                    for (ImportDb2IndexFieldStructure Field : LastIndex.m_Fields)
                    {
                        if (szColumnName.equals(Field.m_szName))
                        {
                            bAlreadyExists = true;
                            break;
                        }
                    }
                    if (!bAlreadyExists)
                    {
                        // The key sequence must be three digits. Blanks or other text make
                        // parseInt throw NumberFormatException.
                        ImportDb2IndexFieldStructure Field = new ImportDb2IndexFieldStructure(szColumnName, Integer.parseInt(szKeyColSeq));
                        LastIndex.m_Fields.add(Field);
                    }
                }
            }

            // Order the fields of each index by their key sequence
            if (Indexes != null)
            {
                for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
                {
                    ArrayList<ImportDb2IndexFieldStructure> Fields = Indexes.get(nIndex).m_Fields;
                    boolean                                 bChangesMade;

                    // Bubble sort on m_nKeySequence. Only the name and sequence values move
                    // between the field objects; the objects keep their list positions. For
                    // example sequences 2,1 become 1,2 after one swap, and a second pass finds no
                    // change and ends the loop.
                    do
                    {
                        bChangesMade = false;
                        for (int nField = 0; nField < Fields.size() - 1; nField++)
                        {
                            ImportDb2IndexFieldStructure Field1 = Fields.get(nField);
                            ImportDb2IndexFieldStructure Field2 = Fields.get(nField + 1);

                            if (Field1.m_nKeySequence > Field2.m_nKeySequence)
                            {
                                int    nKeySequence = Field1.m_nKeySequence;
                                String szName       = Field1.m_szName;

                                Field1.m_nKeySequence = Field2.m_nKeySequence;
                                Field1.m_szName       = Field2.m_szName;
                                Field2.m_nKeySequence = nKeySequence;
                                Field2.m_szName       = szName;
                                bChangesMade = true;
                            }
                        }
                    } while (bChangesMade);
                }
            }
        }

        return Indexes;
    }

    /**
     * Sends the table name and the first character of szFlag to the agent. Returns false on a
     * missing argument or an agent error. Returns true when no agent is available, so callers
     * cannot tell that case from a change that succeeded.
     */
    public static boolean DB2_Change_DataCaptureFlag(String szAgentName, String szDB2ConnectionString, String szTable, String szFlag)
    {
        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0) ||
            (szTable == null) || (szTable.length() == 0))
            return false;
        AgentCommunication AC = getAgent();
        if (AC == null)
            return true;

        int    nPort;
        String szHost,
               szDatabase,
               szPlan,
               szPackage,
               szUid,
               szPwd;
        
        szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
        nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
        szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
        szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
        szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
        szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
        szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

        // The same fixed-width connection layout as the other calls, up to and including the user
        // id. The password is handed over separately with a field width of 128.
        String szPrefix = String.format("%-128s%05d%-64s%-64s%-64s%-64s",
                                        szHost, nPort, szDatabase, szPlan, szPackage, szUid);
        // The table name is padded to 257 characters and followed by a single flag character, 258
        // in all. szFlag must be non-null and non-empty, or charAt(0) throws.
        String szSuffix = String.format("%-257s%c", szTable, szFlag.charAt(0));
        String szResult = AC.SendReceiveCodepointPwd(70102, 135638, szAgentName, 3, szPrefix, szPwd, 128, szSuffix);
        String szRC = szResult.substring(0, 8);
        if (!szRC.equals("00000000"))
        {
            AC.showAgentError(szRC, szResult);
            return false;
        }

        return true;
    }

    /**
     * Lists the compression dictionary datasets of Table's tablespace. Returns null only when an
     * argument is missing. When there is no agent or the agent reports an error, it returns an
     * empty list.
     */
    public static ArrayList<ImportDb2CompressedTablespaceInfoStructure> DB2_Get_CompressedTablespaceInfo_CS(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table)
    {
        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0) ||
            (Table == null))
            return null;
        ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList = new ArrayList<ImportDb2CompressedTablespaceInfoStructure>();

        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            int    nPort,
                   nCodePoint = 135404;
            String szHost,
                   szDatabase,
                   szPlan,
                   szPackage,
                   szUid,
                   szPwd;
            
            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            if (bAesAgent)
                nCodePoint = 200940;

            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-128s%-128s",
                                                Table.m_szCreator,
                                                Table.m_szName);
            String szResult = (szSendPwd == null) ? ("0000000C" + AgentCommunication.getPwdError()) : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName),
                   szRC     = szResult.substring(0, 8),
                   szDatasetSize,
                   szTableSpaceType,
                   szDBID,
                   szPSID,
                   szPartition,
                   szDatasetName;
    
            if (!szRC.equals("00000000"))
                AC.showAgentError(szRC, szResult);
            else
            {
                int                                                     nDatasetSize,
                                                                        nDBID,
                                                                        nPSID,
                                                                        nDatasets;
                char                                                    cType;
                ImportDb2CompressedTablespaceInfoStructure              CompressedTablespaceInfo = null;

                szResult  = szResult.substring(8);
                // Each row is 3 dataset size + 1 type + 5 DBID + 5 PSID + 5 partition + 44 dataset
                // name = 63 characters. The count limits the loop, so a trailing partial row is
                // never parsed.
                nDatasets = szResult.length() / 63;
                while (((szResult.length() > 0) ) && (nDatasets > 0))
                {
                    szDatasetSize    = szResult.substring(0, 3);
                    szResult         = szResult.substring(3);
                    nDatasetSize     = Integer.parseInt(szDatasetSize);

                    szTableSpaceType = szResult.substring(0, 1);
                    szResult         = szResult.substring(1);
                    cType            = szTableSpaceType.charAt(0);

                    szDBID           = szResult.substring(0, 5);
                    szResult         = szResult.substring(5);
                    nDBID            = Integer.parseInt(szDBID);

                    szPSID           = szResult.substring(0, 5);
                    szResult         = szResult.substring(5);
                    nPSID            = Integer.parseInt(szPSID);

                    // Adjacent rows with equal size, type, DBID and PSID share one info entry and
                    // add a dataset to it. A change in any of the four starts a new entry.
                    // Non-adjacent equal rows give separate entries.
                    if ((CompressedTablespaceInfo == null) ||
                        (CompressedTablespaceInfo.m_nDatasetSize != nDatasetSize) ||
                        (CompressedTablespaceInfo.m_cType != cType) ||
                        (CompressedTablespaceInfo.m_nDBID != nDBID) ||
                        (CompressedTablespaceInfo.m_nPSID != nPSID))
                    {
                        CompressedTablespaceInfo = new ImportDb2CompressedTablespaceInfoStructure();
                        CompressedTablespaceInfo.m_bAvailable = true;
                        CompressedTablespaceInfo.m_nDatasetSize = nDatasetSize;
                        CompressedTablespaceInfo.m_cType = cType;
                        CompressedTablespaceInfo.m_nDBID = nDBID;
                        CompressedTablespaceInfo.m_nPSID = nPSID;
                        CompressedTablespaceInfo.m_DictionaryDatasets = new ArrayList<ImportDb2DictionaryDatasetStructure>();
                        CompressedTablespaceInfoList.add(CompressedTablespaceInfo);
                    }

                    szPartition      = szResult.substring(0, 5);
                    szResult         = szResult.substring(5);
        
                    // The dataset name keeps its padding to 44 characters.
                    szDatasetName    = szResult.substring(0, 44);
                    szResult         = szResult.substring(44);

                    CompressedTablespaceInfo.m_DictionaryDatasets.add(new ImportDb2DictionaryDatasetStructure(Integer.parseInt(szPartition), szDatasetName));

                    nDatasets--;
                }
            }
        }

        return CompressedTablespaceInfoList;
    }

    /**
     * Fills the database name, tablespace name and per-partition valid-from values into
     * CompressedTablespaceInfo and returns that same object. When an argument is missing, no agent
     * is available, or the reply is short or an error, the object is returned with those values
     * unchanged.
     */
    public static ImportDb2CompressedTablespaceInfoStructure DB2_Get_CompressedTablespaceValidFrom_CS(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table, ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo)
    {
        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0)
                || (Table == null) || (CompressedTablespaceInfo == null))
            return CompressedTablespaceInfo;

        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            int    nPort,
                   nCodePoint = 135396;
            String szHost,
                   szDatabase,
                   szPlan,
                   szPackage,
                   szUid,
                   szPwd;
            
            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            if (bAesAgent)
                nCodePoint = 200932;
            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-128s%-128s",
                                                Table.m_szCreator,
                                                Table.m_szName);
            String szResult = (szSendPwd == null) ? ("0000000C" + AgentCommunication.getPwdError()) : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName),
                   szRC     = szResult.substring(0, 8),
                   szPartition,
                   szValidFrom,
                   szDBName,
                   szTSName;
    
            if (!szRC.equals("00000000"))
                AC.showAgentError(szRC, szResult);
            else if (szResult.length() >= 56)
            {
                int                                                     nPartition,
                                                                        nDatasets;

                szResult  = szResult.substring(8);
                // The database and tablespace names are stored untrimmed, with their 24-character
                // padding.
                szDBName  = szResult.substring(0, 24);
                szResult  = szResult.substring(24);
                szTSName  = szResult.substring(0, 24);
                szResult  = szResult.substring(24);

                CompressedTablespaceInfo.m_szDbName = szDBName;
                CompressedTablespaceInfo.m_szTsName = szTSName;

                // Each row is 5 partition + 26 valid-from = 31 characters. A trailing partial row
                // is ignored.
                nDatasets = szResult.length() / 31;
                if ((szResult.length() > 0) && (nDatasets > 0))
                {
                    ArrayList<ImportDb2DictionaryDatasetStructure>      Datasets = CompressedTablespaceInfo.m_DictionaryDatasets;

                    while (nDatasets > 0)
                    {
                        szPartition   = szResult.substring(0, 5);
                        szResult      = szResult.substring(5);
                        nPartition    = Integer.parseInt(szPartition);
    
                        szValidFrom   = szResult.substring(0, 26);
                        szResult      = szResult.substring(26);

                        for (int nSet = 0; nSet < Datasets.size(); nSet++)
                        {
                            ImportDb2DictionaryDatasetStructure Dataset = Datasets.get(nSet);

                            // Partition 0 sets the value on every dataset. Any other partition
                            // sets it only on the first dataset with that number. A partition with
                            // no matching dataset is dropped.
                            if (nPartition == 0)
                                Dataset.m_szValidFrom = szValidFrom;
                            else
                            {
                                if (Dataset.m_nPartition == nPartition)
                                {
                                    Dataset.m_szValidFrom = szValidFrom;
                                    break;
                                }
                            }
                        }
                        nDatasets--;
                    }
                }
            }
        }

        return CompressedTablespaceInfo;
    }

    /**
     * Fetches the dictionary data of one dataset as bytes. Returns null when an argument is
     * missing or no agent is available. Otherwise it returns a ReturnStruct with either byResult
     * or an error code and message.
     */
    public static ReturnStruct DB2_Get_CompressedTablespaceData(String szAgentName, String szDatasetName, int nDatasetSize, char cTablespaceType)
    {
        ReturnStruct  RS;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (szDatasetName == null) || (szDatasetName.length() == 0))
            return null;
        RS = null;
        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            RS = new ReturnStruct();
            int     RC,
                    nCodePoint = 69854;
            String  szResult2;
            // A one-element array lets the Runnable hand back the received bytes. If the send
            // fails, the entry stays an empty array, which the length check below turns into error
            // code 8.
            byte[]  CPData[] = { new byte[] {} };
            byte[]  Data,
                    Data2;
            // 44 dataset name + 3 size + 1 type = 48 characters. %03d fits sizes 0 to 999; a
            // larger size widens the field and shifts the type character.
            String  szArgs = String.format("%-44s%03d%c", szDatasetName, nDatasetSize, cTablespaceType);

            byte [] bData = new byte[1];

            final String  szFinalArgs = szArgs;
            final byte[] finalPData = bData;
            // The send and its matching receive run as one unit on the agent, so no other exchange
            // can take the reply in between. The reply code point is the request code point plus
            // one (69855).
            AC.doSynchronized(new Runnable()
            {
                public void run()
                {
                    String result = new String();

                    result = AC.sendByteCodePointInContainer(szAgentName, 69854, szFinalArgs, finalPData);
                    if (result.equals("00000000"))
                        CPData[0] = AC.receiveByteResultFromContainer(69855);
                    else
                        AC.showAgentError(result.substring(0,  8), result);
                }
            });

            Data = CPData[0];
            if (Data.length < 4)
            {
                RS.lErrCode = 8;
                return RS;
            }
            // The outer return code is the 4-byte integer at offset 4. When it is nonzero, the
            // message text starts at byte 20 and is EBCDIC.
            RC = AgentCommunication.get_int4(Data, 4);
            if (RC != 0)
            {
                Data2 = Arrays.copyOfRange(Data, 20, Data.length);
                String szMsg = AC.TranslateBytesFromEBCDIC(Data2);
                // Code 311 is passed back to the caller without being shown as an agent error.
                if (RC != 311)
                    AC.showAgentError(AgentCommunication.toHexString(RC, 8), szMsg);
                RS.lErrCode = RC;
                RS.szErrMsg = szMsg;
                return RS;
            }
    
            // After the first 8 bytes are dropped, the inner return code sits at offset 8 of the
            // remainder, and the payload starts 12 bytes further on, at offset 20 of the original
            // reply.
            Data = Arrays.copyOfRange(Data, 8, Data.length);
            RC = AgentCommunication.get_int4(Data, 8);
            szResult2 = AgentCommunication.toHexString(RC, 8);
            Data = Arrays.copyOfRange(Data, 12, Data.length);
            if (!szResult2.equals("00000000"))
            {
                // Hex "00000137" is the same code as 311 (1*256 + 3*16 + 7), so both levels report
                // it as lErrCode 311.
                if (szResult2.equals("00000137"))
                {
                    RS.lErrCode = 311;
                    RS.szErrMsg = AC.TranslateBytesFromEBCDIC(Data);
                }
                else
                    AC.showAgentError(szResult2, AC.TranslateBytesFromEBCDIC(Data));
            }
            else
               RS.byResult = Data;
        }
        return RS;
    }

    /**
     * Same as DB2_Get_CompressedTablespaceData, but it first sends the connection fields from
     * szDB2ConnectionString. szDB2ConnectionString itself is not checked before it is parsed.
     */
    public static ReturnStruct DB2_Get_CompressedTablespaceDataLuw_CS(String szAgentName, String szDB2ConnectionString, String szDatasetName, int nDatasetSize, char cTablespaceType)
    {
        ReturnStruct  RS;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (szDatasetName == null) || (szDatasetName.length() == 0))
            return null;

        RS = null;
        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            RS = new ReturnStruct();
            int     nPort,
                    RC,
                    nCodePoint = 70110;
            String  szResult2,
                    szHost,
                    szDatabase,
                    szPlan,
                    szPackage,
                    szUid,
                    szPwd;
            byte[]  CPData[] = { new byte[] {} };
            byte[]  Data,
                    Data2;

            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            // Stops before contacting the agent. The password error is shown and returned with
            // code 12.
            if (szSendPwd == null)
            {
                AgentCommunication.showPwdError();
                RS.lErrCode = 12;
                RS.szErrMsg = AgentCommunication.getPwdError();
                return RS;
            }

            // AES agents use a different request code point. The receive always uses the request
            // code point plus one.
            final int nSendCodePoint = (bAesAgent) ? 135646 : nCodePoint;
            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-44s%03d%c", szDatasetName, nDatasetSize, cTablespaceType);

            byte [] bData = new byte[1];
            final byte[] finalPData = bData;
            final String  szFinalArgs = szArgs;
            AC.doSynchronized(new Runnable()
            {
                public void run()
                {
                    String result = new String();

                    result = AC.sendByteCodePointInContainer(szAgentName, nSendCodePoint, szFinalArgs, finalPData);
                    if (result.equals("00000000"))
                        CPData[0] = AC.receiveByteResultFromContainer(nSendCodePoint + 1);
                    else
                        AC.showAgentError(result.substring(0,  8), result);
                }
            });

            Data = CPData[0];
            if (Data.length < 4)
            {
                RS.lErrCode = 8;
                return RS;
            }
            // The reply is parsed exactly as in DB2_Get_CompressedTablespaceData: outer code at
            // offset 4, message from byte 20, and code 311 returned without an error display.
            RC = AgentCommunication.get_int4(Data, 4);
            if (RC != 0)
            {
                Data2 = Arrays.copyOfRange(Data, 20, Data.length);
                String szMsg = AC.TranslateBytesFromEBCDIC(Data2);
                if (RC != 311)
                    AC.showAgentError(AgentCommunication.toHexString(RC, 8), szMsg);
                RS.lErrCode = RC;
                RS.szErrMsg = szMsg;
                return RS;
            }
    
            Data = Arrays.copyOfRange(Data, 8, Data.length);
            RC = AgentCommunication.get_int4(Data, 8);
            szResult2 = AgentCommunication.toHexString(RC, 8);
            Data = Arrays.copyOfRange(Data, 12, Data.length);
            if (!szResult2.equals("00000000"))
            {
                if (szResult2.equals("00000137"))
                {
                    RS.lErrCode = 311;
                    RS.szErrMsg = AC.TranslateBytesFromEBCDIC(Data);
                }
                else
                    AC.showAgentError(szResult2, AC.TranslateBytesFromEBCDIC(Data));
            }
            else
               RS.byResult = Data;
        }
        return RS;
    }

}
