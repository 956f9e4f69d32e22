package org.fenrelia;

import java.util.ArrayList;

/**
 * One row of the OutputTargets table. GroupId, OutputTargetName, ValidFrom and ValidUntil form the
 * key used by equalsInKeys, update and delete.
 */
public class RepoOutputTarget {
    String    m_szGroupId;
    String    m_szOutputTargetName;

    String    m_szValidFrom;
    String    m_szValidUntil;

    String    m_szDescription;
    String    m_szAgentName;
    String    m_szTargetType;
    String    m_szConnectionString;

    int       m_nOutputFlags;

    String    m_szOutputFileMode;
    String    m_szLoaderDecimalChar;

    int       m_nIdleTimeout;

    String    m_szLBPSchema;

    public RepoOutputTarget() {
        init();
    }

    /**
     * Stores the arguments as given, without any defaults. A null passed here stays null.
     */
    public RepoOutputTarget(String szGroupId, String szOutputTargetName, String szValidFrom, String szValidUntil, String szDescription, String szAgentName,
            String szTargetType, String szConnectionString, int nOutputFlags, String szOutputFileMode, String szLoaderDecimalChar, int nIdleTimeout,
            String szLBPSchema) {
        m_szGroupId         = szGroupId;
        m_szOutputTargetName= szOutputTargetName;
        m_szValidFrom       = szValidFrom;
        m_szValidUntil      = szValidUntil;
        m_szDescription     = szDescription;
        m_szAgentName       = szAgentName;
        m_szTargetType      = szTargetType;
        m_szConnectionString= szConnectionString;

        m_nOutputFlags      = nOutputFlags;

        m_szOutputFileMode  = szOutputFileMode;
        m_szLoaderDecimalChar = szLoaderDecimalChar;

        m_nIdleTimeout      = nIdleTimeout;

        m_szLBPSchema       = szLBPSchema;
    }

    /**
     * Strings are immutable, so sharing the references with Template is enough for an independent
     * copy. A null Template gives the same empty object as the default constructor.
     */
    public RepoOutputTarget(RepoOutputTarget Template) {
        if (Template != null) {
            m_szGroupId         = Template.m_szGroupId         ;
            m_szOutputTargetName = Template.m_szOutputTargetName;
            m_szValidFrom       = Template.m_szValidFrom       ;
            m_szValidUntil      = Template.m_szValidUntil      ;
            m_szDescription     = Template.m_szDescription     ;
            m_szAgentName       = Template.m_szAgentName       ;
            m_szTargetType      = Template.m_szTargetType      ;
            m_szConnectionString= Template.m_szConnectionString;

            m_nOutputFlags      = Template.m_nOutputFlags;

            m_szOutputFileMode  = Template.m_szOutputFileMode;
            m_szLoaderDecimalChar = Template.m_szLoaderDecimalChar;

            m_nIdleTimeout      = Template.m_nIdleTimeout;

            m_szLBPSchema       = Template.m_szLBPSchema       ;
        }
        else
            init();
    }

    /**
     * Column names are matched case-insensitively and their order does not matter. Unknown columns
     * are ignored.
     */
    public RepoOutputTarget(RepoResultStruct ResultStruct, int nRecord) {
        int nColumn, nColumns;

        // Runs first so that columns absent from the result keep "" or 0 instead of null, which
        // equals relies on.
        init();

        nColumns = ResultStruct.m_nColumns;
        for (nColumn=0; nColumn<nColumns; nColumn++) {
            RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
            String szColumnName = Header.m_szName.toUpperCase();
            switch (szColumnName) {
            case "GROUPID":
                m_szGroupId = ResultStruct.getString(nRecord, nColumn);
                break;
            case "OUTPUTTARGETNAME":
                m_szOutputTargetName = ResultStruct.getString(nRecord, nColumn);
                break;
            case "VALIDFROM":
                m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
                break;
            case "VALIDUNTIL":
                m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
                break;
    
            case "DESCRIPTION":
                m_szDescription = ResultStruct.getString(nRecord, nColumn);
                break;
            case "AGENTNAME":
                m_szAgentName = ResultStruct.getString(nRecord, nColumn);
                break;
            case "TARGETTYPE":
                m_szTargetType = ResultStruct.getString(nRecord, nColumn);
                break;
            case "CONNECTIONSTRING":
                m_szConnectionString = ResultStruct.getString(nRecord, nColumn);
                break;

            case "OUTPUTFLAGS":
                m_nOutputFlags = ResultStruct.getInt(nRecord, nColumn);
                break;

            case "OUTPUTFILEMODE":
                m_szOutputFileMode= ResultStruct.getString(nRecord, nColumn);
                break;

            case "LOADERDECIMALCHAR":
                m_szLoaderDecimalChar = ResultStruct.getString(nRecord, nColumn);
                break;

            case "IDLETIMEOUT":
                m_nIdleTimeout = ResultStruct.getInt(nRecord, nColumn);
                break;

            case "LBPSCHEMA":
                m_szLBPSchema = ResultStruct.getString(nRecord, nColumn);
                break;

            default:
                break;
            }
        }
    }

    public void init() {
        m_szGroupId         = "";
        m_szOutputTargetName = "";
        m_szValidFrom       = "";
        m_szValidUntil      = "";
        m_szDescription     = "";
        m_szAgentName       = "";
        m_szTargetType      = "";
        m_szConnectionString= "";

        m_nOutputFlags      = 0;

        m_szOutputFileMode  = "";
        m_szLoaderDecimalChar = "";

        m_nIdleTimeout      = 0;

        m_szLBPSchema       = "";
    }

    /**
     * Compares all 13 fields and needs non-null fields on both sides. Because the parameter type
     * is RepoOutputTarget, this overloads Object.equals rather than overriding it.
     */
    public boolean equals(RepoOutputTarget CompareWith) {
        if (!m_szGroupId.equals(CompareWith.m_szGroupId))                      return false;
        if (!m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName))    return false;
        if (!m_szValidFrom.equals(CompareWith.m_szValidFrom))                  return false;
        if (!m_szValidUntil.equals(CompareWith.m_szValidUntil))                return false;
        if (!m_szDescription.equals(CompareWith.m_szDescription))              return false;
        if (!m_szAgentName.equals(CompareWith.m_szAgentName))                  return false;
        if (!m_szTargetType.equals(CompareWith.m_szTargetType))                return false;
        if (!m_szConnectionString.equals(CompareWith.m_szConnectionString))    return false;

        if (!(m_nOutputFlags == CompareWith.m_nOutputFlags))                  return false;

        if (!m_szOutputFileMode.equals(CompareWith.m_szOutputFileMode))        return false;
        if (!m_szLoaderDecimalChar.equals(CompareWith.m_szLoaderDecimalChar))  return false;

        if (!(m_nIdleTimeout == CompareWith.m_nIdleTimeout)  ) return false;

        if (!m_szLBPSchema.equals(CompareWith.m_szLBPSchema)      )            return false;

        return true;
    }

    /**
     * Compares only the four key columns, the same ones update and delete use in their WHERE
     * clause.
     */
    public boolean equalsInKeys(RepoOutputTarget CompareWith) {
        if (!m_szGroupId.equals(CompareWith.m_szGroupId))                      return false;
        if (!m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName))    return false;
        if (!m_szValidFrom.equals(CompareWith.m_szValidFrom))                  return false;
        if (!m_szValidUntil.equals(CompareWith.m_szValidUntil))                return false;
        return true;
    }

    /**
     * Null-safe: a null argument gives null.
     */
    public static RepoOutputTarget clone(RepoOutputTarget ObjectToClone) {
        if (ObjectToClone != null)
            return new RepoOutputTarget(ObjectToClone);
        else
            return null;
    }

    @Override
    public RepoOutputTarget clone() {
        // Uses the copy constructor, not Object.clone, so no CloneNotSupportedException can occur.
        return new RepoOutputTarget(this);
    }

    /**
     * Unlike the copy constructor, a null Template leaves this object unchanged.
     */
    public void copy(RepoOutputTarget Template) {
        if (Template != null) {
            m_szGroupId         = Template.m_szGroupId;
            m_szOutputTargetName = Template.m_szOutputTargetName;
            m_szValidFrom       = Template.m_szValidFrom;
            m_szValidUntil      = Template.m_szValidUntil;
            m_szDescription     = Template.m_szDescription;
            m_szAgentName       = Template.m_szAgentName;
            m_szTargetType      = Template.m_szTargetType;
            m_szConnectionString= Template.m_szConnectionString;

            m_nOutputFlags      = Template.m_nOutputFlags;

            m_szOutputFileMode  = Template.m_szOutputFileMode;
            m_szLoaderDecimalChar = Template.m_szLoaderDecimalChar;

            m_nIdleTimeout      = Template.m_nIdleTimeout;

            m_szLBPSchema       = Template.m_szLBPSchema;
        }
    }

    /**
     * Point-in-time lookup: it matches rows with ValidFrom <= szValidFrom and ValidUntil >
     * szValidFrom. A row valid from X until Y matches every date from X up to, but not including,
     * Y.
     */
    public static ArrayList<RepoOutputTarget> get(String szGroupId, String szOutputTargetName, String szValidFrom) {
        return get(szGroupId, szOutputTargetName, szValidFrom, null);
    }

    public static ArrayList<RepoOutputTarget> get(String szGroupId, String szOutputTargetName, String szValidFrom, String szValidUntil) {
        String szQuery =  "SELECT * FROM <SCHEMA><CREATOR>OutputTargets ";
        String szWhere =  "WHERE ";

        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        // With ValidUntil given, both validity columns must match exactly instead of enclosing a
        // date.
        if (szValidUntil != null) {
            szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
            szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
        }
        else {
            szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
            szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
        }

        // "WHERE " is six characters long. The clause is only appended once at least one condition
        // was added, so a bare "WHERE " never reaches the SQL.
        if (szWhere.length()>6)
            szQuery += szWhere;
        
        // Sorts by the first four result columns of SELECT *.
        szQuery += " ORDER BY 1, 2, 3, 4 ";

        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
        if (RS!=null && RS.bResult && RS.lErrCode==0) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
            
            // A group id starting with "$" that finds nothing, with a non-empty name, is looked up
            // again under group "DEFAULT". The retry ends after one step because "DEFAULT" does
            // not start with "$". A null name, as for any key, means all names.
            if (ResultStruct != null && ResultStruct.m_nRecords==0 && szOutputTargetName != null && !szOutputTargetName.isEmpty() && szGroupId.startsWith("$"))
                return get("DEFAULT", szOutputTargetName, szValidFrom, szValidUntil);

            if (ResultStruct != null) {
                ArrayList<RepoOutputTarget> OutputTargets = new ArrayList<RepoOutputTarget>();

                for (int nRecord=0; nRecord<ResultStruct.m_nRecords; nRecord++) {
                    RepoOutputTarget OutputTarget = new RepoOutputTarget(ResultStruct, nRecord);
                    OutputTargets.add(OutputTarget);
                }

                return OutputTargets;
            }
        }

        // Null means the SQL call or its result failed. An empty list means no row matched and no
        // fallback applied.
        return null;
    }

    /**
     * Returns the first row's TargetType, or "" when nothing matched or the call failed. With no
     * ORDER BY, the row picked among several depends on the database. No DEFAULT fallback applies
     * here.
     */
    public static String getTypeFromName(String szGroupId, String szOutputTargetName, String szValidFrom) {
        String szQuery =  "SELECT TargetType FROM <SCHEMA><CREATOR>OutputTargets ";
        String szWhere =  "WHERE ";

        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);

        if (szWhere.length()>6)
            szQuery += szWhere;
        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
        if (RS!=null && RS.bResult && RS.lErrCode==0) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
            if (ResultStruct != null && ResultStruct.m_nRecords>0) {
                return ResultStruct.getString(0, 0);
            }
        }
        return "";
    }

    /**
     * Same lookup as getTypeFromName, but for ConnectionString. It also returns "" on no match or
     * failure and has no DEFAULT fallback.
     */
    public static String getCSFromName(String szGroupId, String szOutputTargetName, String szValidFrom) {
        String szQuery =  "SELECT ConnectionString FROM <SCHEMA><CREATOR>OutputTargets ";
        String szWhere =  "WHERE ";

        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);

        if (szWhere.length()>6)
            szQuery += szWhere;
        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
        if (RS!=null && RS.bResult && RS.lErrCode==0) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
            if (ResultStruct != null && ResultStruct.m_nRecords>0) {
                return ResultStruct.getString(0, 0);
            }
        }
        return "";
    }

    /**
     * Like getTypeFromName, but a "$" group id with a non-empty name that finds no row retries
     * once under group "DEFAULT".
     */
    public static String getAgentFromName(String szGroupId, String szOutputTargetName, String szValidFrom) {
        String szQuery =  "SELECT AgentName FROM <SCHEMA><CREATOR>OutputTargets ";
        String szWhere =  "WHERE ";

        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);

        if (szWhere.length()>6)
            szQuery += szWhere;
        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
        if (RS!=null && RS.bResult && RS.lErrCode==0) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
            if (ResultStruct != null && ResultStruct.m_nRecords>0)
                return ResultStruct.getString(0, 0);

            // Only reached when no row was found, since a found row has already been returned.
            if (ResultStruct != null && !szOutputTargetName.isEmpty() && szGroupId.startsWith("$"))
                return getAgentFromName("DEFAULT", szOutputTargetName, szValidFrom);
        }
        return "";
    }

    // Returns the other targets of the group that are compatible with the given target
    public static ArrayList<RepoOutputTarget> getCompatibleTargets(String szGroupId, String szOutputTargetName, String szValidFrom) {
        ArrayList<RepoOutputTarget> CompatibleTargets = new ArrayList<RepoOutputTarget>();

        // Null arguments give an empty list, never null.
        if (szGroupId == null || szOutputTargetName == null || szValidFrom == null)
            return CompatibleTargets;

        // what targets are available at all
        ArrayList<RepoOutputTarget> AllTargets = RepoOutputTarget.get(szGroupId, "", szValidFrom);

        if (AllTargets == null || AllTargets.size() == 0)
            return CompatibleTargets;

        // what target-type is the one to be compatible with ?
        String szTargetTypeToBeCompatibleWith = "";
        // Takes the first target with the given name among those valid at szValidFrom.
        for (RepoOutputTarget Target : AllTargets) {
            if (Target.m_szOutputTargetName.equals(szOutputTargetName)) {
                szTargetTypeToBeCompatibleWith = Target.m_szTargetType;
                break;
            }
        }

        // The named target was not found or has no type, so every other target counts as
        // compatible.
        if (szTargetTypeToBeCompatibleWith.isEmpty()) {
            // every other target is OK, but do not add the one to be compatible with
            for (RepoOutputTarget Target : AllTargets) {
                if (Target.m_szOutputTargetName.equals(szOutputTargetName))
                    ;
                else {
                    CompatibleTargets.add(Target);
                }
            }
        }
        else {
            // A non-empty type never starts a repository lookup in isRDBSTarget, so the empty
            // group, name and date passed here are not used.
            boolean bTargetTypeToBeCompatibleWithIsMF = !isRDBSTarget("", szTargetTypeToBeCompatibleWith, "", "");

            // which targets are compatible
            for (RepoOutputTarget Target : AllTargets) {
                if (Target.m_szOutputTargetName.equals(szOutputTargetName))
                    ;
                else {
                    boolean bTargetTypeIsMF = !isRDBSTarget("", Target.m_szTargetType, "", "");

                    if (bTargetTypeToBeCompatibleWithIsMF && !bTargetTypeIsMF) {
                        CompatibleTargets.add(Target);
                    }
                    else if (!bTargetTypeToBeCompatibleWithIsMF && !bTargetTypeIsMF) {
                        CompatibleTargets.add(Target);
                    }
                    else if (Target.m_szTargetType.equals(szTargetTypeToBeCompatibleWith)) {
                        CompatibleTargets.add(Target);
                    }
                }
            }
        }

        return CompatibleTargets;
    }

    /**
     * Picks the operation from which arguments are null: both set updates, only after inserts,
     * only before deletes, and neither returns 257 without touching the repository. The
     * transaction ends with true only when the operation returned 0.
     */
    public static RepoChangeReturnStruct change(RepoOutputTarget before, RepoOutputTarget after, boolean bCreateUndo, boolean bTransactionHandling, boolean bHandleAccordingOutputTables) {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        if (before == null && after == null) {
            RCRS.m_nRc = 257;
            return RCRS;
        }

        if (bTransactionHandling) {
            ReturnStruct RS = RepoAccess.transactionStart();
            // A start only counts as failed when a result came back with bResult false and a
            // non-zero code. A null result lets the change go ahead.
            if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
                RCRS.m_nRc = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg = RS.szErrMsg;
                return RCRS;
            }
        }

        if (before != null && after != null)
            RCRS = update(before, after, bHandleAccordingOutputTables);

        if (before == null && after != null)
            RCRS = insert(after);

        if (before != null && after == null)
            RCRS = delete(before, bHandleAccordingOutputTables);

        if (bTransactionHandling) {
            ReturnStruct RS = null;
            if (RCRS != null && RCRS.m_nRc == 0)
                RS = RepoAccess.transactionEnd(true);
            else
                RS = RepoAccess.transactionEnd(false);

            // A failure while ending the transaction replaces the operation's code with 768, even
            // when the operation itself succeeded.
            if ((RS != null) && (RS.bResult == false) && (RS.lErrCode != 0)) {
                RCRS.m_nRc = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg = RS.szErrMsg;
                return RCRS;
            }
        }

        return RCRS;
    }
    
    /**
     * Sets every column from After and finds the row by Before's four key columns, so the key
     * itself can change. The SET values go into Parameter first and the WHERE values after them.
     * That order must match the order of the <PMARKER> tokens in the statement text, so a new
     * column needs its SET clause and its addPara call at the same position.
     */
    private static RepoChangeReturnStruct update(RepoOutputTarget Before, RepoOutputTarget After, boolean bHandleAccordingOutputTables) {
        ArrayList<RepoParameterStruct> Parameter;
        String szEscDescription, szUpdate, szWhere;
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();        

        if (Before != null && After != null) {
            szUpdate = "UPDATE <SCHEMA><CREATOR>OutputTargets SET"
                + " GroupId = <PMARKER>,"
                + " OutputTargetName = <PMARKER>,"
                + " ValidFrom = <PMARKER>,"
                + " ValidUntil = <PMARKER>,"
                + " Description = <PMARKER>,"
                + " AgentName = <PMARKER>,"
                + " TargetType = <PMARKER>,"
                + " ConnectionString = <PMARKER>,"
                + " OutputFlags = <PMARKER>,"
                + " OutputFileMode = <PMARKER>,"
                + " LoaderDecimalChar = <PMARKER>,"
                + " IdleTimeout = <PMARKER>,"
                + " LBPSchema = <PMARKER> ";

            Parameter = new ArrayList<RepoParameterStruct>();
            szEscDescription = RepoAccess.escapeIfNeeded(After.m_szDescription);
            // An empty file mode is stored as "WRITE". The default is written into After itself,
            // so the caller's object changes too.
            if (After.m_szOutputFileMode.length()==0)
                After.m_szOutputFileMode = "WRITE";

            RepoAccess.addPara(Parameter, "GroupId", After.m_szGroupId);
            RepoAccess.addPara(Parameter, "OutputTargetName", After.m_szOutputTargetName);
            RepoAccess.addPara(Parameter, "ValidFrom", After.m_szValidFrom);
            RepoAccess.addPara(Parameter, "ValidUntil", After.m_szValidUntil);
            RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
            RepoAccess.addPara(Parameter, "AgentName", After.m_szAgentName);
            RepoAccess.addPara(Parameter, "TargetType", After.m_szTargetType);
            RepoAccess.addPara(Parameter, "ConnectionString", After.m_szConnectionString, true);

            RepoAccess.addPara(Parameter, "OutputFlags", After.m_nOutputFlags);

            RepoAccess.addPara(Parameter, "OutputFileMode", After.m_szOutputFileMode);
            RepoAccess.addPara(Parameter, "LoaderDecimalChar", After.m_szLoaderDecimalChar);

            RepoAccess.addPara(Parameter, "IdleTimeout", After.m_nIdleTimeout);

            RepoAccess.addPara(Parameter, "LBPSchema", After.m_szLBPSchema);

            szWhere = "WHERE ";
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", Before.m_szGroupId);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", Before.m_szOutputTargetName);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", Before.m_szValidFrom);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", Before.m_szValidUntil);
            if (szWhere.length() > 6)
                szUpdate += szWhere;

            szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
            ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
            if ((RS != null) && (RS.bResult && RS.lErrCode == 0)) {
                RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
                // The record count is taken as the number of affected rows. An update that matches
                // no row still returns 0, with zero affected records.
                if (ResultStruct != null && ResultStruct.m_nRecords >= 0) {
                    RCRS.m_nRc = 0;
                    RCRS.m_lSqlAffectedRecords = ResultStruct.m_nRecords;
                    if (RepoAccess.getVerbose()) {
                        Dashboard.WriteTrace("Update successful!");
                        Dashboard.WriteTrace("Rows affected: " + RCRS.m_lSqlAffectedRecords);
                    }
                    RepoAccess.writeProtocol(szUpdate);

                    // Output tables are re-keyed only when the group or the name changes; a change
                    // in validity alone does not cascade. They are found by Before's key, so this
                    // must run after the target row is updated but with the old values.
                    if (bHandleAccordingOutputTables == true && (!Before.m_szGroupId.equals(After.m_szGroupId) || !Before.m_szOutputTargetName.equals(After.m_szOutputTargetName))) {
                        ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.get(Before);
                        if (OutputTables != null) {
                            for (int i=0; i<OutputTables.size(); i++) {
                                RepoOutputTable OutputTable = OutputTables.get(i);
                                RepoOutputTable OutputTableNew = OutputTable.clone();
                                OutputTableNew.m_szGroupId = After.m_szGroupId;
                                OutputTableNew.m_szOutputTargetName = After.m_szOutputTargetName;

                                // Input tables are only re-keyed when the group changes. They are
                                // looked up through the old output table, so this happens before
                                // that table itself is changed.
                                if (!Before.m_szGroupId.equals(After.m_szGroupId)) {
                                    // we may have to change the keys of the InputTables
                                    ArrayList<RepoInputTable> InputTables = RepoInputTable.getLinked(OutputTable);
                                    if (InputTables != null) {
                                        for (int j=0; j<InputTables.size(); j++) {
                                            RepoInputTable InputTable = InputTables.get(j);
                                            RepoInputTable InputTableNew = InputTable.clone();
                                            InputTableNew.m_szGroupId = After.m_szGroupId;
                                            // Sub-changes pass false for transaction handling, so
                                            // they run inside the caller's transaction. They are
                                            // rolled back with it only when change was called with
                                            // bTransactionHandling.
                                            RepoChangeReturnStruct RCRS_Sub = RepoInputTable.change(InputTable, InputTableNew, false, false);
                                            if (RCRS_Sub.m_nRc != 0) {
                                                RCRS = RCRS_Sub;
                                                break;
                                            }
                                        }
                                        InputTables.clear();
                                    }

                                    // Carries the failure from the inner loop out to the outer
                                    // loop. The first failing sub-change becomes the result, and
                                    // the changes made before it stay in place.
                                    if (RCRS.m_nRc != 0)
                                        break;
                                }

                                RepoChangeReturnStruct RCRS_Sub = RepoOutputTable.change(OutputTable, OutputTableNew, false, false);
                                if (RCRS_Sub.m_nRc != 0) {
                                    RCRS = RCRS_Sub;
                                    break;
                                }
                            }

                            OutputTables.clear();
                        }
                    }
                }
            }
            else {
                // With a null result nothing is set here, so the values of a fresh
                // RepoChangeReturnStruct are returned.
                if (RS != null) {
                    RCRS.m_nRc = 768;
                    RCRS.m_lSqlError = RS.lErrCode;
                    RCRS.m_szSqlMsg = RS.szErrMsg;
                    if (RepoAccess.getVerbose()) {
                        Dashboard.WriteTrace("Update failed!");
                        Dashboard.WriteTrace("Error code: " + RS.lErrCode);
                        Dashboard.WriteTrace("Error text: " + RS.szErrMsg);
                    }
                }
            }
        }
        else {
            RCRS.m_nRc = 257;
        }

        return RCRS;
    }
    
    /**
     * Deletes the row with Before's four key columns. With bHandleAccordingOutputTables it then
     * deletes the output tables from getKfOnly one by one and stops at the first failure.
     */
    private static RepoChangeReturnStruct delete(RepoOutputTarget Before, boolean bHandleAccordingOutputTables) {
        ArrayList<RepoParameterStruct> Parameter;
        String szDelete, szWhere;
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();        

        if (Before != null) {
            szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputTargets ";

            Parameter = new ArrayList<RepoParameterStruct>();

            szWhere = "WHERE ";
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", Before.m_szGroupId);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", Before.m_szOutputTargetName);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", Before.m_szValidFrom);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", Before.m_szValidUntil);
            if (szWhere.length() > 6)
                szDelete += szWhere;

            szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
            ReturnStruct RS = RepoAccess.repositorySql(szDelete);
            if ((RS != null) && (RS.bResult && RS.lErrCode == 0)) {
                RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
                if (ResultStruct != null && ResultStruct.m_nRecords >= 0) {
                    RCRS.m_nRc = 0;
                    RCRS.m_lSqlAffectedRecords = ResultStruct.m_nRecords;
                    if (RepoAccess.getVerbose()) {
                        Dashboard.WriteTrace("Delete successful!");
                        Dashboard.WriteTrace("Rows affected: " + RCRS.m_lSqlAffectedRecords);
                    }
                    RepoAccess.writeProtocol(szDelete);

                    if (bHandleAccordingOutputTables == true) {
                        ArrayList<RepoOutputTable> OutputTables = RepoOutputTable.getKfOnly(Before);
                        if (OutputTables != null) {
                            for (int i=0; i<OutputTables.size(); i++) {
                                RepoOutputTable OutputTable = OutputTables.get(i);
                                RepoChangeReturnStruct RCRS_Sub = RepoOutputTable.change(OutputTable, null, false, false);
                                if (RCRS_Sub.m_nRc != 0) {
                                    RCRS = RCRS_Sub;
                                    break;
                                }
                            }

                            OutputTables.clear();
                        }
                    }
                }
            }
            else {
                if (RS != null) {
                    RCRS.m_nRc = 768;
                    RCRS.m_lSqlError = RS.lErrCode;
                    RCRS.m_szSqlMsg = RS.szErrMsg;
                    if (RepoAccess.getVerbose()) {
                        Dashboard.WriteTrace("Delete failed!");
                        Dashboard.WriteTrace("Error code: " + RS.lErrCode);
                        Dashboard.WriteTrace("Error text: " + RS.szErrMsg);
                    }
                }
            }
        }
        else {
            RCRS.m_nRc = 257;
        }

        return RCRS;
    }
    
    private static RepoChangeReturnStruct insert(RepoOutputTarget After) {
        String szInsert;
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();        

        if (After != null) {
            szInsert = generateInsertSQL(After);

            ReturnStruct RS = RepoAccess.repositorySql(szInsert);
            if ((RS != null) && (RS.bResult && RS.lErrCode == 0)) {
                RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
                // When the SQL succeeds but yields no usable result, RCRS keeps its initial values
                // and nothing is written to the protocol.
                if (ResultStruct != null && ResultStruct.m_nRecords >= 0) {
                    RCRS.m_nRc = 0;
                    RCRS.m_lSqlAffectedRecords = ResultStruct.m_nRecords;
                    if (RepoAccess.getVerbose()) {
                        Dashboard.WriteTrace("Insert successful!");
                        Dashboard.WriteTrace("Rows affected: " + RCRS.m_lSqlAffectedRecords);
                    }
                    RepoAccess.writeProtocol(szInsert);
                }
            }
            else {
                if (RS != null) {
                    RCRS.m_nRc = 768;
                    RCRS.m_lSqlError = RS.lErrCode;
                    RCRS.m_szSqlMsg = RS.szErrMsg;
                    if (RepoAccess.getVerbose()) {
                        Dashboard.WriteTrace("Insert failed!");
                        Dashboard.WriteTrace("Error code: " + RS.lErrCode);
                        Dashboard.WriteTrace("Error text: " + RS.szErrMsg);
                    }
                }
            }
        }
        else {
            RCRS.m_nRc = 257;
        }

        return RCRS;
    }
    
    /**
     * The column list, the <PMARKER> list and the addPara calls must stay in the same order and
     * have the same count, now 13 each. A column added to only one of them shifts every later
     * value into the wrong column.
     */
    private static String generateInsertSQL(RepoOutputTarget outputTarget) {
        String szInsert = "INSERT INTO <SCHEMA><CREATOR>OutputTargets"
            + " (GroupId, OutputTargetName, ValidFrom, ValidUntil, Description, AgentName, TargetType, ConnectionString,"
            + " OutputFlags,"
            + " OutputFileMode,"
            + " LoaderDecimalChar,"
            + " IdleTimeout,"
            + " LBPSchema)"

            + " values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>,"
            + " <PMARKER>," 
            + " <PMARKER>,"
            + " <PMARKER>,"
            + " <PMARKER>,"
            + " <PMARKER>)";

        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
        String szEscDescription = RepoAccess.escapeIfNeeded(outputTarget.m_szDescription);
        // Also applies when building backup statements, so the objects passed to
        // getBackupStatements get "WRITE" as well.
        if (outputTarget.m_szOutputFileMode.length()==0)
            outputTarget.m_szOutputFileMode = "WRITE";

        RepoAccess.addPara(Parameter, "GroupId", outputTarget.m_szGroupId);
        RepoAccess.addPara(Parameter, "OutputTargetName", outputTarget.m_szOutputTargetName);
        RepoAccess.addPara(Parameter, "ValidFrom", outputTarget.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", outputTarget.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        RepoAccess.addPara(Parameter, "AgentName", outputTarget.m_szAgentName);
        RepoAccess.addPara(Parameter, "TargetType", outputTarget.m_szTargetType);
        RepoAccess.addPara(Parameter, "ConnectionString", outputTarget.m_szConnectionString, true);

        RepoAccess.addPara(Parameter, "OutputFlags", outputTarget.m_nOutputFlags);

        RepoAccess.addPara(Parameter, "OutputFileMode", outputTarget.m_szOutputFileMode);
        RepoAccess.addPara(Parameter, "LoaderDecimalChar", outputTarget.m_szLoaderDecimalChar);

        RepoAccess.addPara(Parameter, "IdleTimeout", outputTarget.m_nIdleTimeout);

        RepoAccess.addPara(Parameter, "LBPSchema", outputTarget.m_szLBPSchema);

        return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
    }

    /**
     * Writes one line per target: "*STM:W*" followed by the escaped INSERT and "\n". A null or
     * empty list gives "".
     */
    public static String getBackupStatements(ArrayList<RepoOutputTarget> outputTargetArray) {
        String BackupStatements = "";

        if (outputTargetArray == null || outputTargetArray.size() == 0)
            return BackupStatements;

        for (RepoOutputTarget outputTarget : outputTargetArray) {
            String szInsertInternal = generateInsertSQL(outputTarget);
            // we save this string in a one-line statement ==> add some escape characters
            szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
            szInsertInternal = szInsertInternal.replace("\r", "\\r");
            szInsertInternal = szInsertInternal.replace("\n", "\\n");
            szInsertInternal = szInsertInternal.replace("\t", "\\t");
            BackupStatements += "*STM:W*" + szInsertInternal + "\n";
        }

        return BackupStatements;
    }

    //check if we got an RDBS-Target, meaning no MF-Target
    static boolean isRDBSTarget(String szGroupId, String szOutputTargetType, String szOutputTargetName, String szValidFrom) {
        boolean bIsRDBSTarget = true;

        if (szOutputTargetType == null || szOutputTargetType.length()==0) {
            ArrayList<RepoOutputTarget> OutputTarget = RepoOutputTarget.get(szGroupId, szOutputTargetName, szValidFrom);
            if (OutputTarget != null && OutputTarget.size()>0) {
                szOutputTargetType = OutputTarget.get(0).m_szTargetType;
                OutputTarget.clear();
            }
        }

        if (  szOutputTargetType.equals("ADABAS"  )
        || szOutputTargetType.equals("DATACOM" )
        || szOutputTargetType.equals("DLI"     )
        || szOutputTargetType.equals("VSAM"    )
        || szOutputTargetType.equals("IMS"     )
        || szOutputTargetType.equals("IDMS"    )
        ) 
            bIsRDBSTarget = false;

        return bIsRDBSTarget;
    }

    //check if we got an BIGDATA-Target with JSON or AVRO protocol
    static boolean isBigdataJsonOrAvroTarget(String szGroupId, String szOutputTargetType, String szOutputTargetName, String szValidFrom) {
        boolean bIsBigdataJsonOrAvroTarget = false;
        String szConnectionString = "";

        if (szOutputTargetType == null || szOutputTargetType.length()==0) {
            ArrayList<RepoOutputTarget> OutputTarget = RepoOutputTarget.get(szGroupId, szOutputTargetName, szValidFrom);
            if (OutputTarget != null && OutputTarget.size()>0) {
                szOutputTargetType = OutputTarget.get(0).m_szTargetType;
                szConnectionString = OutputTarget.get(0).m_szConnectionString;
                OutputTarget.clear();
            }
        }

        if (szOutputTargetType.equals("BIGDATA"  ) ||
            szOutputTargetType.equals("CONFLUENT_CLOUD") ||
            szOutputTargetType.equals("AWS") ||
            szOutputTargetType.equals("AZURE") ||
            szOutputTargetType.equals("GCP")) {
            // This second lookup runs when the type was passed in, or when the stored connection
            // string is empty.
            if (szConnectionString.length() == 0) {
                ArrayList<RepoOutputTarget> OutputTarget = RepoOutputTarget.get(szGroupId, szOutputTargetName, szValidFrom);
                if (OutputTarget != null && OutputTarget.size()>0) {
                    szConnectionString = OutputTarget.get(0).m_szConnectionString;
                    OutputTarget.clear();
                }
            }

            // For BIGDATA and CONFLUENT_CLOUD the protocol alone decides. AWS, AZURE and GCP also
            // need one of the listed service entries. All checks are case-insensitive substring
            // matches, so "protocol=avro" anywhere in the string counts.
            if (szOutputTargetType.equals("BIGDATA") || szOutputTargetType.equals("CONFLUENT_CLOUD")) {
                if (szConnectionString.toUpperCase().indexOf("PROTOCOL=JSON") != -1 ||
                    szConnectionString.toUpperCase().indexOf("PROTOCOL=AVRO") != -1) {
                    bIsBigdataJsonOrAvroTarget = true;
                }
            } else if ((szConnectionString.toUpperCase().indexOf("AWS=AWSS3") != -1 ||
                        szConnectionString.toUpperCase().indexOf("AWS=AWSMSK") != -1 ||
                        szConnectionString.toUpperCase().indexOf("MSA=AZUREE") != -1 ||
                        szConnectionString.toUpperCase().indexOf("MSA=AZURED") != -1 ||
                        szConnectionString.toUpperCase().indexOf("MSA=AZURER") != -1 ||
                        szConnectionString.toUpperCase().indexOf("GCP=B") != -1)
                         &&
                       (szConnectionString.toUpperCase().indexOf("PROTOCOL=JSON") != -1 ||
                        szConnectionString.toUpperCase().indexOf("PROTOCOL=AVRO") != -1)) {
                bIsBigdataJsonOrAvroTarget = true;
            }
        }


        return bIsBigdataJsonOrAvroTarget;
    }

}
