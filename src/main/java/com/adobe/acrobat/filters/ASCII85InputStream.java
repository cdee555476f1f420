/*
 * Decodes ASCII base-85 text into binary. fill reads five-character groups from the inherited
 * input buffer and maps each character through asc85DecodeTable to a digit 0..84 or a control
 * code. It sums the digits through the scale tables into one 32-bit value, written as up to four
 * bytes of outBuf. Whitespace is skipped, 'z' stands for four zero bytes, and "~>" ends the data.
 * Errors are stored in pendingException rather than thrown, and fill stops producing once
 * pendingException or pendingEOF is set.
 */
package com.adobe.acrobat.filters;

import java.io.InputStream;

public class ASCII85InputStream extends DecodeInputStream
{
	// decoding table:  Unicode (code points!) --> asc85 binary tokens
    private static byte[] asc85DecodeTable = new byte[128];
    static
    {
    	// Control codes start at 85 so any entry below 85 is a digit value; fill tests inChar < 85
    	// and then switches on these same four numbers.
    	final byte WHITESPACE_CODE = 85;
    	final byte Z_CODE = 86;
    	final byte TILDE_CODE = 87;
    	final byte ILLEGAL_CODE = 88;
        // Characters '!' through 'u' become digits 0..84 ('!' is 0, 'u' is 84); only 7-bit codes
        // are covered, which is why fill masks each input byte to seven bits.
        for (int i = 0; i < 128; i++)
        {
        	char ch = (char)i;
        	if (
        			ch == '\b'	// Backspace
        		||	ch == '\t' 	// Horizontal Tab
        		||	ch == '\n'	// Line Feed
        		||	ch == '\f'	// Form Feed
        		||	ch == '\r'	// Carriage Return
        		||	ch == ' '	// Space (Constant)
        	)
        		asc85DecodeTable[i] = WHITESPACE_CODE;
        	else if (ch == 'z')
        		asc85DecodeTable[i] = Z_CODE;
        	else if (ch == '~')
        		asc85DecodeTable[i] = TILDE_CODE;
        	else if (i >= '!' && i <= 'u')
        		asc85DecodeTable[i] = (byte)(i - '!');
        	else
        		asc85DecodeTable[i] = ILLEGAL_CODE;
        }
    }

    // reverse scale table (binary tokens, scale&accum ==> high-order word)
    private static long[] scale4Table;
    private static int[] scale3Table;
	private static int[] scale2Table;
    private static short[] scale1Table;
    static
    {
        scale4Table = new long[85];
        scale3Table = new int[85];
        scale2Table = new int[85];
        scale1Table = new short[85];
        // Each table entry i holds i times a power of 85 (85^4 = 52200625, 85^3 = 614125, 85^2 =
        // 7225, 85), so a group's value is a sum of four lookups plus the last digit; 84 * 85^4
        // exceeds the int range, hence long, while 84 * 85 = 7140 fits a short.
        long scale4 = 614125L * 85L;
        int scale3 = 614125;
        int scale2 = 7225;
        short scale1 = 85;
        long accum4 = 0;
        int accum3 = 0;
        int accum2 = 0;
        int accum1 = 0;
        for (int i = 0; i < 85; i++)
        {
            scale4Table[i] = accum4;
            accum4 += scale4;
            scale3Table[i] = accum3;
            accum3 += scale3;
            scale2Table[i] = accum2;
            accum2 += scale2;
            scale1Table[i] = (short) accum1;
            accum1 += scale1;
        }
    }

    public ASCII85InputStream(InputStream source, FilterParams params)
    {
        super(source, 4, params);
    }

    public ASCII85InputStream(InputStream source, int sourceKind, int sourceID, FilterParams params)
    {
        super(source, sourceKind, sourceID, 4, params);
    }

    public ASCII85InputStream(InputStream source)
    {
        this(source, null);
    }

    private int[] digit = new int[5];
    private int reserved0, reserved1, reserved2, reserved3, reserved4;
    private int valIndex, value;
    private boolean localEOF;

    @Override
    public void fill()
    {
    	outputLoop:
    	while (true)
    	{
    		// each time into this loop, need one more quanta in the output buffer
    		if (outCount + 4 > outBuf.length)
    			return;

    		// nothing more to do once the EOF has been found
    		if (pendingEOF) 
    			return;
    		
    		// stop on a pending exception
    		if (pendingException != null)
    			return;

    		// Digit slots not reached stay zero, which the partial-group rounding below relies on.
    		for (int i = 0; i < digit.length; i++)
                digit[i] = 0;

    		int digits;
    		pentetLoop:
    		for (digits = 0; digits < 5; digits++)
    		{
    			// Running out of input mid-group abandons the group without writing any of its
    			// bytes.
    			if (inCount <= inPos && !fillInputBuffer())
    			{
    				pendingException = new FilterDataFormatException("Asc85 missing EOF");
    				return;
    			}

    			int rawInChar = inBuf[inPos++] & 0x007F; // seven bits
    			byte inChar = asc85DecodeTable[rawInChar];
    			if (inChar < 85)
    			{
    				digit[digits] = inChar;
    				continue pentetLoop;
    			}
    			switch (inChar)
    			{
    				case 85: // WHITESPACE_CODE
    					// Decrementing cancels the loop's increment, so whitespace takes no digit
    					// slot.
    					digits--;
    					continue pentetLoop;
    				case 86: // Z_CODE
    					if (digits != 0)
    					{
    						pendingException = new FilterDataFormatException("Asc85 misaligned 'z'");
    						break pentetLoop;
    					}
    					// With every digit still zero from the reset, claiming five digits emits
    					// four zero bytes.
    					digits = 5;
    					break pentetLoop;
    				case 87: // TILDE_CODE
    					// '~' must be followed by '>' to terminate the input
    					if (inCount <= inPos && !fillInputBuffer())
    					{
    						pendingException = new FilterDataFormatException("Asc85 missing final '>'");
    						break pentetLoop;
    					}
    					if ((inBuf[inPos++] & 0xFF) != '>')
    					{
    						pendingException = new FilterDataFormatException("Asc85 missing final '>'");
    					}
    					// The stream ends after '~' even when '>' is absent; the exception is
    					// recorded as well in that case.
    					pendingEOF = true;
    					break pentetLoop;
    				case 88: // ILLEGAL_CODE
    				default:
    					pendingException = new FilterDataFormatException("Asc85 illegal char");
    					break pentetLoop;
    			}
    		}

    		final long THIRTY_TWO_BITS = 0x0FFFFffffL;

    		// Example: "87cUR" gives digits 23, 22, 66, 52, 49 and 23*52200625 + 22*614125 +
    		// 66*7225 + 52*85 + 49 = 1214606444 = 0x48656C6C, written as 0x48, 0x65, 0x6C, 0x6C.
    		long accum = scale4Table[digit[0]] + scale3Table[digit[1]] + scale2Table[digit[2]] + scale1Table[digit[3]] + digit[4];
    		// Five digits can reach 85^5 - 1 = 4437053124 ("uuuuu"), above the 32-bit maximum;
    		// such a group writes nothing and the continue returns at the pendingException check.
    		if (accum > THIRTY_TWO_BITS)
    		{
    			pendingException = new FilterDataFormatException("Asc85 pentet overflow");
    			continue outputLoop;
    		}
    		// digits counts the slots filled before the group ended, so a group cut short by '~',
    		// a misplaced 'z' or an illegal character still writes its partial bytes here.
    		switch (digits)
    		{
    			// One digit cannot carry a full byte; it is reported, yet falls through to write
    			// one byte.
    			case 1:
    				pendingException = new FilterDataFormatException("Asc85 short pentet");
    				// fall through now to output 1 byte
    			case 2:
    				// Missing digits were taken as zero, so adding one less than the weight of the
    				// dropped low bytes before keeping the high bytes rounds the value up; n
    				// digits give n - 1 bytes.
    				accum += 0xFFFFFFL;
    				outBuf[outCount++] = (byte)(accum >>> 24);
    				break;
    			case 3:
    				accum += 0xFFFFL;
    				outBuf[outCount++] = (byte)(accum >>> 24);
    				outBuf[outCount++] = (byte)(accum >>> 16);
    				break;
    			case 4:
    				accum += 0xFFL;
    				outBuf[outCount++] = (byte)(accum >>> 24);
    				outBuf[outCount++] = (byte)(accum >>> 16);
    				outBuf[outCount++] = (byte)(accum >>>  8);
    				break;
    			case 5:
    				outBuf[outCount++] = (byte)(accum >>> 24);
    				outBuf[outCount++] = (byte)(accum >>> 16);
    				outBuf[outCount++] = (byte)(accum >>>  8);
    				outBuf[outCount++] = (byte)(accum);
    				break;
    			// Happens when "~>" or an error comes at the start of a group.
    			case 0: // nothing to generate from this quanta
    				break;
    		}
    	}
    }
}
