/*
 * Holds a tablespace's names, numeric ids, size, type code and dictionary datasets; the empty
 * constructor leaves the list null.
 */
package org.fenrelia;

import java.util.ArrayList;

class ImportDb2CompressedTablespaceInfoStructure {
	String m_szName;
	boolean m_bAvailable;
	int m_nDBID;
	int m_nPSID;
	int m_nDatasetSize;
	char m_cType;
	String m_szDbName;
	String m_szTsName;
	ArrayList<ImportDb2DictionaryDatasetStructure> m_DictionaryDatasets;

	public ImportDb2CompressedTablespaceInfoStructure() {
	}
}
