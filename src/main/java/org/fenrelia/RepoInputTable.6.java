package org.fenrelia;

import java.util.ArrayList;

//Default Repository InputTable (Table: InputTables)
public class RepoInputTable
{
  /**
   * One row of the InputTables table. GroupId, SourceType, SourceName, ValidFrom and ValidUntil
   * are the columns matched by delete and by the version update.
   */
  String m_szGroupId;                   // Group-Id
  String m_szSourceType;                // Source type
  String m_szSourceName;                // Source name
  String m_szValidFrom;                 // Valid from
  String m_szValidUntil;                // Valid until
  int    m_nDB2TableVersion;            // DB2 table version

  //-------------------------------------------------------------------
  private static RepoChangeReturnStruct delete(RepoInputTable before)
  {
    // Deletes the InputTables row for before's key, then the rows aliasing it, then its rows in
    // the field and type-specific tables. Each step runs only while the code is still 0, so the
    // first failing step's code is returned and every later step is skipped. A null argument
    // returns 257 without running any SQL.
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
    if (before==null)
    {
      RCRS.m_nRc = 257;
      return RCRS;
    }
      
    String szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTables ";
    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();
    String szWhere= "WHERE ";
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"        ,before.m_szGroupId);         // Group-Id
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"     ,before.m_szSourceType);      // Source type
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceName"     ,before.m_szSourceName);      // Source name
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"      ,before.m_szValidFrom);       // Valid from
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"     ,before.m_szValidUntil);      // Valid until
    // "WHERE " is 6 characters long, so the clause is appended only once at least one condition
    // has been added to it.
    if (szWhere.length()>6)
    {
      szDelete= szDelete + szWhere;
    }
    szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
    ReturnStruct RS = RepoAccess.repositorySql(szDelete);
    RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Delete",szDelete);
    
    // Einträge, die als Alias auf diese Quelle verweisen
    if (RCRS.m_nRc==0)
    {
      szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTables ";
      Parameter = new ArrayList<RepoParameterStruct>();
      szWhere= "WHERE ";
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"          ,before.m_szGroupId);         // Group-Id
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"        ,before.m_szValidFrom);       // Valid from
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"       ,before.m_szValidUntil);      // Valid until
      // Source type and name are matched against the alias columns, so this removes the rows that
      // name the deleted source as their alias.
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"AliasSourceType"  ,before.m_szSourceType);      // Source type
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"AliasSourceName"  ,before.m_szSourceName);      // Source name
      if (szWhere.length()>6)
      {
        szDelete= szDelete + szWhere;
      }
      szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
      RS = RepoAccess.repositorySql(szDelete);
      RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Delete",szDelete);
      // An alias delete failure replaces the code, which stops all following steps.
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0)
    {
      RepoInputField InputField = new RepoInputField();
      // Only the key columns are set on this object before it is passed to delete.
      InputField.m_szGroupId        = before.m_szGroupId;           // Group-Id
      InputField.m_szSourceType     = before.m_szSourceType;        // Source type
      InputField.m_szSourceName     = before.m_szSourceName;        // Source name
      InputField.m_szValidFrom      = before.m_szValidFrom;         // Valid from
      InputField.m_szValidUntil     = before.m_szValidUntil;        // Valid until
      RepoChangeReturnStruct RCRS_Sub = RepoInputField.delete(InputField,false,true);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0)
    {
      RepoReplicationLinkage Linkage = new RepoReplicationLinkage();
      Linkage.m_szGroupId                  = before.m_szGroupId;
      Linkage.m_szInputSourceType          = before.m_szSourceType;
      Linkage.m_szInputSourceName          = before.m_szSourceName;
      Linkage.m_szInputValidFrom           = before.m_szValidFrom;
      Linkage.m_szInputValidUntil          = before.m_szValidUntil;
      RepoChangeReturnStruct RCRS_Sub = RepoReplicationLinkage.change(Linkage,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0)
    {
      RepoReplicationRule Rule = new RepoReplicationRule();
      Rule.m_szGroupId                  = before.m_szGroupId;
      Rule.m_szInputSourceType          = before.m_szSourceType;
      Rule.m_szInputSourceName          = before.m_szSourceName;
      Rule.m_szInputValidFrom           = before.m_szValidFrom;
      Rule.m_szInputValidUntil          = before.m_szValidUntil;
      RepoChangeReturnStruct RCRS_Sub = RepoReplicationRule.change(Rule,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    //feldbezogene Tabellen----------------------------------------------
    if (RCRS.m_nRc==0)
    {
      RepoInputFieldTable InputFieldTable = new RepoInputFieldTable();
      InputFieldTable.m_szGroupId            = before.m_szGroupId;            // Group-Id
      InputFieldTable.m_szSourceType         = before.m_szSourceType;         // Source type
      InputFieldTable.m_szSourceName         = before.m_szSourceName;         // Source name
      InputFieldTable.m_szValidFrom          = before.m_szValidFrom;          // Valid from
      InputFieldTable.m_szValidUntil         = before.m_szValidUntil;         // Valid until
      RepoChangeReturnStruct RCRS_Sub = RepoInputFieldTable.change(InputFieldTable,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    // m_szSourceType is dereferenced from here on, so a null source type throws instead of
    // returning a code.
    if (RCRS.m_nRc==0 && before.m_szSourceType.equals("DLI"))
    {
      RepoInputTableDLIAKey InputTableDLIAKey = new RepoInputTableDLIAKey();
      InputTableDLIAKey.m_szGroupId       = before.m_szGroupId;                       // Group-Id
      InputTableDLIAKey.m_szSourceName    = before.m_szSourceName;
      InputTableDLIAKey.m_szValidFrom     = before.m_szValidFrom;                     // Valid from
      InputTableDLIAKey.m_szValidUntil    = before.m_szValidUntil;                    // Valid until
      InputTableDLIAKey.m_nAltKeyPCB      = -1;
      RepoChangeReturnStruct RCRS_Sub = RepoInputTableDLIAKey.change(InputTableDLIAKey,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    if (RCRS.m_nRc==0 && before.m_szSourceType.equals("ADABAS"))
    {
      RepoInputTableAdaLF InputTableAdaLF = new RepoInputTableAdaLF();
      InputTableAdaLF.m_szGroupId              = before.m_szGroupId;              // Group-Id
      InputTableAdaLF.m_szSourceName           = before.m_szSourceName;
      InputTableAdaLF.m_szValidFrom            = before.m_szValidFrom;            // Valid from
      InputTableAdaLF.m_szValidUntil           = before.m_szValidUntil;           // Valid until
      RepoChangeReturnStruct RCRS_Sub = RepoInputTableAdaLF.change(InputTableAdaLF,null,false,false);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    // The three IDMS tables are cleared in turn, each only if the previous step left the code at
    // 0.
    if (before.m_szSourceType.equals("IDMS"))
    {
      if (RCRS.m_nRc==0)
      {
        RepoInputTableIDMSOD InputTableIDMSOD = new RepoInputTableIDMSOD();
        InputTableIDMSOD.m_szGroupId             = before.m_szGroupId;             // Group-Id
        InputTableIDMSOD.m_szSourceName          = before.m_szSourceName;
        InputTableIDMSOD.m_szValidFrom           = before.m_szValidFrom;           // Valid from
        InputTableIDMSOD.m_szValidUntil          = before.m_szValidUntil;          // Valid until
        RepoChangeReturnStruct RCRS_Sub = RepoInputTableIDMSOD.change(InputTableIDMSOD,null,false,false);
        if (RCRS_Sub.m_nRc!=0)
        {
          RCRS = RCRS_Sub;
        }
      }
      if (RCRS.m_nRc==0)
      {
        RepoInputTableIDMSPD InputTableIDMSPD = new RepoInputTableIDMSPD();
        InputTableIDMSPD.m_szGroupId             = before.m_szGroupId;              // Group-Id
        InputTableIDMSPD.m_szSourceName          = before.m_szSourceName;
        InputTableIDMSPD.m_szValidFrom           = before.m_szValidFrom;            // Valid from
        InputTableIDMSPD.m_szValidUntil          = before.m_szValidUntil;           // Valid until
        RepoChangeReturnStruct RCRS_Sub = RepoInputTableIDMSPD.change(InputTableIDMSPD,null,false,false);
        if (RCRS_Sub.m_nRc!=0)
        {
          RCRS = RCRS_Sub;
        }
      }
      if (RCRS.m_nRc==0)
      {
        RepoInputTableIDMSS23 InputTableIDMSS23 = new RepoInputTableIDMSS23();
        InputTableIDMSS23.m_szGroupId             = before.m_szGroupId;            // Group-Id
        InputTableIDMSS23.m_szSourceName          = before.m_szSourceName;
        InputTableIDMSS23.m_szValidFrom           = before.m_szValidFrom;          // Valid from
        InputTableIDMSS23.m_szValidUntil          = before.m_szValidUntil;         // Valid until
        RepoChangeReturnStruct RCRS_Sub = RepoInputTableIDMSS23.change(InputTableIDMSS23,null,false,false);
        if (RCRS_Sub.m_nRc!=0)
        {
          RCRS = RCRS_Sub;
        }
      }
    }
    // These types are matched as substrings, unlike the exact comparisons for DLI, ADABAS and
    // IDMS, so any source type containing one of the names qualifies.
    if (RCRS.m_nRc==0 && (before.m_szSourceType.indexOf("DB2/")!=-1 || before.m_szSourceType.indexOf("ORACLE")!=-1
                          || before.m_szSourceType.indexOf("MSSQL")!=-1 || before.m_szSourceType.indexOf("INFORMIX")!=-1
                          || before.m_szSourceType.indexOf("POSTGRESQL")!=-1
                          || before.m_szSourceType.indexOf("MYSQL")!=-1 || before.m_szSourceType.indexOf("MARIADB")!=-1 
                          ))
    {  //Für ggf. DB2-SQLHist
      String szDatabasenameBefore = "";
      String szTCreatorBefore     = "";
      String szTNameBefore        = "";
      String szTemp = before.m_szSourceName;
      // Splits the source name on its last two dots. "DB.CRE.TAB" gives DatabaseName "DB",
      // TCreator "CRE" and TName "TAB", and "A.B.C.D" gives "A.B", "C" and "D". With no dot at
      // all, TName stays empty and the whole name becomes TCreator.
      int nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTNameBefore = szTemp.substring(nIndex+1);
        szTemp        = szTemp.substring(0,nIndex);
      }
      nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTCreatorBefore = szTemp.substring(nIndex+1);
        szDatabasenameBefore = szTemp.substring(0,nIndex);
      }
      else
      {
       // With a single dot, as in "CRE.TAB", DatabaseName stays empty. The exceptions are the
       // MYSQL and MARIADB source types, which get the fixed names "mysql" and "mariadb".
       szTCreatorBefore = szTemp;
        if (before.m_szSourceType.indexOf("MYSQL")!=-1) 
        {
          szDatabasenameBefore = "mysql";
        }
        if (before.m_szSourceType.indexOf("MARIADB")!=-1) 
        {
          szDatabasenameBefore = "mariadb";
        }
      }
        
      // DatabaseName, TCreator and TName come from the split of the source name above.
      szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTablesSQLHist ";
      Parameter = new ArrayList<RepoParameterStruct>();
      szWhere= "WHERE ";
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"        ,before.m_szGroupId);     // Group-Id
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"     ,before.m_szSourceType);  // Source type
      // ValidFrom and ValidUntil use the GE and LE variants here, unlike the plain variant used
      // for every other column, so history rows are not matched on exact validity alone.
      szWhere = RepoAccess.addWhereAndParaGE(szWhere,Parameter,"ValidFrom"      ,before.m_szValidFrom);   // Valid from
      szWhere = RepoAccess.addWhereAndParaLE(szWhere,Parameter,"ValidUntil"     ,before.m_szValidUntil);  // Valid until
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"DatabaseName"   ,szDatabasenameBefore);   // Datenbank im Source-Namen
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TCreator"       ,szTCreatorBefore);  
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TName"          ,szTNameBefore);  
      if (szWhere.length()>6)
      {
        szDelete= szDelete + szWhere;
      }
      szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
      RS = RepoAccess.repositorySql(szDelete);
      RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS,"RepoInputTablesSQLHist","Delete",szDelete);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    // A DB2/LUW source also contains "DB2/", so it runs the SQLHist delete above and then this
    // one.
    if (RCRS.m_nRc==0 && (before.m_szSourceType.indexOf("DB2/LUW")!=-1 || before.m_szSourceType.indexOf("ORACLE")!=-1))
    {  //Für ggf. DB2LUW-, ORACLE-InputTablesSQLPart
      String szDBNameBefore   = "";
      String szTCreatorBefore = "";
      String szTNameBefore    = "";
      String szTemp = before.m_szSourceName;
      int nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTNameBefore = szTemp.substring(nIndex+1);
        szTemp        = szTemp.substring(0,nIndex);
      }
      nIndex = szTemp.lastIndexOf(".");
      if (nIndex != -1)
      {
        szTCreatorBefore = szTemp.substring(nIndex+1);
        szDBNameBefore = szTemp.substring(0,nIndex);
      }
      else
      {
       szTCreatorBefore = szTemp;
      }
      szDelete= "DELETE FROM <SCHEMA><CREATOR>InputTablesSQLPart ";
      Parameter = new ArrayList<RepoParameterStruct>();
      szWhere= "WHERE ";
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"        ,before.m_szGroupId);     // Group-Id
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"     ,before.m_szSourceType);  // Source type
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"DatabaseName"   ,szDBNameBefore);         // Datenbank-Name
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TCreator"       ,szTCreatorBefore);  
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"TName"          ,szTNameBefore);  
      szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"     ,before.m_szValidUntil);  // Valid until
      // ValidFrom is matched only for DB2/LUW. ORACLE rows are matched on ValidUntil alone.
      if (before.m_szSourceType.indexOf("DB2/LUW")!=-1)
      {
        szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"        ,before.m_szValidFrom);   // Valid from
      }
      if (szWhere.length()>6)
      {
        szDelete= szDelete + szWhere;
      }
      szDelete = RepoAccess.createInternalSqlFormat(szDelete,Parameter);
      RS = RepoAccess.repositorySql(szDelete);
      RepoChangeReturnStruct RCRS_Sub = RepoAccess.evaluateReturnStruct(RS,"RepoInputTablesSQLPart","Delete",szDelete);
      if (RCRS_Sub.m_nRc!=0)
      {
        RCRS = RCRS_Sub;
      }
    }
    return RCRS;
  }
  //-------------------------------------------------------------------
  private static RepoChangeReturnStruct insert(RepoInputTable after)
  {
    // Inserts after as one InputTables row. A null argument returns 257 without running any SQL.
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
    if (after == null)
    {
      RCRS.m_nRc = 257;
      return RCRS;
    }

    String szInsert = generateInsertSQL(after);
    ReturnStruct RS = RepoAccess.repositorySql(szInsert);
    RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Insert",szInsert);
    return RCRS;
  }
  //-------------------------------------------------------------------
  public static RepoChangeReturnStruct updateDb2TableVersion(RepoInputTable InputTable,int nOldVersion)
  {
    // Sets DB2TableVersion for the row with InputTable's key and the version nOldVersion. A null
    // InputTable returns 257 without running any SQL.
    RepoChangeReturnStruct RCRS = new RepoChangeReturnStruct();
    if (InputTable == null)
    {
      RCRS.m_nRc = 257;
      return RCRS;
    }
    String szUpdate="UPDATE <SCHEMA><CREATOR>InputTables SET DB2TableVersion = <PMARKER> ";
    ArrayList<RepoParameterStruct> Parameter = new ArrayList<RepoParameterStruct>();  // Parameters in SQL-Satement
    // Added before the WHERE parameters, in the same order as the markers appear in the statement,
    // with the SET marker first.
    RepoAccess.addPara (Parameter,"DB2TableVersion"   ,InputTable.m_nDB2TableVersion);
    String szWhere = "WHERE ";
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"GroupId"          ,InputTable.m_szGroupId);          // Group-Id
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceType"       ,InputTable.m_szSourceType);       // Source type
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"SourceName"       ,InputTable.m_szSourceName);       // Source name
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidFrom"        ,InputTable.m_szValidFrom);        // Valid from
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"ValidUntil"       ,InputTable.m_szValidUntil);       // Valid until
    // With the old version in the WHERE clause, the row matches only while its DB2TableVersion
    // still equals nOldVersion.
    szWhere = RepoAccess.addWhereAndPara(szWhere,Parameter,"DB2TableVersion"  ,nOldVersion);                      // DB2 Table version
    if (szWhere.length()>6)
    {
      szUpdate= szUpdate + szWhere;
    }
    szUpdate = RepoAccess.createInternalSqlFormat(szUpdate,Parameter); // Create SQL-Update Statement
    ReturnStruct RS = RepoAccess.repositorySql(szUpdate);
    RCRS = RepoAccess.evaluateReturnStruct(RS,"RepoInputTable","Update",szUpdate);
    return RCRS;
  }
} // end of RepoInputTable
