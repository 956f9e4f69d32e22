package org.fenrelia;

class AssemblerEntry {
	
	String m_szName;
	String m_szCommand;
	String m_szOperand;
	String m_szComment;
	int m_nHostType;	
	int m_nHostFieldLength;
	int m_nSourceScale;			// Scale for packed or zoned decimal 
	int m_nOffset;				// For non-unique names
	boolean m_bNullValue;   
	
	public AssemblerEntry() {
		
		m_szName = "";
		m_szCommand = ""; // DC, DS 
		m_szOperand = "";
		m_szComment =  "";
		// This is the character code of '0', which is 48, not the number zero.
		m_nHostType = '0';	
		m_nHostFieldLength = 0;
		m_nSourceScale = 0;			// Scale for packed or zoned decimal 
		m_nOffset = 0;				// For non-unique names
		m_bNullValue = false;   

	}
}
