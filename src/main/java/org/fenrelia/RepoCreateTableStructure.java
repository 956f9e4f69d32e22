package org.fenrelia;

class RepoCreateTableStructure
    {
    // database types
    static final int REPO_UPDATE_DB_DB2     =  0;     // DB2
    static final int REPO_UPDATE_DB_DRDA    =  1;     // DB2 DRDA
    static final int REPO_UPDATE_DB_MSSQL   =  2;     // MS SQL
    static final int REPO_UPDATE_DB_OCI     =  3;     // Oracle
    static final int REPO_UPDATE_DB_ODBC    =  4;     // ODBC
    static final int REPO_UPDATE_DB_INFORMIX=  5;     // Informix
    static final int REPO_UPDATE_DB_EXASOL  =  6;     // EXASOL
    static final int REPO_UPDATE_DB_MYSQL   =  7;     // MySQL
    static final int REPO_UPDATE_DB_POSTGRE =  8;     // Postgre
    static final int REPO_UPDATE_DB_DB2VSE  =  9;     // DB2 VSE
    /**
     * REPO_UPDATE_DB_MAXIMUM is the array size, not a database type; the other constants index
     * m_szStatement.
     */
    static final int REPO_UPDATE_DB_MAXIMUM = 10;     // size

    // version range
    int m_nFromVersion;
    int m_nToVersion;


    // prepare the structure
    String m_szTableName;
    String[] m_szStatement = new String[REPO_UPDATE_DB_MAXIMUM];


    // constructor
    public RepoCreateTableStructure(int nFromVersion, int nToVersion, String szTableName, String[] szStatement)
        {
        // copy data
        m_nFromVersion = nFromVersion;
        m_nToVersion = nToVersion;
        m_szTableName = szTableName;

        // copy at most one statement per database type
        int nMax = REPO_UPDATE_DB_MAXIMUM;
        // A shorter input leaves the remaining slots null, and entries past the maximum are
        // ignored. The array itself is copied, but the strings are shared.
        if (szStatement.length < REPO_UPDATE_DB_MAXIMUM)
            nMax = szStatement.length;

        // copy sql
        for (int i = 0; i<nMax; i++)
            m_szStatement[i] = szStatement[i];
        }
    }
