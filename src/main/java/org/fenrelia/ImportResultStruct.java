/*
 * Collects the outcome of an import: a return code and message, the input and output tables, DLI
 * key tables, input fields, terminated tables and an optional export result.
 */
package org.fenrelia;

import java.util.ArrayList;

class ImportResultStruct
{
    int                                 m_nRc;
    String                              m_szErrMsg;

    ArrayList <RepoInputTable>          m_InputTables;
    ArrayList <RepoOutputTable>         m_OutputTables;

    ArrayList <RepoInputTableDLIAKey>   m_InputTablesDliAKey;

    ArrayList <RepoInputField>          m_InputFields;

    ArrayList <RepoInputTable>          m_TerminatedInputTables;
    ArrayList <RepoOutputTable>         m_TerminatedOutputTables;

    ExportResultStruct                  m_ERS;

    /**
     * Every list starts empty and non-null so callers can add to it directly; m_ERS stays null
     * until something assigns it.
     */
    public ImportResultStruct()
    {
        m_nRc                           = 0;
        m_szErrMsg                      = "";
        m_InputTables                       = new ArrayList <RepoInputTable>();
        m_OutputTables                      = new ArrayList <RepoOutputTable>();
        m_InputTablesDliAKey            = new ArrayList <RepoInputTableDLIAKey> ();
        m_InputFields                       = new ArrayList <RepoInputField>();
        m_TerminatedInputTables             = new ArrayList <RepoInputTable>();
        m_TerminatedOutputTables            = new ArrayList <RepoOutputTable>();
        m_ERS                           = null;
    }
}
