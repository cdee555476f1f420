/*
 * Serves byte requests for a URL by keeping at most one open URLByteStream, which fills the shared
 * cache. requestBytes clips each request to the known length. It either keeps the current stream
 * or closes it and opens a new one for the part not yet cached. The length bound comes from the
 * source's content length at construction.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteCache;
import com.adobe.acrobat.bytearray.ByteRange;
import com.adobe.acrobat.bytearray.CachingByteArray;

import java.io.IOException;
import java.net.URL;

class URLByteArray extends CachingByteArray {
	URL url;
	URLByteStream currByteStream = null;
	
	/* construct the byte array */
	URLByteArray(URLByteArraySource source, URL url, byte[] initialBytes)
		throws IOException {
		super(source, initialBytes);
		this.url = url;
		setLengthUpperBound(source.getContentLength());
	}
	
	protected synchronized void requestBytes(ByteCache byteCache, ByteRange neededByteRange)
			throws IOException {

		ByteRange cachedRange = byteCache.getCachedByteRange();
		ByteRange neededRange =
			neededByteRange.truncate(getLengthUpperBound());
		if (currByteStream != null) {
			if (currByteStream.isClosed()) {
				currByteStream = null;
			}
			else if (((URLByteArraySource)getByteArraySource()).canDoByteRanges() ) {
				ByteRange canGetDuringStream = currByteStream.getRealByteRange();
				ByteRange firstGettable = cachedRange.union(canGetDuringStream);
				ByteRange canGetNow = canGetDuringStream.intersect(neededRange);
				// The stream is dropped when three conditions hold in turn. Cached plus streamable
				// bytes must cover the need, some needed bytes must lie in the stream's range, and
				// the first of them must be no more than 10000 bytes in, as byteIndex reports.
				// Otherwise a fresh stream is opened.
				if ( !firstGettable.contains(neededRange) || canGetNow.isEmpty() ||
					canGetDuringStream.byteIndex(canGetNow.getStart())>10000) {
					currByteStream.close();
					currByteStream = null;
				}
			}
		}
		if (currByteStream == null) {
			// Only uncached bytes are fetched. If everything is cached, no stream is opened.
			ByteRange rangeToGet = neededRange.subtract(byteCache.getCachedByteRange());
			if (rangeToGet.isEmpty())
				return;
			currByteStream = new URLByteStream(this, byteCache, rangeToGet);
		}
	}

	protected boolean canDoByteRanges() {
		return ((URLByteArraySource)getByteArraySource()).canDoByteRanges();
	}
	
	/**
	 * Closing clears the stream, so a later request opens a new one.
	 */
	public synchronized void close() throws Exception {
	    if (currByteStream != null && !currByteStream.isClosed())
	        currByteStream.close();
	    currByteStream = null;
	}
}
