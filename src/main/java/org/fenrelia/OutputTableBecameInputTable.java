/*
 * Records which output table was turned into which input table, and looks these pairs up in a
 * plain list by the old output table. Both static helpers scan the list in order using equals and
 * stop at the first match, so with duplicate entries only the earliest one counts.
 */
package org.fenrelia;

import java.util.ArrayList;

//
//---------------------------------------------------------------------------------
// class to store one element of the old list (RepoOutputTable) which was
// moved into the input list (RepoInputTable)
//---------------------------------------------------------------------------------
//
class OutputTableBecameInputTable
{
	RepoOutputTable m_WasOutputTable;
	RepoInputTable m_NowInputTable;
	
	public OutputTableBecameInputTable(RepoOutputTable WasOutputTable, RepoInputTable NowInputTable)
	{
		m_WasOutputTable = WasOutputTable;
		m_NowInputTable = NowInputTable;
	}
	
	/**
	 * Returns the input table of the first entry whose old output table equals the argument; with
	 * an empty list or no match it stays null.
	 */
	static RepoInputTable getInputTable(ArrayList<OutputTableBecameInputTable> list, RepoOutputTable OutputTable)
	{
		RepoInputTable InputTable = null;
		
		for (OutputTableBecameInputTable entry: list)
		{
			if (entry.m_WasOutputTable.equals(OutputTable))
			{
				InputTable = entry.m_NowInputTable;
				break;
			}
		}
		
		return InputTable;
	}
	
	static boolean isOutputTableAlreadyInList(ArrayList<OutputTableBecameInputTable> list, RepoOutputTable OutputTable)
	{
		boolean bAlreadyInList = false;
		
		for (OutputTableBecameInputTable entry: list)
		{
			if (entry.m_WasOutputTable.equals(OutputTable))
			{
				bAlreadyInList = true;
				break;
			}
		}
		
		return bAlreadyInList;
	}
}
