/*
 * Records which input table an output table was created from; getOutputTable looks up such a pair
 * in a list.
 */
package org.fenrelia;

import java.util.ArrayList;
import java.util.Iterator;

class InputTableBecameOutputTable
{
    RepoInputTable           m_WasInputTable;
    RepoOutputTable          m_NowOutputTable;

    public InputTableBecameOutputTable(RepoInputTable WasInputTable, RepoOutputTable NowOutputTable)
    {
        m_WasInputTable     = WasInputTable;
        m_NowOutputTable    = NowOutputTable;
    }

    /**
     * Scans the list comparing by reference (==), not equals, so only the same instance matches;
     * it returns the first match, or null when none is found or the list is empty.
     */
    static RepoOutputTable getOutputTable(ArrayList <InputTableBecameOutputTable> list, RepoInputTable InputTable)
    {
        Iterator <InputTableBecameOutputTable> it = list.iterator();

        RepoOutputTable OutputTable = null;

        while (it.hasNext())
        {
            InputTableBecameOutputTable entry = it.next();

            if (entry.m_WasInputTable == InputTable)
            {
                OutputTable = entry.m_NowOutputTable;
                break;
            }
        }

        return OutputTable;
    }
}
