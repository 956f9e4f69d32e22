/*
 * Holds the name, type code and length of one column of a query result; RepoGroup reads the name
 * to map columns to fields. Type codes come in pairs, the nullable constant always being one more
 * than its plain counterpart.
 */
package org.fenrelia;

class RepoHeaderStruct {
    static final int HSQLT_VARCHAR                      = 448;
    static final int HSQLT_VARCHAR_NULLABLE             = 449;
    static final int HSQLT_CHAR                         = 452;
    static final int HSQLT_CHAR_NULLABLE                = 453;
    static final int HSQLT_LONGVARCHAR                  = 456;
    static final int HSQLT_LONGVARCHAR_NULLABLE         = 457;
    static final int HSQLT_VARGRAPHIC                   = 464;
    static final int HSQLT_VARGRAPHIC_NULLABLE          = 465;
    static final int HSQLT_GRAPHIC                      = 468;
    static final int HSQLT_GRAPHIC_NULLABLE             = 469;
    static final int HSQLT_LONGVARGRAPHIC               = 472;
    static final int HSQLT_LONGVARGRAPHIC_NULLABLE      = 473;
    static final int HSQLT_INTEGER                      = 496;
    static final int HSQLT_INTEGER_NULLABLE             = 497;
    
    String m_szName;
    int m_nType;
    int m_nLength;
    
    /**
     * Type and length arrive as strings and are converted with AgentCommunication.parseInt; the
     * other constructor takes them already as ints.
     */
    public RepoHeaderStruct(String szName, String szType, String szLength) {
        m_szName = szName;
        m_nType = AgentCommunication.parseInt(szType);
        m_nLength = AgentCommunication.parseInt(szLength);
    }
    
    public RepoHeaderStruct(String szName, int nType, int nLength) {
        m_szName = szName;
        m_nType = nType;
        m_nLength = nLength;
    }
}
