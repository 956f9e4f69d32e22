/*
 * Builds a fixed table that pairs technology name strings with up to five integer constants taken
 * from AgentCommunication, one FeatureFlags object per row. A caller passes a list to fillList,
 * which appends the rows in a fixed order. The constructor only copies its six arguments into
 * fields by position, so what a value means depends entirely on the argument slot it was passed
 * in. Where a row has no constant for a slot, -1 is passed instead. The fields are package-private
 * and nothing in this class reads them back.
 */
package org.fenrelia;

import java.util.ArrayList;

/**
 * One table row: a name plus five int slots. It has no validation and no equals or hashCode, so
 * two rows built from the same values are still distinct objects.
 */
class FeatureFlags
{
   /**
    * Row key as given to the constructor. fillList uses upper-case names with underscores, such as
    * "BIGDATA_KAFKA", and no name appears twice, so BIGDATA_FILE and FILE are separate rows.
    */
   String                                     m_szTechnologyName;
   /**
    * Most rows fill this slot with their *_COMPARE constant. MONGODB puts its *_BULK constant
    * here, and the BIGDATA_* rows and every row after them pass -1.
    */
   int                                        m_nFlagBulkValue1;
   /**
    * Most rows fill this slot with their *_BULK constant. IDMSSQL puts FEATURE_IDMS_SQL here as in
    * its other slots, and MONGODB and the BIGDATA_* rows and every row after them pass -1.
    */
   int                                        m_nFlagBulkValue2;
   /**
    * Most rows fill this slot with their *_DBMS constant, but PDSPS passes its *_LOG constant
    * here. Rows from BIGDATA_CSV onward pass -1.
    */
   int                                        m_nFlagCdcValue1;
   /**
    * Filled with the *_LOG constant where one is given. PDSPS, MONGODB and all rows from
    * BIGDATA_KAFKA onward pass -1.
    */
   int                                        m_nFlagCdcValue2;
   /**
    * Filled with each row's *_UPDATE constant. Only IDMSSQL and PDSPS pass -1 here, so every other
    * row has a real value in this slot even when all four other slots are -1.
    */
   int                                        m_nFlagApplyValue;

   /**
    * Copies the arguments positionally: the 2nd to 6th arguments go to m_nFlagBulkValue1,
    * m_nFlagBulkValue2, m_nFlagCdcValue1, m_nFlagCdcValue2 and m_nFlagApplyValue. No argument is
    * checked, so a null name or any int, including -1, is stored as given.
    */
   public FeatureFlags ( String               szTechnologyName,
                         int                  nFlagBulkValue1,
                         int                  nFlagBulkValue2,
                         int                  nFlagCdcValue1,
                         int                  nFlagCdcValue2,
                         int                  nFlagApplyValue )
   {
      m_szTechnologyName = szTechnologyName;
      m_nFlagBulkValue1 = nFlagBulkValue1;
      m_nFlagBulkValue2 = nFlagBulkValue2;
      m_nFlagCdcValue1 = nFlagCdcValue1;
      m_nFlagCdcValue2 = nFlagCdcValue2;
      m_nFlagApplyValue = nFlagApplyValue;
   }

   /**
    * Appends rows to the end of the given list without clearing it. Entries already in the list
    * stay ahead of the new rows, and calling this twice adds every row a second time. A null list
    * fails with a NullPointerException on the first add, before anything is appended.
    */
   public static void fillList( ArrayList<FeatureFlags>   list )
   {
      // Rows with full support pass COMPARE, BULK, DBMS, LOG and UPDATE constants in that order.
      // For example, VSAM's FEATURE_VSAM_COMPARE ends up in m_nFlagBulkValue1 and
      // FEATURE_VSAM_UPDATE in m_nFlagApplyValue.
      list.add( new FeatureFlags( "VSAM", AgentCommunication.FEATURE_VSAM_COMPARE,
                                          AgentCommunication.FEATURE_VSAM_BULK,
                                          AgentCommunication.FEATURE_VSAM_DBMS,
                                          AgentCommunication.FEATURE_VSAM_LOG,
                                          AgentCommunication.FEATURE_VSAM_UPDATE ));
      // DB2 takes FEATURE_DB2_HOST_UPDATE for its apply slot. The DB2LUW row uses
      // FEATURE_DB2_LUW_UPDATE and DB2I uses the ISERIES constants, so the three DB2 rows share no
      // constant.
      list.add( new FeatureFlags( "DB2",  AgentCommunication.FEATURE_DB2_COMPARE,
                                          AgentCommunication.FEATURE_DB2_BULK,
                                          AgentCommunication.FEATURE_DB2_DBMS,
                                          AgentCommunication.FEATURE_DB2_LOG,
                                          AgentCommunication.FEATURE_DB2_HOST_UPDATE ));
      list.add( new FeatureFlags( "DLI",  AgentCommunication.FEATURE_DLI_COMPARE,
                                          AgentCommunication.FEATURE_DLI_BULK,
                                          AgentCommunication.FEATURE_DLI_DBMS,
                                          AgentCommunication.FEATURE_DLI_LOG,
                                          AgentCommunication.FEATURE_DLI_UPDATE ));
      list.add( new FeatureFlags( "ADABAS",AgentCommunication.FEATURE_ADABAS_COMPARE,
                                          AgentCommunication.FEATURE_ADABAS_BULK,
                                          AgentCommunication.FEATURE_ADABAS_DBMS,
                                          AgentCommunication.FEATURE_ADABAS_LOG,
                                          AgentCommunication.FEATURE_ADABAS_UPDATE ));
      list.add( new FeatureFlags( "IDMS", AgentCommunication.FEATURE_IDMS_COMPARE,
                                          AgentCommunication.FEATURE_IDMS_BULK,
                                          AgentCommunication.FEATURE_IDMS_DBMS,
                                          AgentCommunication.FEATURE_IDMS_LOG,
                                          AgentCommunication.FEATURE_IDMS_UPDATE ));
      // IDMSSQL repeats FEATURE_IDMS_SQL in all four non-apply slots and passes -1 for apply, so
      // m_nFlagBulkValue1, m_nFlagBulkValue2, m_nFlagCdcValue1 and m_nFlagCdcValue2 all hold the
      // same value.
      list.add( new FeatureFlags( "IDMSSQL",AgentCommunication.FEATURE_IDMS_SQL,
                                            AgentCommunication.FEATURE_IDMS_SQL,
                                            AgentCommunication.FEATURE_IDMS_SQL,
                                            AgentCommunication.FEATURE_IDMS_SQL,
                                            -1 ));
      list.add( new FeatureFlags( "DATACOM",AgentCommunication.FEATURE_DATACOM_COMPARE,
                                            AgentCommunication.FEATURE_DATACOM_BULK,
                                            AgentCommunication.FEATURE_DATACOM_DBMS,
                                            AgentCommunication.FEATURE_DATACOM_LOG,
                                            AgentCommunication.FEATURE_DATACOM_UPDATE ));
      // PDSPS passes only three constants. Its LOG constant sits in the third slot, so it lands in
      // m_nFlagCdcValue1, while m_nFlagCdcValue2 and m_nFlagApplyValue get -1.
      list.add( new FeatureFlags( "PDSPS", AgentCommunication.FEATURE_PDSPS_COMPARE,
                                           AgentCommunication.FEATURE_PDSPS_BULK,
                                           AgentCommunication.FEATURE_PDSPS_LOG,
                                           -1, 
                                           -1 ));
      // Four slots use the FEATURE_DB2LUW_ prefix, while the apply slot uses
      // FEATURE_DB2_LUW_UPDATE.
      list.add( new FeatureFlags( "DB2LUW",AgentCommunication.FEATURE_DB2LUW_COMPARE,
                                           AgentCommunication.FEATURE_DB2LUW_BULK,
                                           AgentCommunication.FEATURE_DB2LUW_DBMS,
                                           AgentCommunication.FEATURE_DB2LUW_LOG,
                                           AgentCommunication.FEATURE_DB2_LUW_UPDATE ));
      list.add( new FeatureFlags( "ORACLE",AgentCommunication.FEATURE_ORACLE_COMPARE,
                                           AgentCommunication.FEATURE_ORACLE_BULK,
                                           AgentCommunication.FEATURE_ORACLE_DBMS,
                                           AgentCommunication.FEATURE_ORACLE_LOG,
                                           AgentCommunication.FEATURE_ORACLE_UPDATE ));
      list.add( new FeatureFlags( "MSSQL", AgentCommunication.FEATURE_MSSQL_COMPARE,
                                           AgentCommunication.FEATURE_MSSQL_BULK,
                                           AgentCommunication.FEATURE_MSSQL_DBMS,
                                           AgentCommunication.FEATURE_MSSQL_LOG,
                                           AgentCommunication.FEATURE_MSSQL_UPDATE ));
      list.add( new FeatureFlags( "INFORMIX",AgentCommunication.FEATURE_INFORMIX_COMPARE,
                                             AgentCommunication.FEATURE_INFORMIX_BULK,
                                             AgentCommunication.FEATURE_INFORMIX_DBMS,
                                             AgentCommunication.FEATURE_INFORMIX_LOG,
                                             AgentCommunication.FEATURE_INFORMIX_UPDATE ));
      // The row named DB2I is filled from the FEATURE_ISERIES_* constants, in the usual COMPARE,
      // BULK, DBMS, LOG, UPDATE order.
      list.add( new FeatureFlags( "DB2I",  AgentCommunication.FEATURE_ISERIES_COMPARE,
                                           AgentCommunication.FEATURE_ISERIES_BULK,
                                           AgentCommunication.FEATURE_ISERIES_DBMS,
                                           AgentCommunication.FEATURE_ISERIES_LOG,
                                           AgentCommunication.FEATURE_ISERIES_UPDATE ));
      list.add( new FeatureFlags( "MYSQL", AgentCommunication.FEATURE_MYSQL_COMPARE,
                                           AgentCommunication.FEATURE_MYSQL_BULK,
                                           AgentCommunication.FEATURE_MYSQL_DBMS,
                                           AgentCommunication.FEATURE_MYSQL_LOG,
                                           AgentCommunication.FEATURE_MYSQL_UPDATE ));
      // MARIADB reuses all five FEATURE_MYSQL_* constants, so its row holds exactly the same five
      // values as the MYSQL row, and only the name tells them apart.
      list.add( new FeatureFlags( "MARIADB", AgentCommunication.FEATURE_MYSQL_COMPARE,
                                             AgentCommunication.FEATURE_MYSQL_BULK,
                                             AgentCommunication.FEATURE_MYSQL_DBMS,
                                             AgentCommunication.FEATURE_MYSQL_LOG,
                                             AgentCommunication.FEATURE_MYSQL_UPDATE ));
      list.add( new FeatureFlags( "EXASOL", AgentCommunication.FEATURE_EXASOL_COMPARE,
                                             AgentCommunication.FEATURE_EXASOL_BULK,
                                             AgentCommunication.FEATURE_EXASOL_DBMS,
                                             AgentCommunication.FEATURE_EXASOL_LOG,
                                             AgentCommunication.FEATURE_EXASOL_UPDATE ));
      list.add( new FeatureFlags( "ADALUW",AgentCommunication.FEATURE_ADALUW_COMPARE,
                                           AgentCommunication.FEATURE_ADALUW_BULK,
                                           AgentCommunication.FEATURE_ADALUW_DBMS,
                                           AgentCommunication.FEATURE_ADALUW_LOG,
                                           AgentCommunication.FEATURE_ADALUW_UPDATE ));
      list.add( new FeatureFlags( "POSTGRESQL",AgentCommunication.FEATURE_POSTGRESQL_COMPARE,
                                               AgentCommunication.FEATURE_POSTGRESQL_BULK,
                                               AgentCommunication.FEATURE_POSTGRESQL_DBMS,
                                               AgentCommunication.FEATURE_POSTGRESQL_LOG,
                                               AgentCommunication.FEATURE_POSTGRESQL_UPDATE ));
      list.add( new FeatureFlags( "ODBC",  AgentCommunication.FEATURE_ODBC_COMPARE,
                                           AgentCommunication.FEATURE_ODBC_BULK,
                                           AgentCommunication.FEATURE_ODBC_DBMS,
                                           AgentCommunication.FEATURE_ODBC_LOG,
                                           AgentCommunication.FEATURE_ODBC_UPDATE ));
      // MONGODB places its BULK constant in the first slot, not a COMPARE constant, and passes -1
      // for the second and fourth slots. Its DBMS and UPDATE constants keep their usual slots.
      list.add( new FeatureFlags( "MONGODB",AgentCommunication.FEATURE_MONGODB_BULK,
                                            -1,
                                            AgentCommunication.FEATURE_MONGODB_DBMS,
                                            -1,
                                            AgentCommunication.FEATURE_MONGODB_UPDATE ));
      // The KAFKA, AVRO and JSON rows carry only a DBMS constant in m_nFlagCdcValue1 and an UPDATE
      // constant. The other three slots get -1.
      list.add( new FeatureFlags( "BIGDATA_KAFKA",  -1, -1,
                                                    AgentCommunication.FEATURE_BIGDATA_KAFKA_DBMS,
                                                    -1,
                                                    AgentCommunication.FEATURE_BIGDATA_KAFKA_UPDATE ));
      list.add( new FeatureFlags( "BIGDATA_AVRO",  -1, -1,
                                                   AgentCommunication.FEATURE_BIGDATA_AVRO_DBMS,
                                                   -1,
                                                   AgentCommunication.FEATURE_BIGDATA_AVRO_UPDATE ));
      list.add( new FeatureFlags( "BIGDATA_JSON",  -1, -1,
                                                   AgentCommunication.FEATURE_BIGDATA_JSON_DBMS,
                                                   -1,
                                                   AgentCommunication.FEATURE_BIGDATA_JSON_UPDATE ));
      // From here to the end, each row has -1 in all four leading slots and sets only
      // m_nFlagApplyValue.
      list.add( new FeatureFlags( "BIGDATA_CSV",  -1, -1, -1, -1,
                                                  AgentCommunication.FEATURE_BIGDATA_CSV_UPDATE ));
      // BIGDATA_FILE and the later FILE row use different update constants, and so do BIGDATA_HDFS
      // and HDFS, so a name with and without the BIGDATA_ prefix yields different values.
      list.add( new FeatureFlags( "BIGDATA_FILE",  -1, -1, -1, -1,
                                                   AgentCommunication.FEATURE_BIGDATA_FILE_UPDATE ));
      list.add( new FeatureFlags( "BIGDATA_HDFS",  -1, -1, -1, -1,
                                                   AgentCommunication.FEATURE_BIGDATA_HDFS_UPDATE ));
      list.add( new FeatureFlags( "BIGDATA_KINESIS",  -1, -1, -1, -1,
                                                      AgentCommunication.FEATURE_BIGDATA_KINESIS_UPDATE ));
      list.add( new FeatureFlags( "BIGDATA_AZURE_REST",  -1, -1, -1, -1,
                                                         AgentCommunication.FEATURE_BIGDATA_AZURE_REST_UPDATE ));
      list.add( new FeatureFlags( "FILE",  -1, -1, -1, -1,
                                           AgentCommunication.FEATURE_FILE_UPDATE ));
      // The XML row takes FEATURE_XML_FILE_UPDATE, the only constant here whose name does not
      // follow the row name directly.
      list.add( new FeatureFlags( "XML",  -1, -1, -1, -1,
                                          AgentCommunication.FEATURE_XML_FILE_UPDATE ));
      list.add( new FeatureFlags( "HDFS",  -1, -1, -1, -1,
                                           AgentCommunication.FEATURE_HDFS_UPDATE ));
      list.add( new FeatureFlags( "JDBC",  -1, -1, -1, -1,
                                           AgentCommunication.FEATURE_JDBC_UPDATE ));
      list.add( new FeatureFlags( "ELASTICSEARCH",  -1, -1, -1, -1,
                                                    AgentCommunication.FEATURE_ELASTICSEARCH_UPDATE ));
      list.add( new FeatureFlags( "AWS_REDSHIFT",  -1, -1, -1, -1,
                                                   AgentCommunication.FEATURE_AWS_REDSHIFT_UPDATE ));
      // The row name has no BIGDATA_ prefix, but its constant is FEATURE_BIGDATA_GCP_CLOUD_UPDATE.
      // GCP_SPANNER uses FEATURE_GCP_CLOUD_SPANNER_UPDATE.
      list.add( new FeatureFlags( "GCP_CLOUD",  -1, -1, -1, -1,
                                                AgentCommunication.FEATURE_BIGDATA_GCP_CLOUD_UPDATE ));
      list.add( new FeatureFlags( "GCP_SPANNER",  -1, -1, -1, -1,
                                                  AgentCommunication.FEATURE_GCP_CLOUD_SPANNER_UPDATE ));
      list.add( new FeatureFlags( "GCP_BIGQUERY",  -1, -1, -1, -1,
                                                   AgentCommunication.FEATURE_GCP_BIGQUERY_UPDATE ));
      list.add( new FeatureFlags( "SNOWFLAKE",  -1, -1, -1, -1,
                                                AgentCommunication.FEATURE_SNOWFLAKE_UPDATE ));
      // Last row. A caller that walks the list sees rows in exactly the order of these add calls.
      list.add( new FeatureFlags( "ICEBERG",  -1, -1, -1, -1,
                                              AgentCommunication.FEATURE_ICEBERG_UPDATE ));
   }
}
