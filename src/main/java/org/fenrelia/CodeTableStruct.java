/*
 * Holds one code table entry (a number, its text form, a description and a user-defined flag) and
 * builds its display text. Each value constructor first resets every field through init and then
 * fills them. The string constructor keeps the given text and derives the number with
 * AgentCommunication.parseInt, while the int constructor derives the text from the number. The
 * static create methods only forward to these constructors.
 */
package org.fenrelia;

class CodeTableStruct {
	int m_nNumber;
	String m_szNumber;
	String m_szDescription;
	boolean m_bUserDefined;

	public CodeTableStruct() {
		init();
	}

	public CodeTableStruct(int nNumber, String szDescription, boolean bUserDefined) {
		init();
		
		m_nNumber = nNumber;
		m_szNumber = Integer.toString(m_nNumber);
		m_szDescription = szDescription;
		m_bUserDefined = bUserDefined;
	}
	
	public CodeTableStruct(String szNumber, String szDescription, boolean bUserDefined) {
		init();
		
		m_szNumber = szNumber;
		m_nNumber = AgentCommunication.parseInt(szNumber);
		m_szDescription = szDescription;
		m_bUserDefined = bUserDefined;
	}
	
	private void init()
	{
		m_nNumber = 0;
		m_szNumber = "";
		m_szDescription = "";
		m_bUserDefined = false;
	}
	
	static CodeTableStruct create(int nNumber, String szDescription, boolean bUserDefined) {
		return new CodeTableStruct(nNumber, szDescription, bUserDefined);
	}

	static CodeTableStruct create(String szNumber, String szDescription, boolean bUserDefined) {
		return new CodeTableStruct(szNumber, szDescription, bUserDefined);
	}

	static String getDisplayText(CodeTableStruct codeTable) {
		// Defaults to leaving out the user-defined note.
		return getDisplayText(codeTable, false);
	}
	
	static String getDisplayText(CodeTableStruct codeTable, boolean bAddUserDefinedInfo) {
		// For number 12 and description "Open" this gives "12 - Open".
		String szDisplay = String.format("%s - %s", codeTable.m_szNumber, codeTable.m_szDescription);
		if (bAddUserDefinedInfo && codeTable.m_bUserDefined) {
			// The translated note is appended in parentheses directly after the description, with
			// no space before it.
			szDisplay += "(" + Dashboard.getEnvironment().Lang.GetText("user defined") + ")";
		}
		return szDisplay;
	}
}
