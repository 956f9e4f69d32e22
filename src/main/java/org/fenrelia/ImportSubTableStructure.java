/*
 * Holds one subtable built during an import: its output table, output fields and linkages, plus
 * occurs, parent, redefines and level data. ImportPcFileSmf adds fields to the innermost open one
 * and copies the first output field and linkage of each enclosing one into it.
 */
package org.fenrelia;

import java.util.ArrayList;

class ImportSubTableStructure
{
    RepoOutputTable                         m_OutputTable;
    ArrayList <RepoOutputField>             m_OutputFields;
    ArrayList <RepoReplicationLinkage>      m_Linkages;

    boolean                                 m_bForOccurs;
    RepoOutputTable                         m_ParentOutputTable;

    String                                  m_szRedefines;
    int                                     m_nLevel;

    /**
     * m_OutputTable stays null until a caller assigns it; both lists start empty.
     */
    public ImportSubTableStructure()
    {
        m_OutputTable           = null;
        m_OutputFields          = new ArrayList <RepoOutputField> ();
        m_Linkages              = new ArrayList <RepoReplicationLinkage> ();

        m_bForOccurs            = false;
        m_ParentOutputTable     = null;

        m_szRedefines           = "";
        m_nLevel                = 0;
    }
}
