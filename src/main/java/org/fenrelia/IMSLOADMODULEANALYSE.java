/*
 * Pairs a member type character with 256 DBEntry slots, each filled at construction.
 */
package org.fenrelia;

class IMSLOADMODULEANALYSE {
	char szMemberType;
	DBEntry[] DBEntries = new DBEntry[256];
	
	IMSLOADMODULEANALYSE() {
		for (int i=0 ; i<256 ; i++) {
			DBEntries[i] = new DBEntry();
		}
	}
}
