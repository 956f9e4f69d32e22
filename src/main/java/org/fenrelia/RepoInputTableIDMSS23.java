/*
 * Reads, writes and scripts rows of the InputTablesIDMSS23 repository table, one instance per row
 * holding seven string columns. Instances are built from a result row, copied, or filled by hand,
 * and compared field by field. The static get builds a filtered, ordered SELECT and turns each
 * result row into an instance. The static change chooses update, insert or delete from which of
 * its two arguments are null, and can wrap that step in a transaction. The backup methods render
 * instances as marker-prefixed INSERT or DELETE lines.
 */
package org.fenrelia;

import java.util.ArrayList;

public class RepoInputTableIDMSS23 {
  /**
   * Every field is a plain string, and the no-argument constructor sets each one to "" through
   * init.
   */
  String    m_szGroupId;
  String    m_szSourceName;
  String    m_szValidFrom;
  String    m_szValidUntil;
  String    m_szS3_DBKey;
  String    m_szS2_DBKey;
  String    m_szRecordId;

  public RepoInputTableIDMSS23() {
    init();
  }

  /**
   * Stores the seven arguments as given, so a null argument leaves a null field.
   */
  public RepoInputTableIDMSS23(String szGroupId,
                               String szSourceName,
                               String szValidFrom,
                               String szValidUntil,
                               String szS3_DBKey,
                               String szS2_DBKey,
                               String szRecordId) {
    m_szGroupId = szGroupId;
    m_szSourceName = szSourceName;
    m_szValidFrom = szValidFrom;
    m_szValidUntil = szValidUntil;
    m_szS3_DBKey = szS3_DBKey;
    m_szS2_DBKey = szS2_DBKey;
    m_szRecordId = szRecordId;
  }

  public RepoInputTableIDMSS23(RepoInputTableIDMSS23 Template) {
    // A null template gives an instance whose fields are all "", the same as the no-argument
    // constructor.
    if (Template != null) {
      m_szGroupId = Template.m_szGroupId;
      m_szSourceName = Template.m_szSourceName;
      m_szValidFrom = Template.m_szValidFrom;
      m_szValidUntil = Template.m_szValidUntil;
      m_szS3_DBKey = Template.m_szS3_DBKey;
      m_szS2_DBKey = Template.m_szS2_DBKey;
      m_szRecordId = Template.m_szRecordId;
    } else {
      init();
    }
  }

  public RepoInputTableIDMSS23(RepoResultStruct ResultStruct, int nRecord) {
    // init runs first so that any of the seven columns absent from the result row stays "" rather
    // than null.
    init();

    // get all fields
    int nColumns = ResultStruct.m_nColumns;

    for(int nColumn=0; nColumn<nColumns; nColumn++) {
      // get column info
      RepoHeaderStruct Header = ResultStruct.m_HeaderList.get(nColumn);

      // parse column
      String szColumnName = Header.m_szName.toUpperCase();
      // Column names are upper-cased before matching, so "GroupId" and "GROUPID" both fill
      // m_szGroupId. Columns with other names are ignored, and if a name appears twice the later
      // column wins.
      switch (szColumnName) {
        case "GROUPID":         m_szGroupId = ResultStruct.getString(nRecord, nColumn); break;
        case "SOURCENAME":      m_szSourceName = ResultStruct.getString(nRecord, nColumn); break;
        case "VALIDFROM":       m_szValidFrom = ResultStruct.getString(nRecord, nColumn); break;
        case "VALIDUNTIL":      m_szValidUntil = ResultStruct.getString(nRecord, nColumn); break;
        case "S3_DBKEY":        m_szS3_DBKey = ResultStruct.getString(nRecord, nColumn); break;
        case "S2_DBKEY":        m_szS2_DBKey = ResultStruct.getString(nRecord, nColumn); break;
        case "RECORDID":        m_szRecordId = ResultStruct.getString(nRecord, nColumn); break;
      }
    }
  }

  public void init() {
    m_szGroupId = "";
    m_szSourceName = "";
    m_szValidFrom = "";
    m_szValidUntil = "";
    m_szS3_DBKey = "";
    m_szS2_DBKey = "";
    m_szRecordId = "";
  }

  public boolean equals(RepoInputTableIDMSS23 CompareWith) {
    // Compares all seven fields with String.equals and returns true only if every pair matches.
    // Its parameter is this class, not Object, so it overloads Object.equals rather than
    // overriding it.
    if ((m_szGroupId.equals(CompareWith.m_szGroupId))&&
      (m_szSourceName.equals(CompareWith.m_szSourceName))&&
      (m_szValidFrom.equals(CompareWith.m_szValidFrom))&&
      (m_szValidUntil.equals(CompareWith.m_szValidUntil))&&
      (m_szS3_DBKey.equals(CompareWith.m_szS3_DBKey))&&
      (m_szS2_DBKey.equals(CompareWith.m_szS2_DBKey))&&
      (m_szRecordId.equals(CompareWith.m_szRecordId))) {
      return true;
    }
    return false;
  }

  /* static clone() */
  public static RepoInputTableIDMSS23 clone(RepoInputTableIDMSS23 ObjectToClone) {
    // A null argument returns null instead of an empty instance.
    if (ObjectToClone != null) {
      return new RepoInputTableIDMSS23(ObjectToClone);
    }
    return null;
  }

  /* instance clone() */
  @Override
  public RepoInputTableIDMSS23 clone() {
    // The copy comes from the copy constructor, not from super.clone.
    return new RepoInputTableIDMSS23(this);
  }

  /**
   * S2_DBKey and RecordId cannot be filtered here; only the five named arguments reach the WHERE
   * clause.
   */
  public static ArrayList<RepoInputTableIDMSS23> get(String szGroupId,
                                                      String szSourceName,
                                                      String szValidFrom,
                                                      String szValidUntil,
                                                      String szS3_DBKey) {
    ArrayList<RepoInputTableIDMSS23> InputTablesIDMSOD;

    // setup query
    String szQuery = "SELECT * FROM <SCHEMA><CREATOR>InputTablesIDMSS23 ";

    // setup where clause
    String szWhere = "WHERE ";
    // Each call may extend the clause, and the result is reassigned so later conditions build on
    // it.
    szWhere = RepoAccess.addToWhere(szWhere, "GroupId", szGroupId);
    szWhere = RepoAccess.addToWhere(szWhere, "SourceName", szSourceName);
    szWhere = RepoAccess.addToWhere(szWhere, "ValidFrom", szValidFrom);
    szWhere = RepoAccess.addToWhere(szWhere, "ValidUntil", szValidUntil);
    szWhere = RepoAccess.addToWhere(szWhere, "S3_DBKey", szS3_DBKey);
    // "WHERE " is six characters long, so the clause is attached only when at least one condition
    // was added. With no filters, the query returns every row.
    if (szWhere.length() > 6) {
      szQuery += szWhere;
    }
    // Sorts by the first five selected columns by position.
    szQuery += " ORDER BY 1, 2, 3, 4, 5 ";

    ReturnStruct RS = RepoAccess.repositorySql(szQuery, true);
    // Returns null when the call gives no result, reports failure, or has a nonzero error code.
    // This keeps failure separate from an empty list.
    if ((RS != null)&&(RS.bResult)&&(RS.lErrCode == 0)) {
      RepoResultStruct ResultStruct = RepoAccess.createResultStruct(RS.szResult);
      if (ResultStruct != null) {
        // A query that matches nothing yields an empty list, not null.
        InputTablesIDMSOD = new ArrayList<RepoInputTableIDMSS23>();

        for (int nRecord = 0; nRecord < ResultStruct.m_nRecords; nRecord++) {
          RepoInputTableIDMSS23 InputTableIDMSOD = new RepoInputTableIDMSS23(ResultStruct, nRecord);
          InputTablesIDMSOD.add(InputTableIDMSOD);
        }

        return InputTablesIDMSOD;
      }
    }
    return null;
  }

  /**
   * Which of before and after are null selects the operation: both set means update, only after
   * set means insert, only before set means delete. For example, change(null, row, false, true)
   * inserts row inside a transaction. bCreateUndo is not read anywhere in this method.
   */
  public static RepoChangeReturnStruct change(RepoInputTableIDMSS23 before, RepoInputTableIDMSS23 after,  boolean bCreateUndo, boolean bTransactionHandling) {
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

    // Both null leaves nothing to do, so 257 is returned without opening a transaction.
    if ((before == null)&&(after == null)) {
      RCRS.m_nRc = 257;
      return RCRS;
    }

    // start transaction
    if (bTransactionHandling) {
      ReturnStruct RS = RepoAccess.transactionStart();
      // The method stops with 768 only when a result exists, reports failure and carries a nonzero
      // error code. Any other outcome goes on to the data step.
      if ((RS != null)&&(RS.bResult == false)&&(RS.lErrCode != 0)) {
        RCRS.m_nRc = 768;
        RCRS.m_lSqlError = RS.lErrCode;
        RCRS.m_szSqlMsg = RS.szErrMsg;
        return RCRS;
      }
    }

    // 1. update current record
    if ((before != null)&&(after != null)) {
      // Each of the three conditions excludes the other two, so exactly one of update, insert or
      // delete runs.
      RCRS = update(before, after);
    }

    // 2. insert new record
    if ((before == null)&&(after != null)) {
      RCRS = insert(after);
    }

    // 3. delete current record
    if ((before != null)&&(after == null)) {
    RCRS = delete(before);
    }

    // end transaction
    if (bTransactionHandling) {
      ReturnStruct RS = null;
      // An m_nRc of 0 commits (true); any other code, or a null result, rolls back (false).
      if ((RCRS != null)&&(RCRS.m_nRc == 0)) {
        // 4.1 end transaction
        RS = RepoAccess.transactionEnd(true);
      } else {
        // 4.2 end transaction
        RS = RepoAccess.transactionEnd(false);
      }

      // A failed commit or rollback replaces the step's code with 768 and keeps the SQL error and
      // message.
      if ((RS != null)&&(RS.bResult == false)&&(RS.lErrCode != 0)) {
        RCRS.m_nRc = 768;
        RCRS.m_lSqlError = RS.lErrCode;
        RCRS.m_szSqlMsg = RS.szErrMsg;
        return RCRS;
      }
    }

    return RCRS;
  }

  private static RepoChangeReturnStruct update(RepoInputTableIDMSS23 before, RepoInputTableIDMSS23 after) {
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

    if ((before == null)||(after == null)) {
      RCRS.m_nRc = 257;
      return RCRS;
    }

    // update current record
    String szUpdate = "UPDATE <SCHEMA><CREATOR>InputTablesIDMSS23 SET GroupId = <PMARKER>, SourceName = <PMARKER>, ValidFrom = <PMARKER>, ValidUntil = <PMARKER>, S3_DBKey = <PMARKER>, S2_DBKey = <PMARKER>, RecordId = <PMARKER> ";

    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
    // SET values go into the list first and the WHERE values are appended after them, the same
    // order as the markers in the statement. Reordering these calls would shift values onto the
    // wrong columns.
    RepoAccess.addPara(Parameter, "GroupId", after.m_szGroupId);
    RepoAccess.addPara(Parameter, "SourceName", after.m_szSourceName);
    RepoAccess.addPara(Parameter, "ValidFrom", after.m_szValidFrom);
    RepoAccess.addPara(Parameter, "ValidUntil", after.m_szValidUntil);
    RepoAccess.addPara(Parameter, "S3_DBKey", after.m_szS3_DBKey);
    RepoAccess.addPara(Parameter, "S2_DBKey", after.m_szS2_DBKey);
    RepoAccess.addPara(Parameter, "RecordId", after.m_szRecordId);

    String szWhere = "WHERE ";
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "S3_DBKey", before.m_szS3_DBKey);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "S2_DBKey", before.m_szS2_DBKey);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "RecordId", before.m_szRecordId);
    // The same six-character check as in get. If no condition was added, the UPDATE has no WHERE
    // clause.
    if (szWhere.length()>6) {
      szUpdate += szWhere;
    }

    // The statement and its parameters are merged into one string before it runs, and
    // evaluateReturnStruct turns the raw result into the return code.
    szUpdate = RepoAccess.createInternalSqlFormat(szUpdate, Parameter);
    ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
    RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSS23", "Update", szUpdate);
    return RCRS;
  }

  private static RepoChangeReturnStruct delete(RepoInputTableIDMSS23 before) {
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

    if (before == null) {
      RCRS.m_nRc = 257;
      return RCRS;
    }

    // The row is matched by all seven columns of before, built the same way as the WHERE clause of
    // update.
    String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSS23 ";

    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

    String szWhere = "WHERE ";
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "GroupId", before.m_szGroupId);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "SourceName", before.m_szSourceName);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidFrom", before.m_szValidFrom);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "ValidUntil", before.m_szValidUntil);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "S3_DBKey", before.m_szS3_DBKey);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "S2_DBKey", before.m_szS2_DBKey);
    szWhere = RepoAccess.addWhereAndPara(szWhere, Parameter, "RecordId", before.m_szRecordId);
    // If no condition was added, the DELETE has no WHERE clause.
    if (szWhere.length()>6) {
      szDelete += szWhere;
    }

    szDelete = RepoAccess.createInternalSqlFormat(szDelete, Parameter);
    ReturnStruct RS = RepoAccess.repositorySql(szDelete);
    RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSS23", "Delete", szDelete);
    return RCRS;
  }

  private static RepoChangeReturnStruct insert(RepoInputTableIDMSS23 after) {
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();

    if (after == null) {
      RCRS.m_nRc = 257;
      return RCRS;
    }

    // The same builder used for backup lines, so an insert here and a backup line for the same
    // instance produce the same statement text.
    String szInsert = generateInsertSQL(after);
    ReturnStruct RS = RepoAccess.repositorySql(szInsert);
    RCRS = RepoAccess.evaluateReturnStruct(RS, "RepoInputTableIDMSS23", "Insert", szInsert);
    return RCRS;
  }

  private static String generateInsertSQL(RepoInputTableIDMSS23 inputTableIDMSS23) {
    // The column list and the seven addPara calls below must stay in the same order, because each
    // value fills the next marker.
    String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTablesIDMSS23 (GroupId, SourceName, ValidFrom, ValidUntil, S3_DBKey, S2_DBKey, RecordId) values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>)";

    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
    RepoAccess.addPara(Parameter, "GroupId", inputTableIDMSS23.m_szGroupId);
    RepoAccess.addPara(Parameter, "SourceName", inputTableIDMSS23.m_szSourceName);
    RepoAccess.addPara(Parameter, "ValidFrom", inputTableIDMSS23.m_szValidFrom);
    RepoAccess.addPara(Parameter, "ValidUntil", inputTableIDMSS23.m_szValidUntil);
    RepoAccess.addPara(Parameter, "S3_DBKey", inputTableIDMSS23.m_szS3_DBKey);
    RepoAccess.addPara(Parameter, "S2_DBKey", inputTableIDMSS23.m_szS2_DBKey);
    RepoAccess.addPara(Parameter, "RecordId", inputTableIDMSS23.m_szRecordId);

    return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
  }

  private static String generateDeleteSQL(RepoInputTableIDMSS23 inputTableIDMSS23, boolean bOneStatementForAll) {
    // Matches by GroupId, SourceName, ValidFrom, ValidUntil and S3_DBKey. S2_DBKey and RecordId
    // are never part of this statement.
    String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSS23 where GroupId = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER> AND S3_DBKey = <PMARKER>";
    // With bOneStatementForAll, the S3_DBKey condition is dropped, so one statement covers every
    // row that shares the first four columns.
    if (bOneStatementForAll) {
      szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTablesIDMSS23 where GroupId = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";
    }

    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
    RepoAccess.addPara(Parameter, "GroupId", inputTableIDMSS23.m_szGroupId);
    RepoAccess.addPara(Parameter, "SourceName", inputTableIDMSS23.m_szSourceName);
    RepoAccess.addPara(Parameter, "ValidFrom", inputTableIDMSS23.m_szValidFrom);
    RepoAccess.addPara(Parameter, "ValidUntil", inputTableIDMSS23.m_szValidUntil);
    // The S3_DBKey parameter is left out in that case so the parameter count matches the four
    // markers.
    if (!bOneStatementForAll) {
      RepoAccess.addPara(Parameter, "S3_DBKey", inputTableIDMSS23.m_szS3_DBKey);
    }

    return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
  }

  public static String getBackupStatements(ArrayList<RepoInputTableIDMSS23> inputTableIDMSS23Array) {
    String BackupStatements = "";
    // A null or empty list gives "", so callers can append the result without checking it.
    if ((inputTableIDMSS23Array == null)||(inputTableIDMSS23Array.size() == 0)) {
      return BackupStatements;
    }
    for (RepoInputTableIDMSS23 inputTableIDMSS23: inputTableIDMSS23Array) {
      // Each instance becomes one line: the "*STM:W*" prefix, the INSERT statement and a newline.
      // Three rows give three lines.
      BackupStatements += "*STM:W*" + generateInsertSQL(inputTableIDMSS23) + "\n";
    }
    return BackupStatements;
  }

  public static String getBackupDeleteStatements(ArrayList<RepoInputTableIDMSS23> inputTableIDMSS23Array, boolean bOneStatementForAll) {
    String BackupStatements = "";
    // A null or empty list gives "".
    if ((inputTableIDMSS23Array == null)||(inputTableIDMSS23Array.size() == 0)) {
      return BackupStatements;
    }
    for (RepoInputTableIDMSS23 inputTableIDMSS23: inputTableIDMSS23Array) {
      BackupStatements += "*STM:W*" + generateDeleteSQL(inputTableIDMSS23, bOneStatementForAll) + "\n";
      // In one-statement mode only the first record's four key columns are used. For a list of
      // five rows sharing those keys, the result is a single line instead of five.
      if (bOneStatementForAll) {
        // only take first record
        break;
      }
    }
    return BackupStatements;
  }
}
