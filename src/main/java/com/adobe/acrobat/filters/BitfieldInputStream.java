/*
 * Reads values of any bit width, most significant bit first, straight from the inherited input
 * buffer. read(int) pulls whole bytes into the dataLeft bit reservoir until enough bits are held,
 * then returns the top bitCount of them. fill does nothing, so no output buffer is involved, and
 * marking is turned off.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;

public class BitfieldInputStream extends DecodeInputStream
{
    private int bitsLeft = 0;
    private long dataLeft = 0L;

    public BitfieldInputStream(InputStream source, int preferredBufSize, int quanta, FilterParams params)
    {
    	super(source, preferredBufSize, 0, 0, params);
    }

    public BitfieldInputStream(InputStream source, FilterParams params)
    {
        this(source, 2048, 0, params);
    }

    public BitfieldInputStream(InputStream source)
    {
        this(source, null);
    }

	@Override
	public int available()
	{
		// Reports buffered bits not yet returned, not bytes.
		return bitsLeft;
	}

	@Override
	public void mark(int readAheadLimit)
	{
		markPos = - 1;
	}

	@Override
	public boolean markSupported()
	{
		return false;
	}

	public long read(int bitCount)
		throws IOException
	{
		if (pendingException != null)
			throw pendingException;
		if (pendingEOF)
			return -1;

		if (bitCount == 0)
		{
			// A zero count drops the rest of the current byte, aligning the next read to a byte
			// boundary.
			bitsLeft = 0;
			return 0;
		}

		while ((bitsLeft < bitCount) && (inCount > inPos || fillInputBuffer()))
		{
			int rawChar = inBuf[inPos++] & 0x000000ff;
			
			dataLeft = (dataLeft << 8) | rawChar;
			bitsLeft += 8;
		}

		// On short input the remaining bits are returned, EOF is set, and the next call throws the
		// stored exception.
		if (bitsLeft < bitCount)
		{
			// failure... the request should have been satisfied
			pendingException = new FilterDataFormatException("Bitfield stream short on bits");
			bitCount = bitsLeft;	// so signed shift is not given max bitcount
			pendingEOF = true;
		}

		if (bitsLeft == 0)
		{
			pendingEOF = true;
			return -1; // no more data here
		}

		bitsLeft -= bitCount;
		// With byte 0xB4, read(3) leaves bitsLeft 5 and returns (0xB4 >> 5) & 7 = 5; read(5) then
		// returns 0xB4 & 31 = 20.
		return (dataLeft >> bitsLeft) & ((1L << bitCount) - 1);
	}

	@Override
	public void fill()
	{
		return; // we do all the work on demand
	}
}
