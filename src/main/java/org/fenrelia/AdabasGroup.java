package org.fenrelia;

/**
 * Holds a copy of a field's names and level, not a reference to the field.
 */
class AdabasGroup { // helper to collect groups and reference groups
    String m_szPredictName; // Predict name of field
    String m_szAdabasName; // field name
	int m_nLevel; // field level

	public AdabasGroup() {
		super();
		init();
	}
	/**
	 * Clears back to empty names and level 0 so the object can be reused.
	 */
	public void init() {
		m_szPredictName = "";
		m_szAdabasName = "";
		m_nLevel = 0;
	}
	public void set(AdabasField field) {
		m_szPredictName = field.m_szPredictName;
		m_szAdabasName = field.m_szAdabasName;
		m_nLevel = field.m_nLevel;
	}
}
