/*
 * Holds only plain boolean fields with package access, no methods or logic, so other classes of
 * the package set and read each flag directly.
 */
package org.fenrelia;

/**
 * Thirty-two independent flags, all false when created: b1 is bit 0 and b32 is bit 31 of
 * ENTRYUN.Entry. The 32-bit sibling of BIT.
 */
class ENTRYBIT {
	boolean b1;
	boolean b2;
	boolean b3;
	boolean b4;
	boolean b5;
	boolean b6;
	boolean b7;
	boolean b8;
	boolean b9;
	boolean b10;
	boolean b11;
	boolean b12;
	boolean b13;
	boolean b14;
	boolean b15;
	boolean b16;
	boolean b17;
	boolean b18;
	boolean b19;
	boolean b20;
	boolean b21;
	boolean b22;
	boolean b23;
	boolean b24;
	boolean b25;
	boolean b26;
	boolean b27;
	boolean b28;
	boolean b29;
	boolean b30;
	boolean b31;
	boolean b32;
}
