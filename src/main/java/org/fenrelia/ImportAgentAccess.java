package org.fenrelia;
import java.util.ArrayList;

/**
 * Static helpers that pack fixed-width requests for an import agent, send them by codepoint and
 * unpack its fixed-width replies. Field widths here must match the agent's layout byte for byte.
 */
public class ImportAgentAccess
{
  static final int CP_ADABAS_TABSTRUCT = 0x10B4;
  static final int CP_ADABAS_PREDICT_STRUCT   = 0x10B6;
  static final int CP_DB2_TABSTRUCT_EASY      = 0x110D8 ;

  static final int CP_READ_LOADMODULE = 0x10F2;

  static final int CP_IDMS_CVLIST      = 0x1300;
  static final int CP_IDMS_AREASEGLIST = 0x1316;
  static final int CP_DATACOM_ELEMENTLIST = 0x1326;
  static final int CP_DATACOM_KEYLIST     = 0x1334;

  static final int CP_ODBC_TABLELIST_CONNSTR    = 0x12112;
  static final int CP_ODBC_TABSTRUCT_CONNSTR    = 0x12114;
  static final int CP_ODBC_RUNSQL_CONNSTR       = 0x12116;

  static final int CP_ORACLE_TABLELIST          = 0x230A;
  static final int CP_ORACLE_TABLELIST_V2       = 0x2312;
  static final int CP_ORACLE_TABSTRUCT          = 0x230C;
  static final int CP_ORACLE_TABSTRUCT_V2       = 0x2314;
  static final int CP_ORACLE_PARTINFO_WODSN     = 0x1210C;
  static final int CP_ORACLE_TABLELIST_WODSN    = 0x12106;
  static final int CP_ORACLE_TABLELIST_WODSN_V2 = 0x1210E;
  static final int CP_ORACLE_CREATRLST_WODSN          = 0x1210A;
  static final int CP_ORACLE_CREATRLST_WODSN_V2       = 0x12118;
  static final int CP_ORACLE_TABSTRUCT_WODSN    = 0x12108;
  static final int CP_ORACLE_TABSTRUCT_WODSN_V2 = 0x1211A;
  
  static final int CP_ORACLE_RUNSQL_UC_WODSN    = 0x12104;
  static final int CP_ORACLE_RUNSQL_UC_WODSN_V2 = 0x12110;

  static final int CP_DRDA_RUNSQL             = 0x2400;

  static final int CP_MSSQL_RUNSQL              = 0x2506;
  static final int CP_MSSQL_CREATORLST_CONNS    = 0x12510;
  static final int CP_MSSQL_TABLELIST_CONSTR    = 0x12512;
  static final int CP_MSSQL_TABSTRUCT_CONNSTR   = 0x12514;
  static final int CP_MSSQL_RUNSQL_CONNSTR      = 0x12516;


  static final int CP_IDMSSQL_CREATORLIST       = 0x16020;
  static final int CP_IDMSSQL_TABLELIST         = 0x16022;
  static final int CP_IDMSSQL_TABSTRUCT         = 0x16024;
  static final int CP_IDMSSQL_RUNSQL            = 0x16024;
  static final int CP_IDMSSQL_INDEXINFO         = 0x16028;

  static final int CP_INFORMIX_TABLELIST        = 0x2622;
  static final int CP_INFORMIX_TABSTRUCT        = 0x2624;
  static final int CP_INFORMIX_RUNSQL           = 0x2626;

  
  
  static final int CP_POSTGRESQL_CREATORLIST    = 0x2700;
  static final int CP_POSTGRESQL_TABLELIST      = 0x2702;
  static final int CP_POSTGRESQL_TABSTRUCT      = 0x2704;
  static final int CP_POSTGRESQL_RUNSQL         = 0x2706;
  static final int CP_POSTGRESQL_VERSION        = 0x2708;
  static final int CP_POSTGRESQL_INDEXINFO      = 0x270A;
  static final int CP_POSTGRESQL_TABLELISTL     = 0x270C;
  static final int CP_POSTGRESQL_PARTITIONS     = 0x270E;

  static final int CP_POSTGRESQL_CREATORLIST_CS = 0x2710;
  static final int CP_POSTGRESQL_TABLELIST_CS   = 0x2712;
  static final int CP_POSTGRESQL_TABSTRUCT_CS   = 0x2714;
  static final int CP_POSTGRESQL_RUNSQL_CS      = 0x2716;
  static final int CP_POSTGRESQL_VERSION_CS     = 0x2718;
  static final int CP_POSTGRESQL_INDEXINFO_CS   = 0x271A;
  static final int CP_POSTGRESQL_TABLELISTL_CS  = 0x271C;
  static final int CP_POSTGRESQL_PARTITIONS_CS  = 0x271E;

  static final int CP_MONGODB_RUNSQL             = 0x2800;
    
  static final int CP_DB2_COMPDICTDATA_EASY  = 0x110DE  ;  

  static final int CP_DB2_COMPDICTDATA_LUW_CS   = 0x111DE  ;

  static final int CP_DB2_CREATORLIST        = 0x111D2  ;
  static final int CP_DB2_CHANGE_CAPTUREFLAG = 0x111D6  ;
  static final int CP_DB2_TABSTRUCT          = 0x111D8  ;
  static final int CP_DB2_DEFAULTVAL         = 0x111DA  ;  
  static final int CP_DB2_COMPDICTDATA       = 0x111DE  ;
  static final int CP_DB2_DBNAME             = 0x111E2;
  static final int CP_DB2_TABLELISTL         = 0x111E6;
  static final int CP_DB2_PARTITIONINFO      = 0x111E8;
  static final int CP_DB2_INDEXINFO          = 0x111EA;
  static final int CP_DB2_COMMENTS           = 0x111EC;
  static final int CP_DB2_TABSTRUCT_LOB      = 0x111F0;
  static final int CP_DB2_RUNSQL             = 0x111B0 ;

  static final int CP_EXASOL_CREATORLIST   = 0x13202  ; 
  static final int CP_EXASOL_TABLELIST     = 0x13204  ; 
  static final int CP_EXASOL_TABSTRUCT = 0x13206  ; 
  static final int CP_EXASOL_RUNSQL    = 0x1320E  ;  
  static final int CP_EXASOL_DATABASENAME  = 0x13212  ;  

  static final int CP_TERADATA_CREATORLIST  = 0x16000  ; 
  static final int CP_TERADATA_TABLELIST    = 0x16002  ; 
  static final int CP_TERADATA_TABSTRUCT  = 0x16004  ;
  static final int CP_TERADATA_RUNSQL     = 0x16006  ;  

  static final int CP_MYSQL_CREATORLIST    = 0x17002  ; 
  static final int CP_MYSQL_TABLELIST      = 0x17004  ; 
  static final int CP_MYSQL_TABSTRUCT    = 0x17006  ;  
  static final int CP_MYSQL_RUNSQL        = 0x17008  ;

  static final int CP_MARIADB_CREATORLIST    = 0x17102  ; 
  static final int CP_MARIADB_TABLELIST      = 0x17104  ; 
  static final int CP_MARIADB_TABSTRUCT    = 0x17106  ;  
  static final int CP_MARIADB_RUNSQL        = 0x17108  ;

  static final int CP_JDBC_VERSION_CS            = 0x18010 ;
  static final int CP_JDBC_CATALOGLIST_CS        = 0x18012 ;
  static final int CP_JDBC_SCHEMALIST_CS         = 0x18014 ;
  static final int CP_JDBC_TABLELIST_CS          = 0x18016 ;
  static final int CP_JDBC_TABSTRUCT_CS          = 0x18018 ;
  static final int CP_JDBC_RUNSQL_CS             = 0x1801A ;
  static final int CP_JDBC_IDENTIFIERQUOTE_CS    = 0x1801C ;

  static final int CP_BQ_CREATETABLEIFNOTEXISTS  = 0x18102 ;
  
  
  static final int CP_SNF_TABLEEXISTS              = 0x18200 ;
  static final int CP_SNF_CREATETABLEIFNOTEXISTS   = 0x18202 ;
  static final int CP_SNF_DELETETABLE              = 0x18204 ;
  static final int CP_SNF_SEND_SQL_DML_COMMAND     = 0x18206 ;

  static final int CP_SPKICEB_TABLEEXISTS               = 0x18400 ;
  static final int CP_SPKICEB_CREATETABLEIFNOTEXISTS    = 0x18402 ;
  static final int CP_SPKICEB_DELETETABLE               = 0x18404 ;
  static final int CP_SPKICEB_SEND_SQL_DML_COMMAND      = 0x18406 ;
  
  
  static final int CP_DB2_COMPDICTINFO_X_CS   = 0x210EC ;
  static final int CP_DB2_COMPDICTVALID_CS    = 0x210E4;  

  /**
   * Each _LPWD codepoint is its counterpart plus 0x10000 (0x2400 -> 0x12400, 0x111D2 -> 0x211D2).
   * DB2_GetList_Tables picks the _LPWD variant for AES agents, whose password field is 256 wide
   * instead of 128.
   */
  static final int CP_DRDA_RUNSQL_LPWD = 0x12400;

  static final int CP_INFORMIX_TABLELIST_LPWD = 0x12622;
  static final int CP_INFORMIX_TABSTRUCT_LPWD = 0x12624;
  static final int CP_INFORMIX_RUNSQL_LPWD    = 0x12626;
  
  static final int CP_MONGODB_RUNSQL_LPWD     = 0x12800;

  static final int CP_DB2_COMPDICTDATA_LUW_CS_LPWD   = 0x211DE  ;

  static final int CP_DB2_CREATORLIST_LPWD        = 0x211D2  ;
  static final int CP_DB2_CHANGE_CAPTUREFLAG_LPWD = 0x211D6  ;
  static final int CP_DB2_TABSTRUCT_LPWD          = 0x211D8  ;
  static final int CP_DB2_DEFAULTVAL_LPWD         = 0x211DA  ;  
  static final int CP_DB2_DBNAME_LPWD             = 0x211E2;
  static final int CP_DB2_TABLELISTL_LPWD         = 0x211E6;
  static final int CP_DB2_PARTITIONINFO_LPWD      = 0x211E8;
  static final int CP_DB2_INDEXINFO_LPWD          = 0x211EA;
  static final int CP_DB2_COMMENTS_LPWD           = 0x211EC;
  static final int CP_DB2_TABSTRUCT_LOB_LPWD      = 0x211F0;
  static final int CP_DB2_RUNSQL_LPWD             = 0x211B0 ;

  static final int CP_DB2_COMPDICTINFO_X_CS_LPWD = 0x310EC ;
  static final int CP_DB2_COMPDICTVALID_CS_LPWD  = 0x310E4;  
  
  static final int CP_EXASOL_CREATORLIST_LPWD  = 0x23202  ; 
  static final int CP_EXASOL_TABLELIST_LPWD    = 0x23204  ; 
  static final int CP_EXASOL_TABSTRUCT_LPWD    = 0x23206  ; 
  static final int CP_EXASOL_RUNSQL_LPWD       = 0x2320E  ;  
  static final int CP_EXASOL_DATABASENAME_LPWD = 0x23212  ;  

  static final int CP_TERADATA_CREATORLIST_LPWD  = 0x26000  ; 
  static final int CP_TERADATA_TABLELIST_LPWD    = 0x26002  ; 
  static final int CP_TERADATA_TABSTRUCT_LPWD  = 0x26004  ;
  static final int CP_TERADATA_RUNSQL_LPWD     = 0x26006  ;  

  static final int CP_MYSQL_CREATORLIST_LPWD  = 0x27002  ; 
  static final int CP_MYSQL_TABLELIST_LPWD    = 0x27004  ; 
  static final int CP_MYSQL_TABSTRUCT_LPWD    = 0x27006  ;
  static final int CP_MYSQL_RUNSQL_LPWD       = 0x27008  ;  

  static final int CP_MARIADB_CREATORLIST_LPWD  = 0x27102  ; 
  static final int CP_MARIADB_TABLELIST_LPWD    = 0x27104  ; 
  static final int CP_MARIADB_TABSTRUCT_LPWD    = 0x27106  ;
  static final int CP_MARIADB_RUNSQL_LPWD       = 0x27108  ;  

  
  
  static final int CP_GS_REST_STMT_DIRECT  = 0x22000 ;
  static final int CP_GS_REST_STMT_TARGET  = 0x22002 ;
  static final int REVISION_FOR_NEW_POSTGRESQL_CP = 2157;
  

  /**
   * Returns null when no environment is set, so callers must check before use. The same holds for
   * getAgent and getLanguage.
   */
  public static String getGroupId()
  {
    String szGroupId = null;
    Environment env = Dashboard.getEnvironment();
    if (env != null)
      szGroupId = env.GroupId;
    return szGroupId;
  }

  public static AgentCommunication getAgent()
  {
    AgentCommunication Agent = null;
    Environment env = Dashboard.getEnvironment();
    if (env != null)
      Agent = env.Agent;
    return Agent;
  }

  public static Globalization getLanguage()
  {
    Globalization Lang = null;
    Environment env = Dashboard.getEnvironment();
    if (env != null)
      Lang = env.Lang;
    return Lang;
  }

  /**
   * Returns null, never an empty array, on a null or empty argument, no agent, an error return
   * code, or zero records.
   */
  public static String[] DB2_GetList_Creators(String szAgentName, String szDB2ConnectionString, boolean bWithTablesCounter)
  {
    String szCreators[] = null;

    if (!(szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0))
    {
      AgentCommunication AC = ImportAgentAccess.getAgent();
      if (AC != null)
      {
        // Fields are looked up by key in the ';'-separated connection string. PWD stays out of the
        // prefix and is passed to the agent call on its own.
        String szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST",     ";");
        int nPort         = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
        String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
        String szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN",     ";");
        String szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE",  ";");
        String szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID",      ";");
        String szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD",      ";");

        // The layout is host 128, port 5 digits zero-padded, then database, plan, package and uid
        // at 64 each. Port 446 becomes "00446". %-Ns pads short values but does not cut long ones,
        // so an oversized value shifts every later field.
        String szPrefix = String.format("%-128s%05d%-64s%-64s%-64s%-64s", 
                                        szHost, nPort, szDatabase, szPlan, szPackage, szUid);

        // Both the plain and the _LPWD codepoint are handed over, along with the password and its
        // width of 128.
        String szCPReturn = AC.SendReceiveCodepointPwd(CP_DB2_CREATORLIST, CP_DB2_CREATORLIST_LPWD, 
                                                       szAgentName, 3, szPrefix, szPwd, 128, "");

        // The first 8 characters are the return code. Anything but "00000000" is reported through
        // showAgentError, and the result stays null.
        String rc = szCPReturn.substring(0, 8);  // RC auslesen
        if (!rc.equals("00000000")) // Irgendein Fehler ? Fehlermeldung ausgeben
          AC.showAgentError(rc, szCPReturn);
        else
        {
          szCPReturn = szCPReturn.substring(8);
          // Each record is 134 characters: name 128, table count 5, terminator 1. A 268-character
          // body gives 2 creators, and a trailing partial record is dropped by the integer
          // division.
          int nCreators = szCPReturn.length() / (128 + 5 + 1);
          if (nCreators > 0)
          {
            szCreators = new String[nCreators];
            for (int i = 0; i < nCreators; i++)
            {
              szCreators[i] = szCPReturn.substring(0, 128).trim();
              szCPReturn = szCPReturn.substring(128);
              String szCount = szCPReturn.substring(0, 5).trim();
              szCPReturn = szCPReturn.substring(5);
              szCPReturn = szCPReturn.substring(1); // '\0'
              if (bWithTablesCounter)
              {
                // This is parsed only when the counter is wanted. A blank or non-numeric count
                // field throws NumberFormatException, and a count of 12 gives "SCHEMA [12]".
                int nCount = Integer.parseInt(szCount);
                szCreators[i] += " [" + nCount + "]";
              }
            }
          }
        }
      }
    }
    return szCreators;
  }

  public static ArrayList<ImportTableStructure> DB2_GetList_Tables(boolean bHostAgent, String szAgentName, String szDB2ConnectionString,
                                                                   String szCreator)
  {
    ArrayList<ImportTableStructure> Tables = null;

    if (!(szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 ||
          szCreator.length() == 0 || szCreator.length() == 0))
    {
      AgentCommunication AC = ImportAgentAccess.getAgent();
      if (AC != null)
      {
        int nCodePoint = CP_DB2_TABLELISTL;
        int nIdLen = 12;

        String szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST",     ";");
        int nPort         = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
        String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
        String szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN",     ";");
        String szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE",  ";");
        String szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID",      ";");
        String szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD",      ";");

        // An AES agent gets a 256-wide password field and the _LPWD codepoint. The width in the
        // format must change together with the codepoint.
        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);

        if (bAesAgent)
          nCodePoint = CP_DB2_TABLELISTL_LPWD;
        String szPrefix = String.format((bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s"), 
                                        szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);

               String szArgs = szPrefix+ String.format("%-128s", szCreator);
        // When the password cannot be prepared, a reply with return code 0000000C is built
        // locally. The agent is never contacted, and the error still flows through the normal
        // showAgentError path.
        if (szSendPwd == null) // invalid password received?
          szArgs = "0000000C" + AgentCommunication.getPwdError();

        String szCPReturn = (szSendPwd == null ? szArgs : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName));
        String rc = szCPReturn.substring(0, 8);  // RC auslesen
        if (!rc.equals("00000000")) // Irgendein Fehler ? Fehlermeldung ausgeben
          AC.showAgentError(rc, szCPReturn);
        else
        {
          szCPReturn = szCPReturn.substring(8);
          // Record length is 128+1+1+128+128+1+12+12 = 411, so an 822-character body holds 2
          // tables. The reads in the loop must add up to exactly this sum.
          int nTables = szCPReturn.length() / (128 + 1 + 1 + 128 + 128 + 1 + nIdLen + nIdLen);
          // The list is created before the count check, so success with no rows returns an empty
          // list while any failure returns null. DB2_GetList_Tables_Easy returns null in both
          // cases.
          Tables = new ArrayList<ImportTableStructure>();
          if (nTables > 0)
          {
            int pos = 0;
            for (int i = 0; i < nTables; i++)
            {
              String szName = szCPReturn.substring(pos, pos + 128).trim(); pos += 128;
              String szDcFlag    = szCPReturn.substring(pos, pos + 1);     pos += 1;
              String szTableType = szCPReturn.substring(pos, pos + 1);     pos += 1;
              String szShortCreatorForiSeries = szCPReturn.substring(pos, pos + 128).trim(); pos += 128;
              String szShortNameForiSeries = szCPReturn.substring(pos, pos + 128).trim(); pos += 128;
              // Skips the one-character separator between the short name and the ids.
              pos += 1;
              String szDbId  = szCPReturn.substring(pos, pos + nIdLen); pos += nIdLen;
              String szObId  = szCPReturn.substring(pos, pos + nIdLen); pos += nIdLen;

              // Any DC flag other than "N" counts as true. Long.parseLong throws if an id field
              // holds spaces or other non-digits.
              ImportTableStructure Table = new ImportTableStructure(szCreator, szName, !szDcFlag.equals("N"), szTableType.charAt(0),
                                                                    Long.parseLong(szDbId), Long.parseLong(szObId));
              Table.m_szShortCreatorForiSeries = szShortCreatorForiSeries;
              Table.m_szShortNameForiSeries = szShortNameForiSeries;

              Tables.add(Table);
            }
          }
        }
      }
    }
    return Tables;
  }

  /**
   * Uses a fixed codepoint with no password and no _LPWD variant. Returns null for bad input, an
   * error return code or zero rows.
   */
  public static ArrayList<ImportTableStructure> DB2_GetList_Tables_Easy(String szAgentName, String szDB2, String szCreator)
  {
    ArrayList<ImportTableStructure> Tables = null;

    if (!(szAgentName == null || szAgentName.length() == 0 ||
          szDB2.length() == 0 || szCreator.length() == 0))
    {
      AgentCommunication AC = ImportAgentAccess.getAgent();
      if (AC != null)
      {
        // Ids are 5 wide here, so a record is 128+1+1+128+128+1+5+5 = 397 characters.
        int nCodePoint = 0x110D4;
        int nIdLen = 5;

        // The DB2 name is padded to 18 and the creator to 128.
        String szArgs = String.format("%-18s%-128s", szDB2, szCreator);
        String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);  // RC auslesen
        // Unlike the other methods, an error return code is not shown to the user. The method just
        // returns null.
        if (rc.equals("00000000"))
        {
          szCPReturn = szCPReturn.substring(8);
          int nTables = szCPReturn.length() / (128 + 1 + 1 + 128 + 128 + 1 + nIdLen + nIdLen);
          if (nTables > 0)
          {
            Tables = new ArrayList<ImportTableStructure>();
            int pos = 0;
            for (int i = 0; i < nTables; i++)
            {
              String szName = szCPReturn.substring(pos, pos + 128).trim(); pos += 128;
              String szDcFlag    = szCPReturn.substring(pos, pos + 1);     pos += 1;
              String szTableType = szCPReturn.substring(pos, pos + 1);     pos += 1;
              // 257 = 128 short creator + 128 short name + 1 separator, and it must stay in step
              // with the record length above.
              pos += 257; // skip short creator, short name and separator
              String szDbId  = szCPReturn.substring(pos, pos+nIdLen); pos += nIdLen;
              String szObId  = szCPReturn.substring(pos, pos+nIdLen); pos += nIdLen;

              ImportTableStructure Table = new ImportTableStructure(szCreator, szName, !szDcFlag.equals("N"), szTableType.charAt(0), 
                                                                    Long.parseLong(szDbId), Long.parseLong(szObId));

              Tables.add(Table);
            }
          }
        }
      }
    }
    return Tables;
  }
}
