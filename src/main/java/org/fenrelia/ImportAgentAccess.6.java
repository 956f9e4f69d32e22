package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Builds fixed-width argument strings, sends them to an agent by code point and splits the
 * fixed-width replies into table, column, key and index structures. Every reply starts with an
 * 8-digit hex return code, and "00000000" means success.
 */
public class ImportAgentAccess
{
    public static int IdmsSql_GetList_TableStructure(
               String szAgentName,
               String szIdmsSqlDictionary,
               String szIdmsSqlDatabase,
               String szIdmsSqlConnectionString,
               ImportTableStructure Table
       )
    {
        int nRc = 0;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (Table == null))
            return -1;

        AgentCommunication AC = getAgent();

        // No agent gives 0 here, the same value as success, while missing arguments give -1.
        if (AC == null)
            return nRc;

        int nCodePoint = 0x16024;

        // The "%-Ns" widths pad to at least N characters but never cut longer values. An overlong
        // dictionary, database, creator or name shifts every field after it.
        String szArgs = String.format(
            "%-18s%-18s%-128s%-128s",
            szIdmsSqlDictionary,
            szIdmsSqlDatabase,
            Table.m_szCreator,
            Table.m_szName
        );

        String szCPReturn = AC.SendReceiveCodepoint(
            nCodePoint,
            szArgs,
            3,
            szAgentName
        );

        // RC ausschneiden
        String rc = szCPReturn.substring(0, 8);

        // The return code is 8 hex digits. For example, "0000000C" is returned as 12.
        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
            nRc = Integer.parseInt(rc, 16);

            // The message stored is the reply text after the 8-character return code.
            if (AC.getEnvironment() != null)
                AC.getEnvironment().szLastMessage = szCPReturn.substring(8);

            return nRc;
        }

        // RC rausschneiden
        szCPReturn = szCPReturn.substring(8);

        if (szCPReturn.length() > 0)
        {
            // Default Codepage (5 chars, 65535 means none)
            String szCCSID = szCPReturn.substring( 0, 5);
            szCPReturn = szCPReturn.substring(5);
            Table.m_nDefaultCCSID = AgentCommunication.parseInt(szCCSID);
            // 65535 in the 5-character field stands for no CCSID and is stored as -1.
            if (Table.m_nDefaultCCSID == 65535)
               Table.m_nDefaultCCSID = -1;

            // 128 chars Name of the index which was used
            String szIndexName = szCPReturn.substring( 0, 128).trim();
            szCPReturn = szCPReturn.substring(128);
            Table.m_szIndexName = szIndexName;

            // 26 chars Create Timestamp
            String szCreateTimestamp = szCPReturn.substring( 0, 26);
            szCPReturn = szCPReturn.substring(26);
            Table.m_szCreateTimestamp = szCreateTimestamp;
            // Characters at offsets 13, 16 and 19 are replaced by dots, whatever they held, and
            // the length stays 26. For example, an "hh:mm:ss" part at offsets 11-18 becomes
            // "hh.mm.ss".
            Table.m_szCreateTimestamp = Table.m_szCreateTimestamp.substring( 0, 13) + "."
                    + Table.m_szCreateTimestamp.substring(14, 16) + "."
                    + Table.m_szCreateTimestamp.substring(17, 19) + "."
                    + Table.m_szCreateTimestamp.substring(20);

            // The remaining data consists of one block per column
            int nFields = szCPReturn.length() / (128+5+5+5+5+5+3+1);

            // Keyed by the raw 3-character key position, so the text must match "%03d" exactly to
            // be found later. Two columns with the same position leave only the last name.
            Properties propsKeyFields = new Properties();

            for (int nField = 0; nField < nFields; nField ++)
            {
                RepoInputField InputField = new RepoInputField();
                Table.m_ObjectStructure.m_InputFields.add(InputField);

                // Sequence numbers are 1-based and follow the order of the blocks in the reply.
                InputField.m_nFieldSequence = (nField + 1);
                InputField.m_szFieldActive = getLanguage().GetText("Yes", new Object[0]);

                // 0	128 chars Name of Column
                InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
                szCPReturn = szCPReturn.substring(128);

                // 128	5 chars Type of Column
                String szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldType = AgentCommunication.parseInt(szTemp);

                // 133	5 chars Length of column
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldLen = AgentCommunication.parseInt(szTemp);

                // 138	5 chars Segment internal column number
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nDBInternalSegCol = AgentCommunication.parseInt(szTemp);

                // 143	5 chars Number of decimal positions
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldScale = AgentCommunication.parseInt(szTemp);

                // 148	5 chars CCSID of the column
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldCCSID = AgentCommunication.parseInt(szTemp);
                if (InputField.m_nFieldCCSID == 65535)
                   InputField.m_nFieldCCSID = -1;

                // 153	3 chars Column is Key field in database
                String szKeyPos = szCPReturn.substring(0,3);
                szCPReturn = szCPReturn.substring(3);
                // "000" marks a column that is not part of the key.
                if ((szKeyPos.equals("000") == false))
                    propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);

                // 156	1 char Filler
                szCPReturn = szCPReturn.substring(1);

                // 157
            }

            Table.m_szKeyList = "";
            // Only positions 001 up to N are looked up, where N is the number of distinct key
            // positions stored. The list is complete only when positions run without gaps from
            // 001. For example, positions 001 and 003 give N = 2, so the column at 003 is never
            // reached.
            for (int nKey = 1; nKey <= propsKeyFields.size(); nKey ++)
            {
                String szKeyPos = String.format("%03d", nKey);

                if (propsKeyFields.containsKey(szKeyPos))
                {
                    String szKey = propsKeyFields.getProperty(szKeyPos);

                    if (Table.m_szKeyList.length() > 0)
                        Table.m_szKeyList += ",";

                    Table.m_szKeyList += szKey;

                }

            }

        }

        return nRc;
    }

    static public ArrayList<ImportDb2IndexStructure> IdmsSql_GetList_Index(
        String szAgentName,
        String szIdmsSqlDictionary,
        String szIdmsSqlDatabase,
        String szIdmsSqlConnectionString,
        ImportTableStructure Table
    )
    {
        // Returns null for missing arguments, no agent, or a nonzero return code. A successful
        // reply with no rows yields an empty list.
        ArrayList<ImportDb2IndexStructure> Indexes = null;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (Table == null))
            return Indexes;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return Indexes;

        int nCodePoint = 0x16028;

        String szArgs = String.format(
            "%-18s%-18s%-128s%-128s",
            szIdmsSqlDictionary,
            szIdmsSqlDatabase,
            Table.m_szCreator,
            Table.m_szName
        );

        String szCPReturn = AC.SendReceiveCodepoint(
            nCodePoint,
            szArgs,
            3,
            szAgentName
        );

        String rc = szCPReturn.substring(0, 8);

        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
        }
        else
        {

            szCPReturn = szCPReturn.substring(8);

// Each entry consists of:
//   128 chars Index name
//   128 chars Column name
//   3 chars Column position in index
//   1 char Unique rule

            int nEntries = szCPReturn.length() / 260;

            Indexes      = new ArrayList<ImportDb2IndexStructure>();
            if (nEntries > 0)
            {
                ImportDb2IndexStructure LastIndex = null;

                for (int i = 0; i < nEntries; i++)
                {
                    String szIndexName = szCPReturn.substring(0, 128).trim();
                    szCPReturn = szCPReturn.substring(128);

                    String szColumnName = szCPReturn.substring(0, 128).trim();
                    szCPReturn = szCPReturn.substring(128);

                    String szKeyColSeq = szCPReturn.substring(0,3);
                    szCPReturn = szCPReturn.substring(3);

                    String szUniqueRule = szCPReturn.substring(0, 1);
                    szCPReturn = szCPReturn.substring(1);

                    // A NUL character in the unique-rule field is treated as "N".
                    if (szUniqueRule.charAt(0) == 0)
                        szUniqueRule = "N";

                    // Rows are grouped by comparing with the previous row only, so all columns of
                    // one index must arrive together. If an index name reappears after another
                    // index, it starts a second entry with the same name.
                    if ((LastIndex == null) || (LastIndex.m_szName.equals(szIndexName) == false))
                    {
                        ImportDb2IndexStructure Index = new ImportDb2IndexStructure(
                            szIndexName,
                            szUniqueRule,
                            null
                        );
                        Indexes.add(Index);
                        LastIndex = Index;
                    }

                    boolean bAlreadyExists = false;

                    // A column already listed for the current index is skipped, so the first key
                    // position received for it is the one kept.
                    for (ImportDb2IndexFieldStructure Field : LastIndex.m_Fields)
                    {
                        if (szColumnName.equals(Field.m_szName))
                        {
                            bAlreadyExists = true;
                            break;
                        }
                    }

                    if(!bAlreadyExists)
                    {
                        ImportDb2IndexFieldStructure Field = new ImportDb2IndexFieldStructure(
                            szColumnName,
                            AgentCommunication.parseInt(szKeyColSeq)
                        );
                        LastIndex.m_Fields.add(Field);
                    }

                }
            }

        }

        // Fields are ordered by swapping only their name and key sequence between neighbouring
        // objects, not the objects themselves. Any other state a field object holds stays at its
        // old list position. A list with fewer than two fields makes the inner loop run zero
        // times.
        if (Indexes != null)
        {
            for (int nIndex = 0; nIndex < Indexes.size(); nIndex ++)
            {
                ImportDb2IndexStructure Index = Indexes.get(nIndex);
                ArrayList<ImportDb2IndexFieldStructure> Fields = Index.m_Fields;

                boolean bChangesMade;

                // Bubble sort the fields by key sequence
                do
                {
                    bChangesMade = false;

                    for (int nField = 0; nField < (Fields.size() - 1); nField ++)
                    {
                        ImportDb2IndexFieldStructure Field1 = Fields.get(nField);
                        ImportDb2IndexFieldStructure Field2 = Fields.get(nField + 1);

                        if (Field1.m_nKeySequence > Field2.m_nKeySequence)
                        {
                            int nKeySequence    = Field1.m_nKeySequence;
                            String szName       = Field1.m_szName;

                            Field1.m_nKeySequence    = Field2.m_nKeySequence;
                            Field1.m_szName          = Field2.m_szName;

                            Field2.m_nKeySequence    = nKeySequence;
                            Field2.m_szName          = szName;

                            bChangesMade = true;
                        }
                    }
                }
                while (bChangesMade);
            }
        }

        return Indexes;
    }

    static public ArrayList<ImportTableStructure> Informix_GetList_Tables(
        String szAgentName,
        String szInformixConnectionString
    )
    {
        // Returns null for missing arguments, no agent, or a nonzero return code. An empty list
        // means the call succeeded with no tables.
        ArrayList<ImportTableStructure> Tables = null;

        if (  (szAgentName == null) ||
              (szAgentName.length() == 0) ||
              (szInformixConnectionString == null) ||
              (szInformixConnectionString.length() == 0)
           )
            return Tables;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return Tables;

        String Host    = AgentCommunication.getValueParm(szInformixConnectionString, "HOST",     ";");
        int    Port    = AgentCommunication.parseInt(AgentCommunication.getValueParm(szInformixConnectionString, "PORT", ";"));
        String Database= AgentCommunication.getValueParm(szInformixConnectionString, "DATABASE", ";");
        String Uid     = AgentCommunication.getValueParm(szInformixConnectionString, "UID",      ";");
        String Pwd     = AgentCommunication.getValueParm(szInformixConnectionString, "PWD",      ";");

        // For an AES agent the password field is 256 characters instead of 128, and different code
        // points are used.
        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        String szArgs = String.format(
            (bAesAgent) ? "%-128s%05d%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-128s",
            Host,
            Port,
            Database,
            Uid,
            szSendPwd
        );

        // When no password field can be built, a reply with return code "0000000C" and the
        // password error text is produced locally. The agent is not called, and the usual
        // return-code handling shows the error.
        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                    (bAesAgent) ? 0x12622 : 0x2622,
                    szArgs,
                    3,
                    szAgentName
                );

        // RC ausschneiden
        String rc = szCPReturn.substring(0, 8);

        if (rc.equals("00000000"))
        {
            szCPReturn = szCPReturn.substring(8);

            Tables = new ArrayList<ImportTableStructure>();

// Each entry consists of:
//   32 chars Schema Name
//   128 chars Table name
//   1 char Table Type
//   12 chars obId
//   26 chars Create Timestamp

            int pos = 0;

            // Entries are 32+128+1+12+26 = 199 characters long. The loop reads at absolute
            // offsets, so a reply whose length is not a multiple of 199 throws on the last,
            // partial entry.
            while (pos < szCPReturn.length())
            {

                String szOwner = szCPReturn.substring(pos, pos + 32).trim();
                pos += 32;

                String szName = szCPReturn.substring(pos, pos + 128).trim();
                pos += 128;

                String szTableType = szCPReturn.substring(pos, pos + 1);
                pos += 1;

                String szObId = szCPReturn.substring(pos, pos + 12).trim();
                pos += 12;

                String szCreateTs = szCPReturn.substring(pos, pos + 26).trim();
                pos += 26;

                // After the trim the value needs at least 20 characters, or the substring calls
                // throw StringIndexOutOfBoundsException.
                szCreateTs = szCreateTs.substring( 0, 13) + "."
                        + szCreateTs.substring(14, 16) + "."
                        + szCreateTs.substring(17, 19) + "."
                        + szCreateTs.substring(20);

                ImportTableStructure Table = new ImportTableStructure(
                    szOwner,
                    szName,
                    false,
                    szTableType.charAt(0),
                    0,
                    Long.parseLong(szObId)
                );
                Table.m_szCreateTimestamp = szCreateTs;
                Tables.add(Table);

            }

        }
        else
        {
            AC.showAgentError(rc, szCPReturn);
        }

        return Tables;
    }

    public static int Informix_GetList_TableStructure(
        String szAgentName,
        String szInformixConnectionString,
        ImportTableStructure Table
    )
    {
        int nRc = 0;

        if (  (szAgentName == null) ||
              (szInformixConnectionString == null) ||
              (szAgentName.length() == 0) ||
              (szInformixConnectionString.length() == 0) ||
              (Table == null)
           )
            return -1;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return nRc;

        int nCodePoint = 0x2624;

        String Host       = AgentCommunication.getValueParm(szInformixConnectionString, "HOST",     ";");
        int    Port       = AgentCommunication.parseInt(AgentCommunication.getValueParm(szInformixConnectionString, "PORT", ";"));
        String Database   = AgentCommunication.getValueParm(szInformixConnectionString, "DATABASE", ";");
        String Uid        = AgentCommunication.getValueParm(szInformixConnectionString, "UID",      ";");
        String Pwd        = AgentCommunication.getValueParm(szInformixConnectionString, "PWD",      ";");

        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        if (bAesAgent)
            nCodePoint = 0x12624;

        String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-128s",
            Host,
            Port,
            Database,
            Uid,
            szSendPwd
        );

        // The object id is zero-padded to 12 digits, the same width as the object-id field in the
        // table list reply.
        szArgs += String.format("%012d%-32s%-128s",
                            Table.m_lObId,
                            Table.m_szCreator,
                            Table.m_szName
            );

        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                    nCodePoint,
                    szArgs,
                    3,
                    szAgentName
                );

        // RC ausschneiden
        String rc = szCPReturn.substring(0, 8);

        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
            // A locally produced password error also ends here, giving 12.
            nRc = Integer.parseInt(rc, 16);
        }
        else
        {

            // RC rausschneiden
            szCPReturn = szCPReturn.substring(8);

            if (szCPReturn.length() > 0)
            {
                // The data consists of one block per column
                int nFields = szCPReturn.length() / (5+128+5+5+5+5+5+1+3);

                Properties propsKeyFields = new Properties();

                for (int nField = 0; nField < nFields; nField ++)
                {
                    RepoInputField InputField = new RepoInputField();
                    Table.m_ObjectStructure.m_InputFields.add(InputField);

                    // 0	5 chars Column position
                    String szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    // These fields go through Integer.parseInt, so they must be plain digits.
                    // Blanks or padding throw NumberFormatException.
                    InputField.m_nFieldSequence = Integer.parseInt(szTemp);
                    InputField.m_szFieldActive = getLanguage().GetText("Yes", new Object[0]);

                    // 5	128 chars Name of column
                    InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
                    szCPReturn = szCPReturn.substring(128);

                    // 133	5 chars Type of column
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    // The received type is doubled so that the "Y" flag below can add 1 to it. For
                    // example, type 3 becomes 6, or 7 when the flag is "Y".
                    InputField.m_nFieldType = 2 * Integer.parseInt(szTemp);

                    // 138	5 chars Exit flag
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nExitFlag = Integer.parseInt(szTemp);

                    // 143	5 chars Length of column
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nFieldLen = Integer.parseInt(szTemp);

                    // 148	5 chars Precision, replaces the length when not 0
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
                    if (InputField.m_nFieldPrecision != 0)
                        InputField.m_nFieldLen = InputField.m_nFieldPrecision;

                    // 153	5 chars Scale
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nFieldScale = Integer.parseInt(szTemp);

                    // 158	1 char Flag, "Y" selects the next field type
                    szTemp = szCPReturn.substring(0,1);
                    szCPReturn = szCPReturn.substring(1);
                    if (szTemp.equals("Y"))
                        ++InputField.m_nFieldType;

                    // 159	3 chars Column position in key
                    String szKeyPos = szCPReturn.substring(0,3);
                    szCPReturn = szCPReturn.substring(3);
                    if ((szKeyPos.equals("000") == false))
                        propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);

                    // 162
                }

                Table.m_szKeyList = "";
                for (int nKey = 1; nKey <= propsKeyFields.size(); nKey ++)
                {
                    String szKeyPos = String.format("%03d", nKey);

                    if (propsKeyFields.containsKey(szKeyPos))
                    {
                        String szKey = propsKeyFields.getProperty(szKeyPos);

                        if (Table.m_szKeyList.length() > 0)
                            Table.m_szKeyList += ",";

                        Table.m_szKeyList += szKey;

                    }

                }

            }

        }

        return nRc;
    }

    static public String[] Exasol_GetList_Creators(
        String szAgentName,
        String szExasolConnectString,
        boolean bWithTablesCounter
        )
    {
        String[] szCreators = null;

        if ((szAgentName == null) || (szAgentName.length() == 0))
            return szCreators;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return szCreators;

        // Exasol connection strings use the SERVER key for the host, and there is no DATABASE key.
        String Host    = AgentCommunication.getValueParm(szExasolConnectString, "SERVER",     ";");
        int    Port    = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT",      ";"));
        String Uid     = AgentCommunication.getValueParm(szExasolConnectString, "UID",       ";");
        String Pwd     = AgentCommunication.getValueParm(szExasolConnectString, "PWD",       ";");

        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        String szArgs = String.format(
            (bAesAgent) ? "%-128s%05d%-64s%-256s" : "%-128s%05d%-64s%-128s",
            Host,
            Port,
            Uid,
            szSendPwd
        );

        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                        (bAesAgent) ? 0x23202 : 0x13202,
                        szArgs,
                        3,
                        szAgentName
                );

        String rc = szCPReturn.substring(0, 8);

        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
        }
        else
        {
            szCPReturn = szCPReturn.substring(8);

            // Each creator entry is 128 name characters, 5 count characters and 1 filler
            // character, 134 in all.
            int nCreators = szCPReturn.length() / (128 + 5 + 1);

            // With no entries the result stays null rather than an empty array.
            if (nCreators > 0)
            {
                szCreators = new String[nCreators];

                for (int i = 0; i < nCreators; i++)
                {
                    szCreators[i] = szCPReturn.substring(0, 128).trim();
                    szCPReturn = szCPReturn.substring(128);

                    String szCount = szCPReturn.substring(0, 5).trim();
                    szCPReturn = szCPReturn.substring(5);

                    szCPReturn = szCPReturn.substring(1);

                    // The count is parsed only when requested. For example, a name with count
                    // 00012 is shown as "NAME [12]".
                    if (bWithTablesCounter)
                    {
                        int nCount = Integer.parseInt(szCount);
                        szCreators[i] += " [" + nCount + "]";
                    }
                }
            }
        }

        return szCreators;
    }

    static public ArrayList<ImportTableStructure> Exasol_GetList_Tables(
        String szAgentName,
        String szExasolConnectString,
        String szCreator
        )
    {
        ArrayList<ImportTableStructure> Tables = null;

        // szCreator must not be null, and an empty creator returns null without calling the agent.
        if ((szAgentName == null) || (szAgentName.length() == 0) || (szCreator.length() == 0) || (szCreator.length() == 0))
            return Tables;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return Tables;

        int nCodePoint = 0x13204;

        String Host    = AgentCommunication.getValueParm(szExasolConnectString, "SERVER",     ";");
        int    Port    = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT",      ";"));
        String Uid     = AgentCommunication.getValueParm(szExasolConnectString, "UID",       ";");
        String Pwd     = AgentCommunication.getValueParm(szExasolConnectString, "PWD",       ";");

        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        if (bAesAgent)
            nCodePoint = 0x23204;

        String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-256s" : "%-128s%05d%-64s%-128s",
            Host,
            Port,
            Uid,
            szSendPwd
        );

        szArgs += String.format("%-128s",
                            szCreator
            );

        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                    nCodePoint,
                    szArgs,
                    3,
                    szAgentName
                );

        String rc = szCPReturn.substring(0, 8);

        if (rc.equals("00000000"))
        {
            szCPReturn = szCPReturn.substring(8);

            Tables = new ArrayList<ImportTableStructure>();

            int pos = 0;

            // Entries are 128+1 = 129 characters, and a partial last entry throws.
            while (pos < szCPReturn.length())
            {

                String szName = szCPReturn.substring(pos, pos + 128).trim();
                pos += 128;

                String szTableType = szCPReturn.substring(pos, pos + 1);
                pos += 1;

                // The schema comes from the argument, since the reply holds no owner, and the
                // object id is always 0.
                ImportTableStructure Table = new ImportTableStructure(
                    szCreator,
                    szName,
                    false,
                    szTableType.charAt(0),
                    0,
                    0
                );
                Tables.add(Table);

            }

        }
        else
        {
            AC.showAgentError(rc, szCPReturn);
        }

        return Tables;
    }

}
