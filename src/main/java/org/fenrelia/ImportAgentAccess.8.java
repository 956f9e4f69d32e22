package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Each method sends one fixed-width request to an import agent and parses a fixed-width text
 * reply. Every field position depends on the exact widths used in these methods.
 */
public class ImportAgentAccess {
    

    /**
     * Appends one RepoInputField per column to Table and rebuilds its key list. Returns -1 if the
     * agent name or server is empty or Table is null. Returns 0 on success or when no agent is
     * available, and the agent's hex return code as an int on failure. Existing fields in Table
     * are not removed.
     */
    public static int MySql_GetList_TableStructure(String szAgentName, String szMySqlServer, String szMySqlUsername, String szMySqlPassword, String szAWSRegion, String szSSLCertLoc, ImportTableStructure Table) {
        int nRc = 0;
        
        if (szAgentName != null && szMySqlServer != null && 
            szAgentName.length() != 0 && szMySqlServer.length() != 0 && Table != null) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                int nCodePoint = 0x00017006; // Get MySQL Table Structure

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMySqlPassword, bAesAgent, 80);
                if (bAesAgent) {
                    nCodePoint = 0x00027006; // Get MySQL Table Structure
                }
                
                // Fixed-width argument block: server 140, user 80, password 256 for an AES agent
                // or 80 otherwise, then region 80, certificate location 260, creator 64 and table
                // 64. %-Ns pads but never truncates, so a longer value shifts every later field. A
                // null user is sent as the text "null".
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMySqlServer, szMySqlUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                szArgs += String.format("%-64s%-64s", Table.m_szCreator, Table.m_szName);
                
                // When the password cannot be prepared, the agent is not contacted. A return code
                // of "0000000C" is built locally, so the normal error path shows the message and
                // the method returns 12.
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
                // Every reply begins with an 8-digit hex return code, where "00000000" means
                // success. A reply shorter than 8 characters throws here.
                String rc = szCPReturn.substring(0, 8);
                
                if (!rc.equals("00000000")) {
                    AC.showAgentError(rc, szCPReturn);
                    nRc = Integer.parseInt(rc, 16);
                } else {
                    szCPReturn = szCPReturn.substring(8);
                    if (szCPReturn.length() > 0) {
                        int nField;
                        int nFields = 0;
                        int nPos;
                        // First pass only counts records. Each one is 107 fixed characters, then a
                        // 5-digit default-value length, then that many characters. For example, a
                        // default length of 3 gives a 115-character record. A truncated reply
                        // throws StringIndexOutOfBoundsException here.
                        for (nPos=0; nPos<szCPReturn.length(); ) {
                            nFields ++;
                            nPos += 107;
                            String szSetEnumValuesLength = szCPReturn.substring(nPos, nPos+5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szSetEnumValuesLength);
                            nPos += 5 + nSetEnumValuesLength;
                        }                       
                            
                        Properties propsKeyFields = new Properties();
                        // Second pass consumes the reply from the front, so each step must take
                        // exactly the number of characters the layout gives.
                        for (nField=0; nField<nFields; nField++) {
                            /*
                            Output fields for getting fieldlist for a MySQL Table:
                            * Position        1  Int5     Field Sequence
                            * Position        6  Char64   Column Name
                            * Position       70  Char1    Nullable
                            * Position       71  Char12   (skipped)
                            * Position       83  Int5     DataType
                            * Position       88  Int5     Size
                            * Position       93  Int5     Decimals
                            * Position       98  Int5     CCSID
                            * Position      103  Int5     KeyPos
                            * Position      108  Int5     Length of Default-Value
                            * Position      113  Char*    Default-Value
                            */
                            RepoInputField InputField = new RepoInputField();
                            Table.m_ObjectStructure.m_InputFields.add(InputField);
                            String szTemp;
                            
                            //--------------------------------------------------------
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            // Integer.parseInt rejects blanks and signs other than a leading one,
                            // so every 5-digit field must be plain digits.
                            InputField.m_nFieldSequence = Integer.parseInt(szTemp);

                            InputField.m_szFieldActive = getLanguage().GetText("Yes");
                            InputField.m_szFieldName = szCPReturn.substring(0,64).trim();  szCPReturn = szCPReturn.substring(64);
                            
                            String szNullable = szCPReturn.substring(0, 1);        szCPReturn = szCPReturn.substring(1);
                            // These 12 characters are not used but must still be consumed to keep
                            // the positions aligned.
                            szCPReturn = szCPReturn.substring(12);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldType = Integer.parseInt(szTemp);
                            // A nullable column is marked by adding 1 to the type, so the low bit
                            // carries the nullable flag and the base type is expected to be even.
                            if (szNullable.equals("Y")) {
                                InputField.m_nFieldType ++;
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldLen = Integer.parseInt(szTemp);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldScale = Integer.parseInt(szTemp);

                            // The nullable bit is stripped, so 405 and 404 both give 404. For
                            // types 404 and 408 the scale field holds the upper 16 bits of the
                            // length. For example, scale 2 and length 100 give 2*65536+100 =
                            // 131172, and the scale becomes 0.
                            int nType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
                            if (nType == 404 || nType == 408) {
                                // the high part of the length comes in the scale field
                                InputField.m_nFieldLen += (InputField.m_nFieldScale<<16);
                                InputField.m_nFieldScale = 0;
                                if (nType == 404) {
                                    nType = 960;
                                } else
                                if (nType == 408) {
                                    nType = 964;
                                }
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldCCSID = Integer.parseInt(szTemp);

                            String szKeyPos = szCPReturn.substring(0, 5);  szCPReturn = szCPReturn.substring(5);
                            // "00000" means the column is not part of the key. Any other value is
                            // used unchanged as a property key. A repeated position keeps only the
                            // last column name.
                            if (!szKeyPos.equals("00000")) {
                                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
                            }
                            
                            // Length of Default Value
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szTemp);
                            
                            // Default Value := Char
                            InputField.m_szDefaultValueType = " ";
                            // The default value is kept untrimmed, exactly as long as the length
                            // field states.
                            InputField.m_szDefaultValue = szCPReturn.substring(0, nSetEnumValuesLength);
                            szCPReturn = szCPReturn.substring(nSetEnumValuesLength);
                        } // for fields
                        
                        // The key list is rebuilt as comma-separated column names in key-position
                        // order, looking up "00001", "00002" and so on up to the number of stored
                        // positions. For example, 00002=B and 00001=A give "A,B". An empty reply
                        // body leaves the previous key list untouched.
                        Table.m_szKeyList = "";
                        for (int nKey=1; nKey<=propsKeyFields.size(); nKey++) {
                            String szKeyPos = String.format("%05d", nKey);
                            if (propsKeyFields.containsKey(szKeyPos)) {
                                String szKey = (String)propsKeyFields.getProperty(szKeyPos);
                                if (Table.m_szKeyList.length() > 0) {
                                    Table.m_szKeyList += ",";
                                }
                                Table.m_szKeyList += szKey;
                            }
                            
                        }
                    }
                }
            }
            return nRc;
        }

        return -1;
    }
    
    
    //*************************************************************************************************************
    // MARIA DB
    public static String[] MariaDB_GetList_Creators(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, boolean bWithTablesCounter) {
        // Same as the full overload, with region and certificate location left empty.
        return MariaDB_GetList_Creators(szAgentName, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, "", "", 
                                        bWithTablesCounter);
    }
    /**
     * Returns null on an empty agent name, when no agent is available, on an agent error, or when
     * no complete record arrives. Otherwise it returns sorted creator names, with " [count]"
     * appended if bWithTablesCounter is true.
     */
    public static String[] MariaDB_GetList_Creators(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szAWSRegion, String szSSLCertLoc, boolean bWithTablesCounter) {
        String[] szCreators = null;
        
        if (szAgentName != null && szAgentName.length() != 0) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMariaDBPassword, bAesAgent, 80);
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMariaDBServer, szMariaDBUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(bAesAgent ? 0x00027102 : 0x00017102, szArgs, 3, szAgentName);
                
                String rc = szCPReturn.substring(0, 8);
                
                if (!rc.equals("00000000")) {
                    AC.showAgentError(rc, szCPReturn);
                } else {
                    szCPReturn = szCPReturn.substring(8);

                    // Each creator record is 69 characters: name 64 and table count 5. Integer
                    // division ignores an incomplete trailing record.
                    int nCreators = szCPReturn.length() / 69;
                    if (nCreators > 0) {
                        szCreators = new String[nCreators];
                        for (int i=0; i<nCreators; i++) {
                            szCreators[i] = szCPReturn.substring(0,64).trim();
                            szCPReturn = szCPReturn.substring(64);
                            
                            // The count is parsed only when requested, so a non-numeric count
                            // matters only when bWithTablesCounter is true.
                            String szCount = szCPReturn.substring(0,5).trim();
                            szCPReturn = szCPReturn.substring(5);
                            
                            if (bWithTablesCounter) {
                                int nCount = Integer.parseInt(szCount);
                                szCreators[i] += " ["+nCount+"]";
                            }
                        }
                        
                        // sort the list of creators - alphabetically
                        if (nCreators > 1) {
                            // Bubble sort, ignoring case, repeated until a pass makes no swap. An
                            // appended " [n]" suffix takes part in the comparison.
                            boolean bChangedSomething = true;
                            while (bChangedSomething) {
                                bChangedSomething = false;
                                for (int i=0; i<nCreators-1; i++) {
                                    if (szCreators[i].compareToIgnoreCase(szCreators[i+1]) > 0) {
                                        String szTemp = szCreators[i];
                                        szCreators[i] = szCreators[i+1];
                                        szCreators[i+1] = szTemp;
                                        bChangedSomething = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return szCreators;
    } 
    
    // list of tables for given creator
    public static ArrayList<ImportTableStructure> MariaDB_GetList_Tables(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szCreator) {
        // Same as the full overload, with region and certificate location left empty.
        return MariaDB_GetList_Tables(szAgentName, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, "", "", szCreator);
    }
    public static ArrayList<ImportTableStructure> MariaDB_GetList_Tables(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szAWSRegion, String szSSLCertLoc, String szCreator) {
        ArrayList<ImportTableStructure> Tables = null;
        
        // szCreator must be non-null, because its length is read without a null check. An empty
        // creator returns null without contacting the agent.
        if (szAgentName != null && szAgentName.length() != 0 && szCreator.length() != 0 && szCreator.length() != 0) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                
                int nCodePoint = 0x00017104; // Get List of MariaDB Tables

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMariaDBPassword, bAesAgent, 80);
                if (bAesAgent) {
                    nCodePoint = 0x00027104; // MariaDB Tables
                }
                
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMariaDBServer, szMariaDBUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                szArgs += String.format("%-64s", szCreator);
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
                String rc = szCPReturn.substring(0, 8);
                
                // On an agent error, the error is shown and null is returned. A successful empty
                // reply gives an empty list.
                if (rc.equals("00000000")) {
                    szCPReturn = szCPReturn.substring(8);

                    Tables = new ArrayList<ImportTableStructure>();
                    int pos = 0;
                    // Each table record is 122 characters: name 64, type 1, 5 unused, then
                    // creation and modification timestamps of 26 each. A partial trailing record
                    // throws.
                    while (pos < szCPReturn.length()) {
                        String szName = szCPReturn.substring(pos,pos+64).trim();  pos += 64;
                        String szTableType = szCPReturn.substring(pos,pos+1);     pos ++;
                        pos +=5;
                        String szCreateTimestamp = szCPReturn.substring(pos,pos+26); pos += 26;
                        String szModifyTimestamp = szCPReturn.substring(pos,pos+26); pos += 26;
                        
                        // A modification timestamp that starts with a NUL character is treated as
                        // absent and stored as an empty string.
                        if (szModifyTimestamp.length() > 0) {
                            if (szModifyTimestamp.charAt(0) == 0) {
                                szModifyTimestamp = "";
                            }
                        }
                    	
                        // The creator comes from the request argument, not from the reply.
                        ImportTableStructure Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, 0L);
                        Table.m_szCreateTimestamp = szCreateTimestamp;
                        Table.m_szModifyTimestamp = szModifyTimestamp;
                        
                        // sort the list of tables - alphabetically
                        int nIndex = 0;
                        for (ImportTableStructure tempTable : Tables) {
                            if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0) {
                                // place new entry before this entry
                                break;
                            }
                            nIndex ++;
                        }
                        Tables.add(nIndex, Table);
                    }
                    
                } else {
                    AC.showAgentError(rc, szCPReturn);
                }
            }
        }
        return Tables;
    }
    
    public static int MariaDB_GetList_TableStructure(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, ImportTableStructure Table) {
        // Same as the full overload, with region and certificate location left empty.
        return MariaDB_GetList_TableStructure(szAgentName, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, "", "", Table);
    }
    /**
     * Same contract as the MySQL variant: -1 for missing arguments, 0 on success or when no agent
     * is available, otherwise the agent's hex return code. Fields are appended to Table.
     */
    public static int MariaDB_GetList_TableStructure(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szAWSRegion, String szSSLCertLoc, ImportTableStructure Table) {
        int nRc = 0;
        
        if (szAgentName != null && szMariaDBServer != null && szAgentName.length() != 0 && szMariaDBServer.length() != 0 && Table != null) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                
                int nCodePoint = 0x00017106; // Get MariaDB Table Structure

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMariaDBPassword, bAesAgent, 80);
                if (bAesAgent) {
                    nCodePoint = 0x00027106; // Get MariaDB Table Structure
                }
                
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMariaDBServer, szMariaDBUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                szArgs += String.format("%-64s%-64s", Table.m_szCreator, Table.m_szName);
                
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
                String rc = szCPReturn.substring(0, 8);
                
                if (!rc.equals("00000000")) {
                    AC.showAgentError(rc, szCPReturn);
                    nRc = Integer.parseInt(rc, 16);
                } else {
                    szCPReturn = szCPReturn.substring(8);
                    if (szCPReturn.length() > 0) {
                        int nField;
                        int nFields = 0;
                        int nPos;
                        // Counts records with the same layout as the MySQL reply: 107 fixed
                        // characters, a 5-digit default length, then the default value itself.
                        for (nPos=0; nPos<szCPReturn.length(); ) {
                            nFields ++;
                            nPos += 107;
                            String szSetEnumValuesLength = szCPReturn.substring(nPos, nPos+5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szSetEnumValuesLength);
                            nPos += 5 + nSetEnumValuesLength;
                        }                       
                            
                        Properties propsKeyFields = new Properties();
                        for (nField=0; nField<nFields; nField++) {
                            /*
                            Output fields for getting fieldlist for a MariaDB Table:
                            * Position        1  Int5     Field Sequence
                            * Position        6  Char64   Column Name
                            * Position       70  Char1    Nullable
                            * Position       71  Char12   (skipped)
                            * Position       83  Int5     DataType
                            * Position       88  Int5     Size
                            * Position       93  Int5     Decimals
                            * Position       98  Int5     CCSID
                            * Position      103  Int5     KeyPos
                            * Position      108  Int5     Length of Default-Value
                            * Position      113  Char*    Default-Value
                            */
                            RepoInputField InputField = new RepoInputField();
                            Table.m_ObjectStructure.m_InputFields.add(InputField);
                            String szTemp;
                            
                            //--------------------------------------------------------
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldSequence = Integer.parseInt(szTemp);

                            InputField.m_szFieldActive = getLanguage().GetText("Yes");
                            InputField.m_szFieldName = szCPReturn.substring(0,64).trim();  szCPReturn = szCPReturn.substring(64);
                            
                            String szNullable = szCPReturn.substring(0, 1);        szCPReturn = szCPReturn.substring(1);
                            szCPReturn = szCPReturn.substring(12);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldType = Integer.parseInt(szTemp);
                            if (szNullable.equals("Y")) {
                                InputField.m_nFieldType ++;
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldLen = Integer.parseInt(szTemp);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldScale = Integer.parseInt(szTemp);

                            // The nullable bit is stripped before the type test. For 404 and 408
                            // the length is rebuilt from scale<<16 plus the length field, as in
                            // the MySQL reply.
                            int nType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
                            if (nType == 404 || nType == 408) {
                                // the high part of the length comes in the scale field
                                InputField.m_nFieldLen += (InputField.m_nFieldScale<<16);
                                InputField.m_nFieldScale = 0;
                                if (nType == 404) {
                                    nType = 960;
                                } else
                                if (nType == 408) {
                                    nType = 964;
                                }
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldCCSID = Integer.parseInt(szTemp);

                            String szKeyPos = szCPReturn.substring(0, 5);  szCPReturn = szCPReturn.substring(5);
                            if (!szKeyPos.equals("00000")) {
                                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
                            }
                            
                            // Length of Default Value
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szTemp);
                            
                            // Default Value := Char
                            InputField.m_szDefaultValueType = " ";
                            InputField.m_szDefaultValue = szCPReturn.substring(0, nSetEnumValuesLength);
                            szCPReturn = szCPReturn.substring(nSetEnumValuesLength);
                        } // for fields
                        
                        // The key list is rebuilt in key-position order, looking up "00001" upward
                        // by exact 5-character string, as in the MySQL reply.
                        Table.m_szKeyList = "";
                        for (int nKey=1; nKey<=propsKeyFields.size(); nKey++) {
                            String szKeyPos = String.format("%05d", nKey);
                            if (propsKeyFields.containsKey(szKeyPos)) {
                                String szKey = (String)propsKeyFields.getProperty(szKeyPos);
                                if (Table.m_szKeyList.length() > 0) {
                                    Table.m_szKeyList += ",";
                                }
                                Table.m_szKeyList += szKey;
                            }
                            
                        }
                    }
                }
            }
            return nRc;
        }
        return -1;
    }
    
    
    //***************************************************************************
    // ODBC
    
    public static ArrayList<ImportTableStructure> Odbc_GetList_Tables(String szAgentName, String szOdbcDsn, String szOdbcUsername, String szOdbcPassword) {
        // Returns null if the agent name or DSN is empty, if no agent is available, or if the
        // agent reports an error. A successful empty reply gives an empty list.
        ArrayList<ImportTableStructure> Tables = null;
        
        if (szAgentName != null && szAgentName.length() != 0 && szOdbcDsn != null && szOdbcDsn.length() != 0) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szOdbcDsn, szOdbcUsername, szOdbcPassword);
                String szArgs;
                
                String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
                // The connection string is sent with a 5-digit length prefix, so a 42-character
                // string becomes "00042" followed by the string.
                szArgs = szSendCS == null ? "" : String.format("%05d%s", szSendCS.length(), szSendCS);
                // A null from argsForAgent skips the agent call and takes the error path with the
                // local return code "0000000C".
                szCPReturn = szSendCS == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(0x00012112, szArgs, 3, szAgentName); // ODBC tables
                
                String rc = szCPReturn.substring(0, 8);
                
                if (rc.equals("00000000")) {
                    szCPReturn = szCPReturn.substring(8);

                    Tables = new ArrayList<ImportTableStructure>();
                    int pos = 0;
                    // Each record is 129 characters: owner 64, name 64 and type 1. A partial
                    // trailing record throws.
                    while (pos < szCPReturn.length()) {
                        String szOwner = szCPReturn.substring(pos,pos+64).trim(); pos += 64;
                        String szName = szCPReturn.substring(pos,pos+64).trim();  pos += 64;
                        String szTableType = szCPReturn.substring(pos,pos+1);     pos ++;
                        
                        ImportTableStructure Table = new ImportTableStructure(szOwner, szName, false, szTableType.charAt(0), 0L, 0L);
                        
                        // sort the list of tables by owner - one sublist per owner
                        int nIndex = 0;
                        for (ImportTableStructure tempTable : Tables) {
                            if (tempTable.m_szCreator.compareTo(Table.m_szCreator) > 0) {
                                // place new entry before this entry
                                break;
                            }
                            nIndex ++;
                        }
                        
                        Tables.add(nIndex, Table);
                    }
                    
                    // sort all tables below each current creator - alphabetically
                    if (Tables.size() > 0) {
                        String szCreator = "";
                        for (int i=0; i<Tables.size(); i++) {
                            ImportTableStructure tempTable = Tables.get(i);
                            
                            if (!tempTable.m_szCreator.equals(szCreator)) {
                                // new creator ...
                                szCreator = tempTable.m_szCreator;
                                int nFirstIndex = i;
                                int nLastIndex = nFirstIndex;

                                // find the last table of this creator
                                while (nLastIndex < Tables.size()-1) {
                                    ImportTableStructure nextTable = Tables.get(nLastIndex+1);
                                    if (!nextTable.m_szCreator.equals(szCreator)) {
                                        break;
                                    }
                                    nLastIndex++;
                                }
                                if (nLastIndex > nFirstIndex) {
                                    // do sorting ...
                                    boolean bChanged = true;
                                    while (bChanged) {
                                        bChanged = false;
                                        for (int j=nFirstIndex; j<nLastIndex; j++) {
                                            ImportTableStructure currentTable = Tables.get(j);
                                            ImportTableStructure nextTable = Tables.get(j+1);
                                            if (currentTable.m_szName.compareToIgnoreCase(nextTable.m_szName) > 0) {
                                                // swap with next record ...
                                                ImportTableStructure swapTable = Tables.get(j);
                                                Tables.remove(j);
                                                Tables.add(j+1, swapTable);
                                                bChanged = true;
                                                // After each swap the scan restarts from the start
                                                // of the run. This is correct, but a long run can
                                                // take many passes.
                                                break;
                                            }
                                        }
                                    }
                                    // Skips to the end of the sorted run. The loop increment then
                                    // lands on the first table of the next owner.
                                    i = nLastIndex;
                                }
                            }
                        }
                    }
                    
                } else {
                    AC.showAgentError(rc, szCPReturn);
                }
            }
        }
        return Tables;
    }
    
    
}
