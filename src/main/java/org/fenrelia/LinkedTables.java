package org.fenrelia;

import java.util.ArrayList;

/*
 * Class for the tables in a table family
 * Define an instance of this class with init(InputTable, ...); the linked
 * output tables can later be fetched with getLinkedOutputTables()
 */

class LinkedTables {
	RepoInputTable m_InputTable;
	ArrayList<RepoOutputTable> m_LinkedOutputTables;

	public LinkedTables() {
		this.init(null, false);
	}
	public LinkedTables(RepoInputTable InputTable) {
		this.init(InputTable, false);
	}
	public LinkedTables(RepoInputTable InputTable, boolean bGetLinkedOutputTables) {
		this.init(InputTable, bGetLinkedOutputTables);
	}
	public void init(RepoInputTable InputTable, boolean bGetLinkedOutputTables) {
		m_InputTable = InputTable;
		m_LinkedOutputTables = new ArrayList<RepoOutputTable>();
		// The linked outputs are fetched only on request and only when an input table is present.
		if (bGetLinkedOutputTables && m_InputTable != null) {
			this.getLinkedOutputTables();
		}
	}
	/*
	 * Fetches all 'output tables' connected to the 'input table'
	 */
	public void getLinkedOutputTables() {
		if (m_InputTable != null) {
			// Replaces the list with whatever getLinked returns.
			m_LinkedOutputTables = m_InputTable.getLinked();
		}
	}

	/*
	 * Add to list of Tablefamilies
	 */
	public static void add(ArrayList<LinkedTables> listLinkedTable, RepoInputTable InputTable, boolean bGetLinkedOutputTables) {
		if (listLinkedTable == null || InputTable == null) {
			/*
			 * no list to store or no input table to save
			 */
			return;
		}
		// Initialised without fetching, so only the filtered outputs below are stored.
		LinkedTables newEntry = new LinkedTables();
		newEntry.init(InputTable, false);
		
		ArrayList<RepoOutputTable> LinkedOutputTables;
		if (bGetLinkedOutputTables) {
			LinkedOutputTables = InputTable.getLinked();
			for (RepoOutputTable OutputTable : LinkedOutputTables) {
				// Outputs without a target name are skipped, as are FILE, EXASOL, INFORMIX and
				// ODBC targets. ORACLE targets are kept only when all five nested or type fields
				// are empty.
				if (OutputTable.m_szOutputTargetName.length() > 0) {
					String szType = RepoOutputTarget.getTypeFromName(OutputTable.m_szGroupId, OutputTable.m_szOutputTargetName, OutputTable.m_szValidFrom);
					if (!szType.equals("FILE") && !szType.equals("EXASOL") && !szType.equals("INFORMIX") && !szType.equals("ODBC")) {
						if (!szType.equals("ORACLE")) {
							newEntry.m_LinkedOutputTables.add(OutputTable);
						} else {
							if (OutputTable.m_szOraNestedTabPar.length() <= 0 &&
									OutputTable.m_szOracleTableType.length() <= 0 &&
									OutputTable.m_szOracleType.length() <= 0 &&
									OutputTable.m_szOraNestedTabCnt.length() <= 0 &&
									OutputTable.m_szOraNestedTable.length() <= 0) {
								newEntry.m_LinkedOutputTables.add(OutputTable);
							}
						}
					}
				}
			}
			// With filtering, the family is added only if at least one output remains. Without
			// filtering, it is always added with an empty output list.
			if (newEntry.m_LinkedOutputTables.size() > 0) {
				listLinkedTable.add(newEntry);
			}
		} else {
			listLinkedTable.add(newEntry);
		}
	}
}
