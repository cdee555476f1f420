package com.adobe.acrobat.bytearray;

import com.adobe.acrobat.file.ByteArraySource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An in-memory ByteArray. Basically, a ByteArray around a byte array.
 */
public class MemByteArray extends ByteArray {
	private byte[] bytes;

	public MemByteArray(byte bytes[])
	{ this(null, bytes); }

	public MemByteArray(ByteArraySource source, byte bytes[])
	{ super(source); this.bytes = bytes; }

	/** Returns the length of this ByteArray's bytes.
	 */
	protected int computeLength()
		throws IOException
	{ return bytes.length; }

	/** Returns a stream over the indicated part of this ByteArray,
		starting at the range's start.
	 */
	protected InputStream createStream(ContiguousByteRange range)
		throws IOException
	{
		// The array stream starts at the range's start but runs to the end of the bytes, not the
		// range's end. The range itself is handed on to ByteRangeInputStream.
		int start = range.getStart();
		return new ByteRangeInputStream(
		           new ByteArrayInputStream( bytes, start, bytes.length - start ),
		           range );
	}
}
