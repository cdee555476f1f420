/*
 * Converts between binary and Base64 text with two table-driven static routines and wrappers
 * around them. The array-based decode and encode count the full output but write only what fits in
 * out, so passing null yields just the length. The byte[] and String overloads call them twice:
 * once to size a new array, once to fill it. Decoding skips characters outside the alphabet and
 * stops at padding; encoding pads the last group with '=' and inserts CR LF after each 76
 * characters.
 */
package com.adobe.acrobat.filters;

public class Base64Engine
{
	private static final byte PAD_CODE = 64;
	private static final byte INVALID_CODE = 65;
	
    /**
     * Entries are 0..63 for alphabet characters, PAD_CODE for '=', and INVALID_CODE for every
     * other 7-bit code.
     */
    private static byte[] base64DecodeTable = new byte[128]; // decode Unicode chars (code points)
    private static byte[] base64EncodeTable = new byte[64]; // Unicode (code points)

    static
    {
        for (int i = 0; i < 128; i++)
            base64DecodeTable[i] = INVALID_CODE;
        for (int i = 0; i < 26; i++)
        {
            base64DecodeTable['A' + i] = (byte) (i);
            base64EncodeTable[i] = (byte)('A' + i);
            base64DecodeTable['a' + i] = (byte) (i + 26);
            base64EncodeTable[i + 26] = (byte)('a' + i);
        }
        for (int i = 0; i < 10; i++)
        {
            base64DecodeTable['0' + i] = (byte) (i + 52);
            base64EncodeTable[i + 52] = (byte)('0' + i);
        }
        base64DecodeTable['+'] = 62;
        base64EncodeTable[62] = (byte)'+';
        base64DecodeTable['/'] = 63;
        base64EncodeTable[63] = (byte)'/';
        base64DecodeTable['='] = (byte) 64;
    }

    // decodes up to minResult input chars into out (if not null, as far as it has room)
    // and returns the number of decoded bytes; call with out == null to get the needed length
    public static int decode(
    		byte[] in, int inOffset, int minResult,
    		byte[] out, int outOffset)
    {
        int resultLen = 0; // # decoded bytes
        int maxResult;
        if (out != null)
        	maxResult = out.length - outOffset; // room left in out
        else
        	maxResult = 0;

        // minResult counts input characters here and is clamped so reading never passes the end of
        // in.
        if (minResult > in.length - inOffset)
            minResult = in.length - inOffset;
        while (minResult > 0)
        {
            // Each outer pass gathers one group of up to four 6-bit values into binaryChar.
            int nGot = 0; // # decoded in current quanta
            int binaryChar = 0;
            loop0:
            while (nGot < 4)
            {
                // The post-decrement leaves minResult at -1 once input is used up, which also ends
                // the outer loop.
                if (minResult-- <= 0)
                	break loop0;
                int rawBinary = in[inOffset++] & 0x007F; // seven bits
                byte binary = base64DecodeTable[rawBinary];
                // Characters mapped to INVALID_CODE, such as whitespace, match neither branch and
                // are skipped without counting.
                if (binary < 64)
                {
                    binaryChar = (binaryChar << 6) + binary;
                    nGot++;
                }
                else if (binary == PAD_CODE)
                {
                    if (nGot != 0) // padding at the start of a quanta is ignored
                    {
                        // '=' after at least one value ends the whole decode, not only this group.
                        minResult = 0;
                        break loop0;
                    }
                }
            }
            // Shifting a short group left by 6 per missing value aligns it to 24 bits, so byte
            // extraction below is the same for every size.
            switch (nGot)
            {
                case 1:
                    binaryChar <<= 6; // no break
                case 2:
                    binaryChar <<= 6; // no break
                case 3:
                    binaryChar <<= 6; // no break
                default:
                    break ;
            }
            // n values give n - 1 bytes, but a lone value still gives one; "TWE=" yields 19, 22,
            // 4, aligned to 0x4D6100, so bytes 0x4D and 0x61.
            if (nGot >= 1)
            {
                resultLen++;
                // resultLen also counts bytes that did not fit, so the return is the full decoded
                // length whatever room out has.
                if (maxResult > 0)
                    out[outOffset++] = (byte) (binaryChar >> 16);
                maxResult--;
            }
            if (nGot >= 3)
            {
                resultLen++;
                if (maxResult > 0)
                    out[outOffset++] = (byte) (binaryChar >> 8);
                maxResult--;
            }
            if (nGot == 4)
            {
                resultLen++;
                if (maxResult > 0)
                    out[outOffset++] = (byte) (binaryChar);
                maxResult--;
            }
        }

        return resultLen;
    }

    public static byte[] decode(byte[] b, int offset, int length)
    {
    	int binLength = decode(b, offset, length, null, 0);
    	byte[] bin = new byte[binLength];
    	decode(b, offset, length, bin, 0);
    	return bin;
    }

    public static String decode(String s)
    {
    	byte[] b = s.getBytes();
    	byte[] bin = decode(b, 0, s.length());
        // Both directions use the platform default charset, via getBytes and this constructor.
        return new String(bin);
    }

    public static int encode(byte[] in, int inOffset, int minResult,
    		byte[] out, int outOffset)
    {
        // Counts characters on the current output line.
        int nPut = 0; // # encoded in current line
        int maxResult;
        if (out != null)
        	maxResult = out.length - outOffset; // room left in out
        else
        	maxResult = 0;

        // minResult counts input bytes here, clamped to what remains of in.
        if (minResult > in.length - inOffset)
            minResult = in.length - inOffset;

        int resultLen = 0;

        while (minResult >= 3)
        {
            // The fold is written before the next group once 76 characters are on the line, so
            // output never ends in CR LF; 60 input bytes give 76 + 2 + 4 = 82 characters.
            if (nPut == 76)
            {
            	// line fold needed
                if (maxResult > 0)
                	out[outOffset++] = 13; // carriage return
                maxResult--;

                if (maxResult > 0)
                	out[outOffset++] = 10; // linefeed
                maxResult--;

                resultLen += 2;
                nPut = 0;
            }
            // Three bytes form a 24-bit value split into four 6-bit indexes, most significant
            // first.
            int intch = (in[inOffset++] & 0xFF) << 16;
            intch += (in[inOffset++] & 0xFF) << 8;
            intch += (in[inOffset++] & 0xFF);

            if (maxResult > 0)
            	out[outOffset++] = base64EncodeTable[(intch >>> 18)];
            maxResult--;

            if (maxResult > 0)
            	out[outOffset++] = base64EncodeTable[(intch >>> 12) & 0x3F];
            maxResult--;

            if (maxResult > 0)
            	out[outOffset++] = base64EncodeTable[(intch >>> 6) & 0x3F];
            maxResult--;

            if (maxResult > 0)
            	out[outOffset++] = base64EncodeTable[intch & 0x3F];
            maxResult--;

            minResult -= 3; // accounting for input bytes
            resultLen += 4; // returning # output chars
            nPut += 4;
        }
        // One or two leftover bytes still produce four characters, with zero low bits and '='
        // fill: 0x4D gives "TQ==", and 0x4D 0x61 give "TWE=".
        if (minResult > 0) // we have a partial quanta left
        {
            if (nPut == 76)
            {
            	// line fold needed
                if (maxResult > 0)
                	out[outOffset++] = 13; // carriage return
                maxResult--;

                if (maxResult > 0)
                	out[outOffset++] = 10; // linefeed
                maxResult--;

                resultLen += 2;
            }
            int intch = (in[inOffset++] & 0xFF) << 16;
            if (minResult > 1)
                intch += (in[inOffset++] & 0xFF) << 8;

            if (maxResult > 0)
            	out[outOffset++] = base64EncodeTable[(intch >>> 18)];
            maxResult--;

            if (maxResult > 0)
            	out[outOffset++] = base64EncodeTable[(intch >>> 12) & 0x3F];
            maxResult--;

            // The third character is a real digit only when two bytes remain; otherwise it is
            // padding.
            if (maxResult > 0)
                if (minResult > 1)
                	out[outOffset++] = base64EncodeTable[(intch >>> 6) & 0x3F];
                else
                	out[outOffset++] = '=';
            maxResult--;

            if (maxResult > 0)
            	out[outOffset++] = '=';
            maxResult--;

            resultLen += 4; // returning # output chars
        }

        return resultLen;
    }

    public static byte[] encode(byte[] b, int offset, int length)
    {
    	int ascLength = encode(b, offset, length, null, 0);
    	byte[] asc = new byte[ascLength];
    	encode(b, offset, length, asc, 0);
    	return asc;
    }

    public static String encode(String s)
    {
    	byte[] b = s.getBytes();
    	byte[] asc = encode(b, 0, b.length);
        return new String(asc);
    }
}
