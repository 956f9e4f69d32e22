/*
 * Holds one row of the OutputFieldTables repository table and moves it between query results, JSON
 * objects, SQL text and an edit dialog. Rows come in through the constructors and get(). Changes
 * go out through change(), which picks update, insert or delete from which of before and after is
 * null and can wrap the work in a transaction. The seven fields from GroupId to ValidUntil locate
 * a row: they form the WHERE clause of update and delete, and allKeyValuesSet checks them.
 * getBackupStatements and getBackupDeleteStatements turn lists of rows into insert or delete
 * statements, one per line, each prefixed with "*STM:W*".
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

public class RepoOutputFieldTable
{
    /**
     * The fields are package-private and are read directly by the copy code. Only the seven from
     * m_szGroupId to m_szValidUntil ever appear in a WHERE clause. m_szDescription, m_nMaxOccurs,
     * m_szActOccursField and m_szSubTableOf are written and compared, but never matched against.
     */
    String     m_szGroupId;
    String     m_szOutputTargetName;
    String     m_szOutputTableName;
    int        m_nTableSequence;
    String     m_szTableName;
    String     m_szValidFrom;
    String     m_szValidUntil;
    String     m_szDescription;
    int        m_nMaxOccurs;
    String     m_szActOccursField;
    String     m_szSubTableOf;


    /**
     * Gives an empty row: every string is "" and both numbers are 0, so allKeyValuesSet is false
     * until the key fields are filled.
     */
    public RepoOutputFieldTable()
    {
        init();
    }


    /**
     * Stores the arguments as given without calling init(), so a null argument stays null instead
     * of becoming an empty string.
     */
    public RepoOutputFieldTable(String szGroupId, String szOutputTargetName, String szOutputTableName, int nTableSequence, String szTableName, String szValidFrom,
        String szValidUntil, String szDescription, int nMaxOccurs, String szActOccursField, String szSubTableOf)
    {
        m_szGroupId = szGroupId;
        m_szOutputTargetName = szOutputTargetName;
        m_szOutputTableName = szOutputTableName;
        m_nTableSequence = nTableSequence;
        m_szTableName = szTableName;
        m_szValidFrom = szValidFrom;
        m_szValidUntil = szValidUntil;
        m_szDescription = szDescription;
        m_nMaxOccurs = nMaxOccurs;
        m_szActOccursField = szActOccursField;
        m_szSubTableOf = szSubTableOf;
    }


    /**
     * Copies every field; strings are immutable, so sharing the references is enough. A null
     * template gives the same defaults as the no-argument constructor.
     */
    public RepoOutputFieldTable(RepoOutputFieldTable Template)
    {
        if (Template != null)
        {
            m_szGroupId = Template.m_szGroupId;
            m_szOutputTargetName = Template.m_szOutputTargetName;
            m_szOutputTableName = Template.m_szOutputTableName;
            m_nTableSequence = Template.m_nTableSequence;
            m_szTableName = Template.m_szTableName;
            m_szValidFrom = Template.m_szValidFrom;
            m_szValidUntil = Template.m_szValidUntil;
            m_szDescription = Template.m_szDescription;
            m_nMaxOccurs = Template.m_nMaxOccurs;
            m_szActOccursField = Template.m_szActOccursField;
            m_szSubTableOf = Template.m_szSubTableOf;
        }
        else
            init();
    }


    /**
     * Builds a row from record nRecord of a result set by matching each column header,
     * upper-cased, against the known names, so "GroupId", "GROUPID" and "groupid" all fill
     * m_szGroupId. Columns with other names are ignored. If two headers map to the same name, the
     * later column wins.
     */
    public RepoOutputFieldTable(RepoResultStruct ResultStruct, int nRecord)
    {
        // Defaults come first, so a field with no matching column keeps "" or 0.
        init();

        int nColumns = ResultStruct.m_nColumns;

        for (int nColumn = 0; nColumn < nColumns; nColumn++)
        {
            RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
            String szColumnName = Header.m_szName.toUpperCase();

            switch (szColumnName)
            {
                case "OUTPUTTARGETNAME" :
                    m_szOutputTargetName = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "GROUPID" :
                    m_szGroupId = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "OUTPUTTABLENAME" :
                    m_szOutputTableName = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "MAXOCCURS" :
                    // MaxOccurs and TableSequence are read with getInt; every other known column
                    // is read through getString.
                    m_nMaxOccurs = ResultStruct.getInt(nRecord, nColumn);
                    break;
                case "VALIDFROM" :
                    m_szValidFrom = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "ACTOCCURSFIELD" :
                    m_szActOccursField = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "DESCRIPTION" :
                    m_szDescription = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "VALIDUNTIL" :
                    m_szValidUntil = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "TABLENAME" :
                    m_szTableName = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "TABLESEQUENCE" :
                    m_nTableSequence = ResultStruct.getInt(nRecord, nColumn);
                    break;
                case "SUBTABLEOF" :
                    m_szSubTableOf = ResultStruct.getString(nRecord, nColumn);
            }
        }
    }


    /**
     * Same as the two-argument form with an empty prefix, so the JSON keys must equal the column
     * names, ignoring case.
     */
    public RepoOutputFieldTable(JSONObject jobject)
    {
        this(jobject, "");
    }


    /**
     * Fills the row from JSON keys that name the fields, ignoring case, after removing as many
     * leading characters as szFirstCharsToIgnore has. Only the prefix's length matters, not its
     * text: with "OFT_", the key "xyz_MaxOccurs" also becomes "MAXOCCURS". szFirstCharsToIgnore
     * must not be null.
     */
    public RepoOutputFieldTable(JSONObject jobject, String szFirstCharsToIgnore)
    {
        init();

        if (jobject != null)
        {
            // JSONObject is a HashMap, so its keys arrive in no fixed order; if two keys reduce to
            // the same name, whichever is visited last sets the field.
            Iterator<String> keys = jobject.keySet().iterator();

            int nFirstCharsToIgnore = szFirstCharsToIgnore.length();

            while (keys.hasNext())
            {
                String szKey = keys.next();
                Object oValue = jobject.get(szKey);

                szKey = szKey.toUpperCase();

                // Strip the given prefix length from the key
                if (nFirstCharsToIgnore > 0)
                {
                    // A key no longer than the prefix becomes "", which matches no case and is
                    // skipped; with a prefix length of 4, the key "ABCD" is dropped this way.
                    if (szKey.length() > nFirstCharsToIgnore)
                        szKey = szKey.substring(nFirstCharsToIgnore);
                    else
                        szKey = "";
                }

                // json-simple parses JSON integers as Long, so that branch is the usual one.
                // intValue keeps only the low 32 bits, so 4294967297 becomes 1. A decimal, a
                // string or any other type leaves nValue at 0, which is what the two numeric cases
                // then store.
                int nValue = 0;

                if (oValue instanceof Long)
                    nValue = ((Long)oValue).intValue();
                else
                    if (oValue instanceof Integer)
                        nValue = ((Integer)oValue).intValue();
                    else
                        if (oValue instanceof Short)
                            nValue = ((Short)oValue).intValue();
                            
                switch (szKey)
                {
                    case "OUTPUTTARGETNAME" :
                        // String fields are cast directly, so a value of another type under one of
                        // these keys throws ClassCastException, and a JSON null stores null.
                        m_szOutputTargetName = (String)oValue;
                        break;
                    case "GROUPID" :
                        m_szGroupId = (String)oValue;
                        break;
                    case "OUTPUTTABLENAME" :
                        m_szOutputTableName = (String)oValue;
                        break;
                    case "MAXOCCURS" :
                        m_nMaxOccurs = nValue;
                        break;
                    case "VALIDFROM" :
                        m_szValidFrom = (String)oValue;
                        break;
                    case "ACTOCCURSFIELD" :
                        m_szActOccursField = (String)oValue;
                        break;
                    case "DESCRIPTION" :
                        m_szDescription = (String)oValue;
                        break;
                    case "VALIDUNTIL" :
                        m_szValidUntil = (String)oValue;
                        break;
                    case "TABLENAME" :
                        m_szTableName = (String)oValue;
                        break;
                    case "TABLESEQUENCE" :
                        m_nTableSequence = nValue;
                        break;
                    case "SUBTABLEOF" :
                        m_szSubTableOf = (String)oValue;
                }
            }
        }
    }


    /**
     * Resets to the state of the default constructor. Strings become "" rather than null, which
     * matters because equals calls String.equals on this object's own fields.
     */
    public void init()
    {
        m_szGroupId = "";
        m_szOutputTargetName = "";
        m_szOutputTableName = "";
        m_nTableSequence = 0;
        m_szTableName = "";
        m_szValidFrom = "";
        m_szValidUntil = "";
        m_szDescription = "";
        m_nMaxOccurs = 0;
        m_szActOccursField = "";
        m_szSubTableOf = "";
    }


    /**
     * Compares all eleven fields, including the ones outside the key, so two rows with the same
     * key but different descriptions are unequal. This overloads rather than overrides
     * Object.equals, so collections that call equals(Object) do not use it. CompareWith must be
     * non-null.
     */
    public boolean equals(RepoOutputFieldTable CompareWith)
    {
        if ((m_szGroupId.equals(CompareWith.m_szGroupId))
            && (m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName))
            && (m_szOutputTableName.equals(CompareWith.m_szOutputTableName))
            && (m_nTableSequence == CompareWith.m_nTableSequence)
            && (m_szTableName.equals(CompareWith.m_szTableName))
            && (m_szValidFrom.equals(CompareWith.m_szValidFrom))
            && (m_szValidUntil.equals(CompareWith.m_szValidUntil))
            && (m_szDescription.equals(CompareWith.m_szDescription))
            && (m_nMaxOccurs == CompareWith.m_nMaxOccurs)
            && (m_szActOccursField.equals(CompareWith.m_szActOccursField))
            && (m_szSubTableOf.equals(CompareWith.m_szSubTableOf)))
            return true;

        return false;
    }


    /**
     * True only when every key string is non-null and non-empty and m_nTableSequence is non-zero.
     * These are the seven fields that update and delete put into their WHERE clause. Description,
     * MaxOccurs, ActOccursField and SubTableOf are not checked.
     */
    public boolean allKeyValuesSet()
    {
        if ((m_szGroupId != null) && (m_szGroupId.length() > 0)
            && (m_szOutputTargetName != null) && (m_szOutputTargetName.length() > 0)
            && (m_szOutputTableName != null) && (m_szOutputTableName.length() > 0)
            && (m_nTableSequence != 0)
            && (m_szTableName != null) && (m_szTableName.length() > 0)
            && (m_szValidFrom != null) && (m_szValidFrom.length() > 0)
            && (m_szValidUntil != null) && (m_szValidUntil.length() > 0))
            return true;

        return false;
    }


    /**
     * Returns null for null input, unlike the copy constructor, which turns null into a default
     * row.
     */
    public static RepoOutputFieldTable clone(RepoOutputFieldTable ObjectToClone)
    {
        if (ObjectToClone != null)
            return new RepoOutputFieldTable(ObjectToClone);

        return null;
    }


    /**
     * Builds the copy through the copy constructor rather than Object.clone, so the class needs no
     * Cloneable.
     */
    @Override
    public RepoOutputFieldTable clone()
    {
        return new RepoOutputFieldTable(this);
    }


    /**
     * Overwrites every field in place, so callers holding a reference to this object see the new
     * values. A null source leaves the object unchanged.
     */
    public void copyValuesFrom(RepoOutputFieldTable OriginalOutputFieldTable)
    {
        if (OriginalOutputFieldTable != null)
        {
            m_szGroupId = OriginalOutputFieldTable.m_szGroupId;
            m_szOutputTargetName = OriginalOutputFieldTable.m_szOutputTargetName;
            m_szOutputTableName = OriginalOutputFieldTable.m_szOutputTableName;
            m_nTableSequence = OriginalOutputFieldTable.m_nTableSequence;
            m_szTableName = OriginalOutputFieldTable.m_szTableName;
            m_szValidFrom = OriginalOutputFieldTable.m_szValidFrom;
            m_szValidUntil = OriginalOutputFieldTable.m_szValidUntil;
            m_szDescription = OriginalOutputFieldTable.m_szDescription;
            m_nMaxOccurs = OriginalOutputFieldTable.m_nMaxOccurs;
            m_szActOccursField = OriginalOutputFieldTable.m_szActOccursField;
            m_szSubTableOf = OriginalOutputFieldTable.m_szSubTableOf;
        }
    }


    /**
     * Reads rows filtered by whichever key values RepoAccess.addToWhere adds, and builds one
     * object per record through the result-set constructor. Returns null when the SQL call fails
     * or its result cannot be parsed. A successful query with no matching rows gives an empty
     * list.
     */
    public static ArrayList<RepoOutputFieldTable> get(String szGroupId, String szOutputTargetName, String szOutputTableName, int nTableSequence, String szTableName, String szValidFrom, String szValidUntil)
    {
        String szQuery = "SELECT * FROM <SCHEMA><CREATOR>OutputFieldTables ";
        String szWhere = "WHERE ";

        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
        szWhere = RepoAccess.addToWhere(szWhere, "TableSequence", nTableSequence, 0);
        szWhere = RepoAccess.addToWhere(szWhere, "TableName", szTableName);
        szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
        szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
        
        // "WHERE " is six characters long, so the clause is appended only when at least one
        // addToWhere call added text. Otherwise the query reads the whole table.
        if (szWhere.length() > 6)
            szQuery += szWhere;

        // Sorts by the column positions of SELECT *, so the order follows the table's column order
        // rather than the names used in the INSERT list.
        szQuery += " ORDER BY 1, 2, 3, 6, 7, 4, 5 ";

        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

        // Only a call that reports success with error code 0 is parsed; anything else falls
        // through to return null.
        if ((RS != null) && (RS.bResult) && (RS.lErrCode == 0))
        {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

            if (ResultStruct != null)
            {
                ArrayList<RepoOutputFieldTable> OutputFieldTables = new ArrayList<RepoOutputFieldTable>();

                for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++)
                {
                    RepoOutputFieldTable OutputField = new RepoOutputFieldTable(ResultStruct,nRecord);
                    OutputFieldTables.add(OutputField);
                }

                return OutputFieldTables;
            }
        }

        return null;
    }


    /**
     * The null pattern of before and after picks the operation. Both set updates the row matched
     * by before's key to after's values; only after inserts; only before deletes. Both null
     * returns rc 257 without any SQL.
     */
    public static RepoChangeReturnStruct change(RepoOutputFieldTable before, RepoOutputFieldTable after, boolean bCreateUndo, boolean bTransactionHandling)
    {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        if ((before == null) && (after == null))
        {
            RCRS.m_nRc = 257;
            return RCRS;
        }

        ReturnStruct RS = null;

        // A failed transactionStart is reported as rc 768, with its SQL code and message, only
        // when its error code is non-zero. Otherwise the work goes ahead.
        if (bTransactionHandling)
        {
            RS = RepoAccess.transactionStart();

            if ((RS != null) && (!RS.bResult))
            {
                if (RS.lErrCode != 0)
                {
                    RCRS.m_nRc = 768;
                    RCRS.m_lSqlError = RS.lErrCode;
                    RCRS.m_szSqlMsg = RS.szErrMsg;
                    return RCRS;
                }
            }
        }

        // These three tests exclude one another, since the both-null case has already returned.
        if ((before != null) && (after != null))
            RCRS = update(before, after);

        if ((before == null) && (after != null))
            RCRS = insert(after);

        if ((before != null) && (after == null))
            RCRS = delete(before);

        // The transaction is committed (true) only when the operation returned rc 0; any other rc,
        // or a null result, passes false. If ending the transaction fails with a non-zero error
        // code, rc 768 and its SQL details overwrite the operation's result.
        if (bTransactionHandling)
        {
            if ((RCRS != null) && (RCRS.m_nRc == 0))
                RS = RepoAccess.transactionEnd(true);
            else
                RS = RepoAccess.transactionEnd(false);

            if ((RS != null) && (!RS.bResult))
            {
                if (RS.lErrCode != 0)
                {
                    RCRS.m_nRc = 768;
                    RCRS.m_lSqlError = RS.lErrCode;
                    RCRS.m_szSqlMsg = RS.szErrMsg;
                    return RCRS;
                }
            }
        }

        return RCRS;
    }


    /**
     * The SET list writes all eleven columns from after, so the key itself can change. The WHERE
     * uses before's seven key fields, so before must hold the row's current key. Parameters are
     * appended SET values first, then WHERE values, in the same order as the <PMARKER>
     * placeholders in the final text.
     */
    private static RepoChangeReturnStruct update(RepoOutputFieldTable before, RepoOutputFieldTable after)
    {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        if ((before == null) || (after == null))
        {
            RCRS.m_nRc = 257;
            return RCRS;
        }

        String szUpdate = "UPDATE <SCHEMA><CREATOR>OutputFieldTables SET "
            + "GroupId = <PMARKER>, "
            + "OutputTargetName = <PMARKER>, "
            + "OutputTableName = <PMARKER>, "
            + "TableSequence = <PMARKER>, "
            + "TableName = <PMARKER>, "
            + "ValidFrom = <PMARKER>, "
            + "ValidUntil = <PMARKER>, "
            + "Description = <PMARKER>, "
            + "MaxOccurs = <PMARKER>, "
            + "ActOccursField = <PMARKER>, "
            + "SubTableOf = <PMARKER> ";

        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

        // Only Description goes through escapeIfNeeded and is added with the extra true flag;
        // every other value is passed as it stands.
        String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);

        RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
        RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
        RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTableName);
        RepoAccess.addPara(Parameter, "TableSequence", after.m_nTableSequence);
        RepoAccess.addPara(Parameter, "TableName", after.m_szTableName);
        RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        RepoAccess.addPara(Parameter, "MaxOccurs", after.m_nMaxOccurs);
        RepoAccess.addPara(Parameter, "ActOccursField", after.m_szActOccursField);
        RepoAccess.addPara(Parameter, "SubTableOf", after.m_szSubTableOf);

        String szWhere = "WHERE ";
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableSequence", before.m_nTableSequence, 0);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableName", before.m_szTableName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
        
        // The same six-character test as in get: the WHERE text is appended only when a condition
        // was added.
        if (szWhere.length() > 6)
            szUpdate += szWhere;

        szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

        ReturnStruct RS = RepoAccess.repositorySql(szUpdate);

        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputFieldTable", "Update", szUpdate);

        return RCRS;
    }


    /**
     * Removes the rows matching before's key fields, with the WHERE clause built the same way as
     * in update. The other fields of before play no part.
     */
    private static RepoChangeReturnStruct delete(RepoOutputFieldTable before)
    {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        if (before == null)
        {
            RCRS.m_nRc = 257;
            return RCRS;
        }

        String szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputFieldTables ";

        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

        String szWhere = "WHERE ";
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableSequence", before.m_nTableSequence, 0);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableName", before.m_szTableName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
        
        if (szWhere.length() > 6)
            szDelete += szWhere;

        szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

        ReturnStruct RS = RepoAccess.repositorySql(szDelete);

        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputFieldTable", "Delete", szDelete);

        return RCRS;
    }


    /**
     * Writes after as a new row, using the same statement text that generateInsertSQL produces for
     * backups.
     */
    private static RepoChangeReturnStruct insert(RepoOutputFieldTable after)
    {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        if (after == null)
        {
            RCRS.m_nRc = 257;
            return RCRS;
        }

        String szInsert = generateInsertSQL(after);

        ReturnStruct RS = RepoAccess.repositorySql(szInsert);

        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoOutputFieldTable", "Insert", szInsert);

        return RCRS;
    }


    /**
     * Returns the finished insert text. The eleven values are added in the same order as the
     * column list and the placeholders, so all three must change together when a column is added.
     */
    private static String generateInsertSQL(RepoOutputFieldTable outputFieldTable)
    {
        String szInsert = "INSERT INTO <SCHEMA><CREATOR>OutputFieldTables "
            + "(GroupId, OutputTargetName, OutputTableName, TableSequence, TableName, ValidFrom, ValidUntil, Description, MaxOccurs, ActOccursField, SubTableOf) "
            + "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

        String szEscDescription = RepoAccess.escapeIfNeeded(outputFieldTable.m_szDescription);

        RepoAccess.addPara(Parameter, "GroupId", outputFieldTable.m_szGroupId);
        RepoAccess.addPara(Parameter, "OutputTargetName", outputFieldTable.m_szOutputTargetName);
        RepoAccess.addPara(Parameter, "OutputTableName", outputFieldTable.m_szOutputTableName);
        RepoAccess.addPara(Parameter, "TableSequence", outputFieldTable.m_nTableSequence);
        RepoAccess.addPara(Parameter, "TableName", outputFieldTable.m_szTableName);
        RepoAccess.addPara(Parameter, "ValidFrom", outputFieldTable.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", outputFieldTable.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        RepoAccess.addPara(Parameter, "MaxOccurs", outputFieldTable.m_nMaxOccurs);
        RepoAccess.addPara(Parameter, "ActOccursField", outputFieldTable.m_szActOccursField);
        RepoAccess.addPara(Parameter, "SubTableOf", outputFieldTable.m_szSubTableOf);

        szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);
        return szInsert;
    }
    
   
    /**
     * Unlike delete(), this WHERE clause is fixed and always names each listed column. With
     * bOneStatementForAll, TableSequence and TableName are dropped from both the text and the
     * parameters, so the statement matches every row with the same group, target, output table and
     * validity range. The text and the parameter list must drop the same entries to stay aligned.
     */
    private static String generateDeleteSQL(RepoOutputFieldTable outputFieldTable, boolean bOneStatementForAll)
    {
        String szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputFieldTables "
            + "where GroupId = <PMARKER> "
            + "AND OutputTargetName = <PMARKER> "
            + "AND OutputTableName = <PMARKER> "
            + "AND TableSequence = <PMARKER> "
            + "AND TableName = <PMARKER> "
            + "AND ValidFrom = <PMARKER> "
            + "AND ValidUntil = <PMARKER>";

        if (bOneStatementForAll)
            szDelete = "DELETE FROM <SCHEMA><CREATOR>OutputFieldTables "
                + "where GroupId = <PMARKER> "
                + "AND OutputTargetName = <PMARKER> "
                + "AND OutputTableName = <PMARKER> "
                + "AND ValidFrom = <PMARKER> "
                + "AND ValidUntil = <PMARKER>";

        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

        RepoAccess.addPara(Parameter, "GroupId", outputFieldTable.m_szGroupId);
        RepoAccess.addPara(Parameter, "OutputTargetName", outputFieldTable.m_szOutputTargetName);
        RepoAccess.addPara(Parameter, "OutputTableName", outputFieldTable.m_szOutputTableName);
        if (!bOneStatementForAll)
        {
            RepoAccess.addPara(Parameter, "TableSequence", outputFieldTable.m_nTableSequence);
            RepoAccess.addPara(Parameter, "TableName", outputFieldTable.m_szTableName);
        }
        RepoAccess.addPara(Parameter, "ValidFrom", outputFieldTable.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", outputFieldTable.m_szValidUntil);

        szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
        return szDelete;
    }


    /**
     * Renders each row as an insert statement prefixed with "*STM:W*" and ending in a newline; two
     * rows give two such lines. A null or empty list gives "".
     */
    public static String getBackupStatements(ArrayList<RepoOutputFieldTable> outputFieldTableArray)
    {
        String BackupStatements = "";

        if (outputFieldTableArray == null)
            return BackupStatements;

        if (outputFieldTableArray.size() == 0)
            return BackupStatements;

        for (RepoOutputFieldTable outputFieldTable : outputFieldTableArray) 
        {
            BackupStatements += "*STM:W*" + generateInsertSQL(outputFieldTable) + "\n";
        }
        return BackupStatements;
    }
    
    
    /**
     * With bOneStatementForAll, the loop stops after the first row. The single delete then covers
     * the other rows only when they share that row's group, target, output table and validity
     * values. Otherwise one delete per row is emitted, with the same prefix and line ending.
     */
    public static String getBackupDeleteStatements(ArrayList<RepoOutputFieldTable> outputFieldTableArray, boolean bOneStatementForAll)
    {
        String BackupStatements = "";
        
        if (outputFieldTableArray == null)
            return BackupStatements;

        if (outputFieldTableArray.size() == 0)
            return BackupStatements;
        
        for (RepoOutputFieldTable outputFieldTable : outputFieldTableArray) 
        {
            BackupStatements += "*STM:W*" + generateDeleteSQL(outputFieldTable, bOneStatementForAll) + "\n";
            if (bOneStatementForAll)
                break;
        }
        return BackupStatements;
    }

    /**
     * Opens the edit dialog with MaxFieldNrForActOccurs set to 0.
     */
    public boolean showDialogEdit()
    {
        return showDialogEdit(0);
    }
    
    /**
     * Prepares a dialog for this row and stores the limit as a string property before the dialog
     * is shown. Returns whatever showOutputFieldTableDialog reports.
     */
    public boolean showDialogEdit(int nMaxFieldNrForActOccurs)
    {
        RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
        repoDialog.Props.setProperty("MaxFieldNrForActOccurs", Integer.toString(nMaxFieldNrForActOccurs));
        return repoDialog.showOutputFieldTableDialog();
    }
}
