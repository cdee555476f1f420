/*
 * Holds fixed lookup data for the CCITT fax filters as interface constants: five int offsets, a
 * set of small byte codes, and three arrays that are each built once when the interface is
 * initialized. Each static init method allocates a Java array, which starts zero-filled, writes
 * explicit entries into it and returns it to a public final field, so any index it does not write
 * reads as 0. The arrays hold no state beyond their contents and are shared by every reader,
 * because final fixes only the reference and not the elements.
 */
package com.adobe.acrobat.filters;

/**
 * Fields of an interface are implicitly public static final, and its static methods are implicitly
 * public. A class that implements this interface can use the constants unqualified, but static
 * interface methods are not inherited, so the init methods can only be called through the
 * interface name, as in CCITTFaxTables.initByteReverse().
 */
public interface CCITTFaxTables
{
    /**
     * The five BASE_ ints, in ascending order, are BASE_WHITE 0, BASE_BLACK 108, BASE_2D 145,
     * BASE_U_WHITE 216 and BASE_U_BLACK 228. All of them are below 336, the length of encode, so
     * each is a valid index into that array. As compile-time constants they are copied into every
     * class that reads them, so a changed value only takes effect once those classes are
     * recompiled.
     */
    public static final int BASE_U_BLACK = 228;

    public static final int BASE_U_WHITE = 216;

    public static final int BASE_WHITE = 0;

    public static final int BASE_2D = 145;

    public static final int BASE_BLACK = 108;

    /* Definitions for the different entries in the tables */
    public static final byte MAKE_UP_CODES = 40;

    /**
     * MAKE_UP_CODES (40) and TERM_CODES (64) lie below the band from 95 to 108 that holds every
     * other byte code here, so they never collide with those codes. Every byte code in this
     * interface is between 40 and 108, inside the non-negative range of a Java byte, so it
     * compares equal to a byte array element holding the same number without any 0xFF masking.
     */
    public static final byte TERM_CODES = 64;

    /**
     * The seven values 95 to 101 run in the order VL3_2D, VL2_2D, VL1_2D, V0_2D, VR1_2D, VR2_2D,
     * VR3_2D. Subtracting V0_2D (98) therefore gives -3 to +3, with the sign following the L or R
     * in the name and the size following its digit. For example, VR2_2D - V0_2D = 100 - 98 = 2 and
     * VL3_2D - V0_2D = 95 - 98 = -3. Renumbering any one of them breaks that arithmetic.
     */
    public static final byte V0_2D = 98;

    public static final byte VR3_2D = 101;

    public static final byte VR2_2D = 100;

    public static final byte VR1_2D = 99;

    public static final byte VL3_2D = 95;

    public static final byte VL2_2D = 96;

    public static final byte VL1_2D = 97;

    /**
     * The band continues one step at a time: P_2D 102, H_2D 103, EOLP 104, UNCW 105, UNCB 106 and
     * UND 107. EXT and XDT close it at 108.
     */
    public static final byte P_2D = 102;

    public static final byte H_2D = 103;

    public static final byte EXT = 108;

    public static final byte UNCW = 105;

    public static final byte UNCB = 106;

    /**
     * W5_U, B11_U and H_2D all hold 103, so a test that matches any one of them also matches the
     * other two.
     */
    public static final byte W5_U = 103;

    public static final byte B11_U = 103;

    /**
     * XDT and EXT both hold 108, which is also the value of the int BASE_BLACK, so equality tests
     * cannot tell these names apart either.
     */
    public static final byte XDT = 108;

    public static final byte EOLP = 104;

    public static final byte UND = 107;

    /* <br> Bits to byte reversal table. */

    static byte[] initByteReverse()
    {
        // The array has one entry per possible byte value. Java creates it zero-filled, which
        // already gives index 0 its reverse (0), so the explicit writes start at 0x1. Index the
        // table with b & 0xFF, because a raw negative byte used as an index throws
        // ArrayIndexOutOfBoundsException.
        byte[] byteReverse = new byte[256];

        // Each entry is its index with the eight bits in mirrored order. For example, 0x0B is
        // 00001011, which mirrors to 11010000 = 0xD0, as written below. Results above 0x7F need
        // the (byte) cast and are stored as negative bytes, so 0x80 reads back as -128, and a
        // caller that wants 128 must mask the value with 0xFF.
        byteReverse[0x1] = (byte)0x80;
        byteReverse[0x2] = (byte)0x40;
        byteReverse[0x3] = (byte)0xC0;
        byteReverse[0x4] = (byte)0x20;
        byteReverse[0x5] = (byte)0xA0;
        byteReverse[0x6] = (byte)0x60;
        byteReverse[0x7] = (byte)0xE0;
        byteReverse[0x8] = 0x10;
        byteReverse[0x9] = (byte)0x90;
        byteReverse[0xA] = 0x50;
        byteReverse[0xB] = (byte)0xD0;
        byteReverse[0xC] = 0x30;
        byteReverse[0xD] = (byte)0xB0;
        byteReverse[0xE] = 0x70;
        byteReverse[0xF] = (byte)0xF0;
        byteReverse[0x10] = 0x08;
        byteReverse[0x11] = (byte)0x88;
        byteReverse[0x12] = 0x48;
        byteReverse[0x13] = (byte)0xC8;
        byteReverse[0x14] = 0x28;
        byteReverse[0x15] = (byte)0xA8;
        byteReverse[0x16] = 0x68;
        byteReverse[0x17] = (byte)0xE8;
        byteReverse[0x18] = 0x18;
        byteReverse[0x19] = (byte)0x98;
        byteReverse[0x1A] = 0x58;
        byteReverse[0x1B] = (byte)0xD8;
        byteReverse[0x1C] = 0x38;
        byteReverse[0x1D] = (byte)0xB8;
        byteReverse[0x1E] = 0x78;
        byteReverse[0x1F] = (byte)0xF8;
        byteReverse[0x20] = 0x04;
        byteReverse[0x21] = (byte)0x84;
        byteReverse[0x22] = 0x44;
        byteReverse[0x23] = (byte)0xC4;
        byteReverse[0x24] = 0x24;
        byteReverse[0x25] = (byte)0xA4;
        byteReverse[0x26] = 0x64;
        byteReverse[0x27] = (byte)0xE4;
        byteReverse[0x28] = 0x14;
        byteReverse[0x29] = (byte)0x94;
        byteReverse[0x2A] = 0x54;
        byteReverse[0x2B] = (byte)0xD4;
        byteReverse[0x2C] = 0x34;
        byteReverse[0x2D] = (byte)0xB4;
        byteReverse[0x2E] = 0x74;
        byteReverse[0x2F] = (byte)0xF4;
        byteReverse[0x30] = 0x0C;
        byteReverse[0x31] = (byte)0x8C;
        byteReverse[0x32] = 0x4C;
        byteReverse[0x33] = (byte)0xCC;
        byteReverse[0x34] = 0x2C;
        byteReverse[0x35] = (byte)0xAC;
        byteReverse[0x36] = 0x6C;
        byteReverse[0x37] = (byte)0xEC;
        byteReverse[0x38] = 0x1C;
        byteReverse[0x39] = (byte)0x9C;
        byteReverse[0x3A] = 0x5C;
        byteReverse[0x3B] = (byte)0xDC;
        byteReverse[0x3C] = 0x3C;
        byteReverse[0x3D] = (byte)0xBC;
        byteReverse[0x3E] = 0x7C;
        byteReverse[0x3F] = (byte)0xFC;
        byteReverse[0x40] = 0x02;
        byteReverse[0x41] = (byte)0x82;
        byteReverse[0x42] = 0x42;
        byteReverse[0x43] = (byte)0xC2;
        byteReverse[0x44] = 0x22;
        byteReverse[0x45] = (byte)0xA2;
        byteReverse[0x46] = 0x62;
        byteReverse[0x47] = (byte)0xE2;
        byteReverse[0x48] = 0x12;
        byteReverse[0x49] = (byte)0x92;
        byteReverse[0x4A] = 0x52;
        byteReverse[0x4B] = (byte)0xD2;
        byteReverse[0x4C] = 0x32;
        byteReverse[0x4D] = (byte)0xB2;
        byteReverse[0x4E] = 0x72;
        byteReverse[0x4F] = (byte)0xF2;
        byteReverse[0x50] = 0x0A;
        byteReverse[0x51] = (byte)0x8A;
        byteReverse[0x52] = 0x4A;
        byteReverse[0x53] = (byte)0xCA;
        byteReverse[0x54] = 0x2A;
        byteReverse[0x55] = (byte)0xAA;
        byteReverse[0x56] = 0x6A;
        byteReverse[0x57] = (byte)0xEA;
        byteReverse[0x58] = 0x1A;
        byteReverse[0x59] = (byte)0x9A;
        // 0x5A is 01011010, which reads the same in both directions, so it maps to itself. The
        // same holds for 0x3C, 0x66 and 0x7E.
        byteReverse[0x5A] = 0x5A;
        byteReverse[0x5B] = (byte)0xDA;
        byteReverse[0x5C] = 0x3A;
        byteReverse[0x5D] = (byte)0xBA;
        byteReverse[0x5E] = 0x7A;
        byteReverse[0x5F] = (byte)0xFA;
        byteReverse[0x60] = 0x06;
        byteReverse[0x61] = (byte)0x86;
        byteReverse[0x62] = 0x46;
        byteReverse[0x63] = (byte)0xC6;
        byteReverse[0x64] = 0x26;
        byteReverse[0x65] = (byte)0xA6;
        byteReverse[0x66] = 0x66;
        byteReverse[0x67] = (byte)0xE6;
        byteReverse[0x68] = 0x16;
        byteReverse[0x69] = (byte)0x96;
        byteReverse[0x6A] = 0x56;
        byteReverse[0x6B] = (byte)0xD6;
        byteReverse[0x6C] = 0x36;
        byteReverse[0x6D] = (byte)0xB6;
        byteReverse[0x6E] = 0x76;
        byteReverse[0x6F] = (byte)0xF6;
        byteReverse[0x70] = 0x0E;
        byteReverse[0x71] = (byte)0x8E;
        byteReverse[0x72] = 0x4E;
        byteReverse[0x73] = (byte)0xCE;
        byteReverse[0x74] = 0x2E;
        byteReverse[0x75] = (byte)0xAE;
        byteReverse[0x76] = 0x6E;
        byteReverse[0x77] = (byte)0xEE;
        byteReverse[0x78] = 0x1E;
        byteReverse[0x79] = (byte)0x9E;
        byteReverse[0x7A] = 0x5E;
        byteReverse[0x7B] = (byte)0xDE;
        byteReverse[0x7C] = 0x3E;
        byteReverse[0x7D] = (byte)0xBE;
        byteReverse[0x7E] = 0x7E;
        byteReverse[0x7F] = (byte)0xFE;
        // The upper half is the lower half with the lowest bit set.
        for (int i = 0; i < 128; i++) {
            // For an index i + 128, bit 7 of the index moves to bit 0 of the result, and the other
            // seven bits reverse exactly as they do for i. Hence each upper entry is the lower one
            // with bit 0 set. For example, i = 0x01 gives byteReverse[0x81] = 0x80 | 1 = 0x81, and
            // i = 0 gives byteReverse[0x80] = 0 | 1 = 0x01. The | operator sign-extends negative
            // bytes to int, but the (byte) cast keeps only the low eight bits, so the result is
            // still correct. This loop must run after the 127 explicit writes; if it ran before
            // them, every upper entry would be 1.
            byteReverse[i + 128] = (byte)(byteReverse[i] | 1);
        }
        return byteReverse;
    }

    /**
     * The array is built once, when this interface is initialized, and one instance is shared by
     * every user. Its elements can still be assigned through this field, and any such write would
     * change the table for every reader.
     */
    public final static byte[] byteReverse = initByteReverse();

    /* <br>Table for decoding run lenghts. */

    static byte[] initRunTab0()
    {
        // The array has 256 entries, one per byte value, so it is indexed with b & 0xFF like
        // byteReverse. The method writes only indices 0x00 through 0x83 plus 0xA0, 0xC0, 0xC1 and
        // 0xE0, which is 136 entries. The other 120 indices keep Java's default of 0.
        byte[] runTab0 = new byte[256];

        // Over 0x08 to 0x7F the values step down as the index grows, and each step covers about
        // twice as many indices as the one before. The value is 4 on 0x08 to 0x0F (8 entries), 3
        // on 0x10 to 0x1F (16), 2 on 0x21 to 0x3F, and 1 on 0x42 to 0x5F and 0x61 to 0x7F. Indices
        // 0x20, 0x40, 0x41 and 0x60 break those runs with 66, 49, 49 and 65. Indices 0x00 to 0x07
        // hold 24, 23, 22, 22, 21, 21, 21, 21. No value exceeds 66, so reads need no 0xFF mask.
        runTab0[0x0] = 24;
        runTab0[0x1] = 23;
        runTab0[0x2] = 22;
        runTab0[0x3] = 22;
        runTab0[0x4] = 21;
        runTab0[0x5] = 21;
        runTab0[0x6] = 21;
        runTab0[0x7] = 21;
        runTab0[0x8] = 4;
        runTab0[0x9] = 4;
        runTab0[0xA] = 4;
        runTab0[0xB] = 4;
        runTab0[0xC] = 4;
        runTab0[0xD] = 4;
        runTab0[0xE] = 4;
        runTab0[0xF] = 4;
        runTab0[0x10] = 3;
        runTab0[0x11] = 3;
        runTab0[0x12] = 3;
        runTab0[0x13] = 3;
        runTab0[0x14] = 3;
        runTab0[0x15] = 3;
        runTab0[0x16] = 3;
        runTab0[0x17] = 3;
        runTab0[0x18] = 3;
        runTab0[0x19] = 3;
        runTab0[0x1A] = 3;
        runTab0[0x1B] = 3;
        runTab0[0x1C] = 3;
        runTab0[0x1D] = 3;
        runTab0[0x1E] = 3;
        runTab0[0x1F] = 3;
        runTab0[0x20] = 66;
        runTab0[0x21] = 2;
        runTab0[0x22] = 2;
        runTab0[0x23] = 2;
        runTab0[0x24] = 2;
        runTab0[0x25] = 2;
        runTab0[0x26] = 2;
        runTab0[0x27] = 2;
        runTab0[0x28] = 2;
        runTab0[0x29] = 2;
        runTab0[0x2A] = 2;
        runTab0[0x2B] = 2;
        runTab0[0x2C] = 2;
        runTab0[0x2D] = 2;
        runTab0[0x2E] = 2;
        runTab0[0x2F] = 2;
        runTab0[0x30] = 2;
        runTab0[0x31] = 2;
        runTab0[0x32] = 2;
        runTab0[0x33] = 2;
        runTab0[0x34] = 2;
        runTab0[0x35] = 2;
        runTab0[0x36] = 2;
        runTab0[0x37] = 2;
        runTab0[0x38] = 2;
        runTab0[0x39] = 2;
        runTab0[0x3A] = 2;
        runTab0[0x3B] = 2;
        runTab0[0x3C] = 2;
        runTab0[0x3D] = 2;
        runTab0[0x3E] = 2;
        runTab0[0x3F] = 2;
        runTab0[0x40] = 49;
        runTab0[0x41] = 49;
        runTab0[0x42] = 1;
        runTab0[0x43] = 1;
        runTab0[0x44] = 1;
        runTab0[0x45] = 1;
        runTab0[0x46] = 1;
        runTab0[0x47] = 1;
        runTab0[0x48] = 1;
        runTab0[0x49] = 1;
        runTab0[0x4A] = 1;
        runTab0[0x4B] = 1;
        runTab0[0x4C] = 1;
        runTab0[0x4D] = 1;
        runTab0[0x4E] = 1;
        runTab0[0x4F] = 1;
        runTab0[0x50] = 1;
        runTab0[0x51] = 1;
        runTab0[0x52] = 1;
        runTab0[0x53] = 1;
        runTab0[0x54] = 1;
        runTab0[0x55] = 1;
        runTab0[0x56] = 1;
        runTab0[0x57] = 1;
        runTab0[0x58] = 1;
        runTab0[0x59] = 1;
        runTab0[0x5A] = 1;
        runTab0[0x5B] = 1;
        runTab0[0x5C] = 1;
        runTab0[0x5D] = 1;
        runTab0[0x5E] = 1;
        runTab0[0x5F] = 1;
        runTab0[0x60] = 65;
        runTab0[0x61] = 1;
        runTab0[0x62] = 1;
        runTab0[0x63] = 1;
        runTab0[0x64] = 1;
        runTab0[0x65] = 1;
        runTab0[0x66] = 1;
        runTab0[0x67] = 1;
        runTab0[0x68] = 1;
        runTab0[0x69] = 1;
        runTab0[0x6A] = 1;
        runTab0[0x6B] = 1;
        runTab0[0x6C] = 1;
        runTab0[0x6D] = 1;
        runTab0[0x6E] = 1;
        runTab0[0x6F] = 1;
        runTab0[0x70] = 1;
        runTab0[0x71] = 1;
        runTab0[0x72] = 1;
        runTab0[0x73] = 1;
        runTab0[0x74] = 1;
        runTab0[0x75] = 1;
        runTab0[0x76] = 1;
        runTab0[0x77] = 1;
        runTab0[0x78] = 1;
        runTab0[0x79] = 1;
        runTab0[0x7A] = 1;
        runTab0[0x7B] = 1;
        runTab0[0x7C] = 1;
        runTab0[0x7D] = 1;
        runTab0[0x7E] = 1;
        runTab0[0x7F] = 1;
        // Past 0x7F only seven indices are written: 0x80 to 0x83 give 32, 0xC0 and 0xC1 give 48,
        // and 0xA0 and 0xE0 give 64. Any other high index, such as 0x84 or 0xFF, reads 0.
        runTab0[0x80] = 32;
        runTab0[0x81] = 32;
        runTab0[0x82] = 32;
        runTab0[0x83] = 32;
        runTab0[0xA0] = 64;
        runTab0[0xC0] = 48;
        runTab0[0xC1] = 48;
        runTab0[0xE0] = 64;
        return runTab0;
    }

    /**
     * Like byteReverse, this array is built once at interface initialization and shared by every
     * reader, with elements that can still be assigned.
     */
    public final static byte[] runTab0 = initRunTab0();

    /* <br>CCITT encode/decode table. */

    static short[] initEncode()
    {
        // The array has 336 short entries. Every non-zero value written is at most 0x7FFB, which
        // is below 0x8000, so the (short) casts leave the numbers unchanged and no entry is
        // negative. Callers therefore need no 0xFFFF mask. The explicit writes of 0 match Java's
        // zero default, so adding or removing them changes nothing.
        short[] encode = new short[336];

        encode[0] = (short) 0x1A88;
        encode[1] = (short) 0xE06;
        encode[2] = (short) 0x3804;
        encode[3] = (short) 0x4004;
        encode[4] = (short) 0x5804;
        encode[5] = (short) 0x6004;
        encode[6] = (short) 0x7004;
        encode[7] = (short) 0x7804;
        encode[8] = (short) 0x4C05;
        encode[9] = (short) 0x5005;
        encode[10] = (short) 0x1C05;
        encode[11] = (short) 0x2005;
        encode[12] = (short) 0x1006;
        encode[13] = (short) 0x606;
        encode[14] = (short) 0x6806;
        encode[15] = (short) 0x6A06;
        encode[16] = (short) 0x5406;
        encode[17] = (short) 0x5606;
        encode[18] = (short) 0x2707;
        encode[19] = (short) 0xC07;
        encode[20] = (short) 0x807;
        encode[21] = (short) 0x1707;
        encode[22] = (short) 0x307;
        encode[23] = (short) 0x407;
        encode[24] = (short) 0x2807;
        encode[25] = (short) 0x2B07;
        encode[26] = (short) 0x1307;
        encode[27] = (short) 0x2407;
        encode[28] = (short) 0x1807;
        encode[29] = (short) 0x108;
        encode[30] = (short) 0x188;
        encode[31] = (short) 0xD08;
        encode[32] = (short) 0xD88;
        encode[33] = (short) 0x908;
        encode[34] = (short) 0x988;
        encode[35] = (short) 0xA08;
        encode[36] = (short) 0xA88;
        encode[37] = (short) 0xB08;
        encode[38] = (short) 0xB88;
        encode[39] = (short) 0x1408;
        encode[40] = (short) 0x1488;
        encode[41] = (short) 0x1508;
        encode[42] = (short) 0x1588;
        encode[43] = (short) 0x1608;
        encode[44] = (short) 0x1688;
        encode[45] = (short) 0x208;
        encode[46] = (short) 0x288;
        encode[47] = (short) 0x508;
        encode[48] = (short) 0x588;
        encode[49] = (short) 0x2908;
        encode[50] = (short) 0x2988;
        encode[51] = (short) 0x2A08;
        encode[52] = (short) 0x2A88;
        encode[53] = (short) 0x1208;
        encode[54] = (short) 0x1288;
        encode[55] = (short) 0x2C08;
        encode[56] = (short) 0x2C88;
        encode[57] = (short) 0x2D08;
        encode[58] = (short) 0x2D88;
        encode[59] = (short) 0x2508;
        encode[60] = (short) 0x2588;
        encode[61] = (short) 0x1908;
        encode[62] = (short) 0x1988;
        encode[63] = (short) 0x1A08;
        encode[64] = (short) 0x6C05;
        encode[65] = (short) 0x4805;
        encode[66] = (short) 0x2E06;
        encode[67] = (short) 0x3707;
        encode[68] = (short) 0x1B08;
        encode[69] = (short) 0x1B88;
        encode[70] = (short) 0x3208;
        encode[71] = (short) 0x3288;
        encode[72] = (short) 0x3408;
        encode[73] = (short) 0x3388;
        encode[74] = (short) 0x3309;
        encode[75] = (short) 0x3349;
        encode[76] = (short) 0x3489;
        encode[77] = (short) 0x34C9;
        encode[78] = (short) 0x3509;
        encode[79] = (short) 0x3549;
        encode[80] = (short) 0x3589;
        encode[81] = (short) 0x35C9;
        encode[82] = (short) 0x3609;
        encode[83] = (short) 0x3649;
        encode[84] = (short) 0x3689;
        encode[85] = (short) 0x36C9;
        encode[86] = (short) 0x2609;
        encode[87] = (short) 0x2649;
        encode[88] = (short) 0x2689;
        encode[89] = (short) 0x3006;
        encode[90] = (short) 0x26C9;
        // Entries 91 through 107 are repeated value for value at 199 through 215. Editing one
        // block does not change the other.
        encode[91] = (short) 0x8B;
        encode[92] = (short) 0xCB;
        encode[93] = (short) 0xDB;
        encode[94] = (short) 0x12C;
        encode[95] = (short) 0x13C;
        encode[96] = (short) 0x14C;
        encode[97] = (short) 0x15C;
        encode[98] = (short) 0x16C;
        encode[99] = (short) 0x17C;
        encode[100] = (short) 0x1CC;
        encode[101] = (short) 0x1DC;
        encode[102] = (short) 0x1EC;
        encode[103] = (short) 0x1FC;
        encode[104] = (short) 0xB;
        encode[105] = (short) 0xFC;
        encode[106] = (short) 0xFC;
        encode[107] = (short) 0x0;
        encode[108] = (short) 0x6EA;
        encode[109] = (short) 0x2003;
        encode[110] = (short) 0x6002;
        encode[111] = (short) 0x4002;
        encode[112] = (short) 0x3003;
        encode[113] = (short) 0x1804;
        encode[114] = (short) 0x1004;
        encode[115] = (short) 0xC05;
        encode[116] = (short) 0xA06;
        encode[117] = (short) 0x806;
        encode[118] = (short) 0x407;
        encode[119] = (short) 0x507;
        encode[120] = (short) 0x707;
        encode[121] = (short) 0x208;
        encode[122] = (short) 0x388;
        encode[123] = (short) 0x609;
        encode[124] = (short) 0x2EA;
        encode[125] = (short) 0x30A;
        encode[126] = (short) 0x10A;
        encode[127] = (short) 0x67B;
        encode[128] = (short) 0x68B;
        encode[129] = (short) 0x6CB;
        encode[130] = (short) 0x37B;
        encode[131] = (short) 0x28B;
        encode[132] = (short) 0x17B;
        encode[133] = (short) 0x18B;
        encode[134] = (short) 0xCAC;
        encode[135] = (short) 0xCBC;
        encode[136] = (short) 0xCCC;
        encode[137] = (short) 0xCDC;
        encode[138] = (short) 0x68C;
        encode[139] = (short) 0x69C;
        encode[140] = (short) 0x6AC;
        encode[141] = (short) 0x6BC;
        encode[142] = (short) 0xD2C;
        encode[143] = (short) 0xD3C;
        encode[144] = (short) 0xD4C;
        encode[145] = (short) 0xD5C;
        encode[146] = (short) 0xD6C;
        encode[147] = (short) 0xD7C;
        encode[148] = (short) 0x6CC;
        encode[149] = (short) 0x6DC;
        encode[150] = (short) 0xDAC;
        encode[151] = (short) 0xDBC;
        encode[152] = (short) 0x54C;
        encode[153] = (short) 0x55C;
        encode[154] = (short) 0x56C;
        encode[155] = (short) 0x57C;
        encode[156] = (short) 0x64C;
        encode[157] = (short) 0x65C;
        encode[158] = (short) 0x52C;
        encode[159] = (short) 0x53C;
        encode[160] = (short) 0x24C;
        encode[161] = (short) 0x37C;
        encode[162] = (short) 0x38C;
        encode[163] = (short) 0x27C;
        encode[164] = (short) 0x28C;
        encode[165] = (short) 0x58C;
        encode[166] = (short) 0x59C;
        encode[167] = (short) 0x2BC;
        encode[168] = (short) 0x2CC;
        encode[169] = (short) 0x5AC;
        encode[170] = (short) 0x66C;
        encode[171] = (short) 0x67C;
        encode[172] = (short) 0x1EA;
        encode[173] = (short) 0xC8C;
        encode[174] = (short) 0xC9C;
        encode[175] = (short) 0x5BC;
        encode[176] = (short) 0x33C;
        encode[177] = (short) 0x34C;
        encode[178] = (short) 0x35C;
        encode[179] = (short) 0x6CD;
        encode[180] = (short) 0x6DD;
        encode[181] = (short) 0x4AD;
        encode[182] = (short) 0x4BD;
        encode[183] = (short) 0x4CD;
        encode[184] = (short) 0x4DD;
        encode[185] = (short) 0x72D;
        encode[186] = (short) 0x73D;
        encode[187] = (short) 0x74D;
        encode[188] = (short) 0x75D;
        encode[189] = (short) 0x76D;
        encode[190] = (short) 0x77D;
        encode[191] = (short) 0x52D;
        encode[192] = (short) 0x53D;
        encode[193] = (short) 0x54D;
        encode[194] = (short) 0x55D;
        encode[195] = (short) 0x5AD;
        encode[196] = (short) 0x5BD;
        encode[197] = (short) 0x64D;
        encode[198] = (short) 0x65D;
        // These are the same 17 values as entries 91 to 107, in the same order.
        encode[199] = (short) 0x8B;
        encode[200] = (short) 0xCB;
        encode[201] = (short) 0xDB;
        encode[202] = (short) 0x12C;
        encode[203] = (short) 0x13C;
        encode[204] = (short) 0x14C;
        encode[205] = (short) 0x15C;
        encode[206] = (short) 0x16C;
        encode[207] = (short) 0x17C;
        encode[208] = (short) 0x1CC;
        encode[209] = (short) 0x1DC;
        encode[210] = (short) 0x1EC;
        encode[211] = (short) 0x1FC;
        encode[212] = (short) 0xB;
        encode[213] = (short) 0xFC;
        encode[214] = (short) 0xFC;
        encode[215] = (short) 0x0;
        // Entries 216 to 220 hold 0 to 4, so encode[216 + k] equals k for k from 0 to 4. 216 is
        // the value of BASE_U_WHITE.
        encode[216] = (short) 0x0;
        encode[217] = (short) 0x1;
        encode[218] = (short) 0x2;
        encode[219] = (short) 0x3;
        encode[220] = (short) 0x4;
        encode[221] = (short) 0x206;
        encode[222] = (short) 0x207;
        encode[223] = (short) 0x208;
        encode[224] = (short) 0x209;
        encode[225] = (short) 0x20A;
        encode[226] = (short) 0x41C;
        encode[227] = (short) 0x82D;
        // Entry 228, the value of BASE_U_BLACK, is 0, while entries 229 to 239 are all non-zero.
        encode[228] = (short) 0x0;
        encode[229] = (short) 0x4001;
        encode[230] = (short) 0x6002;
        encode[231] = (short) 0x7003;
        encode[232] = (short) 0x7804;
        encode[233] = (short) 0x7C05;
        encode[234] = (short) 0x7E06;
        encode[235] = (short) 0x7F07;
        encode[236] = (short) 0x7F88;
        encode[237] = (short) 0x7FC9;
        encode[238] = (short) 0x7FEA;
        encode[239] = (short) 0x7FFB;
        encode[240] = (short) 0x207;
        encode[241] = (short) 0x406;
        encode[242] = (short) 0x2003;
        encode[243] = (short) 0x4001;
        encode[244] = (short) 0x3003;
        encode[245] = (short) 0x606;
        encode[246] = (short) 0x307;
        encode[247] = (short) 0x804;
        encode[248] = (short) 0x1003;
        encode[249] = (short) 0xB;
        encode[250] = (short) 0x1EA;
        encode[251] = (short) 0x1EA;
        // Entries 252 through 318, 67 in all, are 0.
        encode[252] = (short) 0x0;
        encode[253] = (short) 0x0;
        encode[254] = (short) 0x0;
        encode[255] = (short) 0x0;
        encode[256] = (short) 0x0;
        encode[257] = (short) 0x0;
        encode[258] = (short) 0x0;
        encode[259] = (short) 0x0;
        encode[260] = (short) 0x0;
        encode[261] = (short) 0x0;
        encode[262] = (short) 0x0;
        encode[263] = (short) 0x0;
        encode[264] = (short) 0x0;
        encode[265] = (short) 0x0;
        encode[266] = (short) 0x0;
        encode[267] = (short) 0x0;
        encode[268] = (short) 0x0;
        encode[269] = (short) 0x0;
        encode[270] = (short) 0x0;
        encode[271] = (short) 0x0;
        encode[272] = (short) 0x0;
        encode[273] = (short) 0x0;
        encode[274] = (short) 0x0;
        encode[275] = (short) 0x0;
        encode[276] = (short) 0x0;
        encode[277] = (short) 0x0;
        encode[278] = (short) 0x0;
        encode[279] = (short) 0x0;
        encode[280] = (short) 0x0;
        encode[281] = (short) 0x0;
        encode[282] = (short) 0x0;
        encode[283] = (short) 0x0;
        encode[284] = (short) 0x0;
        encode[285] = (short) 0x0;
        encode[286] = (short) 0x0;
        encode[287] = (short) 0x0;
        encode[288] = (short) 0x0;
        encode[289] = (short) 0x0;
        encode[290] = (short) 0x0;
        encode[291] = (short) 0x0;
        encode[292] = (short) 0x0;
        encode[293] = (short) 0x0;
        encode[294] = (short) 0x0;
        encode[295] = (short) 0x0;
        encode[296] = (short) 0x0;
        encode[297] = (short) 0x0;
        encode[298] = (short) 0x0;
        encode[299] = (short) 0x0;
        encode[300] = (short) 0x0;
        encode[301] = (short) 0x0;
        encode[302] = (short) 0x0;
        encode[303] = (short) 0x0;
        encode[304] = (short) 0x0;
        encode[305] = (short) 0x0;
        encode[306] = (short) 0x0;
        encode[307] = (short) 0x0;
        encode[308] = (short) 0x0;
        encode[309] = (short) 0x0;
        encode[310] = (short) 0x0;
        encode[311] = (short) 0x0;
        encode[312] = (short) 0x0;
        encode[313] = (short) 0x0;
        encode[314] = (short) 0x0;
        encode[315] = (short) 0x0;
        encode[316] = (short) 0x0;
        encode[317] = (short) 0x0;
        encode[318] = (short) 0x0;
        // Entry 319 repeats the value of entry 221, and entry 331 repeats entry 239. Entries 320
        // to 322 and 332 to 334 hold the same three values, 0xB, 0x108 and 0x188, and the last two
        // of those also equal entries 29 and 30.
        encode[319] = (short) 0x206;
        encode[320] = (short) 0xB;
        encode[321] = (short) 0x108;
        encode[322] = (short) 0x188;
        encode[323] = (short) 0x0;
        encode[324] = (short) 0x0;
        encode[325] = (short) 0x0;
        encode[326] = (short) 0x0;
        encode[327] = (short) 0x0;
        encode[328] = (short) 0x0;
        encode[329] = (short) 0x0;
        encode[330] = (short) 0x0;
        encode[331] = (short) 0x7FFB;
        encode[332] = (short) 0xB;
        encode[333] = (short) 0x108;
        encode[334] = (short) 0x188;
        // Index 335 is the last slot, since the length is 336.
        encode[335] = (short) 0x0;
        return encode;
    }

    /**
     * The array is built once at interface initialization and shared by all readers, with elements
     * that can still be assigned.
     */
    public final static short[] encode = initEncode();
}
