/*
 * Mirrors the low eight bits of a short into eight BIT flags and back. Example: i=5 sets i1 and
 * i3; rebuilding from flags always gives 0 to 255.
 */
package org.fenrelia;

class IUN {
	short i;
	BIT Bit = new BIT();

	public IUN() {
	}

	public void AdjustBitsToInt() {
		Bit.i1 = (this.i&1)==1;
		Bit.i2 = (this.i&2)==2;
		Bit.i3 = (this.i&4)==4;
		Bit.i4 = (this.i&8)==8;
		Bit.i5 = (this.i&16)==16;
		Bit.i6 = (this.i&32)==32;
		Bit.i7 = (this.i&64)==64;
		Bit.i8 = (this.i&128)==128;
	}

	public void AdjustIntToBits() {
		this.i = 0;
		this.i += (Bit.i1?1:0);
		this.i += (Bit.i2?2:0);
		this.i += (Bit.i3?4:0);
		this.i += (Bit.i4?8:0);
		this.i += (Bit.i5?16:0);
		this.i += (Bit.i6?32:0);
		this.i += (Bit.i7?64:0);
		this.i += (Bit.i8?128:0);
	}
}
