/*
 * Links a record and an owner set name to db-key, next and prior positions, a duplicate sequence
 * and an already-used flag.
 */
package org.fenrelia;

class IdmsOwnerDbKey {
	String m_szRecordName="";
	String m_szOwnerSetName="";
	int m_nDbKeyPosition=0;
	int m_nNextKeyPosition=0;
	int m_nPriorKeyPosition=0;
	boolean m_bAlreadyUsed=false;
	IdmsRecord m_Record=null;
	int m_nDuplicateSequence=0;
	
	public IdmsOwnerDbKey() {
	}
}
