/*
 * Builds fixed-width text requests for a remote agent and parses its fixed-width replies into
 * table lists, column structures, index lists, partition data, compression dictionaries and SQL
 * results for many database types. Each method gets the shared AgentCommunication from the
 * Dashboard environment, reads connection values with getValueParm or prepares a whole connection
 * string with argsForAgent, and pads every field with String.format. It then picks a plain or an
 * AES code point; for most families that have both, the two differ by 0x10000. The request goes
 * out through SendReceiveCodepoint or a byte container exchange. Every reply starts with an 8-char
 * hex return code: "00000000" means the rest is cut into records by counting characters, and any
 * other code is shown with showAgentError and usually turned into an int result. When no password
 * or connection string can be prepared, a local reply "0000000C" plus the password error text is
 * used and the agent is not contacted.
 */
package org.fenrelia;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.Collections;
import java.util.Comparator;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

public class ImportAgentAccess
{
  /**
   * Code point values identify agent requests and go in as the first argument of
   * SendReceiveCodepoint or its variants. Many methods below pass the same value as a decimal
   * literal instead of the constant. For example 0x10B4 is 4276, the value
   * Adabas_GetList_TableStructure sends, and 0x10B6 is 4278, the value Adabas_Predict_GetList
   * sends.
   */
  static final int CP_ADABAS_TABSTRUCT = 0x10B4;
  static final int CP_ADABAS_PREDICT_STRUCT   = 0x10B6;
  /**
   * 0x110D8 equals 69848, the literal sent by DB2_GetList_TableStructure_Easy. The Easy DB2
   * requests carry only an 18-char DB2 name instead of a full connection string and have no AES
   * partner.
   */
  static final int CP_DB2_TABSTRUCT_EASY      = 0x110D8 ;

  /**
   * 0x10F2 equals 4338, the code point ReadLoadmodule sends with its dataset and member arguments.
   */
  static final int CP_READ_LOADMODULE = 0x10F2;

  /**
   * 0x1300 equals 4864, which IdmsGetCentralVersions sends with empty arguments; 0x1316 equals
   * 4886, which IdmsGetAreaSegmentList sends.
   */
  static final int CP_IDMS_CVLIST      = 0x1300;
  static final int CP_IDMS_AREASEGLIST = 0x1316;
  /**
   * 0x1326 equals 4902 and 0x1334 equals 4916, the code points of Datacom_GetList_Elements and
   * Datacom_GetList_Keys.
   */
  static final int CP_DATACOM_ELEMENTLIST = 0x1326;
  static final int CP_DATACOM_KEYLIST     = 0x1334;

  /**
   * ODBC requests that carry a complete length-prefixed connection string: 0x12112 is 74002,
   * 0x12114 is 74004 and 0x12116 is 74006. These are the values used by the ODBC table list, table
   * structure and run methods, in both their DSN and DSN-less forms.
   */
  static final int CP_ODBC_TABLELIST_CONNSTR    = 0x12112;
  static final int CP_ODBC_TABSTRUCT_CONNSTR    = 0x12114;
  static final int CP_ODBC_RUNSQL_CONNSTR       = 0x12116;

  /**
   * Oracle pairs for the Easy methods, which send the service name, user and password as plain
   * fixed fields. The _V2 value is chosen when the agent reports a tcSCRIPT revision of 2658 or
   * higher, and it answers with 128-char names instead of 64. The literals 8970/8978 and 8972/8980
   * used in those methods are 0x230A/0x2312 and 0x230C/0x2314.
   */
  static final int CP_ORACLE_TABLELIST          = 0x230A;
  static final int CP_ORACLE_TABLELIST_V2       = 0x2312;
  static final int CP_ORACLE_TABSTRUCT          = 0x230C;
  static final int CP_ORACLE_TABSTRUCT_V2       = 0x2314;
  /**
   * The _WODSN code points take a connection string prepared by argsForAgent. The Oracle methods
   * send them as decimal literals: 73990/73998 are 0x12106/0x1210E, 73994/74008 are
   * 0x1210A/0x12118, and 73992/74010 are 0x12108/0x1211A. As with the Easy pairs, the second value
   * of each pair is used from revision 2658 on.
   */
  static final int CP_ORACLE_PARTINFO_WODSN     = 0x1210C;
  static final int CP_ORACLE_TABLELIST_WODSN    = 0x12106;
  static final int CP_ORACLE_TABLELIST_WODSN_V2 = 0x1210E;
  static final int CP_ORACLE_CREATRLST_WODSN          = 0x1210A;
  static final int CP_ORACLE_CREATRLST_WODSN_V2       = 0x12118;
  static final int CP_ORACLE_TABSTRUCT_WODSN    = 0x12108;
  static final int CP_ORACLE_TABSTRUCT_WODSN_V2 = 0x1211A;
  
  /**
   * 0x12104 equals 73988, the single code point runOracleCommand sends; there is no revision or
   * AES variant for it.
   */
  static final int CP_ORACLE_RUNSQL_UC_WODSN    = 0x12104;
  static final int CP_ORACLE_RUNSQL_UC_WODSN_V2 = 0x12110;

  /**
   * 0x2400 equals 9216, the DRDA run code point for agents that are not AES agents.
   * CP_DRDA_RUNSQL_LPWD further down, 0x12400 or 74752, is the one AES agents receive.
   */
  static final int CP_DRDA_RUNSQL             = 0x2400;

  /**
   * 0x12516 equals 75030, used by both runMsSqlCommand overloads. The list and structure methods
   * for MS SQL pass 0x12510, 0x12512 and 0x12514 as hex literals, with no AES variant.
   */
  static final int CP_MSSQL_RUNSQL              = 0x2506;
  static final int CP_MSSQL_CREATORLST_CONNS    = 0x12510;
  static final int CP_MSSQL_TABLELIST_CONSTR    = 0x12512;
  static final int CP_MSSQL_TABSTRUCT_CONNSTR   = 0x12514;
  static final int CP_MSSQL_RUNSQL_CONNSTR      = 0x12516;


  /**
   * The IdmsSql methods pass 0x16020, 0x16022, 0x16024 and 0x16028 as hex literals. Their requests
   * carry the dictionary and database names and no credentials.
   */
  static final int CP_IDMSSQL_CREATORLIST       = 0x16020;
  static final int CP_IDMSSQL_TABLELIST         = 0x16022;
  static final int CP_IDMSSQL_TABSTRUCT         = 0x16024;
  static final int CP_IDMSSQL_RUNSQL            = 0x16024;
  static final int CP_IDMSSQL_INDEXINFO         = 0x16028;

  /**
   * Informix pairs: 0x2622 and 0x2624 go to agents that are not AES agents, and the _LPWD values
   * 0x12622 and 0x12624 go to AES agents. 0x2626 (9766) and 0x12626 (75302) are the run code
   * points used by runInformixCommand.
   */
  static final int CP_INFORMIX_TABLELIST        = 0x2622;
  static final int CP_INFORMIX_TABSTRUCT        = 0x2624;
  static final int CP_INFORMIX_RUNSQL           = 0x2626;

  
  
  /**
   * PostgreSQL code points in decimal: 9984, 9996, 9988, 9990, 9992, 9994 and 9998 are the older
   * requests with separate NUL-padded fields. The _CS values 0x2710 to 0x271E, 10000 to 10014, are
   * sent when the agent revision is at least 2157 or unknown (-1) and carry a connection string
   * instead.
   */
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

  /**
   * 0x2800 equals 10240, the MongoDB run code point for agents that are not AES agents; AES agents
   * get 0x12800, which is 75776.
   */
  static final int CP_MONGODB_RUNSQL             = 0x2800;
    
  /**
   * 0x110DE equals 69854. DB2_Get_CompressedTablespaceData sends it through the byte container and
   * receives the answer under 69855, one higher.
   */
  static final int CP_DB2_COMPDICTDATA_EASY  = 0x110DE  ;  

  /**
   * 0x111DE equals 70110, the code point DB2_Get_CompressedTablespaceDataLuw_CS sends to agents
   * that are not AES agents. It reads the answer under the sent code point plus one.
   */
  static final int CP_DB2_COMPDICTDATA_LUW_CS   = 0x111DE  ;

  /**
   * DB2 code points for agents that are not AES agents; each _LPWD partner below is the same value
   * plus 0x10000. In decimal: 0x111D2 is 70098, 0x111D6 is 70102, 0x111D8 is 70104, 0x111DA is
   * 70106, 0x111E2 is 70114, 0x111E6 is 70118, 0x111E8 is 70120, 0x111EA is 70122, 0x111EC is
   * 70124, 0x111F0 is 70128 and 0x111B0 is 70064. The methods mostly pass these decimal values as
   * literals.
   */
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

  /**
   * Exasol code points; AES agents use the 0x23xxx partners below. 0x1320E equals 78350 and
   * 0x2320E equals 143886, the pair runExasolCommand chooses between.
   */
  static final int CP_EXASOL_CREATORLIST   = 0x13202  ; 
  static final int CP_EXASOL_TABLELIST     = 0x13204  ; 
  static final int CP_EXASOL_TABSTRUCT = 0x13206  ; 
  static final int CP_EXASOL_RUNSQL    = 0x1320E  ;  
  static final int CP_EXASOL_DATABASENAME  = 0x13212  ;  

  /**
   * Teradata code points 0x16000 to 0x16006 equal 90112 to 90118, the decimal literals in the
   * Teradata methods. AES agents get 155648 to 155654, which are 0x26000 to 0x26006.
   */
  static final int CP_TERADATA_CREATORLIST  = 0x16000  ; 
  static final int CP_TERADATA_TABLELIST    = 0x16002  ; 
  static final int CP_TERADATA_TABSTRUCT  = 0x16004  ;
  static final int CP_TERADATA_RUNSQL     = 0x16006  ;  

  /**
   * MySQL code points 0x17002 to 0x17008 equal 94210 to 94216. The AES partners 0x27002 to 0x27008
   * equal 159746 to 159752.
   */
  static final int CP_MYSQL_CREATORLIST    = 0x17002  ; 
  static final int CP_MYSQL_TABLELIST      = 0x17004  ; 
  static final int CP_MYSQL_TABSTRUCT    = 0x17006  ;  
  static final int CP_MYSQL_RUNSQL        = 0x17008  ;

  /**
   * MariaDB code points; 0x17102 and 0x27102 are passed as hex literals by
   * MariaDB_GetList_Creators. 0x17108 equals 94472 and 0x27108 equals 160008, the pair used by
   * runMariaDBCommand.
   */
  static final int CP_MARIADB_CREATORLIST    = 0x17102  ; 
  static final int CP_MARIADB_TABLELIST      = 0x17104  ; 
  static final int CP_MARIADB_TABSTRUCT    = 0x17106  ;  
  static final int CP_MARIADB_RUNSQL        = 0x17108  ;

  /**
   * JDBC code points that take a connection string; 0x1801A equals 98330, the value runJdbcCommand
   * sends.
   */
  static final int CP_JDBC_VERSION_CS            = 0x18010 ;
  static final int CP_JDBC_CATALOGLIST_CS        = 0x18012 ;
  static final int CP_JDBC_SCHEMALIST_CS         = 0x18014 ;
  static final int CP_JDBC_TABLELIST_CS          = 0x18016 ;
  static final int CP_JDBC_TABSTRUCT_CS          = 0x18018 ;
  static final int CP_JDBC_RUNSQL_CS             = 0x1801A ;
  static final int CP_JDBC_IDENTIFIERQUOTE_CS    = 0x1801C ;

  static final int CP_BQ_CREATETABLEIFNOTEXISTS  = 0x18102 ;
  
  
  /**
   * 0x18206 equals 98822, the code point runSnowflakeCommand sends with its fixed-width credential
   * block.
   */
  static final int CP_SNF_TABLEEXISTS              = 0x18200 ;
  static final int CP_SNF_CREATETABLEIFNOTEXISTS   = 0x18202 ;
  static final int CP_SNF_DELETETABLE              = 0x18204 ;
  static final int CP_SNF_SEND_SQL_DML_COMMAND     = 0x18206 ;

  static final int CP_SPKICEB_TABLEEXISTS               = 0x18400 ;
  static final int CP_SPKICEB_CREATETABLEIFNOTEXISTS    = 0x18402 ;
  static final int CP_SPKICEB_DELETETABLE               = 0x18404 ;
  static final int CP_SPKICEB_SEND_SQL_DML_COMMAND      = 0x18406 ;
  
  
  /**
   * 0x210EC (135404) and 0x210E4 (135396) are the code points of the compressed tablespace info
   * and valid-from requests for agents that are not AES agents. Their _LPWD values 0x310EC
   * (200940) and 0x310E4 (200932) go to AES agents.
   */
  static final int CP_DB2_COMPDICTINFO_X_CS   = 0x210EC ;
  static final int CP_DB2_COMPDICTVALID_CS    = 0x210E4;  

  /**
   * The _LPWD code points go to agents for which isAesAgent is true. Those requests carry a
   * 256-char password field produced by pwdForField, where other agents get a shorter plain field
   * of 64, 80 or 128 chars depending on the database type.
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

  
  
  /**
   * 0x22002 equals 139266, the code point runGcpSpannerCommand sends.
   */
  static final int CP_GS_REST_STMT_DIRECT  = 0x22000 ;
  static final int CP_GS_REST_STMT_TARGET  = 0x22002 ;
  /**
   * Same value as the literal revision threshold 2157 that the PostgreSQL methods compare with
   * gettcSCRIPTRevisionNumber to choose between the field-based and the connection-string code
   * points.
   */
  static final int REVISION_FOR_NEW_POSTGRESQL_CP = 2157;
  

  /**
   * Reads the group id of the current Dashboard environment. It returns null when no environment
   * has been set.
   */
  public static String getGroupId()
  {
    String szGroupId = null;
    Environment env = Dashboard.getEnvironment();
    if (env != null)
      szGroupId = env.GroupId;
    return szGroupId;
  }

  /**
   * Returns the AgentCommunication shared through the Dashboard environment, or null when no
   * environment exists. Every request method below calls this first and returns its empty default
   * when it gets null.
   */
  public static AgentCommunication getAgent()
  {
    AgentCommunication Agent = null;
    Environment env = Dashboard.getEnvironment();
    if (env != null)
      Agent = env.Agent;
    return Agent;
  }

  /**
   * Returns the Globalization object of the environment, or null when there is none. It supplies
   * the localized "Yes" used as the active flag of new input fields and the texts in
   * buildAgentError.
   */
  public static Globalization getLanguage()
  {
    Globalization Lang = null;
    Environment env = Dashboard.getEnvironment();
    if (env != null)
      Lang = env.Lang;
    return Lang;
  }

  /**
   * Asks a DB2 agent for its list of creators. Returns null when the agent name or connection
   * string is null or empty, when no agent exists, when the agent reports an error (shown first)
   * or when no complete record came back. With bWithTablesCounter each name gets its table count
   * appended, so "ABC" with count 42 becomes "ABC [42]".
   */
  public static String[] DB2_GetList_Creators(String szAgentName, String szDB2ConnectionString, boolean bWithTablesCounter)
  {
    String szCreators[] = null;

    if (!(szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0))
    {
      AgentCommunication AC = ImportAgentAccess.getAgent();
      if (AC != null)
      {
        // The connection string is a semicolon-separated KEY=value list such as
        // "HOST=h;PORT=1;DATABASE=d;PLAN=p;PACKAGE=k;UID=u;PWD=x". getValueParm extracts each
        // value by its key.
        String szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST",     ";");
        int nPort         = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
        String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
        String szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN",     ";");
        String szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE",  ";");
        String szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID",      ";");
        String szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD",      ";");

        // Fixed-width prefix: host at 128 chars, port as 5 digits, then database, plan, package
        // and user id at 64 chars each, 389 chars in total. The password is not part of it because
        // it goes to SendReceiveCodepointPwd separately with a field width of 128.
        String szPrefix = String.format("%-128s%05d%-64s%-64s%-64s%-64s", 
                                        szHost, nPort, szDatabase, szPlan, szPackage, szUid);

        // Both the plain and the _LPWD code point are handed over together with the password.
        // SendReceiveCodepointPwd therefore takes care of the password field, so this method needs
        // no isAesAgent check.
        String szCPReturn = AC.SendReceiveCodepointPwd(CP_DB2_CREATORLIST, CP_DB2_CREATORLIST_LPWD, 
                                                       szAgentName, 3, szPrefix, szPwd, 128, "");

        // Every reply begins with an 8-char hex return code and only "00000000" means success. The
        // substring relies on the reply having at least 8 chars.
        String rc = szCPReturn.substring(0, 8);  // RC auslesen
        if (!rc.equals("00000000")) // Irgendein Fehler ? Fehlermeldung ausgeben
          AC.showAgentError(rc, szCPReturn);
        else
        {
          szCPReturn = szCPReturn.substring(8);
          // Each creator record is 134 chars: a 128-char name, a 5-digit table count and one
          // separator. A 276-char reply leaves 268 chars after the code, which is 2 creators. A
          // trailing partial record is dropped by the integer division.
          int nCreators = szCPReturn.length() / (128 + 5 + 1);
          if (nCreators > 0)
          {
            szCreators = new String[nCreators];
            for (int i = 0; i < nCreators; i++)
            {
              // The reply is consumed from the front, so every field is read at offset 0 after the
              // previous one has been cut off.
              szCreators[i] = szCPReturn.substring(0, 128).trim();
              szCPReturn = szCPReturn.substring(128);
              String szCount = szCPReturn.substring(0, 5).trim();
              szCPReturn = szCPReturn.substring(5);
              // Drops the one-char separator that ends each record.
              szCPReturn = szCPReturn.substring(1); // '\0'
              if (bWithTablesCounter)
              {
                // The count is only parsed when it is wanted. Integer.parseInt throws
                // NumberFormatException on a blank or non-numeric count.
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

  /**
   * Lists the tables of one DB2 creator over a full connection string. Returns null for missing
   * arguments, a missing agent or an agent error (shown first). On success it returns a list,
   * which is empty when the reply holds no complete record.
   */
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
        // Database and object ids in this reply are 12 digits wide; DB2_GetList_Tables_Easy reads
        // the same fields at 5 digits.
        int nIdLen = 12;

        String szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST",     ";");
        int nPort         = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
        String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
        String szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN",     ";");
        String szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE",  ";");
        String szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID",      ";");
        String szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD",      ";");

        // AES agents get the _LPWD code point and a 256-char password field, other agents a
        // 128-char field. pwdForField returns null when the password cannot be prepared, and that
        // skips the agent call below.
        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);

        if (bAesAgent)
          nCodePoint = CP_DB2_TABLELISTL_LPWD;
        // The two formats differ only in the width of the last field, the password. That gives 645
        // chars for AES agents and 517 chars otherwise.
        String szPrefix = String.format((bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s"), 
                                        szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);

               // The creator is appended as a 128-char field after the connection prefix.
               String szArgs = szPrefix+ String.format("%-128s", szCreator);
        // With a null password the arguments are replaced by a local reply: code 0000000C, which
        // is 12, followed by the password error text. That reply flows through the normal error
        // branch and is shown like an agent error.
        if (szSendPwd == null) // invalid password received?
          szArgs = "0000000C" + AgentCommunication.getPwdError();

        String szCPReturn = (szSendPwd == null ? szArgs : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName));
        String rc = szCPReturn.substring(0, 8);  // RC auslesen
        if (!rc.equals("00000000")) // Irgendein Fehler ? Fehlermeldung ausgeben
          AC.showAgentError(rc, szCPReturn);
        else
        {
          szCPReturn = szCPReturn.substring(8);
          // One table record is 411 chars: 128 name, DC flag, table type, 128 short creator, 128
          // short name, one separator and two 12-digit ids (128+1+1+128+128+1+12+12). For example,
          // 822 chars after the code make 2 tables.
          int nTables = szCPReturn.length() / (128 + 1 + 1 + 128 + 128 + 1 + nIdLen + nIdLen);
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
              // Skips the separator between the short name and the ids.
              pos += 1;
              String szDbId  = szCPReturn.substring(pos, pos + nIdLen); pos += nIdLen;
              String szObId  = szCPReturn.substring(pos, pos + nIdLen); pos += nIdLen;

              // Any DC flag other than "N" counts as set. The ids are parsed with Long.parseLong,
              // so a blank or non-numeric id throws NumberFormatException.
              ImportTableStructure Table = new ImportTableStructure(szCreator, szName, !szDcFlag.equals("N"), szTableType.charAt(0),
                                                                    Long.parseLong(szDbId), Long.parseLong(szObId));
              // Only this method fills the short creator and short name; the Easy variant skips
              // those 257 chars.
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
   * Lists the tables of a creator through the older request that takes only an 18-char DB2 name
   * and a 128-char creator. Unlike DB2_GetList_Tables it shows no agent error and returns null
   * both on failure and when no record came back.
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
        // 0x110D4, which is 69844, is sent without an AES variant and without any credentials.
        int nCodePoint = 0x110D4;
        int nIdLen = 5;

        String szArgs = String.format("%-18s%-128s", szDB2, szCreator);
        String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);  // RC auslesen
        if (rc.equals("00000000"))
        {
          szCPReturn = szCPReturn.substring(8);
          // One record is 397 chars: the same fields as in DB2_GetList_Tables but with 5-digit ids
          // (128+1+1+128+128+1+5+5).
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
              pos += 257; // skip short creator, short name and separator
              String szDbId  = szCPReturn.substring(pos, pos+nIdLen); pos += nIdLen;
              // Both 5-digit ids must be numeric, or Long.parseLong throws.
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

    /**
     * Reads the indexes of one DB2 table. The reply has one row per index column. Rows of the same
     * index are grouped into one ImportDb2IndexStructure, a repeated column within an index keeps
     * only its first row, and each index's fields are finally ordered by key sequence. Returns
     * null for bad arguments, a missing agent or an agent error.
     */
    public static ArrayList<ImportDb2IndexStructure> DB2_GetList_Index(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table)
    {
        ArrayList<ImportDb2IndexStructure> Indexes = null;

        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0) ||
            (Table == null))
            return Indexes;

        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            // 70122 equals CP_DB2_INDEXINFO (0x111EA); AES agents get 135658, which is
            // CP_DB2_INDEXINFO_LPWD.
            int    nPort,
                   nCodePoint = 70122;
            String szHost,
                   szDatabase,
                   szPlan,
                   szPackage,
                   szUid,
                   szPwd;

            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            if (bAesAgent)
                nCodePoint = 135658;

            // Connection prefix, with a 256- or 128-char password field, followed by the table's
            // creator and name padded to 128 chars each.
            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-128s%-128s",
                                                Table.m_szCreator,
                                                Table.m_szName);
            // Without a usable password no request is sent. The reply is built locally as code
            // 0000000C plus the password error text, so the error branch below shows it.
            String szResult = (szSendPwd == null) ? ("0000000C" + AgentCommunication.getPwdError()) : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName),
                   szRC     = szResult.substring(0, 8),
                   szIndexName,
                   szColumnName,
                   szKeyColSeq,
                   szUniqueRule;

            if (!szRC.equals("00000000"))
                AC.showAgentError(szRC, szResult);
            else
            {
                int                                                     nEntries;
                ImportDb2IndexStructure                                 LastIndex = null;

                szResult = szResult.substring(8);
                // Each row is 260 chars: 128-char index name, 128-char column name, 3-digit key
                // column sequence and one unique-rule char. A reply of 520 chars after the code
                // yields 2 rows.
                nEntries = szResult.length() / 260;
                Indexes  = new ArrayList<ImportDb2IndexStructure>();
                for (int i = 0; i < nEntries; i++)
                {
                    szIndexName  = szResult.substring(0, 128).trim();
                    szResult     = szResult.substring(128);

                    szColumnName = szResult.substring(0, 128).trim();
                    szResult     = szResult.substring(128);

                    szKeyColSeq  = szResult.substring(0, 3);
                    szResult     = szResult.substring(3);

                    szUniqueRule = szResult.substring(0, 1);
                    szResult     = szResult.substring(1);

                    // Rows of the same index arrive one after the other
                    if ((LastIndex == null) || !LastIndex.m_szName.equals(szIndexName))
                    {
                        // A new index starts whenever the name differs from the previous row's, so
                        // the grouping depends on the agent sending an index's rows together. The
                        // index keeps the unique rule of its first row.
                        ImportDb2IndexStructure Index = new ImportDb2IndexStructure(szIndexName, szUniqueRule, null);
                        Indexes.add(Index);
                        LastIndex = Index;
                    }

                    // Linear search of the current index's fields by column name; a column already
                    // present is not added a second time.
                    boolean bAlreadyExists = false;
                    for (ImportDb2IndexFieldStructure Field : LastIndex.m_Fields)
                    {
                        if (szColumnName.equals(Field.m_szName))
                        {
                            bAlreadyExists = true;
                            break;
                        }
                    }
                    if (!bAlreadyExists)
                    {
                        // The 3-digit sequence is parsed with Integer.parseInt, so "002" gives 2
                        // and a blank value throws.
                        ImportDb2IndexFieldStructure Field = new ImportDb2IndexFieldStructure(szColumnName, Integer.parseInt(szKeyColSeq));
                        LastIndex.m_Fields.add(Field);
                    }
                }
            }

            // Order the fields of each index by their key sequence
            if (Indexes != null)
            {
                for (int nIndex = 0; nIndex < Indexes.size(); nIndex++)
                {
                    ArrayList<ImportDb2IndexFieldStructure> Fields = Indexes.get(nIndex).m_Fields;
                    boolean                                 bChangesMade;

                    // Bubble sort over each index's fields, repeating passes until one makes no
                    // swap. A swap exchanges the name and key sequence values of the two objects
                    // instead of their list positions. For example, rows (B,2),(A,1) become
                    // (A,1),(B,2).
                    do
                    {
                        bChangesMade = false;
                        for (int nField = 0; nField < Fields.size() - 1; nField++)
                        {
                            ImportDb2IndexFieldStructure Field1 = Fields.get(nField);
                            ImportDb2IndexFieldStructure Field2 = Fields.get(nField + 1);

                            if (Field1.m_nKeySequence > Field2.m_nKeySequence)
                            {
                                int    nKeySequence = Field1.m_nKeySequence;
                                String szName       = Field1.m_szName;

                                Field1.m_nKeySequence = Field2.m_nKeySequence;
                                Field1.m_szName       = Field2.m_szName;
                                Field2.m_nKeySequence = nKeySequence;
                                Field2.m_szName       = szName;
                                bChangesMade = true;
                            }
                        }
                    } while (bChangesMade);
                }
            }
        }

        return Indexes;
    }

    /**
     * Sends a request that sets a table's data capture flag to the first char of szFlag. Returns
     * false for invalid arguments or when the agent reports an error, which is shown first; in
     * every other case it returns true.
     */
    public static boolean DB2_Change_DataCaptureFlag(String szAgentName, String szDB2ConnectionString, String szTable, String szFlag)
    {
        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0) ||
            (szTable == null) || (szTable.length() == 0))
            return false;
        AgentCommunication AC = getAgent();
        if (AC == null)
            return true;

        int    nPort;
        String szHost,
               szDatabase,
               szPlan,
               szPackage,
               szUid,
               szPwd;
        
        szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
        nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
        szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
        szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
        szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
        szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
        szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

        String szPrefix = String.format("%-128s%05d%-64s%-64s%-64s%-64s",
                                        szHost, nPort, szDatabase, szPlan, szPackage, szUid);
        // Suffix: the table name padded to 257 chars followed by the single flag char. szFlag must
        // not be empty, or charAt(0) throws.
        String szSuffix = String.format("%-257s%c", szTable, szFlag.charAt(0));
        // 70102 and 135638 are CP_DB2_CHANGE_CAPTUREFLAG and its _LPWD partner.
        // SendReceiveCodepointPwd receives the prefix, the password with width 128 and the suffix,
        // and chooses between the two code points.
        String szResult = AC.SendReceiveCodepointPwd(70102, 135638, szAgentName, 3, szPrefix, szPwd, 128, szSuffix);
        String szRC = szResult.substring(0, 8);
        if (!szRC.equals("00000000"))
        {
            AC.showAgentError(szRC, szResult);
            return false;
        }

        return true;
    }

    /**
     * Reads the compression dictionary datasets of a table's tablespace. Consecutive rows with the
     * same dataset size, type, DBID and PSID are collected under one
     * ImportDb2CompressedTablespaceInfoStructure, and each row adds a partition number and dataset
     * name. Returns null only for invalid arguments. Otherwise it returns a list that stays empty
     * when there is no agent or the agent fails.
     */
    public static ArrayList<ImportDb2CompressedTablespaceInfoStructure> DB2_Get_CompressedTablespaceInfo_CS(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table)
    {
        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0) ||
            (Table == null))
            return null;
        ArrayList<ImportDb2CompressedTablespaceInfoStructure> CompressedTablespaceInfoList = new ArrayList<ImportDb2CompressedTablespaceInfoStructure>();

        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            // 135404 equals CP_DB2_COMPDICTINFO_X_CS; AES agents get 200940, which is 0x310EC.
            int    nPort,
                   nCodePoint = 135404;
            String szHost,
                   szDatabase,
                   szPlan,
                   szPackage,
                   szUid,
                   szPwd;
            
            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            if (bAesAgent)
                nCodePoint = 200940;

            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-128s%-128s",
                                                Table.m_szCreator,
                                                Table.m_szName);
            String szResult = (szSendPwd == null) ? ("0000000C" + AgentCommunication.getPwdError()) : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName),
                   szRC     = szResult.substring(0, 8),
                   szDatasetSize,
                   szTableSpaceType,
                   szDBID,
                   szPSID,
                   szPartition,
                   szDatasetName;
    
            if (!szRC.equals("00000000"))
                AC.showAgentError(szRC, szResult);
            else
            {
                int                                                     nDatasetSize,
                                                                        nDBID,
                                                                        nPSID,
                                                                        nDatasets;
                char                                                    cType;
                ImportDb2CompressedTablespaceInfoStructure              CompressedTablespaceInfo = null;

                szResult  = szResult.substring(8);
                // Each row is 63 chars: 3-digit dataset size, type char, 5-digit DBID, 5-digit
                // PSID, 5-digit partition and 44-char dataset name. nDatasets bounds the loop, so
                // a trailing fragment shorter than 63 chars is not parsed.
                nDatasets = szResult.length() / 63;
                while (((szResult.length() > 0) ) && (nDatasets > 0))
                {
                    szDatasetSize    = szResult.substring(0, 3);
                    szResult         = szResult.substring(3);
                    nDatasetSize     = Integer.parseInt(szDatasetSize);

                    szTableSpaceType = szResult.substring(0, 1);
                    szResult         = szResult.substring(1);
                    cType            = szTableSpaceType.charAt(0);

                    szDBID           = szResult.substring(0, 5);
                    szResult         = szResult.substring(5);
                    nDBID            = Integer.parseInt(szDBID);

                    szPSID           = szResult.substring(0, 5);
                    szResult         = szResult.substring(5);
                    nPSID            = Integer.parseInt(szPSID);

                    // A new group starts whenever any of the four key values differs from the
                    // previous row. For example, partitions 1 and 2 of one tablespace share an
                    // entry, while a row with a different PSID opens a new one, even if an earlier
                    // group had the same values.
                    if ((CompressedTablespaceInfo == null) ||
                        (CompressedTablespaceInfo.m_nDatasetSize != nDatasetSize) ||
                        (CompressedTablespaceInfo.m_cType != cType) ||
                        (CompressedTablespaceInfo.m_nDBID != nDBID) ||
                        (CompressedTablespaceInfo.m_nPSID != nPSID))
                    {
                        CompressedTablespaceInfo = new ImportDb2CompressedTablespaceInfoStructure();
                        CompressedTablespaceInfo.m_bAvailable = true;
                        CompressedTablespaceInfo.m_nDatasetSize = nDatasetSize;
                        CompressedTablespaceInfo.m_cType = cType;
                        CompressedTablespaceInfo.m_nDBID = nDBID;
                        CompressedTablespaceInfo.m_nPSID = nPSID;
                        CompressedTablespaceInfo.m_DictionaryDatasets = new ArrayList<ImportDb2DictionaryDatasetStructure>();
                        CompressedTablespaceInfoList.add(CompressedTablespaceInfo);
                    }

                    szPartition      = szResult.substring(0, 5);
                    szResult         = szResult.substring(5);
        
                    // The dataset name keeps its trailing blanks because it is not trimmed.
                    szDatasetName    = szResult.substring(0, 44);
                    szResult         = szResult.substring(44);

                    // The partition number must be numeric, or Integer.parseInt throws in the
                    // middle of the list.
                    CompressedTablespaceInfo.m_DictionaryDatasets.add(new ImportDb2DictionaryDatasetStructure(Integer.parseInt(szPartition), szDatasetName));

                    nDatasets--;
                }
            }
        }

        // The list is returned even after an agent error; in that case it is empty.
        return CompressedTablespaceInfoList;
    }

    /**
     * Fills the database name, tablespace name and valid-from timestamps into an info object from
     * DB2_Get_CompressedTablespaceInfo_CS, and returns that same object. The object comes back
     * unchanged when arguments are missing, no agent exists, the agent fails or the reply is
     * shorter than 56 chars.
     */
    public static ImportDb2CompressedTablespaceInfoStructure DB2_Get_CompressedTablespaceValidFrom_CS(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table, ImportDb2CompressedTablespaceInfoStructure CompressedTablespaceInfo)
    {
        if ((szAgentName == null) || (szDB2ConnectionString == null) || (szAgentName.length() == 0) || (szDB2ConnectionString.length() == 0)
                || (Table == null) || (CompressedTablespaceInfo == null))
            return CompressedTablespaceInfo;

        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            // 135396 equals CP_DB2_COMPDICTVALID_CS; AES agents get 200932, its _LPWD partner.
            int    nPort,
                   nCodePoint = 135396;
            String szHost,
                   szDatabase,
                   szPlan,
                   szPackage,
                   szUid,
                   szPwd;
            
            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            if (bAesAgent)
                nCodePoint = 200932;
            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-128s%-128s",
                                                Table.m_szCreator,
                                                Table.m_szName);
            String szResult = (szSendPwd == null) ? ("0000000C" + AgentCommunication.getPwdError()) : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName),
                   szRC     = szResult.substring(0, 8),
                   szPartition,
                   szValidFrom,
                   szDBName,
                   szTSName;
    
            if (!szRC.equals("00000000"))
                AC.showAgentError(szRC, szResult);
            else if (szResult.length() >= 56)
            {
                int                                                     nPartition,
                                                                        nDatasets;

                // The 56-char minimum is the 8-char return code plus a 24-char database name and a
                // 24-char tablespace name. Both names are stored untrimmed.
                szResult  = szResult.substring(8);
                szDBName  = szResult.substring(0, 24);
                szResult  = szResult.substring(24);
                szTSName  = szResult.substring(0, 24);
                szResult  = szResult.substring(24);

                CompressedTablespaceInfo.m_szDbName = szDBName;
                CompressedTablespaceInfo.m_szTsName = szTSName;

                // After the two names each entry is 31 chars: a 5-digit partition and a 26-char
                // timestamp. For example, 62 remaining chars hold 2 entries.
                nDatasets = szResult.length() / 31;
                if ((szResult.length() > 0) && (nDatasets > 0))
                {
                    // The datasets collected earlier by DB2_Get_CompressedTablespaceInfo_CS are
                    // updated in place.
                    ArrayList<ImportDb2DictionaryDatasetStructure>      Datasets = CompressedTablespaceInfo.m_DictionaryDatasets;

                    while (nDatasets > 0)
                    {
                        szPartition   = szResult.substring(0, 5);
                        szResult      = szResult.substring(5);
                        nPartition    = Integer.parseInt(szPartition);
    
                        szValidFrom   = szResult.substring(0, 26);
                        szResult      = szResult.substring(26);

                        for (int nSet = 0; nSet < Datasets.size(); nSet++)
                        {
                            ImportDb2DictionaryDatasetStructure Dataset = Datasets.get(nSet);

                            // Partition 0 applies the timestamp to every dataset. Any other number
                            // updates only the first dataset with that partition, and a partition
                            // without a match is ignored.
                            if (nPartition == 0)
                                Dataset.m_szValidFrom = szValidFrom;
                            else
                            {
                                if (Dataset.m_nPartition == nPartition)
                                {
                                    Dataset.m_szValidFrom = szValidFrom;
                                    break;
                                }
                            }
                        }
                        nDatasets--;
                    }
                }
            }
        }

        return CompressedTablespaceInfo;
    }

    /**
     * Fetches the raw compression dictionary of a dataset as bytes through the container exchange.
     * Returns null for a missing agent name or dataset name and when no agent exists. Otherwise
     * lErrCode is 8 when no usable answer arrived, and holds the agent code and translated message
     * on errors. On success byResult holds the data.
     */
    public static ReturnStruct DB2_Get_CompressedTablespaceData(String szAgentName, String szDatasetName, int nDatasetSize, char cTablespaceType)
    {
        ReturnStruct  RS;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (szDatasetName == null) || (szDatasetName.length() == 0))
            return null;
        RS = null;
        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            RS = new ReturnStruct();
            int     RC,
                    nCodePoint = 69854;
            String  szResult2;
            // A one-element array lets the anonymous Runnable hand the received bytes back. It
            // starts as an empty array, so a failed send leaves a zero-length result.
            byte[]  CPData[] = { new byte[] {} };
            byte[]  Data,
                    Data2;
            // 48-char argument: the dataset name padded to 44, the size as 3 digits and the
            // tablespace type char. For example, size 7 and type 'X' end in "007X".
            String  szArgs = String.format("%-44s%03d%c", szDatasetName, nDatasetSize, cTablespaceType);

            // A one-byte payload goes along with the text arguments in the container request.
            byte [] bData = new byte[1];

            final String  szFinalArgs = szArgs;
            final byte[] finalPData = bData;
            // The send and the matching receive both run inside one doSynchronized call on the
            // shared AgentCommunication.
            AC.doSynchronized(new Runnable()
            {
                public void run()
                {
                    String result = new String();

                    result = AC.sendByteCodePointInContainer(szAgentName, 69854, szFinalArgs, finalPData);
                    if (result.equals("00000000"))
                        CPData[0] = AC.receiveByteResultFromContainer(69855);
                    else
                        AC.showAgentError(result.substring(0,  8), result);
                }
            });

            Data = CPData[0];
            // Fewer than 4 bytes back, including the empty array left by a failed send, is
            // reported as error code 8 without a message.
            if (Data.length < 4)
            {
                RS.lErrCode = 8;
                return RS;
            }
            // Bytes 4 to 7 hold the container return code. When it is non-zero, the message starts
            // at byte 20 and is translated from EBCDIC.
            RC = AgentCommunication.get_int4(Data, 4);
            if (RC != 0)
            {
                Data2 = Arrays.copyOfRange(Data, 20, Data.length);
                String szMsg = AC.TranslateBytesFromEBCDIC(Data2);
                // Code 311, hex 137, is stored in the result with its message but is not shown to
                // the user.
                if (RC != 311)
                    AC.showAgentError(AgentCommunication.toHexString(RC, 8), szMsg);
                RS.lErrCode = RC;
                RS.szErrMsg = szMsg;
                return RS;
            }
    
            // After the first 8 bytes are dropped, the request return code sits at offset 8, byte
            // 16 of the original buffer. The payload begins at offset 12, byte 20 of the original.
            Data = Arrays.copyOfRange(Data, 8, Data.length);
            RC = AgentCommunication.get_int4(Data, 8);
            szResult2 = AgentCommunication.toHexString(RC, 8);
            Data = Arrays.copyOfRange(Data, 12, Data.length);
            if (!szResult2.equals("00000000"))
            {
                // "00000137" is the hex text of 311 and is kept in RS with its message. Other
                // codes are only shown and leave lErrCode at its default.
                if (szResult2.equals("00000137"))
                {
                    RS.lErrCode = 311;
                    RS.szErrMsg = AC.TranslateBytesFromEBCDIC(Data);
                }
                else
                    AC.showAgentError(szResult2, AC.TranslateBytesFromEBCDIC(Data));
            }
            else
               RS.byResult = Data;
        }
        return RS;
    }

    /**
     * Same exchange as DB2_Get_CompressedTablespaceData but for a DB2 target reached through a
     * connection string. The connection prefix with its password field comes before the 48-char
     * dataset arguments, and the code point depends on the agent type.
     */
    public static ReturnStruct DB2_Get_CompressedTablespaceDataLuw_CS(String szAgentName, String szDB2ConnectionString, String szDatasetName, int nDatasetSize, char cTablespaceType)
    {
        ReturnStruct  RS;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (szDatasetName == null) || (szDatasetName.length() == 0))
            return null;

        RS = null;
        AgentCommunication AC = getAgent();
        if (AC != null)
        {
            RS = new ReturnStruct();
            int     nPort,
                    RC,
                    nCodePoint = 70110;
            String  szResult2,
                    szHost,
                    szDatabase,
                    szPlan,
                    szPackage,
                    szUid,
                    szPwd;
            byte[]  CPData[] = { new byte[] {} };
            byte[]  Data,
                    Data2;

            szHost     = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
            nPort      = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
            szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
            szPlan     = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
            szPackage  = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
            szUid      = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
            szPwd      = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

            boolean bAesAgent = AC.isAesAgent(szAgentName);
            String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
            // A missing password is reported here at once, with lErrCode 12 and the password error
            // text, instead of through a local reply.
            if (szSendPwd == null)
            {
                AgentCommunication.showPwdError();
                RS.lErrCode = 12;
                RS.szErrMsg = AgentCommunication.getPwdError();
                return RS;
            }

            // 135646 is CP_DB2_COMPDICTDATA_LUW_CS_LPWD. The answer is read under nSendCodePoint +
            // 1, for example 70111 for an agent that is not an AES agent.
            final int nSendCodePoint = (bAesAgent) ? 135646 : nCodePoint;
            // The full argument is 517 or 645 chars of connection prefix plus the 48-char dataset
            // part.
            String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
                                            szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd)
                                + String.format("%-44s%03d%c", szDatasetName, nDatasetSize, cTablespaceType);

            byte [] bData = new byte[1];
            final byte[] finalPData = bData;
            final String  szFinalArgs = szArgs;
            AC.doSynchronized(new Runnable()
            {
                public void run()
                {
                    String result = new String();

                    result = AC.sendByteCodePointInContainer(szAgentName, nSendCodePoint, szFinalArgs, finalPData);
                    if (result.equals("00000000"))
                        CPData[0] = AC.receiveByteResultFromContainer(nSendCodePoint + 1);
                    else
                        AC.showAgentError(result.substring(0,  8), result);
                }
            });

            Data = CPData[0];
            if (Data.length < 4)
            {
                RS.lErrCode = 8;
                return RS;
            }
            RC = AgentCommunication.get_int4(Data, 4);
            if (RC != 0)
            {
                Data2 = Arrays.copyOfRange(Data, 20, Data.length);
                String szMsg = AC.TranslateBytesFromEBCDIC(Data2);
                if (RC != 311)
                    AC.showAgentError(AgentCommunication.toHexString(RC, 8), szMsg);
                RS.lErrCode = RC;
                RS.szErrMsg = szMsg;
                return RS;
            }
    
            Data = Arrays.copyOfRange(Data, 8, Data.length);
            RC = AgentCommunication.get_int4(Data, 8);
            szResult2 = AgentCommunication.toHexString(RC, 8);
            Data = Arrays.copyOfRange(Data, 12, Data.length);
            if (!szResult2.equals("00000000"))
            {
                if (szResult2.equals("00000137"))
                {
                    RS.lErrCode = 311;
                    RS.szErrMsg = AC.TranslateBytesFromEBCDIC(Data);
                }
                else
                    AC.showAgentError(szResult2, AC.TranslateBytesFromEBCDIC(Data));
            }
            else
               RS.byResult = Data;
        }
        return RS;
    }

	/**
	 * get partition info for a partitioning table; (UDM) --> codepoint 70120
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2ConnectionString
	 *            - logon string e.g. "HOST=123.456.789.000;PORT=1234;DATABASE=DSNDB04
	 *            ;PLAN=RSW_PLAN;PACKAGE=REPOS;UID=TestUser;PWD=Passwort"
	 * @param Table
	 *            - RepoTable
	 * @param InputTable
	 *            - RepoInputTable
	 * @return != 0 if error; error code
	 */
	public static int DB2_GetList_PartitionInfo (String szAgentName, String szDB2ConnectionString, ImportTableStructure Table, RepoInputTable InputTable)
	{
		// Result: 0, -1 for bad arguments, or the agent's hex return code as an int.
		int nRc = 0;
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null)
		{
			return -1;
		}
		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 70120;
			String szHost = AC.getValueParm(szDB2ConnectionString, "HOST", ";");
			int nPort = AC.parseInt(AC.getValueParm(szDB2ConnectionString, "PORT", ";"));
			String szDatabase = AC.getValueParm(szDB2ConnectionString, "DATABASE", ";");
			String szPlan = AC.getValueParm(szDB2ConnectionString, "PLAN", ";");
			String szPackage = AC.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
			String szUid = AC.getValueParm(szDB2ConnectionString, "UID", ";");
			String szPwd = AC.getValueParm(szDB2ConnectionString, "PWD", ";");
			boolean bAesAgent = AC.isAesAgent(szAgentName);
			String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
			if (bAesAgent)
			{
				// 135656 is CP_DB2_PARTITIONINFO_LPWD, the AES partner of 70120.
				nCodePoint = 135656;
			}
			String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s", szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);

			szArgs += String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);
			String szCPReturn;
			if (szSendPwd == null)
			{
				szCPReturn = "0000000C" + AgentCommunication.getPwdError();
			}
			else
			{
				szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			}
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000"))
			{
				AC.showAgentError(rc, szCPReturn);
				// The 8-char return code is parsed as hex, so "0000000C" gives 12. A code with
				// non-hex chars would throw NumberFormatException.
				nRc = Integer.parseInt(rc, 16);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				// An empty reply after the code leaves Table.m_InputTableSQLPart untouched, and it
				// stays null if it was null.
				if (szCPReturn.length() > 0)
				{
					int nEntries = szCPReturn.length() / 168; // PartitionName (128) followed by four values of 10 characters each
					// New parts are appended to an existing list, so calling this twice for the
					// same table adds every partition twice.
					if (Table.m_InputTableSQLPart == null) 
						Table.m_InputTableSQLPart = new ArrayList<RepoInputTableSQLPart>();
					for (int nEntry = 0; nEntry < nEntries; nEntry++)
					{
						RepoInputTableSQLPart InputTableSQLPart = new RepoInputTableSQLPart();
						Table.m_InputTableSQLPart.add(InputTableSQLPart);
						
						// get partition name
						InputTableSQLPart.m_szPartitionName = szCPReturn.substring(0, 128).trim();
						szCPReturn = szCPReturn.substring(128);
						// first value is not used
						String szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						// get tablespace database id
						szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nTableSpaceDBID = AgentCommunication.parseInt(szTemp);
						// get partition id
						szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nPartitionID = AgentCommunication.parseInt(szTemp);
						// get partition sequence
						szTemp = szCPReturn.substring(0, 10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nPartitionSequence = AgentCommunication.parseInt(szTemp);
						// set database name
						InputTableSQLPart.m_szDatabaseName = szDB2ConnectionString;
						// set TCreator and TName
						InputTableSQLPart.m_szTCreator = Table.m_szCreator;
						InputTableSQLPart.m_szTName = Table.m_szName;
						// Group, source type and validity come from the optional RepoInputTable,
						// and the table timestamp is set to its valid-from value. Without an
						// InputTable these fields keep their defaults. Note that m_szDatabaseName
						// holds the whole connection string.
						if (InputTable != null)
						{
							InputTableSQLPart.m_szGroupId = InputTable.m_szGroupId;
							// Copy this attributes from the table object
							InputTableSQLPart.m_szSourceType = InputTable.m_szSourceType;
							InputTableSQLPart.m_szValidFrom = InputTable.m_szValidFrom;
							InputTableSQLPart.m_szValidUntil = InputTable.m_szValidUntil;
							InputTableSQLPart.m_szTableTimestamp = InputTable.m_szValidFrom;
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * get table structure from DB2 plus table attributes; (UDM) --> codepoint
	 * 70104/70128/135640/135664
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2ConnectionString
	 *            - logon string :
	 *            "HOST=123.456.789.000;PORT=1234;DATABASE=DSNDB04;PLAN=RSW_PLAN; PACKAGE=REPOS;UID=TestUser;PWD=Passwort"
	 * @param Table
	 *            - RepoTable
	 * @param bImportLobs
	 *            - get additional data from LOB related SYSCOLUMN entries
	 * @return !=0 if error; error code
	 */
	public static int DB2_GetList_TableStructure (String szAgentName, String szDB2ConnectionString, ImportTableStructure Table, boolean bImportLobs)
	{
		int nRc = 0;
		// no input choosen yet
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null)
		{
			return -1;
		}

		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 70104;
			// Importing LOBs switches to a request whose column records carry 5 more chars, the
			// LOB PSID.
			if (bImportLobs)
			{
				nCodePoint = 70128;
			}
			String szHost = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
			int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
			String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
			String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
			String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
			String szUid = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
			String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");
			boolean bAesAgent = AC.isAesAgent(szAgentName);
			String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
			if (bAesAgent)
			{
				// AES agents get 135664 for the LOB request or 135640 otherwise, the _LPWD
				// partners of 70128 and 70104.
				nCodePoint = bImportLobs ? 135664 : 135640;
			}
			String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s", szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);
			szArgs += String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);
			String szCPReturn;
			if (szSendPwd == null)
			{
				szCPReturn = "0000000C" + AgentCommunication.getPwdError();
			}
			else
			{
				szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			}
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000"))
			{
				AC.showAgentError(rc, szCPReturn);
				// Codes starting with D202 keep only their last four hex digits, so "D2020123"
				// becomes 0x123, which is 291. Any other unparsable code yields -1 through the
				// catch.
				if (rc.startsWith("D202"))
				{
					rc = rc.substring(4);
				}
				try
				{
					nRc = Integer.parseInt(rc, 16);
				}
				catch (Exception e)
				{
					nRc = -1;
				}
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0)
				{
					// get table attributes
					// get table CCSID
					String szCCSID = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					// A CCSID of 65535 is stored as -1, both for the table default here and for
					// each column below.
					Table.m_nDefaultCCSID = AC.parseInt(szCCSID);
					if (Table.m_nDefaultCCSID == 65535)
						Table.m_nDefaultCCSID = -1;
					// get DB2 LFD TBSPACE
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTBSpace = AC.parseInt(szTemp);
					// The same 5-digit value fills both the VSE LFD tablespace and the MVS table
					// version fields.
					Table.m_nMVS_TableVersion = Table.m_nVSE_LFDTBSpace;
					// get DB2 LFD Tabid
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTabid = AC.parseInt(szTemp);
					String szIndexName = szCPReturn.substring(0, 128).trim();
					szCPReturn = szCPReturn.substring(128);
					Table.m_szIndexName = szIndexName;
					String szCreateTimestamp = szCPReturn.substring(0, 26);
					szCPReturn = szCPReturn.substring(26);
					Table.m_szCreateTimestamp = szCreateTimestamp;
					// Turns a 26-char timestamp "YYYY-MM-DD-hh:mm:ss.ffffff" into
					// "YYYY-MM-DD-hh.mm.ss.ffffff" by replacing the chars at offsets 13, 16 and 19
					// with dots. The table header before the columns is 169 chars: 5+5+5+128+26.
					Table.m_szCreateTimestamp = Table.m_szCreateTimestamp.substring(0, 13) + "." + Table.m_szCreateTimestamp.substring(14, 16) + "." + Table.m_szCreateTimestamp.substring(17, 19) + "."
							+ Table.m_szCreateTimestamp.substring(20);
					// get fields
					int nFields = szCPReturn.length() / 152; // Fieldname (128),
																				// ColFormat (5), ColLength
																				// (5),
																				// ColScale (5), CCSID (5),
																				// KeyPosition (3), ColKeyOrder
																				// (1)
					if (bImportLobs)
					{
						// Both record sizes divide the whole remaining text, including the
						// repeated entries that are handled below.
						nFields = szCPReturn.length() / 157; // plus LobPsID (5)
					}
					// Maps 3-digit key positions such as "001" to column names, so the key list
					// can be built in key order after all columns are read.
					Properties propsKeyFields = new Properties();
					for (int nField = 0; nField < nFields; nField++)
					{
						String szFieldName = szCPReturn.substring(0, 128).trim();
						// A record whose name equals the previous field's is another entry for the
						// same column. Its fixed 152 chars are skipped, and in LOB mode its
						// 5-digit LOB PSID is appended to the field. For example, PSIDs 7 and then
						// 9 give m_szDB2LobPsIdA "7;9;".
						if (nField != 0 && Table.m_ObjectStructure.m_InputFields.get(Table.m_ObjectStructure.m_InputFields.size() - 1).m_szFieldName.equals(szFieldName))
						{
							RepoInputField InputField = Table.m_ObjectStructure.m_InputFields.get(Table.m_ObjectStructure.m_InputFields.size() - 1);
							szCPReturn = szCPReturn.substring(152); // skip the repeated field entry

							if (bImportLobs)
							{
								szTemp = szCPReturn.substring(0, 5);
								szCPReturn = szCPReturn.substring(5);
								int nDB2LobPsId = AC.parseInt(szTemp);

								String szDb2LobPsId = "";
								// The first repeat also records the PSID already stored on the
								// field, so the list starts with the value from the column's first
								// record.
								if (InputField.m_szDB2LobPsIdA.length() == 0 && InputField.m_nDB2LobPsId > 0)
								{
									szDb2LobPsId = String.format("%d;", InputField.m_nDB2LobPsId);
									InputField.m_szDB2LobPsIdA += szDb2LobPsId;
								}
								szDb2LobPsId = String.format("%d;", nDB2LobPsId);
								InputField.m_szDB2LobPsIdA += szDb2LobPsId;
							}
							continue;
						}

						RepoInputField InputField = new RepoInputField();
						Table.m_ObjectStructure.m_InputFields.add(InputField);
						// get field sequence
						InputField.m_nFieldSequence = nField + 1;
						// The DB-internal segment column is set equal to the field sequence.
						InputField.m_nDBInternalSegCol = InputField.m_nFieldSequence;
						// get field is active
						InputField.m_szFieldActive = getLanguage().GetText("Yes");
						// get field name
						InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
						szCPReturn = szCPReturn.substring(128);
						// get field type
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldType = AC.parseInt(szTemp);
						// get field length
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldLen = AC.parseInt(szTemp);
						// get field scale
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldScale = AC.parseInt(szTemp);
						// get field CCSID
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldCCSID = AC.parseInt(szTemp);
						if (InputField.m_nFieldCCSID == 65535)
							InputField.m_nFieldCCSID = -1;
						// analyze Key position
						String szKeyPos = szCPReturn.substring(0, 3);
						szCPReturn = szCPReturn.substring(3);
						// Only non-zero key positions go into the map. A later column with the
						// same position replaces the earlier one.
						if (!szKeyPos.equals("000"))
						{
							propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
						}

						// Key Order
						szCPReturn = szCPReturn.substring(1);

						// In LOB mode every record has 5 more chars, so they must be read even for
						// ordinary columns to keep the next record aligned.
						if (bImportLobs)
						{
							// Scale is used as first 2 bytes of length for some column types!
							int nType = InputField.m_nFieldType - InputField.m_nFieldType % 2;
							// The type is rounded down to even first, so 961 matches 960. For
							// these four types the scale holds the high 16 bits of the length and
							// is then cleared. For example, scale 2 and length 100 give
							// 2*65536+100 = 131172.
							if (nType == 960 || nType == 964 || nType == 968 || nType == 988)
							{
								InputField.m_nFieldLen += InputField.m_nFieldScale << 16;
								InputField.m_nFieldScale = 0;
							}
							// LbsID
							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nDB2LobPsId = AC.parseInt(szTemp);
						}
					}
					Table.m_szKeyList = "";
					// Walks the positions 001 to n, where n is the number of key entries. For
					// example, {"002"=B, "001"=A} gives "A,B".
					for (int nKey = 1; nKey <= propsKeyFields.size(); nKey++)
					{
						String szKeyPos = String.format("%03d", nKey);
						if (propsKeyFields.containsKey(szKeyPos))
						{
							String szKey = propsKeyFields.getProperty(szKeyPos);
							if (Table.m_szKeyList.length() > 0)
							{
								Table.m_szKeyList += ",";
							}
							Table.m_szKeyList += szKey;
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * get the table structure; (UDM) --> codepoint 69848
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2
	 *            - database
	 * @param Table
	 *            - RepoTable
	 * @return error code otherwise 0
	 */
	public static int DB2_GetList_TableStructure_Easy (String szAgentName, String szDB2, ImportTableStructure Table)
	{
		int nRc = 0;
		// no input choosen yet
		if (szAgentName == null || szDB2 == null || szAgentName.length() == 0 || szDB2.length() == 0 || Table == null)
		{
			return -1;
		}

		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 69848;
			// Only the 18-char DB2 name, creator and table name are sent. The reply carries the
			// same 169-char table header as the full request, and only that header is parsed here.
			String szArgs = String.format("%-18s%-128s%-128s", szDB2, Table.m_szCreator, Table.m_szName);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000"))
			{
				// Agent errors are returned as the parsed hex code without being shown.
				nRc = Integer.parseInt(rc, 16);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0)
				{
					// get table attributes
					// get table CCSID
					String szCCSID = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nDefaultCCSID = AC.parseInt(szCCSID);
					if (Table.m_nDefaultCCSID == 65535)
						Table.m_nDefaultCCSID = -1;
					// get DB2 LFD TBSPACE
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTBSpace = AC.parseInt(szTemp);
					Table.m_nMVS_TableVersion = Table.m_nVSE_LFDTBSpace;
					// get DB2 LFD Tabid
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					Table.m_nVSE_LFDTabid = AC.parseInt(szTemp);
					String szIndexName = szCPReturn.substring(0, 128).trim();
					szCPReturn = szCPReturn.substring(128);
					Table.m_szIndexName = szIndexName;
					String szCreateTimestamp = szCPReturn.substring(0, 26);
					szCPReturn = szCPReturn.substring(26);
					Table.m_szCreateTimestamp = szCreateTimestamp;
					Table.m_szCreateTimestamp = Table.m_szCreateTimestamp.substring(0, 13) + "." + Table.m_szCreateTimestamp.substring(14, 16) + "." + Table.m_szCreateTimestamp.substring(17, 19) + "."
							+ Table.m_szCreateTimestamp.substring(20);
				}
			}
		}
		return nRc;
	}

	/**
	 * get default values; (UDM) --> codepoint 70106
	 * 
	 * @param szAgentName
	 *            - name of agent
	 * @param szDB2ConnectionString
	 *            - logon string e.g. "HOST=123.456.789.000;PORT=1234;DATABASE=DSNDB04
	 *            ;PLAN=RSW_PLAN;PACKAGE=REPOS;UID=TestUser;PWD=Passwort"
	 * @param Table
	 *            - RepoTable
	 * @return error code
	 */
	public static int DB2_Get_DefaultValues (String szAgentName, String szDB2ConnectionString, ImportTableStructure Table)
	{
		int nRc = 0;
		// no input choosen yet
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null)
		{
			return -1;
		}

		// The input fields must already be present on Table.m_ObjectStructure, for example from
		// DB2_GetList_TableStructure. With none, the agent is not contacted and 0 is returned.
		ArrayList<RepoInputField> Fields = Table.m_ObjectStructure.m_InputFields;
		if (Fields.size() == 0)
			return nRc;

		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			int nCodePoint = 70106;
			String szHost = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
			int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
			String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
			String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
			String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
			String szUid = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
			String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");
			boolean bAesAgent = AC.isAesAgent(szAgentName);
			String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
			if (bAesAgent)
			{
				// 135642 is CP_DB2_DEFAULTVAL_LPWD, the AES partner of 70106.
				nCodePoint = 135642;
			}
			String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s", szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd);
			szArgs += String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);
			String szCPReturn;
			if (szSendPwd == null)
			{
				szCPReturn = "0000000C" + AgentCommunication.getPwdError();
			}
			else
			{
				szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			}
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000"))
			{
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				// Variable-length entries: a 5-digit field number, one type char, a 5-digit value
				// length and the value itself. For example, "00003" "X" "00004" "ABCD" sets field
				// 3 to type X and value "ABCD". The loop ends when the text is used up.
				while (szCPReturn.length() > 0)
				{
					// get field number, default value type and default value
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nFieldNr = Integer.parseInt(szTemp);
					String szDefaultValueType = szCPReturn.substring(0, 1);
					szCPReturn = szCPReturn.substring(1);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nDefaultValueLength = Integer.parseInt(szTemp);
					String szDefaultValue = szCPReturn.substring(0, nDefaultValueLength);
					szCPReturn = szCPReturn.substring(nDefaultValueLength);
					// find field
					RepoInputField Field = Fields.get(nFieldNr - 1);
					if (Field != null)
					{
						Field.m_szDefaultValueType = szDefaultValueType;
						Field.m_szDefaultValue = szDefaultValue;
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Requests the comments of a DB2 table and of its columns from the agent
	 * and stores them in Table and its input fields.
	 * 
	 * @param szAgentName
	 * @param szDB2ConnectionString
	 * @param Table
	 * 
	 * @return 0 on success, the agent return code on error, -1 on invalid arguments
	 */
	static public int DB2_Get_Comments(String szAgentName, String szDB2ConnectionString, ImportTableStructure Table) {
		int nRc = 0;
		
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0 || Table == null) return -1;
			
		AgentCommunication AC = getAgent();
		if (AC == null) return nRc;
		
		int nCodePoint = 70124;
		
		String szHost = AgentCommunication.getValueParm(szDB2ConnectionString,"HOST",";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString,"PORT",";"));
		String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString,"DATABASE",";");
		String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString,"PLAN",";");
		String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString,"PACKAGE",";");
		String szUid = AgentCommunication.getValueParm(szDB2ConnectionString,"UID",";");
		String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString,"PWD",";");
		
		boolean bAesAgent = AC.isAesAgent(szAgentName);
		String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
		if (bAesAgent)  {
			// 135660 is CP_DB2_COMMENTS_LPWD, the AES partner of 70124.
			nCodePoint = 135660;
		}
				
		String szArgs = "";
		szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-64s%-64s%-64s%-256s":"%-128s%05d%-64s%-64s%-64s%-64s%-128s"  
				, szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd
				) ;
		
		szArgs += String.format("%-128s%-128s"  
				, Table.m_szCreator
				, Table.m_szName);
		
		String szCPReturn;
		if (szSendPwd == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);				
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
			// The return code is 8 hex digits, so "0000000C" yields 12. For codes starting with
			// "D202", only the last 4 hex digits are kept.
			if (rc.startsWith("D202")) rc = rc.substring(4);
			nRc = Integer.parseInt(rc,16);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			// The first 762 chars are the table comment. A reply shorter than that leaves both the
			// table and its columns unchanged.
			if ( szCPReturn.length() >= 762 ) {
				Table.m_szComment = szCPReturn.substring(0, 762).trim();
				szCPReturn = szCPReturn.substring(762);
				
				// each entry: 5 digit field number, 5 digit comment length, comment text
				ArrayList<RepoInputField> Fields = Table.m_ObjectStructure.m_InputFields;
				while (szCPReturn.length() > 0) {
					String szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nFieldNr = Integer.parseInt(szTemp);
					
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					int nCommentLength = Integer.parseInt(szTemp);
										
					String szComment = szCPReturn.substring(0, nCommentLength);
					szCPReturn = szCPReturn.substring(nCommentLength);
										
					// Field numbers are 1-based indexes into the input field list, so the column
					// structure must have been loaded before this call.
					RepoInputField Field = Fields.get(nFieldNr-1);
					if (Field != null) Field.m_szDescription = szComment;
					
				}
			}
			
		}
		return nRc;
	}

	/**
	 * Returns the platform code followed by the database name.
	 * @param szAgentName
	 * @param szDB2ConnectionString 
	 * @return
	 */
	static public String DB2_Get_PlatformAndDbName(String szAgentName, String szDB2ConnectionString) {
		String szPlatformAndDbName = "";

		// For SERVERCLASS=M with a non-empty SUBSYS, the answer is built locally as "M" plus the
		// subsystem name, and the agent is not contacted.
		if (AgentCommunication.getValueParm(szDB2ConnectionString,"SERVERCLASS",";").equals("M")) {
			if (!AgentCommunication.getValueParm(szDB2ConnectionString,"SUBSYS",";").isEmpty()) {
				return "M"+AgentCommunication.getValueParm(szDB2ConnectionString,"SUBSYS",";");
			}
		}			
		
		if (szAgentName == null || szDB2ConnectionString == null || szAgentName.length() == 0 || szDB2ConnectionString.length() == 0) return "";
		
		AgentCommunication AC = getAgent();
		if (AC == null) return szPlatformAndDbName;
		
		int nCodePoint = 70114;
		
		String szHost = AgentCommunication.getValueParm(szDB2ConnectionString,"HOST",";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString,"PORT",";"));
		String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString,"DATABASE",";");
		String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString,"PLAN",";");
		String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString,"PACKAGE",";");
		String szUid = AgentCommunication.getValueParm(szDB2ConnectionString,"UID",";");
		String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString,"PWD",";");
		
		boolean bAesAgent = AC.isAesAgent(szAgentName);
		String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
		if (bAesAgent)  {
			// 135650 is CP_DB2_DBNAME_LPWD, the AES partner of 70114.
			nCodePoint = 135650;
		}
		
		String szArgs = "";
		szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-64s%-64s%-64s%-256s":"%-128s%05d%-64s%-64s%-64s%-64s%-128s"  
				, szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd
				) ;
		
		String szCPReturn;
		if (szSendPwd == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);				
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			// Only a reply of exactly 65 chars after the code is used: a 64-char database name and
			// then one platform char. The result puts the platform first, so "X" and "DB1" give
			// "XDB1". Any other length returns an empty string.
			if ( szCPReturn.length() == 65 ) {
				szDatabase = szCPReturn.substring(0,64).trim();
				szCPReturn = szCPReturn.substring(64);
				String szPlatform = szCPReturn.substring(0,1);
				szPlatformAndDbName = szPlatform+szDatabase;
			}
			
		}
		return szPlatformAndDbName;
	}

	/**
	 * Lists Oracle creators through a DSN/UID/PWD connection string that argsForAgent prepares for
	 * the agent. Returns null when the agent name is missing, no agent exists, the agent fails or
	 * nothing came back.
	 */
	static public String[] Oracle_GetList_Creators(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			) {
		String[] szCreators = null;
			
		if (szAgentName == null || szAgentName.length() == 0) return szCreators;
			
		AgentCommunication AC = getAgent();
		if (AC == null) return szCreators;
		
		// Composed as "DSN=name;UID=user;PWD=pwd". argsForAgent returns null when it cannot
		// prepare it, which leads to the local 0000000C reply below.
		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s",szOraNetServiceName, szOraUsername, szOraPassword);
		String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
		
		// The prepared string is sent with a 5-digit length prefix, so a 37-char string becomes
		// "00037" followed by the string.
		String szArgs = (szSendCS == null) ? "" : String.format("%05d%s", szSendCS.length(), szSendCS);
   		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);

		int nCodePoint = 73994;
		// The record width equals the name width: 64 chars, or 128 for agents at revision 2658 and
		// later.
		int nCreatorLen = 64;
		// newer agents use a different code point and longer names
		if (nRevision >= 2658) {
			nCodePoint = 74008;
			nCreatorLen = 128;
		}
		String szCPReturn;
		if (szSendCS == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			int nCreators = szCPReturn.length() / nCreatorLen;
			
			if (nCreators > 0) {
				szCreators = new String[nCreators];
					
				// The array is filled from its last slot backwards, so the agent's first creator
				// ends up last.
				for (int i = nCreators-1; i >= 0; i--) {
					szCreators[i] = szCPReturn.substring(0, nCreatorLen).trim();
					szCPReturn = szCPReturn.substring(nCreatorLen);
					
				}
			}
		}
		return szCreators;
	}

	/**
	 * Lists the tables of one Oracle creator. Returns null for bad arguments, a missing agent or
	 * an agent error. Otherwise it returns a list that is empty when the reply has only its
	 * header.
	 */
	static public ArrayList<ImportTableStructure> Oracle_GetList_Tables(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, String szCreator) {
		ArrayList<ImportTableStructure> Tables = null;

		if (szAgentName == null || szAgentName.length() == 0 || szCreator.length() == 0 || szCreator.length() == 0) return Tables;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return Tables;
		
		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s",szOraNetServiceName, szOraUsername, szOraPassword);
		String szSendCS = AC.argsForAgent(szConnstr, szAgentName);

		// Arguments: the length-prefixed connection string, the creator padded to 30 chars (128
		// for revision 2658 and later) and a literal "000".
		String szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-30s000", szSendCS.length(), szSendCS, szCreator);
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		
		int nCodePoint = 73990;
		int nNameLen = 64;
		int nDBNameLen = 9;
		if (nRevision >= 2658) {
			nCodePoint = 73998;
			nNameLen = 128;
			nDBNameLen = 128;
			szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-128s000", szSendCS.length(), szSendCS, szCreator);
		}
		String szCPReturn;
		if (szSendCS == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		}
		
		String rc = szCPReturn.substring(0,8);
		if (rc.equals("00000000")) {
			
			szCPReturn = szCPReturn.substring(8);
			int pos = 0;
			// Header: a 38-char database id, then the database name, 9 chars wide or 128 for newer
			// agents.
			String szDbId = szCPReturn.substring(pos,pos+38).trim();
			pos += 38;
			String szDbName = szCPReturn.substring(pos,pos+nDBNameLen).trim();
			pos += nDBNameLen;
			Tables = new ArrayList<ImportTableStructure>();
			// The body is a sequence of groups: a creator name, a 10-char table count, then that
			// many table records, each with a name, one type char and a 38-char object id. With
			// 64-char names each table record is 103 chars.
			while (pos < szCPReturn.length()) {
				// The creator parameter is reused to hold the creator of each group.
				szCreator = szCPReturn.substring(pos,pos+nNameLen).trim();
				pos += nNameLen;
				String szTables = szCPReturn.substring(pos,pos+10).trim();
				pos += 10;
				int nTables = Integer.parseInt(szTables);
				for (int i = 0; i < nTables; i++) {
					String szName = szCPReturn.substring(pos,pos+nNameLen).trim();
					pos += nNameLen;
					String szTableType = szCPReturn.substring(pos,pos+1);
					pos += 1;
					String szObId = szCPReturn.substring(pos,pos+38).trim();					
					pos += 38;
					// The database id from the header is shared by every table. Both ids must be
					// numeric for Long.parseLong.
					ImportTableStructure Table = new ImportTableStructure(szCreator,szName,false, szTableType.charAt(0), Long.parseLong(szDbId), Long.parseLong(szObId));
					Table.m_szDbName = szDbName;
					// Inserting at index 0 reverses the agent's order.
					Tables.add(0,Table);
				}
			} 
		}
		else {
			AC.showAgentError(rc, szCPReturn);
		}
		return Tables;
	}	

	/**
	 * Same parsing as Oracle_GetList_Tables, but the service name, user and password go as plain
	 * 128/30/30-char fields and agent errors are not shown. The list is created only when at least
	 * one group arrives, so an empty reply returns null.
	 */
	static public ArrayList<ImportTableStructure> Oracle_GetList_Tables_Easy(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, String szCreator) {
		ArrayList<ImportTableStructure> Tables = null;

		if (szAgentName == null || szAgentName.length() == 0 || szCreator.length() == 0 || szCreator.length() == 0) return Tables;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return Tables;
		
		int nCodePoint = 8970;
		int nNameLen = 64;
		int nDBNameLen = 9;
		
		// The password travels in plain text in a 30-char field here. The trailing "000" matches
		// the argument of the connection-string variant.
		String szArgs = String.format("%-128s%-30s%-30s%-30s000", szOraNetServiceName, szOraUsername, szOraPassword, szCreator);
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		if (nRevision >= 2658) {
			nCodePoint = 8978;
			nNameLen = 128;
			nDBNameLen = 128;
			szArgs = String.format("%-128s%-30s%-30s%-128s000", szOraNetServiceName, szOraUsername, szOraPassword, szCreator);
		}
		
		String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		
		String rc = szCPReturn.substring(0,8);
		if (rc.equals("00000000")) {
			
			szCPReturn = szCPReturn.substring(8);
			int pos = 0;
			String szDbId = szCPReturn.substring(pos,pos+38).trim();
			pos += 38;
			String szDbName = szCPReturn.substring(pos,pos+nDBNameLen).trim();
			pos += nDBNameLen;

			while (pos < szCPReturn.length()) {
				if (Tables == null) {
					Tables = new ArrayList<ImportTableStructure>();
				}
				szCreator = szCPReturn.substring(pos,pos+nNameLen).trim();
				pos += nNameLen;
				String szTables = szCPReturn.substring(pos,pos+10).trim();
				pos += 10;
				int nTables = Integer.parseInt(szTables);
				for (int i = 0; i < nTables; i++) {
					String szName = szCPReturn.substring(pos,pos+nNameLen).trim();
					pos += nNameLen;
					String szTableType = szCPReturn.substring(pos,pos+1);
					pos += 1;
					String szObId = szCPReturn.substring(pos,pos+38).trim();					
					pos += 38;
					ImportTableStructure Table = new ImportTableStructure(szCreator,szName,false, szTableType.charAt(0), Long.parseLong(szDbId), Long.parseLong(szObId));
					Table.m_szDbName = szDbName;
					Tables.add(0,Table);
				}
			}
		} 
		return Tables;
	}	

	/**
	 * Loads the columns, index name and create timestamp of an Oracle table into Table. Returns -1
	 * for bad arguments and the hex return code on an agent error. In every other case, including
	 * a missing agent, it returns 0.
	 */
	static public int Oracle_GetList_TableStructure(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, ImportTableStructure Table) {
		int nRc = 0;
		
		if (szAgentName == null || szOraNetServiceName == null || szAgentName.length() == 0 || szOraNetServiceName.length() == 0 || Table == null) return -1;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return nRc;
		
		int nCodePoint = 73992;
		int nColNameLen = 64;
		// Column record width: 3+3+64+5+20+5+5+6+1+5+3+1 = 121 chars. With the 128-char names of
		// revision 2658 and later it grows by 64 to 185.
		int nFieldStructSize = 121;

		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s",szOraNetServiceName, szOraUsername, szOraPassword);
		String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
		
		String szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-64s%-64s", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName); 
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		if (nRevision >= 2658) {
			nCodePoint = 74010;
			nColNameLen = 128;
			nFieldStructSize = 185;
			szArgs = (szSendCS == null) ? "" : String.format("%05d%s%-128s%-128s", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName); 
		}
		
		String szCPReturn;
		if (szSendCS == null) {
			szCPReturn = "0000000C"+AgentCommunication.getPwdError();
		}
		else {
			szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		}
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			AC.showAgentError(rc, szCPReturn);
			nRc = Integer.parseInt(rc,16);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			if ( szCPReturn.length() > 0 ) {
				// The reply starts with a 128-char index name and a 26-char create timestamp
				// before the column records.
				String szIndexName = szCPReturn.substring(0, 128).trim();
				szCPReturn = szCPReturn.substring(128);
				Table.m_szIndexName = szIndexName;

				String szCreateTimestamp = szCPReturn.substring(0, 26);
				szCPReturn = szCPReturn.substring(26);
				Table.m_szCreateTimestamp = szCreateTimestamp;
				
				Table.m_szCreateTimestamp = 
						Table.m_szCreateTimestamp.substring(0, 13) + "." + 
						Table.m_szCreateTimestamp.substring(14, 16) + "." + 
						Table.m_szCreateTimestamp.substring(17, 19) + "." + 
						Table.m_szCreateTimestamp.substring(20);
				
				
				int nFields = szCPReturn.length() / nFieldStructSize;
				
				Properties propsKeyFields = new Properties();
				for (int nField = 0; nField < nFields; nField++) {
					RepoInputField InputField = new RepoInputField();
					// Columns are inserted at index 0, so the list ends up in reverse reply order.
					// The sequence number read next keeps the real position.
					Table.m_ObjectStructure.m_InputFields.add(0, InputField);

					String szTemp = szCPReturn.substring(0, 3);
					szCPReturn = szCPReturn.substring(3);
					InputField.m_nFieldSequence = Integer.parseInt(szTemp);

					InputField.m_szFieldActive = getLanguage().GetText("Yes");
					
					szTemp = szCPReturn.substring(0, 3);
					// The second 3-digit value becomes the DB-internal segment column.
					InputField.m_nDBInternalSegCol = Integer.parseInt(szTemp);
					szCPReturn = szCPReturn.substring(3);
					InputField.m_szFieldName = szCPReturn.substring(0, nColNameLen).trim();
					szCPReturn = szCPReturn.substring(nColNameLen);
					

					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldType = Integer.parseInt(szTemp);
					// A 20-char special name follows the type and is stored trimmed.
					InputField.m_szSpecialName = szCPReturn.substring(0, 20).trim();
					szCPReturn = szCPReturn.substring(20);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldLen = Integer.parseInt(szTemp);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
					szTemp = szCPReturn.substring(0, 6);
					szCPReturn = szCPReturn.substring(6);
					InputField.m_nFieldScale = Integer.parseInt(szTemp);
					// This one-char value is read and then overwritten by the CCSID read, so it is
					// skipped.
					szTemp = szCPReturn.substring(0, 1);
					szCPReturn = szCPReturn.substring(1);
					szTemp = szCPReturn.substring(0, 5);
					szCPReturn = szCPReturn.substring(5);
					InputField.m_nFieldCCSID = Integer.parseInt(szTemp);
					
					// Same key-position map and key list building as in the DB2 structure methods,
					// with 3-digit positions.
					String szKeyPos = szCPReturn.substring(0,3);
					szCPReturn = szCPReturn.substring(3);
					if (!szKeyPos.equals("000")) {
						propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
					}
					szCPReturn = szCPReturn.substring(1); //skip the trailing one-character flag
				}
				// build the comma separated key list in key position order
				Table.m_szKeyList = "";
				for (int nKey = 1; nKey <= propsKeyFields.size(); nKey++) {
					String szKeyPos = String.format("%03d", nKey);
					if (propsKeyFields.containsKey(szKeyPos)) {
						String szKey = propsKeyFields.getProperty(szKeyPos);
						if (Table.m_szKeyList.length() > 0)	Table.m_szKeyList += ",";						 
						Table.m_szKeyList += szKey;
					}
				}
			}			
		}
		return nRc;
	}	

	/**
	 * Reads only the index name and create timestamp of an Oracle table, through the older code
	 * points 8972/8980 with plain 30-char user and password fields. No columns are parsed, and
	 * agent errors are returned without being shown.
	 */
	static public int Oracle_GetList_TableStructure_Easy(
			String szAgentName
			, String szOraNetServiceName
			, String szOraUsername
			, String szOraPassword
			, ImportTableStructure Table) {
		int nRc = 0;
		
		if (szAgentName == null || szOraNetServiceName == null || szAgentName.length() == 0 || szOraNetServiceName.length() == 0 || Table == null) return -1;
				
		AgentCommunication AC = getAgent();
		if (AC == null) return nRc;
		
		int nCodePoint = 8972;
		
		// Creator and table are sent at 64 chars, or at 128 when the revision is 2658 or higher.
		String szArgs = String.format("%-128s%-30s%-30s%-64s%-64s", szOraNetServiceName, szOraUsername, szOraPassword, Table.m_szCreator, Table.m_szName); 
		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
		if (nRevision >= 2658) {
			nCodePoint = 8980;
			szArgs = String.format("%-128s%-30s%-30s%-128s%-128s", szOraNetServiceName, szOraUsername, szOraPassword, Table.m_szCreator, Table.m_szName); 
		}
		
		String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
		
		String rc = szCPReturn.substring(0,8);
		if (!rc.equals("00000000"))
		{
			nRc = Integer.parseInt(rc,16);
		}
		else {
			//Skip the RC
			szCPReturn = szCPReturn.substring(8);
			if ( szCPReturn.length() > 0 ) {
				String szIndexName = szCPReturn.substring(0, 128).trim();
				szCPReturn = szCPReturn.substring(128);
				Table.m_szIndexName = szIndexName;

				String szCreateTimestamp = szCPReturn.substring(0, 26);
				szCPReturn = szCPReturn.substring(26);
				Table.m_szCreateTimestamp = szCreateTimestamp;
				
				Table.m_szCreateTimestamp = 
						Table.m_szCreateTimestamp.substring(0, 13) + "." + 
						Table.m_szCreateTimestamp.substring(14, 16) + "." + 
						Table.m_szCreateTimestamp.substring(17, 19) + "." + 
						Table.m_szCreateTimestamp.substring(20);
				
				
			}			
		}
		return nRc;
	}	

/**
 * Appends one RepoInputTableSQLPart per Oracle partition to Table.m_InputTableSQLPart. Returns -1
 * for bad arguments, the hex return code on an agent error, and 0 otherwise.
 */
public static int Oracle_GetList_PartitionInfo(String szAgentName, String szOraNetServiceName, String szOraUsername, String szOraPassword,  ImportTableStructure Table, RepoInputTable InputTable) {

	int   nRc = 0;

	if (szAgentName == null || szOraNetServiceName == null || szAgentName.length() == 0 || szOraNetServiceName.length() == 0 || Table == null) {
		nRc = -1;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			// 0x1210C is CP_ORACLE_PARTINFO_WODSN; there is no revision-dependent variant for it.
			int nCodePoint = 0x0001210C;

			/* prepare parameters */
			String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szOraNetServiceName, szOraUsername, szOraPassword);
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			String szArgs = (szSendCS == null) ? ""
							                   : String.format("%05d%s%-128s%-128s",
								                               szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
					                               : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0) {

					// Each entry is 184 chars: a 128-char partition name, three 10-digit numbers
					// and a 26-char timestamp. For example, 368 chars hold 2 partitions.
					int nEntries = szCPReturn.length() / 184;
					if (Table.m_InputTableSQLPart == null)
						Table.m_InputTableSQLPart = new ArrayList<RepoInputTableSQLPart>();
					for (int nEntry = 0; nEntry < nEntries; nEntry++) {

						RepoInputTableSQLPart InputTableSQLPart = new RepoInputTableSQLPart();
						Table.m_InputTableSQLPart.add(InputTableSQLPart);

						InputTableSQLPart.m_szPartitionName = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(128);
						String szTemp = szCPReturn.substring(0,10);
						szCPReturn = szCPReturn.substring(10);
						InputTableSQLPart.m_nTableSpaceDBID = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,10);
						szCPReturn = szCPReturn.substring(10);						
						InputTableSQLPart.m_nPartitionID = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,10);
						szCPReturn = szCPReturn.substring(10);						
						InputTableSQLPart.m_nPartitionSequence = Integer.parseInt(szTemp);
						InputTableSQLPart.m_szTableTimestamp = szCPReturn.substring(0,26);
						szCPReturn = szCPReturn.substring(26);
						// Unlike the DB2 variant, the database name comes from Table.m_szDbName
						// and the timestamp from the reply, not from InputTable.
						InputTableSQLPart.m_szDatabaseName = Table.m_szDbName;
						InputTableSQLPart.m_szTCreator = Table.m_szCreator;
						InputTableSQLPart.m_szTName = Table.m_szName;

						if (InputTable != null) {

							InputTableSQLPart.m_szGroupId = InputTable.m_szGroupId;
							InputTableSQLPart.m_szSourceType = InputTable.m_szSourceType;
							InputTableSQLPart.m_szValidFrom = InputTable.m_szValidFrom;
							InputTableSQLPart.m_szValidUntil = InputTable.m_szValidUntil;
						}
					}

				}
			}
		}
	}

	return nRc;
}

/**
 * Lists MS SQL creators using the connection string in szMssqlConnectionString. On an agent error
 * the text after the code is also stored in the environment's szLastMessage. The result is sorted
 * ignoring case, and it is null when nothing is found.
 */
public static String[] Mssql_GetList_Creators(String szAgentName, String szMssqlServer, String szMssqlDatabase, String szMssqlUsername, String szMssqlPassword, String szMssqlTrustedConnection, String szMssqlDriver, String szMssqlConnectionString) {

	String[]   szCreators = null;

	if (szAgentName == null || szAgentName.length() == 0) {
		return szCreators;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			/* prepare parameters */
			String szConnstr = szMssqlConnectionString;
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			// The prepared connection string is sent with a 5-digit length prefix and nothing
			// else.
			String szArgs = (szSendCS == null) ? ""
                                               : String.format("%05d%s",
                                                               szSendCS.length(), szSendCS);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
                                                   : AC.SendReceiveCodepoint(0x00012510, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);

			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
                // szLastMessage keeps the agent's text so that other parts of the program can read
                // the last failure.
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				// Records are 140 chars: a 128-char name and 12 further chars that are skipped.
				int nCreators = szCPReturn.length() / 140;
				if (nCreators > 0) {
					szCreators = new String[nCreators];
					// The backward fill makes no difference, because the array is sorted
					// afterwards.
					for (int i=nCreators-1; i>=0; i--) {
						szCreators[i] = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(140);
					}
				}
			}
		}

		if (szCreators != null) {
			// Case-insensitive order, comparing lowercased copies of the names.
			Arrays.sort(szCreators, new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o1.toLowerCase().compareTo(o2.toLowerCase());
				}
			});

		}
	}

	return szCreators;
}

/**
 * Lists the MS SQL tables of one creator with their create and modify timestamps, sorted by name
 * ignoring case. Returns null for bad arguments, a missing agent or an agent error.
 */
public static ArrayList<ImportTableStructure> Mssql_GetList_Tables(String szAgentName, String szMssqlServer, String szMssqlDatabase, String szMssqlUsername, String szMssqlPassword, String szMssqlTrustedConnection, String szMssqlDriver, String szMssqlConnectionString, String szCreator) {

	ArrayList<ImportTableStructure> Tables = null;

	if (szAgentName == null || szAgentName.length() == 0 || szCreator == null || szCreator.length() == 0) {
		return Tables;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			int nCodePoint = 0x00012512;

			/* prepare parameters */
			String szConnstr = szMssqlConnectionString;
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			String szArgs = (szSendCS == null) ? ""
                                               : String.format("%05d%s%-128s",
                                                               szSendCS.length(), szSendCS, szCreator);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
                                                   : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);
			if (rc.equals("00000000")) {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				Tables = new ArrayList<ImportTableStructure>();

				int pos = 0;
				// Each record spans 322 chars: 128 name, a 2-char type of which only the first
				// char is used, a 12-digit object id, a 26-char create timestamp, and a 26-char
				// modify timestamp followed by 128 more chars that pos skips.
				while (pos < szCPReturn.length()) {
					String szName = szCPReturn.substring(pos, pos+128).trim();
					pos += 128;
					String szTableType = szCPReturn.substring(pos, pos+2);
					pos += 2;
					String szObId = szCPReturn.substring(pos, pos+12).trim();
					pos += 12;
					String szCreateTs = szCPReturn.substring(pos, pos+26).trim();
					pos += 26;
					String szModifyTs = szCPReturn.substring(pos, pos+26).trim();
					pos += 154;
					// replace the separators between the time parts with '.'
					szCreateTs = szCreateTs.substring(0, 13) + "." + szCreateTs.substring(14, 16) + "." + szCreateTs.substring(17, 19) + "." + szCreateTs.substring(20);
					// The chars at offsets 13, 16 and 19 of both trimmed timestamps become dots. A
					// timestamp shorter than 20 chars would throw StringIndexOutOfBoundsException.
					szModifyTs = szModifyTs.substring(0, 13) + "." + szModifyTs.substring(14, 16) + "." + szModifyTs.substring(17, 19) + "." + szModifyTs.substring(20);
					// pad timestamps without fractional digits to microsecond precision
					if (szCreateTs.length() == 23) {
						// A converted timestamp of 23 chars, with 3 fractional digits, is padded
						// with "000" to the 26-char form with 6 digits.
						szCreateTs = szCreateTs.substring(0, 23) + "000";
					}
					if (szModifyTs.length() == 23) {
						szModifyTs = szModifyTs.substring(0, 23) + "000";
					}

					// The database id is 0 for MS SQL; the database name comes from the parameter.
					ImportTableStructure Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, Long.parseLong(szObId));
					Table.m_szCreateTimestamp = szCreateTs;
					Table.m_szModifyTimestamp = szModifyTs;
					Table.m_szDbName = szMssqlDatabase;

					/* insert new table at correct position */
					int nIndex = 0;
					// The insertion position is before the first existing table whose name sorts
					// after the new one ignoring case, so the list stays ordered as it grows.
					for (ImportTableStructure tempTable : Tables) {
						if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
							break;
						nIndex++;
					}

					Tables.add(nIndex, Table);
				}

			} else {
				AC.showAgentError(rc, szCPReturn);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }
			}
		}

		if (Tables != null && Tables.isEmpty() == false) {

			// Final sort on lowercased names, applied to the list that the insertions already
			// ordered.
			Collections.sort(Tables, new Comparator<ImportTableStructure>() {
				public int compare(ImportTableStructure o1, ImportTableStructure o2) {
					return o1.m_szName.toLowerCase().compareTo(o2.m_szName.toLowerCase());
				}
			});

		}
	}

	return Tables;
}

/**
 * Loads MS SQL column definitions and the key list into Table. Returns -1 when the agent name,
 * server or Table is missing, the hex code on an agent error (also stored in szLastMessage), and 0
 * otherwise.
 */
public static int Mssql_GetList_TableStructure(String szAgentName, String szMssqlServer, String szMssqlDatabase, String szMssqlUsername, String szMssqlPassword, String szMssqlTrustedConnection, String szMssqlDriver, String szMssqlConnectionString, ImportTableStructure Table) {

	int   nRc = 0;

	if (szAgentName == null || szMssqlServer == null || szAgentName.length() == 0 || szMssqlServer.length() == 0 || Table == null) {
		nRc = -1;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			int nCodePoint = 0x00012514;

			/* prepare parameters */
			String szConnstr = szMssqlConnectionString;
			String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
			String szArgs = (szSendCS == null) ? ""
                                               : String.format("%05d%s%-128s%-128s",
                                                               szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);

			/* salutation with the Agent */
			String szCPReturn = (szSendCS == null) ? "0000000C"+AgentCommunication.getPwdError()
                                                   : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);

			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() > 0) {

					// Each column record is 162 chars: 5 sequence, 128 name, 5 type, 5 skipped, 5
					// length, 5 precision, 5 scale, a 1-char nullable flag and a 3-digit key
					// position.
					int nFields = szCPReturn.length() / 162;
					Properties propsKeyFields = new Properties();

					for (int nField = 0; nField < nFields; nField++) {

						RepoInputField InputField = new RepoInputField();
						// Inserted at index 0, so the field list is in reverse reply order.
						Table.m_ObjectStructure.m_InputFields.add(0, InputField);

						String szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldSequence = Integer.parseInt(szTemp);
						InputField.m_nDBInternalSegCol = InputField.m_nFieldSequence;
						InputField.m_szFieldActive = getLanguage().GetText("Yes", new Object[0]);

						InputField.m_szFieldName = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(128);

						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						// The type is doubled so that the nullable flag below can add 1. For
						// example, type 452 with "Y" becomes 905.
						InputField.m_nFieldType = 2*Integer.parseInt(szTemp);
						szCPReturn = szCPReturn.substring(5);

						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldLen =  Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0,5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nFieldScale = Integer.parseInt(szTemp);

						szTemp = szCPReturn.substring(0,1);
						szCPReturn = szCPReturn.substring(1);
						// "Y" makes the doubled type odd; any other value leaves it even.
						if (szTemp.equals("Y"))   /* field null? */
							InputField.m_nFieldType++;

						String szKeyPos = szCPReturn.substring(0, 3);
						szCPReturn = szCPReturn.substring(3);
						if (!szKeyPos.equals("000"))
							propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
					}

					/* create key list of key fields */
					Table.m_szKeyList = "";
					// Builds the comma-separated key list from positions 001 upward, as in the
					// other structure methods.
					for (int nKey = 1; nKey <= propsKeyFields.size(); nKey++) {
						String szKeyPos = String.format("%03d", nKey);
						if (propsKeyFields.containsKey(szKeyPos) == true) {
							String szKey = propsKeyFields.getProperty(szKeyPos);
							if (Table.m_szKeyList.length() > 0)
								Table.m_szKeyList += ",";
							Table.m_szKeyList += szKey;
						}
					}
				}
			}
		}
	}

	return nRc;
}

public static String[] IdmsSql_GetList_Creators(String szAgentName, String szIdmsSqlDictionary, String szIdmsSqlDatabase, String szIdmsSqlConnectionString) {

	String[]   szCreators = null;

	if (szAgentName == null || szAgentName.length() == 0) {
		return szCreators;
	} else {

		AgentCommunication AC = getAgent();
		// Sends the dictionary and database as two 18-char fields without credentials. On an error
		// the text after the code also goes to szLastMessage. The result is sorted ignoring case
		// and is null when there is nothing.
		if (AC != null) {

			/* prepare parameters */
			String szArgs = String.format("%-18s%-18s", szIdmsSqlDictionary, szIdmsSqlDatabase);

			/* salutation with the Agent */
			String szCPReturn = AC.SendReceiveCodepoint(0x00016020, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);

			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }

			} else {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				// Records are 134 chars: a 128-char name plus 6 skipped chars.
				int nCreators = szCPReturn.length() / 134;
				if (nCreators > 0) {
					szCreators = new String[nCreators];
					for (int i=0; i<nCreators; i++) {
						szCreators[i] = szCPReturn.substring(0,128).trim();
						szCPReturn = szCPReturn.substring(134);
					}
				}
			}
		}

		if (szCreators != null) {
			Arrays.sort(szCreators, new Comparator<String>() {
				public int compare(String o1, String o2) {
					return o1.toLowerCase().compareTo(o2.toLowerCase());
				}
			});

		}
	}

	return szCreators;
}

/**
 * Lists the IDMS SQL tables of a schema, sorted by name ignoring case. Returns null for bad
 * arguments, a missing agent or an agent error.
 */
public static ArrayList<ImportTableStructure> IdmsSql_GetList_Tables(String szAgentName, String szIdmsSqlDictionary, String szIdmsSqlDatabase, String szIdmsSqlConnectionString, String szSchema) {

	ArrayList<ImportTableStructure> Tables = null;

	if (szAgentName == null || szAgentName.length() == 0 || szSchema == null || szSchema.length() == 0) {
		return Tables;
	} else {

		AgentCommunication AC = getAgent();
		if (AC != null) {

			int nCodePoint = 0x00016022;

			/* prepare parameters */
			String szArgs = String.format("%-18s%-18s%-128s", szIdmsSqlDictionary, szIdmsSqlDatabase, szSchema);

			/* salutation with the Agent */
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

			/* check result */
			String rc = szCPReturn.substring(0, 8);
			if (rc.equals("00000000")) {

				/* get list after codepoint */
				szCPReturn = szCPReturn.substring(8);

				Tables = new ArrayList<ImportTableStructure>();

				int pos = 0;
				// Each record is 50 chars: 18 name, 1 type, 8 segment, 18 area and a 5-digit table
				// id.
				while (pos < szCPReturn.length()) {
					String szName = szCPReturn.substring(pos, pos+18).trim();
					pos += 18;
					String szTableType = szCPReturn.substring(pos, pos+1);
					pos += 1;
					String szSegment = szCPReturn.substring(pos, pos+8).trim();
					pos += 8;
					String szArea = szCPReturn.substring(pos, pos+18).trim();
					pos += 18;
					String szTabId = szCPReturn.substring(pos, pos+5).trim();
					pos += 5;

					ImportTableStructure Table = new ImportTableStructure(szSchema, szName, false, szTableType.charAt(0), 0L, Long.parseLong(szTabId));
					// The segment name goes to m_szDbName and the area to m_szReserved. The table
					// id becomes the object id and must be numeric.
					Table.m_szDbName = szSegment;
					Table.m_szReserved = szArea;

					/* insert new table at correct position */
					int nIndex = 0;
					for (ImportTableStructure tempTable : Tables) {
						if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
							break;
						nIndex++;
					}

					Tables.add(nIndex, Table);
				}

			} else {
				AC.showAgentError(rc, szCPReturn);
                if (AC.getEnvironment() != null) {
                    AC.getEnvironment().szLastMessage = szCPReturn.substring(8);
                }
			}
		}

		if (Tables != null && Tables.isEmpty() == false) {

			Collections.sort(Tables, new Comparator<ImportTableStructure>() {
				public int compare(ImportTableStructure o1, ImportTableStructure o2) {
					return o1.m_szName.toLowerCase().compareTo(o2.m_szName.toLowerCase());
				}
			});

		}
	}

	return Tables;
}

    /**
     * Loads IDMS SQL columns and the key list into Table. The header has a 5-char CCSID (65535
     * stored as -1), a 128-char index name and a 26-char timestamp, followed by 157-char column
     * records. Returns -1 for bad arguments and the hex code on an agent error, which is also
     * stored in szLastMessage; otherwise 0.
     */
    public static int IdmsSql_GetList_TableStructure(
               String szAgentName,
               String szIdmsSqlDictionary,
               String szIdmsSqlDatabase,
               String szIdmsSqlConnectionString,
               ImportTableStructure Table
       )
    {
        int nRc = 0;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (Table == null))
            return -1;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return nRc;

        int nCodePoint = 0x16024;

        String szArgs = String.format(
            "%-18s%-18s%-128s%-128s",
            szIdmsSqlDictionary,
            szIdmsSqlDatabase,
            Table.m_szCreator,
            Table.m_szName
        );

        String szCPReturn = AC.SendReceiveCodepoint(
            nCodePoint,
            szArgs,
            3,
            szAgentName
        );

        // RC ausschneiden
        String rc = szCPReturn.substring(0, 8);

        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
            nRc = Integer.parseInt(rc, 16);

            if (AC.getEnvironment() != null)
                AC.getEnvironment().szLastMessage = szCPReturn.substring(8);

            return nRc;
        }

        // RC rausschneiden
        szCPReturn = szCPReturn.substring(8);

        // An empty reply after the code leaves Table unchanged and returns 0.
        if (szCPReturn.length() > 0)
        {
            // Default Codepage (5 chars, 65535 means none)
            String szCCSID = szCPReturn.substring( 0, 5);
            szCPReturn = szCPReturn.substring(5);
            Table.m_nDefaultCCSID = AgentCommunication.parseInt(szCCSID);
            if (Table.m_nDefaultCCSID == 65535)
               Table.m_nDefaultCCSID = -1;

            // 128 chars Name of the index which was used
            String szIndexName = szCPReturn.substring( 0, 128).trim();
            szCPReturn = szCPReturn.substring(128);
            Table.m_szIndexName = szIndexName;

            // 26 chars Create Timestamp
            String szCreateTimestamp = szCPReturn.substring( 0, 26);
            szCPReturn = szCPReturn.substring(26);
            Table.m_szCreateTimestamp = szCreateTimestamp;
            // Same dot conversion at offsets 13, 16 and 19 as in the DB2 structure methods.
            Table.m_szCreateTimestamp = Table.m_szCreateTimestamp.substring( 0, 13) + "."
                    + Table.m_szCreateTimestamp.substring(14, 16) + "."
                    + Table.m_szCreateTimestamp.substring(17, 19) + "."
                    + Table.m_szCreateTimestamp.substring(20);

            // The remaining data consists of one block per column
            int nFields = szCPReturn.length() / (128+5+5+5+5+5+3+1);

            Properties propsKeyFields = new Properties();

            for (int nField = 0; nField < nFields; nField ++)
            {
                RepoInputField InputField = new RepoInputField();
                Table.m_ObjectStructure.m_InputFields.add(InputField);

                // The sequence is the record position, starting at 1. The segment column number,
                // by contrast, is read from the reply below.
                InputField.m_nFieldSequence = (nField + 1);
                InputField.m_szFieldActive = getLanguage().GetText("Yes", new Object[0]);

                // 0	128 chars Name of Column
                InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
                szCPReturn = szCPReturn.substring(128);

                // 128	5 chars Type of Column
                String szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldType = AgentCommunication.parseInt(szTemp);

                // 133	5 chars Length of column
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldLen = AgentCommunication.parseInt(szTemp);

                // 138	5 chars Segment internal column number
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nDBInternalSegCol = AgentCommunication.parseInt(szTemp);

                // 143	5 chars Number of decimal positions
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldScale = AgentCommunication.parseInt(szTemp);

                // 148	5 chars CCSID of the column
                szTemp = szCPReturn.substring( 0, 5);
                szCPReturn = szCPReturn.substring(5);
                InputField.m_nFieldCCSID = AgentCommunication.parseInt(szTemp);
                if (InputField.m_nFieldCCSID == 65535)
                   InputField.m_nFieldCCSID = -1;

                // 153	3 chars Column is Key field in database
                String szKeyPos = szCPReturn.substring(0,3);
                szCPReturn = szCPReturn.substring(3);
                if ((szKeyPos.equals("000") == false))
                    propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);

                // 156	1 char Filler
                szCPReturn = szCPReturn.substring(1);

                // 157
            }

            Table.m_szKeyList = "";
            // Key list in position order 001 to n, comma-separated.
            for (int nKey = 1; nKey <= propsKeyFields.size(); nKey ++)
            {
                String szKeyPos = String.format("%03d", nKey);

                if (propsKeyFields.containsKey(szKeyPos))
                {
                    String szKey = propsKeyFields.getProperty(szKeyPos);

                    if (Table.m_szKeyList.length() > 0)
                        Table.m_szKeyList += ",";

                    Table.m_szKeyList += szKey;

                }

            }

        }

        return nRc;
    }

    /**
     * Reads IDMS SQL index rows of 260 chars each: index name, column name, 3-digit position and
     * unique rule. It groups them per index as DB2_GetList_Index does and sorts the fields by
     * position. Returns null for bad arguments or a missing agent. After an agent error the index
     * list also stays null.
     */
    static public ArrayList<ImportDb2IndexStructure> IdmsSql_GetList_Index(
        String szAgentName,
        String szIdmsSqlDictionary,
        String szIdmsSqlDatabase,
        String szIdmsSqlConnectionString,
        ImportTableStructure Table
    )
    {
        ArrayList<ImportDb2IndexStructure> Indexes = null;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (Table == null))
            return Indexes;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return Indexes;

        int nCodePoint = 0x16028;

        String szArgs = String.format(
            "%-18s%-18s%-128s%-128s",
            szIdmsSqlDictionary,
            szIdmsSqlDatabase,
            Table.m_szCreator,
            Table.m_szName
        );

        String szCPReturn = AC.SendReceiveCodepoint(
            nCodePoint,
            szArgs,
            3,
            szAgentName
        );

        String rc = szCPReturn.substring(0, 8);

        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
        }
        else
        {

            szCPReturn = szCPReturn.substring(8);

// Each entry consists of:
//   128 chars Index name
//   128 chars Column name
//   3 chars Column position in index
//   1 char Unique rule

            int nEntries = szCPReturn.length() / 260;

            // After a successful reply the list exists, even when it is empty.
            Indexes      = new ArrayList<ImportDb2IndexStructure>();
            if (nEntries > 0)
            {
                ImportDb2IndexStructure LastIndex = null;

                for (int i = 0; i < nEntries; i++)
                {
                    String szIndexName = szCPReturn.substring(0, 128).trim();
                    szCPReturn = szCPReturn.substring(128);

                    String szColumnName = szCPReturn.substring(0, 128).trim();
                    szCPReturn = szCPReturn.substring(128);

                    String szKeyColSeq = szCPReturn.substring(0,3);
                    szCPReturn = szCPReturn.substring(3);

                    String szUniqueRule = szCPReturn.substring(0, 1);
                    szCPReturn = szCPReturn.substring(1);

                    // A NUL char in the unique rule is replaced by "N".
                    if (szUniqueRule.charAt(0) == 0)
                        szUniqueRule = "N";

                    // Rows are grouped while the index name repeats; the first row of a group
                    // supplies the unique rule.
                    if ((LastIndex == null) || (LastIndex.m_szName.equals(szIndexName) == false))
                    {
                        ImportDb2IndexStructure Index = new ImportDb2IndexStructure(
                            szIndexName,
                            szUniqueRule,
                            null
                        );
                        Indexes.add(Index);
                        LastIndex = Index;
                    }

                    boolean bAlreadyExists = false;

                    for (ImportDb2IndexFieldStructure Field : LastIndex.m_Fields)
                    {
                        if (szColumnName.equals(Field.m_szName))
                        {
                            bAlreadyExists = true;
                            break;
                        }
                    }

                    if(!bAlreadyExists)
                    {
                        ImportDb2IndexFieldStructure Field = new ImportDb2IndexFieldStructure(
                            szColumnName,
                            AgentCommunication.parseInt(szKeyColSeq)
                        );
                        LastIndex.m_Fields.add(Field);
                    }

                }
            }

        }

        if (Indexes != null)
        {
            for (int nIndex = 0; nIndex < Indexes.size(); nIndex ++)
            {
                ImportDb2IndexStructure Index = Indexes.get(nIndex);
                ArrayList<ImportDb2IndexFieldStructure> Fields = Index.m_Fields;

                boolean bChangesMade;

                // Bubble sort the fields by key sequence
                do
                {
                    bChangesMade = false;

                    for (int nField = 0; nField < (Fields.size() - 1); nField ++)
                    {
                        ImportDb2IndexFieldStructure Field1 = Fields.get(nField);
                        ImportDb2IndexFieldStructure Field2 = Fields.get(nField + 1);

                        // A swap exchanges the name and sequence between the field objects and
                        // leaves the objects themselves in place.
                        if (Field1.m_nKeySequence > Field2.m_nKeySequence)
                        {
                            int nKeySequence    = Field1.m_nKeySequence;
                            String szName       = Field1.m_szName;

                            Field1.m_nKeySequence    = Field2.m_nKeySequence;
                            Field1.m_szName          = Field2.m_szName;

                            Field2.m_nKeySequence    = nKeySequence;
                            Field2.m_szName          = szName;

                            bChangesMade = true;
                        }
                    }
                }
                while (bChangesMade);
            }
        }

        return Indexes;
    }

    /**
     * Lists all Informix tables reachable with the connection string, with owner and create
     * timestamp; no creator filter is sent. Returns null for bad arguments, a missing agent or an
     * agent error.
     */
    static public ArrayList<ImportTableStructure> Informix_GetList_Tables(
        String szAgentName,
        String szInformixConnectionString
    )
    {
        ArrayList<ImportTableStructure> Tables = null;

        if (  (szAgentName == null) ||
              (szAgentName.length() == 0) ||
              (szInformixConnectionString == null) ||
              (szInformixConnectionString.length() == 0)
           )
            return Tables;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return Tables;

        String Host    = AgentCommunication.getValueParm(szInformixConnectionString, "HOST",     ";");
        int    Port    = AgentCommunication.parseInt(AgentCommunication.getValueParm(szInformixConnectionString, "PORT", ";"));
        String Database= AgentCommunication.getValueParm(szInformixConnectionString, "DATABASE", ";");
        String Uid     = AgentCommunication.getValueParm(szInformixConnectionString, "UID",      ";");
        String Pwd     = AgentCommunication.getValueParm(szInformixConnectionString, "PWD",      ";");

        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        // Host at 128, a 5-digit port, database at 64 and user at 64, then the password at 256
        // chars for AES agents or 128 otherwise.
        String szArgs = String.format(
            (bAesAgent) ? "%-128s%05d%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-128s",
            Host,
            Port,
            Database,
            Uid,
            szSendPwd
        );

        // 0x12622 and 0x2622 are CP_INFORMIX_TABLELIST_LPWD and CP_INFORMIX_TABLELIST.
        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                    (bAesAgent) ? 0x12622 : 0x2622,
                    szArgs,
                    3,
                    szAgentName
                );

        // RC ausschneiden
        String rc = szCPReturn.substring(0, 8);

        if (rc.equals("00000000"))
        {
            szCPReturn = szCPReturn.substring(8);

            Tables = new ArrayList<ImportTableStructure>();

// Each entry consists of:
//   32 chars Schema Name
//   128 chars Table name
//   1 char Table Type
//   12 chars obId
//   26 chars Create Timestamp

            int pos = 0;

            while (pos < szCPReturn.length())
            {

                String szOwner = szCPReturn.substring(pos, pos + 32).trim();
                pos += 32;

                String szName = szCPReturn.substring(pos, pos + 128).trim();
                pos += 128;

                String szTableType = szCPReturn.substring(pos, pos + 1);
                pos += 1;

                String szObId = szCPReturn.substring(pos, pos + 12).trim();
                pos += 12;

                String szCreateTs = szCPReturn.substring(pos, pos + 26).trim();
                pos += 26;

                // The trimmed create timestamp gets dots at offsets 13, 16 and 19. Each record is
                // 199 chars (32+128+1+12+26).
                szCreateTs = szCreateTs.substring( 0, 13) + "."
                        + szCreateTs.substring(14, 16) + "."
                        + szCreateTs.substring(17, 19) + "."
                        + szCreateTs.substring(20);

                // The owner from each record becomes the creator, and the database id is 0.
                ImportTableStructure Table = new ImportTableStructure(
                    szOwner,
                    szName,
                    false,
                    szTableType.charAt(0),
                    0,
                    Long.parseLong(szObId)
                );
                Table.m_szCreateTimestamp = szCreateTs;
                Tables.add(Table);

            }

        }
        else
        {
            AC.showAgentError(rc, szCPReturn);
        }

        return Tables;
    }

    /**
     * Loads Informix column definitions and the key list into Table. Returns -1 for bad arguments,
     * the hex code on an agent error, and 0 otherwise, including when no agent exists.
     */
    public static int Informix_GetList_TableStructure(
        String szAgentName,
        String szInformixConnectionString,
        ImportTableStructure Table
    )
    {
        int nRc = 0;

        if (  (szAgentName == null) ||
              (szInformixConnectionString == null) ||
              (szAgentName.length() == 0) ||
              (szInformixConnectionString.length() == 0) ||
              (Table == null)
           )
            return -1;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return nRc;

        int nCodePoint = 0x2624;

        String Host       = AgentCommunication.getValueParm(szInformixConnectionString, "HOST",     ";");
        int    Port       = AgentCommunication.parseInt(AgentCommunication.getValueParm(szInformixConnectionString, "PORT", ";"));
        String Database   = AgentCommunication.getValueParm(szInformixConnectionString, "DATABASE", ";");
        String Uid        = AgentCommunication.getValueParm(szInformixConnectionString, "UID",      ";");
        String Pwd        = AgentCommunication.getValueParm(szInformixConnectionString, "PWD",      ";");

        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        if (bAesAgent)
            nCodePoint = 0x12624;

        // Same connection prefix as Informix_GetList_Tables.
        String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-128s",
            Host,
            Port,
            Database,
            Uid,
            szSendPwd
        );

        // The object id is sent as 12 digits, so 105 becomes "000000000105". It is followed by the
        // owner at 32 chars and the table name at 128.
        szArgs += String.format("%012d%-32s%-128s",
                            Table.m_lObId,
                            Table.m_szCreator,
                            Table.m_szName
            );

        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                    nCodePoint,
                    szArgs,
                    3,
                    szAgentName
                );

        // RC ausschneiden
        String rc = szCPReturn.substring(0, 8);

        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
            nRc = Integer.parseInt(rc, 16);
        }
        else
        {

            // RC rausschneiden
            szCPReturn = szCPReturn.substring(8);

            // Column records are 162 chars (5+128+5+5+5+5+5+1+3). An empty reply leaves Table
            // unchanged.
            if (szCPReturn.length() > 0)
            {
                // The data consists of one block per column
                int nFields = szCPReturn.length() / (5+128+5+5+5+5+5+1+3);

                Properties propsKeyFields = new Properties();

                for (int nField = 0; nField < nFields; nField ++)
                {
                    RepoInputField InputField = new RepoInputField();
                    Table.m_ObjectStructure.m_InputFields.add(InputField);

                    // 0	5 chars Column position
                    String szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nFieldSequence = Integer.parseInt(szTemp);
                    InputField.m_szFieldActive = getLanguage().GetText("Yes", new Object[0]);

                    // 5	128 chars Name of column
                    InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
                    szCPReturn = szCPReturn.substring(128);

                    // 133	5 chars Type of column
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    // The type is doubled so that the "Y" flag below can add 1.
                    InputField.m_nFieldType = 2 * Integer.parseInt(szTemp);

                    // 138	5 chars Exit flag
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nExitFlag = Integer.parseInt(szTemp);

                    // 143	5 chars Length of column
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nFieldLen = Integer.parseInt(szTemp);

                    // 148	5 chars Precision, replaces the length when not 0
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
                    // A non-zero precision replaces the length. For example, length 8 with
                    // precision 10 stores 10.
                    if (InputField.m_nFieldPrecision != 0)
                        InputField.m_nFieldLen = InputField.m_nFieldPrecision;

                    // 153	5 chars Scale
                    szTemp = szCPReturn.substring( 0, 5);
                    szCPReturn = szCPReturn.substring(5);
                    InputField.m_nFieldScale = Integer.parseInt(szTemp);

                    // 158	1 char Flag, "Y" selects the next field type
                    szTemp = szCPReturn.substring(0,1);
                    szCPReturn = szCPReturn.substring(1);
                    // "Y" turns the doubled type into the next odd value.
                    if (szTemp.equals("Y"))
                        ++InputField.m_nFieldType;

                    // 159	3 chars Column position in key
                    String szKeyPos = szCPReturn.substring(0,3);
                    szCPReturn = szCPReturn.substring(3);
                    if ((szKeyPos.equals("000") == false))
                        propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);

                    // 162
                }

                Table.m_szKeyList = "";
                for (int nKey = 1; nKey <= propsKeyFields.size(); nKey ++)
                {
                    String szKeyPos = String.format("%03d", nKey);

                    if (propsKeyFields.containsKey(szKeyPos))
                    {
                        String szKey = propsKeyFields.getProperty(szKeyPos);

                        if (Table.m_szKeyList.length() > 0)
                            Table.m_szKeyList += ",";

                        Table.m_szKeyList += szKey;

                    }

                }

            }

        }

        return nRc;
    }

    /**
     * Lists Exasol creators. Connection values come from the SERVER, PORT, UID and PWD keys; there
     * is no database key. Records are 134 chars as in DB2_GetList_Creators, and counts are
     * appended when bWithTablesCounter is set.
     */
    static public String[] Exasol_GetList_Creators(
        String szAgentName,
        String szExasolConnectString,
        boolean bWithTablesCounter
        )
    {
        String[] szCreators = null;

        if ((szAgentName == null) || (szAgentName.length() == 0))
            return szCreators;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return szCreators;

        String Host    = AgentCommunication.getValueParm(szExasolConnectString, "SERVER",     ";");
        int    Port    = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT",      ";"));
        String Uid     = AgentCommunication.getValueParm(szExasolConnectString, "UID",       ";");
        String Pwd     = AgentCommunication.getValueParm(szExasolConnectString, "PWD",       ";");

        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        // Host at 128, a 5-digit port, user at 64, then the password at 256 chars for AES agents
        // or 128 otherwise.
        String szArgs = String.format(
            (bAesAgent) ? "%-128s%05d%-64s%-256s" : "%-128s%05d%-64s%-128s",
            Host,
            Port,
            Uid,
            szSendPwd
        );

        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                        (bAesAgent) ? 0x23202 : 0x13202,
                        szArgs,
                        3,
                        szAgentName
                );

        String rc = szCPReturn.substring(0, 8);

        if (!rc.equals("00000000"))
        {
            AC.showAgentError(rc, szCPReturn);
        }
        else
        {
            szCPReturn = szCPReturn.substring(8);

            // 134 chars per record: 128 name, 5-digit count and one separator.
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

                    szCPReturn = szCPReturn.substring(1);

                    if (bWithTablesCounter)
                    {
                        int nCount = Integer.parseInt(szCount);
                        szCreators[i] += " [" + nCount + "]";
                    }
                }
            }
        }

        return szCreators;
    }

    /**
     * Lists the Exasol tables of one creator. Returns null for bad arguments, a missing agent or
     * an agent error.
     */
    static public ArrayList<ImportTableStructure> Exasol_GetList_Tables(
        String szAgentName,
        String szExasolConnectString,
        String szCreator
        )
    {
        ArrayList<ImportTableStructure> Tables = null;

        if ((szAgentName == null) || (szAgentName.length() == 0) || (szCreator.length() == 0) || (szCreator.length() == 0))
            return Tables;

        AgentCommunication AC = getAgent();

        if (AC == null)
            return Tables;

        int nCodePoint = 0x13204;

        String Host    = AgentCommunication.getValueParm(szExasolConnectString, "SERVER",     ";");
        int    Port    = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT",      ";"));
        String Uid     = AgentCommunication.getValueParm(szExasolConnectString, "UID",       ";");
        String Pwd     = AgentCommunication.getValueParm(szExasolConnectString, "PWD",       ";");

        boolean bAesAgent = AC.isAesAgent(szAgentName);
        String szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);

        if (bAesAgent)
            nCodePoint = 0x23204;

        String szArgs = String.format((bAesAgent) ? "%-128s%05d%-64s%-256s" : "%-128s%05d%-64s%-128s",
            Host,
            Port,
            Uid,
            szSendPwd
        );

        szArgs += String.format("%-128s",
                            szCreator
            );

        String szCPReturn = (szSendPwd == null) ?
                "0000000C" + AgentCommunication.getPwdError() :
                AC.SendReceiveCodepoint(
                    nCodePoint,
                    szArgs,
                    3,
                    szAgentName
                );

        String rc = szCPReturn.substring(0, 8);

        if (rc.equals("00000000"))
        {
            szCPReturn = szCPReturn.substring(8);

            Tables = new ArrayList<ImportTableStructure>();

            int pos = 0;

            // Records are 129 chars: a 128-char name and one type char. Both ids are set to 0, and
            // the list keeps reply order.
            while (pos < szCPReturn.length())
            {

                String szName = szCPReturn.substring(pos, pos + 128).trim();
                pos += 128;

                String szTableType = szCPReturn.substring(pos, pos + 1);
                pos += 1;

                ImportTableStructure Table = new ImportTableStructure(
                    szCreator,
                    szName,
                    false,
                    szTableType.charAt(0),
                    0,
                    0
                );
                Tables.add(Table);

            }

        }
        else
        {
            AC.showAgentError(rc, szCPReturn);
        }

        return Tables;
    }

	// ****************************************************************************************************
	// ************************************ E x a s o l  Commands  ****************************************
	// ****************************************************************************************************

	public static int Exasol_GetList_TableStructure(String szAgentName, String szExasolConnectString, ImportTableStructure Table)
	{
		// Loads Exasol column definitions and the key list into Table. Returns -1 for bad
		// arguments, the hex code on an agent error, and 0 otherwise.
		int	nRc = 0;

		if (szAgentName != null && szExasolConnectString != null && szAgentName.length()!=0 && szExasolConnectString.length()!=0 && Table != null)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				int			nCodePoint = 0x00013206;
				String	Host = AgentCommunication.getValueParm(szExasolConnectString, "SERVER", ";");
				int			Port = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT", ";"));
				String	Uid = AgentCommunication.getValueParm(szExasolConnectString, "UID", ";");
				String	Pwd = AgentCommunication.getValueParm(szExasolConnectString, "PWD", ";");
				boolean	bAesAgent = AC.isAesAgent(szAgentName);

				String	szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);
				
				if (bAesAgent)
					nCodePoint = 0x00023206;
					
				// Connection block as in the other Exasol requests, followed by creator and table
				// name at 128 chars each.
				String	szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-256s":"%-128s%05d%-64s%-128s", Host, Port, Uid, szSendPwd);
				
				szArgs +=	String.format("%-128s%-128s", Table.m_szCreator, Table.m_szName);

				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
				{
					AC.showAgentError(rc, szCPReturn);
					nRc = Integer.parseInt(rc, 16);
				}
				else
				{
					szCPReturn = szCPReturn.substring(8);

					if (szCPReturn.length() > 0)
					{
						int			nField;
						String	szTemp;
						String	szKeyPos;

						// A 5-char header in front of the columns is skipped.
						szCPReturn = szCPReturn.substring(5);
						// Column record: 5 sequence, 128 name, 5 type, 128 skipped, 5 length, 5
						// scale, 1 flag, 3 key position and 1 filler, 281 chars in total.
						int	nFields = szCPReturn.length() / 281;

						Properties	propsKeyFields = new Properties();
						
						for (nField=0; nField<nFields; nField++)
						{
							RepoInputField InputField = new RepoInputField();
							Table.m_ObjectStructure.m_InputFields.add(InputField);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldSequence = Integer.parseInt(szTemp);

							InputField.m_szFieldActive = getLanguage().GetText("Yes");
							InputField.m_szFieldName = szCPReturn.substring(0, 128).trim();
							szCPReturn = szCPReturn.substring(128);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldType = Integer.parseInt(szTemp);
							
							szCPReturn = szCPReturn.substring(128);		// Skip 128 unused characters

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldLen = Integer.parseInt(szTemp);
							
							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldScale = Integer.parseInt(szTemp);

							szTemp = szCPReturn.substring(0, 1);
							szCPReturn = szCPReturn.substring(1);
							
							// Here "Y" sets the exit flag to 1; the type itself stays as read.
							if (szTemp.equals("Y"))
								InputField.m_nExitFlag = 1;
								
							szKeyPos = szCPReturn.substring(0, 3);
							// Consumes 4 chars: the 3-digit key position and one filler.
							szCPReturn = szCPReturn.substring(4);
							
							if (!szKeyPos.equals("000"))
								propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
						}

						Table.m_szKeyList = "";
						for (int nKey=1; nKey<=propsKeyFields.size(); nKey++)
						{
							szKeyPos = String.format("%03d", nKey);
							
							if (propsKeyFields.containsKey(szKeyPos))
							{
								String	szKey = propsKeyFields.getProperty(szKeyPos);

								if (Table.m_szKeyList.length()>0)
									Table.m_szKeyList += ",";
									
								Table.m_szKeyList += szKey;
							}
						}
					}
				}
			}
		}
		else
			nRc = -1;

		return nRc;
	}

	/**
	 * Returns the database name reported by an Exasol agent, trimmed. It returns an empty string
	 * when arguments are missing, no agent exists or the agent fails.
	 */
	public static String Exasol_Get_Databasename(String szAgentName, String szExasolConnectString)
	{
		String	szDatabasename = "";

		if (szAgentName != null && szExasolConnectString != null && szAgentName.length()!=0 && szExasolConnectString.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				int			nCodePoint = 0x00013212;
				String	Host = AgentCommunication.getValueParm(szExasolConnectString, "SERVER", ";");
				int			Port = AgentCommunication.parseInt(AgentCommunication.getValueParm(szExasolConnectString, "PORT", ";"));
				String	Uid = AgentCommunication.getValueParm(szExasolConnectString, "UID", ";");
				String	Pwd = AgentCommunication.getValueParm(szExasolConnectString, "PWD", ";");
				boolean	bAesAgent = AC.isAesAgent(szAgentName);

				String	szSendPwd = AgentCommunication.pwdForField(Pwd, bAesAgent, 128);
				
				if (bAesAgent)
					nCodePoint = 0x00023212;

				String	szArgs = String.format(bAesAgent?"%-128s%05d%-64s%-256s":"%-128s%05d%-64s%-128s", Host, Port, Uid, szSendPwd);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					szCPReturn = szCPReturn.substring(8);

					// The whole remaining reply is the name, with no fixed width.
					if (szCPReturn.length() > 0)
						szDatabasename = szCPReturn.trim();
				}
			}
		}

		return szDatabasename;
	}

	// ****************************************************************************************************
	// ************************************ Teradata Commands *********************************************
	// ****************************************************************************************************

	public static String[] Teradata_GetList_Creators(String szAgentName, String szTeradataServer, String szTeradataUsername, String szTeradataPassword, boolean bWithTablesCounter)
	{
		// Lists Teradata creators. The server is sent at 80 chars, the user at 64 and the password
		// at 64 or 256. Records are 134 chars (128 name, 5-digit count, 1 filler). The result is
		// sorted ignoring case and is null when nothing is found.
		String[]	szCreators = null;

		if (szAgentName != null && szAgentName.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				// Teradata passwords use a 64-char field for agents that are not AES agents.
				String	szSendPwd = AgentCommunication.pwdForField(szTeradataPassword, bAesAgent, 64);

				String	szArgs = String.format(bAesAgent?"%-80s%-64s%-256s":"%-80s%-64s%-64s", szTeradataServer,
																				 szTeradataUsername, szSendPwd);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(bAesAgent ? 155648 : 90112,
																	szArgs, 3, szAgentName);
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					String	szCount;
					int			nCount;
					boolean	bChangedSomething;

					szCPReturn = szCPReturn.substring(8);
					// For example, 268 chars after the code hold 2 creators.
					int nCreators = szCPReturn.length() / 134;

					if (nCreators > 0)
					{
						szCreators = new String[nCreators];

						for (int i=0; i<nCreators; i++)
						{
							szCreators[i] = szCPReturn.substring(0,128).trim();
							szCPReturn = szCPReturn.substring(128);
							szCount = szCPReturn.substring(0, 5).trim();
							szCPReturn = szCPReturn.substring(5);
							szCPReturn = szCPReturn.substring(1);

							if (bWithTablesCounter)
							{
								nCount = Integer.parseInt(szCount);
								szCreators[i] += " [" + nCount + "]";
							}
						}

						// Bubble sort: full passes repeat until one makes no swap. It runs after
						// the counts were appended, so "A [3]" is compared as a whole string.
						if (nCreators > 1)
						{
							bChangedSomething = true;
							while (bChangedSomething)
							{
								bChangedSomething = false;
								
								for (int i=0; i<nCreators-1; i++)
									if (szCreators[i].compareToIgnoreCase(szCreators[i+1]) > 0)
									{
										String	szTemp = szCreators[i];
										szCreators[i] = szCreators[i+1];
										szCreators[i+1] = szTemp;

										bChangedSomething = true;
									}
							}
						}
					}
				}
			}
		}
		else
			return szCreators;

		return szCreators;
	}

	public static ArrayList<ImportTableStructure> Teradata_GetList_Tables(String szAgentName, String szTeradataServer, String szTeradataUsername, String szTeradataPassword, String szCreator)
	{
		// Lists Teradata tables of one creator in 129-char records (128 name, type char), inserted
		// in name order ignoring case. Returns null for bad arguments, a missing agent or an agent
		// error.
		ArrayList<ImportTableStructure>	Tables = null;
		
		if (szAgentName != null && szAgentName.length()!=0 && szCreator.length()!=0 && szCreator.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				String	szTableType;
				
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szTeradataPassword, bAesAgent, 64);

				// The creator follows the credentials as a 128-char field.
				String	szArgs = String.format(bAesAgent?"%-80s%-64s%-256s%-128s":"%-80s%-64s%-64s%-128s", szTeradataServer,
																				 szTeradataUsername, szSendPwd, szCreator);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(bAesAgent ? 155650 : 90114,
																	szArgs, 3, szAgentName);
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					szCPReturn = szCPReturn.substring(8);
	
					Tables = new ArrayList<ImportTableStructure>();
	
					ImportTableStructure	Table;
					String	szName;
					int	pos = 0;

					while (pos < szCPReturn.length())
					{
						szName = szCPReturn.substring(pos, pos+128).trim();
						pos += 128;
						szTableType = szCPReturn.substring(pos, pos+1);
						pos += 1;

						Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, 0L);
						
						// Inserts before the first table whose name sorts after the new one, so
						// the list is ordered without a final sort.
						int	nIndex = 0;
						for (ImportTableStructure tempTable : Tables)
						{
							if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
								break;

							nIndex++;
						}

						Tables.add(nIndex, Table);
					}
				}
			}
		}

		return Tables;
	}

	public static int Teradata_GetList_TableStructure(String szAgentName, String szTeradataServer, String szTeradataUsername, String szTeradataPassword, ImportTableStructure Table)
	{
		// Loads Teradata column definitions and the key list into Table. Returns -1 for bad
		// arguments, the hex code on an agent error, and 0 otherwise.
		int	nRc = 0;

		if (szAgentName != null && szTeradataServer != null && szAgentName.length()!=0 && szTeradataServer.length()!=0 && Table != null)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szTeradataPassword, bAesAgent, 64);

				int	nCodePoint = 90116;
				if (bAesAgent)
					nCodePoint = 155652;
					
				String	szArgs = String.format(bAesAgent?"%-80s%-64s%-256s%-128s%-128s":"%-80s%-64s%-64s%-128s%-128s", szTeradataServer,
																				 szTeradataUsername, szSendPwd, Table.m_szCreator, Table.m_szName);
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
				{
					AC.showAgentError(rc, szCPReturn);
					nRc = Integer.parseInt(rc, 16);
				}
				else
				{
					szCPReturn = szCPReturn.substring(8);

					if (szCPReturn.length() > 0)
					{
						int			nField;
						String	szTemp;
						String	szKeyPos;

						// Column record is 57 chars: 5 sequence, 30 name, 5 type, 2 skipped, 5
						// length, 5 scale, 1 nullable flag, 3 key position and 1 filler.
						int	nFields = szCPReturn.length() / 57;

						Properties	propsKeyFields = new Properties();
						
						for (nField=0; nField<nFields; nField++)
						{
							RepoInputField InputField = new RepoInputField();
							Table.m_ObjectStructure.m_InputFields.add(InputField);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldSequence = Integer.parseInt(szTemp);

							InputField.m_szFieldActive = getLanguage().GetText("Yes");
							InputField.m_szFieldName = szCPReturn.substring(0, 30).trim();
							szCPReturn = szCPReturn.substring(30);

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldType = Integer.parseInt(szTemp);
							
							szCPReturn = szCPReturn.substring(2);		// Skip 2 unused characters

							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldLen = Integer.parseInt(szTemp);
							
							szTemp = szCPReturn.substring(0, 5);
							szCPReturn = szCPReturn.substring(5);
							InputField.m_nFieldScale = Integer.parseInt(szTemp);

							szTemp = szCPReturn.substring(0, 1);
							szCPReturn = szCPReturn.substring(1);
							
							// "Y" adds 1 to the type as read.
							if (szTemp.equals("Y"))
								InputField.m_nFieldType++;

							szKeyPos = szCPReturn.substring(0, 3);
							// Skips the key position and its trailing filler char, 4 chars in
							// total.
							szCPReturn = szCPReturn.substring(4);
							
							if (!szKeyPos.equals("000"))
								propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
						}

						Table.m_szKeyList = "";
						for (int nKey=1; nKey<=propsKeyFields.size(); nKey++)
						{
							szKeyPos = String.format("%03d", nKey);
							
							if (propsKeyFields.containsKey(szKeyPos))
							{
								String	szKey = propsKeyFields.getProperty(szKeyPos);

								if (Table.m_szKeyList.length()>0)
									Table.m_szKeyList += ",";
									
								Table.m_szKeyList += szKey;
							}
						}
					}
				}
			}
		}
		else
			nRc = -1;

		return nRc;
	}

	// ****************************************************************************************************
	// ************************************* MySql Commands ***********************************************
	// ****************************************************************************************************

	public static String[] MySql_GetList_Creators(String szAgentName, String szMySqlServer, String szMySqlUsername, String szMySqlPassword, boolean bWithTablesCounter)
	{
		// Overload that sends the AWS region and the SSL certificate location as blank fields.
		return MySql_GetList_Creators(szAgentName, szMySqlServer, szMySqlUsername, szMySqlPassword, "", "", bWithTablesCounter);
	}

	public static String[] MySql_GetList_Creators(String szAgentName,
																String szMySqlServer, String szMySqlUsername, String szMySqlPassword, String szAWSRegion, String szSSLCertLoc,
																boolean bWithTablesCounter)
	{
		// Lists MySQL creators with optional AWS region and certificate path. Records are 69 chars
		// (64 name and 5-digit count). The result is sorted ignoring case and is null when nothing
		// is found.
		String[]	szCreators = null;

		if (szAgentName != null && szAgentName.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szMySqlPassword, bAesAgent, 80);

				// Server at 140, user at 80 and password at 80 or 256 chars, followed by an
				// 80-char AWS region and a 260-char certificate path. A null region or path
				// becomes blanks.
				String	szArgs = String.format(bAesAgent?"%-140s%-80s%-256s":"%-140s%-80s%-80s", szMySqlServer, szMySqlUsername, szSendPwd);
				szArgs += String.format("%-80s", (szAWSRegion!=null) ? szAWSRegion : "");
				szArgs += String.format("%-260s", (szSSLCertLoc!=null) ? szSSLCertLoc : "");
					
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(bAesAgent ? 159746 : 94210,
																	szArgs, 3, szAgentName);
				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					String	szCount;
					int			nCount;
					boolean	bChangedSomething;

					szCPReturn = szCPReturn.substring(8);
					// No separator after the count, so 138 chars after the code hold 2 creators.
					int nCreators = szCPReturn.length() / 69;

					if (nCreators > 0)
					{
						szCreators = new String[nCreators];

						for (int i=0; i<nCreators; i++)
						{
							szCreators[i] = szCPReturn.substring(0,64).trim();
							szCPReturn = szCPReturn.substring(64);
							szCount = szCPReturn.substring(0, 5).trim();
							szCPReturn = szCPReturn.substring(5);

							if (bWithTablesCounter)
							{
								nCount = Integer.parseInt(szCount);
								szCreators[i] += " [" + nCount + "]";
							}
						}

						// Same repeat-until-no-swap bubble sort as for Teradata, applied after any
						// counts were appended.
						if (nCreators > 1)
						{
							bChangedSomething = true;
							while (bChangedSomething)
							{
								bChangedSomething = false;
								
								for (int i=0; i<nCreators-1; i++)
									if (szCreators[i].compareToIgnoreCase(szCreators[i+1]) > 0)
									{
										String	szTemp = szCreators[i];
										szCreators[i] = szCreators[i+1];
										szCreators[i+1] = szTemp;

										bChangedSomething = true;
									}
							}
						}
					}
				}
			}
		}
		else
			return szCreators;

		return szCreators;
	}

	public static ArrayList<ImportTableStructure> MySql_GetList_Tables(String szAgentName,
																								 String szMySqlServer, String szMySqlUsername, String szMySqlPassword,
																								 String szCreator)
	{
		// Overload without AWS region and certificate path, which are sent as blank fields.
		return MySql_GetList_Tables(szAgentName, szMySqlServer, szMySqlUsername, szMySqlPassword, "", "", szCreator);
	}

	public static ArrayList<ImportTableStructure> MySql_GetList_Tables(String szAgentName,
																								 String szMySqlServer, String szMySqlUsername, String szMySqlPassword,
																								 String szAWSRegion, String szSSLCertLoc,
																								 String szCreator)
	{
		// Lists the MySQL tables of one database name with create and modify timestamps, inserted
		// in name order ignoring case. Returns null for bad arguments, a missing agent or an agent
		// error.
		ArrayList<ImportTableStructure>	Tables = null;
		
		if (szAgentName != null && szAgentName.length()!=0 && szCreator.length()!=0 && szCreator.length()!=0)
		{
			AgentCommunication AC = getAgent();

			if (AC != null)
			{
				String	szTableType;
				
				boolean	bAesAgent = AC.isAesAgent(szAgentName);
				String	szSendPwd = AgentCommunication.pwdForField(szMySqlPassword, bAesAgent, 80);

				int	nCodePoint = 94212;
				if (bAesAgent)
					nCodePoint = 159748;
					
				String	szArgs = String.format(bAesAgent?"%-140s%-80s%-256s":"%-140s%-80s%-80s", szMySqlServer, szMySqlUsername, szSendPwd);
				szArgs += String.format("%-80s", (szAWSRegion!=null) ? szAWSRegion : "");
				szArgs += String.format("%-260s", (szSSLCertLoc!=null) ? szSSLCertLoc : "");
					
				// The creator goes into the 64-char database field.
				szArgs += String.format("%-64s", szCreator);				// Database
				String			szCPReturn;

				if (szSendPwd == null)
					szCPReturn = "0000000C" + AgentCommunication.getPwdError();
				else
					szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);

				
				String	rc = szCPReturn.substring(0, 8);

				if (!rc.equals("00000000"))
					AC.showAgentError(rc, szCPReturn);
				else
				{
					szCPReturn = szCPReturn.substring(8);
	
					Tables = new ArrayList<ImportTableStructure>();
	
					ImportTableStructure	Table;
					String	szName;
					String	szCreateTimestamp;
					String	szModifyTimestamp;
					int	pos = 0;

					// Each record is 122 chars: 64 name, a type char, 5 skipped chars, then a
					// 26-char create and a 26-char modify timestamp, both kept untrimmed.
					while (pos < szCPReturn.length())
					{
						szName = szCPReturn.substring(pos, pos+64).trim();
						pos += 64;
						
						szTableType = szCPReturn.substring(pos, pos+1);
						pos += 1;

						pos += 5;			// Skip 5 unused characters

						szCreateTimestamp = szCPReturn.substring(pos, pos+26);
						pos += 26;
						szModifyTimestamp = szCPReturn.substring(pos, pos+26);
						pos += 26;

						Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, 0L);
						Table.m_szCreateTimestamp = szCreateTimestamp;
						// A modify timestamp whose first char is a blank or a control char is
						// treated as absent and leaves the field unset.
						if (szModifyTimestamp.charAt(0)>' ')
							Table.m_szModifyTimestamp = szModifyTimestamp;
						
						int	nIndex = 0;
						for (ImportTableStructure tempTable : Tables)
						{
							if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0)
								break;

							nIndex++;
						}

						Tables.add(nIndex, Table);
					}
				}
			}
		}

		return Tables;
	}

	public static int MySql_GetList_TableStructure(String szAgentName,
																 String szMySqlServer, String szMySqlUsername, String szMySqlPassword,
																 ImportTableStructure Table)
	{
		// Overload without AWS region and certificate path.
		return MySql_GetList_TableStructure(szAgentName, szMySqlServer, szMySqlUsername, szMySqlPassword, "", "", Table);
	}

    public static int MySql_GetList_TableStructure(String szAgentName, String szMySqlServer, String szMySqlUsername, String szMySqlPassword, String szAWSRegion, String szSSLCertLoc, ImportTableStructure Table) {
        // Loads MySQL columns, default values and the key list into Table. Returns -1 for bad
        // arguments, the hex code on an agent error, and 0 otherwise.
        int nRc = 0;
        
        if (szAgentName != null && szMySqlServer != null && 
            szAgentName.length() != 0 && szMySqlServer.length() != 0 && Table != null) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                int nCodePoint = 0x00017006; // Get MySQL Table Structure

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMySqlPassword, bAesAgent, 80);
                if (bAesAgent) {
                    nCodePoint = 0x00027006; // Get MySQL Table Structure
                }
                
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMySqlServer, szMySqlUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                // Creator and table name are appended at 64 chars each after the 856- or 1032-char
                // connection block.
                szArgs += String.format("%-64s%-64s", Table.m_szCreator, Table.m_szName);
                
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
                String rc = szCPReturn.substring(0, 8);
                
                if (!rc.equals("00000000")) {
                    AC.showAgentError(rc, szCPReturn);
                    nRc = Integer.parseInt(rc, 16);
                } else {
                    szCPReturn = szCPReturn.substring(8);
                    if (szCPReturn.length() > 0) {
                        int nField;
                        int nFields = 0;
                        int nPos;
                        // The first pass only counts records. Each has 107 fixed chars, then a
                        // 5-digit default value length and that many chars, so a length of 3 makes
                        // a 115-char record.
                        for (nPos=0; nPos<szCPReturn.length(); ) {
                            nFields ++;
                            nPos += 107;
                            String szSetEnumValuesLength = szCPReturn.substring(nPos, nPos+5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szSetEnumValuesLength);
                            nPos += 5 + nSetEnumValuesLength;
                        }                       
                            
                        Properties propsKeyFields = new Properties();
                        for (nField=0; nField<nFields; nField++) {
                            /*
                            Output fields for getting fieldlist for a MySQL Table:
                            * Position        1  Int5     Field Sequence
                            * Position        6  Char64   Column Name
                            * Position       70  Char1    Nullable
                            * Position       71  Char12   (skipped)
                            * Position       83  Int5     DataType
                            * Position       88  Int5     Size
                            * Position       93  Int5     Decimals
                            * Position       98  Int5     CCSID
                            * Position      103  Int5     KeyPos
                            * Position      108  Int5     Length of Default-Value
                            * Position      113  Char*    Default-Value
                            */
                            RepoInputField InputField = new RepoInputField();
                            Table.m_ObjectStructure.m_InputFields.add(InputField);
                            String szTemp;
                            
                            //--------------------------------------------------------
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldSequence = Integer.parseInt(szTemp);

                            InputField.m_szFieldActive = getLanguage().GetText("Yes");
                            InputField.m_szFieldName = szCPReturn.substring(0,64).trim();  szCPReturn = szCPReturn.substring(64);
                            
                            String szNullable = szCPReturn.substring(0, 1);        szCPReturn = szCPReturn.substring(1);
                            // Drops the 12 chars after the nullable flag.
                            szCPReturn = szCPReturn.substring(12);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldType = Integer.parseInt(szTemp);
                            // A nullable column gets its type increased by 1.
                            if (szNullable.equals("Y")) {
                                InputField.m_nFieldType ++;
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldLen = Integer.parseInt(szTemp);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldScale = Integer.parseInt(szTemp);

                            // For types 404 and 408, after rounding down to even, the scale holds
                            // the upper 16 bits of the length and is then cleared. For example,
                            // scale 1 with length 0 gives 65536.
                            int nType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
                            if (nType == 404 || nType == 408) {
                                // the high part of the length comes in the scale field
                                InputField.m_nFieldLen += (InputField.m_nFieldScale<<16);
                                InputField.m_nFieldScale = 0;
                                if (nType == 404) {
                                    nType = 960;
                                } else
                                if (nType == 408) {
                                    nType = 964;
                                }
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldCCSID = Integer.parseInt(szTemp);

                            String szKeyPos = szCPReturn.substring(0, 5);  szCPReturn = szCPReturn.substring(5);
                            // Key positions are 5 digits here, so the key list below looks them up
                            // with %05d.
                            if (!szKeyPos.equals("00000")) {
                                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
                            }
                            
                            // Length of Default Value
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szTemp);
                            
                            // Default Value := Char
                            InputField.m_szDefaultValueType = " ";
                            // The default value is stored raw, with type " ", and may be empty
                            // when its length is 0.
                            InputField.m_szDefaultValue = szCPReturn.substring(0, nSetEnumValuesLength);
                            szCPReturn = szCPReturn.substring(nSetEnumValuesLength);
                        } // for fields
                        
                        Table.m_szKeyList = "";
                        for (int nKey=1; nKey<=propsKeyFields.size(); nKey++) {
                            String szKeyPos = String.format("%05d", nKey);
                            if (propsKeyFields.containsKey(szKeyPos)) {
                                String szKey = propsKeyFields.getProperty(szKeyPos);
                                if (Table.m_szKeyList.length() > 0) {
                                    Table.m_szKeyList += ",";
                                }
                                Table.m_szKeyList += szKey;
                            }
                            
                        }
                    }
                }
            }
            return nRc;
        }

        return -1;
    }

    //*************************************************************************************************************
    // MARIA DB
    public static String[] MariaDB_GetList_Creators(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, boolean bWithTablesCounter) {
        // Overload that sends blank AWS region and certificate fields.
        return MariaDB_GetList_Creators(szAgentName, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, "", "", 
                                        bWithTablesCounter);
    }

    public static String[] MariaDB_GetList_Creators(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szAWSRegion, String szSSLCertLoc, boolean bWithTablesCounter) {
        // Same request layout, record size and sorting as MySql_GetList_Creators, with the MariaDB
        // code points 0x17102 and 0x27102.
        String[] szCreators = null;
        
        if (szAgentName != null && szAgentName.length() != 0) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMariaDBPassword, bAesAgent, 80);
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMariaDBServer, szMariaDBUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(bAesAgent ? 0x00027102 : 0x00017102, szArgs, 3, szAgentName);
                
                String rc = szCPReturn.substring(0, 8);
                
                if (!rc.equals("00000000")) {
                    AC.showAgentError(rc, szCPReturn);
                } else {
                    szCPReturn = szCPReturn.substring(8);

                    // 69-char records: a 64-char name and a 5-digit count.
                    int nCreators = szCPReturn.length() / 69;
                    if (nCreators > 0) {
                        szCreators = new String[nCreators];
                        for (int i=0; i<nCreators; i++) {
                            szCreators[i] = szCPReturn.substring(0,64).trim();
                            szCPReturn = szCPReturn.substring(64);
                            
                            String szCount = szCPReturn.substring(0,5).trim();
                            szCPReturn = szCPReturn.substring(5);
                            
                            if (bWithTablesCounter) {
                                int nCount = Integer.parseInt(szCount);
                                szCreators[i] += " ["+nCount+"]";
                            }
                        }
                        
                        // sort the list of creators - alphabetically
                        if (nCreators > 1) {
                            boolean bChangedSomething = true;
                            while (bChangedSomething) {
                                bChangedSomething = false;
                                for (int i=0; i<nCreators-1; i++) {
                                    if (szCreators[i].compareToIgnoreCase(szCreators[i+1]) > 0) {
                                        String szTemp = szCreators[i];
                                        szCreators[i] = szCreators[i+1];
                                        szCreators[i+1] = szTemp;
                                        bChangedSomething = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return szCreators;
    } 

    // list of tables for given creator
    public static ArrayList<ImportTableStructure> MariaDB_GetList_Tables(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szCreator) {
        // Overload without AWS region and certificate path.
        return MariaDB_GetList_Tables(szAgentName, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, "", "", szCreator);
    }

    public static ArrayList<ImportTableStructure> MariaDB_GetList_Tables(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szAWSRegion, String szSSLCertLoc, String szCreator) {
        // Lists the MariaDB tables of one database name in 122-char records, inserted in name
        // order ignoring case.
        ArrayList<ImportTableStructure> Tables = null;
        
        if (szAgentName != null && szAgentName.length() != 0 && szCreator.length() != 0 && szCreator.length() != 0) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                
                int nCodePoint = 0x00017104; // Get List of MariaDB Tables

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMariaDBPassword, bAesAgent, 80);
                if (bAesAgent) {
                    nCodePoint = 0x00027104; // MariaDB Tables
                }
                
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMariaDBServer, szMariaDBUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                szArgs += String.format("%-64s", szCreator);
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
                String rc = szCPReturn.substring(0, 8);
                
                if (rc.equals("00000000")) {
                    szCPReturn = szCPReturn.substring(8);

                    Tables = new ArrayList<ImportTableStructure>();
                    int pos = 0;
                    // Same record layout as MySql_GetList_Tables: name, type, 5 skipped chars and
                    // two 26-char timestamps.
                    while (pos < szCPReturn.length()) {
                        String szName = szCPReturn.substring(pos,pos+64).trim();  pos += 64;
                        String szTableType = szCPReturn.substring(pos,pos+1);     pos ++;
                        pos +=5;
                        String szCreateTimestamp = szCPReturn.substring(pos,pos+26); pos += 26;
                        String szModifyTimestamp = szCPReturn.substring(pos,pos+26); pos += 26;
                        
                        // A modify timestamp starting with NUL is replaced by an empty string.
                        // Unlike the MySQL variant, a blank one is kept.
                        if (szModifyTimestamp.length() > 0) {
                            if (szModifyTimestamp.charAt(0) == 0) {
                                szModifyTimestamp = "";
                            }
                        }
                    	
                        ImportTableStructure Table = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0L, 0L);
                        Table.m_szCreateTimestamp = szCreateTimestamp;
                        Table.m_szModifyTimestamp = szModifyTimestamp;
                        
                        // sort the list of tables - alphabetically
                        int nIndex = 0;
                        for (ImportTableStructure tempTable : Tables) {
                            if (tempTable.m_szName.compareToIgnoreCase(Table.m_szName) > 0) {
                                // place new entry before this entry
                                break;
                            }
                            nIndex ++;
                        }
                        Tables.add(nIndex, Table);
                    }
                    
                } else {
                    AC.showAgentError(rc, szCPReturn);
                }
            }
        }
        return Tables;
    }

    public static int MariaDB_GetList_TableStructure(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, ImportTableStructure Table) {
        // Overload without AWS region and certificate path.
        return MariaDB_GetList_TableStructure(szAgentName, szMariaDBServer, szMariaDBUsername, szMariaDBPassword, "", "", Table);
    }

    public static int MariaDB_GetList_TableStructure(String szAgentName, String szMariaDBServer, String szMariaDBUsername, String szMariaDBPassword, String szAWSRegion, String szSSLCertLoc, ImportTableStructure Table) {
        // Same parsing as MySql_GetList_TableStructure with the MariaDB code points 0x17106 and
        // 0x27106.
        int nRc = 0;
        
        if (szAgentName != null && szMariaDBServer != null && szAgentName.length() != 0 && szMariaDBServer.length() != 0 && Table != null) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                
                int nCodePoint = 0x00017106; // Get MariaDB Table Structure

                boolean bAesAgent = AC.isAesAgent(szAgentName);
                String szSendPwd = AgentCommunication.pwdForField(szMariaDBPassword, bAesAgent, 80);
                if (bAesAgent) {
                    nCodePoint = 0x00027106; // Get MariaDB Table Structure
                }
                
                String szArgs = String.format(bAesAgent ? "%-140s%-80s%-256s" : "%-140s%-80s%-80s", szMariaDBServer, szMariaDBUsername, szSendPwd);
                szArgs += String.format("%-80s", szAWSRegion != null ? szAWSRegion : "");
                szArgs += String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "");
                szArgs += String.format("%-64s%-64s", Table.m_szCreator, Table.m_szName);
                
                szCPReturn = szSendPwd == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
                String rc = szCPReturn.substring(0, 8);
                
                if (!rc.equals("00000000")) {
                    AC.showAgentError(rc, szCPReturn);
                    nRc = Integer.parseInt(rc, 16);
                } else {
                    szCPReturn = szCPReturn.substring(8);
                    if (szCPReturn.length() > 0) {
                        int nField;
                        int nFields = 0;
                        int nPos;
                        // Counting pass: 107 fixed chars plus a 5-digit length and a variable
                        // default value per record.
                        for (nPos=0; nPos<szCPReturn.length(); ) {
                            nFields ++;
                            nPos += 107;
                            String szSetEnumValuesLength = szCPReturn.substring(nPos, nPos+5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szSetEnumValuesLength);
                            nPos += 5 + nSetEnumValuesLength;
                        }                       
                            
                        Properties propsKeyFields = new Properties();
                        for (nField=0; nField<nFields; nField++) {
                            /*
                            Output fields for getting fieldlist for a MariaDB Table:
                            * Position        1  Int5     Field Sequence
                            * Position        6  Char64   Column Name
                            * Position       70  Char1    Nullable
                            * Position       71  Char12   (skipped)
                            * Position       83  Int5     DataType
                            * Position       88  Int5     Size
                            * Position       93  Int5     Decimals
                            * Position       98  Int5     CCSID
                            * Position      103  Int5     KeyPos
                            * Position      108  Int5     Length of Default-Value
                            * Position      113  Char*    Default-Value
                            */
                            RepoInputField InputField = new RepoInputField();
                            Table.m_ObjectStructure.m_InputFields.add(InputField);
                            String szTemp;
                            
                            //--------------------------------------------------------
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldSequence = Integer.parseInt(szTemp);

                            InputField.m_szFieldActive = getLanguage().GetText("Yes");
                            InputField.m_szFieldName = szCPReturn.substring(0,64).trim();  szCPReturn = szCPReturn.substring(64);
                            
                            String szNullable = szCPReturn.substring(0, 1);        szCPReturn = szCPReturn.substring(1);
                            szCPReturn = szCPReturn.substring(12);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldType = Integer.parseInt(szTemp);
                            if (szNullable.equals("Y")) {
                                InputField.m_nFieldType ++;
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldLen = Integer.parseInt(szTemp);
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldScale = Integer.parseInt(szTemp);

                            int nType = InputField.m_nFieldType - (InputField.m_nFieldType % 2);
                            // The length gets the scale as its high 16 bits for types 404 and 408.
                            if (nType == 404 || nType == 408) {
                                // the high part of the length comes in the scale field
                                InputField.m_nFieldLen += (InputField.m_nFieldScale<<16);
                                InputField.m_nFieldScale = 0;
                                if (nType == 404) {
                                    nType = 960;
                                } else
                                if (nType == 408) {
                                    nType = 964;
                                }
                            }
                            
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            InputField.m_nFieldCCSID = Integer.parseInt(szTemp);

                            String szKeyPos = szCPReturn.substring(0, 5);  szCPReturn = szCPReturn.substring(5);
                            if (!szKeyPos.equals("00000")) {
                                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
                            }
                            
                            // Length of Default Value
                            szTemp = szCPReturn.substring(0, 5);        szCPReturn = szCPReturn.substring(5);
                            int nSetEnumValuesLength = AgentCommunication.parseInt(szTemp);
                            
                            // Default Value := Char
                            InputField.m_szDefaultValueType = " ";
                            InputField.m_szDefaultValue = szCPReturn.substring(0, nSetEnumValuesLength);
                            szCPReturn = szCPReturn.substring(nSetEnumValuesLength);
                        } // for fields
                        
                        Table.m_szKeyList = "";
                        for (int nKey=1; nKey<=propsKeyFields.size(); nKey++) {
                            String szKeyPos = String.format("%05d", nKey);
                            if (propsKeyFields.containsKey(szKeyPos)) {
                                String szKey = propsKeyFields.getProperty(szKeyPos);
                                if (Table.m_szKeyList.length() > 0) {
                                    Table.m_szKeyList += ",";
                                }
                                Table.m_szKeyList += szKey;
                            }
                            
                        }
                    }
                }
            }
            return nRc;
        }
        return -1;
    }

    //***************************************************************************
    // ODBC
    
    public static ArrayList<ImportTableStructure> Odbc_GetList_Tables(String szAgentName, String szOdbcDsn, String szOdbcUsername, String szOdbcPassword) {
        // Lists the tables of an ODBC data source. Records are 129 chars (64 owner, 64 name, type
        // char). The list is first ordered by owner through case-sensitive insertion, then each
        // owner's run is sorted by name ignoring case. Returns null for bad arguments, a missing
        // agent or an agent error.
        ArrayList<ImportTableStructure> Tables = null;
        
        if (szAgentName != null && szAgentName.length() != 0 && szOdbcDsn != null && szOdbcDsn.length() != 0) {
            AgentCommunication AC = getAgent();
            if (AC != null) {
                String szCPReturn;
                String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szOdbcDsn, szOdbcUsername, szOdbcPassword);
                String szArgs;
                
                String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
                szArgs = szSendCS == null ? "" : String.format("%05d%s", szSendCS.length(), szSendCS);
                // 0x12112 is CP_ODBC_TABLELIST_CONNSTR, sent with the length-prefixed connection
                // string only.
                szCPReturn = szSendCS == null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(0x00012112, szArgs, 3, szAgentName); // ODBC tables
                
                String rc = szCPReturn.substring(0, 8);
                
                if (rc.equals("00000000")) {
                    szCPReturn = szCPReturn.substring(8);

                    Tables = new ArrayList<ImportTableStructure>();
                    int pos = 0;
                    // Both ids are 0 for ODBC tables.
                    while (pos < szCPReturn.length()) {
                        String szOwner = szCPReturn.substring(pos,pos+64).trim(); pos += 64;
                        String szName = szCPReturn.substring(pos,pos+64).trim();  pos += 64;
                        String szTableType = szCPReturn.substring(pos,pos+1);     pos ++;
                        
                        ImportTableStructure Table = new ImportTableStructure(szOwner, szName, false, szTableType.charAt(0), 0L, 0L);
                        
                        // sort the list of tables by owner - one sublist per owner
                        int nIndex = 0;
                        for (ImportTableStructure tempTable : Tables) {
                            // compareTo is case-sensitive, so owners "a" and "B" end up in the
                            // order B, a.
                            if (tempTable.m_szCreator.compareTo(Table.m_szCreator) > 0) {
                                // place new entry before this entry
                                break;
                            }
                            nIndex ++;
                        }
                        
                        Tables.add(nIndex, Table);
                    }
                    
                    // sort all tables below each current creator - alphabetically
                    if (Tables.size() > 0) {
                        String szCreator = "";
                        for (int i=0; i<Tables.size(); i++) {
                            ImportTableStructure tempTable = Tables.get(i);
                            
                            if (!tempTable.m_szCreator.equals(szCreator)) {
                                // new creator ...
                                szCreator = tempTable.m_szCreator;
                                // nFirstIndex to nLastIndex is the run of consecutive tables with
                                // this owner.
                                int nFirstIndex = i;
                                int nLastIndex = nFirstIndex;

                                // find the last table of this creator
                                while (nLastIndex < Tables.size()-1) {
                                    ImportTableStructure nextTable = Tables.get(nLastIndex+1);
                                    if (!nextTable.m_szCreator.equals(szCreator)) {
                                        break;
                                    }
                                    nLastIndex++;
                                }
                                if (nLastIndex > nFirstIndex) {
                                    // do sorting ...
                                    boolean bChanged = true;
                                    // Each swap moves one table one slot on, and break restarts
                                    // the pass from the start of the run. This repeats until a
                                    // pass finds no pair out of order.
                                    while (bChanged) {
                                        bChanged = false;
                                        for (int j=nFirstIndex; j<nLastIndex; j++) {
                                            ImportTableStructure currentTable = Tables.get(j);
                                            ImportTableStructure nextTable = Tables.get(j+1);
                                            if (currentTable.m_szName.compareToIgnoreCase(nextTable.m_szName) > 0) {
                                                // swap with next record ...
                                                ImportTableStructure swapTable = Tables.get(j);
                                                Tables.remove(j);
                                                Tables.add(j+1, swapTable);
                                                bChanged = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Jumps to the end of the run; the for-loop increment then
                                    // moves on to the next owner.
                                    i = nLastIndex;
                                }
                            }
                        }
                    }
                    
                } else {
                    AC.showAgentError(rc, szCPReturn);
                }
            }
        }
        return Tables;
    }

    /**
     * Same listing and two-stage sorting as Odbc_GetList_Tables, but it takes a complete
     * connection string and sends code point 74002, which is CP_ODBC_TABLELIST_CONNSTR.
     */
    public static ArrayList<ImportTableStructure> Odbc_GetList_Tables_DsnLess(String szAgentName, String szConnectionString) {
        // Lists tables (and views) in a connected ODBC database. Driver string must be complete connection string as accepted by agent.
        // AWS Redshift requires a special workaround.
        ArrayList<ImportTableStructure> Tables = null;

        // Validate input arguments
        if (szAgentName == null || szAgentName.length() == 0 || szConnectionString == null || szConnectionString.length() == 0) {
            return Tables;  // Bad arguments: throw your hands up
        }

        // Send a codepoint to the Data Exchange Agent to get the list of tables. In case of failure return.
        AgentCommunication AC = getAgent();
        if (AC == null) {return Tables;}  // Couldn't instantiate the Agent Communication class. Throw your hands up
        final int nCodePoint = 74002;

        // Every "AWS=Redshift" becomes ";", so "DRIVER=x;AWS=Redshift;UID=u" becomes
        // "DRIVER=x;;;UID=u".
        String szConnstr=szConnectionString.replace("AWS=Redshift",";");  // Translate any special AWS Redshift hints
        String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
        String szArgs = szSendCS==null ? "" : String.format("%05d%s", szSendCS.length(), szSendCS);
        String szCPReturn = szSendCS==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            return Tables;  // Codepoint failed. Return
        }
        szCPReturn = szCPReturn.substring(8);  // Chop off return code

        // Create empty Table list and populate with rows returned from the agent.....
        Tables = new ArrayList<ImportTableStructure>();

        int pos=0;
        while (pos<szCPReturn.length()) {
            String szOwner = szCPReturn.substring(pos, 64+pos).trim();
            pos+=64;
            String szName = szCPReturn.substring(pos, 64+pos).trim();
            pos+=64;
            String szTableType = szCPReturn.substring(pos, 1+pos);
            pos+=1;

            ImportTableStructure Table = new ImportTableStructure(szOwner, szName, false,
                szTableType.charAt(0), 0, 0);

            // Sort the tables on their owner name by inserting them in the right order in the Tables list
            int nIndex = 0;
            // Owner order is case-sensitive here too; names are then ordered per owner ignoring
            // case.
            for (ImportTableStructure tempTable: Tables) {
                if (tempTable.m_szCreator.compareTo(Table.m_szCreator)>0) {
                    break;  // Insert here, at index position nIndex
                }
                nIndex++;
            }
            Tables.add(nIndex, Table);
        }

        // The tables are in order.  Now sort per owner on the table name within an owner.
        if (Tables.size()>0) {
            String szCreator = "";
            for (int i = 0 ; i < Tables.size(); i++) {
                ImportTableStructure tempTable = Tables.get(i);
                if (tempTable.m_szCreator.equals(szCreator)==false) {
                    // New owner found at index position i.  See how many were found.
                    szCreator = tempTable.m_szCreator;
                    int nFirstIndex = i;
                    int nLastIndex=nFirstIndex;
                    while (nLastIndex<Tables.size()-1 && Tables.get(nLastIndex+1).m_szCreator.equals(szCreator)) {
                        nLastIndex++;
                    }
                    // nLastIndex is updated to be the last position where the Creator equals szCreator (or the last position)
                    // Do a bubble sort while sorting per tablename.  Repeat until no changes were made in a full loop.
                    if (nLastIndex>nFirstIndex) {
                        boolean bChanged = true;
                        while (bChanged) {
                            bChanged=false;
                            // For each of the elements in this list (if more than one)...
                            for (int j = nFirstIndex ; j<nLastIndex ; j++) {
                                if (Tables.get(j).m_szName.compareToIgnoreCase(Tables.get(j+1).m_szName)>0) {
                                    // Two tables not in the right order: swap
                                    ImportTableStructure swapTable = Tables.get(j);
                                    Tables.remove(j);
                                    Tables.add(j+1, swapTable);
                                    bChanged=true;
                                    break;
                                }
                            }
                        }
                        i=nLastIndex;
                    }
                }
            }
        }
        return Tables;
    }

    /**
     * Loads ODBC column definitions and the key list into Table. Returns -1 for bad arguments, the
     * hex code on an agent error, and 0 otherwise, including for an empty reply.
     */
    public static int Odbc_GetList_TableStructure(String szAgentName, String szOdbcDsn, String szOdbcUsername, String szOdbcPassword,
                                                  ImportTableStructure Table) {
        // Lists the table structure in a connected ODBC database
        final String YES = "Y";
        int nRc = 0;
        if (szAgentName == null || szOdbcDsn == null  || szAgentName.length() == 0 || szOdbcDsn.length() == 0 || Table==null) {
            return -1;  // Bad arguments: throw your hands up
        }

        // Send a codepoint to the Data Exchange Agent to get the table structure. In case of failure return.
        AgentCommunication AC = getAgent();
        if (AC == null) {return nRc;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        final int nCodePoint = 74004;
        String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szOdbcDsn, szOdbcUsername, szOdbcPassword);
        String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
        // Arguments: the length-prefixed connection string, owner and table at 64 chars each, and
        // a trailing "Y".
        String szArgs = szSendCS==null ? "" : String.format("%05d%s%-64s%-64sY", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);
        String szCPReturn = szSendCS==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            Integer nErrorCode = Integer.parseInt(rc, 16);  // Agent returns hex code. Convert accordingly
            return nErrorCode;
        }
        szCPReturn = szCPReturn.substring(8);  // Chop off return code

        // Create a new empty Table Structure and populate with the right tokens.....
        if (szCPReturn.length()<=0) {return nRc;}  // Nothing returned. Return 'ok', but with no fields.

        // Column records are 104 chars (3+64+23+5+5+1+3); the type is taken from the first 3 chars
        // of a 23-char block.
        int nFields = szCPReturn.length()/(3+64+23+5+5+1+3);
        Properties propsKeyFields = new Properties();

        for (int nField = 0 ; nField < nFields ; nField++) {
            RepoInputField InputField = new RepoInputField();
            Table.m_ObjectStructure.m_InputFields.add(InputField);

            String szTemp = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            InputField.m_nFieldSequence=Integer.parseInt(szTemp);
            InputField.m_szFieldActive=getLanguage().GetText("Yes");  // Always Yes
            InputField.m_szFieldName =szCPReturn.substring(0, 64).trim();
            szCPReturn=szCPReturn.substring(64);
            szTemp = szCPReturn.substring(0, 3);
            // Skips the whole 23-char block after the type has been taken from its start.
            szCPReturn=szCPReturn.substring(23);
            InputField.m_nFieldType=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldLen=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldScale=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 1);
            szCPReturn=szCPReturn.substring(1);
            // "Y" sets the exit flag; the type is not changed.
            if (szTemp.equals(YES)) {
                InputField.m_nExitFlag=1;
            }
            String szKeyPos = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            if (!szKeyPos.equals("000")) {
                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
            }
        }
        Table.m_szKeyList="";
        for (int nKey = 1 ; nKey <= propsKeyFields.size() ; nKey++) {
            String szKeyPos = String.format("%03d", nKey);
            if (propsKeyFields.containsKey(szKeyPos)) {
                String szKey=propsKeyFields.getProperty(szKeyPos);
                if (Table.m_szKeyList.length() > 0) {
                    Table.m_szKeyList+=",";
                }
                Table.m_szKeyList+=szKey;
            }
        }
        return nRc;  // Successful
    }

    /**
     * Same parsing as Odbc_GetList_TableStructure; the connection string is used as given after
     * the Redshift replacement.
     */
    public static int Odbc_GetList_TableStructure_DsnLess(String szAgentName, String szConnectionString, ImportTableStructure Table) {
        // Lists the table structure in a connected ODBC database. Driver string must be complete connection string as accepted by agent.
        // AWS Redshift requires a special workaround.
        final String YES = "Y";
        int nRc = 0;
        if (szAgentName == null || szConnectionString == null  || szAgentName.length() == 0 || szConnectionString.length() == 0 || Table==null) {
            return -1;  // Bad arguments: throw your hands up
        }

        // Send a codepoint to the Data Exchange Agent to get the table structure. In case of failure return.
        AgentCommunication AC = getAgent();
        if (AC == null) {return nRc;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        final int nCodePoint = 74004;
        // "AWS=Redshift" is replaced by ";" as in Odbc_GetList_Tables_DsnLess.
        String szConnstr=szConnectionString.replace("AWS=Redshift",";");  // Translate any special AWS Redshift hints
        String szSendCS = AC.argsForAgent(szConnstr, szAgentName);
        String szArgs = szSendCS==null ? "" : String.format("%05d%s%-64s%-64sY", szSendCS.length(), szSendCS, Table.m_szCreator, Table.m_szName);
        String szCPReturn = szSendCS==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            Integer nErrorCode = Integer.parseInt(rc, 16);  // Agent returns hex code. Convert accordingly
            return nErrorCode;
        }
        szCPReturn = szCPReturn.substring(8);  // Chop off return code

        // Create a new empty Table Structure and populate with the right tokens.....
        if (szCPReturn.length()<=0) {return nRc;}  // Nothing returned. Return 'ok', but with no fields.

        int nFields = szCPReturn.length()/(3+64+23+5+5+1+3);
        Properties propsKeyFields = new Properties();

        for (int nField = 0 ; nField < nFields ; nField++) {
            RepoInputField InputField = new RepoInputField();
            Table.m_ObjectStructure.m_InputFields.add(InputField);

            String szTemp = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            InputField.m_nFieldSequence=Integer.parseInt(szTemp);
            InputField.m_szFieldActive=getLanguage().GetText("Yes");  // Always Yes
            InputField.m_szFieldName =szCPReturn.substring(0, 64).trim();
            szCPReturn=szCPReturn.substring(64);
            szTemp = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(23);
            InputField.m_nFieldType=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldLen=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 5);
            szCPReturn=szCPReturn.substring(5);
            InputField.m_nFieldScale=Integer.parseInt(szTemp);
            szTemp = szCPReturn.substring(0, 1);
            szCPReturn=szCPReturn.substring(1);
            if (szTemp.equals(YES)) {
                InputField.m_nExitFlag=1;
            }
            String szKeyPos = szCPReturn.substring(0, 3);
            szCPReturn=szCPReturn.substring(3);
            if (!szKeyPos.equals("000")) {
                propsKeyFields.setProperty(szKeyPos, InputField.m_szFieldName);
            }
        }
        Table.m_szKeyList="";
        for (int nKey = 1 ; nKey <= propsKeyFields.size() ; nKey++) {
            String szKeyPos = String.format("%03d", nKey);
            if (propsKeyFields.containsKey(szKeyPos)) {
                String szKey=propsKeyFields.getProperty(szKeyPos);
                if (Table.m_szKeyList.length() > 0) {
                    Table.m_szKeyList+=",";
                }
                Table.m_szKeyList+=szKey;
            }
        }
        return nRc;  // Successful
    }

    /**
     * Lists PostgreSQL creators. Agents at revision 2157 or higher, or reporting -1, get 10000
     * with a connection string. Older ones get 9984 with NUL-padded server, port, database, user
     * and password fields. The reply is a 3-char version then 64-char names, read only for version
     * "001" and sorted ignoring case.
     */
    public static String[] PostgreSql_GetList_Creators(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS) {
        // Lists creators in a PostgreSQL database
        String szCreators[]=null;

        // Validate input arguments
        if (szAgentName == null || szAgentName.length() == 0 ) {
            return szCreators;  // Bad arguments: throw your hands up
        }
        AgentCommunication AC = getAgent();
        if (AC == null) {return szCreators;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        // Find the agent's revision to know which codepoint to send...
        int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
        // 9984 and 10000 are CP_POSTGRESQL_CREATORLIST and CP_POSTGRESQL_CREATORLIST_CS.
        final int nCodepointOld=9984;  // Pre-parsed arguments, password in the buffer
        final int nCodepointNew=10000; // Complete connect string passed to the agent
        int nCodePoint=nCodepointOld;
        if (nRevision>=2157 || nRevision==-1) {
            nCodePoint=nCodepointNew;
        }

        String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);
        // A version string longer than 3 chars is replaced by "001".
        if (szPostgreSqlVersion.length()>3) {szPostgreSqlVersion="001";}
        String szArgs="";

        // pwdForField gets false and width 63, so the plain form is prepared whatever the agent
        // type.
        String szSendPwd = (nCodePoint==nCodepointNew) ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
        String szSendCS = (nCodePoint==nCodepointNew) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
        // A null connection string result marks a password error. szSendPwd is set to null so that
        // the local 0000000C reply is used.
        if (szSendCS==null) {
            szSendPwd = null;
            szSendCS = "";
        }
        String szOldPwd = (szSendPwd==null) ? "" : szSendPwd;
        if (nCodePoint==nCodepointNew) {
            // New layout: version, 5-digit length, connection string, then 298 NUL chars.
            szArgs =
                szPostgreSqlVersion +
                String.format("%05d", szSendCS.length())+szSendCS +
                String.format("%-298s", " ").replace(' ','\000');
        }
        else {
            // The old layout pads each value with NULs to its width: server 140, a 64 gap, port
            // 10, database 64, user 64, password 64, another 64 gap, the database again at 64 and
            // 170 trailing NULs. For server "h" the first pad is 139 NULs.
            szArgs = szPostgreSqlVersion + szPostgreSqlServer + String.format("%-"+(140-szPostgreSqlServer.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlPort + String.format("%-"+(10-szPostgreSqlPort.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlUsername + String.format("%-"+(64-szPostgreSqlUsername.length())+"s", " ").replace(' ','\000') +
            szOldPwd  + String.format("%-"+(64-szOldPwd.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
                String.format("%-170s", " ").replace(' ','\000');
        }

        String szCPReturn = szSendPwd==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            return szCreators;
        }

        // Create empty Creator list and populate with rows returned from the agent.....
        szCPReturn = szCPReturn.substring(8);  // Chop off return code
        // Replies of any other version leave the array null.
        String szVersion = szCPReturn.substring(0, 3).trim();
        szCPReturn=szCPReturn.substring(3);

        int nCreators = 0;
        if (szVersion.equals("001")) {
            nCreators=szCPReturn.length()/64;
            if (nCreators>0) {
                szCreators=new String[nCreators];

                for (int i = 0 ; i<nCreators ; i++) {
                    szCreators[i]=szCPReturn.substring(0, 64).trim();
                    szCPReturn=szCPReturn.substring(64);
                }
            }
        }
        // Repeat-until-no-swap bubble sort ignoring case.
        if (nCreators>1) {
            // Sort this list of creators
            boolean bChangedSomething=true;
            while (bChangedSomething) {
                // Bubble sort is fast enough.  Always keep looping until no more changes were done.
                bChangedSomething=false;
                for (int i = 0 ; i < nCreators-1 ; i++) {
                    if (szCreators[i].compareToIgnoreCase(szCreators[i+1])>0) {
                        // Two elements not in the right order: swap
                        String szTemp = szCreators[i];
                        szCreators[i]=szCreators[i+1];
                        szCreators[i+1]=szTemp;
                        bChangedSomething=true;
                    }
                }
            }
        }
        return szCreators;  // Successful. Return creators (if any)
    }

    /**
     * Lists the PostgreSQL tables of one creator. Code points 9996 or 10012 are chosen by revision
     * as for creators. Returns null on failure, and an empty list when the reply version is not
     * "001".
     */
    public static ArrayList<ImportTableStructure> PostgreSql_GetList_Tables(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, String szCreator) {
        // Lists the tables in a connected PostgreSQL database
        ArrayList<ImportTableStructure> Tables = null;

        // Validate input arguments
        if (szAgentName == null || szAgentName.length() == 0 || szPostgreSqlServer.length()==0 || szPostgreSqlServer.length()==0) {
            return Tables;  // Bad arguments: throw your hands up
        }

        // Find the agent's revision to know which codepoint to send...
        AgentCommunication AC = getAgent();
        if (AC == null) {return Tables;}  // Couldn't instantiate the Agent Communication class. Throw your hands up

        int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
        final int nCodepointOld=9996;  // Pre-parsed arguments, password in the buffer
        final int nCodepointNew=10012; // Complete connect string passed to the agent
        int nCodePoint=nCodepointOld;
        if (nRevision>=2157 || nRevision==-1) {
            nCodePoint=nCodepointNew;
        }

        String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);
        if (szPostgreSqlVersion.length()>3) {szPostgreSqlVersion="001";}
        String szArgs="";

        String szSendPwd = (nCodePoint==nCodepointNew) ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
        String szSendCS = (nCodePoint==nCodepointNew) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
        if (szSendCS==null) {
            szSendPwd = null;
            szSendCS = "";
        }
        String szOldPwd = (szSendPwd==null) ? "" : szSendPwd;
        if (nCodePoint==nCodepointNew) {
            // New layout: version, the length-prefixed connection string, 128 NULs, the creator
            // padded with NULs to 64, and 106 NULs.
            szArgs =
                szPostgreSqlVersion +
                String.format("%05d", szSendCS.length())+szSendCS +
                String.format("%-128s", " ").replace(' ','\000') +
                szCreator + String.format("%-"+(64-szCreator.length())+"s", " ").replace(' ','\000') +
                String.format("%-106s", " ").replace(' ','\000');
        }
        else {
            // The old layout adds the creator padded to 64 after the same connection fields as for
            // creators.
            szArgs = szPostgreSqlVersion + szPostgreSqlServer + String.format("%-"+(140-szPostgreSqlServer.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlPort + String.format("%-"+(10-szPostgreSqlPort.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
            szPostgreSqlUsername + String.format("%-"+(64-szPostgreSqlUsername.length())+"s", " ").replace(' ','\000') +
            szOldPwd  + String.format("%-"+(64-szOldPwd.length())+"s", " ").replace(' ','\000') +
            String.format("%-64s", " ").replace(' ','\000') +
            szPostgreSqlDatabase + String.format("%-"+(64-szPostgreSqlDatabase.length())+"s", " ").replace(' ','\000') +
            szCreator + String.format("%-"+(64-szCreator.length())+"s", " ").replace(' ','\000') +
            String.format("%-106s", " ").replace(' ','\000');
        }

        String szCPReturn = szSendPwd==null ? "0000000C"+AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(
            nCodePoint, szArgs, 3, szAgentName);
        String rc = szCPReturn.substring(0, 8);
        if (!rc.equals("00000000")) {
            AC.showAgentError(rc, szCPReturn);
            return Tables;
        }

        // Create empty Table list and populate with rows returned from the agent.....
        szCPReturn = szCPReturn.substring(8);  // Chop off return code
        Tables = new ArrayList<ImportTableStructure>();
        String szVersion = szCPReturn.substring(0, 3).trim();
        szCPReturn=szCPReturn.substring(3);
        if (szVersion.equals("001")) {
            int pos=0;
            // Records are 166 chars: 64 name, type char, replication id char and 100 reserved
            // chars stored in m_szReserved.
            while (pos<szCPReturn.length()) {
                String szName = szCPReturn.substring(pos, 64+pos).trim();
                pos+=64;
                String szTableType = szCPReturn.substring(pos, 1+pos);
                pos+=1;
                String szReplId = szCPReturn.substring(pos, 1+pos);
                pos+=1;
                String szReserved = szCPReturn.substring(pos, 100+pos);
                pos+=100;
                // Replication id "F" sets the same boolean that the DB2 methods set from the DC
                // flag.
                ImportTableStructure Table = new ImportTableStructure(szCreator, szName, szReplId.equals("F"),
                    szTableType.charAt(0), 0, 0);
                Table.m_szReserved=szReserved;
                Tables.add(Table);
            }
        }
        return Tables;  // Successful
    }

	/**
	 * Lists the partitions of one PostgreSQL table as ImportTableStructure entries with 65-char
	 * records (64 name and a type char), read for reply version "001". Returns null when arguments
	 * are missing, no agent exists or the agent fails.
	 */
	public static ArrayList<ImportTableStructure> PostgreSql_GetList_Partitions(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, String szCreator, String szTable) {
		// This function retrieves all table partition names.
		ArrayList<ImportTableStructure> Partitions = null;

		if ((szAgentName == null) || (szAgentName.length() == 0) || (szPostgreSqlServer == null) || (szPostgreSqlServer.length() == 0))
			return Partitions;

		AgentCommunication AC = getAgent();
		if (AC != null) {
			// Determine the revision of the corresponding tcSCRIPT rules.
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			// Rules from revision 2157 on get a connection string instead of a password.
			int nCodePoint = 9998;
			if ((nRevision >= 2157) || (nRevision == -1)) nCodePoint = 10014;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);

			if (szPostgreSqlVersion.length() > 3) szPostgreSqlVersion = "001";
			String szArgs = "";
			String szSendPwd = "", szSendCS = "";
			// 10014 and 9998 are CP_POSTGRESQL_PARTITIONS_CS and CP_POSTGRESQL_PARTITIONS; the old
			// form carries the password.
			szSendPwd = nCodePoint == 10014 ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			szSendCS = (nCodePoint == 10014) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
			if (szSendCS == null) {
				// No connection arguments: report the password error instead of calling the agent.
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			// Creator and table are NUL-padded to 64 each after 128 NULs, then 42 NULs close the
			// request.
			if (nCodePoint == 10014) {
				szArgs = (szPostgreSqlVersion + String.format("%05d", szSendCS.length()) + szSendCS +
						String.format("%-128s", " ").replace(' ', (char) 0x00) +
						szCreator +
						String.format("%-" + (64-(szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
						szTable +
						String.format("%-" + (64-(szTable.length())) + "s", " ").replace(' ', (char) 0x00) +
						String.format("%-42s", " ").replace(' ', (char) 0x00));
			} else {
				szArgs = (szPostgreSqlVersion + szPostgreSqlServer + String.format("%-" + (140-(szPostgreSqlServer.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlPort + String.format("%-" + (10-(szPostgreSqlPort.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlUsername + String.format("%-" + (64-(szPostgreSqlUsername.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szOldPwd + String.format("%-" + (64-(szOldPwd.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szCreator +
												  String.format("%-" + (64-(szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szTable +
												  String.format("%-" + (64-(szTable.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-42s", " ").replace(' ', (char) 0x00));
			}
			String szCPReturn = szSendPwd == null ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
			} else {
				Partitions = new ArrayList<ImportTableStructure>();
				szCPReturn = szCPReturn.substring(8);
				String szVersion = szCPReturn.substring(0, 3).trim();
				szCPReturn = szCPReturn.substring(3);
				// Other reply versions return an empty list.
				if (szVersion.equals("001")) {
					int pos = 0;
					while (pos < szCPReturn.length()) {
						String szName = szCPReturn.substring(pos, pos + 64).trim();
						pos += 64;
						// The table partition type.
						String szTableType = szCPReturn.substring(pos, pos+1);
						pos++;

						try {
							// Re-decodes the name: its bytes in the platform default charset are
							// read back as UTF-8, which leaves the text unchanged when the default
							// charset is UTF-8.
							szName = new String(szName.getBytes(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							Dashboard.traceStack(e);
						}

						ImportTableStructure Partition = new ImportTableStructure(szCreator, szName, false, szTableType.charAt(0), 0, 0);
						Partition.m_szReserved = "";
						Partitions.add(Partition);
					}
				}
			}
		}
		return Partitions;
	}

	public static int PostgreSql_GetList_TableStructure(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, ImportTableStructure Table) {
		// This function retrieves the table structure from a PostgreSQL database via the Import/Export rule in a remote agent.
		int nRc = 0;
		if ((szAgentName == null) || (szPostgreSqlServer == null) || (szAgentName.length() == 0) || (szPostgreSqlServer.length() == 0) || (Table == null)) return -1;

		AgentCommunication AC = getAgent();
		if (AC != null) {
			// Determine the revision of the corresponding tcSCRIPT rules.
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			// Rules from revision 2157 on get a connection string instead of a password.
			int nCodePoint = 9988;
			if ((nRevision >= 2157) || (nRevision == -1)) nCodePoint = 10004;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);

			// Versions other than "001" and "002" are sent as "002".
			if (!szPostgreSqlVersion.equals("001") && !szPostgreSqlVersion.equals("002")) szPostgreSqlVersion = "002";
			String szArgs = "";
			String szSendPwd = "", szSendCS = "";
			szSendPwd = nCodePoint == 10004 ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			szSendCS = (nCodePoint == 10004) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
			if (szSendCS == null) {
				// No connection arguments: report the password error instead of calling the agent.
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			// Table creator and name are NUL-padded to 64 after the connection string and 128
			// NULs.
			if (nCodePoint == 10004) {
				szArgs = (szPostgreSqlVersion + String.format("%05d", szSendCS.length()) + szSendCS +  
						String.format("%-128s", " ").replace(' ', (char) 0x00) +
						Table.m_szCreator +
						String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
						Table.m_szName +
						String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
						String.format("%-42s", " ").replace(' ', (char) 0x00));
			} else {
				szArgs = (szPostgreSqlVersion + szPostgreSqlServer + String.format("%-" + (140-(szPostgreSqlServer.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlPort + String.format("%-" + (10-(szPostgreSqlPort.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlUsername + String.format("%-" + (64-(szPostgreSqlUsername.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szOldPwd + String.format("%-" + (64-(szOldPwd.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szCreator +
												  String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szName +
												  String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-42s", " ").replace(' ', (char) 0x00));
			}
			String szCPReturn = szSendPwd == null ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
			} else {
				szCPReturn = szCPReturn.substring(8);
				String szVersion = szCPReturn.substring(0, 3).trim();
				szCPReturn = szCPReturn.substring(3);
				// A reply version other than 001 or 002 returns 0 without reading columns.
				if (!(szVersion.equals("001") || szVersion.equals("002"))) return nRc; // The version is not supported.
				if (szCPReturn.length() > 0) {
					// Record sizes: 127 chars for version 001 (5 sequence, 64 name, 1 flag, 32
					// skipped, then five 5-digit numbers) and 132 for 002, which adds a 5-digit
					// system exit number.
					int nFields = szCPReturn.length() / 127;
					if (szVersion.equals("002")) nFields = szCPReturn.length() / 132;
					for (int nField = 0; nField < nFields; nField++) {
						RepoInputField InputField = new RepoInputField();
						Table.m_ObjectStructure.m_InputFields.add(InputField);
						// The 5-char sequence field is read, but the sequence is set from the
						// record position instead.
						String szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field sequence.
						InputField.m_nFieldSequence = (nField + 1);
						InputField.m_szFieldActive = getLanguage().GetText("Yes");
						InputField.m_szFieldName = szCPReturn.substring(0, 64).trim();
						// Re-creates the name from its default-charset bytes.
						InputField.m_szFieldName = new String(InputField.m_szFieldName.getBytes());
						szCPReturn = szCPReturn.substring(64);
						szTemp = szCPReturn.substring(0, 1);
						szCPReturn = szCPReturn.substring(1);
						if (szTemp.equals("Y")) InputField.m_nExitFlag = 1;
						szCPReturn = szCPReturn.substring(32); // Skip 32 characters that are not read.
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						InputField.m_nUserFieldExitNo = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field data type.
						InputField.m_nFieldType = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field length.
						InputField.m_nFieldLen = Integer.parseInt(szTemp);
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field precision.
						InputField.m_nFieldPrecision = Integer.parseInt(szTemp);
						// A zero length falls back to a non-zero precision, and type 996 always
						// uses the precision as its length.
						if (InputField.m_nFieldLen == 0) {
							if (InputField.m_nFieldPrecision != 0) InputField.m_nFieldLen = InputField.m_nFieldPrecision;
						}
						// For field type 996, the field length is the precision.
						if (InputField.m_nFieldType == 996) InputField.m_nFieldLen = InputField.m_nFieldPrecision;
						szTemp = szCPReturn.substring(0, 5);
						szCPReturn = szCPReturn.substring(5);
						// The field scale.
						InputField.m_nFieldScale = Integer.parseInt(szTemp);
						// Only version 002 carries the extra 5 chars, matching the 132-char record
						// size.
						if (szVersion.equals("002")) {
							// The system field exit number.
							szTemp = szCPReturn.substring(0, 5);
							InputField.m_nSysFieldExitNo = Integer.parseInt(szTemp);
							szCPReturn = szCPReturn.substring(5);
						}
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Reads the PostgreSQL indexes of a table. Each field's key sequence comes from a
	 * space-separated list of column numbers. Returns null when arguments are missing, no agent
	 * exists or the agent fails, or when the reply version is not "001".
	 */
	public static ArrayList<ImportDb2IndexStructure> PostgreSql_GetList_Index(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort, String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS, ImportTableStructure Table) {
		// This function retrieves all the indexes for a PostgreSQL table via the Import/Export rule in a remote agent.
		ArrayList<ImportDb2IndexStructure> Indexes = null;
		if ((szAgentName == null) || (szPostgreSqlServer == null) || (szAgentName.length() == 0) || (szPostgreSqlServer.length() == 0) || (Table == null)) return Indexes;

		AgentCommunication AC = getAgent();
		if (AC != null) {
			// Determine the revision of the corresponding tcSCRIPT rules.
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			// Rules from revision 2157 on get a connection string instead of a password.
			int nCodePoint = 9994;
			if ((nRevision >= 2157) || (nRevision == -1)) nCodePoint = 10010;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);

			if (szPostgreSqlVersion.length() > 3) szPostgreSqlVersion = "001";
			String szArgs = "";
			String szSendPwd = "", szSendCS = "";
			szSendPwd = nCodePoint == 10010 ? "" : AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			szSendCS = (nCodePoint == 10010) ? AC.argsForAgent(szPostgreSqlCS, szAgentName) : "";
			if (szSendCS == null) {
				// No connection arguments: report the password error instead of calling the agent.
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			if (nCodePoint == 10010) {
				szArgs = (szPostgreSqlVersion + String.format("%05d", szSendCS.length()) + szSendCS + 
						String.format("%-128s", " ").replace(' ', (char) 0x00) +
						Table.m_szCreator + 
						String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
						Table.m_szName + 
						String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
						String.format("%-42s", " ").replace(' ', (char) 0x00));
			} else {
				szArgs = (szPostgreSqlVersion + szPostgreSqlServer + String.format("%-" + (140-(szPostgreSqlServer.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlPort + String.format("%-" + (10-(szPostgreSqlPort.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szPostgreSqlUsername + String.format("%-" + (64-(szPostgreSqlUsername.length())) + "s", " ").replace(' ', (char) 0x00) +
												  szOldPwd + String.format("%-" + (64-(szOldPwd.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-64s", " ").replace(' ', (char) 0x00) + 
												  szPostgreSqlDatabase + String.format("%-" + (64-(szPostgreSqlDatabase.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szCreator + 
												  String.format("%-" + (64-(Table.m_szCreator.length())) + "s", " ").replace(' ', (char) 0x00) +
												  Table.m_szName + 
												  String.format("%-" + (64-(Table.m_szName.length())) + "s", " ").replace(' ', (char) 0x00) +
												  String.format("%-42s", " ").replace(' ', (char) 0x00));
			}
			String szCPReturn = szSendPwd == null ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if (!rc.equals("00000000")) {
				AC.showAgentError(rc, szCPReturn);
			} else {
				szCPReturn = szCPReturn.substring(8);
				String szVersion = szCPReturn.substring(0, 3).trim();
				szCPReturn = szCPReturn.substring(3);
				if (szVersion.equals("001")) {
					// Index entries are 384 chars: a 5-digit column number, a 64-char index name,
					// a 64-char column name, a unique char and a 250-char key column list.
					int nEntries = szCPReturn.length() / 384;
					Indexes = new ArrayList<ImportDb2IndexStructure>();
					if (nEntries > 0) {
						ImportDb2IndexStructure LastIndex = null;
						for (int i = 0; i < nEntries; i++) {
							String szColNo = szCPReturn.substring(0, 5);
							int nColNo = Integer.parseInt(szColNo);
							szCPReturn = szCPReturn.substring(5);
							String szIndexName = szCPReturn.substring(0, 64).trim();
							try {
								szIndexName = new String(szIndexName.getBytes(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								Dashboard.traceStack(e);
							}
							szCPReturn = szCPReturn.substring(64);
							String szColumnName = szCPReturn.substring(0, 64).trim();
							try {
								szColumnName = new String(szColumnName.getBytes(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								Dashboard.traceStack(e);
							}
							szCPReturn = szCPReturn.substring(64);
							String szUniqueRule = szCPReturn.substring(0, 1);
							szCPReturn = szCPReturn.substring(1);
							// "Y" is stored as unique rule "U"; other chars are kept as they are.
							if (szUniqueRule.equals("Y")) szUniqueRule = "U";
							// The list is not trimmed, so the NUL cut below decides where it ends.
							String szSequence = szCPReturn.substring(0, 250);
							szCPReturn = szCPReturn.substring(250);
							ImportDb2IndexStructure Index = null;
							if ((LastIndex == null) || (!LastIndex.m_szName.equals(szIndexName))) {
								Index = new ImportDb2IndexStructure(szIndexName, szUniqueRule, null);
								Indexes.add(Index);
								LastIndex = Index;
							} else {
								Index = LastIndex;
							}
							ImportDb2IndexFieldStructure Field = new ImportDb2IndexFieldStructure(szColumnName, Integer.parseInt(szColNo));
							// Retrieve the key sequence.
							int nKeySeq = 0;
							boolean fFoundKeySeq = false;
							if (szSequence.length() > 0) {
								int nColNoInSequence;
								// The sequence ends at the first NUL character.
								int nPos = szSequence.indexOf(0x00);
								if (nPos != -1) szSequence = szSequence.substring(0, nPos);
								// The key sequence is the 1-based position of this column's number
								// in the space-separated list. For example, list "3 1 2" and
								// column 1 give 2. The loop ends on a match or when the list is
								// used up.
								do {
									if (szSequence.length() > 0) {
										nKeySeq++;
										String szColNoInSequence = "";
										nPos = szSequence.indexOf(" ");
										if (nPos != -1) {
											szColNoInSequence = szSequence.substring(0, nPos);
											szSequence = szSequence.substring(nPos + 1);
										} else {
											szColNoInSequence = szSequence;
											szSequence = "";
										}
										nColNoInSequence = Integer.parseInt(szColNoInSequence);
										if (nColNoInSequence == nColNo) {
											// The current column is part of the index.
											Field.m_nKeySequence = nKeySeq;
											fFoundKeySeq = true;
										}
									} else {
										break;
									}
								} while(!fFoundKeySeq);
							}
							// Columns not found in the list are not added to the index.
							if (fFoundKeySeq) {
								int nIndexPos = 0;
								// Inserts before the first field with a higher key sequence, so
								// the fields stay ordered.
								Iterator<ImportDb2IndexFieldStructure> itField = Index.m_Fields.iterator();
								while (itField.hasNext()) {
									ImportDb2IndexFieldStructure tempField = itField.next();
									if (tempField.m_nKeySequence > Field.m_nKeySequence) break;
									nIndexPos++;
								}
								Index.m_Fields.add(nIndexPos, Field); // Add the field in the correct key sequence.
							}
						}
					}
				}
			}
		}
		return Indexes;
	}

	/**
	 * Queries the server release, version, modification, encoding and character type. Returns null
	 * for bad arguments, a missing agent or an agent error.
	 */
	public static ImportPostgreSqlVersionStructure PostgreSql_GetVersion(String szAgentName, String szPostgreSqlVersion, String szPostgreSqlServer, int nPostgreSqlPort,
			String szPostgreSqlUsername, String szPostgreSqlPassword, String szPostgreSqlDatabase, String szPostgreSqlCS)
	{
		ImportPostgreSqlVersionStructure VersionStruct = null;
		if(szAgentName == null || szPostgreSqlServer == null || szAgentName.length() == 0 || szPostgreSqlServer.length() == 0)
			return VersionStruct;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nRevision = AC.gettcSCRIPTRevisionNumber(szAgentName);
			int nCodePoint = 9992;
			// newer agents (or unknown revision) take a connection string instead of single fields
			if(nRevision >= 2157 || nRevision == -1)
				nCodePoint = 10008;
			String szPostgreSqlPort = Integer.toString(nPostgreSqlPort);
			if(szPostgreSqlVersion.length() > 3)
				szPostgreSqlVersion = "001";
			String szArgs = "";
			String szSendPwd = nCodePoint == 10008 ? "": AgentCommunication.pwdForField(szPostgreSqlPassword, false, 63);
			// 10008 and 9992 are CP_POSTGRESQL_VERSION_CS and CP_POSTGRESQL_VERSION.
			String szSendCS = nCodePoint != 10008 ? "": AC.argsForAgent(szPostgreSqlCS, szAgentName);
			if(szSendCS == null)
			{
				szSendPwd = null;
				szSendCS = "";
			}
			String szOldPwd = szSendPwd == null ? "" : szSendPwd;
			if(nCodePoint == 10008)
			{
				// New layout: version, the length-prefixed connection string and 170 NULs.
				szArgs = szPostgreSqlVersion +
						String.format("%05d", szSendCS.length()) + szSendCS +
						String.format("%-" + 170 + "s", " ").replace(' ', '\0');
			}
			else
			{
				szArgs = szPostgreSqlVersion +
						szPostgreSqlServer + String.format("%-" + (140 - szPostgreSqlServer.length()) + "s", " ").replace(' ', '\0') +
						String.format("%-" + 64 + "s", " ").replace(' ', '\0') +
						szPostgreSqlPort + String.format("%-" + (10 - szPostgreSqlPort.length()) + "s", " ").replace(' ', '\0') +
						szPostgreSqlDatabase + String.format("%-" + (64 - szPostgreSqlDatabase.length()) + "s", " ").replace(' ', '\0') +
						szPostgreSqlUsername + String.format("%-" + (64 - szPostgreSqlUsername.length()) + "s", " ").replace(' ', '\0') +
						szOldPwd + String.format("%-" + (64 - szOldPwd.length()) + "s", " ").replace(' ', '\0') +
						String.format("%-" + 64 + "s", " ").replace(' ', '\0') +
						szPostgreSqlDatabase + String.format("%-" + (64 - szPostgreSqlDatabase.length()) + "s", " ").replace(' ', '\0') +
						String.format("%-" + 170 + "s", " ").replace(' ', '\0');
			}
			String szCPReturn = szSendPwd == null ? ("0000000C" + AgentCommunication.getPwdError()): AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	VersionStruct = new ImportPostgreSqlVersionStructure();
				// Reply after the code: three 5-digit numbers, then a 64-char encoding and a
				// 64-char character type.
				String szRelease = szCPReturn.substring(0, 5);
				szCPReturn = szCPReturn.substring(5);
				String szVersion = szCPReturn.substring(0, 5);
				szCPReturn = szCPReturn.substring(5);
				String szModification = szCPReturn.substring(0, 5);
				szCPReturn = szCPReturn.substring(5);
				String szEncoding = szCPReturn.substring(0, 64).trim();
				szCPReturn = szCPReturn.substring(64);
				String szCharacterType = szCPReturn.substring(0, 64).trim();
				szCPReturn = szCPReturn.substring(64);
				VersionStruct.nRelease = Integer.parseInt(szRelease);
				VersionStruct.nVersion = Integer.parseInt(szVersion);
				VersionStruct.nModification = Integer.parseInt(szModification);
				VersionStruct.szEncoding = szEncoding;
				VersionStruct.szCharacterType = szCharacterType;
				// update the corresponding code page
				if(szEncoding.indexOf("UTF8") == 0)
				{
					// Encodings starting with UTF8 map to 1208 (written as 1200 + 8).
					VersionStruct.nEncoding = 1200 + 8;
				}
				else if(szEncoding.indexOf("WIN") == 0)
				{
					// Names starting with WIN take the digits after WIN, so WIN1252 gives 1252; a
					// non-numeric rest throws.
					String szCode = szEncoding.substring(szEncoding.indexOf("WIN") + 3);
					VersionStruct.nEncoding = Integer.parseInt(szCode);
				}
				else if(szEncoding.equals("ISO_8859_5"))
				{
					VersionStruct.nEncoding = 915;
				}
				else if(szEncoding.equals("ISO_8859_6"))
				{
					VersionStruct.nEncoding = 1089;
				}
				else if(szEncoding.equals("ISO_8859_7"))
				{
					VersionStruct.nEncoding = 813;
				}
				else if(szEncoding.equals("ISO_8859_8"))
				{
					VersionStruct.nEncoding = 916;
				}
				else if(szEncoding.equals("EUC_JP"))
				{
					VersionStruct.nEncoding = 33722;
				}
				else if(szEncoding.equals("EUC_CN"))
				{
					VersionStruct.nEncoding = 1383;
				}
				else if(szEncoding.equals("EUC_KR"))
				{
					VersionStruct.nEncoding = 970;
				}
				else if(szEncoding.equals("EUC_TW"))
				{
					VersionStruct.nEncoding = 964;
				}
				else if(szEncoding.equals("LATIN1"))
				{
					VersionStruct.nEncoding = 819;
				}
				else if(szEncoding.equals("LATIN2"))
				{
					VersionStruct.nEncoding = 912;
				}
				else if(szEncoding.equals("LATIN3"))
				{
					VersionStruct.nEncoding = 913;
				}
				else if(szEncoding.equals("LATIN4"))
				{
					VersionStruct.nEncoding = 914;
				}
				else if(szEncoding.equals("LATIN5"))
				{
					VersionStruct.nEncoding = 920;
				}
				else if(szEncoding.equals("LATIN7"))
				{
					VersionStruct.nEncoding = 921;
				}
				else if(szEncoding.equals("LATIN9"))
				{
					VersionStruct.nEncoding = 923;
				}
				else
				{
					// Any encoding not listed falls back to 1208.
					VersionStruct.nEncoding = 1208;
				}
	        }
		}
		return VersionStruct;
	}

	/**
	 * Reads a member of a dataset through the agent and returns the reply text after the return
	 * code. Returns null for missing arguments, and an empty string when no agent exists or the
	 * agent fails.
	 */
	public static String ReadLoadmodule(String szAgentName, String szMember, String szDsnName)
	{
		String szData = "";
		if(szAgentName == null || szMember == null || szDsnName == null || szAgentName.length() == 0 || szMember.length() == 0 || szDsnName.length() == 0)
			return null;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4338;
			// Arguments: a 44-char dataset name, an 8-char member and two blank 44-char fields.
			String szArgs = String.format("%-44s%-8s%-44s%-44s", szDsnName, szMember, "", "");
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
                
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	// The content is returned unparsed.
	        	szData = szCPReturn;
	        }
		}
		return szData;
	}

	/**
	 * Returns the 5-char entries of the agent's reply, trimmed. Returns null for a bad argument, a
	 * missing agent or an agent error; an empty reply gives an empty array.
	 */
	public static String[] IdmsGetCentralVersions(String szAgentName)
	{
		if(szAgentName == null || szAgentName.length() == 0)
			return null;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4864;
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, "", 3, szAgentName);
	        String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
			}
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	int nEntry = 0;
	        	// For example, 15 chars yield 3 entries; a remainder shorter than 5 chars would
	        	// throw inside the loop.
	        	int nEntries = szCPReturn.length() / 5;
	        	String[] szCentralVersions = new String[nEntries];
		        while(szCPReturn.length() > 0)
		        {
		        	szCentralVersions[nEntry++] = szCPReturn.substring(0, 5).trim();
		        	szCPReturn = szCPReturn.substring(5);
		        }
		        return szCentralVersions;
	        }
		}
		return null;
	}

	/**
	 * Lists the segments of an IDMS area. Entries are 13 chars: an 8-char name and a 5-digit page
	 * group. Returns null when there are none, or on an error.
	 */
	public static ArrayList<IdmsSegmentEntry> IdmsGetAreaSegmentList(String szAgentName, String szCentralVersion, String szArea)
	{
		if(szAgentName == null || szCentralVersion == null || szArea == null || szAgentName.length() == 0 || szCentralVersion.length() == 0 || szArea.length() == 0)
			return null;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4886;
			// Central version padded to 5 chars and area to 32.
			String szArgs = String.format("%-5s%-32s", szCentralVersion, szArea);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
			if(!rc.equals("00000000"))
			{
				AC.showAgentError(rc, szCPReturn);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if(szCPReturn.length() > 0)
				{
					ArrayList<IdmsSegmentEntry> IdmsSegmentEntryList = new ArrayList<IdmsSegmentEntry>();
					while(szCPReturn.length() > 0)
					{
						// Name from chars 0-8 and page group from 8-13, then the entry is cut off.
						String szName = szCPReturn.substring(0, 8).trim();
						String szPageGroup = szCPReturn.substring(8, 13).trim();
						int nPageGroup = Integer.parseInt(szPageGroup);
						IdmsSegmentEntry entry = new IdmsSegmentEntry(szName, nPageGroup);
						IdmsSegmentEntryList.add(entry);
						szCPReturn = szCPReturn.substring(13);
					}
					return IdmsSegmentEntryList;
				}
			}
		}
		return null;
	}

	/**
	 * Parses the numeric arguments, using 0 for any that is not a valid integer, and delegates to
	 * the int overload.
	 */
	public static int Adabas_GetList_TableStructure(String szAgentName, String szSvc, String szPredictDbNr, String szPredictFileNr, String szPredictPassword, String szAdabasDbNr,
			String szAdabasFileNr, String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nSvc = 0;
		int nPredictDbNr = 0;
		int nPredictFileNr = 0;
		int nAdabasDbNr = 0;
		int nAdabasFileNr = 0;
		try{nSvc = Integer.parseInt(szSvc);}catch(Exception e) {}
		try{nPredictDbNr = Integer.parseInt(szPredictDbNr);}catch(Exception e) {}
		try{nPredictFileNr = Integer.parseInt(szPredictFileNr);}catch(Exception e) {}
		try{nAdabasDbNr = Integer.parseInt(szAdabasDbNr);}catch(Exception e) {}
		try{nAdabasFileNr = Integer.parseInt(szAdabasFileNr);}catch(Exception e) {}
		return Adabas_GetList_TableStructure(szAgentName, nSvc, nPredictDbNr, nPredictFileNr, szPredictPassword, nAdabasDbNr, nAdabasFileNr, szAdabasObjectName, szAdabasPassword, listAdabasFields);
	}

	/**
	 * Appends AdabasField entries for a file to listAdabasFields. Returns -1 for bad arguments,
	 * the hex code on an agent error, and 0 otherwise.
	 */
	public static int Adabas_GetList_TableStructure(String szAgentName, int nSvc, int nPredictDbNr, int nPredictFileNr, String szPredictPassword, int nAdabasDbNr, int nAdabasFileNr,
			String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nRc = 0;
		if(szAgentName == null || listAdabasFields == null || szAgentName.length() == 0)
			return -1;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4276;
			// 71-char argument: a 3-digit SVC, four 5-digit numbers, a 32-char object name and two
			// 8-char passwords.
			String szArgs = String.format("%03d", nSvc)
					+ String.format("%05d", nPredictDbNr)
					+ String.format("%05d", nPredictFileNr)
					+ String.format("%05d", nAdabasDbNr)
					+ String.format("%05d", nAdabasFileNr)
					+ String.format("%-32s", szAdabasObjectName)
					+ String.format("%-8s", szPredictPassword)
					+ String.format("%-8s", szAdabasPassword);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	// each field record is 83 characters long
		        while(szCPReturn.length() >= 83)
		        {
		        	AdabasField field = new AdabasField();
		        	listAdabasFields.add(field);
		        	// Fixed offsets of the 83-char record: type 0-6, level 6-8, Adabas name 8-10,
		        	// length 10-17, start 17-22, format 22, flags 23-31, parents 31-37, Predict
		        	// name 37-69, Predict type 69-71, length 71-76, scale 77 and occurs 78-83.
		        	field.m_szType = szCPReturn.substring(0, 6).trim();
		        	// DELFLD marks a deleted field; it is kept as a FIELD with m_bDeleted set.
		        	if(field.m_szType.equals("DELFLD"))
		        	{
		        		field.m_bDeleted = true;
		        		field.m_szType = "FIELD";
		        	}
		        	try{field.m_nLevel = Integer.parseInt(szCPReturn.substring(6, 8).trim());}catch(Exception e) {}
		        	field.m_szAdabasName = szCPReturn.substring(8, 10).trim();
		        	try{field.m_nAdabasLength = Integer.parseInt(szCPReturn.substring(10, 17).trim());}catch(Exception e) {}
		        	try{field.m_nStartOffset = Integer.parseInt(szCPReturn.substring(17, 22).trim());}catch(Exception e) {}
		        	field.m_szAdabasFormat = szCPReturn.substring(22, 23);
		        	field.m_szAdabasFormatOriginal = field.m_szAdabasFormat;
		        	field.m_szFlags = szCPReturn.substring(23, 31).trim();
		        	// The 8-char flags split into two 4-digit numbers. A shorter or non-numeric
		        	// text leaves them at their defaults because the exceptions are swallowed.
		        	try{field.m_nFlags = Integer.parseInt(field.m_szFlags.substring(0, 4));}catch(Exception e) {}
		        	try{field.m_nFlags2 = Integer.parseInt(field.m_szFlags.substring(4, 8));}catch(Exception e) {}
		        	field.m_szParents = szCPReturn.substring(31, 37).trim();
		        	field.m_szPredictName = szCPReturn.substring(37, 69).trim().toUpperCase();
					// Predict names are upper-cased and dashes become underscores, so "a-b"
					// becomes "A_B".
					field.m_szPredictName = field.m_szPredictName.replace('-', '_');
		        	field.m_szPredictType = szCPReturn.substring(69, 71).trim();
		        	String szLength = szCPReturn.substring(71, 76).trim();
		        	try{field.m_nPredictLength = Integer.parseInt(szLength);}catch(Exception e) {}
		        	// The scale is the single char at offset 77; offset 76 is skipped.
		        	String szScale = szCPReturn.substring(77, 78).trim();
		        	try{field.m_nPredictScale = Integer.parseInt(szScale);}catch(Exception e) {}
		        	try{field.m_nOccurs = Integer.parseInt(szCPReturn.substring(78, 83).trim());}catch(Exception e) {}
					// Continuation, super and sub fields take the format of their parents, looked
					// up among the fields already added. Parents must therefore come earlier in
					// the reply.
					if(field.isCont() || field.isSuper() || field.isSub())
					{
						field.m_szAdabasFormat = AdabasField.getTypeByAdaName(field.m_szParents, listAdabasFields);
					}
		        	szCPReturn = szCPReturn.substring(83);
		        }
	        }
		}
		return nRc;
	}

	/**
	 * String overload that parses the numbers with 0 as fallback, as for
	 * Adabas_GetList_TableStructure.
	 */
	public static int Adabas_Predict_GetList(String szAgentName, String szSvc, String szPredictDbNr, String szPredictFileNr, String szPredictPassword, String szAdabasDbNr,
			String szAdabasFileNr, String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nSvc = 0;
		int nPredictDbNr = 0;
		int nPredictFileNr = 0;
		int nAdabasDbNr = 0;
		int nAdabasFileNr = 0;
		try{nSvc = Integer.parseInt(szSvc);}catch(Exception e) {}
		try{nPredictDbNr = Integer.parseInt(szPredictDbNr);}catch(Exception e) {}
		try{nPredictFileNr = Integer.parseInt(szPredictFileNr);}catch(Exception e) {}
		try{nAdabasDbNr = Integer.parseInt(szAdabasDbNr);}catch(Exception e) {}
		try{nAdabasFileNr = Integer.parseInt(szAdabasFileNr);}catch(Exception e) {}
		return Adabas_Predict_GetList(szAgentName, nSvc, nPredictDbNr, nPredictFileNr, szPredictPassword, nAdabasDbNr, nAdabasFileNr, szAdabasObjectName, szAdabasPassword, listAdabasFields);
	}

	/**
	 * Reads the Predict view of the file. Only the Adabas name, Predict name and type, length,
	 * scale and occurs are taken from each 83-char record.
	 */
	public static int Adabas_Predict_GetList(String szAgentName, int nSvc, int nPredictDbNr, int nPredictFileNr, String szPredictPassword, int nAdabasDbNr, int nAdabasFileNr,
			String szAdabasObjectName, String szAdabasPassword, ArrayList<AdabasField> listAdabasFields)
	{
		int nRc = 0;
		if(szAgentName == null || listAdabasFields == null || szAgentName.length() == 0)
			return -1;
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4278;
			String szArgs = String.format("%03d", nSvc)
					+ String.format("%05d", nPredictDbNr)
					+ String.format("%05d", nPredictFileNr)
					+ String.format("%05d", nAdabasDbNr)
					+ String.format("%05d", nAdabasFileNr)
					+ String.format("%-32s", szAdabasObjectName)
					+ String.format("%-8s", szPredictPassword)
					+ String.format("%-8s", szAdabasPassword);
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
		        while(szCPReturn.length() >= 83)
		        {
		        	AdabasField field = new AdabasField();
		        	listAdabasFields.add(field);
		        	// Same offsets as in the table structure records, but the length spans 71-78
		        	// here.
		        	field.m_szAdabasName = szCPReturn.substring(8, 10).trim();
		        	field.m_szPredictName = szCPReturn.substring(37, 69).trim().toUpperCase();
					field.m_szPredictName = field.m_szPredictName.replace('-', '_');
		        	field.m_szPredictType = szCPReturn.substring(69, 71).trim();
		        	String szLength = szCPReturn.substring(71, 78).trim();
		        	// length may carry the scale after a comma or a dot
		        	int nKomma = szLength.indexOf(',');
		        	// A length such as "7,2" or "7.2" gives length 7 and scale 2; without a
		        	// separator the whole text is the length.
		        	if(nKomma == -1)
		        		nKomma = szLength.indexOf('.');
		        	if(nKomma != -1)
		        	{
		        		String szScale = szLength.substring(nKomma + 1);
		        		try{field.m_nPredictScale = Integer.parseInt(szScale);}catch(Exception e) {}
		        		szLength = szLength.substring(0, nKomma);
		        	}
		        	try{field.m_nPredictLength = Integer.parseInt(szLength);}catch(Exception e) {}
		        	try{field.m_nOccurs = Integer.parseInt(szCPReturn.substring(78, 83).trim());}catch(Exception e) {}
		        	szCPReturn = szCPReturn.substring(83);
		        }
	        }
		}
		return nRc;
	}

	/**
	 * Clears and refills colData.m_DatacomElements for the table described by colData.m_propTable
	 * and colData.m_szUrt. Returns -1 for bad arguments, the hex code on an agent error, and 0
	 * otherwise.
	 */
	public static int Datacom_GetList_Elements(String szAgentName, DatacomCollectedData colData)
	{
		int nRc = 0;
		if(szAgentName == null || colData == null || szAgentName.length() == 0)
			return -1;
		// Cleared before the agent call, so a failure leaves the list empty.
		colData.m_DatacomElements.clear();
		AgentCommunication AC = getAgent();
		if(AC != null)
		{
			int nCodePoint = 4902;
			// Arguments: an 8-char URT, a 32-char table name, a 1-char status and a 5-char version
			// from the table properties.
			String szArgs = String.format("%-8s", colData.m_szUrt)
					+ String.format("%-32s", colData.m_propTable.getProperty("TableName"))
					+ String.format("%-1s", colData.m_propTable.getProperty("TableStatus"))
					+ String.format("%-5s", colData.m_propTable.getProperty("TableVersion"));
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0, 8);
	        if(!rc.equals("00000000"))
	        {
				AC.showAgentError(rc, szCPReturn);
				nRc = Integer.parseInt(rc, 16);
	        }
	        else
	        {
	        	szCPReturn = szCPReturn.substring(8);
	        	// An 8-char header holds a 3-char file name and a 5-digit database id. Elements
	        	// follow as 15-char records (5 name, 5 displacement, 5 length).
	        	if(szCPReturn.length() >= 8)
	        	{
	        		colData.m_szFileName = szCPReturn.substring(0, 3).trim();
	        		colData.m_nDbId = AgentCommunication.parseInt(szCPReturn.substring(3, 8).trim());
	        		szCPReturn = szCPReturn.substring(8);
			        while(szCPReturn.length() >= 15)
			        {
			        	DatacomElement element = new DatacomElement();
			        	colData.m_DatacomElements.add(element);
			        	element.m_szName = szCPReturn.substring(0, 5).trim();
			        	element.m_nDispinTable = AgentCommunication.parseInt(szCPReturn.substring(5, 10).trim());
			        	element.m_nLength = AgentCommunication.parseInt(szCPReturn.substring(10, 15).trim());
			        	szCPReturn = szCPReturn.substring(15);
		        	}
	        	}
	        }
		}
		return nRc;
	}

	public static int Datacom_GetList_Keys(String szAgentName, DatacomCollectedData colData)
	{
		if ( szAgentName == null || colData == null || szAgentName.length() == 0)
		{
			return -1;
		}
		colData.m_DatacomKeys.clear();
		int nRc = 0;
		// remote
		AgentCommunication AC = getAgent();
		if (AC != null)
		{
			final int nCodePoint = 4916;
			String szArgs = String.format("%-8s", colData.m_szUrt) +
				String.format("%-32s", colData.m_propTable.getProperty("TableName")) +
				String.format("%-1s", colData.m_propTable.getProperty("TableStatus")) +
				String.format("%-5s", colData.m_propTable.getProperty("TableVersion"));
			String szCPReturn = AC.SendReceiveCodepoint(nCodePoint, szArgs, 3, szAgentName);
			String rc = szCPReturn.substring(0,8);
			if (!rc.equals("00000000"))
			{
				AC.showAgentError(rc,szCPReturn);
				nRc = Integer.parseInt(rc, 16);
			}
			else
			{
				szCPReturn = szCPReturn.substring(8);
				if (szCPReturn.length() >= 12)
				{
					// Each key record has a 5-char name, master and unique flags (Y or y), a
					// 5-digit field count, then 32 chars per key field. For example, 2 fields make
					// a 76-char record.
					while(szCPReturn.length() >= 12) 
					{
						DatacomKey key = new DatacomKey();
						colData.m_DatacomKeys.add(key);
						key.m_szKey = szCPReturn.substring(0,5).trim();
						String szMasterKey = szCPReturn.substring(5,6).trim();
						key.m_bMasterKey = szMasterKey.equals("Y") || szMasterKey.equals("y");
						String szUniqueKey = szCPReturn.substring(6,7).trim();
						key.m_bUniqueKey = szUniqueKey.equals("Y") || szUniqueKey.equals("y");
						key.m_nKeyFields = AgentCommunication.parseInt(szCPReturn.substring(7,12).trim());
						for (int nKeyField=0; nKeyField<key.m_nKeyFields; ++nKeyField)
						{
							// Key field i lies at chars 12+32*i to 44+32*i of the record.
							String szKeyField = szCPReturn.substring(12+32*nKeyField,12+32+32*nKeyField).trim();
							key.m_szKeyFields.add(szKeyField);
						}
						szCPReturn = szCPReturn.substring(12+32*key.m_nKeyFields);
					}
				}
			}
		}
		return nRc;
	}

	/**
	 * Delegates without extra credentials and with errors shown.
	 */
	public static RunSqlCommandReturn runDb2Command(String szDB2ConnectionString, String szSql, int nMaxRec, String szAgent)
	{
		return runDb2Command(szDB2ConnectionString, szSql, nMaxRec, szAgent, null, null, false);
	}

	/**
	 * Runs SQL on DB2 through the agent. Returns an empty RunSqlCommandReturn when there is no
	 * agent or neither the plain nor the SSL socket is open. Otherwise nRc is 0 with the reply
	 * text, or 8 with an error message from buildAgentError.
	 */
	public static RunSqlCommandReturn runDb2Command(String szDB2ConnectionString, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPassword, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		// The connection counts as usable when either socket exists and is not closed.
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		String szHost = AgentCommunication.getValueParm(szDB2ConnectionString, "HOST", ";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szDB2ConnectionString, "PORT", ";"));
		String szDatabase = AgentCommunication.getValueParm(szDB2ConnectionString, "DATABASE", ";");
		String szPlan = AgentCommunication.getValueParm(szDB2ConnectionString, "PLAN", ";");
		String szPackage = AgentCommunication.getValueParm(szDB2ConnectionString, "PACKAGE", ";");
		String szUid = AgentCommunication.getValueParm(szDB2ConnectionString, "UID", ";");
		String szPwd = AgentCommunication.getValueParm(szDB2ConnectionString, "PWD", ";");

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 128;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		// Connection prefix, a 5-digit maximum record count, the literal "01208" and the SQL text.
		String szArgs = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-64s%-64s%-128s",
			szHost, nPort, szDatabase, szPlan, szPackage, szUid, szSendPwd) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn;
		if (szSendPwd == null)
		{
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		}
		else
		{
			// 135600 and 70064 are CP_DB2_RUNSQL_LPWD and CP_DB2_RUNSQL. The optional user name
			// and password are passed on to SendReceiveCodepoint.
			CPReturn = AC.SendReceiveCodepoint(bAesAgent ? 135600 : 70064, szArgs, 3, szAgent, szUsername, szPassword);
		}

		// Return code is in first 8 characters of return:
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else if (CPReturn.substring(0,4).equals("D202"))
		{
			// D202 codes are handled exactly like the other errors: shown unless bQuiet, nRc 8 and
			// a built message.
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}

		return RSCR;
	}

	/**
	 * Runs SQL over DRDA with a prepared connection string, code point 9216 or 74752 by agent
	 * type. Returns the same result forms as runDb2Command.
	 */
	public static RunSqlCommandReturn runDrdaCommand(String szConnectionString, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		String szSendCS = AC.argsForAgent(szConnectionString,szAgent);
		// The error text is chosen before the length check: the password error for a null string,
		// otherwise the too-long message used when the check below clears szSendCS.
		String szSendErr = szSendCS == null ? AgentCommunication.getPwdError() : "The connection string is too long for this agent version.";
		// Connection strings over 512 chars (AES agents) or 400 chars are refused. An accepted one
		// is padded to that width, followed by the 5-digit maximum and the SQL.
		if (szSendCS!= null && szSendCS.length() > (bAesAgent ? 512 : 400))
		{
			szSendCS = null;
		}
		String CPin = String.format(bAesAgent ? "%-512s" : "%-400s", szSendCS) +
			String.format("%05d", nMaxRec) + szSql;
		String CPReturn = (szSendCS == null) ? "0000000C" + szSendErr : AC.SendReceiveCodepoint((bAesAgent) ? 74752 : 9216, CPin, 3, szAgent,szUsername,szPwd);

		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else if (CPReturn.substring(0,4).equals("D202"))
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}

		return RSCR;
	}

	/**
	 * Runs SQL on Informix. The result forms are as in runDb2Command.
	 */
	public static RunSqlCommandReturn runInformixCommand(String szConnectionString, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		String szHost = AgentCommunication.getValueParm(szConnectionString, "HOST", ";");
		int nPort = AgentCommunication.parseInt(AgentCommunication.getValueParm(szConnectionString, "PORT", ";"));
		String szDatabase = AgentCommunication.getValueParm(szConnectionString, "DATABASE", ";");
		String szUid = AgentCommunication.getValueParm(szConnectionString, "UID", ";");
		// The password comes from the PWD key of the connection string and replaces the szPwd
		// parameter.
		szPwd = AgentCommunication.getValueParm(szConnectionString, "PWD", ";");

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 128;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		// Informix prefix, a 5-digit maximum, "01208" and the SQL; 75302 or 9766 is chosen by
		// agent type.
		String CPin = String.format(bAesAgent ? "%-128s%05d%-64s%-64s%-256s" : "%-128s%05d%-64s%-64s%-128s",
			szHost, nPort, szDatabase, szUid, szSendPwd) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn = (szSendPwd == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint((bAesAgent) ? 75302 : 9766, CPin, 3, szAgent);

		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else if (CPReturn.substring(0,4).equals("D202"))
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}

		return RSCR;
	}

	/**
	 * Runs SQL on MS SQL. It builds "SERVER=..;DATABASE=..;UID=..;PWD=.." and appends DRIVER and
	 * Trusted_Connection only when they are given.
	 */
	public static RunSqlCommandReturn runMsSqlCommand(String szServer, String szDatabase,String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, String szDriver, String szTC, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		// For example, a driver "d" turns the string into "...;PWD=p;DRIVER=d".
		String szConnstr = String.format("SERVER=%s;DATABASE=%s;UID=%s;PWD=%s", szServer, szDatabase, szUsername, szPwd);
		if (szDriver != null && szDriver.length() > 0)
		{
			szConnstr += String.format(";DRIVER=%s", szDriver);
		}
		if (szTC != null && szTC.length() > 0)
		{
			szConnstr += String.format(";Trusted_Connection=%s", szTC);
		}
		String szSendCS = AC.argsForAgent(szConnstr,szAgent);
		String CPin = (szSendCS == null) ? "" : String.format("%05d%s",szSendCS.length(),szSendCS) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn = (szSendCS == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(75030, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			// The result text passes through TranslateFromEBCDIC before it is returned.
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());

			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

	/**
	 * Variant that takes a ready connection string and sends it length-prefixed with code point
	 * 75030.
	 */
	public static RunSqlCommandReturn runMsSqlCommand(String szConnectionString, String szSql, int nMaxRec, String szAgent, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		String szSendCS = AC.argsForAgent(szConnectionString,szAgent);
		String CPin = (szSendCS == null) ? "" : String.format("%05d%s",szSendCS.length(),szSendCS) +
			String.format("%05d", nMaxRec) +
			"01208" + szSql;
		String CPReturn = (szSendCS == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(75030, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());

			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8), CPReturn);
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

	/**
	 * Overload with blank AWS region and certificate fields.
	 */
	public static RunSqlCommandReturn runMySqlCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		return runMySqlCommand(szServer,szSql,nMaxRec,szAgent,szUsername,szPwd,"","",bQuiet);
	}

	/**
	 * Runs SQL on MySQL through the same connection block as the MySQL metadata requests.
	 */
	public static RunSqlCommandReturn runMySqlCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, String szAWSRegion, String szSSLCertLoc, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 80;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		// Sends "01200" after the maximum record count, where the DB2 request sends "01208".
		String CPin = String.format("%-140s", szServer)
		+ String.format("%-80s", szUsername)
		+ String.format(bAesAgent ? "%-256s" : "%-80s", szSendPwd)
		+ String.format("%-80s", szAWSRegion != null ? szAWSRegion : "")
		+ String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "")
		+ String.format("%05d", nMaxRec)
		+ "01200" + szSql;
		// 159752 and 94216 are CP_MYSQL_RUNSQL_LPWD and CP_MYSQL_RUNSQL.
		String CPReturn = (szSendPwd == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint(bAesAgent ? 159752 : 94216, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				// On an error only the text after the code is shown.
				AC.showAgentError(CPReturn.substring(0,8),CPReturn.substring(8));
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

	/**
	 * Overload with blank AWS region and certificate fields.
	 */
	public static RunSqlCommandReturn runMariaDBCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, boolean bQuiet)
	{
		return runMariaDBCommand(szServer,szSql,nMaxRec,szAgent,szUsername,szPwd,"","",bQuiet);
	}

	/**
	 * Same request as runMySqlCommand with the MariaDB run code points 160008 and 94472.
	 */
	public static RunSqlCommandReturn runMariaDBCommand(String szServer, String szSql, int nMaxRec, String szAgent,
		String szUsername, String szPwd, String szAWSRegion, String szSSLCertLoc, boolean bQuiet)
	{
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC = getAgent();
		if (AC == null || (null == AC.agentSocket || AC.agentSocket.isClosed()) && (null == AC.agentSSLSocket || AC.agentSSLSocket.isClosed()))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		final int C_PWD_SIZE = 80;
		String szSendPwd = AgentCommunication.pwdForField(szPwd,bAesAgent,C_PWD_SIZE);
		String CPin = String.format("%-140s", szServer) +
			String.format("%-80s", szUsername) +
			String.format(bAesAgent ? "%-256s" : "%-80s", szSendPwd) +
			String.format("%-80s", szAWSRegion != null ? szAWSRegion : "") +
			String.format("%-260s", szSSLCertLoc != null ? szSSLCertLoc : "") +
			String.format("%05d", nMaxRec) + "01200" + szSql;
		String CPReturn = (szSendPwd == null) ? "0000000C" + AgentCommunication.getPwdError() : AC.SendReceiveCodepoint((bAesAgent) ? 160008 : 94472, CPin, 3, szAgent);
		if (CPReturn.substring(0,8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
			if (!bQuiet)
			{
				AC.showAgentError(CPReturn.substring(0,8),CPReturn.substring(8));
			}
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0,8), CPReturn);
		}
		return RSCR;
	}

	//////////////////////////////// SQL ////////////////////////////////
	/* run a sql command on a postgresql server */
	public static RunSqlCommandReturn runPostgreSqlCommand (String szVersion, String szHost, int nPort, String szDbName, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, String szConnectionString, boolean bQuiet)
	{
		// Runs SQL on PostgreSQL with the same revision-based code point choice as the metadata
		// methods; result forms as in runDb2Command.
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		// Returns an empty result unless the plain or the SSL socket is open.
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket!=null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket!=null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		int nRevision = AC.gettcSCRIPTRevisionNumber(szAgent);

		// Revision 2157 or higher, or -1, selects 10006 with a connection string; otherwise 9990
		// with separate fields.
		int nCodePoint = 9990;
		if (nRevision >= 2157 || nRevision == -1)
			nCodePoint = 10006;

		String szPort = String.format("%d", nPort);
		String szMaxRec = String.format("%d", nMaxRec);

		// The old form passes the password through pwdForField with width 63; the new form passes
		// the connection string through argsForAgent.
		String szSendPwd = nCodePoint == 10006 ? "" : AgentCommunication.pwdForField(szPwd, false, 63);
		String szSendCS = nCodePoint != 10006 ? "" : AC.argsForAgent(szConnectionString, szAgent);
		
		if (szSendCS == null) {
			szSendPwd = null;
			szSendCS = "";
		}
		String szOldPwd = (szSendPwd == null) ? "" : szSendPwd;
		if (nCodePoint == 10006) {
			// New layout: version, the length-prefixed connection string, 64 NULs, the database
			// padded to 64, 128 NULs, the maximum padded to 5 with NULs, "1208" and a NUL, 32
			// NULs, the SQL and a closing NUL. A maximum of 100 becomes "100" plus two NULs.
			CPin = String.format("%s%s%s%s%s%s%s%s%s%s", szVersion,
					String.format("%05d", szSendCS.length()), szSendCS,
					String.format("%-64s", " ").replace(' ', (char) 0),
					szDbName,
					String.format("%-" + (64 - szDbName.length()) + "s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					szMaxRec,
					String.format("%-" + (5 - szMaxRec.length()) + "s", " ").replace(' ', (char) 0)) + "1208" + (char) 0 +
					String.format("%-32s", " ").replace(' ', (char) 0) +
					szSql + (char) 0;
		} else {
			// The old layout puts server, port, database, user and password in NUL-padded fields
			// before the same maximum, "1208" and SQL tail.
			CPin = String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s", szVersion,
					szHost,
					String.format("%-" + (140 - szHost.length()) + "s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					szPort,
					String.format("%-" + (10 - szPort.length()) + "s", " ").replace(' ', (char) 0),
					szDbName,
					String.format("%-" + (64 - szDbName.length()) + "s", " ").replace(' ', (char) 0),
					szUsername,
					String.format("%-" + (64 - szUsername.length()) + "s", " ").replace(' ', (char) 0),
					szOldPwd,
					String.format("%-" + (64 - szOldPwd.length()) + "s", " ").replace(' ', (char) 0),
					String.format("%-64s", " ").replace(' ', (char) 0),
					szDbName,
					String.format("%-" + (64 - szDbName.length()) + "s", " ").replace(' ', (char) 0)) +
					String.format("%-64s", " ").replace(' ', (char) 0) +
					String.format("%-64s", " ").replace(' ', (char) 0) +
					szMaxRec +
					String.format("%-" + (5 - szMaxRec.length()) + "s", " ").replace(' ', (char) 0) +
					"1208" + (char) 0 +
					String.format("%-32s", " ").replace(' ', (char) 0) +
					szSql + (char) 0;
		}

		if(szSendPwd == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(nCodePoint, CPin, 3, szAgent);
		}

		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}

	/* run a sql command on a oracle server */
	public static RunSqlCommandReturn runOracleCommand (String szDsn, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		// Runs SQL on Oracle through a DSN/UID/PWD connection string; result forms as in
		// runDb2Command.
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket!=null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket!=null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		// The connection string is built from the three parameters and then prepared by
		// argsForAgent.
		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szDsn, szUsername, szPwd);
		String szSendCS = AC.argsForAgent(szConnstr, szAgent);

		if (szSendCS == null) {
			CPin = "";
		} else {
			CPin = String.format("%05d%s", szSendCS.length(), szSendCS)
					+ String.format("%05d", nMaxRec) + "01208" + szSql;
		}
		if(szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			// 73988 is CP_ORACLE_RUNSQL_UC_WODSN.
			CPReturn = AC.SendReceiveCodepoint(73988, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			// The successful result passes through TranslateFromEBCDIC.
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
	
		return RSCR;
	}

	/* run a sql command on a teradata server */
	public static RunSqlCommandReturn runTeradataCommand (String szHost, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		// Runs SQL on Teradata through the byte container. Unlike the other run methods it returns
		// null when the password cannot be prepared, when fewer than 4 bytes come back, or when
		// the container code is non-zero. On success szResult is "00000000" and no rows are
		// returned.
		String CPin;
		final RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		final AgentCommunication AC;
		AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed()))) {
            return RSCR;
        }

        final boolean bAesAgent = AC.isAesAgent(szAgent);
        // Teradata passwords use a 64-char field for agents that are not AES agents.
        String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 64);
        if (szSendPwd == null) {
            if (!bQuiet) {
                AgentCommunication.showPwdError();
            }
            return null;
        }

		CPin = String.format("%-80s", szHost)
				+ String.format("%-64s", szUsername)
				+ String.format(bAesAgent ? "%-256s" : "%-64s", szSendPwd)
				+ String.format("%05d", nMaxRec);

		byte [] bSql  = null;
		// The SQL is sent as UTF-16LE bytes.
		try { bSql = szSql.getBytes("UTF-16LE"); } catch(Exception e) {}
			
		// SQL text as UTF-16LE, followed by a terminating zero byte
		byte[] bTemp = new byte[bSql.length + 1];
		// Copies the SQL bytes and adds one zero byte, so "AB" becomes 41 00 42 00 00.
		System.arraycopy(bSql, 0, bTemp, 0, bSql.length);
		bTemp[bSql.length] = 0;
		final byte []bData = bTemp;
		
		// Holder the Runnable fills with the answer; it starts as an empty array.
		final byte[][] CPData = new byte[1][0];
		
		
		AC.doSynchronized(new Runnable()
		{
			public void run()
			{
				// 155654 and 90118 are the Teradata run code points; the answer is read under the
				// next value, 155655 or 90119.
				String result = AC.sendByteCodePointInContainer(szAgent, bAesAgent ? 155654 : 90118, CPin, bData);
				if (result.equals("00000000"))
				{
					CPData[0] = AC.receiveByteResultFromContainer(bAesAgent ? 155655 : 90119);
					return;
				}
				else
				{
                    if (!bQuiet) {
                        AC.showAgentError(result.substring(0, 8), result);
                    }
				}
			}
		});
		byte[] Data = CPData[0];
		int RC;
		// An empty answer, as after a failed send, returns null.
		if (Data.length < 4)
		{
			return null;
		}
		
		RC = AgentCommunication.get_int4(Data, 4);
		if (RC != 0)
		{
            if (!bQuiet) {
                AC.showAgentError(AgentCommunication.toHexString(RC,8), "");
            }
			return null;
		}			
		// Same layout as the compression dictionary exchange: container code at bytes 4-7, request
		// code at original byte 16, and message or data from byte 20.
		Data = Arrays.copyOfRange(Data, 8, Data.length);
		RC = AgentCommunication.get_int4(Data, 8);
		Data = Arrays.copyOfRange(Data, 12, Data.length);
		
		if (RC != 0)
		{
            if (!bQuiet) {
                AC.showAgentError(AgentCommunication.toHexString(RC,8), AC.TranslateBytesFromEBCDIC(Data));
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(AgentCommunication.toHexString(RC,8), AC.TranslateBytesFromEBCDIC(Data));
			return RSCR;
		}
		RSCR.nRc = 0;
		// Success carries only the code text, no result rows.
		RSCR.szResult = "00000000";
		RSCR.szErrorMsg = "";
		
	
		return RSCR;
	}

	/* run a sql command on a exasol server */
	public static RunSqlCommandReturn runExasolCommand (String szIPAddress, int nPort, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		// Runs SQL on Exasol with an IP address, port, user and password block; result forms as in
		// runDb2Command.
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		boolean bAesAgent = AC.isAesAgent(szAgent);
		String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);
		
		CPin = String.format("%-128s", szIPAddress)
				+ String.format("%05d", nPort)
				+ String.format("%-64s", szUsername) 
				+ String.format(bAesAgent ? "%-256s" : "%-128s", szSendPwd)
				+ String.format("%05d", nMaxRec)
				+ "01208" + szSql;
		
		if(szSendPwd == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			// 143886 and 78350 are CP_EXASOL_RUNSQL_LPWD and CP_EXASOL_RUNSQL.
			CPReturn = AC.SendReceiveCodepoint(bAesAgent ? 143886 : 78350, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}

	/* run a sql command on a odbc server */
	public static RunSqlCommandReturn runOdbcCommand (String szDsn, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		// Runs SQL on an ODBC data source through a DSN/UID/PWD connection string.
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null|| (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		String szConnstr = String.format("DSN=%s;UID=%s;PWD=%s", szDsn, szUsername, szPwd);
		String szSendCS = AC.argsForAgent(szConnstr, szAgent);
		if (szSendCS == null) {
			CPin = "";
		} else {
			// Sends "01252" after the maximum record count.
			CPin = String.format("%05d%s", szSendCS.length(), szSendCS)
					+ String.format("%05d", nMaxRec) + "01252" + szSql;
		}
		if(szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			// 74006 is CP_ODBC_RUNSQL_CONNSTR.
			CPReturn = AC.SendReceiveCodepoint(74006, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}

	/* run a sql command on a odbc server with dsn-less connection string */
	public static RunSqlCommandReturn runOdbcCommandDsnLess (String szConnectionString, String szSql, int nMaxRec, String szAgent, String szUsername, String szPwd, boolean bQuiet)
	{
		// Same as runOdbcCommand but takes a complete connection string and sends it through
		// argsForAgent as given.
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}

		String szSendCS = AC.argsForAgent(szConnectionString, szAgent);
		if (szSendCS == null) {
			CPin = "";
		} else {
			CPin = String.format("%05d%s", szSendCS.length(), szSendCS)
					+ String.format("%05d", nMaxRec) + "01252" + szSql;
		}
		if(szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(74006, CPin, 3, szAgent);
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
		
		return RSCR;
	}

	/* run a sql command using JDBC */
	public static RunSqlCommandReturn runJdbcCommand(String ConnectionString, String szSql, int nMaxRec, String Agent, boolean fSilent)
	{
		// Runs SQL through JDBC with a prepared connection string and code point 98330. Shows
		// errors unless fSilent is set.
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
		if (AC == null || (AC.agentSocket == null || (AC.agentSocket!=null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket!=null && AC.agentSSLSocket.isClosed())))
		{
			return RSCR;
		}
		
		String szSendCS = AC.argsForAgent(ConnectionString, Agent);

		String CPReturn;
		String CPin;
		if (szSendCS == null) {
			CPin = "";
		} else {
			// "00000" takes the slot where other requests send a code page value.
			CPin = String.format("%05d", szSendCS.length()) + szSendCS + String.format("%05d", nMaxRec) + "00000" + szSql;
		}
		
		if (szSendCS == null) {
			CPReturn = "0000000C" + AgentCommunication.getPwdError();
		} else {
			CPReturn = AC.SendReceiveCodepoint(98330, CPin, 3, Agent);
		}
		
		// The reply is re-decoded from its default-charset bytes as UTF-8 before the return code
		// is checked.
		byte [] bArray = CPReturn.getBytes();
		try {
			CPReturn = new String (bArray, "UTF-8");
		} catch (Exception ex) {
			
		}
		
		if (CPReturn.substring(0, 8).equals("00000000"))
		{
			RSCR.nRc = 0;
			RSCR.szResult = CPReturn.substring(8);
			RSCR.szErrorMsg = "";
		}
		else
		{
            if (!fSilent) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
			RSCR.nRc = 8;
			RSCR.szResult = "";
			RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
		}
	
		return RSCR;
	}

	/* run a sql command using Mongo DB*/
	public static RunSqlCommandReturn runMongoDbCommand(String szHost, String szSql, String szAgent, String szUsername, String szPwd, String szDatabase, String szLoginDatabase, String szReplicaName, String szUri, String szOptions, boolean bQuiet)
	{
        // Runs a command on MongoDB. Returns an empty result when no socket is open, otherwise
        // results as in runDb2Command.
        RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
        AgentCommunication AC;
        AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed()))) {
            return RSCR;
        }

        boolean bAesAgent = AC.isAesAgent(szAgent);
        String szSendPwd = AgentCommunication.pwdForField(szPwd, bAesAgent, 128);

        // Host, URI and options are sent with 5-digit length prefixes. Database, login database
        // and user are 64 chars each, the password 128 or 256 and the replica name 128.
        String CPin = (
                String.format("%05d", szHost.length()) +
                        String.format("%s", szHost) +
                        String.format("%-64s", szDatabase) +
                        String.format("%-64s", szLoginDatabase) +
                        String.format("%-64s", szUsername) +
                        String.format(bAesAgent ? "%-256s" : "%-128s", szSendPwd) +
                        String.format("%-128s", szReplicaName) +
                        String.format("%05d", szUri.length()) +
                        String.format("%s", szUri) +
                        String.format("%05d", szOptions.length()) +
                        String.format("%s", szOptions) +
                        szSql
        );

        String CPReturn;
        if (szSendPwd == null) {
            CPReturn = "0000000C" + AgentCommunication.getPwdError();
        } else {
            // 75776 and 10240 are CP_MONGODB_RUNSQL_LPWD and CP_MONGODB_RUNSQL.
            CPReturn = AC.SendReceiveCodepoint(bAesAgent ? 75776 : 10240, CPin, 3, szAgent);
        }

        if (CPReturn.substring(0, 8).equals("00000000")) {
            RSCR.nRc = 0;
            RSCR.szResult = CPReturn.substring(8);
            RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());

            RSCR.szErrorMsg = "";
        } else {
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
            RSCR.nRc = 8;
            RSCR.szResult = "";
            RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
        }

        return RSCR;
    }

    /* run a sql command on gcp spanner */
	public static RunSqlCommandReturn runGcpSpannerCommand (String szGroupId, String szOutputTargetName, String szSql, String szAgent, String szOptions, boolean bQuiet)
	{
		// Runs a statement for a GCP Spanner target without credentials or an AES variant.
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
        {
            return RSCR;
        }

        // Group id and output target name are sent as 50-char fields before the SQL.
        CPin = String.format("%-50s", szGroupId) + String.format("%-50s", szOutputTargetName) + szSql;
        CPReturn = AC.SendReceiveCodepoint(139266, CPin, 3, szAgent);

        if (CPReturn.substring(0, 8).equals("00000000")) {
            RSCR.nRc = 0;
            RSCR.szResult = CPReturn.substring(8);
            RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
            RSCR.szErrorMsg = "";
        } else {
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
            RSCR.nRc = 8;
            RSCR.szResult = "";
            RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
        }
        
        return RSCR;
    }

    /* run a sql command on gcp BigQuery */
	public static RunSqlCommandReturn runGcpBigqueryCommand (String szGroupId, String szOutputTargetName, String szSql, String szAgent, String szCredentialFile, String szProjectId, String szDatasetId, String szOptions, boolean bQuiet)
	{
		// Runs a statement on GCP BigQuery.
		String CPReturn;
		String CPin;
		RunSqlCommandReturn RSCR = new RunSqlCommandReturn();
		AgentCommunication AC;
		AC = getAgent();
        if (AC == null || (AC.agentSocket == null || (AC.agentSocket != null && AC.agentSocket.isClosed())) && (AC.agentSSLSocket == null || (AC.agentSSLSocket != null && AC.agentSSLSocket.isClosed())))
        {
            return RSCR;
        }

        // Credential file path at 260 chars, project id at 30 and dataset id at 1024 precede the
        // SQL.
        CPin = String.format("%-260s", szCredentialFile) + String.format("%-30s", szProjectId) + String.format("%-1024s", szDatasetId) + szSql;
        CPReturn = AC.SendReceiveCodepoint(98562, CPin, 3, szAgent);

        if (CPReturn.substring(0, 8).equals("00000000")) {
            RSCR.nRc = 0;
            RSCR.szResult = CPReturn.substring(8);
            RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
            RSCR.szErrorMsg = "";
        } else {
            if (!bQuiet) {
                AC.showAgentError(CPReturn.substring(0, 8), CPReturn);
            }
            RSCR.nRc = 8;
            RSCR.szResult = "";
            RSCR.szErrorMsg = buildAgentError(CPReturn.substring(0, 8), CPReturn);
        }
        
        return RSCR;
    }

    /**For Snowflake accounts: Execute SQL-command and return the result
     *
     * @param szAuthType Type of authentication
     * @param szJdbcUrl Account URL
     * @param szUserName Name of the user
     * @param szAccountName Name of the account
     * @param szAccountPassword Password of the user
     * @param szPrivateKeyPathName Path to private key
     * @param szPrivateKeyPassphrase pass phrase to decrypt private key
     * @param szWarehouseName Name of the warehouse
     * @param szDatabase Name of the database
     * @param szSchemaName Name of the schema
     * @param szRoleName Name of the role
     * @param szSql Command to be executed
     * @param szAgent Name of agent to be used
     * @param szOptions Reserved
     * @param bQuiet true - do not display error messages; false - display error messages
     * @return RunSqlCommandReturn Information about the result - nRc = Return code
     */
    public static RunSqlCommandReturn runSnowflakeCommand(String szAuthType, String szJdbcUrl, String szUserName, String szAccountName, String szAccountPassword,
                                                          String szPrivateKeyPathName, String szPrivateKeyPassphrase, String szWarehouseName, String szDatabase, String szSchemaName,
                                                          String szRoleName, String szSql, String szAgent, String szOptions, boolean bQuiet)
    {
        String CPin, CPReturn;
        RunSqlCommandReturn RSCR = new RunSqlCommandReturn();

        AgentCommunication AC = ImportAgentAccess.getAgent();
        // Runs only when the plain or the SSL socket is open; otherwise the empty result is
        // returned.
        if(AC != null && ((AC.agentSocket != null && !AC.agentSocket.isClosed()) ||
                (AC.agentSSLSocket != null && !AC.agentSSLSocket.isClosed())))
        {
            // Both secrets pass through decPwd before they are placed in the request.
            szAccountPassword = AgentCommunication.decPwd(szAccountPassword);
            szPrivateKeyPassphrase = AgentCommunication.decPwd(szPrivateKeyPassphrase);
            // A terminating semicolon is added to non-empty SQL that lacks one.
            if(szSql.length() > 0 && !szSql.endsWith(";"))
                szSql += ";";
            CPin = String.format("%-1s", szAuthType);                       //AuthType
            CPin += String.format("%-300s", szJdbcUrl);                     //JdbcUrl
            // Every empty field is sent as "-", so each slot holds a value. Most fields are padded
            // to 250 chars, the JDBC URL to 300 and the key path to 260.
            if(szUserName.length() == 0)
                CPin += String.format("%-250s", "-");                       //UserName
            else
                CPin += String.format("%-250s", szUserName);                //UserName
            if(szAccountName.length() == 0)
                CPin += String.format("%-250s", "-");                       //AccountName
            else
                CPin += String.format("%-250s", szAccountName);             //AccountName
            if(szAccountPassword.length() == 0)
                CPin += String.format("%-250s", "-");                       //AccountPassword
            else
                CPin += String.format("%-250s", szAccountPassword);         //AccountPassword
            if(szWarehouseName.length() == 0)
                CPin += String.format("%-250s", "-");                       //WarehouseName
            else
                CPin += String.format("%-250s", szWarehouseName);           //WarehouseName
            if(szDatabase.length() == 0)
                CPin += String.format("%-250s", "-");                       //DatabaseName
            else
                CPin += String.format("%-250s", szDatabase);                //DatabaseName
            if(szSchemaName.length() == 0)
                CPin += String.format("%-250s", "-");                       //SchemaName
            else
                CPin += String.format("%-250s", szSchemaName);              //SchemaName
            if(szRoleName.length() == 0)
                CPin += String.format("%-250s", "-");                       //RoleName
            else
                CPin += String.format("%-250s", szRoleName);                //RoleName
            if(szPrivateKeyPathName.length() == 0)
                CPin += String.format("%-260s", "-");                       //PrivateKeyPathName
            else
                CPin += String.format("%-260s", szPrivateKeyPathName);      //PrivateKeyPathName
            if(szPrivateKeyPassphrase.length() == 0)
                CPin += String.format("%-250s", "-");                       //PrivateKeyPassphrase
            else
                CPin += String.format("%-250s", szPrivateKeyPassphrase);    //PrivateKeyPassphrase
            CPin += szSql;                                                  //SQL

            CPReturn = AC.SendReceiveCodepoint(98822, CPin, 3, szAgent);

            if(CPReturn.substring(0, 8).equals("00000000"))
            {
                RSCR.nRc = 0;
                RSCR.szResult = CPReturn.substring(8);
                RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
                RSCR.szErrorMsg = "";
            }
            else
            {
                if(!bQuiet)
                    AC.showAgentError(CPReturn.substring(0, 8), CPReturn);

                RSCR.nRc = 8;
                RSCR.szResult = "";
                RSCR.szErrorMsg = ImportAgentAccess.buildAgentError(CPReturn.substring(0, 8), CPReturn);
                // The error text is cut at the first "\tat net.", which drops any stack trace
                // lines appended to the message.
                int nPos = RSCR.szErrorMsg.indexOf("\tat net.");         // Remove stack trace
                if(nPos != -1)
                    RSCR.szErrorMsg = RSCR.szErrorMsg.substring(0, nPos).trim();
            }
        }
        return RSCR;
    }

    /**For Spark (Iceberg): Execute SQL-command and return the result
     *
     * @param szAppName Name of the application
     * @param szMasterID Name of the Spark-Master
     * @param szWarehousePathName Name of directory path of Spark warehouse directory
     * @param szCatalog Name of the catalog
     * @param szDatabaseName Name of the database
     * @param szSql Command to be executed
     * @param szAgent Name of agent to be used
     * @param szOptions Reserved
     * @param bQuiet true - do not display error messages; false - display error messages
     * @return RunSqlCommandReturn Information about the result - nRc = Return code
     */
    public static RunSqlCommandReturn runSparkIcebergCommand(String szAppName, String szMasterID, String szWarehousePathName,
                                                             String szCatalog, String szDatabaseName, String szSql, String szAgent, String szOptions, boolean bQuiet)
    {
        // Runs a statement on Spark with Iceberg; result forms as in the other run methods.
        String CPin, CPReturn;
        RunSqlCommandReturn RSCR = new RunSqlCommandReturn();

        AgentCommunication AC = ImportAgentAccess.getAgent();
        if(AC != null && ((AC.agentSocket != null && !AC.agentSocket.isClosed()) ||
                (AC.agentSSLSocket != null && !AC.agentSSLSocket.isClosed())))
        {
            // App name at 100 chars, master at 40, warehouse path at 255, catalog and database at
            // 128 each, then the SQL.
            CPin = String.format("%-100s", szAppName);                      //AppName
            CPin += String.format("%-40s", szMasterID);                     //MasterID
            CPin += String.format("%-255s", szWarehousePathName);           //WarehousePathName
            CPin += String.format("%-128s", szCatalog);                     //Catalog
            CPin += String.format("%-128s", szDatabaseName);                //Database
            CPin += szSql;													//SQL

            CPReturn = AC.SendReceiveCodepoint(99330, CPin, 3, szAgent);

            if(CPReturn.substring(0, 8).equals("00000000"))
            {
                RSCR.nRc = 0;
                RSCR.szResult = CPReturn.substring(8);
                RSCR.szResult = AC.TranslateFromEBCDIC(RSCR.szResult, 0, RSCR.szResult.length());
                RSCR.szErrorMsg = "";
            }
            else
            {
                if(!bQuiet)
                    AC.showAgentError(CPReturn.substring(0, 8), CPReturn);

                RSCR.nRc = 8;
                RSCR.szResult = "";
                RSCR.szErrorMsg = ImportAgentAccess.buildAgentError(CPReturn.substring(0, 8), CPReturn);
            }
        }
        return RSCR;
    }

    /**
     * Builds the error text stored in RunSqlCommandReturn. For example, rc "0000000C" with reply
     * "0000000CNo access" gives the localized sentence with that code, then the GetMessage text
     * when it is longer than 8 chars, then "Message: No access".
     */
    public static String buildAgentError(String rc, String CPReturn)
    {
        Globalization Lang = ImportAgentAccess.getLanguage();
        // The localized sentence receives rc as its only argument.
        String szAgentError = Lang.GetText("Error 0x%s occurred during communication to the Agent. The request can not be completed.", new Object[]{rc});
        String messsage = Globalization.GetMessage(rc);
        // Message texts of 8 chars or fewer are left out.
        if(messsage.length() > 8)
            szAgentError += "\n\n" + messsage;
        if(CPReturn.length() > 8)
        {
            szAgentError += "\n\n" + Lang.GetText("Message:", new Object[0]) + " " + CPReturn.substring(8);
        }
        // Removes any "%s" still left in the final text.
        return szAgentError.replace("%s", "");
    }
}
