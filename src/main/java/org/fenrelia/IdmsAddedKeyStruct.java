/*
 * Holds one added key: its number and text, the records and local set it links, branch, level,
 * duplicate sequence and usage flags, with a copy method and an ownership test.
 */
package org.fenrelia;

class IdmsAddedKeyStruct
{
	int m_nNr;
	String m_szKey;
	IdmsRecord m_Record;
	IdmsRecord m_LocalRecord;	
	IdmsKeyEntry m_LocalSet;
	int m_nBranch;
	int m_nLevel;
	boolean m_bUsed;
	boolean m_bUsedForBulkInfo;
	int m_nLocalRecordDuplicateSequence;
	StructureEntry m_ImportStructureEntry;
	
	
	public IdmsAddedKeyStruct() {
		m_nNr=0;
		m_szKey="";
		m_Record=null;
		m_LocalRecord=null;
		m_LocalSet=null;
		m_nBranch=0;
		m_nLevel=0;
		m_bUsed=false;
		m_bUsedForBulkInfo = false;
		m_nLocalRecordDuplicateSequence=0;
		m_ImportStructureEntry=null;
	}
	
	@Override
	public IdmsAddedKeyStruct clone() {
		IdmsAddedKeyStruct clone = new IdmsAddedKeyStruct();
		clone.m_nNr = this.m_nNr;
		clone.m_szKey = this.m_szKey;
		clone.m_Record = this.m_Record;
		clone.m_LocalRecord = this.m_LocalRecord;
		clone.m_LocalSet = this.m_LocalSet;
		clone.m_nBranch=this.m_nBranch;
		clone.m_nLevel=this.m_nLevel;
		clone.m_bUsed=this.m_bUsed;
		clone.m_bUsedForBulkInfo = this.m_bUsedForBulkInfo;
		clone.m_nLocalRecordDuplicateSequence = this.m_nLocalRecordDuplicateSequence;
		clone.m_ImportStructureEntry = this.m_ImportStructureEntry;
		return(clone);
	}
	
	/**
	 * Each set-name array is read from its start up to the first null or empty slot. The result is
	 * true as soon as any owner-set name of Owner equals a member-set name of Member. Example:
	 * owner sets {"A","B"} and member sets {"B"} give true. Both m_LocalRecord fields must be
	 * non-null.
	 */
	public static boolean isOwnerOfRecord(IdmsAddedKeyStruct Member , IdmsAddedKeyStruct Owner )
	{
		boolean bIsOwner;
		int nOwner,nMember;
	
		bIsOwner=false;
	
		for(nOwner=0;nOwner<Owner.m_LocalRecord.m_szOwnerSet.length;nOwner++)
		{
			if (Owner.m_LocalRecord.m_szOwnerSet[nOwner]==null || Owner.m_LocalRecord.m_szOwnerSet[nOwner].length()<=0) break;
			for(nMember=0;nMember<Member.m_LocalRecord.m_szMemberSet.length;nMember++)
			{
				if (Member.m_LocalRecord.m_szMemberSet[nMember]==null || Member.m_LocalRecord.m_szMemberSet[nMember].length()<=0) break;
				if(Owner.m_LocalRecord.m_szOwnerSet[nOwner].equals(Member.m_LocalRecord.m_szMemberSet[nMember]))
				{
					bIsOwner=true;
					break;
				}
			}
			if (bIsOwner) break;
		}
		return(bIsOwner);
	}
}
