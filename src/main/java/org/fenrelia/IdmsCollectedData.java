/*
 * Mutable bag of state gathered for one record, area and segment: three lists that start as null,
 * option flags, text fragments and five 20-slot arrays of owner db keys, links, types and set
 * names.
 */
package org.fenrelia;

import java.util.ArrayList;

class IdmsCollectedData
{
	ArrayList<IdmsRecord> m_Records=null;
	ArrayList<IdmsKeyEntry> m_Keys=null;
	ArrayList<IdmsAddedKeyStruct> m_AddedKeys = null;
	String m_szRecord="";
	String m_szArea="";
	String m_szSegment="";
	int m_nMaxRedefineLevel = 0;
	boolean m_bOwnerResolve = false;
	boolean m_bNavPointers = false;
	boolean m_bNavPointersOnly = false;
	boolean m_bCreateSubTables = false;
	boolean m_bCreateIndexField = false;
	
	String m_szKeyData="";
	String m_szMainKey="";
	String m_szPathData="";
	String m_szPathInfo="";
	int [] m_nOwnerDbKeys = new int[20];
	int [] m_nNextDbKeys = new int[20];
	int [] m_nPriorDbKeys = new int[20];
	int [] m_nOwnerTypes = new int[20];
	String [] m_szOwnerSetNames = new String[20];
	boolean m_bCalcUsing = false;
	String m_szBulkInfo="";
	String m_szOwnerInfo="";
	String m_szRecordIdInfo="";
	String m_szOwnerKeyInfo="";
	ImportPcFile m_ImportPcFile = null;
	
	public IdmsCollectedData() {
	}
}
