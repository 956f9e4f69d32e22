/*
 * Describes one source table being imported: its identity (creator, name, ids, type, data-capture
 * flag), code-page defaults, platform-specific values, timestamps and key lists, plus SQL parts
 * and field tables. m_ObjectStructure collects the fields, linkages and subtables built for it;
 * ImportPcFileSmf, for instance, fills the name, default CCSID, field tables and that structure.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Properties;

class ImportTableStructure
{
    String                  m_szCreator;
    String                  m_szName;
    boolean                 m_bDataCapture;
    char                    m_cTableType;
    long                    m_lDbId;
    long                    m_lObId;
    int                     m_nDefaultCCSID;
    int                     m_nDefaultDBCSCCSID;
    int                     m_nVSE_LFDTBSpace;
    int                     m_nVSE_LFDTabid;
    int                     m_nMVS_TableVersion;
    String                  m_szIndexName;
    String                  m_szCreateTimestamp;
    String                  m_szModifyTimestamp;
    String                  m_szKeyList;
    String                  m_szComment;
    String                  m_szDbName;
    String                  m_szKeyCandidates;
    String                  m_szAlias;
    String                  m_szReserved;
    String                  m_szPartitionMainTable;
    String                  m_szShortCreatorForiSeries;
    String                  m_szShortNameForiSeries;
    Properties              m_PartitionedTableInfo;

    ArrayList <RepoInputTableSQLPart>      m_InputTableSQLPart;
    ArrayList <RepoInputTableSQLPart>      m_InputTableSQLPartOracle;
    /**
     * Stays null until the first field table is added, so readers must handle null.
     */
    ArrayList <RepoInputFieldTable>        m_InputFieldTables;

    ImportObjectsStructure  m_ObjectStructure;

    /**
     * Numeric fields start at zero and most strings as empty. m_szModifyTimestamp and m_szDbName
     * are not assigned and stay null, the SQL-part and field-table lists stay null, and each table
     * gets its own new m_ObjectStructure.
     */
    public ImportTableStructure(String szCreator, String szName, boolean bDataCapture, char cTableType, long lDbId, long lObId)
    {
        m_szCreator             = szCreator;
        m_szName                = szName;
        m_bDataCapture          = bDataCapture;
        m_cTableType            = cTableType;
        m_lDbId                 = lDbId;
        m_lObId                 = lObId;

        m_nDefaultCCSID         = 0;
        m_nDefaultDBCSCCSID     = 0;
        m_nVSE_LFDTBSpace       = 0;
        m_nVSE_LFDTabid         = 0;
        m_nMVS_TableVersion     = 0;
        m_szIndexName           = "";
        m_szCreateTimestamp     = "";
        m_szKeyList             = "";
        m_szComment             = "";
        m_szKeyCandidates       = "";
        m_szAlias               = "";
        m_szReserved            = "";
        m_szPartitionMainTable  = "";
        m_szShortCreatorForiSeries = "";
        m_szShortNameForiSeries = "";
        m_PartitionedTableInfo  = null;

        m_InputTableSQLPart     = null;
        m_InputTableSQLPartOracle= null;
        m_InputFieldTables      = null;

        m_ObjectStructure       = new ImportObjectsStructure();
    }
}
