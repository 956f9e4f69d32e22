package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.simple.JSONObject;

/**
 * Resembles record in table InputFieldTables.
 */
public class RepoInputFieldTable {

    String       m_szGroupId;
    String       m_szSourceType;
    String       m_szSourceName;
    int          m_nTableSequence;
    String       m_szTableName;
    String       m_szValidFrom;
    String       m_szValidUntil;
    String       m_szDescription;
    int          m_nMaxOccurs;
    String       m_szActOccursField;
    String       m_szTabIndexField;
    String       m_szSubTableOf;
    String       m_szUniqueKey;

    /**
     * Constructor for RepoInputFieldTable
     *
     */
    public RepoInputFieldTable() {

        init();
    }

    /**
     * Constructor for RepoInputFieldTable
     *
     * Constructor with all values of a RepoInputFieldTable
     *
     */
    public RepoInputFieldTable(String szGroupId, String szSourceType, String szSourceName, int nTableSequence, String szTableName, String szValidFrom, String szValidUntil,
                               String szDescription, int nMaxOccurs, String szActOccursField, String szTabIndexField, String szSubTableOf, String szUniqueKey) {
        m_szGroupId = szGroupId;
        m_szSourceType = szSourceType;
        m_szSourceName = szSourceName;
        m_nTableSequence = nTableSequence;
        m_szTableName = szTableName;
        m_szValidFrom = szValidFrom;
        m_szValidUntil = szValidUntil;

        m_szDescription = szDescription;
        m_nMaxOccurs = nMaxOccurs;
        m_szActOccursField = szActOccursField;
        m_szTabIndexField = szTabIndexField;
        m_szSubTableOf = szSubTableOf;
        m_szUniqueKey = szUniqueKey;
    }

    /**
     * Constructor for RepoInputFieldTable
     *
     * Constructor with a Template for copying
     *
     */
    public RepoInputFieldTable(RepoInputFieldTable Template) {

        // A null template gives the same empty object as the default constructor.
        if (Template != null) {
            m_szGroupId = Template.m_szGroupId;
            m_szSourceType = Template.m_szSourceType;
            m_szSourceName = Template.m_szSourceName;
            m_nTableSequence = Template.m_nTableSequence;
            m_szTableName = Template.m_szTableName;
            m_szValidFrom = Template.m_szValidFrom;
            m_szValidUntil = Template.m_szValidUntil;
            m_szDescription = Template.m_szDescription;
            m_nMaxOccurs = Template.m_nMaxOccurs;
            m_szActOccursField = Template.m_szActOccursField;
            m_szTabIndexField = Template.m_szTabIndexField;
            m_szSubTableOf = Template.m_szSubTableOf;
            m_szUniqueKey = Template.m_szUniqueKey;
        } else {
            init();
        }
    }

    /**
     * Constructor for RepoInputFieldTable
     *
     * Use this one to create a RepoInputFieldTable object from the result of a select statement.
     * Reads the column names from the header list of the result struct
     * and takes the values of the given record.
     */
    public RepoInputFieldTable(RepoResultStruct ResultStruct, int nRecord) {

        RepoHeaderStruct    Header;
        String              szColumnName;

        // nRecord must lie below ResultStruct.m_nRecords.
        init();
        int nColumns = ResultStruct.m_nColumns;
        for (int nColumn = 0; nColumn < nColumns; nColumn++) {

            // Get column names / types from result struct
            Header = ResultStruct.m_HeaderList.get(nColumn);
            // Column names are matched case-insensitively; unknown columns are skipped and missing
            // ones keep the empty values from init().
            szColumnName = Header.m_szName.toUpperCase();
            switch(szColumnName) {
                case "GROUPID":
                    m_szGroupId = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "SOURCETYPE":
                    m_szSourceType = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "SOURCENAME":
                    m_szSourceName = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "TABLESEQUENCE":
                    m_nTableSequence = ResultStruct.getInt(nRecord, nColumn);
                    break;
                case "TABLENAME":
                    m_szTableName = ResultStruct.getString(nRecord, nColumn);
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
                case "MAXOCCURS":
                    m_nMaxOccurs = ResultStruct.getInt(nRecord, nColumn);
                    break;
                case "ACTOCCURSFIELD":
                    m_szActOccursField = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "TABINDEXFIELD":
                    m_szTabIndexField = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "SUBTABLEOF":
                    m_szSubTableOf = ResultStruct.getString(nRecord, nColumn);
                    break;
                case "UNIQUEKEY":
                    m_szUniqueKey = ResultStruct.getString(nRecord, nColumn);
                    break;
            }
        }
    }

    /**
     * Constructor for RepoInputFieldTable
     *
     * Constructor with JSONObject.
     *
     */
    public RepoInputFieldTable(JSONObject jobject) {

        this(jobject, "");
    }

    /**
     * Constructor for RepoInputFieldTable
     *
     * Use this one if the keys of the JSONObject carry a prefix.
     * So, if the first few characters of a keystring (f. e. "3") have to be ignored, they can be given here.
     *
     */
    public RepoInputFieldTable(JSONObject jobject, String szFirstCharsToIgnore) {

        init();
        if (jobject != null) {

            Iterator<String>    keys = jobject.keySet().iterator();
            String              szKey;
            Object              oValue;
            int                 nValue;
            // szFirstCharsToIgnore must not be null; the one-argument constructor passes "" to
            // skip no characters.
            int                 nFirstCharsToIgnore = szFirstCharsToIgnore.length();

            while (keys.hasNext()) {
                szKey = keys.next();
                oValue = jobject.get(szKey);
                // Uppercasing makes key matching case-insensitive, as in the result-struct
                // constructor.
                szKey = szKey.toUpperCase();

                // A few chars from key (f. e. "3") will be ignored here.
                if (nFirstCharsToIgnore > 0) {
                    if (szKey.length() > nFirstCharsToIgnore) {
                        szKey = szKey.substring(nFirstCharsToIgnore);
                    } else {
                        // A key no longer than the prefix becomes "" and matches no case below, so
                        // its value is ignored.
                        szKey = "";
                    }
                }

                // JSONObject has no get(String) method with returnType int.
                nValue = 0;
                // Parsed JSON integers arrive as Long; intValue() keeps only the low 32 bits, so
                // 4294967297 becomes 1. A missing or non-numeric value leaves 0.
                if (oValue instanceof Long) {
                    nValue = ((Long) oValue).intValue();
                } else if (oValue instanceof Integer) {
                    nValue = ((Integer) oValue).intValue();
                } else if (oValue instanceof Short) {
                    nValue = ((Short) oValue).intValue();
                }

                switch(szKey) {
                    case "GROUPID":
                        // A JSON number or boolean under a string key throws ClassCastException
                        // here; a JSON null stores null in the field.
                        m_szGroupId = (String) oValue;
                        break;
                    case "SOURCETYPE":
                        m_szSourceType = (String) oValue;
                        break;
                    case "SOURCENAME":
                        m_szSourceName = (String) oValue;
                        break;
                    case "TABLESEQUENCE":
                        m_nTableSequence = nValue;
                        break;
                    case "TABLENAME":
                        m_szTableName = (String) oValue;
                        break;
                    case "VALIDFROM":
                        m_szValidFrom = (String) oValue;
                        break;
                    case "VALIDUNTIL":
                        m_szValidUntil = (String) oValue;
                        break;
                    case "DESCRIPTION":
                        m_szDescription = (String) oValue;
                        break;
                    case "MAXOCCURS":
                        m_nMaxOccurs = nValue;
                        break;
                    case "ACTOCCURSFIELD":
                        m_szActOccursField = (String) oValue;
                        break;
                    case "TABINDEXFIELD":
                        m_szTabIndexField = (String) oValue;
                        break;
                    case "SUBTABLEOF":
                        m_szSubTableOf = (String) oValue;
                        break;
                    case "UNIQUEKEY":
                        m_szUniqueKey = (String) oValue;
                        break;
                }
            }
        }
    }

    /**
     * Inits a RepoInputFieldTable object. Not static, values become empty.
     *
     */
    public void init() {

        // Strings start as "" rather than null so that equals() and the key check can call methods
        // on them.
        m_szGroupId = "";
        m_szSourceType = "";
        m_szSourceName = "";
        m_nTableSequence = 0;
        m_szTableName = "";
        m_szValidFrom = "";
        m_szValidUntil = "";
        m_szDescription = "";
        m_nMaxOccurs = 0;
        m_szActOccursField = "";
        m_szTabIndexField = "";
        m_szSubTableOf = "";
        m_szUniqueKey = "";
    }

    /**
     * Compares values of two objects of RepoInputFieldTable
     *
     */
    public boolean equals(RepoInputFieldTable CompareWith)
    {
        // Overloads rather than overrides Object.equals, so collection lookups such as
        // ArrayList.contains still compare by identity. CompareWith and this object's string
        // fields must not be null.
        if (m_szGroupId.equals(CompareWith.m_szGroupId) &&
                m_szSourceType.equals(CompareWith.m_szSourceType) &&
                m_szSourceName.equals(CompareWith.m_szSourceName) &&
                (m_nTableSequence == CompareWith.m_nTableSequence) &&
                m_szTableName.equals(CompareWith.m_szTableName) &&
                m_szValidFrom.equals(CompareWith.m_szValidFrom) &&
                m_szValidUntil.equals(CompareWith.m_szValidUntil) &&
                m_szDescription.equals(CompareWith.m_szDescription) &&
                (m_nMaxOccurs == CompareWith.m_nMaxOccurs) &&
                m_szActOccursField.equals(CompareWith.m_szActOccursField) &&
                m_szTabIndexField.equals(CompareWith.m_szTabIndexField) &&
                m_szSubTableOf.equals(CompareWith.m_szSubTableOf) &&
                m_szUniqueKey.equals(CompareWith.m_szUniqueKey)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Checks if all primary key strings are set, otherwise they won't identify a certain record
     *
     */
    public boolean allKeyValuesSet() {

        // These seven values are the record key used in the WHERE parts of get, update and delete;
        // a TableSequence of 0 counts as not set.
        if (m_szGroupId != null && m_szGroupId.length() > 0 &&
                m_szSourceType != null && m_szSourceType.length() > 0 &&
                m_szSourceName != null && m_szSourceName.length() > 0 &&
                m_nTableSequence != 0 &&
                m_szTableName != null && m_szTableName.length() > 0 &&
                m_szValidFrom != null && m_szValidFrom.length() > 0 &&
                m_szValidUntil != null && m_szValidUntil.length() > 0) {

            return true;
        }
        return false;
    }

    /**
     * This is for implicit cloning.
     * Calls constructor RepoInputFieldTable(RepoInputFieldTable Template).
     *
     */
    public static RepoInputFieldTable clone(RepoInputFieldTable ObjectToClone) {

        if (ObjectToClone != null) {

            // Returns null for a null argument instead of an empty object.
            return (new RepoInputFieldTable(ObjectToClone));
        }
        return null;
    }

    /**
     * This is for explicit cloning.
     * Calls constructor RepoInputFieldTable(RepoInputFieldTable Template).
     *
     */
    @Override
    public RepoInputFieldTable clone() {

        // Builds the copy through the copy constructor, so Cloneable is not needed; the fields are
        // Strings and ints, so the copy and the original never share a mutable value.
        return (new RepoInputFieldTable(this));
    }

    /**
     * Copies the values from an another RepoInputFieldTable object.
     *
     */
    public void copyValuesFrom(RepoInputFieldTable OriginalInputFieldTable) {

        // A null argument leaves every field unchanged.
        if (OriginalInputFieldTable != null) {

            m_szGroupId = OriginalInputFieldTable.m_szGroupId;
            m_szSourceType = OriginalInputFieldTable.m_szSourceType;
            m_szSourceName = OriginalInputFieldTable.m_szSourceName;
            m_nTableSequence = OriginalInputFieldTable.m_nTableSequence;
            m_szTableName = OriginalInputFieldTable.m_szTableName;
            m_szValidFrom = OriginalInputFieldTable.m_szValidFrom;
            m_szValidUntil = OriginalInputFieldTable.m_szValidUntil;
            m_szDescription = OriginalInputFieldTable.m_szDescription;
            m_nMaxOccurs = OriginalInputFieldTable.m_nMaxOccurs;
            m_szActOccursField = OriginalInputFieldTable.m_szActOccursField;
            m_szTabIndexField = OriginalInputFieldTable.m_szTabIndexField;
            m_szSubTableOf = OriginalInputFieldTable.m_szSubTableOf;
            m_szUniqueKey = OriginalInputFieldTable.m_szUniqueKey;
        }
    }

    /**
     * Reads any records from InputFieldTables, using the given values as where - parameters.
     *
     * @param   szGroupId
     * @param   szSourceType
     * @param   szSourceName
     * @param   nTableSequence
     * @param   szTableName
     * @param   szValidFrom
     * @param   szValidUntil
     *
     * @return  ArrayList with found records, null if the query failed
     */
    public static
    ArrayList<RepoInputFieldTable> get(String szGroupId, String szSourceType, String szSourceName,
                                       int nTableSequence, String szTableName,
                                       String szValidFrom, String szValidUntil) {

        ReturnStruct                    RS;
        RepoResultStruct                ResultStruct;
        ArrayList<RepoInputFieldTable>  InputFieldTables;
        RepoInputFieldTable             InputField;

        String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputFieldTables ";
        String szWhere = "WHERE ";

        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "SourceType", szSourceType);
        szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
        szWhere = RepoAccess.addToWhere(szWhere, "TableSequence", nTableSequence, 0);
        szWhere = RepoAccess.addToWhere(szWhere, "TableName", szTableName);
        szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
        szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);

        // "WHERE " has 6 characters, so the clause is appended only when at least one condition
        // was added to it.
        if (szWhere.length() > 6) {
            szQuery += szWhere;
        }

        // Sorts by the first seven column positions of SELECT *, so the order follows the table's
        // column order, not the names listed here.
        szQuery += " ORDER BY 1, 2, 3, 4, 5, 6, 7 ";

        RS = RepoAccess.repositorySql(szQuery, true);

        // Evaluate result, create result struct
        if (RS != null && RS.bResult && RS.lErrCode == 0) {
            ResultStruct = RepoAccess.createResultStruct(RS.szResult);

            if (ResultStruct != null) {
                InputFieldTables = new ArrayList<RepoInputFieldTable>();

                for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {

                    InputField = new RepoInputFieldTable(ResultStruct, nRecord);

                    InputFieldTables.add(InputField);
                }
                // An empty list means the query ran and found nothing; null means the query or the
                // result parsing failed.
                return (InputFieldTables);
            }
        }
        return null;
    }

	/**
	 * Do an update, insert or delete on a InputFieldTables record.
	 *
	 * If before is null and after is not null, a record will be inserted.
	 * If before is not null and after is not null, an update will be done.
	 * If before is not null and after is null, a delete will be done.
	 * If before and after are null, there is nothing to do.
	 *
	 * A transaction handling is only done optionally to be able to use this method
	 * within a transaction which is handled in outer code.
	 *
     * @param   before			copy of record if it exists already. Always use null as before, if an insert should be done.
     * @param   after			record do insert or update with
     * @param   bCreateUndo		not used here
	 * @param   bTransactionHandling	do a transaction handling in this method?
	 *                                  If not, the caller is responsible for doing it.
	 *
     * @return  result of the operation, m_nRc is 0 if everything went ok
	 */
	public static RepoChangeReturnStruct change(RepoInputFieldTable before, RepoInputFieldTable after, boolean bCreateUndo, boolean bTransactionHandling) {

		// bCreateUndo is read nowhere in this method.
		ReturnStruct RS;
		RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
        
        if (before == null && after == null)
        {
            // 257 is returned here and by update, insert and delete whenever the record they need
            // is null.
            RCRS.m_nRc = 257;   // neither before nor after object
            return(RCRS);
        }

		if (bTransactionHandling) {
			RS = RepoAccess.transactionStart();
			// A start failure is reported only when bResult is false and lErrCode is nonzero; a
			// null return lets the change go ahead.
			if (RS != null && !RS.bResult && RS.lErrCode != 0) {
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
                return(RCRS);
			}
		}

		// The three conditions exclude each other, so at most one operation runs; both-null was
		// already rejected above.
		if (before != null && after != null)
			RCRS = update(before, after);
        if (before == null && after != null)
            RCRS = insert(after);
        if (before != null && after == null)
            RCRS = delete(before);

        if (bTransactionHandling) {
			// The transaction ends with true only when the operation returned m_nRc 0; any other
			// code or a null result ends it with false.
			if (RCRS != null && RCRS.m_nRc == 0)
				RS = RepoAccess.transactionEnd(true);
			else
				RS = RepoAccess.transactionEnd(false);
			if (RS != null && !RS.bResult && RS.lErrCode != 0) {
				// A failed transaction end replaces m_nRc with 768, so the operation's own code is
				// not visible to the caller then.
				RCRS.m_nRc = 768;
				RCRS.m_lSqlError = RS.lErrCode;
				RCRS.m_szSqlMsg = RS.szErrMsg;
                return (RCRS);
			}
		}
        return (RCRS);
    }

	/**
	 * Do an update on a InputFieldTables record.
	 *
     * @param   before			    copy of record if it exists already
     * @param   after			    record do update with
	 *
     * @return  result of the operation
	 */
	private static RepoChangeReturnStruct update(RepoInputFieldTable before, RepoInputFieldTable after) {

		RepoChangeReturnStruct	RCRS = new RepoChangeReturnStruct();
		ReturnStruct            RS;
        
        if (before == null || after == null)
        {
            RCRS.m_nRc = 257;   // neither before nor after object?
            return(RCRS);
        }
        
        String	szUpdate;
		String	szWhere;

		// All key columns are in the SET list too, so an update can move a record to new key
		// values; the WHERE part still uses the key values of before.
		szUpdate = "UPDATE <SCHEMA><CREATOR>InputFieldTables SET " +
		            "GroupId = <PMARKER>, SourceType = <PMARKER>, SourceName = <PMARKER>, TableSequence = <PMARKER>, TableName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, " +
		            "Description = <PMARKER>, MaxOccurs = <PMARKER>, ActOccursField = <PMARKER>, TabIndexField = <PMARKER>, SubTableOf = <PMARKER>, " +
		            "UniqueKey = <PMARKER> ";

		ArrayList<RepoParameterStruct>	Parameter = new ArrayList<RepoParameterStruct>();

		// Quick and dirty: Escape description
		final String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);
        
		RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", after.m_szSourceType);
		RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
		RepoAccess.addPara(Parameter, "TableSequence", after.m_nTableSequence);
		RepoAccess.addPara(Parameter, "TableName", after.m_szTableName);
		RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "MaxOccurs", after.m_nMaxOccurs);
		RepoAccess.addPara(Parameter, "ActOccursField", after.m_szActOccursField);
		RepoAccess.addPara(Parameter, "TabIndexField", after.m_szTabIndexField);
		RepoAccess.addPara(Parameter, "SubTableOf", after.m_szSubTableOf);
		RepoAccess.addPara(Parameter, "UniqueKey", after.m_szUniqueKey);

        szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		// Parameters are bound to <PMARKER> slots by position, so the WHERE values must be
		// appended to the same list after the thirteen SET values, in the order the conditions
		// appear in the text.
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableSequence", before.m_nTableSequence, 0);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableName", before.m_szTableName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);

		// Same length rule as in get: "WHERE " alone is 6 characters and is then not appended.
		if (szWhere.length() > 6) {
			szUpdate += szWhere;
		}

		szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
		RS = RepoAccess.repositorySql(szUpdate);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputFieldTable", "Update", szUpdate);

		return (RCRS);
	}

	/**
	 * Do a delete of a InputFieldTables record.
     *
     * @param   before			record do delete
     *
     * @return  result of the operation
	 */
	private static RepoChangeReturnStruct delete(RepoInputFieldTable before) {

		ReturnStruct            RS;
        RepoChangeReturnStruct  RCRS = new RepoChangeReturnStruct();
        if (before == null)
        {
            RCRS.m_nRc = 257;   // neither before nor after object?
            return(RCRS);
        }
		String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputFieldTables ";
		ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

		String szWhere = "WHERE ";
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceType", before.m_szSourceType);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableSequence", before.m_nTableSequence, 0);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "TableName", before.m_szTableName);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
		szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
		
		if (szWhere.length() > 6) {
			szDelete += szWhere;
		}
		
		szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

		RS = RepoAccess.repositorySql(szDelete);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputFieldTable", "Delete", szDelete);

		return (RCRS);
	}

	/**
	 * Do an insert of a InputFieldTables record.
	 *
     * @param   after			record do insert with
     *
     * @return  result of the operation
	 */
	private static RepoChangeReturnStruct insert(RepoInputFieldTable after) {

		ReturnStruct                RS;
        RepoChangeReturnStruct      RCRS = new RepoChangeReturnStruct();

        if (after == null)
        {
            RCRS.m_nRc = 257;   // neither before nor after object?
            return(RCRS);
        }

		String szInsert = generateInsertSQL(after);
        
        RS = RepoAccess.repositorySql(szInsert);
		RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputFieldTable", "Insert", szInsert);

		return (RCRS);
	}

    /**
     * Builds a insert sql string for InputFieldTables (pretty boring, many fields to set)
     * 
     * @param   inputFieldTable   input field table to build insert string from
     */
    private static String generateInsertSQL(RepoInputFieldTable inputFieldTable) {

        // Thirteen markers, one per column; the addPara calls below must follow this column order.
        final String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputFieldTables (GroupId, SourceType, SourceName, TableSequence, TableName, ValidFrom, ValidUntil, " +
                                                                    "Description, MaxOccurs, ActOccursField, TabIndexField, SubTableOf, UniqueKey) values " +
                                                                    "(<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

		ArrayList<RepoParameterStruct>	Parameter = new ArrayList<RepoParameterStruct>();

		// Quick and dirty: Escape description
		final String szEscDescription = RepoAccess.escapeIfNeeded(inputFieldTable.m_szDescription);
        
		RepoAccess.addPara(Parameter, "GroupId", inputFieldTable.m_szGroupId);
		RepoAccess.addPara(Parameter, "SourceType", inputFieldTable.m_szSourceType);
		RepoAccess.addPara(Parameter, "SourceName", inputFieldTable.m_szSourceName);
		RepoAccess.addPara(Parameter, "TableSequence", inputFieldTable.m_nTableSequence);
		RepoAccess.addPara(Parameter, "TableName", inputFieldTable.m_szTableName);
		RepoAccess.addPara(Parameter, "ValidFrom", inputFieldTable.m_szValidFrom);
		RepoAccess.addPara(Parameter, "ValidUntil", inputFieldTable.m_szValidUntil);
		RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
		RepoAccess.addPara(Parameter, "MaxOccurs", inputFieldTable.m_nMaxOccurs);
		RepoAccess.addPara(Parameter, "ActOccursField", inputFieldTable.m_szActOccursField);
		RepoAccess.addPara(Parameter, "TabIndexField", inputFieldTable.m_szTabIndexField);
		RepoAccess.addPara(Parameter, "SubTableOf", inputFieldTable.m_szSubTableOf);
		RepoAccess.addPara(Parameter, "UniqueKey", inputFieldTable.m_szUniqueKey);

        return (RepoAccess.createInternalSqlFormat(szInsert, Parameter));
    }

    /**
     * Builds a delete sql string for InputFieldTables
     * 
     * @param inputFieldTable   input field table to build delete string from
     * @param bOneStatementForAll   true if a delete for all tables should be done, not just for one 
     */
    private static String generateDeleteSQL(RepoInputFieldTable inputFieldTable, boolean bOneStatementForAll) {

        // default: a delete for one certain table
        String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputFieldTables " + 
                            "where GroupId = <PMARKER> AND SourceType = <PMARKER> AND SourceName = <PMARKER> AND " + 
                            "TableSequence = <PMARKER> AND TableName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";

        // delete for all tables (WITHOUT seq and table name)
        if (bOneStatementForAll) {
            szDelete = "DELETE FROM <SCHEMA><CREATOR>InputFieldTables " + 
                        "where GroupId = <PMARKER> AND SourceType = <PMARKER> AND SourceName = <PMARKER> AND " + 
                        "ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
        }

        ArrayList<RepoParameterStruct>	Parameter = new ArrayList<RepoParameterStruct>();
        RepoAccess.addPara(Parameter, "GroupId", inputFieldTable.m_szGroupId);
        RepoAccess.addPara(Parameter, "SourceType", inputFieldTable.m_szSourceType);
        RepoAccess.addPara(Parameter, "SourceName", inputFieldTable.m_szSourceName);
        // The parameter list must match the markers of the chosen statement: seven for a single
        // table, five when TableSequence and TableName are dropped.
        if (! bOneStatementForAll) {
            RepoAccess.addPara(Parameter, "TableSequence", inputFieldTable.m_nTableSequence);
            RepoAccess.addPara(Parameter, "TableName", inputFieldTable.m_szTableName);
        }
        RepoAccess.addPara(Parameter, "ValidFrom", inputFieldTable.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", inputFieldTable.m_szValidUntil);

        return (RepoAccess.createInternalSqlFormat(szDelete, Parameter));
    }

    /**
     * Takes an array of InputFieldTables objects and returns all of them as insert statements.
     * The statements begin with command characters ("*STM:W*"), one statement per line.
     *
     * @param   inputFieldTableArray
     */
    public static String getBackupStatements(ArrayList<RepoInputFieldTable> inputFieldTableArray) {

        String  BackupStatements = "";

        if (inputFieldTableArray != null && inputFieldTableArray.size() != 0) {

            for (RepoInputFieldTable inputFieldTable : inputFieldTableArray) {

                // Each statement is prefixed with "*STM:W*" and ends with a newline; a null or
                // empty list yields "".
                BackupStatements += "*STM:W*" + generateInsertSQL(inputFieldTable) + "\n";
            }
            return (BackupStatements);
        }
        return (BackupStatements);
    }

    /**
     * Takes an array of InputFieldTables objects and returns them as delete statements.
     * The statements begin with command characters ("*STM:W*"), one statement per line.<br>
     * When \c bOneStatementForAll is set, only one statement without table specific data
     * (TableSequence and TableName) is created from the first object, otherwise one statement per object.
     *
     * @param   inputFieldTableArray
     * @param   bOneStatementForAll, if true only 1 statement (no TableSequence and TableName)
     */
    public static String getBackupDeleteStatements(ArrayList<RepoInputFieldTable> inputFieldTableArray, boolean bOneStatementForAll) {

        String  BackupStatements = "";

        if (inputFieldTableArray != null && inputFieldTableArray.size() != 0) {

            for (RepoInputFieldTable inputFieldTable : inputFieldTableArray) {

                BackupStatements += "*STM:W*" + generateDeleteSQL(inputFieldTable, bOneStatementForAll) + "\n";
                
                // One delete for all elements of array will do
                if (bOneStatementForAll) {

                    break;
                }
            }
            return (BackupStatements);
        }
        return (BackupStatements);
    }

    /**
     * Show a GUI dialog for editing the InputFieldTables - Data.
     * Just a wrapper without "ActOccurs" field setting.
     *
     * @return  result of the dialog
     */
    public boolean showDialogEdit() {

        // 0 is passed as the highest field number when no ActOccurs limit is given.
        return (showDialogEdit(0));
    }

    /**
     * Show a GUI dialog for editing the InputFieldTables - Data.
     *
     * @param   nMaxFieldNrForActOccurs         highest possible field number for the "ActOccurs" field, handed to the dialog
     *
     * @return  result of the dialog
     */
    public boolean showDialogEdit(int nMaxFieldNrForActOccurs) {

        // Create edit dialog with actual fields and show it
        final RepoDialogs repoDialog = RepoDialogs.prepareDialog(this);
        // Dialog properties hold strings, so the number is passed as its decimal text.
        repoDialog.Props.setProperty("MaxFieldNrForActOccurs", Integer.toString(nMaxFieldNrForActOccurs));

        return (repoDialog.showInputFieldTableDialog());
    }

}
