/*
 * Holds one 32-bit value in two forms, the long Entry and the 32 booleans in EntryBit, and copies
 * between them on request. AdjustBitsToInt sets b1..b32 from Entry's low 32 bits, with b1 as the
 * lowest bit, and AdjustIntToBits rebuilds Entry from those booleans. Neither form follows changes
 * to the other by itself, so after changing one side a caller must call the matching method before
 * reading the other.
 */
package org.fenrelia;

class ENTRYUN
{
	/**
	 * A long, so bit 32 can be held as 2147483648 without turning negative; AdjustBitsToInt
	 * ignores bits above 32, and AdjustIntToBits leaves them at zero.
	 */
	long Entry;
	ENTRYBIT EntryBit = new ENTRYBIT();

	public ENTRYUN()
	{
	}

	public void AdjustBitsToInt()
	{
		// Each bN is tested against mask 1<<(N-1); for example, Entry=0x12 sets only b2 and b5,
		// and all other flags become false.
		EntryBit.b1 = (Entry & 0x00000001L) ==  0x00000001L;
		EntryBit.b2 = (Entry & 0x00000002L) ==  0x00000002L;
		EntryBit.b3 = (Entry & 0x00000004L) ==  0x00000004L;
		EntryBit.b4 = (Entry & 0x00000008L) ==  0x00000008L;
		EntryBit.b5 = (Entry & 0x00000010L) ==  0x00000010L;
		EntryBit.b6 = (Entry & 0x00000020L) ==  0x00000020L;
		EntryBit.b7 = (Entry & 0x00000040L) ==  0x00000040L;
		EntryBit.b8 = (Entry & 0x00000080L) ==  0x00000080L;
		EntryBit.b9 = (Entry & 0x00000100L) ==  0x00000100L;
		EntryBit.b10 = (Entry & 0x00000200L) ==  0x00000200L;
		EntryBit.b11 = (Entry & 0x00000400L) ==  0x00000400L;
		EntryBit.b12 = (Entry & 0x00000800L) ==  0x00000800L;
		EntryBit.b13 = (Entry & 0x00001000L) ==  0x00001000L;
		EntryBit.b14 = (Entry & 0x00002000L) ==  0x00002000L;
		EntryBit.b15 = (Entry & 0x00004000L) ==  0x00004000L;
		EntryBit.b16 = (Entry & 0x00008000L) ==  0x00008000L;
		EntryBit.b17 = (Entry & 0x00010000L) ==  0x00010000L;
		EntryBit.b18 = (Entry & 0x00020000L) ==  0x00020000L;
		EntryBit.b19 = (Entry & 0x00040000L) ==  0x00040000L;
		EntryBit.b20 = (Entry & 0x00080000L) ==  0x00080000L;
		EntryBit.b21 = (Entry & 0x00100000L) ==  0x00100000L;
		EntryBit.b22 = (Entry & 0x00200000L) ==  0x00200000L;
		EntryBit.b23 = (Entry & 0x00400000L) ==  0x00400000L;
		EntryBit.b24 = (Entry & 0x00800000L) ==  0x00800000L;
		EntryBit.b25 = (Entry & 0x01000000L) ==  0x01000000L;
		EntryBit.b26 = (Entry & 0x02000000L) ==  0x02000000L;
		EntryBit.b27 = (Entry & 0x04000000L) ==  0x04000000L;
		EntryBit.b28 = (Entry & 0x08000000L) ==  0x08000000L;
		EntryBit.b29 = (Entry & 0x10000000L) ==  0x10000000L;
		EntryBit.b30 = (Entry & 0x20000000L) ==  0x20000000L;
		EntryBit.b31 = (Entry & 0x40000000L) ==  0x40000000L;
		EntryBit.b32 = (Entry & 0x80000000L) ==  0x80000000L;
	}

	public void AdjustIntToBits()
	{
		// Resetting to 0 drops the previous value and any higher bits. Because each flag adds a
		// distinct power of two, the sum equals a bitwise OR; for example, b1, b3 and b32 give
		// 1+4+2147483648=2147483653.
		Entry = 0;

		if (EntryBit.b1)
		{
			Entry += 1;
		}
		if (EntryBit.b2)
		{
			Entry += 2;
		}
		if (EntryBit.b3)
		{
			Entry += 4;
		}
		if (EntryBit.b4)
		{
			Entry += 8;
		}
		if (EntryBit.b5)
		{
			Entry += 16;
		}
		if (EntryBit.b6)
		{
			Entry += 32;
		}
		if (EntryBit.b7)
		{
			Entry += 64;
		}
		if (EntryBit.b8)
		{
			Entry += 128;
		}
		if (EntryBit.b9)
		{
			Entry += 256;
		}
		if (EntryBit.b10)
		{
			Entry += 512;
		}
		if (EntryBit.b11)
		{
			Entry += 1024;
		}
		if (EntryBit.b12)
		{
			Entry += 2048;
		}
		if (EntryBit.b13)
		{
			Entry += 4096;
		}
		if (EntryBit.b14)
		{
			Entry += 8192;
		}
		if (EntryBit.b15)
		{
			Entry += 16384;
		}
		if (EntryBit.b16)
		{
			Entry += 32768;
		}
		if (EntryBit.b17)
		{
			Entry += 65536;
		}
		if (EntryBit.b18)
		{
			Entry += 131072;
		}
		if (EntryBit.b19)
		{
			Entry += 262144;
		}
		if (EntryBit.b20)
		{
			Entry += 524288;
		}
		if (EntryBit.b21)
		{
			Entry += 1048576;
		}
		if (EntryBit.b22)
		{
			Entry += 2097152;
		}
		if (EntryBit.b23)
		{
			Entry += 4194304;
		}
		if (EntryBit.b24)
		{
			Entry += 8388608;
		}
		if (EntryBit.b25)
		{
			Entry += 16777216;
		}
		if (EntryBit.b26)
		{
			Entry += 33554432;
		}
		if (EntryBit.b27)
		{
			Entry += 67108864;
		}
		if (EntryBit.b28)
		{
			Entry += 134217728;
		}
		if (EntryBit.b29)
		{
			Entry += 268435456;
		}
		if (EntryBit.b30)
		{
			Entry += 536870912;
		}
		if (EntryBit.b31)
		{
			Entry += 1073741824;
		}
		if (EntryBit.b32)
		{
			// The l suffix makes this a long literal, because 2147483648 does not fit in an int
			// and would not compile as one.
			Entry += 2147483648l;
		}
	}
}
