/*
 * Computes MD5 digests incrementally: update calls pack bytes into a 64-byte block, and each full
 * block is folded into the four-word chaining state by transform. engineDigest pads the message,
 * appends its bit length, runs the last transform, and returns the state as 16 bytes. It then
 * resets, so one instance can hash several messages in turn. The engine methods synchronize on the
 * instance because block, work, state and nBytes carry over between calls.
 */
package com.adobe.acrobat.filters;

public class MD5 implements Cloneable {
    /**
     * Chaining words carried from block to block; engineReset loads the MD5 initial values.
     */
    private int[] state = new int[4];
    /**
     * The current block as 16 words, with each word's first byte in its low eight bits.
     */
    private int[] block = new int[16];
    /**
     * Scratch copy of state that transform mutates before adding it back.
     */
    private int[] work = new int[state.length];
    /**
     * Bytes fed since the last reset; the low six bits give the write position inside block.
     */
    private int nBytes = 0;
    
    private final static char[] hexTable = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    /**
     * Two uppercase hex digits per byte, high nibble first, so 0x3C becomes "3C"; the mask keeps
     * negative bytes in range.
     */
    public static String toString(byte[] bytes) {
	if (bytes == null)
	    return "null";
	int n = bytes.length;
	char[] ca = new char[2*n];
	while (n-- > 0) {
	    ca[2*n] = hexTable[(bytes[n] >>> 4) & 0xF];
	    ca[(2*n)+1] = hexTable[bytes[n] & 0xF];
	}
	return new String(ca, 0, 2*bytes.length);
    }
    
    public String getAlgorithm() {
	return "MD5";
    }
    
    /**
     * The same reference counts as equal, including two nulls.
     */
    public static boolean isEqual(byte[] digesta, byte[] digestb) {
	    // check the reference
	if (digesta == digestb)
	    return true;
	    // check the length
	if (digesta == null || digestb == null 
	    || digesta.length != digestb.length)
	    return false;
	    // compare byte by byte
	for (int i = digesta.length - 1; i >= 0; i--)
	    if (digesta[i] != digestb[i])
		return false;
	return true;
    }
    
    public MD5() {
	reset();
    }
    
    /**
     * One additive constant for each of the 64 steps, indexed by step number.
     */
    private static final int[] addTab = { 0xD76AA478, 0xE8C7B756, 0x242070DB,
					      0xC1BDCEEE, 0xF57C0FAF, 0x4787C62A,
					      0xA8304613, 0xFD469501, 0x698098D8,
					      0x8B44F7AF, 0xFFFF5BB1, 0x895CD7BE,
					      0x6B901122, 0xFD987193, 0xA679438E,
					      0x49B40821, 0xF61E2562, 0xC040B340,
					      0x265E5A51, 0xE9B6C7AA, 0xD62F105D,
					      0x02441453, 0xD8A1E681, 0xE7D3FBC8,
					      0x21E1CDE6, 0xC33707D6, 0xF4D50D87,
					      0x455A14ED, 0xA9E3E905, 0xFCEFA3F8,
					      0x676F02D9, 0x8D2A4C8A, 0xFFFA3942,
					      0x8771F681, 0x6D9D6122, 0xFDE5380C,
					      0xA4BEEA44, 0x4BDECFA9, 0xF6BB4B60,
					      0xBEBFBC70, 0x289B7EC6, 0xEAA127FA,
					      0xD4EF3085, 0x04881D05, 0xD9D4D039,
					      0xE6DB99E5, 0x1FA27CF8, 0xC4AC5665,
					      0xF4292244, 0x432AFF97, 0xAB9423A7,
					      0xFC93A039, 0x655B59C3, 0x8F0CCC92,
					      0xFFEFF47D, 0x85845DD1, 0x6FA87E4F,
					      0xFE2CE6E0, 0xA3014314, 0x4E0811A1,
					      0xF7537E82, 0xBD3AF235, 0x2AD7D2BB,
					      0xEB86D391
    };
    
    /**
     * A 0x80 byte then zeros; 64 bytes covers the largest pad engineDigest asks for.
     */
    private static final byte[] padding = { (byte)0x80, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /**
     * Block word read by each step; each run of 16 is one round's word order.
     */
    private static final byte[] permTab = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
					    12, 13, 14, 15, 1, 6, 11, 0, 5, 10,
					    15, 4, 9, 14, 3, 8, 13, 2, 7, 12, 5,
					    8, 11, 14, 1, 4, 7, 10, 13, 0, 3, 6,
					    9, 12, 15, 2, 0, 7, 14, 5, 12, 3, 10, 1,
					    8, 15, 6, 13, 4, 11, 2, 9 
    };
    
    private static final byte[] shiftTab = { 7, 12, 17, 22, 7, 12, 17, 22, 7, 12,
					     17, 22, 7, 12, 17, 22, 5, 9, 14,
					     20, 5, 9, 14, 20, 5, 9, 14, 20, 5,
					     9, 14, 20, 4, 11, 16, 23, 4, 11, 16,
					     23, 4, 11, 16, 23, 4, 11, 16, 23, 6,
					     10, 15, 21, 6, 10, 15, 21, 6, 10, 15,
					     21, 6, 10, 15, 21
    };
    
    public void reset() {
	engineReset();
    }
    
    public void update(byte[] input, int offset, int len) {
	    // Engine does not check for null pointer.
	engineUpdate(input, offset, len);
    }
    
    public void update(byte[] input) {
	engineUpdate(input, 0, input.length);
    }
    
    public void update(byte input) {
	engineUpdate(input);
    }
    
    public byte[] digest() {
	return engineDigest();
    }
    
    /**
     * Appends input to what is already buffered, then finalizes and resets.
     */
    public byte[] digest(byte[] input) {
	update(input);
	return engineDigest();
    }
    
    private void transform() {
	System.arraycopy(state, 0, work, 0, state.length);
	int round, i, index;
	for (round = 0; round < 4; round++) {
	    for (i = round << 4, index = i + 16; i < index; i++) {
		// Register roles rotate instead of values moving: at step 1, -1 & 3 = 3 makes a work[3], b
		// work[0], c work[1], d work[2].
		int b = work[-i + 1 & 3];
		int c = work[-i + 2 & 3];
		int d = work[-i + 3 & 3];
		int shift = shiftTab[i];
		// Rounds 0..3 pick the four MD5 boolean functions; sums wrap modulo 2^32.
		int x = (round == 0 ? d & ~b | c & b
			 : round == 1 ? b & d | c & ~d
			 : round == 2 ? b ^ c ^ d
			 : c ^ (b | ~d)) + block[permTab[i]]
			+ addTab[i] + work[-i & 3];
		// Rotates x left by shift, since subtraction binds tighter than the shift, then adds b
		// into the a slot.
		work[-i & 3] = ((x >>> 32 - shift) | (x << shift)) + b;
	    }
	    
	}
	for (i = 0; i < 4; i++)
	    state[i] += work[i];
    }
    
    public final synchronized void engineReset() {
	nBytes = 0;
	state[0] = 0x67452301;
	state[1] = 0xEFCDAB89;
	state[2] = 0x98BADCFE;
	state[3] = 0x10325476;
    }
    
    public final synchronized void engineUpdate(byte input) {
	// Each byte enters the top of its word, so after four bytes the first sits lowest; position 63
	// completes the block.
	int off = nBytes++ & 0x3f;
	block[off >>> 2] = block[off >>> 2] >>> 8 | (0xff & input) << 24;
	if ((off & 0x3f) == 63)
	    transform();
    }
    
    public final synchronized void engineUpdate(byte[] input, int offset,
						int len) {
	int bytes, boffset, toCopy;
	while (len > 0) {
	    boffset = nBytes & 0x3f;
		// process input in maximal size blocks
	    toCopy = Math.min(len, 64 - boffset);
	    // Biased so that input[bytes + i], for i from boffset, reads input[offset] onward.
	    bytes = offset - boffset;
	    // Byte-wise when unaligned or under 4 bytes; boffset 5 with 20 bytes copies 3 to reach 8,
	    // then goes aligned.
	    if ((boffset & 3) != 0 || toCopy < 4) {
		    // calculate a limit
		if (toCopy > 12)
		    toCopy = 4 - (boffset & 3);
		int limit = boffset + toCopy;
		int i;
		for (i = boffset; i < limit; i++)
		    block[i >> 2] = block[i >> 2] >>> 8
				    | (input[bytes + i] & 0xff) << 24;
	    } else {
		// Rounds down to whole words, e.g. 10 to 8; the leftover goes byte-wise next pass.
		toCopy &= -4;
		int limit = boffset + toCopy;
		int i;
		for (i = boffset; i < limit; i += 4)
		    block[i >> 2] = input[bytes + i] & 0xff
				    | (input[bytes + i + 1] & 0xff) << 8
				    | (input[bytes + i + 2] & 0xff) << 16
				    | (input[bytes + i + 3] & 0xff) << 24;
	    }
	    len -= toCopy;
	    nBytes += toCopy;
	    offset = bytes + boffset + toCopy;
	    if ((nBytes & 0x3f) == 0)
		transform();
	}
    }
    
    public final synchronized byte[] engineDigest() {
	// Captured first, because padding through engineUpdate also advances nBytes.
	int length = nBytes;
	int boffset = nBytes & 0x3f;
	// Pads to position 56: boffset 10 needs 46 bytes; boffset 60 needs 60, crossing a block
	// boundary.
	int pad = (boffset >= 56 ? 120 : 56) - boffset;
	engineUpdate(padding, 0, pad);
	// Bit length goes low 32 bits into word 14 and the bits shifted out into word 15.
	block[14] = length << 3;
	block[15] = length >>> 29;
	transform();
	byte[] ba = new byte[16];
	int i;
	for (i = 0; i < 16; i++)
	    ba[i] = (byte)(state[i >> 2] >>> ((i & 3) << 3) & 0xff);
	engineReset();
	return ba;
    }
    
    @Override
    public synchronized Object clone() {
	try {
	    // Arrays are copied so the clone hashes independently; work is scratch only.
	    MD5 md5 = (MD5)super.clone();
	    md5.block = block.clone();
	    md5.state = state.clone();
	    md5.work = new int[work.length];
	    return md5;
	} catch (CloneNotSupportedException cloneNotSupportedException) {
	    throw new InternalError();
	}
    }
}
