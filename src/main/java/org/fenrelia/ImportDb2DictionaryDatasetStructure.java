/*
 * Holds one dictionary dataset per partition, with its data as text or bytes; the valid-from value
 * defaults to a fixed year-one timestamp string.
 */
package org.fenrelia;

class ImportDb2DictionaryDatasetStructure {
	static int MAX_DATASET_NAME_LENGTH = 44;

	String m_szName;
	int m_nPartition;
	String m_szData;
	int m_nDataLen;
	String m_szValidFrom;

	byte[] m_byData;
	
	public ImportDb2DictionaryDatasetStructure(int nPartition, String szName) {
		m_szName = szName;
		m_nPartition = nPartition;
		m_szValidFrom = "0001-01-01-00.00.00.000000";
	}
}
