/*
 * Fills a byte cache from an input stream that can only be read front to back, on a background
 * thread. requestBytes records the furthest end asked for so far and wakes the reader. run copies
 * bytes from the current position up to that end. At end of stream or on an error, run fixes the
 * length upper bound at the count read and closes the stream. A saved I/O error is rethrown on the
 * next request.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteCache;
import com.adobe.acrobat.bytearray.ByteRange;
import com.adobe.acrobat.bytearray.CachingByteArray;
import com.adobe.acrobat.bytearray.ContiguousByteRange;

import java.io.IOException;
import java.io.InputStream;

class StreamByteArray extends CachingByteArray implements Runnable {
	private InputStream inStream;
	private int next;
	private int lastNeeded;
	private Thread requestThread;
	private ByteCache byteCache;
	private IOException saveIOException = null;
	
	StreamByteArray(StreamByteArraySource bas, InputStream in) {
		super(bas, null);
		inStream = in;
		next = 0;
		lastNeeded = 0;
		requestThread = new Thread(this, "StreamByteArray");
		// The thread starts at once but blocks until a request raises lastNeeded above next.
		requestThread.start();
	}
	
	protected synchronized void requestBytes(ByteCache byteCache, ByteRange neededByteRange)
			throws IOException {
		if (saveIOException != null) {
			throw saveIOException;
		}
		int end = neededByteRange.getEnd();
		// Only a request ending beyond the furthest end seen so far wakes the reader. Requests
		// ending at 500 and then 200 leave lastNeeded at 500.
		if (lastNeeded<end) {
			this.byteCache = byteCache;
			lastNeeded = end;
			notifyAll();
		}
	}
	
	public void run() {
		try {
			while ( true ) {
				while ( lastNeeded <= next ) {
					synchronized (this) {
						while ( lastNeeded <= next ) wait();
					}
				}
				int readCount;
				// Reads the span from next up to lastNeeded into the cache passed with the latest
				// request.
				readCount = byteCache.addBytes(inStream, new ContiguousByteRange(next,lastNeeded));
				// A count of zero or less means the stream is exhausted, so the bytes read so far
				// become the length upper bound.
				if (readCount <= 0 ) {
					setLengthUpperBound(next);
					break;
				}
				next += readCount;
			}
		}
		catch (InterruptedException e) {
			setLengthUpperBound(next);
		}
		catch (IOException e) {
			setLengthUpperBound(next);
			saveIOException = e;
		}
		finally {
			try {
				inStream.close();
			}
			catch (IOException e) { }
		}
		requestThread = null;
	}
	
	/**
	 * A plain stream cannot seek, so range access is not offered.
	 */
	protected boolean canDoByteRanges() {
		return false;
	}
}
