/*
 * Translates column type codes between per-database integer families and one shared internal
 * family, the SQL_ codes below 1000, and builds output field records from input field records.
 * Apart from the signed SQL_ codes handled by MapOdbcType, every mapper reads nullability from the
 * low bit. An even code is the NOT NULL form and the next odd code is the nullable form, so each
 * mapper strips the parity, switches on the even base and adds one back at the end.
 * createOutputField copies length and scale into the output record, picks a mapper by the numeric
 * band of the incoming code, and then may shift the result into the CDC_ band for certain target
 * types. The Out2In methods run the other way and rewrite an input record from an internal output
 * type; the Oracle, Informix and second MSQ_ input mappers also write into the input record.
 */
package org.fenrelia;

import java.util.ArrayList;

/**
 * Conversion methods, mostly between different database data types
 */
public class RepoConvert {
    /**
     * DB2_ codes are the internal SQL_ code plus 1000, for example DB2_DATE_384 = 1384.
     * createOutputField strips that offset for codes strictly between DB2_MIN_TYPE and
     * CDC_MIN_TYPE, so 1449 becomes the nullable 449. Subtracting 1000 keeps the low bit, which is
     * why the nullable form survives the conversion.
     */
    static final int DB2_MIN_TYPE = 1000;
    static final int DB2_DATE_384 = 1384;
    static final int DB2_TIME_388 = 1388;
    static final int DB2_TIMESTP_392 = 1392;
    static final int DB2_TIMESTP_TZ_394 = 1394;
    static final int DB2_VCHAR_448 = 1448;
    static final int DB2_CHAR_452 = 1452;
    static final int DB2_LVCHAR_456 = 1456;
    static final int DB2_NCHAR_460 = 1460;
    static final int DB2_VGCHAR_464 = 1464;
    static final int DB2_GCHAR_468 = 1468;
    static final int DB2_LVGCHAR_472 = 1472;
    static final int DB2_FLOAT_480 = 1480;
    static final int DB2_DECIMAL_484 = 1484;
    static final int DB2_ZONED_488 = 1488;
    static final int DB2_BIGINT_492 = 1492;
    static final int DB2_INTEGER_496 = 1496;
    static final int DB2_SMALLINT_500 = 1500;
    static final int DB2_DSLS_504 = 1504;
    static final int DB2_ROWID_904 = 1904;
    static final int DB2_VARBINARY_908 = 1908;
    static final int DB2_BINARY_912 = 1912;
    static final int DB2_RSLOCATOR_972 = 1972;
    static final int DB2_CLOB_LOCATOR = 1964;
    static final int DB2_BLOB_LOCATOR = 1960;
    static final int DB2_DECFLOAT_996 = 1996;

    /**
     * Every ORA_ type code is 3000 plus twice the number in its name, for example ORA_NUMBER_002 =
     * 3000 + 2×2 = 3004. This keeps each base code even so its odd neighbour can mark the nullable
     * form. createOutputField sends codes from 3000 up to 3999 to MapOracleIn2Out. ORA_CLOB_112
     * and ORA_NCLOB_112 share the value 3224, so a switch lists only one of them.
     */
    static final int ORA_MIN_TYPE = 3000;
    static final int ORA_VCHAR_001 = 3002;
    static final int ORA_NUMBER_002 = 3004;
    static final int ORA_LONG_008 = 3016;
    static final int ORA_DATE_012 = 3024;
    static final int ORA_FLOAT_021 = 3042;
    static final int ORA_DOUBLE_022 = 3044;
    static final int ORA_RAW_023 = 3046;
    static final int ORA_RAW_024 = 3048;
    static final int ORA_ANYDATA_058 = 3116;
    static final int ORA_ROWID_069 = 3138;
    static final int ORA_CHAR_096 = 3192;
    static final int ORA_B_FLOAT_100 = 3200;
    static final int ORA_B_DOUBLE_101 = 3202;
    static final int ORA_CLOB_112 = 3224;
    static final int ORA_NCLOB_112 = 3224;
    static final int ORA_BLOB_113 = 3226;
    static final int ORA_BFILE_114 = 3228;
    static final int ORA_TIMESTP_180 = 3360;
    static final int ORA_TIMESTP_181 = 3362;
    static final int ORA_UROWID_208 = 3416;
    static final int ORA_TIMESTP_231 = 3462;
    static final int ORA_INTERVAL_182 = 3364;
    static final int ORA_INTERVAL_183 = 3366;
    static final int ORA_XMLTYPE_301 = 3602;
    static final int ORA_MAX_TYPE = 3999;

    /**
     * All MSQ_ type codes here are even values between the two bounds. createOutputField routes
     * codes 4000 to 4999 to MapMsSqlServerIn2Out, while MapMsSqlServerType maps the same codes
     * with a different table.
     */
    static final int MSQ_MIN_TYPE = 4000;
    static final int MSQ_IMAGE = 4068;
    static final int MSQ_TEXT = 4070;
    static final int MSQ_UNIQUEIDENTIFIER = 4072;
    static final int MSQ_DATE = 4080;
    static final int MSQ_TIME = 4082;
    static final int MSQ_DATETIME2 = 4084;
    static final int MSQ_DATETIMEOFFSET = 4086;
    static final int MSQ_TINYINT = 4096;
    static final int MSQ_SMALLINT = 4104;
    static final int MSQ_INT = 4112;
    static final int MSQ_SMALLDATETIME = 4116;
    static final int MSQ_REAL = 4118;
    static final int MSQ_MONEY = 4120;
    static final int MSQ_DATETIME = 4122;
    static final int MSQ_FLOAT = 4124;
    static final int MSQ_SQL_VARIANT = 4196;
    static final int MSQ_NTEXT = 4198;
    static final int MSQ_BIT = 4208;
    static final int MSQ_DECIMAL = 4212;
    static final int MSQ_NUMERIC = 4216;
    static final int MSQ_SMALLMONEY = 4244;
    static final int MSQ_BIGINT = 4254;
    static final int MSQ_VARBINARY = 4330;
    static final int MSQ_VARCHAR = 4334;
    static final int MSQ_BINARY = 4346;
    static final int MSQ_CHAR = 4350;
    static final int MSQ_TIMESTAMP = 4378;
    static final int MSQ_NVARCHAR = 4462;
    static final int MSQ_NCHAR = 4478;
    static final int MSQ_XML = 4482;
    static final int MSQ_MAX_TYPE = 4999;

    /**
     * IFX_ codes are 5000 plus an even offset. IFX_CHAR has the same value as IFX_MIN_TYPE, so the
     * "at least 5000" test in createOutputField also sends the non-nullable CHAR code 5000 to
     * MapInformixType. Codes 5000 to 5999 take that route.
     */
    static final int IFX_MIN_TYPE = 5000;
    static final int IFX_CHAR = 5000;
    static final int IFX_SMALLINT = 5002;
    static final int IFX_INTEGER = 5004;
    static final int IFX_FLOAT = 5006;
    static final int IFX_SMALLFLOAT = 5008;
    static final int IFX_DECIMAL = 5010;
    static final int IFX_SERIAL = 5012;
    static final int IFX_DATE = 5014;
    static final int IFX_MONEY = 5016;
    static final int IFX_NULL = 5018;
    static final int IFX_DATETIME = 5020;
    static final int IFX_BYTE = 5022;
    static final int IFX_TEXT = 5024;
    static final int IFX_VARCHAR = 5026;
    static final int IFX_INTERVAL = 5028;
    static final int IFX_NCHAR = 5030;
    static final int IFX_NVARCHAR = 5032;
    static final int IFX_INT8 = 5034;
    static final int IFX_SERIAL8 = 5036;
    static final int IFX_SET = 5038;
    static final int IFX_MULTISET = 5040;
    static final int IFX_LIST = 5042;
    static final int IFX_UN_ROW = 5044;
    static final int IFX_COLLECTION = 5046;
    static final int IFX_VLOT = 5080;
    static final int IFX_FLOT = 5082;
    static final int IFX_LVARCHARCS = 5086;
    static final int IFX_BOOLEAN = 5090;
    static final int IFX_BIGINT = 5104;
    static final int IFX_BIGSERIAL1 = 5106;
    static final int IFX_IDSSECURITYLABEL = 5900;
    static final int IFX_ROWN = 5902;
    static final int IFX_BOOLEAN_FOT = 5904;
    static final int IFX_CLOB_FOT = 5906;
    static final int IFX_BLOB_FOT = 5908;
    static final int IFX_MAX_TYPE = 5999;
    
    /**
     * These are the internal codes that the input mappers produce and the Out2In methods consume.
     * Each one is even, and the next odd value is its nullable form, for example SQL_VCHAR_448 and
     * 449. The DB2_, CDC_ and MYS_ families reuse these numbers with offsets of 1000, 2000 and
     * 6000.
     */
    static final int SQL_FILLER_000 = 0;
    static final int SQL_DATE_384 = 384;
    static final int SQL_TIME_388 = 388;
    static final int SQL_TIMESTP_392 = 392;
    static final int SQL_TIMESTP_TZ_394 = 394;
    static final int SQL_BLOB_404 = 404;
    static final int SQL_CLOB_408 = 408;
    static final int SQL_DBCLOB_412 = 412;
    static final int SQL_VCHAR_448 = 448;
    static final int SQL_CHAR_452 = 452;
    static final int SQL_LVCHAR_456 = 456;
    static final int SQL_NCHAR_460 = 460;
    static final int SQL_VGCHAR_464 = 464;
    static final int SQL_GCHAR_468 = 468;
    static final int SQL_LVGCHAR_472 = 472;
    static final int SQL_FLOAT_480 = 480;
    static final int SQL_DECIMAL_484 = 484;
    static final int SQL_ZONED_488 = 488;
    static final int SQL_BIGINTEGER_492 = 492;
    static final int SQL_INTEGER_496 = 496;
    static final int SQL_SMALLINT_500 = 500;
    static final int SQL_DSLS_504 = 504;
    static final int SQL_VARBINARY_908 = 908;
    static final int SQL_BINARY_912 = 912;
    static final int SQL_BLOB_LOCATOR_960 = 960;
    static final int SQL_CLOB_LOCATOR_964 = 964;
    static final int SQL_CLOB_LOCATOR_DBCS_968 = 968;  
    static final int SQL_RSLOCATOR_972 = 972;  
    static final int SQL_XML_988 = 988;
    static final int SQL_DECFLOAT_996 = 996;
    
    /**
     * createOutputField leaves any code below 1000 unchanged, including negative ones, because
     * none of its band tests match them. Such a code is therefore treated as already internal.
     */
    static final int SQL_MAX_TYPE = 999;
    
    /**
     * MYS_ codes are the SQL_ code plus 6000 where a code of that number exists, for example
     * MYS_DATE_6384 = 6000 + 384. Entries such as MYS_YEAR_6400 or MYS_ENUM_6508 have no SQL_ code
     * with the same remainder. createOutputField tests ">= 6000" first, so every code from 6000
     * upward goes to MapMySqlType, including the BDJ_ and MON_ values.
     */
    static final int MYS_FILLER_6000 = 6000;
    static final int MYS_DATE_6384 = 6384;
    static final int MYS_TIME_6388 = 6388;
    static final int MYS_TIMESTP_6392 = 6392;
    static final int MYS_DATETIME_6396 = 6396;
    static final int MYS_YEAR_6400 = 6400;
    static final int MYS_BLOB_6404 = 6404;
    static final int MYS_CLOB_6408 = 6408;
    static final int MYS_VCHAR_6448 = 6448;
    static final int MYS_CHAR_6452 = 6452;
    static final int MYS_FLOAT_6480 = 6480;
    static final int MYS_DECIMAL_6484 = 6484;
    static final int MYS_BIGINTEGER_6492 = 6492;
    static final int MYS_INTEGER_6496 = 6496;
    static final int MYS_MEDIUMINT_6498 = 6498;
    static final int MYS_SMALLINT_6500 = 6500;
    static final int MYS_TINYINT_6502 = 6502;
    static final int MYS_ENUM_6508 = 6508;
    static final int MYS_SET_6510 = 6510;
    static final int MYS_VARBINARY_6908 = 6908;
    static final int MYS_BINARY_6912 = 6912;
    static final int MYS_BLOB_LOCATOR_6960 = 6960;
    static final int MYS_CLOB_LOCATOR_6964 = 6964;
    
    static final int MYS_MAX_TYPE = 6999;
        
    /**
     * PG_ codes carry no band offset and mix odd and even values, for example PG_TYPE_BYTEA = 17.
     * The low-bit nullable convention therefore cannot be read from them. Some, such as
     * PG_TYPE_BPCHAR = 1042, fall inside the 1001–1999 band that createOutputField treats as DB2_.
     */
    static final int PG_TYPE_BOOL = 16;
    static final int PG_TYPE_BYTEA = 17;
    static final int PG_TYPE_CHAR = 18;
    static final int PG_TYPE_NAME = 19;
    static final int PG_TYPE_INT8 = 20;
    static final int PG_TYPE_INT2 = 21;
    static final int PG_TYPE_INT2VECTOR = 22;
    static final int PG_TYPE_INT4 = 23;
    static final int PG_TYPE_REGPROC = 24;
    static final int PG_TYPE_TEXT = 25;
    static final int PG_TYPE_OID = 26;
    static final int PG_TYPE_TID = 27;
    static final int PG_TYPE_XID = 28;
    static final int PG_TYPE_CID = 29;
    static final int PG_TYPE_OIDVECTOR = 30;
    static final int PG_TYPE_XML = 142;
    static final int PG_TYPE_XMLARRAY = 143;
    static final int PG_TYPE_CIDR = 650;
    static final int PG_TYPE_FLOAT4 = 700;
    static final int PG_TYPE_FLOAT8 = 701;
    static final int PG_TYPE_ABSTIME = 702;
    static final int PG_TYPE_UNKNOWN = 705;
    static final int PG_TYPE_MONEY = 790;
    static final int PG_TYPE_MACADDR = 829;
    static final int PG_TYPE_INET = 869;
    static final int PG_TYPE_TEXTARRAY = 1009;
    static final int PG_TYPE_BPCHARARRAY = 1014;
    static final int PG_TYPE_VARCHARARRAY = 1015;
    static final int PG_TYPE_BPCHAR = 1042;
    static final int PG_TYPE_VARCHAR = 1043;
    static final int PG_TYPE_DATE = 1082;
    static final int PG_TYPE_TIME = 1083;
    static final int PG_TYPE_TIMESTAMP_NO_TMZONE = 1114;
    static final int PG_TYPE_DATETIME = 1184;
    static final int PG_TYPE_INTERVAL = 1186;
    static final int PG_TYPE_TIME_WITH_TMZONE = 1266;
    static final int PG_TYPE_TIMESTAMP = 1296;
    static final int PG_TYPE_BIT = 1560;
    static final int PG_TYPE_NUMERIC = 1700;
    static final int PG_TYPE_REFCURSOR = 1790;
    static final int PG_TYPE_RECORD = 2249;
    static final int PG_TYPE_VOID = 2278;
    static final int PG_TYPE_UUID = 2950;
            
    /**
     * CDC_ codes are the SQL_ code plus 2000, for example CDC_VCHAR_448 = 2448. The exceptions are
     * CDC_ZONED_2000, CDC_ZONED_2002 and CDC_LVCHAR_FIXL_2010, for which removing the offset would
     * give 0, 2 and 10. The same band is also where createOutputField puts finished codes for
     * certain target types.
     */
    static final int CDC_MIN_TYPE = 2000;
    static final int CDC_ZONED_2000 = 2000;
    static final int CDC_ZONED_2002 = 2002;
    static final int CDC_LVCHAR_FIXL_2010 = 2010;
    static final int CDC_DATE_384 = 2384;
    static final int CDC_TIME_388 = 2388;
    static final int CDC_TIMESTP_392 = 2392;
    static final int CDC_TIMESTP_TZ_394 = 2394;
    static final int CDC_VCHAR_448 = 2448;
    static final int CDC_CHAR_452 = 2452;
    static final int CDC_LVCHAR_456 = 2456;
    static final int CDC_VGCHAR_464 = 2464;
    static final int CDC_GCHAR_468 = 2468;
    static final int CDC_LVGCHAR_472 = 2472;
    static final int CDC_FLOAT_480 = 2480;
    static final int CDC_DECIMAL_484 = 2484;
    static final int CDC_BIGINTEGER_492 = 2492;
    static final int CDC_INTEGER_496 = 2496;
    static final int CDC_SMALLINT_500 = 2500;
    static final int CDC_VBINARY_908 = 2908;
    static final int CDC_BINARY_912 = 2912;
    static final int CDC_BLOB_LOCATOR_960 = 2960;
    static final int CDC_CLOB_LOCATOR_964 = 2964;
    static final int CDC_CLOB_LOCATOR_DBCS_968 = 2968;
    static final int CDC_MAX_TYPE = 2999;

    /**
     * In these signed SQL_ values, negative and odd numbers name distinct types, for example
     * SQL_LONGVARCHAR = -1 and SQL_CHAR = 1. For that reason MapOdbcType switches on them
     * unchanged and receives nullability as a separate argument. SQL_DATE/SQL_TYPE_DATE,
     * SQL_TIME/SQL_TYPE_TIME and SQL_TIMESTAMP/SQL_TYPE_TIMESTAMP are pairs that map to the same
     * internal type.
     */
    static final int SQL_LONGVARCHAR = -1;
    static final int SQL_BINARY = -2;
    static final int SQL_VARBINARY = -3;
    static final int SQL_LONGVARBINARY = -4;
    static final int SQL_BIGINT = -5;
    static final int SQL_TINYINT = -6;
    static final int SQL_BIT = -7;
    static final int SQL_CHAR = 1;
    static final int SQL_NUMERIC = 2;
    static final int SQL_DECIMAL = 3;
    static final int SQL_INTEGER = 4;
    static final int SQL_SMALLINT = 5;
    static final int SQL_FLOAT = 6;
    static final int SQL_REAL = 7;
    static final int SQL_DOUBLE = 8;
    static final int SQL_DATE = 9;
    static final int SQL_TIME = 10;
    static final int SQL_TIMESTAMP = 11;
    static final int SQL_VARCHAR = 12;
    static final int SQL_TYPE_TIMESTAMP = 93;
    static final int SQL_TYPE_DATE = 91;
    static final int SQL_TYPE_TIME = 92;
    
    /**
     * TD_ codes are raw values without an offset, and every one is even, leaving the odd value for
     * the nullable form. Several equal the internal code of the same kind, for example
     * TD_DTYPE_VARCHAR_448 = SQL_VCHAR_448. Others differ, such as TD_DTYPE_BIGINT_600 against
     * SQL_BIGINTEGER_492, and MapTeradataType converts those explicitly.
     */
    static final int TD_DTYPE_BLOB_400 = 400;
    static final int TD_DTYPE_BLOB_DEFERRED_404 = 404;
    static final int TD_DTYPE_BLOB_LOCATOR_408 = 408;
    static final int TD_DTYPE_CLOB_416 = 416;
    static final int TD_DTYPE_CLOB_DEFERRED_420 = 420;
    static final int TD_DTYPE_CLOB_LOCATOR_424 = 424;
    static final int TD_DTYPE_UDT_432 = 432;
    static final int TD_DTYPE_UDT_DISTINCT_436 = 436;
    static final int TD_DTYPE_UDT_STRUCTURE_440 = 440;
    static final int TD_DTYPE_VARCHAR_448 = 448;
    static final int TD_DTYPE_CHAR_452 = 452;
    static final int TD_DTYPE_LONGVARCHAR_456 = 456;
    static final int TD_DTYPE_VARGRAPHIC_464 = 464;
    static final int TD_DTYPE_GRAPHIC_468 = 468;
    static final int TD_DTYPE_LONGVARGRAPHIC_472 = 472;
    static final int TD_DTYPE_FLOAT_480 = 480;
    static final int TD_DTYPE_DECIMAL_484 = 484;
    static final int TD_DTYPE_INTEGER_496 = 496;
    static final int TD_DTYPE_SMALLINT_500 = 500;
    static final int TD_DTYPE_BIGINT_600 = 600;
    static final int TD_DTYPE_NUMBER_604 = 604;
    static final int TD_DTYPE_VARBYTE_688 = 688;
    static final int TD_DTYPE_BYTE_692 = 692;
    static final int TD_DTYPE_LONGVARBYTE_696 = 696;

    /**
     * The date, time, interval and period codes are all multiples of four between 748 and 848.
     * Each one still leaves its odd neighbour free for the nullable form.
     */
    static final int TD_DTYPE_DATE_A_748 = 748;
    static final int TD_DTYPE_DATE_T_752 = 752;
    static final int TD_DTYPE_BYTEINT_756 = 756;
    static final int TD_DTYPE_TIME_760 = 760;
    static final int TD_DTYPE_TIMESTAMP_764 = 764;
    static final int TD_DTYPE_TIME_TZ_768 = 768;
    static final int TD_DTYPE_TIMESTAMP_TZ_772 = 772;
    static final int TD_DTYPE_INTERVAL_YEAR_776 = 776;
    static final int TD_DTYPE_INTERVAL_YEAR_MONTH_780 = 780;
    static final int TD_DTYPE_INTERVAL_MONTH_784 = 784;
    static final int TD_DTYPE_INTERVAL_DAY_788 = 788;
    static final int TD_DTYPE_INTERVAL_DAY_HOUR_792 = 792;
    static final int TD_DTYPE_INTERVAL_DAY_MINUTE_796 = 796;
    static final int TD_DTYPE_INTERVAL_DAY_SECOND_800 = 800;
    static final int TD_DTYPE_INTERVAL_HOUR_804 = 804;
    static final int TD_DTYPE_INTERVAL_HOUR_MINUTE_808 = 808;
    static final int TD_DTYPE_INTERVAL_HOUR_SECOND_812 = 812;
    static final int TD_DTYPE_INTERVAL_MINUTE_816 = 816;
    static final int TD_DTYPE_INTERVAL_MINUTE_SECOND_820 = 820;
    static final int TD_DTYPE_INTERVAL_SECOND_824 = 824;
    static final int TD_DTYPE_PERIOD_DATE_832 = 832;
    static final int TD_DTYPE_PERIOD_TIME_836 = 836;
    static final int TD_DTYPE_PERIOD_TIME_TZ_840 = 840;
    static final int TD_DTYPE_PERIOD_TIMESTAMP_844 = 844;
    static final int TD_DTYPE_PERIOD_TIMESTAMP_TZ_848 = 848;
    
    /**
     * Each MYSQL_ constant holds the same value as a MYS_ constant, for example MYSQL_DATE_384 =
     * MYS_DATE_6384 = 6384. Either name therefore matches the same case in MapMySqlType and
     * MapMySqlServerOut2In.
     */
    static final int MYSQL_DATE_384 = 6384;
    static final int MYSQL_TIME_388 = 6388;
    static final int MYSQL_TIMESTP_392 = 6392;
    static final int MYSQL_DATETIME_396 = 6396;
    static final int MYSQL_YEAR_400 = 6400;
    static final int MYSQL_BLOB_404 = 6404;
    static final int MYSQL_CLOB_408 = 6408;
    static final int MYSQL_VCHAR_448 = 6448;
    static final int MYSQL_CHAR_452 = 6452;
    static final int MYSQL_FLOAT_480 = 6480;
    static final int MYSQL_DECIMAL_484 = 6484;
    static final int MYSQL_BIGINTEGER_492 = 6492;
    static final int MYSQL_INTEGER_496 = 6496;
    static final int MYSQL_MEDIUMINT_498 = 6498;
    static final int MYSQL_SMALLINT_500 = 6500;
    static final int MYSQL_TINYINT_502 = 6502;
    static final int MYSQL_ENUM_508 = 6508;
    static final int MYSQL_SET_510 = 6510;
    static final int MYSQL_VBINARY_908 = 6908;
    static final int MYSQL_BINARY_912 = 6912;
    static final int MYSQL_BLOB_LOCATOR_960 = 6960;
    static final int MYSQL_CLOB_LOCATOR_964 = 6964;
    
    /**
     * BDJ_ values are all even, so the next odd value is the nullable form. MapBigDataOut2In
     * writes only BDJ_STRING_9448 and BDJ_NUMBER_9490, plus one when the output field is nullable.
     */
    static final int BDJ_FILLER_0000 = 0;
    static final int BDJ_STRING_9448 = 9448;
    static final int BDJ_INTEGER_9496 = 9496;
    static final int BDJ_NUMBER_9490 = 9490;
    static final int BDJ_BOOLEAN_9090 = 9090;
    static final int BDJ_OBJECT_9010 = 9010;
    static final int BDJ_ARRAY_9020 = 9020;
    static final int BDJ_PRIMITIVE_9050 = 9050;
    static final int BDJ_VARCHAR_7748 = 7748;
    static final int BDJ_VARBINARY_7908 = 7908;
    
    /**
     * MON_ codes lie above 10000 and are all even, which leaves odd values for nullable forms
     * under the low-bit rule.
     */
    static final int MON_NULL_10002 = 10002;
    static final int MON_DOCUMENT_10010 = 10010;
    static final int MON_ARRAY_10020 = 10020;
    static final int MON_PRIMITIVE_10050 = 10050;
    static final int MON_BOOLEAN_10090 = 10090;
    static final int MON_OID_10100 = 10100;
    static final int MON_DATETIME_10392 = 10392;
    static final int MON_TIMESTAMP_10394 = 10394;
    static final int MON_STRING_10448 = 10448;
    static final int MON_DOUBLE_10482 = 10482;
    static final int MON_DECIMAL_10484 = 10484;
    static final int MON_LONG_10492 = 10492;
    static final int MON_INTEGER_10496 = 10496;
    static final int MON_VARBINARY_10908 = 10908;
    static final int MON_REGEXP_10914 = 10914;
    static final int MON_JAVASCRIPT_10916 = 10916;
    
    /**
     * Initialize an Output Field, copy all values from Input Field, and map the field type
     */
    static RepoOutputField createOutputField(RepoInputField in, String szOutputTargetName, String szOutputTable, String szValidFrom, String szValidUntil, String szFieldName, int nSequence) {
        // A new record is returned even when in is null. In that case nothing is copied, and the
        // target lookup below runs on the record's initial group, target name and validity values.
        RepoOutputField out = new RepoOutputField();
        if (in != null) {
            out.m_szGroupId         = in.m_szGroupId;
            out.m_szOutputTargetName     = szOutputTargetName;
            out.m_szOutputTableName      = szOutputTable;
            out.m_szValidFrom            = szValidFrom;
            out.m_szValidUntil           = szValidUntil;            
            out.m_szOutputFieldName = szFieldName;
            out.m_nOutputFieldSeq        = nSequence;
            out.m_szFieldActive     = in.m_szFieldActive;           
            // The three flag fields are not copied from the input. Every new output field starts
            // with "N" in all three, built through RepoAccess.char1ToString.
            out.m_szExcludeFromSupTest = RepoAccess.char1ToString("N");  
            out.m_szUnsignedNumeric    = RepoAccess.char1ToString("N"); 
            out.m_szIDMSControlField   = RepoAccess.char1ToString("N"); 

            // Only inputs whose m_szSourceType equals "ADABAS" copy m_szAdabasName; for other
            // sources the field keeps its initial value.
            if (in.m_szSourceType.equals("ADABAS")) {
              out.m_szAdabasName = in.m_szAdabasName;          
            }
            
            // Length and scale must be copied before the type mapping below. Several mappers read
            // them: the XML clamp in both MSQ_ mappers, the length-8 TIME test and the zero-length
            // fallbacks in MapTeradataType, the -1 and 0 checks in MapMySqlType, and the scale-255
            // test and length mask in MapInformixType. Many other branches simply keep the copied
            // value.
            out.m_nFieldLen = in.m_nFieldLen;

            out.m_nFieldScale = in.m_nFieldScale;

            // The raw type is copied and then narrowed. The tests run from the highest band down,
            // so each "at least" test only sees codes the earlier tests let through. For example,
            // 4113 fails the 6000 and 5000 tests and reaches MapMsSqlServerIn2Out, which turns the
            // nullable MSQ_INT into SQL_INTEGER_496 + 1 = 497.
            out.m_nFieldType = in.m_nFieldType;
            // Both zoned codes are handled before the band tests. 2000 matches no band test,
            // because the CDC_ test is strictly above 2000, and 2002 minus 2000 would give 2. Both
            // codes become the non-nullable SQL_DECIMAL_484.
            if ((out.m_nFieldType == CDC_ZONED_2000) || (out.m_nFieldType == CDC_ZONED_2002)) { 
              out.m_nFieldType= SQL_DECIMAL_484;
            } else
            if (out.m_nFieldType >= MYS_FILLER_6000) {
              MapMySqlType(in, out);
            } else
            if (out.m_nFieldType >= IFX_MIN_TYPE) {
              MapInformixType(in, out);
            } else
            if (out.m_nFieldType >= MSQ_MIN_TYPE) {
              MapMsSqlServerIn2Out(in, out);
            } else
            if (out.m_nFieldType >= ORA_MIN_TYPE) {
              MapOracleIn2Out(in, out);
            } else
            if ((out.m_nFieldType < ORA_MIN_TYPE) && (out.m_nFieldType > CDC_MIN_TYPE)) {
              if (in.m_szSourceType.equals("ADABAS") && (out.m_nFieldType == CDC_GCHAR_468)) {
                out.m_nFieldType = SQL_BINARY_912; // special: ADABAS graphic fields are mapped as binary fields
              } else {
                out.m_nFieldType-=CDC_MIN_TYPE; // remove indicator for non-DB2 inputs 
              }
            } else 
            if ((out.m_nFieldType < CDC_MIN_TYPE) && (out.m_nFieldType > DB2_MIN_TYPE)) {
              out.m_nFieldType-=DB2_MIN_TYPE; // remove DB2 prefix
            }
            
            // length changes depending on the datatype
            if (out.m_nFieldType == SQL_DATE_384) {
              out.m_nFieldLen = 10;
            } else
            if (out.m_nFieldType == SQL_TIME_388) {
              out.m_nFieldLen = 8;
            } else
            if (out.m_nFieldType == SQL_TIMESTP_392) {
              out.m_nFieldLen = 26;
            }
        }
        // The target is looked up by the new record's group, target name and validity start, and
        // only the first entry of the returned list decides the target type.
        ArrayList<RepoOutputTarget> targets = RepoOutputTarget.get(out.m_szGroupId, out.m_szOutputTargetName, out.m_szValidFrom);
        if (targets != null) {
          RepoOutputTarget target = targets.get(0);
          if (target != null) {
            String szTargetType = target.m_szTargetType;
            if (szTargetType.equals("ADABAS") 
                    || szTargetType.equals("DATACOM") 
                    || szTargetType.equals("DLI") 
                    || szTargetType.equals("IDMS") 
                    || szTargetType.equals("VSAM")) {
                // For the five listed target types, the final code is moved into the CDC_ band by
                // adding 2000. For example, SQL_DECIMAL_484 becomes 2484 (CDC_DECIMAL_484) and a
                // nullable 453 becomes 2453, keeping the low bit.
                out.m_nFieldType+=CDC_MIN_TYPE;
            }
          }
          targets.clear();
        }
        return out;
    }
    
    /**
     * Datatype mapping of oracle input fields to internal "out" field types
     */
    static void MapOracleIn2Out (RepoInputField in, RepoOutputField out) {
      // The low bit is the nullable flag and the rest is the base type. For example, 3005 gives
      // bInNullable true and nInType 3004, which is ORA_NUMBER_002. Codes routed here by
      // createOutputField are at least 3000, so % 2 yields only 0 or 1.
      boolean bInNullable = ((in.m_nFieldType %2)==1);
      int nInType = (in.m_nFieldType - (in.m_nFieldType %2));

      switch (nInType) {
        case ORA_CHAR_096   : { 
          out.m_nFieldType = SQL_CHAR_452; 
          // The switch to variable length happens only above 255. Length 300 gives SQL_VCHAR_448,
          // while length 200 or 255 stays SQL_CHAR_452, and the copied length is kept either way.
          if (in.m_nFieldLen  > 255) {   
            out.m_nFieldType = SQL_VCHAR_448; 
          }
          break;
        }
        case ORA_DATE_012   : { out.m_nFieldType = SQL_DATE_384;       break;}
        // Both RAW codes become SQL_CHAR_452 with the length copied by createOutputField.
        case ORA_RAW_023    : { out.m_nFieldType = SQL_CHAR_452;       break;}
        case ORA_RAW_024    : { out.m_nFieldType = SQL_CHAR_452;       break;}
        case ORA_NUMBER_002 : {
          // Precision zero means that it was defined as NUMBER and not NUMBER(x)
          if ((in.m_nFieldScale == 0) && (in.m_nFieldPrecision != 0) && (in.m_nFieldLen > in.m_nFieldPrecision)) { // if more digits than declared precision are available
            out.m_nFieldType  = SQL_DECIMAL_484;
            out.m_nFieldLen   = in.m_nFieldPrecision;
            out.m_nFieldScale = 0; 
          } else
          if ((in.m_nFieldScale == 0) && (in.m_nFieldPrecision != 0) && (in.m_nFieldPrecision <= 4)) {
            out.m_nFieldType  = SQL_SMALLINT_500;
            out.m_nFieldLen   = 2; 
          } else
          if ((in.m_nFieldScale == 0) && (in.m_nFieldPrecision != 0) && (in.m_nFieldPrecision <= 9)) {
            out.m_nFieldType  = SQL_INTEGER_496;
            out.m_nFieldLen   = 4; 
          } else
          if ((in.m_nFieldPrecision == 0) || ((in.m_nFieldPrecision >= 1) && (in.m_nFieldPrecision <= 126) && (in.m_nFieldScale < -84 || in.m_nFieldScale > 127))) {
            out.m_nFieldType = SQL_DECFLOAT_996;
            out.m_nFieldLen  = 16;
            if (in.m_nFieldScale < 0) { // negative scale is not kept
              out.m_nFieldScale = 0;
            } else  {
              out.m_nFieldScale = in.m_nFieldScale; 
            }
          } else {
            // Precisions up to 27 become DECIMAL. Precision 10 with scale 2 gives length 10, scale
            // 2. Precision 5 with scale 5 gives length 6, because a precision not above the scale
            // is raised to scale + 1. Precision 5 with scale -2 gives length 5 with scale 0.
            // Precision 27 with scale 30 has its scale capped at 26.
            if (in.m_nFieldPrecision <= 27) {
              int nColumnPrecision = Math.min(in.m_nFieldPrecision, 27);
              int nColumnScale = Math.min(in.m_nFieldScale, 26);
              nColumnPrecision  = (nColumnPrecision <= nColumnScale)?(nColumnScale+1):nColumnPrecision;//DB2 don't have negative Scale
              int nColumnsize =  nColumnPrecision;
              int nDecimaldigits = Math.max(nColumnScale, 0);
              out.m_nFieldLen = nColumnsize; 
              out.m_nFieldScale = nDecimaldigits; 
              out.m_nFieldType  = SQL_DECIMAL_484;
            } else {
              out.m_nFieldType = SQL_DECFLOAT_996;
              out.m_nFieldLen   = in.m_nFieldPrecision;
              out.m_nFieldScale = in.m_nFieldScale;
              if (out.m_nFieldLen  > 8) {   
                out.m_nFieldLen = 16;
              } else {
                out.m_nFieldLen  = 8;
              } 
              if (in.m_nFieldScale < 0) { // negative scale is not kept
                out.m_nFieldScale = 0;
              } else  {
                out.m_nFieldScale = in.m_nFieldScale; 
              }
            }
          }
          break;}
        case ORA_VCHAR_001  : {   
          out.m_nFieldType = SQL_VCHAR_448; 
          // Only lengths above 32000 switch to SQL_LVCHAR_456, for example 40000, while 32000
          // itself stays SQL_VCHAR_448 with its copied length.
          if (in.m_nFieldLen > 32000) {   
            out.m_nFieldType = SQL_LVCHAR_456; 
          }
          break;}
        // Both row-id codes, and BFILE below, become SQL_LVGCHAR_472 with the copied length.
        case ORA_ROWID_069  : { out.m_nFieldType = SQL_LVGCHAR_472;    break;}
        case ORA_UROWID_208 : { out.m_nFieldType = SQL_LVGCHAR_472;    break;}
        // Plain ANYDATA becomes SQL_VCHAR_448 with length 32000. When m_szSpecialName is
        // "XMLTYPE", the caller's input record is rewritten as well: its type becomes
        // ORA_XMLTYPE_301 and its length doubles, for example from 4000 to 8000. The output
        // SQL_CLOB_408 then takes that doubled length.
        case ORA_ANYDATA_058: { 
          out.m_nFieldType = SQL_VCHAR_448;
          out.m_nFieldLen  = 32000;
          if (in.m_szSpecialName.equals("XMLTYPE")) {
            in.m_nFieldType   = ORA_XMLTYPE_301; 
            out.m_nFieldType  = SQL_CLOB_408;
            in.m_nFieldLen    = in.m_nFieldLen * 2;
            out.m_nFieldLen  = in.m_nFieldLen;
            // Assigning ORA_XMLTYPE_301 (3602) dropped the input's nullable bit, so it is added
            // back here, and a nullable input ends as 3603.
            if (bInNullable)  {
              in.m_nFieldType++;
            }
          } 
          break;}
        case ORA_LONG_008   : { out.m_nFieldType = SQL_LVCHAR_456; out.m_nFieldLen = 4000; break;}
        // Setting m_nFieldCCSID is a side effect on the caller's input record. It stays visible
        // after createOutputField returns. The output keeps its copied length as a CLOB locator.
        case ORA_CLOB_112   : { // also NCLOB, same type number
          in.m_nFieldCCSID = 1201;            
          out.m_nFieldType = SQL_CLOB_LOCATOR_964;          
          break;}
        case ORA_BLOB_113   : { out.m_nFieldType = SQL_BLOB_LOCATOR_960;  break;}
        case ORA_BFILE_114  : { out.m_nFieldType = SQL_LVGCHAR_472;  break;}
        // All four floating codes, binary or not, become SQL_FLOAT_480 with the copied length and
        // scale.
        case ORA_B_DOUBLE_101:
        case ORA_B_FLOAT_100:
        case ORA_FLOAT_021  :
        case ORA_DOUBLE_022 : { out.m_nFieldType = SQL_FLOAT_480;    break;}
        // All three timestamp codes produce length 26 and scale 0, so whatever scale the input
        // carried is not kept.
        case ORA_TIMESTP_180: 
        case ORA_TIMESTP_181: 
        case ORA_TIMESTP_231: { 
          out.m_nFieldType = SQL_TIMESTP_392;
          out.m_nFieldLen = 26;
          out.m_nFieldScale = 0;
          break;}
        // Both interval codes become SQL_CHAR_452 with the copied length and scale 0.
        case ORA_INTERVAL_182: 
        case ORA_INTERVAL_183: { 
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;}
      }
      // This runs whether or not a case matched. With no default branch, an unlisted ORA_ code
      // keeps the type createOutputField copied until this step.
      if (bInNullable) { // nullable variant is the odd type number
        out.m_nFieldType++;
      }
    }

    /**
     * Datatype mapping of internal out fields to oracle in fields
     */
    static void MapOracleOut2In (RepoOutputField out, RepoInputField in) {
      // The same parity split is applied to the internal code, so 485 means a nullable
      // SQL_DECIMAL_484.
      boolean bOutNullable = ((out.m_nFieldType %2)==1);
      int nOutType = (out.m_nFieldType - (out.m_nFieldType %2));
      switch (nOutType) {
        case SQL_FLOAT_480  : { in.m_nFieldType = ORA_FLOAT_021;       break;}
        // All three character kinds map back to ORA_VCHAR_001. Length, scale and precision stay as
        // the input record already held them.
        case SQL_CHAR_452   : { in.m_nFieldType = ORA_VCHAR_001;       break;}
        case SQL_VCHAR_448  : { in.m_nFieldType = ORA_VCHAR_001;       break;}
        case SQL_LVCHAR_456 : { in.m_nFieldType = ORA_VCHAR_001;       break;}
        case SQL_LVGCHAR_472: { in.m_nFieldType = ORA_RAW_023;         break;}
        // A timestamp always gets length 11 and scale 6 here, whatever length and scale the output
        // field had.
        case SQL_TIMESTP_392: {
          in.m_nFieldType = ORA_TIMESTP_180;
          in.m_nFieldLen = 11;
          in.m_nFieldScale = 6;
          break;}
        case SQL_BLOB_404   :
        case SQL_BLOB_LOCATOR_960: { in.m_nFieldType = ORA_BLOB_113;  break;}
        case SQL_CLOB_408   :
        case SQL_CLOB_LOCATOR_964: { in.m_nFieldType = ORA_CLOB_112;  break;}
        // Decimal and integer types all return to ORA_NUMBER_002 with length 22. DECIMAL keeps the
        // record's existing precision and scale. INTEGER and SMALLINT pin precision 9 and 4 with
        // scale 0, which are the bounds MapOracleIn2Out uses to choose those types.
        case SQL_DECIMAL_484: {
          in.m_nFieldType = ORA_NUMBER_002;
          in.m_nFieldLen = 22;
          break;}
        case SQL_INTEGER_496: {
          in.m_nFieldType = ORA_NUMBER_002;
          in.m_nFieldLen = 22;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 9;
          break;}
        case SQL_SMALLINT_500: {
          in.m_nFieldType = ORA_NUMBER_002;
          in.m_nFieldLen = 22;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 4;
          break;}
        case SQL_DATE_384   : {
          in.m_nFieldType = ORA_DATE_012;
          break;}
        // DECFLOAT with length 8 gives precision 16, and any other length, such as 16, gives
        // precision 24. The scale is left unchanged.
        case SQL_DECFLOAT_996: {
          in.m_nFieldType = ORA_NUMBER_002;
          in.m_nFieldLen = 22;
          if (out.m_nFieldLen == 8) {
            in.m_nFieldPrecision = 16;
          } else {
            in.m_nFieldPrecision = 24;
          } 
          break;}
      }
      // No default branch exists, so for an internal type without a case, this increment applies
      // to whatever type the input record already held.
      if (bOutNullable) { // nullable variant is the odd type number
        in.m_nFieldType++;
      }
    }

    /**
     * Datatype mapping of ms sql server input fields to internal "out" field types
     */
    static void MapMsSqlServerIn2Out (RepoInputField in, RepoOutputField out) {
        // For example, 4113 splits into nullable and base 4112 (MSQ_INT). The result is
        // SQL_INTEGER_496 + 1 = 497.
        boolean bInNullable = ((in.m_nFieldType % 2) == 1);
        int nInType = (in.m_nFieldType - (in.m_nFieldType % 2));

        switch (nInType) {
            // Binary content is carried as SQL_VCHAR_448 with the copied length.
            // MapMsSqlServerType maps the same code to SQL_BINARY_912 instead.
            case MSQ_BINARY      : {
                out.m_nFieldType = SQL_VCHAR_448;
                out.m_nFieldScale = 0;
                break;}
            case MSQ_CHAR        : {
                out.m_nFieldType = SQL_CHAR_452;
                out.m_nFieldScale = 0;// No Scale info for text available
                break;}
            case MSQ_DATE        : {
                out.m_nFieldType = SQL_DATE_384;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 10;
                break;}
            // In this method DATETIME2, DATETIME, DATETIMEOFFSET, SMALLDATETIME and TIME all
            // produce SQL_TIMESTP_392 with length 26 and scale 0. MapMsSqlServerType maps TIME to
            // SQL_TIME_388 with length 8 instead.
            case MSQ_DATETIME2   : {
                out.m_nFieldType = SQL_TIMESTP_392;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 26;
                break;}
            case MSQ_DATETIME    : {
                out.m_nFieldType = SQL_TIMESTP_392;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 26;
                break;}
            case MSQ_DATETIMEOFFSET: {
                out.m_nFieldType = SQL_TIMESTP_392;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 26;
                break;}
            // The four decimal-like codes take the input precision as their length and keep the
            // scale copied by createOutputField. For example, precision 19 with scale 4 gives
            // DECIMAL length 19, scale 4.
            case MSQ_DECIMAL     :
            case MSQ_NUMERIC     :
            case MSQ_MONEY       :
            case MSQ_SMALLMONEY  : {
                out.m_nFieldType = SQL_DECIMAL_484;
                out.m_nFieldLen = in.m_nFieldPrecision;
                break;}
            // Both floating codes become SQL_DECFLOAT_996 with the copied length and scale.
            // MapMsSqlServerType maps them to SQL_FLOAT_480 instead.
            case MSQ_FLOAT       : {
                out.m_nFieldType = SQL_DECFLOAT_996;
                break;}
            case MSQ_REAL        : {
                out.m_nFieldType = SQL_DECFLOAT_996;
                break;}
            case MSQ_INT         : {
                out.m_nFieldType = SQL_INTEGER_496;
                out.m_nFieldScale = 0;
                break;}
            case MSQ_BIGINT      : {
                out.m_nFieldType = SQL_BIGINTEGER_492;
                out.m_nFieldScale = 0;
                break;}
            case MSQ_SMALLINT    : {
                out.m_nFieldType = SQL_SMALLINT_500;
                out.m_nFieldScale = 0;
                break;}
            // TINYINT widens to SQL_SMALLINT_500 but keeps the copied length, since only type and
            // scale are set.
            case MSQ_TINYINT     : {
                out.m_nFieldType = SQL_SMALLINT_500;
                out.m_nFieldScale = 0;
                break;}
            case MSQ_VARBINARY   : {
                out.m_nFieldType = SQL_VCHAR_448;
                out.m_nFieldScale = 0;
                break;}
            // VARCHAR, TEXT, NTEXT and NVARCHAR all become SQL_LVCHAR_456 with length and scale
            // exactly as copied.
            case MSQ_VARCHAR     : {
                out.m_nFieldType = SQL_LVCHAR_456;
                break;}
            case MSQ_TEXT        : {
                out.m_nFieldType = SQL_LVCHAR_456;
                break;}
            case MSQ_TIME        : {
                out.m_nFieldType = SQL_TIMESTP_392;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 26;
                break;}
            case MSQ_TIMESTAMP   : {
                //Sql Server Timestamp is completly different from db2 Timestamps.
                //Db2 Timestamp is a date + time value and microseconds to 6 decimals.
                //Sql Server Timestamp is an 8 byte row version value.
                out.m_nFieldType = SQL_VCHAR_448;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 8;
                break;}
            case MSQ_SMALLDATETIME: {
                out.m_nFieldType = SQL_TIMESTP_392;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 26;
                break;}
            case MSQ_NTEXT       : {
                out.m_nFieldType = SQL_LVCHAR_456;
                break;}
            // The XML length is clamped to 32768. A copied 1000 stays 1000, 100000 becomes 32768,
            // and 0 or a negative value becomes 32768.
            case MSQ_XML         : {
                out.m_nFieldType = SQL_LVCHAR_456;
                out.m_nFieldScale = 0;
                if (out.m_nFieldLen > 0) {
                    out.m_nFieldLen = Math.min(out.m_nFieldLen, 32768);
                } else {
                    out.m_nFieldLen = 32768;
                }
                break;}
            case MSQ_NVARCHAR : {
                out.m_nFieldType = SQL_LVCHAR_456;
                break;
            }
            // The result has a fixed length of 36, whatever length the input had.
            case MSQ_UNIQUEIDENTIFIER : {
                out.m_nFieldType = SQL_VCHAR_448;
                out.m_nFieldLen = 36;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_SQL_VARIANT : {
                out.m_nFieldType = SQL_LVCHAR_456;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_NCHAR : {
                out.m_nFieldType = SQL_CHAR_452;
                out.m_nFieldScale = 0;// No Scale info for text available
                break;
            }
            // BIT widens to SQL_SMALLINT_500 with the copied length.
            case MSQ_BIT : {
                out.m_nFieldType = SQL_SMALLINT_500;
                out.m_nFieldScale = 0;
                break;
            }
            // Any other code, including MSQ_IMAGE, which has no case in this method, becomes
            // SQL_CHAR_452 with the copied length.
            default: {
                out.m_nFieldType = SQL_CHAR_452;
                out.m_nFieldScale = 0;
                break;
            }
        }
        if (bInNullable) { // nullable variant is the odd type number
            out.m_nFieldType++;
        }
    }

    /**
     * Datatype mapping of internal out fields to ms sql server in fields
     */
    static void MapMsSqlServerOut2In (RepoOutputField out, RepoInputField in) {
      // The nullable bit of the internal type is carried over to the MSQ_ code after the switch.
      boolean bOutNullable = ((out.m_nFieldType %2)==1);
      int nOutType = (out.m_nFieldType - (out.m_nFieldType %2));
      switch (nOutType) {
        // Character types map to MSQ_CHAR or MSQ_VARCHAR. Only the SQL_LVCHAR_456 case also clears
        // scale and precision; the others keep what the input record held.
        case SQL_CHAR_452   : {
          in.m_nFieldType = MSQ_CHAR;
          break;}
        case SQL_VCHAR_448  : { 
          in.m_nFieldType = MSQ_VARCHAR;
          break;}
        // Both binary internal types map to the one MSQ_BINARY code.
        case SQL_VARBINARY_908:
        case SQL_BINARY_912 : {
          in.m_nFieldType = MSQ_BINARY;
          break;}
        case SQL_LVCHAR_456 : {
          in.m_nFieldType = MSQ_VARCHAR;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 0;
          break;}
        case SQL_LVGCHAR_472: {
          in.m_nFieldType = MSQ_VARCHAR;
          break;}
        case SQL_DECIMAL_484: {
          in.m_nFieldType  = MSQ_DECIMAL;
          break;}
        case SQL_INTEGER_496: {
          in.m_nFieldType = MSQ_INT;
          in.m_nFieldLen = 4;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 0;
          break;}
        case SQL_SMALLINT_500: {
          in.m_nFieldType = MSQ_SMALLINT;
          in.m_nFieldLen = 2;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 0;
          break;}
        // DATE and TIME both map to MSQ_DATETIME with the same fixed length 8, scale 23 and
        // precision 3.
        case SQL_DATE_384   :
        case SQL_TIME_388   : {
          in.m_nFieldType = MSQ_DATETIME;
          in.m_nFieldLen = 8;
          in.m_nFieldScale = 23;
          in.m_nFieldPrecision = 3;
          break;}
        // A timestamp maps to MSQ_DATETIME2 with length 8 and zero scale and precision.
        case SQL_TIMESTP_392: {
          in.m_nFieldType = MSQ_DATETIME2;
          in.m_nFieldLen = 8;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 0;
          break;}
        case SQL_BLOB_404  : {
          in.m_nFieldType = MSQ_IMAGE;
          break;}
        case SQL_CLOB_408  : {
          in.m_nFieldType = MSQ_TEXT;
          break;}
        // DECFLOAT shares the BIGINT result: length 8, precision 19 and scale 0, whatever the
        // DECFLOAT scale was.
        case SQL_DECFLOAT_996: 
        case SQL_BIGINTEGER_492 : {
          in.m_nFieldType = MSQ_BIGINT;
          in.m_nFieldLen = 8;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 19;
          break;}        
        case SQL_NCHAR_460 : {
          in.m_nFieldType = MSQ_NVARCHAR;
          break;}
        // FLOAT gets length 8 and precision 53, the same values MapBigDataOut2In uses for this
        // type.
        case SQL_FLOAT_480  : {
          in.m_nFieldType = MSQ_FLOAT;
          in.m_nFieldLen = 8;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 53;
          break;}
      }
      // Without a default branch, an internal type that has no case leaves in.m_nFieldType as it
      // was, and this increment still applies.
      if (bOutNullable) { // nullable variant is the odd type number
        in.m_nFieldType++;
      }
    }

    /**
     * Datatype mapping of ms sql server input fields to internal "out" field types
     */
    static void MapMsSqlServerType(RepoInputField in, RepoOutputField out) {
        // This second mapping of MSQ_ codes differs from MapMsSqlServerIn2Out in several ways. It
        // keeps binary codes binary (SQL_BINARY_912, SQL_VARBINARY_908) and maps TIME to
        // SQL_TIME_388. It sends FLOAT and REAL to SQL_FLOAT_480, TEXT and NTEXT to CLOB locators,
        // and IMAGE to SQL_VARBINARY_908. It also writes code-page values.
        boolean bInNullable = ((in.m_nFieldType % 2) == 1);
        int nInType = (in.m_nFieldType - (in.m_nFieldType % 2));

        switch (nInType) {
            case MSQ_BINARY      : {
                out.m_nFieldType = SQL_BINARY_912;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_CHAR        : {
                out.m_nFieldType = SQL_CHAR_452;
                out.m_nFieldScale = 0;// No Scale info for text available
                break;
            }
            case MSQ_DATE        : {
                out.m_nFieldType = SQL_DATE_384;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 10;
                break;
            }
            case MSQ_DATETIME2   :
            case MSQ_DATETIME    :
            case MSQ_DATETIMEOFFSET:
            // The four date-time codes share SQL_TIMESTP_392 with length 26 and scale 0.
            case MSQ_SMALLDATETIME: {
                out.m_nFieldType = SQL_TIMESTP_392;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 26;
                break;
            }
            case MSQ_TIME        : {
                out.m_nFieldType = SQL_TIME_388;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 8;
                break;
            }
            // The content becomes an 8-byte SQL_VCHAR_448, and this is the only case that writes
            // the output code page.
            case MSQ_TIMESTAMP   : {
                out.m_nFieldType = SQL_VCHAR_448;
                out.m_nFieldScale = 0;
                out.m_nFieldLen = 8;
                out.m_nFieldCCSID = -1; // binary content, no code page
                break;
            }
            // The length comes from the input precision, and the copied scale is kept, so
            // precision 10 with scale 2 gives DECIMAL length 10, scale 2.
            case MSQ_DECIMAL     :
            case MSQ_NUMERIC     :
            case MSQ_MONEY       :
            case MSQ_SMALLMONEY  : {
                out.m_nFieldType = SQL_DECIMAL_484;
                out.m_nFieldLen = in.m_nFieldPrecision;
                break;
            }
            case MSQ_FLOAT       :
            case MSQ_REAL        : {
                out.m_nFieldType = SQL_FLOAT_480;
                break;
            }
            case MSQ_INT         : {
                out.m_nFieldType = SQL_INTEGER_496;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_BIGINT      : {
                out.m_nFieldType = SQL_BIGINTEGER_492;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_SMALLINT    : {
                out.m_nFieldType = SQL_SMALLINT_500;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_TINYINT     : {
                out.m_nFieldType = SQL_SMALLINT_500;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_VARBINARY   : {
                out.m_nFieldType = SQL_VARBINARY_908;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_VARCHAR     : {
                out.m_nFieldType = SQL_LVCHAR_456;
                break;
            }
            // TEXT becomes SQL_CLOB_LOCATOR_964 and NTEXT becomes SQL_CLOB_LOCATOR_DBCS_968, both
            // with copied length and scale.
            case MSQ_TEXT        : {
                out.m_nFieldType = SQL_CLOB_LOCATOR_964;
                break;
            }
            case MSQ_IMAGE       : {
                out.m_nFieldType = SQL_VARBINARY_908;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_NVARCHAR : {
                out.m_nFieldType = SQL_LVCHAR_456;
                break;
            }
            case MSQ_UNIQUEIDENTIFIER : {
                out.m_nFieldType = SQL_VCHAR_448;
                out.m_nFieldLen = 36;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_SQL_VARIANT : {
                out.m_nFieldType = SQL_LVCHAR_456;
                out.m_nFieldScale = 0;
                break;
            }
            case MSQ_NTEXT : {
                out.m_nFieldType = SQL_CLOB_LOCATOR_DBCS_968;
                break;
            }
            case MSQ_NCHAR : {
                out.m_nFieldType = SQL_CHAR_452;
                out.m_nFieldScale = 0;// No Scale info for text available
                break;
            }
            case MSQ_BIT : {
                out.m_nFieldType = SQL_SMALLINT_500;
                out.m_nFieldScale = 0;
                break;
            }
            // The clamp is the same as in MapMsSqlServerIn2Out: 0 or negative becomes 32768, and a
            // larger length is cut to 32768.
            case MSQ_XML : {
                out.m_nFieldType = SQL_LVCHAR_456;
                out.m_nFieldScale = 0;
                if (out.m_nFieldLen > 0) {
                    out.m_nFieldLen = Math.min(out.m_nFieldLen, 32768);
                } else {
                    out.m_nFieldLen = 32768;
                }
                break;
            }
            default: {
                out.m_nFieldType = SQL_CHAR_452;
                out.m_nFieldScale = 0;
                break;
            }
        }

        // After the switch, only VARCHAR, CHAR, TEXT and SQL_VARIANT set the input record's
        // m_nFieldCCSID to 1252. NVARCHAR, NCHAR and NTEXT leave it as it was, and the output
        // record's code page is not touched here.
        if (nInType == MSQ_VARCHAR || nInType == MSQ_CHAR || nInType == MSQ_TEXT || nInType == MSQ_SQL_VARIANT) { //special cases when is necessary define codepage
            in.m_nFieldCCSID = 1252;
        }

        if (bInNullable) { // nullable variant is the odd type number
            out.m_nFieldType++;
        }
    }

    /**
     * Datatype mapping of informix input fields to internal "out" field types
     */
    static void MapInformixType(RepoInputField in, RepoOutputField out) {
      // The same parity split applies, for example 5005 is the nullable IFX_INTEGER 5004.
      boolean bInNullable = ((in.m_nFieldType % 2) == 1);
      int nInType=(in.m_nFieldType - in.m_nFieldType % 2);
      switch (nInType) {
        case IFX_CHAR  : {
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;
        }              
        // The four text types become SQL_LVCHAR_456 with the copied length masked to its low eight
        // bits. 200 and 255 stay as they are, 300 becomes 44 and 256 becomes 0.
        case IFX_TEXT  :
        case IFX_VARCHAR   :
        case IFX_NVARCHAR      :
        case IFX_LVARCHARCS: {
          out.m_nFieldType = SQL_LVCHAR_456;
          out.m_nFieldLen &= 0xFF;
          break;
        } 
        case IFX_NCHAR    : {
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;
        } 
        case IFX_BYTE      : {
          out.m_nFieldType = SQL_BINARY_912;
          out.m_nFieldScale = 0;
          break;
        }     
        // DATETIME, and INTERVAL below, both produce SQL_TIMESTP_392 with length 26.
        case IFX_DATETIME : {
          out.m_nFieldType = SQL_TIMESTP_392;
          out.m_nFieldScale = 0;
          out.m_nFieldLen = 26;
          break;
        }     
        case IFX_DATE    : {
          out.m_nFieldType = SQL_DATE_384;
          out.m_nFieldScale = 0;
          out.m_nFieldLen = 10;
          break;
        } 
      case IFX_INTERVAL    : {
        out.m_nFieldType = SQL_TIMESTP_392;
        out.m_nFieldScale = 0;
        out.m_nFieldLen = 26;
        break;
      }
      // INTEGER and SERIAL become SQL_INTEGER_496, and SMALLINT becomes SQL_SMALLINT_500, each
      // with the copied length.
      case IFX_INTEGER   : {
        out.m_nFieldType = SQL_INTEGER_496;
        out.m_nFieldScale = 0;
        break;// No Scale info for integer
      }
      case IFX_SMALLINT : {
        out.m_nFieldType = SQL_SMALLINT_500;
        out.m_nFieldScale = 0;
        break;// No Scale info for integer
      }
      case IFX_SERIAL     : {
        out.m_nFieldType = SQL_INTEGER_496;
        out.m_nFieldScale = 0;
        break;// No Scale info for integer
      }
      // Both floating codes become SQL_FLOAT_480, keeping the copied length and scale.
      case IFX_FLOAT       : {
        out.m_nFieldType = SQL_FLOAT_480;
        break;// No Scale info for float
      }
      case IFX_SMALLFLOAT : {
        out.m_nFieldType = SQL_FLOAT_480;
        break;// No Scale info for float
      }
      // DECIMAL and MONEY keep the copied length and scale unless the copied scale is 255. In that
      // case the type becomes DECFLOAT with scale 0. Input precision 10 gives length 8 and
      // precision 20 gives length 16.
      case IFX_DECIMAL     :
      case IFX_MONEY    : {
        out.m_nFieldType = SQL_DECIMAL_484;
        if(out.m_nFieldScale == 255)//When scale is Floating
        {
            out.m_nFieldType = SQL_DECFLOAT_996;
            out.m_nFieldScale = 0;
            if(in.m_nFieldPrecision <= 16)
            {
                out.m_nFieldLen = 8; //decfloat(16)
            }else{
                out.m_nFieldLen = 16; //decfloat(32)
            }
            
        }
        break;
      }
      // INT8, SERIAL8, BIGINT and BIGSERIAL all become SQL_BIGINTEGER_492.
      case IFX_INT8 : {
        out.m_nFieldType = SQL_BIGINTEGER_492;
        out.m_nFieldScale = 0;
        break;
      }
      case IFX_SERIAL8 : {
        out.m_nFieldType = SQL_BIGINTEGER_492;
        out.m_nFieldScale = 0;
        break;
      }
      case IFX_BIGINT : {
        out.m_nFieldType = SQL_BIGINTEGER_492;
        out.m_nFieldScale = 0;
        break;
      }
      case IFX_BIGSERIAL1 : {
        out.m_nFieldType = SQL_BIGINTEGER_492;
        out.m_nFieldScale = 0;
        break;
      }
      // Both boolean codes become SQL_SMALLINT_500 with the copied length.
      case IFX_BOOLEAN : {
        out.m_nFieldType = SQL_SMALLINT_500;
        out.m_nFieldScale = 0;
        break;
      }
      case IFX_BOOLEAN_FOT : {
        out.m_nFieldType = SQL_SMALLINT_500;
        out.m_nFieldScale = 0;
        break;
      }
      // Any unlisted code, for example IFX_SET, IFX_LIST or IFX_CLOB_FOT, becomes SQL_CHAR_452
      // with the copied length.
      default:  {
        out.m_nFieldType = SQL_CHAR_452;
        out.m_nFieldScale = 0;
        break;
      }
      }
      // Only VARCHAR, CHAR and TEXT set code page 1252, and it is written on both records. NCHAR,
      // NVARCHAR and LVARCHARCS leave both records' code pages as they were.
      if(nInType == IFX_VARCHAR || nInType == IFX_CHAR || nInType == IFX_TEXT){
          in.m_nFieldCCSID = 1252;
          out.m_nFieldCCSID = 1252;
      }
      if (bInNullable) { // nullable variant is the odd type number
        out.m_nFieldType++;
      }
    }
    
    /**
     * Datatype mapping of odbc input fields to internal "out" field types
     * @param bInNullable nullable flag arrives from outside because no other input information available
     */
    static void MapOdbcType(RepoInputField in, RepoOutputField out, boolean bInNullable) {
      // The code is used as-is, with no parity split. A value such as SQL_CHAR = 1 is therefore
      // never read as nullable, and only the bInNullable argument decides the final parity.
      switch (in.m_nFieldType) {
        // TINYINT and BIT both widen to SQL_SMALLINT_500 with the copied length.
        case SQL_TINYINT  : 
        case SQL_BIT  : {
          out.m_nFieldType = SQL_SMALLINT_500;
          out.m_nFieldScale = 0;
          break;}
        case SQL_BIGINT   : {
          out.m_nFieldType = SQL_BIGINTEGER_492;
          out.m_nFieldScale = 0;
          break;}
        // Both date codes (9 and 91) give SQL_DATE_384, both time codes (10 and 92) give
        // SQL_TIME_388, and both timestamp codes (11 and 93) give SQL_TIMESTP_392. Each keeps the
        // copied length, since this method never sets one.
        case SQL_DATE     : 
        case SQL_TYPE_DATE: {
          out.m_nFieldType = SQL_DATE_384;
          out.m_nFieldScale = 0;
          break;}
        // DECIMAL and NUMERIC keep the copied length and scale.
        case SQL_DECIMAL  : 
        case SQL_NUMERIC  : {
          out.m_nFieldType = SQL_DECIMAL_484;
          break;}
        case SQL_DOUBLE   : 
        case SQL_FLOAT    : 
        case SQL_REAL     : {
          out.m_nFieldType = SQL_FLOAT_480;
          break;}
        case SQL_INTEGER  : {
          out.m_nFieldType = SQL_INTEGER_496;
          out.m_nFieldScale = 0;
          break;}
        case SQL_LONGVARCHAR 
              : {
          out.m_nFieldType = SQL_LVCHAR_456;
          break;}
        case SQL_SMALLINT : {
          out.m_nFieldType = SQL_SMALLINT_500;
          out.m_nFieldScale = 0;
          break;}
        case SQL_TIME     : 
        case SQL_TYPE_TIME: {
          out.m_nFieldType = SQL_TIME_388;
          out.m_nFieldScale = 0;
          break;}
        case SQL_TIMESTAMP:
        case SQL_TYPE_TIMESTAMP: {
          out.m_nFieldType = SQL_TIMESTP_392;
          out.m_nFieldScale = 0;
          break;}        
        case SQL_VARCHAR  : {
          out.m_nFieldType = SQL_VCHAR_448;
          break;}        
        // SQL_CHAR and every unlisted code fall here, including SQL_BINARY (-2), SQL_VARBINARY
        // (-3) and SQL_LONGVARBINARY (-4). All of them become SQL_CHAR_452.
        case SQL_CHAR     :
        default           : {
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;}
      }
      // For example, bInNullable true turns SQL_INTEGER_496 into 497.
      if (bInNullable) { // nullable variant is the odd type number
        out.m_nFieldType++;
      }
    }
    
    /**
     * Datatype mapping of teradata input fields to internal "out" field types
     */
    static void MapTeradataType(RepoInputField in, RepoOutputField out) {
      // TD_ codes are raw, so 449 splits into nullable and base TD_DTYPE_VARCHAR_448.
      boolean bInNullable = ((in.m_nFieldType %2)==1);
      int nInType = (in.m_nFieldType - (in.m_nFieldType %2));

      switch (nInType) {
        // Both date codes become SQL_DATE_384 with length 10.
        case TD_DTYPE_DATE_A_748: // ANSI or ODBC DATE type
        case TD_DTYPE_DATE_T_752: { // 4-byte INTEGER: (year - 1900) * 10000 + month * 100 + day
          out.m_nFieldType = SQL_DATE_384;
          out.m_nFieldLen = 10;
          out.m_nFieldScale = 0;
          break;}
        // TIME becomes SQL_TIME_388 only when the copied length is exactly 8. Any other length,
        // for example 15, becomes SQL_CHAR_452 and keeps that length.
        case TD_DTYPE_TIME_760: {
          if (out.m_nFieldLen == 8) {
            out.m_nFieldType = SQL_TIME_388;
          } else {
            out.m_nFieldType = SQL_CHAR_452;
          }
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_TIMESTAMP_764: { // TIMESTAMP WITHOUT TIME ZONE;
          out.m_nFieldType = SQL_TIMESTP_392;
          out.m_nFieldLen = 26;
          out.m_nFieldScale = 0;
          break;}
        // Single-field intervals become a two-byte SQL_SMALLINT_500, whatever their copied length.
        case TD_DTYPE_INTERVAL_YEAR_776: // INTERVAL YEAR
        case TD_DTYPE_INTERVAL_MONTH_784: // INTERVAL MONTH
        case TD_DTYPE_INTERVAL_DAY_788: // INTERVAL DAY
        case TD_DTYPE_INTERVAL_HOUR_804: // INTERVAL HOUR
        case TD_DTYPE_INTERVAL_MINUTE_816: { // INTERVAL MINUTE
          out.m_nFieldType = SQL_SMALLINT_500;
          out.m_nFieldScale = 0;
          out.m_nFieldLen = 2;
          break;}
        case TD_DTYPE_CHAR_452: {
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;}
        // SMALLINT and BYTEINT share SQL_SMALLINT_500 but keep their copied lengths.
        case TD_DTYPE_SMALLINT_500:
        case TD_DTYPE_BYTEINT_756: {
          out.m_nFieldType = SQL_SMALLINT_500;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_LONGVARCHAR_456: {
          out.m_nFieldType = SQL_LVCHAR_456;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_LONGVARGRAPHIC_472: {
          out.m_nFieldType = SQL_LVGCHAR_472;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_VARCHAR_448: {
          out.m_nFieldType = SQL_VCHAR_448;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_FLOAT_480: {
          out.m_nFieldType = SQL_FLOAT_480;
          break;}
        case TD_DTYPE_VARGRAPHIC_464: {
          out.m_nFieldType = SQL_VGCHAR_464;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_INTEGER_496: { 
          out.m_nFieldType = SQL_INTEGER_496;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_GRAPHIC_468: {
          out.m_nFieldType = SQL_GCHAR_468;
          out.m_nFieldScale = 0;
          break;}
        // The TD_ BIGINT number 600 differs from the internal 492, so it is converted here and not
        // passed through by value.
        case TD_DTYPE_BIGINT_600: { 
          out.m_nFieldType = SQL_BIGINTEGER_492;
          out.m_nFieldScale = 0;
          break;}
        // NUMBER becomes DECFLOAT. A copied length of 0 with a nonzero precision is replaced by
        // the precision, so length 0 with precision 18 gives 18. A nonzero length is kept, and
        // both zero leaves length 0.
        case TD_DTYPE_NUMBER_604: {
          out.m_nFieldType = SQL_DECFLOAT_996;
          if (out.m_nFieldLen == 0 && in.m_nFieldPrecision != 0) {//*** teradata length zero for NUMBER type defined without scale&precision
            out.m_nFieldLen = in.m_nFieldPrecision;
          }
          break;}
        // The same zero-length fallback applies to DECIMAL, so length 0 with precision 12 gives
        // DECIMAL length 12 with the copied scale.
        case TD_DTYPE_DECIMAL_484: { 
          out.m_nFieldType = SQL_DECIMAL_484;
          if (out.m_nFieldLen == 0 && in.m_nFieldPrecision != 0) {//*** teradata length zero for DECIMAL type defined without scale&precision
            out.m_nFieldLen = in.m_nFieldPrecision;
          }
          break;}
        // All three BLOB codes become SQL_VARBINARY_908, and the three CLOB codes below become
        // SQL_LVCHAR_456, each with the copied length.
        case TD_DTYPE_BLOB_400:
        case TD_DTYPE_BLOB_DEFERRED_404:
        case TD_DTYPE_BLOB_LOCATOR_408: {
          out.m_nFieldType = SQL_VARBINARY_908;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_CLOB_416:
        case TD_DTYPE_CLOB_DEFERRED_420:
        case TD_DTYPE_CLOB_LOCATOR_424: {
          out.m_nFieldType = SQL_LVCHAR_456;
          out.m_nFieldScale = 0;
          break;}
        // User-defined types are carried as SQL_CHAR_452 with the copied length.
        case TD_DTYPE_UDT_432:
        case TD_DTYPE_UDT_DISTINCT_436:
        case TD_DTYPE_UDT_STRUCTURE_440: {
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;}
        // BYTE and LONGVARBYTE become SQL_BINARY_912, while VARBYTE becomes SQL_VARBINARY_908.
        case TD_DTYPE_BYTE_692:
        case TD_DTYPE_LONGVARBYTE_696: {
          out.m_nFieldType = SQL_BINARY_912;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_VARBYTE_688: { 
          out.m_nFieldType = SQL_VARBINARY_908;
          out.m_nFieldScale = 0;
          break;}
        case TD_DTYPE_TIME_TZ_768:
        case TD_DTYPE_TIMESTAMP_TZ_772:
        case TD_DTYPE_INTERVAL_YEAR_MONTH_780:
        case TD_DTYPE_INTERVAL_DAY_HOUR_792:
        case TD_DTYPE_INTERVAL_DAY_MINUTE_796:
        case TD_DTYPE_INTERVAL_DAY_SECOND_800:
        case TD_DTYPE_INTERVAL_HOUR_MINUTE_808:
        case TD_DTYPE_INTERVAL_HOUR_SECOND_812:
        case TD_DTYPE_INTERVAL_MINUTE_SECOND_820:
        case TD_DTYPE_INTERVAL_SECOND_824:
        case TD_DTYPE_PERIOD_DATE_832:
        case TD_DTYPE_PERIOD_TIME_836:
        case TD_DTYPE_PERIOD_TIME_TZ_840:
        case TD_DTYPE_PERIOD_TIMESTAMP_844:
        case TD_DTYPE_PERIOD_TIMESTAMP_TZ_848: {
          // mapped as character with a fixed display length
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          // Each of the fifteen codes in this block appears in exactly one test below, so the
          // copied length is always replaced. For example, TD_DTYPE_TIMESTAMP_TZ_772 gets 32 and
          // TD_DTYPE_PERIOD_TIMESTAMP_TZ_848 gets 65.
          if (nInType == TD_DTYPE_TIME_TZ_768
                  || nInType == TD_DTYPE_INTERVAL_DAY_SECOND_800
                  || nInType == TD_DTYPE_PERIOD_DATE_832) {
            out.m_nFieldLen = 21;
          } else if (nInType == TD_DTYPE_TIMESTAMP_TZ_772) {
            out.m_nFieldLen = 32;
          } else if (nInType == TD_DTYPE_INTERVAL_YEAR_MONTH_780
                  || nInType == TD_DTYPE_INTERVAL_DAY_HOUR_792
                  || nInType == TD_DTYPE_INTERVAL_HOUR_MINUTE_808) {
            out.m_nFieldLen = 8;
          } else if (nInType == TD_DTYPE_INTERVAL_DAY_MINUTE_796) {
            out.m_nFieldLen = 11;
          } else if (nInType == TD_DTYPE_INTERVAL_HOUR_SECOND_812) {
            out.m_nFieldLen = 18;
          } else if (nInType == TD_DTYPE_INTERVAL_MINUTE_SECOND_820) {
            out.m_nFieldLen = 15;
          } else if (nInType == TD_DTYPE_INTERVAL_SECOND_824) {
            out.m_nFieldLen = 12;
          } else if (nInType == TD_DTYPE_PERIOD_TIME_836) {
            out.m_nFieldLen = 31;
          } else if (nInType == TD_DTYPE_PERIOD_TIME_TZ_840) {
            out.m_nFieldLen = 43;
          } else if (nInType == TD_DTYPE_PERIOD_TIMESTAMP_844) {
            out.m_nFieldLen = 53;
          } else if (nInType == TD_DTYPE_PERIOD_TIMESTAMP_TZ_848) {
            out.m_nFieldLen = 65;
          }
          break;
        }
        // Any other code becomes SQL_CHAR_452 with the copied length.
        default: {
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;
        }
      }
      if (bInNullable) { // nullable variant is the odd type number
        out.m_nFieldType++;
      }
    }

    /**
     * Datatype mapping of mariadb input fields to internal "out" field types
     */
    static void MapMariaDBType(RepoInputField in, RepoOutputField out) {
        // This delegates unchanged, so both families use the one MYS_ table.
        MapMySqlType(in, out);
    }
    
    /**
     * Datatype mapping of mysql input fields to internal "out" field types
     */
    static void MapMySqlType(RepoInputField in, RepoOutputField out) {
      // The same parity split applies, for example 6453 is the nullable MYS_CHAR_6452.
      boolean bInNullable = ((in.m_nFieldType %2)==1);
      int nInType = (in.m_nFieldType - (in.m_nFieldType %2));
      switch (nInType) {
        case MYS_BIGINTEGER_6492: { // BIGINT
          out.m_nFieldType = SQL_BIGINTEGER_492;
          out.m_nFieldScale = 0;
          break;}
        case MYS_BINARY_6912: { // BINARY
          out.m_nFieldType = SQL_BINARY_912;
          out.m_nFieldScale = 0;
          break;}
        // For BLOB, only a length of -1 is replaced by Integer.MAX_VALUE. A length of 0 is kept,
        // unlike the CLOB case below.
        case MYS_BLOB_6404: { // BLOB
          out.m_nFieldType = SQL_BLOB_404;
          out.m_nFieldScale = 0;
          if(out.m_nFieldLen == -1){out.m_nFieldLen = Integer.MAX_VALUE;};//internal representation in mysql driver for long
          if(out.m_nFieldLen > Integer.MAX_VALUE){out.m_nFieldLen = Integer.MAX_VALUE;};
          break;}
        case MYS_CHAR_6452: { // CHAR
          out.m_nFieldType = SQL_CHAR_452; 
          out.m_nFieldScale = 0;
          break;}
        // For CLOB, both -1 and 0 become Integer.MAX_VALUE, while a positive length such as 65535
        // is kept.
        case MYS_CLOB_6408: { // CLOB
          out.m_nFieldType = SQL_CLOB_408;
          out.m_nFieldScale = 0;
          if((out.m_nFieldLen == -1)||(out.m_nFieldLen == 0) || (out.m_nFieldLen > Integer.MAX_VALUE)){out.m_nFieldLen = Integer.MAX_VALUE;};
          break;}
        case MYS_DATE_6384: { // DATE
          out.m_nFieldType = SQL_DATE_384;
          out.m_nFieldLen = 10;
          out.m_nFieldScale = 0;
          break;}
        // TIMESTAMP and DATETIME both become SQL_TIMESTP_392 with length 26.
        case MYS_TIMESTP_6392:
        case MYS_DATETIME_6396: { // TIMESTAMP, DATETIME
          out.m_nFieldType = SQL_TIMESTP_392;
          out.m_nFieldLen = 26;
          out.m_nFieldScale = 0;
          break;}
        // DECIMAL keeps the copied length and scale.
        case MYS_DECIMAL_6484: { // DECIMAL, NUMERIC
          out.m_nFieldType = SQL_DECIMAL_484;
          break;}
        // ENUM and SET become SQL_VCHAR_448 with the copied length and scale; the scale is not
        // cleared here.
        case MYS_ENUM_6508:
        case MYS_SET_6510: { // ENUM, SET
          out.m_nFieldType = SQL_VCHAR_448;
          break;}
        // SMALLINT, TINYINT, and YEAR below, all become SQL_SMALLINT_500 with length 2.
        case MYS_SMALLINT_6500:
        case MYS_TINYINT_6502: {
          out.m_nFieldType = SQL_SMALLINT_500; 
          out.m_nFieldLen = 2;
          out.m_nFieldScale = 0;
          break;}
        case MYS_FLOAT_6480: { // FLOAT, DOUBLE
          out.m_nFieldType = SQL_FLOAT_480; 
          break;}
        case MYS_TIME_6388: { // TIME
          out.m_nFieldType = SQL_TIME_388;
          out.m_nFieldScale = 0;
          break;}
        case MYS_YEAR_6400: { // YEAR
          out.m_nFieldType = SQL_SMALLINT_500; 
          out.m_nFieldLen = 2;
          out.m_nFieldScale = 0;
          break;}
        // INTEGER and MEDIUMINT become SQL_INTEGER_496 with length 4.
        case MYS_INTEGER_6496:
        case MYS_MEDIUMINT_6498: { // INTEGER, MEDIUMINT
          out.m_nFieldType = SQL_INTEGER_496; 
          out.m_nFieldLen = 4;
          out.m_nFieldScale = 0;
          break;}
        case MYS_VARBINARY_6908: { 
          out.m_nFieldType = SQL_VARBINARY_908;
          out.m_nFieldScale = 0;
          break;}
        case MYS_VCHAR_6448:{
          out.m_nFieldType = SQL_VCHAR_448;
          out.m_nFieldScale = 0; 
          break;
        }
        // The BLOB locator follows the BLOB length rule, and the CLOB locator below follows the
        // CLOB rule.
        case MYS_BLOB_LOCATOR_6960: {
          out.m_nFieldType = SQL_BLOB_LOCATOR_960;
          out.m_nFieldScale = 0;
          if(out.m_nFieldLen == -1){out.m_nFieldLen = Integer.MAX_VALUE;};
          if(out.m_nFieldLen > Integer.MAX_VALUE){out.m_nFieldLen = Integer.MAX_VALUE;};
          break;}
        case MYS_CLOB_LOCATOR_6964: {
          out.m_nFieldType = SQL_CLOB_LOCATOR_964;
          out.m_nFieldScale = 0;
          if((out.m_nFieldLen == -1)||(out.m_nFieldLen == 0) || (out.m_nFieldLen > Integer.MAX_VALUE)){out.m_nFieldLen = Integer.MAX_VALUE;};
          break;}
        // Unlisted codes become SQL_CHAR_452 with the copied length. This includes MYS_FILLER_6000
        // and any BDJ_ or MON_ code that createOutputField routes here.
        default: {
          out.m_nFieldType = SQL_CHAR_452;
          out.m_nFieldScale = 0;
          break;}
      }
      if (bInNullable) { // nullable variant is the odd type number
        out.m_nFieldType++;
      }
    }

    /**
     * Datatype mapping of internal out fields to mariadb in fields
     */
    static void MapMariaDBServerOut2In(RepoOutputField out, RepoInputField in) {
      // This delegates unchanged to the MYS_ reverse mapping.
      MapMySqlServerOut2In(out, in);
    }
    
    /**
     * Datatype mapping of internal out fields to mysql in fields
     */
    static void MapMySqlServerOut2In(RepoOutputField out, RepoInputField in) {
      boolean bOutNullable = ((out.m_nFieldType %2)==1);
      int nOutType = (out.m_nFieldType - (out.m_nFieldType %2));
      // Only the type is written. Length, scale and precision stay as the input record already
      // held them.
      switch (nOutType) {
        case SQL_CHAR_452: {
          in.m_nFieldType = MYS_CHAR_6452; 
          break;}
        case SQL_VCHAR_448: {
          in.m_nFieldType = MYS_VCHAR_6448; 
          break;}
        case SQL_DECIMAL_484: {
          in.m_nFieldType = MYS_DECIMAL_6484; 
          break;}
        case SQL_INTEGER_496: { 
          in.m_nFieldType = MYS_INTEGER_6496; 
          break;}
        case SQL_BIGINTEGER_492: { 
          in.m_nFieldType = MYS_BIGINTEGER_6492; 
          break;}
        case SQL_BINARY_912: { 
          in.m_nFieldType = MYS_BINARY_6912; 
          break;}
        case SQL_VARBINARY_908: { 
          in.m_nFieldType = MYS_VARBINARY_6908; 
          break;}               
        case SQL_DATE_384: { 
          in.m_nFieldType = MYS_DATE_6384; 
          break;}
        case SQL_TIME_388: { 
          in.m_nFieldType = MYS_TIME_6388; 
          break;}
        case SQL_TIMESTP_392: { 
          in.m_nFieldType = MYS_TIMESTP_6392; 
          break;}
        case SQL_FLOAT_480: { 
          in.m_nFieldType = MYS_FLOAT_6480; 
          break;}
        // LVCHAR folds into MYS_VCHAR_6448, both variable graphic types into MYS_VARBINARY_6908,
        // and fixed graphic into MYS_BINARY_6912.
        case SQL_LVCHAR_456: { 
          in.m_nFieldType = MYS_VCHAR_6448; 
          break;}
        case SQL_VGCHAR_464:
        case SQL_LVGCHAR_472: { 
          in.m_nFieldType = MYS_VARBINARY_6908; 
          break;}
        case SQL_GCHAR_468: { 
          in.m_nFieldType = MYS_BINARY_6912; 
          break;}
        case SQL_SMALLINT_500: { 
          in.m_nFieldType = MYS_SMALLINT_6500; 
          break;}
        // DECFLOAT maps to the MYS_ BIGINT code, keeping the input record's existing length and
        // scale.
        case SQL_DECFLOAT_996: { 
          in.m_nFieldType = MYS_BIGINTEGER_6492; 
          break;}
        case SQL_BLOB_404: { 
          in.m_nFieldType = MYS_BLOB_6404; 
          break;}
        case SQL_CLOB_408: { 
          in.m_nFieldType = MYS_CLOB_6408; 
          break;}
        // For an unlisted type, in.m_nFieldType is left as it was, and the nullable increment
        // below still applies to it.
        default : {
          break;}
      } 
      if (bOutNullable) { // nullable variant is the odd type number
        in.m_nFieldType++;
      }
    }

    /**
     * Datatype mapping of internal out fields to informix in fields
     */
    static void MapInformixOut2In(RepoOutputField out, RepoInputField in) {
      boolean bOutNullable = ((out.m_nFieldType %2)==1);
      int nOutType = (out.m_nFieldType - (out.m_nFieldType %2));
      // Only the type is written, so length, scale and precision stay as the input record held
      // them.
      switch (nOutType) {
        case SQL_DATE_384: { in.m_nFieldType = IFX_DATE; break;} 
        case SQL_DECIMAL_484: { in.m_nFieldType = IFX_DECIMAL; break;} 
        // TIMESTAMP and TIME both map to IFX_DATETIME.
        case SQL_TIMESTP_392: {
          in.m_nFieldType = IFX_DATETIME; 
          break;} 
        case SQL_TIME_388: {
          in.m_nFieldType = IFX_DATETIME; 
          break;} 
        case SQL_INTEGER_496: {  in.m_nFieldType = IFX_INTEGER; break;} 
        case SQL_BIGINTEGER_492: {  in.m_nFieldType = IFX_BIGINT; break;} 
        case SQL_SMALLINT_500: {  in.m_nFieldType = IFX_SMALLINT; break;} 
        case SQL_CHAR_452: {  in.m_nFieldType = IFX_CHAR; break;} 
        case SQL_VCHAR_448: {  in.m_nFieldType = IFX_VARCHAR; break;} 
        case SQL_LVCHAR_456: {  in.m_nFieldType = IFX_VARCHAR; break;} 
        case SQL_FLOAT_480: {  in.m_nFieldType = IFX_FLOAT; break;} 
        // DECFLOAT maps to IFX_BIGINT.
        case SQL_DECFLOAT_996: {  in.m_nFieldType = IFX_BIGINT; break;} 
        // All graphic and binary internal types, fixed or variable, map to IFX_BYTE.
        case SQL_VGCHAR_464: 
        case SQL_LVGCHAR_472: { 
          in.m_nFieldType = IFX_BYTE; 
          break;} 
        case SQL_GCHAR_468: { 
          in.m_nFieldType = IFX_BYTE; 
          break;} 
        case SQL_BINARY_912: {
          in.m_nFieldType = IFX_BYTE;
          break;} 
        case SQL_VARBINARY_908: { 
          in.m_nFieldType = IFX_BYTE; 
          break;} 
        // For an unlisted type, such as SQL_BLOB_404, in.m_nFieldType is left as it was, and the
        // nullable increment still applies.
        default : {
          break;} 
      } 
      if (bOutNullable) { // nullable variant is the odd type number
        in.m_nFieldType++;
      }
    }

    /**
     * Datatype mapping of internal out fields to big data (JSON) in fields
     */
    static void MapBigDataOut2In(RepoOutputField out, RepoInputField in) {
      boolean bOutNullable = ((out.m_nFieldType %2)==1);
      int nOutType = (out.m_nFieldType - (out.m_nFieldType %2));
      switch (nOutType) {
        // Character, binary, date-time, LOB and XML types all collapse to BDJ_STRING_9448, with
        // length, scale and precision left as the input record held them.
        case SQL_DATE_384: 
        case SQL_TIME_388: 
        case SQL_TIMESTP_392: 
        case SQL_TIMESTP_TZ_394: 
        case SQL_BLOB_404: 
        case SQL_CLOB_408: 
        case SQL_CLOB_LOCATOR_964: 
        case SQL_CHAR_452: 
        case SQL_VCHAR_448: 
        case SQL_LVCHAR_456: 
        case SQL_VGCHAR_464: 
        case SQL_LVGCHAR_472: 
        case SQL_GCHAR_468: 
        case SQL_VARBINARY_908: 
        case SQL_BINARY_912: 
        case SQL_CLOB_LOCATOR_DBCS_968: 
        case SQL_XML_988: {//data will be string with undetermined length
          in.m_nFieldType = BDJ_STRING_9448; 
          break;} 
        // DECIMAL and BIGINTEGER become BDJ_NUMBER_9490 without touching length, scale or
        // precision.
        case SQL_DECIMAL_484: 
        case SQL_BIGINTEGER_492: {
          in.m_nFieldType = BDJ_NUMBER_9490; 
          break;} 
        // The numeric cases that do set sizes use fixed values. DECFLOAT gets 8 and 19, INTEGER 4
        // and 0, SMALLINT 2 and 0, and FLOAT 8 and 53, all with scale 0. DECFLOAT and FLOAT use
        // the same values MapMsSqlServerOut2In gives BIGINT and FLOAT.
        case SQL_DECFLOAT_996: {
          in.m_nFieldType = BDJ_NUMBER_9490; 
          in.m_nFieldLen = 8;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 19;
          break;} 
        case SQL_INTEGER_496: {
          in.m_nFieldType = BDJ_NUMBER_9490; 
          in.m_nFieldLen = 4;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 0;
          break;} 
        case SQL_SMALLINT_500: {
          in.m_nFieldType = BDJ_NUMBER_9490; 
          in.m_nFieldLen = 2;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 0;
          break;} 
        case SQL_FLOAT_480: {
          in.m_nFieldType = BDJ_NUMBER_9490; 
          in.m_nFieldLen = 8;
          in.m_nFieldScale = 0;
          in.m_nFieldPrecision = 53;
          break;}
        default : {
          break;} 
      } 
      // For example, a nullable string type ends as 9449 and a nullable number as 9491.
      if (bOutNullable) { // nullable variant is the odd type number
        in.m_nFieldType++;
      }
    }

}
