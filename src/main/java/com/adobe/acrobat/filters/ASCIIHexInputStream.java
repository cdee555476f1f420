/*
 * Decodes hexadecimal text into binary. fill looks up pairs of hex digits in ascHxDecodeTable and
 * writes one byte per pair into the inherited outBuf. It stops when the buffer is full, when '>'
 * ends the data, or once an error is stored in pendingException. Whitespace between digits is
 * ignored, and upper- and lower-case digits both count.
 */
package com.adobe.acrobat.filters;

import java.io.InputStream;

public class ASCIIHexInputStream extends DecodeInputStream
{
    private static byte[] ascHxDecodeTable = new byte[128];
    static
    {
		// Codes reuse the base-85 decoder's numbers; entries 0..15 are digit values, so fill tests
		// inChar < 16 first.
		final byte WHITESPACE_CODE = 85;
		final byte EOD_CODE = 87;
		final byte ILLEGAL_CODE = 88;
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
        		ascHxDecodeTable[i] = WHITESPACE_CODE;
        	else if (ch == '>')
        		ascHxDecodeTable[i] = EOD_CODE;
        	else if (i >= '0' && i <= '9')
        		ascHxDecodeTable[i] = (byte)(i - '0');
        	else switch (ch)
        	{
				case 'A':
				case 'a':
					ascHxDecodeTable[i] = 10;
					break;
				case 'B':
				case 'b':
					ascHxDecodeTable[i] = 11;
					break;
				case 'C':
				case 'c':
					ascHxDecodeTable[i] = 12;
					break;
				case 'D':
				case 'd':
					ascHxDecodeTable[i] = 13;
					break;
				case 'E':
				case 'e':
					ascHxDecodeTable[i] = 14;
					break;
				case 'F':
				case 'f':
					ascHxDecodeTable[i] = 15;
					break;
				default:
					ascHxDecodeTable[i] = ILLEGAL_CODE;
        	}
        }    
    }

    public ASCIIHexInputStream(InputStream source, FilterParams params)
    {
        super(source, 1, params);
    }

    public ASCIIHexInputStream(InputStream source, int sourceKind, int sourceID, FilterParams params)
    {
        super(source, sourceKind, sourceID, 1, params);
    }

    public ASCIIHexInputStream(InputStream source)
    {
        this(source, null);
    }

    @Override
    public void fill()
    {
    	outputLoop:
    	while (true)
    	{
    		// each time into this loop, need one more quanta in the output buffer
    		if (outCount > outBuf.length - 1)
    			return;

    		// nothing more to do once the EOF has been found
    		if (pendingEOF) 
    			return;
    		
    		// stop on a pending exception
    		if (pendingException != null)
    			return;

    		int value = 0;

    		quantaLoop:
    		for (int shift = 4; shift >= 0; shift -= 4)
    		{
    			// Running out of input before '>' ends fill without writing the value being built.
    			if (inCount <= inPos && !fillInputBuffer())
    			{
    				pendingException = new FilterDataFormatException("AscHx missing EOF");
    				return;
    			}

    			int rawInChar = inBuf[inPos++] & 0x007F; // seven bits
    			int inChar = (int) ascHxDecodeTable[rawInChar];
    			if (inChar < 16)
    			{
    				value += (inChar << shift);
    				continue quantaLoop;
    			}
    			switch (inChar)
    			{
    				case 85: // WHITESPACE_CODE
    					// Adding 4 offsets the loop's decrement, so whitespace consumes no nybble.
    					shift += 4;
    					continue quantaLoop;
    				case 87: // EOD_CODE
    					// shift 0 means one nybble was already read; it is reported, and break
    					// outputLoop skips the write, so that half byte is not output.
    					if (shift == 0)
    					{
    						pendingException = new FilterDataFormatException("AscHx odd number of nybbles");
    					}
    					pendingEOF = true;
    					break outputLoop;
    				default:
    				// After an illegal character the partly built value is still written below;
    				// the next pass returns on the pending exception.
    				case 88: // ILLEGAL_CODE
    					pendingException = new FilterDataFormatException("AscHx illegal char");
    					break quantaLoop;
    			}
    		}
     
    		outBuf[outCount++] = (byte)value;
    	}
    }
}
