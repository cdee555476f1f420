package com.adobe.acrobat.bytearray;

import com.adobe.util.Assert;

import java.io.IOException;
import java.io.InputStream;

/**
	An input stream which reads its bytes through its CachingByteArray. <p>
	<i>The unconsumed bytes of the stream, including a prefetch of
	up to 2048 bytes past the end of its range up to the next block
	boundary, are reported to the CachingByteArray until this object
	is unregistered.</i>
*/
class CachingByteArrayInputStream extends InputStream
{
/**
	The mark position of the stream.
*/
private int markedByteIndex = 0;
private CachingByteArray cba;
private int byteIndex = 0;
private ContiguousByteRange br;
private ContiguousByteRange ubr; //unconsumed byte range, including the prefetch past the end of br

private boolean closed = false;

/**
	A new CachingByteArrayInputStream which reads the bytes in byteRange
	from cba.
*/
CachingByteArrayInputStream(CachingByteArray cba, ContiguousByteRange byteRange) {
	this.cba = cba;
	this.br = byteRange;
	byteIndex = byteRange.getStart();
	int endIndex = byteRange.getEnd();
	int blocksize = cba.getByteCache().getBlocksize();
	// nextBlockIndex is the last byte of the block holding endIndex. With blocksize 1024, endIndex
	// 1000 gives 1023 and a 23-byte prefetch; endIndex 1023 gives 1023 and no prefetch. Larger
	// gaps are cut to 2048.
	int nextBlockIndex = endIndex + (blocksize - endIndex % blocksize) - 1;
	int maxPrefetch = 2048;
	int prefetchSize = (nextBlockIndex - endIndex > maxPrefetch) ? maxPrefetch : nextBlockIndex - endIndex;
	// Keeps ubr's end within the universal end.
	prefetchSize = Math.min(prefetchSize, ByteRange.getUniversalByteRange().getEnd() - endIndex);
	ubr = new ContiguousByteRange(byteIndex, endIndex + prefetchSize);
}

public int
read()
	throws IOException {
	byte[] b = new byte[1];
	int status = read(b, 0, 1);
	if (status < 0)
		return status;
	return b[0] & 0xff;
}
/**
Reads bytes. Returns the number of bytes read into b, or -1 if no bytes are available
within the range of this stream.
 {@inheritDoc}
 */
public int
read(byte b[], int off, int len)
	throws IOException {
	Assert.notFalse(! closed);
	len = Math.min(b.length - off, len);

	if (len <= 0) {
		return (len == 0) ? 0 : -1;
	}
	// The window of the next len bytes, clipped to br. It is null once byteIndex is past br's end,
	// which makes cba.read return -1.
	ContiguousByteRange bRange = br.intersection(new ContiguousByteRange(byteIndex, byteIndex + len - 1));
	int n = cba.read(bRange, b, off);
	if (n > 0) {
		byteIndex += n;
	}
	return n;
}

/**
 {@inheritDoc}
 */
public long
skip(long n)
	throws IOException {
	Assert.notFalse(! closed);
	// Only moves the position, clamped to the bytes left in br; nothing is fetched.
	long off = br.getEnd() + 1 - byteIndex;
	if (n > off) {
		n = off;
	}
	byteIndex += (int) n;
	return n;
}

public int
available()
	throws IOException {
	Assert.notFalse(! closed);
	ByteCache bCache = cba.getByteCache();
	ByteRange fr = bCache.getCachedByteRange();
	// Counts only cached bytes that run contiguously from byteIndex; a gap at byteIndex gives 0.
	ByteRange rest = fr.decapitate(byteIndex);
	if (rest.numRanges() == 0)
		return 0;
	ContiguousByteRange cbr = rest.getNthContiguousByteRange(0);
	if (cbr.getStart() != byteIndex)
		return 0;
	return Math.min(cbr.getLength(), br.getEnd() + 1 - byteIndex);
}

/**
	Closes this input stream and unregisters it from its
	CachingByteArray.
*/
public void
close()
	throws IOException {
	// Unregisters once; later calls to close do nothing.
	if (! closed) {
		cba.unregisterStream(this);
	}
	closed = true;
}

/**
	Marks the current position in this input stream. The readLimit
	argument is unobserved
*/
public void
mark(int readLimit) {
	Assert.notFalse(! closed);
	markedByteIndex = byteIndex;
}

/**
	Repositions this stream to the position at the time the mark
	method was last called on this input stream.
*/
public void
reset()
	throws IOException {
	Assert.notFalse(! closed);
	byteIndex = markedByteIndex;
}

ContiguousByteRange
getUnconsumedByteRange()
{
	// Null once byteIndex is past ubr's end. After a reset to an earlier mark, the range grows
	// back.
	return ubr.decapitate(byteIndex);
}

/**
	Tests if this input stream supports the mark and reset methods.
	Bytes are simply cached if necessary, so this will always work.
*/
public boolean markSupported() {
	return true;
}
}
