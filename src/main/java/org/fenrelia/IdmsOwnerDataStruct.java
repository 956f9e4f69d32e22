/*
 * Holds owner data for one entry: db-key and next-key positions, owner type, level count, two SQL
 * fragments and five numbered groups of bulk info, each naming a set, record, record id, fields,
 * area and set area.
 */
package org.fenrelia;

class IdmsOwnerDataStruct
{
	final static int MAX_OWNER_SEQUENCE = 32;
	boolean m_bUsed;
	String m_szOwnerDbKeyPosition;
	String m_szNextDbKeyPosition;
	String m_szOwnerType;
	int    m_nLevelCount;
	String m_szOwnerKeySql;
	String m_szNextKeySql;
	String m_szBulkInfoSet1;
	String m_szBulkInfoRecord1;
	String m_szBulkInfoRecordId1;
	String m_szBulkInfoFields1;
	String m_szBulkInfoAreaName1;
	String m_szBulkInfoSetAreaName1;
	String m_szBulkInfoSet2;
	String m_szBulkInfoRecord2;
	String m_szBulkInfoRecordId2;
	String m_szBulkInfoFields2;
	String m_szBulkInfoAreaName2;
	String m_szBulkInfoSetAreaName2;
	String m_szBulkInfoSet3;
	String m_szBulkInfoRecord3;
	String m_szBulkInfoRecordId3;
	String m_szBulkInfoFields3;
	String m_szBulkInfoAreaName3;
	String m_szBulkInfoSetAreaName3;
	String m_szBulkInfoSet4;
	String m_szBulkInfoRecord4;
	String m_szBulkInfoRecordId4;
	String m_szBulkInfoFields4;
	String m_szBulkInfoAreaName4;
	String m_szBulkInfoSetAreaName4;
	String m_szBulkInfoSet5;
	String m_szBulkInfoRecord5;
	String m_szBulkInfoRecordId5;
	String m_szBulkInfoFields5;
	String m_szBulkInfoAreaName5;
	String m_szBulkInfoSetAreaName5;

	/**
	 * Every string starts as empty rather than null, so length() and concatenation work on a fresh
	 * instance; the level count is 0 and the used flag false.
	 */
	public IdmsOwnerDataStruct() {
		m_bUsed=false;
		m_szOwnerDbKeyPosition="";
		m_szNextDbKeyPosition="";
		m_szOwnerType="";
		m_nLevelCount=0;
		m_szOwnerKeySql="";
		m_szNextKeySql="";
		m_szBulkInfoSet1="";
		m_szBulkInfoRecord1="";
		m_szBulkInfoRecordId1="";
		m_szBulkInfoFields1="";
		m_szBulkInfoAreaName1="";
		m_szBulkInfoSetAreaName1="";
		m_szBulkInfoSet2="";
		m_szBulkInfoRecord2="";
		m_szBulkInfoRecordId2="";
		m_szBulkInfoFields2="";
		m_szBulkInfoAreaName2="";
		m_szBulkInfoSetAreaName2="";
		m_szBulkInfoSet3="";
		m_szBulkInfoRecord3="";
		m_szBulkInfoRecordId3="";
		m_szBulkInfoFields3="";
		m_szBulkInfoAreaName3="";
		m_szBulkInfoSetAreaName3="";
		m_szBulkInfoSet4="";
		m_szBulkInfoRecord4="";
		m_szBulkInfoRecordId4="";
		m_szBulkInfoFields4="";
		m_szBulkInfoAreaName4="";
		m_szBulkInfoSetAreaName4="";
		m_szBulkInfoSet5="";
		m_szBulkInfoRecord5="";
		m_szBulkInfoRecordId5="";
		m_szBulkInfoFields5="";
		m_szBulkInfoAreaName5="";
		m_szBulkInfoSetAreaName5="";
	}
}
