package org.fenrelia;

/**
 * Builds fixed-width requests for the agent and turns the agent's 8-character return code into a
 * RunSqlCommandReturn.
 */
public class ImportAgentAccess
{
    /**For Snowflake accounts: Execute SQL-command and return the result
     *
     * @param szAuthType Type of authentication
     * @param szJdbcUrl Account URL
     * @param szUserName Name of the user
     * @param szAccountName Name of the account
     * @param szAccountPassword Password of the user
     * @param szPrivateKeyPathName Path to private key
     * @param szPrivateKeyPassphrase pass phrase to decrypt private key
     * @param szWarehouseName Name of the warehouse
     * @param szDatabase Name of the database
     * @param szSchemaName Name of the schema
     * @param szRoleName Name of the role
     * @param szSql Command to be executed
     * @param szAgent Name of agent to be used
     * @param szOptions Reserved
     * @param bQuiet true - do not display error messages; false - display error messages
     * @return RunSqlCommandReturn Information about the result - nRc = Return code
     */
    public static RunSqlCommandReturn runSnowflakeCommand(String szAuthType, String szJdbcUrl, String szUserName, String szAccountName, String szAccountPassword,
                                                          String szPrivateKeyPathName, String szPrivateKeyPassphrase, String szWarehouseName, String szDatabase, String szSchemaName,
                                                          String szRoleName, String szSql, String szAgent, String szOptions, boolean bQuiet)
    {
        String CPin, CPReturn;
        RunSqlCommandReturn RSCR = new RunSqlCommandReturn();

        AgentCommunication AC = ImportAgentAccess.getAgent();
        // Nothing is sent unless a plain or SSL agent socket is open; otherwise the new
        // RunSqlCommandReturn is returned untouched.
        if(AC != null && ((AC.agentSocket != null && !AC.agentSocket.isClosed()) ||
                (AC.agentSSLSocket != null && !AC.agentSSLSocket.isClosed())))
        {
            // Both secrets are decoded here, so the agent receives them in their decoded form.
            szAccountPassword = AgentCommunication.decPwd(szAccountPassword);
            szPrivateKeyPassphrase = AgentCommunication.decPwd(szPrivateKeyPassphrase);
            // Non-empty SQL gets a closing ";" if it lacks one; empty SQL is sent as is.
            if(szSql.length() > 0 && !szSql.endsWith(";"))
                szSql += ";";
            // Field widths give a fixed layout: 1+300+8*250+260 = 2561 characters before the SQL.
            // "%-Ns" pads but never truncates, so a longer value shifts every later field.
            CPin = String.format("%-1s", szAuthType);                       //AuthType
            CPin += String.format("%-300s", szJdbcUrl);                     //JdbcUrl
            // Empty values are sent as "-" instead of blanks; a null value throws here.
            if(szUserName.length() == 0)
                CPin += String.format("%-250s", "-");                       //UserName
            else
                CPin += String.format("%-250s", szUserName);                //UserName
            if(szAccountName.length() == 0)
                CPin += String.format("%-250s", "-");                       //AccountName
            else
                CPin += String.format("%-250s", szAccountName);             //AccountName
            if(szAccountPassword.length() == 0)
                CPin += String.format("%-250s", "-");                       //AccountPassword
            else
                CPin += String.format("%-250s", szAccountPassword);         //AccountPassword
            if(szWarehouseName.length() == 0)
                CPin += String.format("%-250s", "-");                       //WarehouseName
            else
                CPin += String.format("%-250s", szWarehouseName);           //WarehouseName
            if(szDatabase.length() == 0)
                CPin += String.format("%-250s", "-");                       //DatabaseName
            else
                CPin += String.format("%-250s", szDatabase);                //DatabaseName
            if(szSchemaName.length() == 0)
                CPin += String.format("%-250s", "-");                       //SchemaName
            else
                CPin += String.format("%-250s", szSchemaName);              //SchemaName
            if(szRoleName.length() == 0)
                CPin += String.format("%-250s", "-");                       //RoleName
            else
                CPin += String.format("%-250s", szRoleName);                //RoleName
            if(szPrivateKeyPathName.length() == 0)
                CPin += String.format("%-260s", "-");                       //PrivateKeyPathName
            else
                CPin += String.format("%-260s", szPrivateKeyPathName);      //PrivateKeyPathName
            if(szPrivateKeyPassphrase.length() == 0)
                CPin += String.format("%-250s", "-");                       //PrivateKeyPassphrase
            else
                CPin += String.format("%-250s", szPrivateKeyPassphrase);    //PrivateKeyPassphrase
            CPin += szSql;                                                  //SQL

            // The reply starts with an 8-character return code, so a reply shorter than 8
            // characters makes the substring calls below throw.
            CPReturn = AC.SendReceiveCodepoint(98822, CPin, 3, szAgent);

            // Only "00000000" counts as success; the rest of the reply is the result and is
            // translated from EBCDIC.
            if(CPReturn.substring(0, 8).equals("00000000"))
            {
                RSCR.nRc = 0;
                RSCR.szResult = CPReturn.substring(8);
                RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
                RSCR.szErrorMsg = "";
            }
            else
            {
                if(!bQuiet)
                    AC.showAgentError(CPReturn.substring(0, 8), CPReturn);

                // Every non-zero agent code is reported to the caller as return code 8.
                RSCR.nRc = 8;
                RSCR.szResult = "";
                RSCR.szErrorMsg = ImportAgentAccess.buildAgentError(CPReturn.substring(0, 8), CPReturn);
                // Cut the message at the first "\tat net." line so no stack trace reaches the
                // caller.
                int nPos = RSCR.szErrorMsg.indexOf("\tat net.");         // Remove stack trace
                if(nPos != -1)
                    RSCR.szErrorMsg = RSCR.szErrorMsg.substring(0, nPos).trim();
            }
        }
        return RSCR;
    }

    /**For Spark (Iceberg): Execute SQL-command and return the result
     *
     * @param szAppName Name of the application
     * @param szMasterID Name of the Spark-Master
     * @param szWarehousePathName Name of directory path of Spark warehouse directory
     * @param szCatalog Name of the catalog
     * @param szDatabaseName Name of the database
     * @param szSql Command to be executed
     * @param szAgent Name of agent to be used
     * @param szOptions Reserved
     * @param bQuiet true - do not display error messages; false - display error messages
     * @return RunSqlCommandReturn Information about the result - nRc = Return code
     */
    public static RunSqlCommandReturn runSparkIcebergCommand(String szAppName, String szMasterID, String szWarehousePathName,
                                                             String szCatalog, String szDatabaseName, String szSql, String szAgent, String szOptions, boolean bQuiet)
    {
        String CPin, CPReturn;
        RunSqlCommandReturn RSCR = new RunSqlCommandReturn();

        AgentCommunication AC = ImportAgentAccess.getAgent();
        if(AC != null && ((AC.agentSocket != null && !AC.agentSocket.isClosed()) ||
                (AC.agentSSLSocket != null && !AC.agentSSLSocket.isClosed())))
        {
            // Layout is 100+40+255+128+128 = 651 characters before the SQL. Unlike the Snowflake
            // request, empty fields stay blank and no ";" is added.
            CPin = String.format("%-100s", szAppName);                      //AppName
            CPin += String.format("%-40s", szMasterID);                     //MasterID
            CPin += String.format("%-255s", szWarehousePathName);           //WarehousePathName
            CPin += String.format("%-128s", szCatalog);                     //Catalog
            CPin += String.format("%-128s", szDatabaseName);                //Database
            CPin += szSql;													//SQL

            CPReturn = AC.SendReceiveCodepoint(99330, CPin, 3, szAgent);

            if(CPReturn.substring(0, 8).equals("00000000"))
            {
                RSCR.nRc = 0;
                RSCR.szResult = CPReturn.substring(8);
                RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
                RSCR.szErrorMsg = "";
            }
            else
            {
                if(!bQuiet)
                    AC.showAgentError(CPReturn.substring(0, 8), CPReturn);

                RSCR.nRc = 8;
                RSCR.szResult = "";
                RSCR.szErrorMsg = ImportAgentAccess.buildAgentError(CPReturn.substring(0, 8), CPReturn);
            }
        }
        return RSCR;
    }

    /**
     * The 8-character code is shown in the header text; the reply text after the code is appended
     * without EBCDIC translation.
     */
    public static String buildAgentError(String rc, String CPReturn)
    {
        Globalization Lang = ImportAgentAccess.getLanguage();
        String szAgentError = Lang.GetText("Error 0x%s occurred during communication to the Agent. The request can not be completed.", new Object[]{rc});
        String messsage = Globalization.GetMessage(rc);
        // The code's message is appended only when it is longer than 8 characters.
        if(messsage.length() > 8)
            szAgentError += "\n\n" + messsage;
        if(CPReturn.length() > 8)
        {
            szAgentError += "\n\n" + Lang.GetText("Message:", new Object[0]) + " " + CPReturn.substring(8);
        }
        // Removes any "%s" left in the text, including one that came from the agent reply.
        return szAgentError.replace("%s", "");
    }

}
