/*
 * Computes checksums over character data: a 32-bit value returned as a long, and a 64-bit value
 * returned as a 16-digit upper-case hex string. The 32-bit path starts from all bits set and
 * builds a 256-entry lookup table with crc32_init. It folds the low byte of each character through
 * that table by shifting the running value right 8 bits and XORing in a table entry, then inverts
 * the result and masks it to 32 bits. The instance crc32 methods run the same per-character step
 * against a table and running value supplied by the caller, with no start value or final
 * inversion, so one table can be built once and reused across chunks. The 64-bit path starts from
 * zero, uses the constant crc64_tab, and inverts only while formatting; apart from that constant,
 * no state outlives a call.
 */
package org.fenrelia;

import java.math.BigInteger;
import java.nio.ByteBuffer;

public class CRC {

	/**
	 * 
	 * @param szInput : The string to convert
	 * @return : The 32 bit long value
	 */
    static long Calculate_crc32(String szInput) {
        
    	// All 64 bits start set; a null szInput fails with NullPointerException in the next call.
    	long m_lCRC = -1L;
        
        // The whole string is checksummed, since its full length is passed along with its
        // characters.
        m_lCRC = Calculate_crc32(szInput.length(), szInput.toCharArray(), m_lCRC);
        
        // XOR with all ones inverts every one of the 64 bits; for empty input the untouched -1
        // becomes 0, which is not negative, so 0 is returned.
        m_lCRC ^= 0xffffffffffffffffL;

        // If the running value had bit 63 clear, the inversion makes it negative, and this mask
        // keeps only the low 32 bits, giving a result in 0..4294967295.
        if (m_lCRC < 0)
        {
            m_lCRC = (m_lCRC & 0xffffffffL);
        }
        return m_lCRC;
    }

    /**
     * 
     * @param nLength : the length of the string to convert
     * @param Buffer : the string to convert in array of characters
     * @return : the 32 bits integer value of the string
     */
    static long Calculate_crc32(int nLength, char[] Buffer) {
        
        // Same start value and finishing steps as the String overload, but the caller picks how
        // many characters count.
        long m_lCRC = -1L;
    	// An nLength below Buffer.length checksums only that prefix; an nLength above it throws
    	// ArrayIndexOutOfBoundsException inside the loop.
    	m_lCRC = Calculate_crc32(nLength, Buffer, m_lCRC);
    	m_lCRC ^= 0xffffffffffffffffL;

        if (m_lCRC < 0)
        {
            m_lCRC = (m_lCRC & 0xffffffffL);
        }
    	return m_lCRC;
    }
    
    // Builds a fresh table on every call, then runs the characters through it
    static long Calculate_crc32(int nLength, char[] Buffer, long CRC1) {
    	
      // The 256 slots match the 0..255 range of the masked index used in the loop.
      long CrcTable[] = new long[256];

     // crc32_init fills this array in place, so its return value is not needed here.
     crc32_init(CrcTable);

        // A zero or negative nLength skips the loop and returns CRC1 unchanged.
        for(int i = 0; i < nLength; i++) {
        	// Shift binds tighter than &, and & tighter than ^, so this is ((CRC1 >> 8) &
        	// 0xffffff) ^ entry; only the low 8 bits of each char take part. For example, with
        	// CRC1 = -1 and 'A' (65), the index is 0xff ^ 0x41 = 190, -1 >> 8 stays -1, and the
        	// mask leaves 0xffffff, so CRC1 becomes 0xffffff ^ CrcTable[190].
        	CRC1 = (CRC1) >> 8 & 0xffffffL ^ CrcTable[(int) ((CRC1 ^ Buffer[i]) & 0xff)];
        }

       return CRC1;
    }

    /**
     * This is an instance method, so it needs a CRC object; nLength must not exceed
     * Buffer.length().
     */
    long crc32(int nLength, String Buffer, long[] CrcTable, long CRC1)
    {
        return crc32(nLength, Buffer.toCharArray(), CrcTable, CRC1);
    }

    //======================================================================
    // Runs nLength characters of Buffer through the given CrcTable[] table.
    // Accepts/returns the CRC value in a long.
    //======================================================================
    long crc32(int nLength, char[] Buffer, long[] CrcTable, long CRC1)
{
        // Because no start value or inversion is applied, the returned value can be passed back as
        // CRC1 for the next chunk, and the table can be one filled once by crc32_init.
        for(int i = 0; i < nLength; i++) {
            CRC1 = (CRC1) >> 8 & 0xffffffL ^ CrcTable[(int) ((CRC1 ^ Buffer[i]) & 0xff)];
        }

       return CRC1;
    }
    
    
    //======================================================================
    // Generate a 256-entry crcTable for a 32-bit CRC.
    //======================================================================
    static long[] crc32_init(long[] CrcTable)
    {
        // Both helper objects are created once and reused for all 256 iterations.
        IUN iun = new IUN();
        ENTRYUN  entryUn = new ENTRYUN();
        
        
        // iun.i is both the loop counter and, further down, the slot that receives the finished
        // entry.
        for(iun.i = 0; iun.i < 256; iun.i++)
        {

            // Don't remove------------------------------------------------------------
            iun.AdjustBitsToInt();

            // Entry is cleared on each pass because entryUn is reused across iterations.
            entryUn.Entry = (long) 0;

            entryUn.AdjustBitsToInt();
            // Don't remove------------------------------------------------------------

            // create 32-bit table entries
            entryUn.EntryBit.b32 = (iun.Bit.i2 ^ iun.Bit.i8);
            // Each output bit is the XOR of a fixed set of the input bits i1..i8. Changing any
            // formula changes table entries, and with them every checksum made by Calculate_crc32
            // and by crc32 with a table from this method.
            entryUn.EntryBit.b31 = (iun.Bit.i1 ^ iun.Bit.i2) ^ (iun.Bit.i7 ^iun.Bit.i8);
            entryUn.EntryBit.b30 = (iun.Bit.i1 ^ iun.Bit.i2) ^ (iun.Bit.i6 ^ iun.Bit.i7 ^ iun.Bit.i8);
            entryUn.EntryBit.b29 = (iun.Bit.i1) ^ (iun.Bit.i5 ^ iun.Bit.i6 ^ iun.Bit.i7);
            entryUn.EntryBit.b28 = (iun.Bit.i2 ^ iun.Bit.i4) ^ (iun.Bit.i5 ^ iun.Bit.i6 ^ iun.Bit.i8);
            entryUn.EntryBit.b27 = (iun.Bit.i1 ^ iun.Bit.i2 ^ iun.Bit.i3 ^ iun.Bit.i4) ^ (iun.Bit.i5 ^ iun.Bit.i7 ^ iun.Bit.i8);
            entryUn.EntryBit.b26 = (iun.Bit.i1 ^ iun.Bit.i2 ^ iun.Bit.i3 ^ iun.Bit.i4) ^ (iun.Bit.i6 ^ iun.Bit.i7);
            entryUn.EntryBit.b25 = (iun.Bit.i1 ^ iun.Bit.i3) ^ (iun.Bit.i5 ^ iun.Bit.i6 ^ iun.Bit.i8);
            
            // Second group of eight output bits, b24 down to b17, built the same way.
            entryUn.EntryBit.b24 = (iun.Bit.i7 ^ iun.Bit.i8) ^ (iun.Bit.i4 ^ iun.Bit.i5);
            entryUn.EntryBit.b23 = (iun.Bit.i3 ^ iun.Bit.i4) ^ (iun.Bit.i6 ^ iun.Bit.i7);
            entryUn.EntryBit.b22 = (iun.Bit.i3 ^ iun.Bit.i6) ^ (iun.Bit.i5 ^ iun.Bit.i8);
            entryUn.EntryBit.b21 = (iun.Bit.i4 ^ iun.Bit.i7) ^ (iun.Bit.i5 ^ iun.Bit.i8);
            entryUn.EntryBit.b20 = (iun.Bit.i2 ^ iun.Bit.i3 ^ iun.Bit.i4) ^ (iun.Bit.i6 ^ iun.Bit.i7 ^ iun.Bit.i8);
            entryUn.EntryBit.b19 = (iun.Bit.i1 ^ iun.Bit.i2 ^ iun.Bit.i3) ^ (iun.Bit.i5 ^ iun.Bit.i6 ^ iun.Bit.i7);
            entryUn.EntryBit.b18 = (iun.Bit.i1 ^iun.Bit.i2 ^iun.Bit.i4 ^iun.Bit.i5 ^iun.Bit.i6);
            entryUn.EntryBit.b17 = (iun.Bit.i1 ^iun.Bit.i3 ^iun.Bit.i4 ^iun.Bit.i5);
            entryUn.EntryBit.b16 = (iun.Bit.i3 ^iun.Bit.i4 ^iun.Bit.i8);
            
            // Low sixteen output bits; several of them depend on only one or two input bits.
            entryUn.EntryBit.b15 = iun.Bit.i2 ^iun.Bit.i3 ^iun.Bit.i7;
            entryUn.EntryBit.b14 = iun.Bit.i1 ^iun.Bit.i2 ^iun.Bit.i6;
            entryUn.EntryBit.b13 = iun.Bit.i1 ^iun.Bit.i5;
            // b12, b11 and b10 copy a single input bit each rather than XORing several.
            entryUn.EntryBit.b12 = iun.Bit.i4;
            entryUn.EntryBit.b11 = iun.Bit.i3;
            entryUn.EntryBit.b10 = iun.Bit.i8;
            entryUn.EntryBit.b9 = iun.Bit.i2 ^iun.Bit.i7 ^iun.Bit.i8;
            entryUn.EntryBit.b8 = iun.Bit.i1 ^iun.Bit.i6 ^iun.Bit.i7;
            entryUn.EntryBit.b7 = iun.Bit.i5 ^iun.Bit.i6;
            entryUn.EntryBit.b6 = iun.Bit.i2 ^iun.Bit.i4 ^iun.Bit.i5 ^iun.Bit.i8;
            entryUn.EntryBit.b5 = iun.Bit.i1 ^iun.Bit.i3 ^iun.Bit.i4 ^iun.Bit.i7;
            entryUn.EntryBit.b4 = iun.Bit.i2 ^iun.Bit.i3 ^iun.Bit.i6;
            entryUn.EntryBit.b3 = iun.Bit.i1 ^iun.Bit.i2 ^iun.Bit.i5;
            entryUn.EntryBit.b2 = iun.Bit.i1 ^iun.Bit.i4;
            // b1 takes the same input bit, i3, as b11.
            entryUn.EntryBit.b1 = iun.Bit.i3;

            // Don't remove------------------------------------------------------------
            entryUn.AdjustIntToBits();
            // Entry k of the table is always built from loop index k, so lookups by masked byte
            // find the entry made from that byte.
            CrcTable[iun.i] = (entryUn.Entry ^ 0);

      }

        // The same array that was passed in is returned, now filled; callers may use either
        // reference.
        return CrcTable;
   }

    
    // CRC64 table
    static final BigInteger[] crc64_tab = { new BigInteger("0000000000000000", 16), new BigInteger("7ad870c830358979", 16), new BigInteger("f5b0e190606b12f2", 16), new BigInteger("8f689158505e9b8b", 16),
            new BigInteger("c038e5739841b68f", 16), new BigInteger("bae095bba8743ff6", 16), new BigInteger("358804e3f82aa47d", 16), new BigInteger("4f50742bc81f2d04", 16), new BigInteger("ab28ecb46814fe75", 16),
            new BigInteger("d1f09c7c5821770c", 16), new BigInteger("5e980d24087fec87", 16), new BigInteger("24407dec384a65fe", 16), new BigInteger("6b1009c7f05548fa", 16), new BigInteger("11c8790fc060c183", 16),
            new BigInteger("9ea0e857903e5a08", 16), new BigInteger("e478989fa00bd371", 16), new BigInteger("7d08ff3b88be6f81", 16), new BigInteger("07d08ff3b88be6f8", 16), new BigInteger("88b81eabe8d57d73", 16),
            new BigInteger("f2606e63d8e0f40a", 16), new BigInteger("bd301a4810ffd90e", 16), new BigInteger("c7e86a8020ca5077", 16), new BigInteger("4880fbd87094cbfc", 16), new BigInteger("32588b1040a14285", 16),
            new BigInteger("d620138fe0aa91f4", 16), new BigInteger("acf86347d09f188d", 16), new BigInteger("2390f21f80c18306", 16), new BigInteger("594882d7b0f40a7f", 16), new BigInteger("1618f6fc78eb277b", 16),
            new BigInteger("6cc0863448deae02", 16), new BigInteger("e3a8176c18803589", 16), new BigInteger("997067a428b5bcf0", 16), new BigInteger("fa11fe77117cdf02", 16), new BigInteger("80c98ebf2149567b", 16),
            new BigInteger("0fa11fe77117cdf0", 16), new BigInteger("75796f2f41224489", 16), new BigInteger("3a291b04893d698d", 16), new BigInteger("40f16bccb908e0f4", 16), new BigInteger("cf99fa94e9567b7f", 16),
            new BigInteger("b5418a5cd963f206", 16), new BigInteger("513912c379682177", 16), new BigInteger("2be1620b495da80e", 16), new BigInteger("a489f35319033385", 16), new BigInteger("de51839b2936bafc", 16),
            new BigInteger("9101f7b0e12997f8", 16), new BigInteger("ebd98778d11c1e81", 16), new BigInteger("64b116208142850a", 16), new BigInteger("1e6966e8b1770c73", 16), new BigInteger("8719014c99c2b083", 16),
            new BigInteger("fdc17184a9f739fa", 16), new BigInteger("72a9e0dcf9a9a271", 16), new BigInteger("08719014c99c2b08", 16), new BigInteger("4721e43f0183060c", 16), new BigInteger("3df994f731b68f75", 16),
            new BigInteger("b29105af61e814fe", 16), new BigInteger("c849756751dd9d87", 16), new BigInteger("2c31edf8f1d64ef6", 16), new BigInteger("56e99d30c1e3c78f", 16), new BigInteger("d9810c6891bd5c04", 16),
            new BigInteger("a3597ca0a188d57d", 16), new BigInteger("ec09088b6997f879", 16), new BigInteger("96d1784359a27100", 16), new BigInteger("19b9e91b09fcea8b", 16), new BigInteger("636199d339c963f2", 16),
            new BigInteger("df7adabd7a6e2d6f", 16), new BigInteger("a5a2aa754a5ba416", 16), new BigInteger("2aca3b2d1a053f9d", 16), new BigInteger("50124be52a30b6e4", 16), new BigInteger("1f423fcee22f9be0", 16),
            new BigInteger("659a4f06d21a1299", 16), new BigInteger("eaf2de5e82448912", 16), new BigInteger("902aae96b271006b", 16), new BigInteger("74523609127ad31a", 16), new BigInteger("0e8a46c1224f5a63", 16),
            new BigInteger("81e2d7997211c1e8", 16), new BigInteger("fb3aa75142244891", 16), new BigInteger("b46ad37a8a3b6595", 16), new BigInteger("ceb2a3b2ba0eecec", 16), new BigInteger("41da32eaea507767", 16),
            new BigInteger("3b024222da65fe1e", 16), new BigInteger("a2722586f2d042ee", 16), new BigInteger("d8aa554ec2e5cb97", 16), new BigInteger("57c2c41692bb501c", 16), new BigInteger("2d1ab4dea28ed965", 16),
            new BigInteger("624ac0f56a91f461", 16), new BigInteger("1892b03d5aa47d18", 16), new BigInteger("97fa21650afae693", 16), new BigInteger("ed2251ad3acf6fea", 16), new BigInteger("095ac9329ac4bc9b", 16),
            new BigInteger("7382b9faaaf135e2", 16), new BigInteger("fcea28a2faafae69", 16), new BigInteger("8632586aca9a2710", 16), new BigInteger("c9622c4102850a14", 16), new BigInteger("b3ba5c8932b0836d", 16),
            new BigInteger("3cd2cdd162ee18e6", 16), new BigInteger("460abd1952db919f", 16), new BigInteger("256b24ca6b12f26d", 16), new BigInteger("5fb354025b277b14", 16), new BigInteger("d0dbc55a0b79e09f", 16),
            new BigInteger("aa03b5923b4c69e6", 16), new BigInteger("e553c1b9f35344e2", 16), new BigInteger("9f8bb171c366cd9b", 16), new BigInteger("10e3202993385610", 16), new BigInteger("6a3b50e1a30ddf69", 16),
            new BigInteger("8e43c87e03060c18", 16), new BigInteger("f49bb8b633338561", 16), new BigInteger("7bf329ee636d1eea", 16), new BigInteger("012b592653589793", 16), new BigInteger("4e7b2d0d9b47ba97", 16),
            new BigInteger("34a35dc5ab7233ee", 16), new BigInteger("bbcbcc9dfb2ca865", 16), new BigInteger("c113bc55cb19211c", 16), new BigInteger("5863dbf1e3ac9dec", 16), new BigInteger("22bbab39d3991495", 16),
            new BigInteger("add33a6183c78f1e", 16), new BigInteger("d70b4aa9b3f20667", 16), new BigInteger("985b3e827bed2b63", 16), new BigInteger("e2834e4a4bd8a21a", 16), new BigInteger("6debdf121b863991", 16),
            new BigInteger("1733afda2bb3b0e8", 16), new BigInteger("f34b37458bb86399", 16), new BigInteger("8993478dbb8deae0", 16), new BigInteger("06fbd6d5ebd3716b", 16), new BigInteger("7c23a61ddbe6f812", 16),
            new BigInteger("3373d23613f9d516", 16), new BigInteger("49aba2fe23cc5c6f", 16), new BigInteger("c6c333a67392c7e4", 16), new BigInteger("bc1b436e43a74e9d", 16), new BigInteger("95ac9329ac4bc9b5", 16),
            new BigInteger("ef74e3e19c7e40cc", 16), new BigInteger("601c72b9cc20db47", 16), new BigInteger("1ac40271fc15523e", 16), new BigInteger("5594765a340a7f3a", 16), new BigInteger("2f4c0692043ff643", 16),
            new BigInteger("a02497ca54616dc8", 16), new BigInteger("dafce7026454e4b1", 16), new BigInteger("3e847f9dc45f37c0", 16), new BigInteger("445c0f55f46abeb9", 16), new BigInteger("cb349e0da4342532", 16),
            new BigInteger("b1eceec59401ac4b", 16), new BigInteger("febc9aee5c1e814f", 16), new BigInteger("8464ea266c2b0836", 16), new BigInteger("0b0c7b7e3c7593bd", 16), new BigInteger("71d40bb60c401ac4", 16),
            new BigInteger("e8a46c1224f5a634", 16), new BigInteger("927c1cda14c02f4d", 16), new BigInteger("1d148d82449eb4c6", 16), new BigInteger("67ccfd4a74ab3dbf", 16), new BigInteger("289c8961bcb410bb", 16),
            new BigInteger("5244f9a98c8199c2", 16), new BigInteger("dd2c68f1dcdf0249", 16), new BigInteger("a7f41839ecea8b30", 16), new BigInteger("438c80a64ce15841", 16), new BigInteger("3954f06e7cd4d138", 16),
            new BigInteger("b63c61362c8a4ab3", 16), new BigInteger("cce411fe1cbfc3ca", 16), new BigInteger("83b465d5d4a0eece", 16), new BigInteger("f96c151de49567b7", 16), new BigInteger("76048445b4cbfc3c", 16),
            new BigInteger("0cdcf48d84fe7545", 16), new BigInteger("6fbd6d5ebd3716b7", 16), new BigInteger("15651d968d029fce", 16), new BigInteger("9a0d8ccedd5c0445", 16), new BigInteger("e0d5fc06ed698d3c", 16),
            new BigInteger("af85882d2576a038", 16), new BigInteger("d55df8e515432941", 16), new BigInteger("5a3569bd451db2ca", 16), new BigInteger("20ed197575283bb3", 16), new BigInteger("c49581ead523e8c2", 16),
            new BigInteger("be4df122e51661bb", 16), new BigInteger("3125607ab548fa30", 16), new BigInteger("4bfd10b2857d7349", 16), new BigInteger("04ad64994d625e4d", 16), new BigInteger("7e7514517d57d734", 16),
            new BigInteger("f11d85092d094cbf", 16), new BigInteger("8bc5f5c11d3cc5c6", 16), new BigInteger("12b5926535897936", 16), new BigInteger("686de2ad05bcf04f", 16), new BigInteger("e70573f555e26bc4", 16),
            new BigInteger("9ddd033d65d7e2bd", 16), new BigInteger("d28d7716adc8cfb9", 16), new BigInteger("a85507de9dfd46c0", 16), new BigInteger("273d9686cda3dd4b", 16), new BigInteger("5de5e64efd965432", 16),
            new BigInteger("b99d7ed15d9d8743", 16), new BigInteger("c3450e196da80e3a", 16), new BigInteger("4c2d9f413df695b1", 16), new BigInteger("36f5ef890dc31cc8", 16), new BigInteger("79a59ba2c5dc31cc", 16),
            new BigInteger("037deb6af5e9b8b5", 16), new BigInteger("8c157a32a5b7233e", 16), new BigInteger("f6cd0afa9582aa47", 16), new BigInteger("4ad64994d625e4da", 16), new BigInteger("300e395ce6106da3", 16),
            new BigInteger("bf66a804b64ef628", 16), new BigInteger("c5bed8cc867b7f51", 16), new BigInteger("8aeeace74e645255", 16), new BigInteger("f036dc2f7e51db2c", 16), new BigInteger("7f5e4d772e0f40a7", 16),
            new BigInteger("05863dbf1e3ac9de", 16), new BigInteger("e1fea520be311aaf", 16), new BigInteger("9b26d5e88e0493d6", 16), new BigInteger("144e44b0de5a085d", 16), new BigInteger("6e963478ee6f8124", 16),
            new BigInteger("21c640532670ac20", 16), new BigInteger("5b1e309b16452559", 16), new BigInteger("d476a1c3461bbed2", 16), new BigInteger("aeaed10b762e37ab", 16), new BigInteger("37deb6af5e9b8b5b", 16),
            new BigInteger("4d06c6676eae0222", 16), new BigInteger("c26e573f3ef099a9", 16), new BigInteger("b8b627f70ec510d0", 16), new BigInteger("f7e653dcc6da3dd4", 16), new BigInteger("8d3e2314f6efb4ad", 16),
            new BigInteger("0256b24ca6b12f26", 16), new BigInteger("788ec2849684a65f", 16), new BigInteger("9cf65a1b368f752e", 16), new BigInteger("e62e2ad306bafc57", 16), new BigInteger("6946bb8b56e467dc", 16),
            new BigInteger("139ecb4366d1eea5", 16), new BigInteger("5ccebf68aecec3a1", 16), new BigInteger("2616cfa09efb4ad8", 16), new BigInteger("a97e5ef8cea5d153", 16), new BigInteger("d3a62e30fe90582a", 16),
            new BigInteger("b0c7b7e3c7593bd8", 16), new BigInteger("ca1fc72bf76cb2a1", 16), new BigInteger("45775673a732292a", 16), new BigInteger("3faf26bb9707a053", 16), new BigInteger("70ff52905f188d57", 16),
            new BigInteger("0a2722586f2d042e", 16), new BigInteger("854fb3003f739fa5", 16), new BigInteger("ff97c3c80f4616dc", 16), new BigInteger("1bef5b57af4dc5ad", 16), new BigInteger("61372b9f9f784cd4", 16),
            new BigInteger("ee5fbac7cf26d75f", 16), new BigInteger("9487ca0fff135e26", 16), new BigInteger("dbd7be24370c7322", 16), new BigInteger("a10fceec0739fa5b", 16), new BigInteger("2e675fb4576761d0", 16),
            new BigInteger("54bf2f7c6752e8a9", 16), new BigInteger("cdcf48d84fe75459", 16), new BigInteger("b71738107fd2dd20", 16), new BigInteger("387fa9482f8c46ab", 16), new BigInteger("42a7d9801fb9cfd2", 16),
            new BigInteger("0df7adabd7a6e2d6", 16), new BigInteger("772fdd63e7936baf", 16), new BigInteger("f8474c3bb7cdf024", 16), new BigInteger("829f3cf387f8795d", 16), new BigInteger("66e7a46c27f3aa2c", 16),
            new BigInteger("1c3fd4a417c62355", 16), new BigInteger("935745fc4798b8de", 16), new BigInteger("e98f353477ad31a7", 16), new BigInteger("a6df411fbfb21ca3", 16), new BigInteger("dc0731d78f8795da", 16),
            new BigInteger("536fa08fdfd90e51", 16), new BigInteger("29b7d047efec8728", 16) };

    /**
     * 
     * @param data : the array of characters
     * @return : the 64 bits hexadecimal value in String representation
     */
    static String Calculate_crc64(final char[] data) {
        // The running value starts at zero, unlike the 32-bit path's all-ones start.
        BigInteger crc = new BigInteger("0");

        // Each char is widened to int; a null data array fails with NullPointerException here.
        for (int d : data) {
            // intValue gives the low 32 bits, and the 0xff mask limits the index to 0..255, inside
            // the 256-entry crc64_tab; only the low byte of each char counts.
            int lookupidx = (crc.intValue() ^ d) & 0xff;
            // Table values are parsed as unsigned hex and so are non-negative; shiftRight and xor
            // keep crc non-negative and below 2^64. For example, the first character 'A' (65)
            // makes crc equal to crc64_tab[65], because crc is still zero.
            crc = crc64_tab[lookupidx].xor(crc.shiftRight(8));
        }

        // The complement of the low 64 bits of crc is written as exactly eight big-endian bytes,
        // so the result always has 16 hex digits. Empty data gives "FFFFFFFFFFFFFFFF".
        byte[] bb = ByteBuffer.allocate(8).putLong(~crc.longValue()).array();
        int start = 0;

        if (bb.length > 8) {
            start = 1; // skip the leading sign byte
        }

        String result = "";
        for (int i = start; i < bb.length; i++) {
            // Formatting a negative byte with %x uses its unsigned value, so each byte always
            // yields exactly two digits, for example (byte) -1 gives "ff".
            result +=  String.format("%02x", bb[i]);
        }
        // The lower-case digits from the format are turned into upper case for the returned
        // string.
        return result.toUpperCase();
    }

}
