/*
 * Copies either the condition settings or the processing settings of a replication linkage into a
 * standalone object, and later writes them onto another linkage. A selector of 0 means condition
 * and 1 means processing, and every method ignores any other value. Each half has its own
 * availability flag, which is set only when setItems copies that half. One object can therefore
 * carry both halves after two setItems calls with different selectors.
 */
package org.fenrelia;

//
//---------------------------------------------------------------------------------
// in-memory clipboard with condition and processing
//---------------------------------------------------------------------------------
//
class ReplicationLinkageClipboardObject
{
   /**
    * Fields start at zero and empty strings, so a half that was never copied still holds defined
    * values.
    */
   private int m_nConvertCondType = 0;
	private String m_szConvertCondParm1 = "";
	private String m_szConvertCondParm2 = "";
   private String m_szConvertCondParm3 = "";
   private String m_szConvertCondScope = "";
   
   private int m_nConvertProcType = 0;
	private String m_szConvertProcParms = "";
   
   /**
    * These flags are only ever set to true, never cleared.
    */
   private boolean m_bConditionAvailable = false;
   private boolean m_bProcessingAvailable = false;
   
	//
	//---------------------------------------------------------------------------------
	// create empty ReplicationLinkageClipboardObject
	//---------------------------------------------------------------------------------
	//
	public ReplicationLinkageClipboardObject()
	{
  }
   
	//
	//---------------------------------------------------------------------------------
	// create ReplicationLinkageClipboardObject from ReplicationLinkage
	//---------------------------------------------------------------------------------
	//
	public ReplicationLinkageClipboardObject(RepoReplicationLinkage ReplicationLinkage, int nConditionOrProcessing)
	{
		// Copies only the half chosen by the selector; the other half stays at its defaults and is
		// reported as unavailable.
		setItems(ReplicationLinkage, nConditionOrProcessing);
	}

	//
	//---------------------------------------------------------------------------------
	// getItemsAvailable: return whether the items are available
	// (0 = condition, 1 = processing)
	//---------------------------------------------------------------------------------
	//
	public boolean getItemsAvailable(int nConditionOrProcessing)
	{
		// An out-of-range selector reports false rather than throwing.
		if (nConditionOrProcessing == 0)
		{
			return m_bConditionAvailable; 
		}
		else if (nConditionOrProcessing == 1)
		{
			return m_bProcessingAvailable; 
		}
		else
		{
			return false;
		}
	}

	//
	//---------------------------------------------------------------------------------
	// getItems: add parameters to ReplicationLinkage
	//---------------------------------------------------------------------------------
	//
	public void getItems(RepoReplicationLinkage ReplicationLinkage, int nConditionOrProcessing)
	{
		// getItems does not check the availability flags, so reading a half that was never set
		// writes zero and empty strings over the linkage's values; calling getItemsAvailable first
		// avoids that.
		if (nConditionOrProcessing == 0)
		{
			ReplicationLinkage.m_nConvertCondType = m_nConvertCondType;
			ReplicationLinkage.m_szConvertCondParm1 = m_szConvertCondParm1;
			ReplicationLinkage.m_szConvertCondParm2 = m_szConvertCondParm2;
			ReplicationLinkage.m_szConvertCondParm3 = m_szConvertCondParm3;
			ReplicationLinkage.m_szConvertCondScope = m_szConvertCondScope;
		}
		else if (nConditionOrProcessing == 1)
		{
			ReplicationLinkage.m_nConvertProcType = m_nConvertProcType;
			ReplicationLinkage.m_szConvertProcParms = m_szConvertProcParms;
		}
	}

	//
	//---------------------------------------------------------------------------------
	// setItems: set local parameters from ReplicationLinkage
	//---------------------------------------------------------------------------------
	//
	public void setItems(RepoReplicationLinkage ReplicationLinkage, int nConditionOrProcessing)
	{
		if (nConditionOrProcessing == 0)
		{
			// Assigning strings copies only their references, and strings are immutable, so later
			// reassignment of the linkage's fields does not change what this object holds.
			m_nConvertCondType = ReplicationLinkage.m_nConvertCondType;
			m_szConvertCondParm1 = ReplicationLinkage.m_szConvertCondParm1;
			m_szConvertCondParm2 = ReplicationLinkage.m_szConvertCondParm2;
			m_szConvertCondParm3 = ReplicationLinkage.m_szConvertCondParm3;
			m_szConvertCondScope = ReplicationLinkage.m_szConvertCondScope;
			
			m_bConditionAvailable = true;
		}
		else if (nConditionOrProcessing == 1)
		{
			m_nConvertProcType = ReplicationLinkage.m_nConvertProcType;
			m_szConvertProcParms = ReplicationLinkage.m_szConvertProcParms;
			
			m_bProcessingAvailable = true;
		}
	}
}
