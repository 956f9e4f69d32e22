/*
 * Describes an index: its name, uniqueness rule and ordered fields, starting unselected. A null
 * field list is replaced by an empty one, so callers can iterate it without a null check.
 */
package org.fenrelia;

import java.util.ArrayList;

class ImportDb2IndexStructure {
	String m_szName;
	String m_szUniqueRule;
	ArrayList<ImportDb2IndexFieldStructure> m_Fields;
	boolean m_bIsSelected;

	public ImportDb2IndexStructure(String szName, String szUniqueRule, ArrayList<ImportDb2IndexFieldStructure> Fields) {
		m_szName = szName;
		m_szUniqueRule = szUniqueRule;
		if (Fields != null) m_Fields = Fields;
		else m_Fields = new ArrayList<>();
		m_bIsSelected = false;
	}
}
