/*
 * Plain holder pairing a segment name with its processing option.
 */
package org.fenrelia;

class SegmentEntry {
	 SegmentEntry() {
	}

	String szSegment;
	String szProcOpt;
}
