/*
 * Plain holder of eight boolean flags, i1 to i8.
 */
package org.fenrelia;

class BIT {
	boolean i1;
	boolean i2;
	boolean i3;
	boolean i4;
	boolean i5;
	boolean i6;
	boolean i7;
	boolean i8;
}
