package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

public class Import
{
    private Environment currEnv = Dashboard.getEnvironment();
    Properties m_ImportProps = new Properties();

    /**
     * Writes each linkage of one input/output table pair, applying the re-import options stored in
     * m_ImportProps. Returns 0 on success or when the list is empty. On the first failed write it
     * returns that write's code and fills IRS.
     */
    private int writeRepositoryReplicationObjects(
        ImportResultStruct IRS,
        ArrayList<RepoReplicationLinkage> Linkages,
        RepoInputTable InputTable,
        RepoOutputTable OutputTable)
    {
        int nRc = 0;
        int nLinkage;
        int nFillerSequence;

        nFillerSequence = 1;
        traceLine("Writing repository replication linkage ...");
        RepoReplicationRule Rule = null;
        String szReplicationType = "";
        if (szReplicationType != null && szReplicationType.length() > 0 && Linkages.size() > 0)
        {
            Rule = new RepoReplicationRule();
            Rule.m_szGroupId = InputTable.m_szGroupId;
            Rule.m_szInputSourceType = InputTable.m_szSourceType;
            Rule.m_szInputSourceName = InputTable.m_szSourceName;
            Rule.m_szOutputTargetName = OutputTable.m_szOutputTargetName;
            Rule.m_szOutputTableName = OutputTable.m_szOutputTable;
            Rule.m_szInputValidFrom = InputTable.m_szValidFrom;
            Rule.m_szInputValidUntil = InputTable.m_szValidUntil;
            Rule.m_szOutputValidFrom = OutputTable.m_szValidFrom;
            Rule.m_szOutputValidUntil = OutputTable.m_szValidUntil;
            Rule.m_szReplicationType = szReplicationType;
        }
        String szLetterCase = getImportPropertyString("OutputObject_LetterCase");
        if (szLetterCase != null)
        {
            // Either the localized text or the single letter is accepted. A null or any other
            // value leaves the table and field names exactly as imported.
            if (szLetterCase.equals(currEnv.Lang.GetText("in lower case")) || szLetterCase.equals("L"))
            {
                if (Rule != null)
                {
                    Rule.m_szOutputTableName = Linkages.get(0).m_szOutputTableName.toLowerCase();
                }
                for (RepoReplicationLinkage Linkage : Linkages)
                {
                    Linkage.m_szOutputTableName = Linkage.m_szOutputTableName.toLowerCase();
                    Linkage.m_szOutputFieldName = Linkage.m_szOutputFieldName.toLowerCase();
                }
            }
            else if (szLetterCase.equals(currEnv.Lang.GetText("in upper case")) || szLetterCase.equals("U"))
            {
                if (Rule != null)
                {
                    Rule.m_szOutputTableName = Linkages.get(0).m_szOutputTableName.toUpperCase();
                }
                for (RepoReplicationLinkage Linkage : Linkages)
                {
                    Linkage.m_szOutputTableName = Linkage.m_szOutputTableName.toUpperCase();
                    Linkage.m_szOutputFieldName = Linkage.m_szOutputFieldName.toUpperCase();
                }
            }
        }
        for (nLinkage = 0; nLinkage < Linkages.size(); nLinkage++)
        {
            RepoReplicationLinkage Linkage = Linkages.get(nLinkage);
            // Both old validity starts are captured before the linkage's own ValidFrom fields are
            // overwritten below. The lookups for the old version need the values from before the
            // overwrite.
            String szInputValidFrom = Linkage.m_szInputValidFrom;
            String szOutputValidFrom = Linkage.m_szOutputValidFrom;
            // These entries are read as objects, not strings. When either is not set, the old
            // validity start stays the linkage's own value.
            RepoInputTable InputTableToTerminate = (RepoInputTable)m_ImportProps.get("ReImport_InputTableToTerminate");
            RepoOutputTable OutputTableToTerminate = (RepoOutputTable)m_ImportProps.get("ReImport_OutputTableToTerminate");
            // From here on the linkage's input range starts at the new input table's ValidFrom.
            // The old start survives only in szInputValidFrom.
            Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
            if (InputTableToTerminate != null)
            {
                szInputValidFrom = InputTableToTerminate.m_szValidFrom;
            }
            if (OutputTableToTerminate != null)
            {
                // The output side is rewritten only when an output table is being terminated.
                // Otherwise the linkage keeps its own output ValidFrom.
                Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                szOutputValidFrom = OutputTableToTerminate.m_szValidFrom;
            }
            if (getImportPropertyString("ReImport_AdoptReplicationLinkages").equals("Y"))
            {
                //
                // This is a re-import. Adopt replication linkages from old version.
                //
                ArrayList<RepoReplicationLinkage> ExistingLinkages = RepoReplicationLinkage.get(
                    Linkage.m_szGroupId,
                    Linkage.m_szInputSourceType,
                    Linkage.m_szInputSourceName,
                    Linkage.m_szOutputTargetName,
                    Linkage.m_szOutputTableName,
                    Linkage.m_szInputFieldName,
                    Linkage.m_szOutputFieldName,
                    szInputValidFrom,
                    szOutputValidFrom);
                // Old settings are adopted only when exactly one old linkage matches. With no
                // match or several matches, the imported values are kept.
                if (ExistingLinkages != null && ExistingLinkages.size() == 1)
                {
                    RepoReplicationLinkage ExistingLinkage = ExistingLinkages.get(0);
                    Linkage.m_szDescription = ExistingLinkage.m_szDescription;
                    Linkage.m_nConvertCondType = ExistingLinkage.m_nConvertCondType;
                    Linkage.m_szConvertCondParm1 = ExistingLinkage.m_szConvertCondParm1;
                    Linkage.m_szConvertCondParm2 = ExistingLinkage.m_szConvertCondParm2;
                    Linkage.m_szConvertCondParm3 = ExistingLinkage.m_szConvertCondParm3;
                    Linkage.m_szConvertCondScope = ExistingLinkage.m_szConvertCondScope;
                    Linkage.m_nConvertProcType = ExistingLinkage.m_nConvertProcType;
                    Linkage.m_szConvertProcParms = ExistingLinkage.m_szConvertProcParms;
                }
            }
            if (getImportPropertyString("ReImport_LinkOldInTableWithNewOutTable").equals("Y") && InputTableToTerminate != null)
            {
                //
                // Copy the linkage; link the old input table with the new output table.
                //
                RepoReplicationLinkage LinkageOldInNewOut = Linkage.clone();
                LinkageOldInNewOut.m_szInputValidFrom = szInputValidFrom;
                // The old input's range is closed against the new input's ValidFrom, which was
                // already written into Linkage above. Computing this before that assignment would
                // close it against the old start.
                LinkageOldInNewOut.m_szInputValidUntil = DecreaseByMicro(Linkage.m_szInputValidFrom);
                ArrayList<RepoReplicationLinkage> ExistingLinkage = RepoReplicationLinkage.get(
                    Linkage.m_szGroupId,
                    Linkage.m_szInputSourceType,
                    Linkage.m_szInputSourceName,
                    "",
                    "",
                    Linkage.m_szInputFieldName,
                    "",
                    szInputValidFrom,
                    "");
                // The clone is written only when at least one linkage already exists for the old
                // input field and none of them matches it in key fields. If the lookup finds
                // nothing, no old-in/new-out linkage is written.
                if (ExistingLinkage != null && ExistingLinkage.size() > 0)
                {
                    //
                    // Check if old table is in list.
                    //
                    boolean bDuplicate = false;
                    for (RepoReplicationLinkage run : ExistingLinkage)
                    {
                        if (run.equalsInKeyFields(LinkageOldInNewOut))
                        {
                            bDuplicate = true;
                            break;
                        }
                    }
                    if (!bDuplicate)
                    {
                        //
                        // The linkage of the old input table with the new output table
                        // is not in the database; write it.
                        //
                        RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(
                            null,
                            LinkageOldInNewOut,
                            false,
                            false);
                        if (RCRS.m_nRc != 0)
                        {
                            // Every write failure in this method reports 130 in IRS and returns
                            // the change call's code. Linkages written in earlier iterations are
                            // not undone here.
                            IRS.m_nRc = 130;
                            IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                            if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                            {
                                IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                            }
                            traceLine(IRS.m_szErrMsg);
                            nRc = RCRS.m_nRc;
                            return nRc;
                        }
                    }
                    ExistingLinkage.clear();
                }
            }
            // "R" replaces the old version, so the linkage takes the new table's full range,
            // including ValidUntil. Any other value keeps the linkage's own ValidUntil.
            if (getImportPropertyString("ReImport_ReplaceOrTerminateInputTable").equals("R"))
            {
                //
                // This is a re-import; replace the old input table with the new one; no need to terminate.
                //
                Linkage.m_szInputValidFrom = InputTable.m_szValidFrom;
                Linkage.m_szInputValidUntil = InputTable.m_szValidUntil;
            }
            if (getImportPropertyString("ReImport_ReplaceOrTerminateOutputTable").equals("R"))
            {
                //
                // This is a re-import; replace the old output table with the new one; no need to terminate.
                //
                Linkage.m_szOutputValidFrom = OutputTable.m_szValidFrom;
                Linkage.m_szOutputValidUntil = OutputTable.m_szValidUntil;
            }
            // Only an exact, case-sensitive match on "FILLER" is renumbered. The sequence runs
            // across the whole list, so two fillers become FILLER_001 and FILLER_002. %03d is a
            // minimum width, so the thousandth becomes FILLER_1000.
            if (Linkage.m_szOutputFieldName.equals("FILLER"))
            {
                //
                // It is not possible to have multiple linkages to output object fields
                // with the name 'FILLER', so the name gets a sequence number.
                //
                Linkage.m_szOutputFieldName += String.format("_%03d", nFillerSequence++);
            }
            //
            // Check if the linkage is already in the database; perhaps from a previous import.
            //
            ArrayList<RepoReplicationLinkage> ExistingLinkages = RepoReplicationLinkage.get(
                InputTable.m_szGroupId,
                InputTable.m_szSourceType,
                InputTable.m_szSourceName,
                OutputTable.m_szOutputTargetName,
                OutputTable.m_szOutputTable,
                Linkage.m_szInputFieldName,
                Linkage.m_szOutputFieldName,
                InputTable.m_szValidFrom,
                OutputTable.m_szValidFrom);
            if (ExistingLinkages != null && ExistingLinkages.size() > 0)
            {
                //
                // Linkage is already in the database; do not write it again.
                //
                ExistingLinkages.clear();
            }
            else
            {
                RepoChangeReturnStruct RCRS = RepoReplicationLinkage.change(
                    null,
                    Linkage,
                    false,
                    false);
                if (RCRS.m_nRc != 0)
                {
                    IRS.m_nRc = 130;
                    IRS.m_szErrMsg = String.format("Error writing repository replication linkage: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                    if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                    {
                        IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                    }
                    traceLine(IRS.m_szErrMsg);
                    nRc = RCRS.m_nRc;
                    return nRc;
                }
            }
            if (Rule != null)
            {
                Rule.m_szInputValidFrom = Linkage.m_szInputValidFrom;
                Rule.m_szInputValidUntil = Linkage.m_szInputValidUntil;
                Rule.m_szOutputValidFrom = Linkage.m_szOutputValidFrom;
                Rule.m_szOutputValidUntil = Linkage.m_szOutputValidUntil;
                //
                // Check if the rule is already in the database; perhaps from a previous import.
                //
                ArrayList<RepoReplicationRule> ExistingRules = RepoReplicationRule.get(
                    InputTable.m_szGroupId,
                    InputTable.m_szSourceType,
                    InputTable.m_szSourceName,
                    OutputTable.m_szOutputTargetName,
                    OutputTable.m_szOutputTable,
                    InputTable.m_szValidFrom,
                    OutputTable.m_szValidFrom);
                if (ExistingRules != null && ExistingRules.size() > 0)
                {
                    //
                    // Rule is already in the database; drop it...
                    //
                    ExistingRules.clear();
                }
                else
                {
                    RepoChangeReturnStruct RCRS = RepoReplicationRule.change(
                        null,
                        Rule,
                        false,
                        false);
                    if (RCRS.m_nRc != 0)
                    {
                        IRS.m_nRc = 130;
                        IRS.m_szErrMsg = String.format("Error writing repository replication rule: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                        if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                        {
                            IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                        }
                        traceLine(IRS.m_szErrMsg);
                        nRc = RCRS.m_nRc;
                        return nRc;
                    }
                }
                Rule = null;
            }
        }
        return nRc;
    }


    /**
     * Returns 0 on success. On failure it returns -1, sets IRS to 306 and adds the SQL error and
     * message when present.
     */
    private int writeRepositoryDB2MVSTableVersion(
        ImportResultStruct IRS,
        RepoInputTable InputTable)
    {
        traceLine("Writing DB2 MVS table version ...");
        
        RepoChangeReturnStruct RCRS = RepoInputTable.updateDb2TableVersion(InputTable, -1);
        if (RCRS.m_nRc != 0)
        {
            IRS.m_nRc = 306;
            IRS.m_szErrMsg = String.format("Error writing DB2 MVS table version: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
            if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
            {
                IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
            }
            traceLine(IRS.m_szErrMsg);
            return -1;
        }
        traceLine("DB2 MVS table version written.");
        return 0;
    }


    /**
     * Doubles each single quote so the value stays inside one SQL string literal, so a'b becomes
     * a''b. A null input returns null.
     */
    private static String escapeSqlLiteral(String szValue)
    {
        if (szValue == null)
        {
            return null;
        }
        return szValue.replace("'", "''");
    }


    /**
     * Replaces this table's SQL history rows inside the input table's validity range with one new
     * row. The delete runs first so the insert does not sit beside older rows for the same range.
     * If the insert then fails, the deleted rows stay deleted. Returns 0 or -1, with IRS set to
     * 300 for a failed delete and 301 for a failed insert.
     */
    private int writeRepositoryInputTablesSQLHist(
        ImportResultStruct IRS,
        RepoInputTable InputTable,
        ImportTableStructure Table)
    {
        ArrayList<RepoParameterStruct> Parameter;
        ReturnStruct RS;
        String szDB2Name;
        String szSourceName;
        int nDot;
        String szDelete;
        RepoChangeReturnStruct RCRS;
        String szInsert;
        
        traceLine("Writing SQL History ...");
        
        szDB2Name = getImportPropertyString("RdbmsSource_DB2Name");
        traceLine("Deleting old SQL History ...");
        // An unknown source type leaves the source name empty and keeps the database name taken
        // from the import property.
        szSourceName = "";
        // This test must stay ahead of the general "DB2/" prefix test. Otherwise iSeries sources
        // would get the DBID/OBID name format.
        if (InputTable.m_szSourceType.equals("DB2/iSeries"))
        {
            // The database name is the part of the source name before the first dot, so "ABC.T1"
            // gives "ABC". Without a dot, the property value is kept.
            nDot = InputTable.m_szSourceName.indexOf('.');
            if (nDot != -1)
            {
                szDB2Name = InputTable.m_szSourceName.substring(0, nDot);
            }
            szSourceName = String.format("%s.%s.%s",
                szDB2Name,
                Table.m_szCreator,
                Table.m_szName);
        }
        else
        if (InputTable.m_szSourceType.startsWith("DB2/"))
        {
            nDot = InputTable.m_szSourceName.indexOf('.');
            if (nDot != -1)
            {
                szDB2Name = InputTable.m_szSourceName.substring(0, nDot);
            }
            // For example, database name X with DBID 12 and OBID 345 gives "X.00012.00345".
            szSourceName = String.format("%s.%05d.%05d",
                szDB2Name,
                Table.m_lDbId,
                Table.m_lObId);
        }
        else
        if (InputTable.m_szSourceType.equals("ORACLE"))
        {
            szSourceName = String.format("%s.%d",
                Table.m_szDbName,
                Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("MSSQL"))
        {
            szSourceName = String.format("%s.%d",
                Table.m_szDbName,
                Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("INFORMIX"))
        {
            szSourceName = String.format("%s.%d",
                Table.m_szDbName,
                Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("POSTGRESQL"))
        {
            szSourceName = String.format("%s.%s.%s",
                Table.m_szDbName,
                Table.m_szCreator,
                Table.m_szName);
            szDB2Name = Table.m_szDbName;
        }
        else
        if (InputTable.m_szSourceType.equals("MYSQL"))
        {
            szSourceName = String.format("mysql.%s.%s",
                Table.m_szCreator,
                Table.m_szName);
            // MySQL and MariaDB use a fixed database name instead of one from the table structure.
            // The same constant prefixes the source name.
            szDB2Name = "mysql";
        }
        else
        if (InputTable.m_szSourceType.equals("MARIADB"))
        {
            szSourceName = String.format("mariadb.%s.%s",
                Table.m_szCreator,
                Table.m_szName);
            szDB2Name = "mariadb";
        }
        else
        if (InputTable.m_szSourceType.equals("IDMSSQL"))
        {
            // IDMSSQL builds its source name from m_szReserved rather than the database name. The
            // database name column still gets m_szDbName.
            szSourceName = String.format("%s.%05d",
                                         Table.m_szReserved,
                                         Table.m_lObId);
            szDB2Name = Table.m_szDbName;
        }
        if (m_ImportProps.getProperty("IsExasolRepository").equals("Y"))
        {
            //
            // Exasol: the validity range is written into the statement as literals.
            //
            szDelete = "delete from <SCHEMA><CREATOR>InputTablesSQLHist where GroupId = <PMARKER> AND SourceType = <PMARKER> AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER>";
            // Only the validity range is put into the statement as text; the other columns stay
            // parameter markers. A null bound here is formatted as the text "null".
            szDelete += String.format(" AND ValidFrom >= '%s' AND ValidUntil <= '%s' ", escapeSqlLiteral(InputTable.m_szValidFrom), escapeSqlLiteral(InputTable.m_szValidUntil));
            Parameter = new ArrayList<RepoParameterStruct>();
            RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
            RepoAccess.addPara(Parameter, "SourceType", InputTable.m_szSourceType);
            RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
            RepoAccess.addPara(Parameter, "TCreator", Table.m_szCreator);
            RepoAccess.addPara(Parameter, "TName", Table.m_szName);
            szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
            RS = RepoAccess.repositorySql(szDelete);
            RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesSQLHist", "Delete", szDelete);
            if (RCRS.m_nRc != 0)
            {
                traceLine("Deleting old SQL History failed.");
                IRS.m_nRc = 300;
                IRS.m_szErrMsg = String.format("Error deleting old SQL History: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                {
                    IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                }
                traceLine(IRS.m_szErrMsg);
                return -1;
            }
        }
        else
        {
            szDelete = "delete from <SCHEMA><CREATOR>InputTablesSQLHist where GroupId = <PMARKER> AND SourceType = <PMARKER> AND ValidFrom >= <PMARKER> AND ValidUntil <= <PMARKER> AND DatabaseName = <PMARKER> AND TCreator = <PMARKER> AND TName = <PMARKER>";
            Parameter = new ArrayList<RepoParameterStruct>();
            RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
            RepoAccess.addPara(Parameter, "SourceType", InputTable.m_szSourceType);
            RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
            RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
            RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
            RepoAccess.addPara(Parameter, "TCreator", Table.m_szCreator);
            RepoAccess.addPara(Parameter, "TName", Table.m_szName);
            szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
            RS = RepoAccess.repositorySql(szDelete);
            RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesSQLHist", "Delete", szDelete);
            if (RCRS.m_nRc != 0)
            {
                traceLine("Deleting old SQL History failed.");
                IRS.m_nRc = 300;
                IRS.m_szErrMsg = String.format("Error deleting old SQL History: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
                if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
                {
                    IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
                }
                traceLine(IRS.m_szErrMsg);
                return -1;
            }
        }
                
        traceLine("Old SQL History deleted.");
        traceLine("Writing new SQL History ...");

        szInsert = "insert into <SCHEMA><CREATOR>InputTablesSQLHist (GroupId, SourceType, ValidFrom, ValidUntil, SourceName, Description, DatabaseName, TCreator, TName, TableTimestamp, LFD_DbSpaceNo, LFD_Tabid) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
        Parameter = new ArrayList<RepoParameterStruct>();
        RepoAccess.addPara(Parameter, "GroupId", InputTable.m_szGroupId);
        RepoAccess.addPara(Parameter, "SourceType", InputTable.m_szSourceType);
        RepoAccess.addPara(Parameter, "ValidFrom", InputTable.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", InputTable.m_szValidUntil);
        RepoAccess.addPara(Parameter, "SourceName", szSourceName);
        RepoAccess.addPara(Parameter, "Description", "");
        RepoAccess.addPara(Parameter, "DatabaseName", szDB2Name);
        RepoAccess.addPara(Parameter, "TCreator", Table.m_szCreator);
        RepoAccess.addPara(Parameter, "TName", Table.m_szName);
        // The table timestamp is taken from the input table's ValidFrom.
        RepoAccess.addPara(Parameter, "TableTimestamp", InputTable.m_szValidFrom);
        RepoAccess.addPara(Parameter, "LFD_DbSpaceNo", Table.m_nVSE_LFDTBSpace);
        RepoAccess.addPara(Parameter, "LFD_Tabid", Table.m_nVSE_LFDTabid);
        szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
        RS = RepoAccess.repositorySql(szInsert);
        RCRS = RepoAccess.evaluateReturnStruct(RS, "InputTablesSQLHist", "Insert", szInsert);
        if (RCRS.m_nRc != 0)
        {
            traceLine("Writing new SQL History failed.");
            IRS.m_nRc = 301;
            IRS.m_szErrMsg = String.format("Error writing new SQL History: %d (0x%08X).", RCRS.m_nRc, RCRS.m_nRc);
            if (RCRS.m_lSqlError != 0 || RCRS.m_szSqlMsg.length() > 0)
            {
                IRS.m_szErrMsg += String.format(" SQL error %d, message '%s'.", RCRS.m_lSqlError, RCRS.m_szSqlMsg);
            }
            traceLine(IRS.m_szErrMsg);
            return -1;
        }
        traceLine("New SQL History written.");
        return 0;
    }
}
