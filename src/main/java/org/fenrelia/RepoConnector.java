package org.fenrelia;

import java.util.ArrayList;

/**
 *  class to encapsulate / emulate the database table into a individually class
 *
 */
public class RepoConnector
{

    // various attributes from the table
    String m_szGroupId;
    String m_szConnectorName;
    String m_szValidFrom;
    String m_szValidUntil;
    String m_szDescription;
    String m_szCallParms;


    // -------------------------------------------------------------------------------------------------------------------------------------
    /// Various constructors and general handling methodes

    /**
     * default constructor, all attributes empty
     */
    public RepoConnector()
        {
        // All fields start as "" rather than null, which equals() relies on.
        init();
        }


    /**
     * constructor with initial values
     */
    public RepoConnector(String szGroupId, String szConnectorName, String szValidFrom, String szValidUntil, String szDescription, String szCallParms)
        {
        m_szGroupId       = szGroupId;
        m_szConnectorName = szConnectorName;
        m_szValidFrom     = szValidFrom;
        m_szValidUntil    = szValidUntil;
        m_szDescription   = szDescription;
        m_szCallParms     = szCallParms;
        }


    /**
     * classical copy constructor, example: laTarget = new RepoConnector(laSource);
     */
    public RepoConnector(RepoConnector Template)
        {
        // A null template gives an empty record instead of failing.
        if (Template != null)
            {
            m_szGroupId       = Template.m_szGroupId;
            m_szConnectorName = Template.m_szConnectorName;
            m_szValidFrom     = Template.m_szValidFrom;
            m_szValidUntil    = Template.m_szValidUntil;
            m_szDescription   = Template.m_szDescription;
            m_szCallParms     = Template.m_szCallParms;
            }
        else
            init();
        }


    /**
     * constructor from one record of a result struct
     */
    public RepoConnector(RepoResultStruct ResultStruct, int nRecord)
        {
        // init() runs first so any column missing from the result leaves its field as "" rather
        // than null.
        init();
        int nColumns = ResultStruct.m_nColumns;
        for (int nColumn = 0; nColumn<nColumns; nColumn++)
            {
            RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);
            // Header names are upper-cased before matching, so column case does not matter;
            // columns with other names are ignored.
            String szColumnName = Header.m_szName.toUpperCase();
            switch (szColumnName)
                {
                case "GROUPID"        : m_szGroupId       = ResultStruct.getString(nRecord, nColumn); break;
                case "CONNECTORNAME"  : m_szConnectorName = ResultStruct.getString(nRecord, nColumn); break;
                case "VALIDFROM"      : m_szValidFrom     = ResultStruct.getString(nRecord, nColumn); break;
                case "VALIDUNTIL"     : m_szValidUntil    = ResultStruct.getString(nRecord, nColumn); break; 
                case "DESCRIPTION"    : m_szDescription   = ResultStruct.getString(nRecord, nColumn); break;
                case "CALLPARMS"      : m_szCallParms     = ResultStruct.getString(nRecord, nColumn); break;
                }
            }
        }


    /**
     *  set all attributes to initial values
     */
    public void init()
        {
        m_szGroupId       = "";
        m_szConnectorName = "";
        m_szValidFrom     = "";
        m_szValidUntil    = "";
        m_szDescription   = "";
        m_szCallParms     = "";
        }


    /**
     * check to other RepoConnector an return true if they are equal
     */
    public boolean equals(RepoConnector CompareWith)
        {
        // CompareWith and every field on both sides must be non-null; the six-argument constructor
        // can store null. This overloads equals(Object) rather than overriding it.
        if (m_szGroupId.equals(CompareWith.m_szGroupId)             &&
            m_szConnectorName.equals(CompareWith.m_szConnectorName) &&
            m_szValidFrom.equals(CompareWith.m_szValidFrom)         &&
            m_szValidUntil.equals(CompareWith.m_szValidUntil)       &&
            m_szDescription.equals(CompareWith.m_szDescription)     &&
            m_szCallParms.equals(CompareWith.m_szCallParms))
            return true;
        return false;
        }


    /**
     * static clone variant, returns null for null, example: laTarget = RepoConnector.clone(laSource);
     */
    static public RepoConnector clone(RepoConnector ObjectToClone)
        {
        // Unlike the instance clone, this also accepts null and returns null.
        if (ObjectToClone != null)
            return new RepoConnector(ObjectToClone);
        return null;
        }

    
    /**
     * non static clone variant, example: laTarget = laSource.clone();
     */
    @Override
    public RepoConnector clone()
        {
        // Copies through the copy constructor without calling super.clone(); the String fields are
        // shared.
        return new RepoConnector(this);
        }


    
// -------------------------------------------------------------------------------------------------------------------------------------
/// db access

    /**
     * Get a list of RepoConnector, small three key version
     */
    static public ArrayList<RepoConnector> get(String  szGroupId, String  szConnectorName, String  szValidFrom)
        {
        // A null ValidUntil switches the four-key get to the range filter, returning the records
        // valid at szValidFrom.
        return get(szGroupId, szConnectorName, szValidFrom, null);
        }


    /**
     * Get a list of RepoConnector, large four key version
     */
    static public ArrayList<RepoConnector> get(String  szGroupId, String  szConnectorName, String  szValidFrom, String szValidUntil)
        {
        // build statement
        String szQuery = "SELECT * FROM <SCHEMA><CREATOR>Connectors ";

        // check every parameter and add its filter to the where clause
        String szWhere = "WHERE ";
        szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
        szWhere = RepoAccess.addToWhere(szWhere, "ConnectorName", szConnectorName);

        // if "until" is available, so it is a simple where
        if (szValidUntil != null)
            {
            szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
            szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
            }

        // if "until" is not available, do the where with LE and G on "from"
        else
            {
            // The range form keeps records with ValidFrom <= the given value and ValidUntil > it,
            // so a record matches at its own ValidFrom but not at its ValidUntil.
            szWhere = RepoAccess.addToWhereLE(szWhere, "ValidFrom", szValidFrom);
            szWhere = RepoAccess.addToWhereG(szWhere, "ValidUntil", szValidFrom);
            }


        // check if we have at least one filter and add it to query
        if (szWhere.length() > 6)
            szQuery += szWhere;

        // order by key
        szQuery += " ORDER BY 1, 2, 3";

        // run query
        ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
        
        // check return code, only a successful call without error code delivers data
        if (RS != null && RS.bResult && RS.lErrCode == 0L)
            {
            // modify to resultstruct
            RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
            if (ResultStruct != null)
                {
                // build new result list and fill
                ArrayList<RepoConnector> Connectors = new ArrayList<RepoConnector>();
                for (int nRecord = 0;nRecord<ResultStruct.m_nRecords;nRecord++)
                    {
                    // construct record and add it
                    RepoConnector Connector = new RepoConnector(ResultStruct, nRecord);
                    Connectors.add(Connector);
                    }
                return Connectors;
                }
            // no ResultStruct, not good
            }

        // no result or error
        return null;
        }


    /**
     * method to handle a change, optionally within a transaction: both set is an update, only after is an insert, only before is a delete
     */
    static public RepoChangeReturnStruct change(RepoConnector before, RepoConnector after, boolean bCreateUndo, boolean bTransactionHandling)
        {
        // before we start, create return struct, after is done we will return it
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        // after and before are null, program failure
        if (before == null && after == null)
            {
            // 257 is returned when neither record is given; nothing is sent to the repository.
            RCRS.m_nRc = 257;
            return RCRS;
            }

        // first we check if we do transaction handling, if so, start one
        if (bTransactionHandling)
            {
            // send start to transaction handling in Repository
            ReturnStruct RS = RepoAccess.transactionStart();

            // evaluate returncode
            if (RS != null && RS.bResult == false && RS.lErrCode != 0)
                {
                // A start failure returns before any change is made. A null RS, or a false result
                // with error code 0, does not stop the change.
                RCRS.m_nRc       = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg  = RS.szErrMsg;
                return RCRS;
                }
            }

        // Now we start our change, only update/insert/delete
        if (before != null && after != null)
            RCRS = update(before, after);

        // we have to insert the new record
        if (before == null && after != null)
            RCRS = insert(after);

        // we have in before a record and realy there should be a delete
        if (before != null && after == null) 
            RCRS = delete(before);


        // check if we have transaction handling, if so end it
        if (bTransactionHandling)
            {
            // Commit happens only when the change returned code 0; any other code or a null result
            // rolls back.
            ReturnStruct RS = null;

            // all fine, so make it commited
            if (RCRS != null && RCRS.m_nRc == 0) 
                RS = RepoAccess.transactionEnd(true);

            // something fails, so make rollback
            else
                RS = RepoAccess.transactionEnd(false);

            // evaluate returncode
            if (RS != null && RS.bResult == false && RS.lErrCode != 0)
                {
                // A failing transaction end overwrites the change's own return code with 768.
                RCRS.m_nRc       = 768;
                RCRS.m_lSqlError = RS.lErrCode;
                RCRS.m_szSqlMsg  = RS.szErrMsg;
                return RCRS;
                }
            }

        // if everything is fine, code and errors are already there because of inner metods
        return RCRS;
        }


    /**
     * update one record
     */
    static private RepoChangeReturnStruct update(RepoConnector before, RepoConnector after)
        {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        // after or before is null, program failure
        if (before == null || after == null)
            {
            RCRS.m_nRc = 257;
            return RCRS;
            }

        // prepare update
        String szUpdate = "UPDATE <SCHEMA><CREATOR>Connectors SET " +
                          "GroupId = <PMARKER>, " +
                          "ConnectorName = <PMARKER>, " +
                          "ValidFrom = <PMARKER>, " +
                          "ValidUntil = <PMARKER>, " +
                          "Description = <PMARKER>, " +
                          "CallParms = <PMARKER> ";

        // collect parameters, escape description if needed
        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
        String szEscDescription = RepoAccess.escapeIfNeeded(after.m_szDescription);

        // add updates and wheres
        RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
        RepoAccess.addPara(Parameter, "ConnectorName", after.m_szConnectorName);
        RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        RepoAccess.addPara(Parameter, "CallParms", after.m_szCallParms, true);
        String szWhere = "WHERE ";
        // WHERE parameters are appended after the six SET parameters, matching the marker order in
        // the statement: six SET markers, then three WHERE markers. Reordering these calls
        // misbinds values.
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ConnectorName", before.m_szConnectorName);
        // Rows are identified by GroupId, ConnectorName and ValidFrom of before, so an update may
        // change these key fields; ValidUntil is not part of the key.
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        if (szWhere.length() > 6)
            szUpdate += szWhere;

        // create prepared statement
        szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);

        // now send it to repository
        ReturnStruct RS = RepoAccess.repositorySql(szUpdate);

        // evaluate result to simple return struct
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoConnector", "Update", szUpdate);
        return RCRS;
        }


    /**
     * delete
     */
     static private RepoChangeReturnStruct delete(RepoConnector before)
        {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        // check before
        if (before == null)
            {
            RCRS.m_nRc = 257;
            return RCRS;
            }

        // prepare delete
        String szDelete = "DELETE FROM <SCHEMA><CREATOR>Connectors ";

        // collect parameters
        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

        // add wheres
        String szWhere = "WHERE ";
        // Same three-field key as update; ValidUntil is not checked.
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ConnectorName", before.m_szConnectorName);
        szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
        if (szWhere.length() > 6)
            szDelete += szWhere;

        // create prepared statement
        szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);

        // now send it to repository
        ReturnStruct RS = RepoAccess.repositorySql(szDelete);

        // evaluate result to simple return struct
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoConnector", "Delete", szDelete);
        return RCRS;
        }


    /**
     * insert one
     */
    static private RepoChangeReturnStruct insert(RepoConnector after)
        {
        RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

        // check after
        if (after == null)
            {
            RCRS.m_nRc = 257;
            return RCRS;
            }

        // generate insert
        String szInsert = generateInsertSQL(after);

        // now send it to repository
        ReturnStruct RS = RepoAccess.repositorySql(szInsert);

        // evaluate result to simple return struct
        RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoConnector", "Insert", szInsert);
        return RCRS;
        }


    /**
     * helper for insert and backup creation to generate a insert for backup
     */
    static private String generateInsertSQL(RepoConnector Connector)
        {
        // direct sql
        String szInsert = "INSERT INTO <SCHEMA><CREATOR>Connectors (GroupId, ConnectorName, ValidFrom, ValidUntil, Description, CallParms) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

        // collect parameters, escape description if needed
        ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
        // Only Description goes through escapeIfNeeded; CallParms is passed as is.
        String szEscDescription = RepoAccess.escapeIfNeeded(Connector.m_szDescription);

        // add params
        RepoAccess.addPara(Parameter, "GroupId", Connector.m_szGroupId);
        RepoAccess.addPara(Parameter, "ConnectorName", Connector.m_szConnectorName);
        RepoAccess.addPara(Parameter, "ValidFrom", Connector.m_szValidFrom);
        RepoAccess.addPara(Parameter, "ValidUntil", Connector.m_szValidUntil);
        RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
        RepoAccess.addPara(Parameter, "CallParms", Connector.m_szCallParms, true);

        // create prepared statement
        return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
        }


    // -------------------------------------------------------------------------------------------------------------------------------------
    /// special Methodes

    /**
     * method to generate backup statements, one insert statement per line
     */
    static public String getBackupStatements(ArrayList<RepoConnector> ConnectorArray)
        {
        // for each element in array generate the sql
        String BackupStatements = "";
        // An empty list yields "", and each element produces exactly one line beginning with
        // "*STM:W*".
        for (RepoConnector Connector : ConnectorArray)
            {
            // generate insert and escape control characters so the statement stays on one line
            String szInsertInternal = generateInsertSQL(Connector);
            // Backslashes are replaced first, so the backslashes introduced for \r, \n and \t
            // below are not escaped again. Example: a newline becomes the two characters "\n", and
            // a single backslash becomes "\backslash".
            szInsertInternal = szInsertInternal.replace("\\", "\\backslash");
            szInsertInternal = szInsertInternal.replace("\r" , "\\r");
            szInsertInternal = szInsertInternal.replace("\n" , "\\n");
            szInsertInternal = szInsertInternal.replace("\t" , "\\t");
            
            // prefix each statement with its marker
            BackupStatements += "*STM:W*" + szInsertInternal + "\n";
            }

        // return statements
        return BackupStatements;
        }


} // RepoConnector
