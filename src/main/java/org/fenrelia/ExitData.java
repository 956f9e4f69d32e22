package org.fenrelia;

/**
 * This class is used for storing information about a Rule-Exit.
 */
class ExitData {
	// real exit name in the agent
	public String m_szExitName;

	// exit stage in the agent
	public String m_szExitStage;

	// exit code in the agent
	public String m_szexitCode;

	/*
	 * constructor for ExitData
	 * no stage is known
	 */
	public ExitData( String szExitName, String szexitCode ) {
		// The stage is set to an empty string, so this constructor never leaves m_szExitStage
		// null.
		m_szExitName = szExitName;
		m_szExitStage = "";
		m_szexitCode = szexitCode;
	} // ExitData

	/*
	 * constructor for ExitData
	 * stage is given
	 */
	public ExitData( String szExitName, String szExitStage, String szexitCode ) {
		m_szExitName = szExitName;
		m_szExitStage = szExitStage;
		m_szexitCode = szexitCode;
	} // ExitData

} // class ExitData
