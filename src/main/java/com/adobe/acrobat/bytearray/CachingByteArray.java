package com.adobe.acrobat.bytearray;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.util.Assert;
import com.adobe.util.ImageUtil;
import com.adobe.util.MemUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An abstract class representing a loadable <code>ByteArray</code> sharing a
 * <code>ByteCache</code>.  Subclasses should implement
 * <code>requestBytes()</code>.
 * <p>
 * Every unconsumed byte is locked.
 * @see ByteCache
 */
public
abstract class CachingByteArray
	extends ByteArray {

/**
 * The ByteCache used as the underlying storage for this
 * CachingByteArray.
 */
private	ByteCache byteCache;

/**
 * A mapping from the hint token to the ContiguousByteRange supplied
 * to hintBytes.
 * <p>
 * The union of the hinted bytes is a subset of the locked bytes.
 */
private	Hashtable hintTable = new Hashtable();

/**
 * A collection of registered streams. Registered streams monitor the
 * bytes they have yet to consume and provide them to the caching array
 * so that it can maintain invariants.
 */
private	Vector registeredStreams = new Vector();

/**
 * An upper bound on the length of the ByteArray, or -1 if unknown.
 * It only grows as more is learned about the length.
 * @see #computeLength
 */
private	int lengthUpperBound = -1;

/**
 * Create a new CachingByteArray
 *
 * @param source The ByteArraySource which created this CachingByteArray.
 * @param cache The cached bytes, or null of there are no cached bytes yet.
 * @see #createStream
 * @see #computeLength
 */
public
CachingByteArray(ByteArraySource source, byte[] cache) {
	super(source);
	byteCache = new ByteCache(cache);
	// A preloaded cache sets the starting bound to its length.
	if (cache != null)
		lengthUpperBound = cache.length;
}

/**
 * Create a new CachingByteArrayInputStream which reads bytes
 * within bRange. This call will create a CachingByteArrayInputStream
 * and register it with this CachingByteArray.
 * @param bRange The ByteRange that this stream is allowed to read.
 * @return an InputStream restricted to bytes in bRange.
 * @see CachingByteArrayInputStream
 * @see #registerStream
 * @see #unregisterStream
 */
protected final InputStream
createStream(ContiguousByteRange bRange)
	throws IOException {
	CachingByteArrayInputStream stm = new CachingByteArrayInputStream(this, bRange);
	registerStream(stm);
	return stm;
}

/**
 * Construct a hint, locking the given contiguous byte range in the cache.
 * @param bRange The ByteRange that you want to hint about.
 * @return A token representing the hint.
 * @see #cancelHint
 */
public Object
hintBytes(ContiguousByteRange bRange) {
	// A fresh Object is a unique token, since Hashtable compares it by identity.
	Object hint = new Object();
	hintTable.put(hint, bRange);
	byteCache.lockRange(bRange);
	return hint;
}

/**
 * Remove a hintBytes
 * @param hint The token returned from an earlier invocation of
 * hintBytes that is no longer interesting.
 */
public void
cancelHint(Object hint) {
	hintTable.remove(hint);
	if (canDoByteRanges())
		byteCache.unlockRange(getHintRange().union(getUnconsumedByteRange()));
}

/**
 * get union of all ranges hinted about.
 * @return a ByteRange which is the union of the hinted ranges.
 */
private ByteRange
getHintRange() {
	ByteRange union = ByteRange.getEmptyByteRange();
	// Enumerating under the table's own lock keeps concurrent puts and removes out. union returns
	// new copies, so the shared empty range is never changed.
	synchronized (hintTable) {
		Enumeration e = hintTable.elements();
		while (e.hasMoreElements()) {
			ContiguousByteRange range = (ContiguousByteRange) e.nextElement();
			union = union.union(range);
		}
	}
	return union;
}

/**
 * Register a new CachingByteArrayInputStream
 *
 * @param stm The stream to be registered, which was presumably returned
 * by an earlier call to createStream
 * @see #createStream
 * @see #unregisterStream
 * @see CachingByteArrayInputStream
 */
private void
registerStream(CachingByteArrayInputStream stm)
	throws IOException {

	// Added before the fetch range is computed, so this stream's bytes are part of the request.
	registeredStreams.addElement(stm);
	if (! isValid())
		return;
	ContiguousByteRange newlyInterestingBytes = stm.getUnconsumedByteRange();
	if (newlyInterestingBytes != null) {
		// Keeps the rule that every unconsumed byte is locked. A null range means nothing is left
		// to read, so nothing is locked or requested.
		byteCache.lockRange(newlyInterestingBytes); // its locked.
		ByteRange fetchRange = getHintRange().union(getUnconsumedByteRange());
		requestBytes(byteCache, fetchRange);
	}
}

/**
 * Unregister a CachingByteArrayInputStream
 *
 * @param stm The stream to be unregistered, which was presumably returned
 * by an earlier call to createStream
 * @see #createStream
 * @see #registerStream
 * @see CachingByteArrayInputStream
 */
void
unregisterStream(CachingByteArrayInputStream stm)
	throws IOException {

	Assert.notFalse(registeredStreams.contains(stm));
	// Removed before the union is computed, so the request and unlock below cover only the hints
	// and the streams still registered.
	registeredStreams.removeElement(stm);
	if (! canDoByteRanges())
		return;

	ByteRange union = getHintRange().union(getUnconsumedByteRange());
	requestBytes(byteCache, union);
	byteCache.unlockRange(union);
}

/**
 * Get the bytes that the registered streams have not consumed yet.
 * @return a ByteRange which is the union of the registered streams' unconsumed byte ranges.
 */
ByteRange
getUnconsumedByteRange() {
	// Holding the vector's lock keeps size and elementAt consistent while iterating. A fully
	// consumed stream reports null, which union ignores.
	synchronized (registeredStreams) {
		ByteRange union = ByteRange.getEmptyByteRange();
		for (int i = 0; i < registeredStreams.size(); i++)
			union = union.
			    union(((CachingByteArrayInputStream) registeredStreams.elementAt(i)).getUnconsumedByteRange());
		return union;
	}
}

/**
 * Returns the current guess as to the total length of the
 * ByteArray.
 * @return The upperbound guess, or -1 if we don't know.
 * @see #setLengthUpperBound
 * @see #computeLength
 */
public int
getLengthUpperBound() {

	return lengthUpperBound;
}

/**
 * Set and improve the guess as to the total length
 * of the ByteArray. If proposedUpperBound is not larger than the
 * current guess, we do nothing. If it is larger, we improve our
 * guess.
 * @param proposedUpperBound Improved guess as to the length of the
 * byte stream
 * @see #getLengthUpperBound
 * @see #computeLength
 */
public void
setLengthUpperBound(int proposedUpperBound) {

	// The bound only grows; smaller or equal proposals, including -1, never lower it.
	if (lengthUpperBound < proposedUpperBound)
		lengthUpperBound = proposedUpperBound;
}

/**
 * Computes the total length of the ByteArray. If no upper bound is
 * known yet, the whole array is read through to count its bytes.
 * @return The upperbound guess.
 * @see #setLengthUpperBound
 * @see #getLengthUpperBound
 */
protected int
computeLength()
	throws IOException {
	// With no bound yet, reads the whole universal range and counts its bytes. The loop also stops
	// once another path sets a bound. The finally block records the count so far and closes the
	// stream, which unregisters it, even if a read throws.
	if (lengthUpperBound < 0) {
		int length = 0;
		InputStream stm =
		    createStream(new ContiguousByteRange(0, ByteRange.getUniversalByteRange().getEnd()));
		try {
			final int buffSize = 1000;
			byte[] buff = MemUtil.allocByte(buffSize);
			while (true) {
				int r = stm.read(buff, 0, buffSize);
				if (r != -1)
					length += r;
				if (lengthUpperBound >= 0 || r == -1)
					break;
			}
		} finally {
			setLengthUpperBound(length);
			stm.close();
		}

	}
	return lengthUpperBound;
}

/**
 * Fills a buffer with cached bytes from the start of range, blocking
 * until the first byte of range is cached.
 * <p>
 * It may return fewer bytes than requested.
 * @return The number of bytes that were read.  -1 is returned if range is null
 * or starts at or past the known length.
 * @param range The range to be read from.
 * @exception InterruptedIOException if the read is interrupted
 * and should be restarted.
 */
int
read(ContiguousByteRange range, byte[] buffer, int off)
	throws IOException {

	// If this is the empty range, we obviously can't read anything
	if (range == null)
		return -1;

	Component comp = ImageUtil.getRegisteredComponent();
	try {

		// We want to block until our cached bytes intersect the
		// range we're interested in.

		while (true) {
			// Each pass waits at most 500 ms. So validity, the length bound and any stored error
			// are rechecked even if no notification arrives.
			throwIfInvalid();
			if (byteCache.getCachedByteRange().contains(range.getStart()))
				break;

			// Don't wait for bytes past the known length,
			// they would never arrive.

			int len = getLengthUpperBound();
			if (len >= 0 && len <= range.getStart())
				return -1;

			IOException err = byteCache.getError();
			if (err != null) {
				// Cleared before it is thrown, so the error is reported once.
				byteCache.setError(null);
				throw err;
			}

			synchronized (byteCache) {
				if (comp != null)
					comp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Block until bytes we want arrive ...

				byteCache.wait(500);
			}
		}

		// Into byteCache to get the bytes.

		ContiguousByteRange validRange = byteCache.getCachedByteRange().getFirstIntersection(range);
		// The cached piece holding range's start is the first one that intersects range, since
		// earlier pieces end before it. The read therefore starts exactly at range's start.
		Assert.notFalse(validRange.getLength() > 0);
		return byteCache.read(validRange, buffer, off);
	} catch (InterruptedException e) {
		// Interruption surfaces as InterruptedIOException; the finally block restores the cursor
		// in every case.
		throw new InterruptedIOException();
	} finally {
		if (comp != null)
			comp.setCursor(Cursor.getDefaultCursor());
	}
}

/**
 * Returns the ByteCache associated with this CachingByteArray.
 * @return the ByteCache
 */
public ByteCache
getByteCache() {
	return byteCache;
}

/**
 * Returns whether byte range requests are supported.
 *
 * @return indicates whether a range request is supported.
 */
protected abstract boolean
canDoByteRanges();

/**
 * Requests the given bytes to be fetched into the byte cache.
 * @param byteCache the cache to fill
 * @param br the bytes wanted
 * @exception IOException if the request fails
 */
protected abstract void
requestBytes(ByteCache byteCache, ByteRange br)
	throws IOException;
}
