package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Static helpers that send a codepoint to the named agent and parse its fixed-width reply. Every
 * reply starts with an 8-character return code, where "00000000" means success.
 */
public class ImportAgentAccess {

    public static ArrayList<ImportTableStructure> Odbc_GetList_Tables_DsnLess(String szAgentName, String szConnectionString) {
        // Lists tables (and views) in a connected ODBC database. Driver string must be complete connection string as accepted by agent.
        // AWS Redshift requires a special workaround.
        ArrayList<ImportTableStructure> Tables = null;

        // Validate input arguments
        if (szAgentName == null || szAgentName.length() == 0 || szConnectionString == null || szConnectionString.length() == 0) {
            // Null means failure. A successful call always returns a list, which is empty when no
            // tables came back.
            return Tables;  // Bad arguments: throw your hands up
        }

        // Send a codepoint to the Data Exchange Agent to get the list of tables. In case of failure return.
        AgentCommunication AC = getAgent();
        if (AC == null) {return Tables;}  // Couldn't instantiate the Agent Communication class. Throw your hands up
        final int nCodePoint = 74002;

        // The hint is turned into a separator so the settings around it stay apart:
        // "DSN=x;AWS=Redshift;UID=y" becomes "DSN=x;;;UID=y".
        String szConnstr=szConnectionString.replace("AWS=Redshift",";");  // Translate any special AWS Redshift hints
        String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
        // The 5-digit zero-padded length goes before the string, so a 42-character string is sent
        // as "00042" followed by the text.
        String szArgs = szSendCS==null ? "" : String.format("%05d%s", szSendCS.length(), szSendCS);
        // When argsForAgent gives null, a reply with code "0000000C" and the password error text
        // is built here, so the normal error path below reports it.
        String szCPReturn = szSendCS==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            return Tables;  // Codepoint failed. Return
        }
        szCPReturn = szCPReturn.substring(8);  // Chop off return code

        // Create empty Table list and populate with rows returned from the agent.....
        Tables = new ArrayList<ImportTableStructure>();

        // Each reply record is 129 characters: owner (64), name (64) and a 1-character table type.
        // A tail shorter than a full record throws StringIndexOutOfBoundsException.
        int pos=0;
        while (pos<szCPReturn.length()) {
            String szOwner = szCPReturn.substring(pos, 64+pos).trim();
            pos+=64;
            String szName = szCPReturn.substring(pos, 64+pos).trim();
            pos+=64;
            String szTableType = szCPReturn.substring(pos, 1+pos);
            pos+=1;

            ImportTableStructure Table = new ImportTableStructure(szOwner, szName, false,
                szTableType.charAt(0), 0, 0);

            // Sort the tables on their owner name by inserting them in the right order in the Tables list
            int nIndex = 0;
            // The new table goes after every table whose owner compares equal or lower. Owners
            // stay grouped and in ascending case-sensitive order, and tables of one owner keep the
            // order they arrived in.
            for (ImportTableStructure tempTable: Tables) {
                if (tempTable.m_szCreator.compareTo(Table.m_szCreator)>0) {
                    break;  // Insert here, at index position nIndex
                }
                nIndex++;
            }
            Tables.add(nIndex, Table);
        }

        // The tables are in order.  Now sort per owner on the table name within an owner.
        if (Tables.size()>0) {
            String szCreator = "";
            for (int i = 0 ; i < Tables.size(); i++) {
                ImportTableStructure tempTable = Tables.get(i);
                if (tempTable.m_szCreator.equals(szCreator)==false) {
                    // New owner found at index position i.  See how many were found.
                    szCreator = tempTable.m_szCreator;
                    int nFirstIndex = i;
                    int nLastIndex=nFirstIndex;
                    // This only finds all of an owner's tables because the insertion above keeps
                    // them next to each other.
                    while (nLastIndex<Tables.size()-1 && Tables.get(nLastIndex+1).m_szCreator.equals(szCreator)) {
                        nLastIndex++;
                    }
                    // nLastIndex is updated to be the last position where the Creator equals szCreator (or the last position)
                    // Do a bubble sort while sorting per tablename.  Repeat until no changes were made in a full loop.
                    if (nLastIndex>nFirstIndex) {
                        boolean bChanged = true;
                        while (bChanged) {
                            bChanged=false;
                            // For each of the elements in this list (if more than one)...
                            for (int j = nFirstIndex ; j<nLastIndex ; j++) {
                                // Names are compared ignoring case, while owners above are
                                // compared with case.
                                if (Tables.get(j).m_szName.compareToIgnoreCase(Tables.get(j+1).m_szName)>0) {
                                    // Two tables not in the right order: swap
                                    ImportTableStructure swapTable = Tables.get(j);
                                    Tables.remove(j);
                                    Tables.add(j+1, swapTable);
                                    bChanged=true;
                                    // After each swap the scan starts again from the first table
                                    // of the owner. The group is sorted once a full pass finds no
                                    // pair out of order.
                                    break;
                                }
                            }
                        }
                        // Skips the rest of this owner's group. The loop increment then lands on
                        // the first table of the next owner.
                        i=nLastIndex;
                    }
                }
            }
        }
        return Tables;
    }

    /**
     * Fills Table's input fields and key list from the agent's description of one table,
     * connecting through a DSN with user and password. Returns 0 on success, -1 for bad arguments,
     * or the agent's return code.
     */
    public static int Odbc_GetList_TableStructure(String szAgentName, String szOdbcDsn, String szOdbcUsername, String szOdbcPassword,
                                                  ImportTableStructure Table) {
        // Lists the table structure in a connected ODBC database
        final String YES = "Y";
        int nRc = 0;
        if (szAgentName == null || szOdbcDsn == null  || szAgentName.length() == 0 || szOdbcDsn.length() == 0 || Table==null) {
            return -1;  // Bad arguments: throw your hands up
        }

        // Send a codepoint to the Data Exchange Agent to get the table structure. In case of failure return.
        AgentCommunication AC = getAgent();
        if (AC == null) {return nRc;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        final int nCodePoint = 74004;
        // The three parts are joined as "DSN=...;UID=...;PWD=...".
        String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szOdbcDsn, szOdbcUsername, szOdbcPassword);
        String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
        // Layout: 5-digit length, connect string, owner left-aligned in 64, table name
        // left-aligned in 64, then a literal "Y".
        String szArgs = szSendCS==null ? "" : String.format("%05d%s%-64s%-64sY", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);
        String szCPReturn = szSendCS==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            // The code is read as hex, so "0000000C" returns 12.
            Integer nErrorCode = Integer.parseInt(rc, 16);  // Agent returns hex code. Convert accordingly
            return nErrorCode;
        }
        szCPReturn = szCPReturn.substring(8);  // Chop off return code

        // Create a new empty Table Structure and populate with the right tokens.....
        if (szCPReturn.length()<=0) {return nRc;}  // Nothing returned. Return 'ok', but with no fields.

        // Each field record is 104 characters wide. A 208-character payload gives 2 fields, and
        // any leftover shorter than 104 is ignored.
        int nFields = szCPReturn.length()/(3+64+23+5+5+1+3);
        Properties propsKeyFields = new Properties();

        for (int nField = 0 ; nField < nFields ; nField++) {
            RepoInputField InputField = new RepoInputField();
            Table.m_ObjectStructure.m_InputFields.add(InputField);

            String szTemp = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            InputField.m_nFieldSequence=Integer.parseInt(szTemp);
            // The active text comes from the language lookup, so it is the translated word for
            // "Yes", not a fixed string.
            InputField.m_szFieldActive=getLanguage().GetText("Yes");  // Always Yes
            InputField.m_szFieldName =szCPReturn.substring(0, 64).trim();
            szCPReturn=szCPReturn.substring(64);
            szTemp = szCPReturn.substring(0, 3);
            // The type slot is 23 characters wide, but only its first 3 are parsed as the type
            // number.
            szCPReturn=szCPReturn.substring(23);
            InputField.m_nFieldType=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldLen=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldScale=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 1);
            szCPReturn=szCPReturn.substring(1);
            // Only "Y" sets the flag. Any other value leaves the RepoInputField default.
            if (szTemp.equals(YES)) {
                InputField.m_nExitFlag=1;
            }
            String szKeyPos = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            // A key position of "000" means the column is not part of the key. A repeated position
            // keeps the last column that gave it.
            if (!szKeyPos.equals("000")) {
                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
            }
        }
        Table.m_szKeyList="";
        // Key columns are joined in key-position order, not column order: "002"→B and "001"→A give
        // "A,B".
        for (int nKey = 1 ; nKey <= propsKeyFields.size() ; nKey++) {
            String szKeyPos = String.format("%03d", nKey);
            if (propsKeyFields.containsKey(szKeyPos)) {
                String szKey=propsKeyFields.getProperty(szKeyPos);
                if (Table.m_szKeyList.length() > 0) {
                    Table.m_szKeyList+=",";
                }
                Table.m_szKeyList+=szKey;
            }
        }
        return nRc;  // Successful
    }

    /**
     * Same parsing as Odbc_GetList_TableStructure, but the caller supplies the whole connection
     * string, including any Redshift hint.
     */
    public static int Odbc_GetList_TableStructure_DsnLess(String szAgentName, String szConnectionString, ImportTableStructure Table) {
        // Lists the table structure in a connected ODBC database. Driver string must be complete connection string as accepted by agent.
        // AWS Redshift requires a special workaround.
        final String YES = "Y";
        int nRc = 0;
        if (szAgentName == null || szConnectionString == null  || szAgentName.length() == 0 || szConnectionString.length() == 0 || Table==null) {
            return -1;  // Bad arguments: throw your hands up
        }

        // Send a codepoint to the Data Exchange Agent to get the table structure. In case of failure return.
        AgentCommunication AC = getAgent();
        if (AC == null) {return nRc;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        final int nCodePoint = 74004;
        String szConnstr=szConnectionString.replace("AWS=Redshift",";");  // Translate any special AWS Redshift hints
        String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
        String szArgs = szSendCS==null ? "" : String.format("%05d%s%-64s%-64sY", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);
        String szCPReturn = szSendCS==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            Integer nErrorCode = Integer.parseInt(rc, 16);  // Agent returns hex code. Convert accordingly
            return nErrorCode;
        }
        szCPReturn = szCPReturn.substring(8);  // Chop off return code

        // Create a new empty Table Structure and populate with the right tokens.....
        if (szCPReturn.length()<=0) {return nRc;}  // Nothing returned. Return 'ok', but with no fields.

        int nFields = szCPReturn.length()/(3+64+23+5+5+1+3);
        Properties propsKeyFields = new Properties();

        for (int nField = 0 ; nField < nFields ; nField++) {
            RepoInputField InputField = new RepoInputField();
            Table.m_ObjectStructure.m_InputFields.add(InputField);

            String szTemp = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            InputField.m_nFieldSequence=Integer.parseInt(szTemp);
            InputField.m_szFieldActive=getLanguage().GetText("Yes");  // Always Yes
            InputField.m_szFieldName =szCPReturn.substring(0, 64).trim();
            szCPReturn=szCPReturn.substring(64);
            szTemp = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(23);
            InputField.m_nFieldType=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldLen=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldScale=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 1);
            szCPReturn=szCPReturn.substring(1);
            if (szTemp.equals(YES)) {
                InputField.m_nExitFlag=1;
            }
            String szKeyPos = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            if (!szKeyPos.equals("000")) {
                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
            }
        }
        Table.m_szKeyList="";
        for (int nKey = 1 ; nKey <= propsKeyFields.size() ; nKey++) {
            String szKeyPos = String.format("%03d", nKey);
            if (propsKeyFields.containsKey(szKeyPos)) {
                String szKey=propsKeyFields.getProperty(szKeyPos);
                if (Table.m_szKeyList.length() > 0) {
                    Table.m_szKeyList+=",";
                }
                Table.m_szKeyList+=szKey;
            }
        }
        return nRc;  // Successful
    }

    /**
     * Returns the creators sorted ignoring case. Returns null on failure and also when the reply
     * holds no creators.
     */
    public static String[] PostgreSql_GetList_Creators(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS) {
        // Lists creators in a PostgreSQL database
        String szCreators[]=null;

        // Validate input arguments
        if (szAgentName == null || szAgentName.length() == 0 ) {
            return szCreators;  // Bad arguments: throw your hands up
        }
        AgentCommunication AC = getAgent();
        if (AC == null) {return szCreators;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        // Find the agent's revision to know which codepoint to send...
        int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
        final int nCodepointOld=9984;  // Pre-parsed arguments, password in the buffer
        final int nCodepointNew=10000; // Complete connect string passed to the agent
        int nCodePoint=nCodepointOld;
        // A revision of -1 is treated like a revision of 2157 or later and gets the new codepoint.
        if (nRevision>=2157 || nRevision==-1) {
            nCodePoint=nCodepointNew;
        }

        String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);
        // The version opens the buffer in a 3-character slot, so a longer value is replaced by
        // "001".
        if (szPostgreSqlVersion.length()>3) {szPostgreSqlVersion="001";}
        String szArgs="";

        // The old codepoint carries the password in the buffer and no connect string; the new one
        // carries only the connect string.
        String szSendPwd = (nCodePoint==nCodepointNew) ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
        String szSendCS = (nCodePoint==nCodepointNew) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
        if (szSendCS==null) {
            // A null szSendPwd marks the argsForAgent failure, so no codepoint is sent and the
            // local "0000000C" reply is used.
            szSendPwd = null;
            szSendCS = "";
        }
        String szOldPwd = (szSendPwd==null) ? "" : szSendPwd;
        if (nCodePoint==nCodepointNew) {
            szArgs =
                szPostgreSqlVersion +
                String.format("%05d", szSendCS.length())+szSendCS +
                String.format("%-298s", " ").replace(' ','\000');
        }
        else {
            // Old layout after the 3-character version, with every slot NUL-padded: server 140,
            // blank 64, port 10, database 64, user 64, password 64, blank 64, database 64, blank
            // 170. That is 704 characters in total.
            szArgs = szPostgreSqlVersion + szPostgreSqlServer + String.format("%-"+(140-szPostgreSqlServer.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlPort + String.format("%-"+(10-szPostgreSqlPort.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlUsername + String.format("%-"+(64-szPostgreSqlUsername.length())+"s", " ").replace(' ','\000') +
            szOldPwd  + String.format("%-"+(64-szOldPwd.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
                String.format("%-170s", " ").replace(' ','\000');
        }

        String szCPReturn = szSendPwd==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            return szCreators;
        }

        // Create empty Creator list and populate with rows returned from the agent.....
        szCPReturn = szCPReturn.substring(8);  // Chop off return code
        // The reply carries its own 3-character version, and only "001" is parsed. Any other
        // version gives no creators.
        String szVersion = szCPReturn.substring(0, 3).trim();
        szCPReturn=szCPReturn.substring(3);

        int nCreators = 0;
        if (szVersion.equals("001")) {
            // Each creator takes 64 characters, and a shorter tail is ignored.
            nCreators=szCPReturn.length()/64;
            if (nCreators>0) {
                szCreators=new String[nCreators];

                for (int i = 0 ; i<nCreators ; i++) {
                    szCreators[i]=szCPReturn.substring(0, 64).trim();
                    szCPReturn=szCPReturn.substring(64);
                }
            }
        }
        if (nCreators>1) {
            // Sort this list of creators
            boolean bChangedSomething=true;
            // Each pass compares neighbours ignoring case. Passes repeat until one makes no swap.
            while (bChangedSomething) {
                // Bubble sort is fast enough.  Always keep looping until no more changes were done.
                bChangedSomething=false;
                for (int i = 0 ; i < nCreators-1 ; i++) {
                    if (szCreators[i].compareToIgnoreCase(szCreators[i+1])>0) {
                        // Two elements not in the right order: swap
                        String szTemp = szCreators[i];
                        szCreators[i]=szCreators[i+1];
                        szCreators[i+1]=szTemp;
                        bChangedSomething=true;
                    }
                }
            }
        }
        return szCreators;  // Successful. Return creators (if any)
    }

    /**
     * Returns the tables of one creator in reply order. Returns null on failure, and an empty list
     * when the reply version is not "001" or no tables came back.
     */
    public static ArrayList<ImportTableStructure> PostgreSql_GetList_Tables(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, String szCreator) {
        // Lists the tables in a connected PostgreSQL database
        ArrayList<ImportTableStructure> Tables = null;

        // Validate input arguments
        if (szAgentName == null || szAgentName.length() == 0 || szPostgreSqlServer.length()==0 || szPostgreSqlServer.length()==0) {
            return Tables;  // Bad arguments: throw your hands up
        }

        // Find the agent's revision to know which codepoint to send...
        AgentCommunication AC = getAgent();
        if (AC == null) {return Tables;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
        final int nCodepointOld=9996;  // Pre-parsed arguments, password in the buffer
        final int nCodepointNew=10012; // Complete connect string passed to the agent
        int nCodePoint=nCodepointOld;
        // This is the same revision rule as for the creators list: 2157 or later, or -1, gets the
        // new codepoint.
        if (nRevision>=2157 || nRevision==-1) {
            nCodePoint=nCodepointNew;
        }

        String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);
        if (szPostgreSqlVersion.length()>3) {szPostgreSqlVersion="001";}
        String szArgs="";

        String szSendPwd = (nCodePoint==nCodepointNew) ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
        String szSendCS = (nCodePoint==nCodepointNew) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
        if (szSendCS==null) {
            szSendPwd = null;
            szSendCS = "";
        }
        String szOldPwd = (szSendPwd==null) ? "" : szSendPwd;
        if (nCodePoint==nCodepointNew) {
            szArgs =
                szPostgreSqlVersion +
                String.format("%05d", szSendCS.length())+szSendCS +
                String.format("%-128s", " ").replace(' ','\000') +
                szCreator + String.format("%-"+(64-szCreator.length())+"s", " ").replace(' ','\000') +
                String.format("%-106s", " ").replace(' ','\000');
        }
        else {
            // Same as the creators layout, except the creator takes 64 of the closing 170
            // characters, leaving 106.
            szArgs = szPostgreSqlVersion + szPostgreSqlServer + String.format("%-"+(140-szPostgreSqlServer.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlPort + String.format("%-"+(10-szPostgreSqlPort.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlUsername + String.format("%-"+(64-szPostgreSqlUsername.length())+"s", " ").replace(' ','\000') +
            szOldPwd  + String.format("%-"+(64-szOldPwd.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
            szCreator + String.format("%-"+(64-szCreator.length())+"s", " ").replace(' ','\000') +
            String.format("%-106s", " ").replace(' ','\000');
        }

        String szCPReturn = szSendPwd==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            return Tables;
        }

        // Create empty Table list and populate with rows returned from the agent.....
        szCPReturn = szCPReturn.substring(8);  // Chop off return code
        Tables = new ArrayList<ImportTableStructure>();
        String szVersion = szCPReturn.substring(0, 3).trim();
        szCPReturn=szCPReturn.substring(3);
        if (szVersion.equals("001")) {
            int pos=0;
            // Each record is 166 characters: name 64, type 1, replication id 1, reserved 100.
            while (pos<szCPReturn.length()) {
                String szName = szCPReturn.substring(pos, 64+pos).trim();
                pos+=64;
                String szTableType = szCPReturn.substring(pos, 1+pos);
                pos+=1;
                String szReplId = szCPReturn.substring(pos, 1+pos);
                pos+=1;
                String szReserved = szCPReturn.substring(pos, 100+pos);
                pos+=100;
                // The owner comes from the szCreator argument, not from the reply. The replication
                // flag is true only for "F".
                ImportTableStructure Table = new ImportTableStructure(szCreator, szName, szReplId.equals("F"),
                    szTableType.charAt(0), 0, 0);
                Table.m_szReserved=szReserved;
                Tables.add(Table);
            }
        }
        return Tables;  // Successful
    }

}
