package com.adobe.acrobat.bytearray;

import java.io.IOException;
import java.io.InputStream;

/**
A filtering input stream which limits the number of bytes
that can be read using the associated <tt>ContiguousByteRange</tt>.
@see java.io.InputStream
@see ContiguousByteRange
*/

public class ByteRangeInputStream
	extends InputStream {
/**
 * ptr is an absolute offset in stm; reads stop at br's inclusive end.
 */
private int markedPtr;
private	InputStream stm;
private	int ptr;
private	ContiguousByteRange br;
private int currRangeIndex = 0;

/**
Creates a new ByteRangeInputStream which may read the valid bytes from
<tt>stm</tt> indicated by <tt>byteRange</tt>.
*/
public
ByteRangeInputStream(InputStream stm, ContiguousByteRange byteRange) {
	this.br = byteRange;
	this.stm = stm;
	ptr = br.getStart();
}

/**
Returns the number of bytes in the valid range that can be read
(or skipped over) from this input stream without blocking by the
next caller of a method for this input stream
or exceptions.
*/
public int
available()
	throws IOException {
	return Math.min(stm.available(), br.getEnd() + 1 - ptr);
}

public void
mark(int readLimit) {
	stm.mark(readLimit);
	// ptr is saved along with the underlying mark, so reset also restores the position within the
	// range.
	markedPtr = ptr;
}

public boolean
markSupported() {
	return stm.markSupported();
}

public int
read()
	throws java.io.IOException {
	byte[] buffer = new byte[1];
	int nRead = read(buffer, 0, 1);
	// Masking gives 0..255, so a 0xFF byte is not mistaken for end of stream (-1).
	return (nRead > 0) ? buffer[0] & 0xff : nRead;
}

public int
read(byte[] buffer, int offset, int count)
	throws java.io.IOException {
	int size = Math.min(buffer.length - offset, count);
	if (size == 0)
		return 0;
	// Clamps to the bytes left in the range. Once ptr is past the end, size is at most 0 and -1 is
	// returned.
	size = Math.min(br.getEnd() - ptr + 1, size);
	if (size <= 0)
		return -1;
	int actual = stm.read(buffer, offset, size);
	if (actual > 0)
		ptr += actual;
	return actual;
}

public void
reset()
	throws IOException {
	stm.reset();
	ptr = markedPtr;
}

public long
skip(long n)
	throws IOException {
	if (n <= 0)
		return 0;
	long size = Math.min(br.getEnd() - ptr + 1, n);
	long totalSkipped = 0;
	while (true) {
		int actual = (int) stm.skip(size);
		if (actual == 0)
			break;
		ptr += actual;
		size -= actual;
		totalSkipped += actual;
		if (size <= 0)
			break;
	}
	return totalSkipped;
}
}
