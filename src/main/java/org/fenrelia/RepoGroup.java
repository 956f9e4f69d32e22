/*
 * Maps rows of the Groups table to objects and runs the SQL that reads and changes them. Objects
 * are built from a query result row, from a JSON object, by copy or from four strings, and all
 * four fields start as "" through init(). The static get methods build a SELECT, run it through
 * RepoAccess and turn each result row into a RepoGroup. change() is the single public entry for
 * writes: it picks insert, update or delete from which of before and after are null, and can wrap
 * that step in a transaction. A row is addressed by GroupId plus ValidFrom, the only two columns
 * update and delete filter on.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

public class RepoGroup {
    /**
     * Together with m_szValidFrom this forms the key that update and delete use in their WHERE
     * clauses; both must be non-empty for allKeyValuesSet() to return true.
     */
    String m_szGroupId;
    String m_szValidFrom;
    String m_szValidUntil;
    String m_szDescription;
    
    public RepoGroup() {
        init();    
    }
    
    public RepoGroup(String szGroupId, String szValidFrom, String szValidUntil, String szDescription) {
        m_szGroupId = szGroupId;
        m_szValidFrom = szValidFrom;
        m_szValidUntil = szValidUntil;
        m_szDescription = szDescription;
    }

    //
    // This is the copy constructor
    //
    public RepoGroup(RepoGroup Template) {
        // A null template gives the same empty object as the no-argument constructor instead of
        // throwing.
        if (Template != null) {
            m_szGroupId = Template.m_szGroupId;
            m_szValidFrom = Template.m_szValidFrom;
            m_szValidUntil = Template.m_szValidUntil;
            m_szDescription = Template.m_szDescription;
        } else {
            init();
        }
    }
    
    /**
     * Columns are matched by header name in upper case, so "groupid" and "GroupId" both fill
     * m_szGroupId; columns with other names are ignored, and a field whose column is absent keeps
     * the "" set by init().
     */
    public RepoGroup(RepoResultStruct ResultStruct, int nRecord) {
        RepoHeaderStruct Header;
        String szColumnName;
        int nColumns;
        int nColumn;
        init();
        nColumns = ResultStruct.m_nColumns;
        for (nColumn = 0; nColumn < nColumns; nColumn++) {
            Header = ResultStruct.m_HeaderList.get(nColumn);
            szColumnName = Header.m_szName.toUpperCase();
            switch (szColumnName) {
                case "GROUPID" :
                    m_szGroupId = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "VALIDFROM" :
                    m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "VALIDUNTIL" :
                    m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "DESCRIPTION" :
                    m_szDescription = ResultStruct.getString(nRecord, nColumn);
                    break;
            }
        }
    }
    
    public RepoGroup(JSONObject jobject) {
        this(jobject, "");
    }
    
    /**
     * The prefix is removed by length only, after upper-casing, and its text is not compared: with
     * szFirstCharsToIgnore "G_" the key "g_GroupId" becomes "GROUPID", but "XXGroupId" would match
     * too.
     */
    public RepoGroup(JSONObject jobject, String szFirstCharsToIgnore) {
        String szKey;
        Object oValue;
        int nFirstCharsToIgnore;
        Iterator<String> keys;
        
        init();
        if (jobject != null) {
            keys = jobject.keySet().iterator();
            nFirstCharsToIgnore = szFirstCharsToIgnore.length();
            while(keys.hasNext()) {
                szKey = keys.next();
                oValue = jobject.get(szKey);
                szKey = szKey.toUpperCase();
                if (nFirstCharsToIgnore > 0) {
                    // A key no longer than the prefix becomes "", which matches no case, so its
                    // value is dropped.
                    if (szKey.length() > nFirstCharsToIgnore) {
                        szKey = szKey.substring(nFirstCharsToIgnore);
                    } else {
                        szKey = "";
                    }
                }
                switch (szKey) {
                    case "GROUPID" :
                        // Each value is cast to String, so a JSON value of any other type makes
                        // the cast throw ClassCastException.
                        m_szGroupId = (String) oValue;
                        break;
                    case "VALIDFROM" :
                        m_szValidFrom = (String) oValue;
                        break;
                    case "VALIDUNTIL" :
                        m_szValidUntil = (String) oValue;
                        break;
                    case "DESCRIPTION" :
                        m_szDescription = (String) oValue;
                        break;
                }
            }
            // Missing validity dates are replaced by fixed earliest and latest timestamp strings;
            // this only happens for a non-null jobject, so a null one leaves both dates empty.
            if (m_szValidFrom.isEmpty()) {
                m_szValidFrom = "0000-00-00-00.00.00.000000";
            }
            if (m_szValidUntil.isEmpty()) {
                m_szValidUntil = "9999-99-99-99.99.99.999999";
            }
        }
    }

    public void init() {
        m_szGroupId = "";
        m_szValidFrom = "";
        m_szValidUntil = "";
        m_szDescription = "";
    }
    
    /**
     * Overloads rather than overrides Object.equals, and compares all four fields, Description
     * included; CompareWith and every field of this object must be non-null or a
     * NullPointerException results.
     */
    public boolean equals(RepoGroup CompareWith) {
        if (m_szGroupId.equals(CompareWith.m_szGroupId) && 
            m_szValidFrom.equals(CompareWith.m_szValidFrom) && 
            m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
            m_szDescription.equals(CompareWith.m_szDescription)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Description is not part of the key and so is not checked here.
     */
    public boolean allKeyValuesSet() {
        if ((m_szGroupId != null && m_szGroupId.length() > 0) &&
            (m_szValidFrom != null && m_szValidFrom.length() > 0) &&
            (m_szValidUntil != null && m_szValidUntil.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Unlike the instance clone(), this accepts null and returns null for it.
     */
    public static RepoGroup clone(RepoGroup ObjectToClone) {
        if (ObjectToClone != null) {
            return new RepoGroup(ObjectToClone);
        } else {
            return null;
        }
    }
    
    @Override
    public RepoGroup clone() {
        return new RepoGroup(this);
    }
    
    /**
     * Passing no end date selects the group versions that are valid at szValidFrom instead of
     * matching ValidFrom exactly.
     */
    public static ArrayList<RepoGroup> get(String szGroupId, String szValidFrom) {
        return get(szGroupId, szValidFrom, null);
    }

    public static ArrayList<RepoGroup> get(String szGroupId, String szValidFrom, String szValidUntil) {
        ReturnStruct RS;
        RepoResultStruct ResultStruct;
        RepoGroup Group;
        ArrayList<RepoGroup> Groups;
        int nRecord;
        String szQuery = "SELECT * FROM <SCHEMA><CREATOR>Groups ";
        String szWhere = "WHERE ";
        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        // With an end date both columns are matched directly; without one the single date is
        // compared against both columns through addToWhereLE and addToWhereG.
        if (szValidUntil != null) {
            szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
            szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
        } else {
            szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
            szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
        }
        // "WHERE " is six characters long, so the clause is only appended once a helper has added
        // a condition.
        if (szWhere.length() > 6) {
            szQuery = szQuery + szWhere;
        }
        // Sorts by the first and second result columns of SELECT *.
        szQuery = szQuery + " ORDER BY 1, 2";
        RS = RepoAccess.repositorySql(szQuery, true);
        // Any failed call, non-zero error code or unparsable result yields null rather than an
        // empty list, so callers must handle null separately from "no rows".
        if (RS != null && RS.bResult && RS.lErrCode == 0) {
            ResultStruct = RepoAccess.createResultStruct(RS.szResult);
            if (ResultStruct != null) {
                Groups = new ArrayList<RepoGroup>();
                for (nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                    Group = new RepoGroup(ResultStruct, nRecord);
                    Groups.add(Group);
                }
                return Groups;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
    
    // Create and execute the INSERT, UPDATE or DELETE statement
    public static RepoChangeReturnStruct change(RepoGroup before, RepoGroup after, boolean bCreateUndo, boolean bTransactionHandling) {
        return change(before, after, bCreateUndo, bTransactionHandling, false);
    }
    
    // Create and execute the INSERT, UPDATE or DELETE statement
    public static RepoChangeReturnStruct change(RepoGroup before, RepoGroup after, boolean bCreateUndo, boolean bTransactionHandling, boolean bDontDeleteDependencies) {
        ReturnStruct RS;
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        // Nothing to do when both sides are null; rc 257 is returned before any transaction is
        // opened.
        if (before == null && after == null) {
            RCRS.m_nRc = 257;
            return RCRS;
        }
        if (bTransactionHandling) {
            RS = RepoAccess.transactionStart();
            // Only a returned struct with bResult false and a non-zero error code counts as a
            // failed start; then no change is attempted.
            if (RS != null && (!RS.bResult && RS.lErrCode != 0)) {
                RCRS.m_nRc = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg = RS.szErrMsg;
                return RCRS;
            }
        }
        // Exactly one of the three branches runs, since the null checks are mutually exclusive and
        // the both-null case already returned.
        if (before != null && after != null) {
            RCRS = update(before, after);
        }
        if (before == null && after != null) {
            RCRS = insert(after);
        }
        if (before != null && after == null) {
            RCRS = delete(before, bDontDeleteDependencies);
        }
        if (bTransactionHandling) {
            RS = null;
            // The transaction is ended with true only when the change returned rc 0, and with
            // false otherwise; if ending fails its error replaces the change's result with rc 768.
            if (RCRS != null && RCRS.m_nRc == 0) {
                RS = RepoAccess.transactionEnd(true);
            } else {
                RS = RepoAccess.transactionEnd(false);
            }
            if (RS != null && (!RS.bResult && RS.lErrCode != 0)) {
                RCRS.m_nRc = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg = RS.szErrMsg;
                return RCRS;
            }
        }
        return RCRS;
    }
    
    /**
     * SET takes all four values from after while WHERE uses before's GroupId and ValidFrom, so the
     * key columns themselves can be changed.
     */
    private static RepoChangeReturnStruct update(RepoGroup before, RepoGroup after) {
        String szUpdate;
        String szEscDescription;
        String szWhere;
        ArrayList<RepoParameterStruct> Parameter;
        ReturnStruct RS;
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        if (before == null || after == null) {
            RCRS.m_nRc = 257;
            return RCRS;
        }
        szUpdate = "UPDATE <SCHEMA><CREATOR>Groups SET GroupId = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, Description = <PMARKER> ";
        Parameter = new ArrayList<RepoParameterStruct>();
        // Only Description goes through escapeIfNeeded, and its parameter is added with the extra
        // true flag; the key columns are passed as they are.
        szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
        RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
        RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        szWhere = "WHERE ";
        // addWhereAndPara appends to the same list after the four SET parameters, so list order
        // matches marker order: GroupId, ValidFrom, ValidUntil, Description, then before's GroupId
        // and ValidFrom.
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        if (szWhere.length() > 6) {
            szUpdate = szUpdate + szWhere;
        }
        szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
        RS = RepoAccess.repositorySql(szUpdate);
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoGroup", "Update", szUpdate);
        return RCRS;
    }
    
    private static RepoChangeReturnStruct delete(RepoGroup before) {
        return delete(before, false);
    }
    
    /**
     * After the group row is deleted, rows in every table listed in m_szRepoTablesUsingGroupId are
     * deleted by GroupId alone, so all their rows for that group go, whatever the validity dates.
     */
    private static RepoChangeReturnStruct delete(RepoGroup before, boolean bDontDeleteDependencies) {
        String szDelete;
        String szWhere;
        ArrayList<RepoParameterStruct> Parameter;
        ReturnStruct RS;
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        RepoChangeReturnStruct RCRS_Sub;
        int nTable;
        if (before == null) {
            RCRS.m_nRc = 257;
            return RCRS;
        }
        szDelete = "DELETE FROM <SCHEMA><CREATOR>Groups ";
        Parameter = new ArrayList<RepoParameterStruct>();
        szWhere = "WHERE ";
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        if (szWhere.length() > 6) {
            szDelete = szDelete + szWhere;
        }
        szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
        RS = RepoAccess.repositorySql(szDelete);
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoGroup", "Delete", szDelete);
        // Dependent deletes run only when the main delete returned rc 0 and the caller did not ask
        // to keep dependencies.
        if (RCRS.m_nRc == 0 && bDontDeleteDependencies == false) {
            for (nTable=0; nTable<RepoAccess.m_szRepoTablesUsingGroupId.length; nTable++) {
                szDelete = String.format("DELETE FROM <SCHEMA><CREATOR>%s ", RepoAccess.m_szRepoTablesUsingGroupId[nTable]);
                Parameter = new ArrayList<RepoParameterStruct>();
                szWhere = "WHERE ";
                szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
                if (szWhere.length() > 6) {
                    szDelete = szDelete + szWhere;
                }
                szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
                RS = RepoAccess.repositorySql(szDelete);
                RCRS_Sub = RepoAccess.evaluateReturnStruct(RS, "Repo" + RepoAccess.m_szRepoTablesUsingGroupId[nTable], "Delete", szDelete);
                // The first failing dependent delete stops the loop and its result is returned;
                // earlier deletes stay in place unless change() ends its transaction with false.
                if (RCRS_Sub.m_nRc != 0) {
                    RCRS = RCRS_Sub;
                    break;
                }
            }
        }
        return RCRS;
    }
    
    private static RepoChangeReturnStruct insert(RepoGroup after) {
        String szInsert;
        ReturnStruct RS;
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        if (after == null) {
            RCRS.m_nRc = 257;
            return RCRS;
        }
        szInsert = generateInsertSQL(after);
        RS = RepoAccess.repositorySql(szInsert);
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoGroup", "Insert", szInsert);
        return RCRS;
    }
    
    /**
     * Shared by insert and getBackupStatements so both produce the same statement text for a
     * group.
     */
    private static String generateInsertSQL(RepoGroup Group) {
        String szInsert;
        String szEscDescription;
        ArrayList<RepoParameterStruct> Parameter;
        szInsert = "INSERT INTO <SCHEMA><CREATOR>Groups (GroupId, ValidFrom, ValidUntil, Description) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
        Parameter = new ArrayList<RepoParameterStruct>();
        szEscDescription = RepoAccess.escapeIfNeeded(Group.m_szDescription);
        RepoAccess.addPara(Parameter, "GroupId", Group.m_szGroupId);
        RepoAccess.addPara(Parameter, "ValidFrom", Group.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", Group.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
    }
    
    /**
     * Builds one line per group, each starting with "*STM:W*" and ending in a newline; for two
     * groups the result has two lines. A null or empty list returns "".
     */
    public static String getBackupStatements(ArrayList<RepoGroup> groupArray) {
        String BackupStatements = "";
        if (groupArray == null || groupArray.size() == 0) return BackupStatements;
        for (RepoGroup Group : groupArray) {
            BackupStatements = BackupStatements + "*STM:W*" + generateInsertSQL(Group) + "\n";
        }
        return BackupStatements;
    }

}
