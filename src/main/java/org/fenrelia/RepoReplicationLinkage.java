/*
 * Maps one row of the repository table ReplicationLinkage onto a plain object and runs the SQL
 * that reads and writes such rows. Objects come from constructors that take a RepoResultStruct
 * record, a JSON object, single values or another instance, and init always sets the defaults
 * first. The static get, getKfOnly, getTableConnectionsOnly and getCount methods build a WHERE
 * clause through RepoAccess helpers, run the query and turn each result record into an object.
 * change sends a write to the private update, insert or delete, inside an optional transaction.
 * Nine fields form a key shared by the equality checks, allKeyValuesSet and the WHERE clauses of
 * writes, and the backup helpers render objects as marked INSERT and DELETE statement text.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.json.simple.JSONObject;

/**
 * The class wraps all functions needed to operate on the table ReplicationLinkage in the
 * model repository.
 */

public class RepoReplicationLinkage {
    /**
     * Together with the next eight fields, GroupId forms the key: exactly these nine are compared
     * by equalsInKeyFields, required by allKeyValuesSet and passed to addWhereAndPara in update
     * and delete.
     */
    String m_szGroupId;
    String m_szInputSourceType;
    String m_szInputSourceName;
    String m_szOutputTargetName;
    String m_szOutputTableName;
    String m_szInputFieldName;
    String m_szOutputFieldName;
    String m_szInputValidFrom;
    String m_szOutputValidFrom;
    /**
     * The two valid-until fields are not key fields; in queries the given valid-from dates are
     * bound against them instead of values of their own.
     */
    String m_szInputValidUntil;
    String m_szOutputValidUntil;
    String m_szDescription;
    /**
     * Defaults to 0 in init; read with getInt from a result set and through the integer conversion
     * from JSON.
     */
    int m_nConvertCondType;
    String m_szConvertCondParm1;
    String m_szConvertCondParm2;
    String m_szConvertCondParm3;
    /**
     * init leaves this empty, but get and getTableConnectionsOnly put "R" in place of an empty
     * value and doLink sets "R" directly.
     */
    String m_szConvertCondScope;
    /**
     * Unlike the other numeric field this one defaults to 1 in init, a value doLink also passes
     * explicitly.
     */
    int m_nConvertProcType;
    /**
     * Like ConvertCondParm2 and ConvertCondParm3, written through string2EscapeSequence and
     * converted back by escapeSequence2CString when read by get.
     */
    String m_szConvertProcParms;

    /**
     * Creates an object holding only init defaults: empty strings, ConvertCondType 0 and
     * ConvertProcType 1.
     */
    public RepoReplicationLinkage() {
        init();
    }

    /**
     * Standard constructor to create a RepoReplicationLinkage object
     * @param szGroupId RepoReplicationLinkage.GroupId
     * @param szInputSourceType RepoReplicationLinkage.InputSourceType
     * @param szInputSourceName RepoReplicationLinkage.InputSourceName
     * @param szOutputTargetName RepoReplicationLinkage.OutputTargetName
     * @param szOutputTableName RepoReplicationLinkage.OutputTableName
     * @param szInputFieldName RepoReplicationLinkage.InputFieldName
     * @param szOutputFieldName RepoReplicationLinkage.OutputFieldName
     * @param szInputValidFrom RepoReplicationLinkage.InputValidFrom
     * @param szOutputValidFrom RepoReplicationLinkage.OutputValidFrom
     * @param szInputValidUntil RepoReplicationLinkage.InputValidUntil
     * @param szOutputValidUntil RepoReplicationLinkage.OutputValidUntil
     * @param szDescription RepoReplicationLinkage.Description
     * @param nConvertCondType RepoReplicationLinkage.ConvertCondType
     * @param szConvertCondParm1 RepoReplicationLinkage.ConvertCondParm1
     * @param szConvertCondParm2 RepoReplicationLinkage.ConvertCondParm2
     * @param szConvertCondParm3 RepoReplicationLinkage.ConvertCondParm3
     * @param szConvertCondScope RepoReplicationLinkage.ConvertCondScope
     * @param nConvertProcType RepoReplicationLinkage.ConvertProcType
     * @param szConvertProcParms RepoReplicationLinkage.ConvertProcParms
     */
    public RepoReplicationLinkage(String szGroupId, String szInputSourceType, String szInputSourceName,
                                  String szOutputTargetName, String szOutputTableName, String szInputFieldName,
                                  String szOutputFieldName, String szInputValidFrom, String szOutputValidFrom,
                                  String szInputValidUntil, String szOutputValidUntil, String szDescription, int nConvertCondType,
                                  String szConvertCondParm1, String szConvertCondParm2, String szConvertCondParm3,
                                  String szConvertCondScope, int nConvertProcType, String szConvertProcParms)
    {
        init();

        // Arguments are stored as given, so a null passed here stays null; equals and
        // equalsInKeyFields call String.equals on these fields and need non-null values.
        this.m_szGroupId = szGroupId;
        this.m_szInputSourceType = szInputSourceType;
        this.m_szInputSourceName = szInputSourceName;
        this.m_szOutputTargetName = szOutputTargetName;
        this.m_szOutputTableName = szOutputTableName;
        this.m_szInputFieldName = szInputFieldName;
        this.m_szOutputFieldName = szOutputFieldName;
        this.m_szInputValidFrom = szInputValidFrom;
        this.m_szOutputValidFrom = szOutputValidFrom;
        this.m_szInputValidUntil = szInputValidUntil;
        this.m_szOutputValidUntil = szOutputValidUntil;
        this.m_szDescription = szDescription;
        this.m_nConvertCondType = nConvertCondType;
        this.m_szConvertCondParm1 = szConvertCondParm1;
        this.m_szConvertCondParm2 = szConvertCondParm2;
        this.m_szConvertCondParm3 = szConvertCondParm3;
        this.m_szConvertCondScope = szConvertCondScope;
        this.m_nConvertProcType = nConvertProcType;
        this.m_szConvertProcParms = szConvertProcParms;
    }

    /**
     * Key-only constructor: takes the nine key values in the order the key fields are declared.
     */
    public RepoReplicationLinkage(String szGroupId, String szInputSourceType, String szInputSourceName,
                                  String szOutputTargetName, String szOutputTableName, String szInputFieldName,
                                  String szOutputFieldName, String szInputValidFrom, String szOutputValidFrom)
    {
        // init must run first here, because the valid-until dates, the description and the
        // conversion settings get no argument; they keep empty strings, 0 for ConvertCondType and
        // 1 for ConvertProcType.
        init();

        this.m_szGroupId = szGroupId;
        this.m_szInputSourceType = szInputSourceType;
        this.m_szInputSourceName = szInputSourceName;
        this.m_szOutputTargetName = szOutputTargetName;
        this.m_szOutputTableName = szOutputTableName;
        this.m_szInputFieldName = szInputFieldName;
        this.m_szOutputFieldName = szOutputFieldName;
        this.m_szInputValidFrom = szInputValidFrom;
        this.m_szOutputValidFrom = szOutputValidFrom;
    }

    /**
     * Creates a copy of a RepoReplicationLinkage object.
     * @param Template Original RepoReplicationLinkage object.
     */
    public RepoReplicationLinkage(RepoReplicationLinkage Template) {
        // A null template yields an object with init defaults instead of failing; otherwise each
        // of the 19 fields is copied, Strings by reference.
        if (Template != null) {
            this.m_szGroupId = Template.m_szGroupId;
            this.m_szInputSourceType = Template.m_szInputSourceType;
            this.m_szInputSourceName = Template.m_szInputSourceName;
            this.m_szOutputTargetName = Template.m_szOutputTargetName;
            this.m_szOutputTableName = Template.m_szOutputTableName;
            this.m_szInputFieldName = Template.m_szInputFieldName;
            this.m_szOutputFieldName = Template.m_szOutputFieldName;
            this.m_szInputValidFrom = Template.m_szInputValidFrom;
            this.m_szOutputValidFrom = Template.m_szOutputValidFrom;
            this.m_szInputValidUntil = Template.m_szInputValidUntil;
            this.m_szOutputValidUntil = Template.m_szOutputValidUntil;
            this.m_szDescription = Template.m_szDescription;
            this.m_nConvertCondType = Template.m_nConvertCondType;
            this.m_szConvertCondParm1 = Template.m_szConvertCondParm1;
            this.m_szConvertCondParm2 = Template.m_szConvertCondParm2;
            this.m_szConvertCondParm3 = Template.m_szConvertCondParm3;
            this.m_szConvertCondScope = Template.m_szConvertCondScope;
            this.m_nConvertProcType = Template.m_nConvertProcType;
            this.m_szConvertProcParms = Template.m_szConvertProcParms;
        } else
            init();
    } /* RepoReplicationLinkage(RepoReplicationLinkage) */

    /**
     * Creates a RepoReplicationLinkage object from a resultset (RepoResultStruct).
     * @param ResultStruct The resultset to create the RepoReplicationLinkage object from.
     * @param nRecord Number of the individual data record of the resultset to use.
     */
    public RepoReplicationLinkage(RepoResultStruct ResultStruct, int nRecord) {
        // Defaults go in first so that any column the result set lacks keeps its init value;
        // getKfOnly and getTableConnectionsOnly depend on this because they select only some
        // columns.
        init();

        // Each column is matched by its header name, not by its position, so the column order of
        // the result set does not matter.
        int nColumns = ResultStruct.m_nColumns;
        for (int nColumn = 0; nColumn < nColumns; nColumn++) {
            RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
            // Uppercasing makes the match case-insensitive, e.g. a header "GroupId" becomes
            // "GROUPID" and hits the first case.
            String szColumnName = Header.m_szName.toUpperCase();

            // Columns without a matching case are skipped without error; the two numeric columns
            // are read with getInt, all others with getString.
            switch (szColumnName) {
                case "GROUPID":
                    m_szGroupId = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "INPUTSOURCETYPE":
                    m_szInputSourceType = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "INPUTSOURCENAME":
                    m_szInputSourceName = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "OUTPUTTARGETNAME":
                    m_szOutputTargetName = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "OUTPUTTABLENAME":
                    m_szOutputTableName = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "INPUTFIELDNAME":
                    m_szInputFieldName = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "OUTPUTFIELDNAME":
                    m_szOutputFieldName = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "INPUTVALIDFROM":
                    m_szInputValidFrom = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "INPUTVALIDUNTIL":
                    m_szInputValidUntil = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "OUTPUTVALIDFROM":
                    m_szOutputValidFrom = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "OUTPUTVALIDUNTIL":
                    m_szOutputValidUntil = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "DESCRIPTION":
                    m_szDescription = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "CONVERTCONDTYPE":
                    m_nConvertCondType = ResultStruct.getInt(nRecord, nColumn);
                    break;

                case "CONVERTCONDPARM1":
                    m_szConvertCondParm1 = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "CONVERTCONDPARM2":
                    m_szConvertCondParm2 = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "CONVERTCONDPARM3":
                    m_szConvertCondParm3 = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "CONVERTCONDSCOPE":
                    m_szConvertCondScope = ResultStruct.getString(nRecord, nColumn);
                    break;

                case "CONVERTPROCTYPE":
                    m_nConvertProcType = ResultStruct.getInt(nRecord, nColumn);
                    break;

                case "CONVERTPROCPARMS":
                    m_szConvertProcParms = ResultStruct.getString(nRecord, nColumn);
                    break;
            }
        }
    } /* RepoReplicationLinkage(RepoResultStruct, int) */

    /**
     * Creates a RepoReplicationLinkage object from a JSON object (parse).
     * @param jobject The JSONObject object to create the RepoReplicationLinkage object from.
     */
    public RepoReplicationLinkage(JSONObject jobject) {
        // Delegates with an empty prefix, so keys are only uppercased and no characters are
        // cropped.
        this(jobject, "");
    } /* RepoReplicationLinkage(JSONObject) */

    /**
     * Creates a RepoReplicationLinkage object from a JSON object (parse).
     * @param jobject The JSONObject object to create the RepoReplicationLinkage object from.
     */
    public RepoReplicationLinkage(JSONObject jobject, String szFirstCharsToIgnore) {
        // Starts from defaults, so keys missing from the JSON object, or a null object, leave the
        // init values in place.
        init();

        if (jobject != null) {
            // Keys are visited in the map's own iteration order; when two keys map to the same
            // column after uppercasing and cropping, the one seen last wins.
            Iterator<String> keys = jobject.keySet().iterator();

            // Only the length of the prefix is used and its characters are never compared: with a
            // prefix "RL_" any three leading characters are dropped. The prefix must not be null,
            // since length() is called on it.
            int nFirstCharsToIgnore = szFirstCharsToIgnore.length();

            // The loop runs until the iterator is exhausted; the break in the else branch is its
            // only exit.
            do {
                if (keys.hasNext()) {
                    String szKey = keys.next();
                    Object oValue = jobject.get(szKey);

                    // Uppercasing happens before cropping, e.g. key "rl_convertProcType" with a
                    // prefix length of 3 becomes "RL_CONVERTPROCTYPE" and then "CONVERTPROCTYPE".
                    szKey = szKey.toUpperCase();

                    if (nFirstCharsToIgnore > 0) {
                        // A key no longer than the prefix becomes the empty string, which matches
                        // no case below and so is ignored.
                        if (szKey.length() > nFirstCharsToIgnore)
                            szKey = szKey.substring(nFirstCharsToIgnore);
                        else
                            szKey = "";
                    } else {
                        // Take over without cropping
                    }

                    // Depending on the data type of the value field, extract an int if possible/necessary:
                    int nValue = 0;

                    // Integer values may arrive as Long, Integer or Short, so each is narrowed to
                    // int; a Long outside the int range keeps only its low 32 bits, and any other
                    // type, such as a Double or a String, leaves nValue at 0.
                    if (oValue instanceof Long)
                        nValue = ((Long) oValue).intValue();
                    else if (oValue instanceof Integer)
                        nValue = ((Integer) oValue).intValue();
                    else if (oValue instanceof Short)
                        nValue = ((Short) oValue).intValue();

                    // Only the two numeric columns use nValue; every other matched key takes the
                    // value as a String.
                    switch (szKey) {
                        case "GROUPID":
                            m_szGroupId = (String) oValue;
                            break;

                        case "INPUTSOURCETYPE":
                            m_szInputSourceType = (String) oValue;
                            break;

                        case "INPUTSOURCENAME":
                            m_szInputSourceName = (String) oValue;
                            break;

                        case "OUTPUTTARGETNAME":
                            m_szOutputTargetName = (String) oValue;
                            break;

                        case "OUTPUTTABLENAME":
                            m_szOutputTableName = (String) oValue;
                            break;

                        case "INPUTFIELDNAME":
                            m_szInputFieldName = (String) oValue;
                            break;

                        case "OUTPUTFIELDNAME":
                            m_szOutputFieldName = (String) oValue;
                            break;

                        case "INPUTVALIDFROM":
                            m_szInputValidFrom = (String) oValue;
                            break;

                        case "INPUTVALIDUNTIL":
                            m_szInputValidUntil = (String) oValue;
                            break;

                        case "OUTPUTVALIDFROM":
                            m_szOutputValidFrom = (String) oValue;
                            break;

                        case "OUTPUTVALIDUNTIL":
                            m_szOutputValidUntil = (String) oValue;
                            break;

                        case "DESCRIPTION":
                            m_szDescription = (String) oValue;
                            break;

                        case "CONVERTCONDTYPE":
                            m_nConvertCondType = nValue;
                            break;

                        case "CONVERTCONDPARM1":
                            m_szConvertCondParm1 = (String) oValue;
                            break;

                        case "CONVERTCONDPARM2":
                            m_szConvertCondParm2 = (String) oValue;
                            break;

                        case "CONVERTCONDPARM3":
                            m_szConvertCondParm3 = (String) oValue;
                            break;

                        case "CONVERTCONDSCOPE":
                            m_szConvertCondScope = (String) oValue;
                            break;

                        case "CONVERTPROCTYPE":
                            m_nConvertProcType = nValue;
                            break;

                        case "CONVERTPROCPARMS":
                            m_szConvertProcParms = (String) oValue;
                            break;
                    }
                } else
                    break;
            } while (true);
        } else
            ;

    } /* RepoReplicationLinkage(JSONObject) */

    /**
     * Initializes the RepoReplicationLinkage object.
     */
    public void init() {
        // Gives every field a non-null default, which equals and equalsInKeyFields rely on because
        // they call String.equals on each field.
        m_szGroupId = ""; 
        m_szInputSourceType = ""; 
        m_szInputSourceName = ""; 
        m_szOutputTargetName = ""; 
        m_szOutputTableName = ""; 
        m_szInputFieldName = ""; 
        m_szOutputFieldName = "";  
        m_szInputValidFrom = ""; 
        m_szOutputValidFrom = ""; 
        m_szInputValidUntil = ""; 
        m_szOutputValidUntil = ""; 
        m_szDescription = ""; 
        m_nConvertCondType = 0; 
        m_szConvertCondParm1 = ""; 
        m_szConvertCondParm2 = ""; 
        m_szConvertCondParm3 = ""; 
        m_szConvertCondScope = "";
        m_nConvertProcType = 1;
        m_szConvertProcParms = "";
    } /* init() */

    /**
     * Compares this RepoReplicationLinkage object with another one.
     * @param CompareWith The RepoReplicationLinkage object to compare with.
     */
    public boolean equals(RepoReplicationLinkage CompareWith) {
        // Overloads rather than overrides Object.equals, so it is chosen only when the argument's
        // static type is RepoReplicationLinkage. All 19 fields must match, strings by content and
        // the two ints by value; CompareWith must not be null.
        if(	this.m_szGroupId.equals(CompareWith.m_szGroupId)
            && this.m_szInputSourceType.equals(CompareWith.m_szInputSourceType)
            && this.m_szInputSourceName.equals(CompareWith.m_szInputSourceName)
            && this.m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName)
            && this.m_szOutputTableName.equals(CompareWith.m_szOutputTableName)
            && this.m_szInputFieldName.equals(CompareWith.m_szInputFieldName)
            && this.m_szOutputFieldName.equals(CompareWith.m_szOutputFieldName)
            && this.m_szInputValidFrom.equals(CompareWith.m_szInputValidFrom)
            && this.m_szInputValidUntil.equals(CompareWith.m_szInputValidUntil)
            && this.m_szOutputValidFrom.equals(CompareWith.m_szOutputValidFrom)
            && this.m_szOutputValidUntil.equals(CompareWith.m_szOutputValidUntil)
            && this.m_szDescription.equals(CompareWith.m_szDescription)
            && this.m_nConvertCondType == CompareWith.m_nConvertCondType
            && this.m_szConvertCondParm1.equals(CompareWith.m_szConvertCondParm1)
            && this.m_szConvertCondParm2.equals(CompareWith.m_szConvertCondParm2)
            && this.m_szConvertCondParm3.equals(CompareWith.m_szConvertCondParm3)
            && this.m_szConvertCondScope.equals(CompareWith.m_szConvertCondScope)
            && this.m_nConvertProcType == CompareWith.m_nConvertProcType
            && this.m_szConvertProcParms.equals(CompareWith.m_szConvertProcParms)
        ) {
            return true; 
        } else {
            return false; 
        } /* else */
    } /* equals() */

    /**
     * Compares this RepoReplicationLinkage object with another one, only using the key fields.
     * @param CompareWith The RepoReplicationLinkage object to compare with.
     */
    public boolean equalsInKeyFields(RepoReplicationLinkage CompareWith) {
        // Compares exactly the nine key fields that update and delete pass to addWhereAndPara;
        // description, valid-until dates and conversion settings may differ.
        if(	this.m_szGroupId.equals(CompareWith.m_szGroupId)
            && this.m_szInputSourceType.equals(CompareWith.m_szInputSourceType)
            && this.m_szInputSourceName.equals(CompareWith.m_szInputSourceName)
            && this.m_szOutputTargetName.equals(CompareWith.m_szOutputTargetName)
            && this.m_szOutputTableName.equals(CompareWith.m_szOutputTableName)
            && this.m_szInputFieldName.equals(CompareWith.m_szInputFieldName)
            && this.m_szOutputFieldName.equals(CompareWith.m_szOutputFieldName)
            && this.m_szInputValidFrom.equals(CompareWith.m_szInputValidFrom)
            && this.m_szOutputValidFrom.equals(CompareWith.m_szOutputValidFrom)
        ) {
            return true; 
        } else {
            return false; 
        } /* else */
    } /* equalsInKeyFields() */

    /**
     * Checks if all key values are set (not null and not empty).
     */
    public boolean allKeyValuesSet() {
        // Returns true only when each of the nine key fields is neither null nor empty; one blank
        // key, such as the empty InputFieldName on objects from getTableConnectionsOnly, makes it
        // false.
        if(	this.m_szGroupId != null && this.m_szGroupId.length() > 0
            && this.m_szInputSourceType != null && this.m_szInputSourceType.length() > 0
            && this.m_szInputSourceName != null && this.m_szInputSourceName.length() > 0
            && this.m_szOutputTargetName != null && this.m_szOutputTargetName.length() > 0
            && this.m_szOutputTableName != null && this.m_szOutputTableName.length() > 0
            && this.m_szInputFieldName != null && this.m_szInputFieldName.length() > 0
            && this.m_szOutputFieldName != null && this.m_szOutputFieldName.length() > 0
            && this.m_szInputValidFrom != null && this.m_szInputValidFrom.length() > 0
            && this.m_szOutputValidFrom != null && this.m_szOutputValidFrom.length() > 0
        ) {
            return true; 
        } else {
            return false; 
        } /* else */
    } /* allKeyValuesSet() */

    /**
     * Creates a copy of a RepoReplicationLinkage object.
     * @param ObjectToClone Original RepoReplicationLinkage object.
     */
    static public RepoReplicationLinkage clone(RepoReplicationLinkage ObjectToClone) {
        // Null-tolerant counterpart of clone(): returns null for null input instead of an object
        // with defaults.
        if (ObjectToClone != null)
            return new RepoReplicationLinkage(ObjectToClone);
        else
            return null;
    } /* clone(RepoReplicationLinkage) */

    /**
     * Creates a copy of a RepoReplicationLinkage object.
     */
    @Override
    public RepoReplicationLinkage clone() {
        // Builds the copy through the copy constructor instead of super.clone, so no Cloneable
        // contract is involved, and the return type is narrowed to this class.
        return (new RepoReplicationLinkage(this));
    } /* clone() */

    /**
     * Copies the values from an existing RepoReplicationLinkage object to this one.
     * @param OriginalReplicationLinkage The original RepoReplicationLinkage object.
     */
    public void copyValuesFrom(RepoReplicationLinkage OriginalReplicationLinkage) {
        // A null source is ignored and this object stays unchanged; otherwise all 19 fields are
        // overwritten, which keeps the receiver's identity while taking over the other object's
        // values.
        if (OriginalReplicationLinkage!= null) {
            this.m_szGroupId = OriginalReplicationLinkage.m_szGroupId;
            this.m_szInputSourceType = OriginalReplicationLinkage.m_szInputSourceType;
            this.m_szInputSourceName = OriginalReplicationLinkage.m_szInputSourceName;
            this.m_szOutputTargetName = OriginalReplicationLinkage.m_szOutputTargetName;
            this.m_szOutputTableName = OriginalReplicationLinkage.m_szOutputTableName;
            this.m_szInputFieldName = OriginalReplicationLinkage.m_szInputFieldName;
            this.m_szOutputFieldName = OriginalReplicationLinkage.m_szOutputFieldName;
            this.m_szInputValidFrom = OriginalReplicationLinkage.m_szInputValidFrom;
            this.m_szOutputValidFrom = OriginalReplicationLinkage.m_szOutputValidFrom;
            this.m_szInputValidUntil = OriginalReplicationLinkage.m_szInputValidUntil;
            this.m_szOutputValidUntil = OriginalReplicationLinkage.m_szOutputValidUntil;
            this.m_szDescription = OriginalReplicationLinkage.m_szDescription;
            this.m_nConvertCondType = OriginalReplicationLinkage.m_nConvertCondType;
            this.m_szConvertCondParm1 = OriginalReplicationLinkage.m_szConvertCondParm1;
            this.m_szConvertCondParm2 = OriginalReplicationLinkage.m_szConvertCondParm2;
            this.m_szConvertCondParm3 = OriginalReplicationLinkage.m_szConvertCondParm3;
            this.m_szConvertCondScope = OriginalReplicationLinkage.m_szConvertCondScope;
            this.m_nConvertProcType = OriginalReplicationLinkage.m_nConvertProcType;
            this.m_szConvertProcParms = OriginalReplicationLinkage.m_szConvertProcParms;
        } /* if */
    } /* copyValuesFrom() */

    /**
     * Retrieves all elements matching the key fields.
     * @param tableInput Input table to which the linkages belongs.
     * @param tableOutput Output table to which the linkages belongs.
     * @return An ArrayList containing the successfully retrieved elements.
     */
    static public ArrayList<RepoReplicationLinkage> get(RepoInputTable tableInput, RepoOutputTable tableOutput) {
        // Check consistency (group):
        if (tableInput.m_szGroupId.equals(tableOutput.m_szGroupId) == false)
            return null;

        // Reached only when both tables carry the same group; otherwise null is returned before
        // any query. Both field names are passed as empty strings, and the valid-from dates of the
        // two tables serve as the date filters.
        return get(tableInput.m_szGroupId, tableInput.m_szSourceType, tableInput.m_szSourceName,
            tableOutput.m_szOutputTargetName, tableOutput.m_szOutputTable, "", "",
            tableInput.m_szValidFrom, tableOutput.m_szValidFrom);
    } /* get() */

    /**
     * Retrieves all elements matching the key fields.
     * @param szGroupId RepoReplicationLinkage.GroupId
     * @param szInputSourceType RepoReplicationLinkage.InputSourceType
     * @param szInputSourceName RepoReplicationLinkage.InputSourceName
     * @param szOutputTargetName RepoReplicationLinkage.OutputTargetName
     * @param szOutputTableName RepoReplicationLinkage.OutputTableName
     * @param szInputFieldName RepoReplicationLinkage.InputFieldName
     * @param szOutputFieldName RepoReplicationLinkage.OutputFieldName
     * @param szInputValidFrom RepoReplicationLinkage.InputValidFrom
     * @param szOutputValidFrom RepoReplicationLinkage.OutputValidFrom
     * @return An ArrayList containing the successfully retrieved elements.
     */
    static public ArrayList<RepoReplicationLinkage> get(String szGroupId, String szInputSourceType,
                                                        String szInputSourceName, String szOutputTargetName, String szOutputTableName,
                                                        String szInputFieldName, String szOutputFieldName,
                                                        String szInputValidFrom, String szOutputValidFrom)
    {
        // SELECT * makes each result row carry every column, so the result-set constructor can
        // fill all fields.
        String szQuery = "SELECT * FROM <SCHEMA><CREATOR>ReplicationLinkage ";

        // "WHERE " is six characters long; each helper below returns this string, extended by a
        // condition or not.
        String szWhere = "WHERE ";

        // The seven name arguments go through addToWhere, while each valid-from argument is bound
        // twice: against its ValidFrom column through addToWhereLE and against the matching
        // ValidUntil column through addToWhereG.
        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceType", szInputSourceType);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceName", szInputSourceName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
        szWhere = RepoAccess.addToWhere(szWhere, "InputFieldName", szInputFieldName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldName", szOutputFieldName);
        szWhere = RepoAccess.addToWhereLE(szWhere, "InputValidFrom", szInputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "InputValidUntil", szInputValidFrom);
        szWhere = RepoAccess.addToWhereLE(szWhere, "OutputValidFrom", szOutputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "OutputValidUntil", szOutputValidFrom);

        // A length of exactly 6 means no helper appended anything; the bare "WHERE " is then left
        // off and the query reads the whole table.
        if (szWhere.length() > 6)
            szQuery += szWhere;
        else
            ;

        // Build sort part:
        szQuery += " ORDER BY 1, 2, 3, 4, 5, 8, 10, 6, 7";

        // The full query text is traced before it runs, including the positional ORDER BY, whose
        // numbers refer to the table's own column order because of SELECT *.
        Dashboard.WriteTrace("SQL query: " + szQuery);

        // l1 and l2 bracket the repository call, so the trace shows the query time alone; l3 later
        // measures list building from l2 onward.
        long l1 = System.currentTimeMillis();

        // All read queries in this class pass true as the second argument, while update, delete
        // and insert call the one-argument form.
        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

        long l2 = System.currentTimeMillis();

        Dashboard.WriteTrace("SQL query: " + Long.toString(l2-l1) + " ms.");

        // A null ReturnStruct, a false bResult or a non-zero lErrCode each return null rather than
        // an empty list, so callers can tell a failed query from one without rows.
        if ((RS != null) && RS.bResult && (RS.lErrCode == 0)) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

            // Also null when the raw result cannot be turned into a RepoResultStruct; a successful
            // query with zero records yields an empty list.
            if (ResultStruct != null) {
                ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
                RepoReplicationLinkage Linkage;

                for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                    Linkage = new RepoReplicationLinkage(ResultStruct, nRecord);

                    // Applies escapeSequence2CString to the three columns that update and
                    // generateInsertSQL pass through string2EscapeSequence; Description and
                    // ConvertCondParm1 are not converted here.
                    Linkage.m_szConvertCondParm2 = RepoAccess.escapeSequence2CString(Linkage.m_szConvertCondParm2);
                    Linkage.m_szConvertCondParm3 = RepoAccess.escapeSequence2CString(Linkage.m_szConvertCondParm3);
                    Linkage.m_szConvertProcParms = RepoAccess.escapeSequence2CString(Linkage.m_szConvertProcParms);

                    // An empty scope read from the table is replaced by "R", the same value doLink
                    // sets on new linkages.
                    if (Linkage.m_szConvertCondScope.length() == 0)
                        Linkage.m_szConvertCondScope = "R";
                    else
                        ;

                    Linkages.add(Linkage);
                } /* for */

                // l3 minus l2 is the time spent building objects, e.g. l2 = 1000 and l3 = 1012
                // trace "Create list: 12 ms.".
                long l3 = System.currentTimeMillis();

                Dashboard.WriteTrace("Create list: " + Long.toString(l3 - l2) + " ms.");

                return Linkages;
            } else {
                return null;
            }
        } else {
            return null;
        }
    } /* get() */

    /**
     * Key-fields-only variant of get: the select list names eleven columns, so the description and
     * conversion fields keep their init defaults. Unlike get it applies no escape conversion and
     * no "R" default, so ConvertCondScope stays empty, and nothing is traced.
     */
    static public ArrayList<RepoReplicationLinkage> getKfOnly(String szGroupId, String szInputSourceType,
                                                              String szInputSourceName, String szOutputTargetName, String szOutputTableName, String szInputFieldName,
                                                              String szOutputFieldName, String szInputValidFrom, String szOutputValidFrom)
    {
        // Column positions here are fixed by this list: 1 to 5 are GroupId through
        // OutputTableName, 6 and 7 the field names, 8 InputValidFrom and 10 OutputValidFrom.
        String szQuery = "SELECT";

        szQuery += " GroupId,";
        szQuery += " InputSourceType,";
        szQuery += " InputSourceName,";
        szQuery += " OutputTargetName,";
        szQuery += " OutputTableName,";
        szQuery += " InputFieldName,";
        szQuery += " OutputFieldName,";

        szQuery += " InputValidFrom,";
        szQuery += " InputValidUntil,";

        szQuery += " OutputValidFrom,";
        szQuery += " OutputValidUntil";

        szQuery += " FROM <SCHEMA><CREATOR>ReplicationLinkage ";

        String szWhere = "WHERE ";

        // The filter is built by the same calls as in get, so both methods select the same rows
        // for the same arguments.
        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceType", szInputSourceType);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceName", szInputSourceName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
        szWhere = RepoAccess.addToWhere(szWhere, "InputFieldName", szInputFieldName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldName", szOutputFieldName);
        szWhere = RepoAccess.addToWhereLE(szWhere, "InputValidFrom", szInputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "InputValidUntil", szInputValidFrom);
        szWhere = RepoAccess.addToWhereLE(szWhere, "OutputValidFrom", szOutputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "OutputValidUntil", szOutputValidFrom);

        if (szWhere.length() > 6)
            szQuery += szWhere;
        else
            ;

        // Build sort part:
        szQuery += " ORDER BY 1, 2, 3, 4, 5, 8, 10, 6, 7";

        // With the select list above, ORDER BY 1, 2, 3, 4, 5, 8, 10, 6, 7 sorts by group, source,
        // target and table, then by both valid-from dates, and only then by input and output field
        // name.
        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

        // Failure handling matches get: null for a failed query or an unparsable result, otherwise
        // a list that may be empty.
        if ((RS != null) && RS.bResult && (RS.lErrCode == 0)) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

            if (ResultStruct != null) {
                ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
                RepoReplicationLinkage Linkage;

                for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                    Linkage = new RepoReplicationLinkage(ResultStruct, nRecord);
                    Linkages.add(Linkage);
                } /* for */

                return Linkages;
            } else {
                return null;
            }
        } else {
            return null;
        }
    } /* getKfOnly() */

    /**
     * Returns table connections: DISTINCT over the nine selected columns merges linkages that
     * differ only in field names or conversion settings into one object per group, source, target
     * table and validity dates.
     */
    static public ArrayList<RepoReplicationLinkage> getTableConnectionsOnly(String szGroupId, String szInputSourceType,
                                                                            String szInputSourceName, String szOutputTargetName, String szOutputTableName,
                                                                            String szInputValidFrom, String szOutputValidFrom)
    {
        // DISTINCT covers the two valid-until dates as well, so two rows with equal valid-from
        // dates but different valid-until dates still appear twice.
        String szQuery = "SELECT DISTINCT";

        szQuery += " GroupId,";
        szQuery += " InputSourceType,";
        szQuery += " InputSourceName,";
        szQuery += " OutputTargetName,";
        szQuery += " OutputTableName,";

        szQuery += " InputValidFrom,";
        szQuery += " InputValidUntil,";

        szQuery += " OutputValidFrom,";
        szQuery += " OutputValidUntil";

        szQuery += " FROM <SCHEMA><CREATOR>ReplicationLinkage ";

        String szWhere = "WHERE ";

        // There are no field-name arguments here, so only the five name columns and the two
        // valid-from dates filter the rows.
        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceType", szInputSourceType);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceName", szInputSourceName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
        szWhere = RepoAccess.addToWhereLE(szWhere, "InputValidFrom", szInputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "InputValidUntil", szInputValidFrom);
        szWhere = RepoAccess.addToWhereLE(szWhere, "OutputValidFrom", szOutputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "OutputValidUntil", szOutputValidFrom);

        if (szWhere.length() > 6)
            szQuery += szWhere;
        else
            ;

        // Build sort part:
        szQuery += " ORDER BY 1, 2, 3, 4, 5, 6, 8 ";

        // ORDER BY 1, 2, 3, 4, 5, 6, 8 sorts by group, source, target and table, then by
        // InputValidFrom and OutputValidFrom, positions 6 and 8 of this select list.
        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

        if ((RS != null) && RS.bResult && (RS.lErrCode == 0)) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

            if (ResultStruct != null) {
                ArrayList<RepoReplicationLinkage> Linkages = new ArrayList<RepoReplicationLinkage>();
                RepoReplicationLinkage Linkage;

                for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
                    // Field names and conversion columns are not selected, so they come from init,
                    // and the escape conversions below run on init's empty strings.
                    Linkage = new RepoReplicationLinkage(ResultStruct, nRecord);

                    Linkage.m_szConvertCondParm2 = RepoAccess.escapeSequence2CString(Linkage.m_szConvertCondParm2);
                    Linkage.m_szConvertCondParm3 = RepoAccess.escapeSequence2CString(Linkage.m_szConvertCondParm3);
                    Linkage.m_szConvertProcParms = RepoAccess.escapeSequence2CString(Linkage.m_szConvertProcParms);

                    // ConvertCondScope is never selected, so it is empty at this point and every
                    // returned object gets "R".
                    if (Linkage.m_szConvertCondScope.length() == 0)
                        Linkage.m_szConvertCondScope = "R";
                    else
                        ;

                    Linkages.add(Linkage);
                } /* for */

                return Linkages;
            } else {
                return null;
            }
        } else {
            return null;
        }
    } /* getTableConnectionsOnly() */

    /**
     * Returns the number of elements matching the key fields.
     * @param szGroupId RepoReplicationLinkage.GroupId
     * @param szInputSourceType RepoReplicationLinkage.InputSourceType
     * @param szInputSourceName RepoReplicationLinkage.InputSourceName
     * @param szOutputTargetName RepoReplicationLinkage.OutputTargetName
     * @param szOutputTableName RepoReplicationLinkage.OutputTableName
     * @param szInputFieldName RepoReplicationLinkage.InputFieldName
     * @param szOutputFieldName RepoReplicationLinkage.OutputFieldName
     * @param szInputValidFrom RepoReplicationLinkage.InputValidFrom
     * @param szOutputValidFrom RepoReplicationLinkage.OutputValidFrom
     * @return Number of successfully retrieved elements (-1 on error).
     */
    static public int getCount(String szGroupId, String szInputSourceType, String szInputSourceName,
                               String szOutputTargetName, String szOutputTableName, String szInputFieldName,
                               String szOutputFieldName, String szInputValidFrom, String szOutputValidFrom)
    {
        // Builds the WHERE clause with the same calls as get, so for the same arguments and table
        // contents the count matches the number of objects get returns.
        String szQuery = "SELECT count(*) FROM <SCHEMA><CREATOR>ReplicationLinkage ";

        String szWhere = "WHERE ";

        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceType", szInputSourceType);
        szWhere = RepoAccess.addToWhere(szWhere, "InputSourceName", szInputSourceName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTargetName", szOutputTargetName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputTableName", szOutputTableName);
        szWhere = RepoAccess.addToWhere(szWhere, "InputFieldName", szInputFieldName);
        szWhere = RepoAccess.addToWhere(szWhere, "OutputFieldName", szOutputFieldName);
        szWhere = RepoAccess.addToWhereLE(szWhere, "InputValidFrom", szInputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "InputValidUntil", szInputValidFrom);
        szWhere = RepoAccess.addToWhereLE(szWhere, "OutputValidFrom", szOutputValidFrom);
        szWhere = RepoAccess.addToWhereG(szWhere, "OutputValidUntil", szOutputValidFrom);

        if (szWhere.length() > 6)
            szQuery += szWhere;
        else
            ;

        // Unlike get, only the elapsed time is traced here, not the query text.
        long l1 = System.currentTimeMillis();

        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);

        long l2 = System.currentTimeMillis();

        Dashboard.WriteTrace("SQL query: " + Long.toString(l2-l1) + " ms.");

        if ((RS != null) && RS.bResult && (RS.lErrCode == 0)) {
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);

            // The count is read from record 0, column 0; -1 marks a failed query or an unparsable
            // result, which callers must tell apart from a real count of 0.
            if (ResultStruct != null)
                return ResultStruct.getInt(0, 0);
            else
                return -1;
        } else {
            return -1;
        }
    } /* getCount() */

    /**
     * Change the RepoReplicationLinkage data in the repository.
     * @param before RepoReplicationLinkage in the original state, null in case of insert operations
     * @param after RepoReplicationLinkage in the new state, null in case of delete operations
     * @param bCreateUndo Not evaluated.
     * @param bTransactionHandling true = do transaction start an end inside the function,
     *                             false = do no transaction handling this time
     * @return The function returns a <class>RepoChangeReturnStruct</class> object which is stuffed with
     *         return (error) values.
     */
    static public RepoChangeReturnStruct change(RepoReplicationLinkage before, RepoReplicationLinkage after,
                                                boolean bCreateUndo, boolean bTransactionHandling)
    {
        // RCRS starts as a fresh struct and is replaced by the result of update, insert or delete;
        // which one runs depends only on which of before and after is null.
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        ReturnStruct RS;

        // With neither object there is nothing to change, so 257 is returned at once and no
        // transaction is started.
        if ((before == null) && (after == null)) {
            RCRS.m_nRc = 257;

            return (RCRS);
        } else {
            // Do nothing
        } /* else */

        if (bTransactionHandling) {
            RS = RepoAccess.transactionStart();

            // The start counts as failed only when RS is non-null, bResult is false and lErrCode
            // is non-zero; then 768 and the SQL error details are returned and no change is
            // attempted.
            if (RS == null || RS.bResult == true || RS.lErrCode == 0) {
                // Function successful, do nothing
            } else {
                // Transaction start failed, return error:
                RCRS.m_nRc = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg = RS.szErrMsg;

                return RCRS;
            } /* else */
        } else {
            // Do no transaction handling
        } /* else */

        // After the early return the three null checks exclude each other, so exactly one of
        // update, insert or delete runs. With both objects set, the row found by before's key gets
        // all of after's values, key fields included.
        if (before != null && after != null) {
            // Update:
            RCRS = RepoReplicationLinkage.update(before, after);
        } else {
            // Do nothing
        } /* else */

        // Insert uses only after, since before is null on this path.
        if (before == null && after != null) {
            // Insert:
            RCRS = RepoReplicationLinkage.insert(after);
        } else {
            // Do nothing
        } /* else */

        // Delete uses only before's nine key fields; its other values are ignored.
        if (before != null && after == null) {
            // Delete:
            RCRS = RepoReplicationLinkage.delete(before);
        } else {
            // Do nothing
        } /* else */

        if (bTransactionHandling) {
            RS = null;

            // transactionEnd receives true only when the operation reported m_nRc 0; any other
            // code, or a null RCRS, passes false.
            if (RCRS != null && RCRS.m_nRc == 0)
                RS = RepoAccess.transactionEnd(true);
            else
                RS = RepoAccess.transactionEnd(false);

            // A failing transactionEnd overwrites the operation's return code with 768 and copies
            // the SQL error, so the caller sees the transaction failure instead of the operation's
            // own result.
            if (RS == null || RS.bResult == true || RS.lErrCode == 0) {
                // Function successful, do nothing
            } else {
                // Transaction end failed, return error:
                RCRS.m_nRc = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg = RS.szErrMsg;

                return RCRS;
            } /* else */
        } else {
            // Do no transaction handling
        } /* else */

        return RCRS;
    } /* change() */

    /**
     * Internal function to change the RepoReplicationLinkage data in the repository: UPDATE.
     * @param before RepoReplicationLinkage in the original state
     * @param after RepoReplicationLinkage in the new state
     * @return The function returns a <class>RepoChangeReturnStruct</class> object which is stuffed with
     *         return (error) values.
     */
    static private RepoChangeReturnStruct update(RepoReplicationLinkage before, RepoReplicationLinkage after) {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        ReturnStruct RS;

        // change calls update only with both objects set, so this 257 branch is reached only by
        // other direct calls within this class.
        if (before != null && after != null) {
            // The SET list writes all 19 columns from after, and the WHERE clause filters on
            // before's nine key fields, so a change of key values is written as an update of the
            // old row.
            String szUpdate = "UPDATE <SCHEMA><CREATOR>ReplicationLinkage "	+
                "SET GroupId = <PMARKER>, InputSourceType = <PMARKER>, InputSourceName = <PMARKER>, "
                + "OutputTargetName = <PMARKER>, OutputTableName = <PMARKER>, "
                + "InputFieldName = <PMARKER>, OutputFieldName = <PMARKER>, "
                + "InputValidFrom = <PMARKER>, InputValidUntil = <PMARKER>, OutputValidFrom = <PMARKER>, OutputValidUntil = <PMARKER>, "
                + "Description = <PMARKER>, ConvertCondType = <PMARKER>, ConvertCondParm1 = <PMARKER>, ConvertCondParm2 = <PMARKER>, ConvertCondParm3 = <PMARKER>, "
                + "ConvertCondScope = <PMARKER>, ConvertProcType = <PMARKER>, ConvertProcParms = <PMARKER> ";

            // Parameters must be added in the same order as the <PMARKER> tokens: the 19 SET
            // values first, then the WHERE values handed over through addWhereAndPara below.
            ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
            // Description goes through escapeIfNeeded, while ConvertCondParm2, ConvertCondParm3
            // and ConvertProcParms go through string2EscapeSequence, the counterpart of
            // escapeSequence2CString in get; ConvertCondParm1 is passed as it is.
            String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
            String szConvertCondParm2 = RepoAccess.string2EscapeSequence(after.m_szConvertCondParm2);
            String szConvertCondParm3 = RepoAccess.string2EscapeSequence(after.m_szConvertCondParm3);
            String szConvertProcParms = RepoAccess.string2EscapeSequence(after.m_szConvertProcParms);

            RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
            RepoAccess.addPara(Parameter, "InputSourceType", after.m_szInputSourceType);
            RepoAccess.addPara(Parameter, "InputSourceName", after.m_szInputSourceName);
            RepoAccess.addPara(Parameter, "OutputTargetName", after.m_szOutputTargetName);
            RepoAccess.addPara(Parameter, "OutputTableName", after.m_szOutputTableName);
            RepoAccess.addPara(Parameter, "InputFieldName", after.m_szInputFieldName);
            RepoAccess.addPara(Parameter, "OutputFieldName", after.m_szOutputFieldName);
            RepoAccess.addPara(Parameter, "InputValidFrom", after.m_szInputValidFrom);
            RepoAccess.addPara(Parameter, "InputValidUntil", after.m_szInputValidUntil);
            RepoAccess.addPara(Parameter, "OutputValidFrom", after.m_szOutputValidFrom);
            RepoAccess.addPara(Parameter, "OutputValidUntil", after.m_szOutputValidUntil);
            // The four-argument addPara form with true is used for the same five columns here and
            // in generateInsertSQL: Description and the four parameter columns.
            RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
            // The two int columns use the int overload of addPara.
            RepoAccess.addPara(Parameter, "ConvertCondType", after.m_nConvertCondType);
            RepoAccess.addPara(Parameter, "ConvertCondParm1", after.m_szConvertCondParm1, true);
            RepoAccess.addPara(Parameter, "ConvertCondParm2", szConvertCondParm2, true);
            RepoAccess.addPara(Parameter, "ConvertCondParm3", szConvertCondParm3, true);
            RepoAccess.addPara(Parameter, "ConvertCondScope", after.m_szConvertCondScope);
            RepoAccess.addPara(Parameter, "ConvertProcType", after.m_nConvertProcType);
            RepoAccess.addPara(Parameter, "ConvertProcParms", szConvertProcParms, true);

            String szWhere = "WHERE ";

            // Each call receives both the WHERE text and the Parameter list, so conditions and
            // their values stay in the same order.
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceType", before.m_szInputSourceType);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceName", before.m_szInputSourceName);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputFieldName", before.m_szInputFieldName);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldName", before.m_szOutputFieldName);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidFrom", before.m_szInputValidFrom);
            szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidFrom", before.m_szOutputValidFrom);

            // The WHERE text is appended only when at least one condition was added to the
            // six-character start.
            if (szWhere.length() > 6)
                szUpdate += szWhere;
            else
                ;

            // The statement with its <PMARKER> tokens and the parameter list are combined by
            // createInternalSqlFormat; that result is what runs and what is reported on error.
            szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

            RS = RepoAccess.repositorySql(szUpdate);

            // evaluateReturnStruct builds the returned struct from the SQL result, labelled with
            // the class name, the operation and the statement text.
            RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoReplicationLinkage", "Update", szUpdate);
        } else {
            RCRS.m_nRc = 257;
        } /* else */

        return RCRS;
    } /* update() */

    /**
     * Internal function to change the RepoReplicationLinkage data in the repository: DELETE.
     * @param before RepoReplicationLinkage in the original state
     * @return The function returns a <class>RepoChangeReturnStruct</class> object which is stuffed with
     *         return (error) values.
     */
    static private RepoChangeReturnStruct delete(RepoReplicationLinkage before) {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        ReturnStruct RS;

        if (before == null) {
            // Null input returns 257 without running SQL, the same code change uses when both
            // objects are null.
            RCRS.m_nRc = 257;

            return RCRS;
        } else {
            // No action necessary
        } /* else */

        String szDelete = "DELETE FROM <SCHEMA><CREATOR>ReplicationLinkage ";

        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

        String szWhere = "WHERE ";

        // Only before's nine key fields select the row; its description and conversion values play
        // no part.
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceType", before.m_szInputSourceType);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputSourceName", before.m_szInputSourceName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTargetName", before.m_szOutputTargetName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputTableName", before.m_szOutputTableName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputFieldName", before.m_szInputFieldName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputFieldName", before.m_szOutputFieldName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "InputValidFrom", before.m_szInputValidFrom);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "OutputValidFrom", before.m_szOutputValidFrom);

        if (szWhere.length() > 6)
            szDelete += szWhere;
        else
            ;

        szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

        // Writes call the one-argument repositorySql, unlike the read methods, which also pass
        // true.
        RS = RepoAccess.repositorySql(szDelete);
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoReplicationLinkage", "Delete", szDelete);

        return RCRS;
    } /* delete() */

    /**
     * Internal function to change the RepoReplicationLinkage data in the repository: INSERT.
     * @param after RepoReplicationLinkage in the new state
     * @return The function returns a <class>RepoChangeReturnStruct</class> object which is stuffed with
     *         return (error) values.
     */
    static private RepoChangeReturnStruct insert(RepoReplicationLinkage after) {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        ReturnStruct RS;

        if (after == null) {
            RCRS.m_nRc = 257;

            return RCRS;
        } else {
            // No action necessary
        } /* else */

        // The statement text comes from generateInsertSQL, which getBackupStatements also uses, so
        // backups and direct inserts write the same column list.
        String szInsert = generateInsertSQL(after);

        RS = RepoAccess.repositorySql(szInsert);

        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoReplicationLinkage", "Insert", szInsert);

        return RCRS;
    } /* insert() */

    /**
     * Builds an unsaved linkage from an input field and an output field: group, source and input
     * validity come from the input field, target, table and output validity from the output field.
     * Conversion settings get fixed defaults: ConvertCondType 0, empty parameters, scope "R" and
     * ConvertProcType 1. The output field's group is not read.
     */
    public static RepoReplicationLinkage doLink(RepoInputField InputField, RepoOutputField OutputField) {
        RepoReplicationLinkage Linkage = new RepoReplicationLinkage(InputField.m_szGroupId, InputField.m_szSourceType,
            InputField.m_szSourceName, OutputField.m_szOutputTargetName, OutputField.m_szOutputTableName, InputField.m_szFieldName,
            OutputField.m_szOutputFieldName, InputField.m_szValidFrom, OutputField.m_szValidFrom, InputField.m_szValidUntil,
            OutputField.m_szValidUntil, "", 0, "", "", "", "R", 1, "");

        return Linkage;
    }

    /**
     * Emits all 19 columns with one <PMARKER> each; the addPara calls below must follow the column
     * list exactly, e.g. the ninth marker takes InputValidUntil.
     */
    private static String generateInsertSQL(RepoReplicationLinkage replicationLinkage) {

        //Insert Statement
        String szInsert = "INSERT INTO <SCHEMA><CREATOR>ReplicationLinkage (GroupId, InputSourceType, InputSourceName, OutputTargetName, OutputTableName, InputFieldName, OutputFieldName, InputValidFrom, InputValidUntil,OutputValidFrom, OutputValidUntil, Description, ConvertCondType, ConvertCondParm1, ConvertCondParm2, ConvertCondParm3, ConvertCondScope, ConvertProcType, ConvertProcParms) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";
        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
        // Uses the same conversions and addPara forms as update, so an insert and an update write
        // each column in the same form.
        String szEscDescription = RepoAccess.escapeIfNeeded(replicationLinkage.m_szDescription);
        String szConvertCondParm2 = RepoAccess.string2EscapeSequence(replicationLinkage.m_szConvertCondParm2);
        String szConvertCondParm3 = RepoAccess.string2EscapeSequence(replicationLinkage.m_szConvertCondParm3);
        String szConvertProcParms = RepoAccess.string2EscapeSequence(replicationLinkage.m_szConvertProcParms);
        RepoAccess.addPara(Parameter, "GroupId", replicationLinkage.m_szGroupId);
        RepoAccess.addPara(Parameter, "InputSourceType", replicationLinkage.m_szInputSourceType);
        RepoAccess.addPara(Parameter, "InputSourceName", replicationLinkage.m_szInputSourceName);
        RepoAccess.addPara(Parameter, "OutputTargetName", replicationLinkage.m_szOutputTargetName);
        RepoAccess.addPara(Parameter, "OutputTableName", replicationLinkage.m_szOutputTableName);
        RepoAccess.addPara(Parameter, "InputFieldName", replicationLinkage.m_szInputFieldName);
        RepoAccess.addPara(Parameter, "OutputFieldName", replicationLinkage.m_szOutputFieldName);
        RepoAccess.addPara(Parameter, "InputValidFrom", replicationLinkage.m_szInputValidFrom);
        RepoAccess.addPara(Parameter, "InputValidUntil", replicationLinkage.m_szInputValidUntil);
        RepoAccess.addPara(Parameter, "OutputValidFrom", replicationLinkage.m_szOutputValidFrom);
        RepoAccess.addPara(Parameter, "OutputValidUntil", replicationLinkage.m_szOutputValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        RepoAccess.addPara(Parameter, "ConvertCondType", replicationLinkage.m_nConvertCondType);
        RepoAccess.addPara(Parameter, "ConvertCondParm1", replicationLinkage.m_szConvertCondParm1, true);
        RepoAccess.addPara(Parameter, "ConvertCondParm2", szConvertCondParm2, true);
        RepoAccess.addPara(Parameter, "ConvertCondParm3", szConvertCondParm3, true);
        RepoAccess.addPara(Parameter, "ConvertCondScope", replicationLinkage.m_szConvertCondScope);
        RepoAccess.addPara(Parameter, "ConvertProcType", replicationLinkage.m_nConvertProcType);
        RepoAccess.addPara(Parameter, "ConvertProcParms", szConvertProcParms, true);
        szInsert = RepoAccess.createInternalSqlFormat(szInsert, Parameter);

        return szInsert;
    } /* generateInsertSQL() */

    /**
     * Builds one DELETE for a whole table connection: group, target, table and both valid-from
     * dates must match exactly, source type and name may match either the given value or the
     * literal 'DEFAULT', and no field-name condition exists, so all field linkages of that
     * connection are removed at once.
     */
    private static String generateDeleteSQL(RepoReplicationLinkage replicationLinkage){
        String szDelete = "DELETE FROM <SCHEMA><CREATOR>ReplicationLinkage where GroupId = <PMARKER> AND (InputSourceType = <PMARKER> OR InputSourceType = 'DEFAULT') AND (InputSourceName = <PMARKER> OR InputSourceName = 'DEFAULT') AND OutputTargetName = <PMARKER> AND OutputTableName = <PMARKER> AND InputValidFrom = <PMARKER> AND OutputValidFrom = <PMARKER>";
        // Seven parameters follow the order of the seven <PMARKER> tokens: group, source type,
        // source name, target, table, then input and output valid-from.
        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
        RepoAccess.addPara(Parameter, "GroupId", replicationLinkage.m_szGroupId);
        RepoAccess.addPara(Parameter, "InputSourceType", replicationLinkage.m_szInputSourceType);
        RepoAccess.addPara(Parameter, "InputSourceName", replicationLinkage.m_szInputSourceName);
        RepoAccess.addPara(Parameter, "OutputTargetName", replicationLinkage.m_szOutputTargetName);
        RepoAccess.addPara(Parameter, "OutputTableName", replicationLinkage.m_szOutputTableName);
        RepoAccess.addPara(Parameter, "InputValidFrom", replicationLinkage.m_szInputValidFrom);
        RepoAccess.addPara(Parameter, "OutputValidFrom", replicationLinkage.m_szOutputValidFrom);
        szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
        return szDelete;
    }

    public static String getBackupStatements(ArrayList<RepoReplicationLinkage> replicationLinkageArray) {
        // For a null or empty list amount becomes 1, but the three-argument form returns an empty
        // string for such a list before using it; otherwise amount is the list size, so starting
        // at 0 every element is rendered.
        return getBackupStatements(replicationLinkageArray, 0, (replicationLinkageArray == null || replicationLinkageArray.size() == 0) ? 1 : replicationLinkageArray.size());
    }

    public static String getBackupStatements(ArrayList<RepoReplicationLinkage> replicationLinkageArray, int start, int amount) {
        String BackupStatements = "";
        // Returns "" for a null or empty list, whatever start and amount are.
        if (replicationLinkageArray == null || replicationLinkageArray.size() == 0) {
            return BackupStatements;
        } else {
            // end is clamped to the list size, e.g. start 10, amount 5 and 12 elements give end 12
            // and statements for indices 10 and 11; an amount of 0 gives no statements.
            int end = Math.min(start + amount, replicationLinkageArray.size());
            for (int n = start; n < end; n++) {
                // Each statement is prefixed with the marker *STM:W* and ended by a newline, one
                // line per linkage.
                BackupStatements += "*STM:W*" + generateInsertSQL(replicationLinkageArray.get(n)) + "\n";
            }
        }
        return BackupStatements;
    }

    //Creates one delete statement per distinct table connection (group, input source, output table, valid from dates) of the given linkages.
    public static String getBackupDeleteStatements(ArrayList<RepoReplicationLinkage> replicationLinkageArray) {
        String BackupStatements = "";
        if (replicationLinkageArray == null || replicationLinkageArray.size() == 0) {
            return BackupStatements;
        } else {
            // Properties serves as a set of identifiers already handled; the stored value "1" is
            // never read.
            Properties Linkages = new Properties();
            for (int n = 0; n < replicationLinkageArray.size(); n++) {
                RepoReplicationLinkage Linkage = replicationLinkageArray.get(n);
                // The identifier joins, without separators, the same seven values that
                // generateDeleteSQL binds as parameters.
                String szIdentifier = Linkage.m_szGroupId
                    + Linkage.m_szInputSourceType
                    + Linkage.m_szInputSourceName
                    + Linkage.m_szOutputTargetName
                    + Linkage.m_szOutputTableName
                    + Linkage.m_szInputValidFrom
                    + Linkage.m_szOutputValidFrom;
                // Only the first linkage with a given identifier yields a statement, so output
                // order follows each identifier's first occurrence in the list.
                if (!Linkages.containsKey(szIdentifier)) {
                    BackupStatements += "*STM:W*" + generateDeleteSQL(Linkage) + "\n";
                    Linkages.setProperty(szIdentifier, "1");
                }
            }
        }
        return BackupStatements;
    }

    public boolean showDialogEdit() {
        // Prepares a dialog bound to this object and returns the boolean that
        // showReplicationLinkageDialog yields.
        RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
        return (repoDialog.showReplicationLinkageDialog());
    } /* showDialogEdit() */

} /* class RepoReplicationLinkage */
