package org.fenrelia;

import java.util.ArrayList;

/**
 * One row of the InputTables repository table. The static helpers render rows as backup INSERT and
 * DELETE statements.
 */
public class RepoInputTable {
  String m_szGroupId;
  String m_szSourceType;
  String m_szSourceName;
  String m_szValidFrom;
  String m_szValidUntil;
  String m_szDescription;
  String m_szAgentName;
  String m_szAliasSourceType;
  String m_szAliasSourceName;
  String m_szImporterVersion;
  int m_nDefaultCCSID;
  int m_nDblDefaultCCSID;
  String m_szUniqueKeyFields;
  int m_nDLIConcatKeyLen;
  int m_nDLISegmentKeyStart;
  int m_nDLISegmentKeyLen;
  int m_nDLISegmentSeq;
  int m_nDLISegmentLen;
  String m_szDLISegmentParent;
  String m_szDLISegmentVariable;
  int m_nIDMSControlLen;
  String m_szIDMSAftGetRout;
  String m_szVSAMType;
  String m_szVSAMRecordFormat;
  int m_nVSAMKeyLen;
  int m_nVSAMKeyPos;
  String m_szVSAMLogstreamId;
  String m_szDATACOMElements;

  String m_szDATACOMKeyName;

  String m_szDB2TableName;
  String m_szRecordExitFields;
  String m_szRecordExitCode;
  String m_szAdabasPassword;
  String m_szAdabasCiphercode;
  int m_nAdabasLOBFileNumber;

  int m_nDB2TableVersion;
  String m_szDLISSA;
  int m_nAdabasIsnOffset;
  String m_szProjectName;
  int m_nBulkRecordCount;
  String m_szBRCDate;
  String m_szInternalUse;

  private static String generateInsertSQL(RepoInputTable inputTable) {

    String szInsert = "INSERT INTO <SCHEMA><CREATOR>InputTables ("
        + "GroupId, SourceType, SourceName, ValidFrom, ValidUntil, Description, AgentName, "
        + "AliasSourceType, AliasSourceName, ImporterVersion, DefaultCCSID, DblDefaultCCSID, UniqueKeyFields, "
        + "DLIConcatKeyLen, "
        + "DLISegmentKeyStart, DLISegmentKeyLen, DLISegmentSeq, DLISegmentLen, "
        + "DLISegmentParent, IDMSControlLen, IDMSAftGetRout, VSAMType, VSAMRecordFormat, VSAMKeyLen, "
        + "VSAMKeyPos, VSAMLogstreamId, DATACOMElements, DATACOMKeyName, DB2TableName, RecordExitFields,"
        + " RecordExitCode, "
        + "DLISegmentVariable, AdabasPassword, AdabasCiphercode, DB2TableVersion, DLISSA, AdabasIsnOffset, "
        + "ProjectName, BulkRecordCount, BRCDate, AdabasLOBFileNumber, InternalUse) "
        + "values (<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, <PMARKER>, "
        + "<PMARKER>, <PMARKER>, <PMARKER>) ";

    // Parameters are added in the same order as the column list above, 42 columns and 42 markers.
    // A new column needs its name, a marker and an addPara call in matching positions.
    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();

    // The description is escaped and has newlines stripped. The backup text ends each statement
    // with a newline, so an embedded one would split the statement.
    String szEscDescription = RepoAccess.escapeIfNeeded(inputTable.m_szDescription);
    szEscDescription = RepoAccess.removeNewLines(szEscDescription);
    String szDLISegmentVariable = RepoAccess.stringToChar1(inputTable.m_szDLISegmentVariable);

    RepoAccess.addPara(Parameter, "GroupId", inputTable.m_szGroupId);
    RepoAccess.addPara(Parameter, "SourceType", inputTable.m_szSourceType);
    RepoAccess.addPara(Parameter, "SourceName", inputTable.m_szSourceName);
    RepoAccess.addPara(Parameter, "ValidFrom", inputTable.m_szValidFrom);
    RepoAccess.addPara(Parameter, "ValidUntil", inputTable.m_szValidUntil);
    RepoAccess.addPara(Parameter, "Description", szEscDescription, true);
    RepoAccess.addPara(Parameter, "AgentName", inputTable.m_szAgentName);
    RepoAccess.addPara(Parameter, "AliasSourceType", inputTable.m_szAliasSourceType);
    RepoAccess.addPara(Parameter, "AliasSourceName", inputTable.m_szAliasSourceName);
    RepoAccess.addPara(Parameter, "ImporterVersion", inputTable.m_szImporterVersion);
    RepoAccess.addPara(Parameter, "DefaultCCSID", inputTable.m_nDefaultCCSID);
    RepoAccess.addPara(Parameter, "DblDefaultCCSID", inputTable.m_nDblDefaultCCSID);
    RepoAccess.addPara(Parameter, "UniqueKeyFields", inputTable.m_szUniqueKeyFields, true);
    RepoAccess.addPara(Parameter, "DLIConcatKeyLen", inputTable.m_nDLIConcatKeyLen);
    RepoAccess.addPara(Parameter, "DLISegmentKeyStart", inputTable.m_nDLISegmentKeyStart);
    RepoAccess.addPara(Parameter, "DLISegmentKeyLen", inputTable.m_nDLISegmentKeyLen);
    RepoAccess.addPara(Parameter, "DLISegmentSeq", inputTable.m_nDLISegmentSeq);
    RepoAccess.addPara(Parameter, "DLISegmentLen", inputTable.m_nDLISegmentLen);
    RepoAccess.addPara(Parameter, "DLISegmentParent", inputTable.m_szDLISegmentParent);
    RepoAccess.addPara(Parameter, "IDMSControlLen", inputTable.m_nIDMSControlLen);
    RepoAccess.addPara(Parameter, "IDMSAftGetRout", inputTable.m_szIDMSAftGetRout);
    RepoAccess.addPara(Parameter, "VSAMType", inputTable.m_szVSAMType);
    RepoAccess.addPara(Parameter, "VSAMRecordFormat", inputTable.m_szVSAMRecordFormat);
    RepoAccess.addPara(Parameter, "VSAMKeyLen", inputTable.m_nVSAMKeyLen);
    RepoAccess.addPara(Parameter, "VSAMKeyPos", inputTable.m_nVSAMKeyPos);
    RepoAccess.addPara(Parameter, "VSAMLogstreamId", inputTable.m_szVSAMLogstreamId);
    RepoAccess.addPara(Parameter, "DATACOMElements", inputTable.m_szDATACOMElements, true);
    RepoAccess.addPara(Parameter, "DATACOMKeyName", inputTable.m_szDATACOMKeyName, true);
    RepoAccess.addPara(Parameter, "DB2TableName", inputTable.m_szDB2TableName);
    RepoAccess.addPara(Parameter, "RecordExitFields", inputTable.m_szRecordExitFields, true);
    RepoAccess.addPara(Parameter, "RecordExitCode", inputTable.m_szRecordExitCode, true);
    // DLISegmentVariable follows RecordExitCode here because the column list has it there, not
    // where the field is declared.
    RepoAccess.addPara(Parameter, "DLISegmentVariable", szDLISegmentVariable);

    RepoAccess.addPara(Parameter, "AdabasPassword", inputTable.m_szAdabasPassword);
    RepoAccess.addPara(Parameter, "AdabasCiphercode", inputTable.m_szAdabasCiphercode);

    RepoAccess.addPara(Parameter, "DB2TableVersion", inputTable.m_nDB2TableVersion);
    RepoAccess.addPara(Parameter, "DLISSA", inputTable.m_szDLISSA, true);

    RepoAccess.addPara(Parameter, "AdabasIsnOffset", inputTable.m_nAdabasIsnOffset);
    RepoAccess.addPara(Parameter, "ProjectName", inputTable.m_szProjectName);
    RepoAccess.addPara(Parameter, "BulkRecordCount", inputTable.m_nBulkRecordCount);
    RepoAccess.addPara(Parameter, "BRCDate", inputTable.m_szBRCDate);
    RepoAccess.addPara(Parameter, "AdabasLOBFileNumber", inputTable.m_nAdabasLOBFileNumber);
    RepoAccess.addPara(Parameter, "InternalUse", inputTable.m_szInternalUse);

    // The schema and creator placeholders are left in the text for createInternalSqlFormat to
    // fill.
    return RepoAccess.createInternalSqlFormat(szInsert, Parameter);
  }

  private static String generateDeleteSQL(RepoInputTable inputTable) {

    // Rows are matched on GroupId, SourceType, SourceName, ValidFrom and ValidUntil. These five
    // values identify the row one generated insert would write.
    String szDelete = "DELETE FROM <SCHEMA><CREATOR>InputTables "
        + "where GroupId = <PMARKER> AND SourceType = <PMARKER> AND SourceName = <PMARKER> AND ValidFrom = <PMARKER> AND ValidUntil = <PMARKER>";

    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
    RepoAccess.addPara(Parameter, "GroupId", inputTable.m_szGroupId);
    RepoAccess.addPara(Parameter, "SourceType", inputTable.m_szSourceType);
    RepoAccess.addPara(Parameter, "SourceName", inputTable.m_szSourceName);
    RepoAccess.addPara(Parameter, "ValidFrom", inputTable.m_szValidFrom);
    RepoAccess.addPara(Parameter, "ValidUntil", inputTable.m_szValidUntil);

    return RepoAccess.createInternalSqlFormat(szDelete, Parameter);
  }

  /**
   * Returns one line per row, each of the form "*STM:W*" + statement + newline. A null or empty
   * list gives an empty string.
   */
  public static String getBackupStatements(ArrayList<RepoInputTable> inputTableArray) {
    String BackupStatements = "";

    if (inputTableArray == null || inputTableArray.size() == 0)
      return BackupStatements;

    for (RepoInputTable inputTable : inputTableArray) {
      BackupStatements += "*STM:W*" + generateInsertSQL(inputTable) + "\n";
    }

    return BackupStatements;
  }

  /**
   * This is the delete counterpart of getBackupStatements, in the same line format and the same
   * row order.
   */
  public static String getBackupDeleteStatements(ArrayList<RepoInputTable> inputTableArray) {
    String BackupStatements = "";

    if (inputTableArray == null || inputTableArray.size() == 0)
      return BackupStatements;

    for (RepoInputTable inputTable : inputTableArray) {
      BackupStatements += "*STM:W*" + generateDeleteSQL(inputTable) + "\n";
    }

    return BackupStatements;
  }

  // Splits the source name into up to three dot-separated parts; with only two parts
  // they go to the second and third slots.
  public String[] splitTableName() {
    // Unused slots stay empty strings, never null. A null m_szSourceName throws at the first
    // indexOf.
    String szComponents[] = { "", "", "" };
    String szTemp = m_szSourceName;
    int nIndex = 0;

    // Only the first two dots split. "A.B.C.D" gives {"A", "B", "C.D"}.
    nIndex = szTemp.indexOf(".");
    if (nIndex != -1) {
      szComponents[0] = szTemp.substring(0, nIndex);
      szTemp = szTemp.substring(nIndex + 1);
    }
    else {
      // A name with no dot goes to the last slot. "T" gives {"", "", "T"}.
      szComponents[2] = szTemp;
      return szComponents;
    }

    nIndex = szTemp.indexOf(".");
    if (nIndex != -1) {
      szComponents[1] = szTemp.substring(0, nIndex);
      szComponents[2] = szTemp.substring(nIndex + 1);
    }
    else {
      // With exactly one dot the first part moves to the middle slot. "A.B" gives {"", "A", "B"},
      // not {"A", "", "B"}.
      szComponents[2] = szTemp;
      szComponents[1] = szComponents[0];
      szComponents[0] = "";
    }
    return szComponents;
  }
}
