/*
 * Describes a database or segment entry with its entry counts and three fixed 256-slot arrays of
 * DBDField, SegmentEntry and XDBDField objects.
 */
package org.fenrelia;

class DBEntry
{
	String szDatabaseOrSegment;
	boolean fVariable;
	boolean fUnique;
	int nNumberOfChilds;
	int nNumberOfEntries;
	String szNumberOfEntries;
	String szAlternateRootKey;
	DBDField DBDFields[] = new DBDField[256];
	SegmentEntry SegmentEntries[] = new SegmentEntry[256];
	XDBDField XDBDFields[] = new XDBDField[256];

	/**
	 * Fills every slot with an empty object, so any index below 256 can be written into without
	 * first creating it.
	 */
	DBEntry() {
		for(int i=0; i<256; ++i) {
			DBDFields[i] = new DBDField();
			SegmentEntries[i] = new SegmentEntry();
			XDBDFields[i] = new XDBDField();
		}
	}
}
