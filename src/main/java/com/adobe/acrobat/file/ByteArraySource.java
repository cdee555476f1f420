/*
 * Abstract origin of a document's bytes, with optional location details that default to null and a
 * reference count that closes the source when it is released.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;

import java.net.URL;

public abstract class ByteArraySource {
		
	private int refcount = 0;

	public ByteArraySourceSpace getSourceSpace() { return null; }

	public URL getURL() { return null; }

	/**
	 * Null whenever getURL is null, as it is in this base class.
	 */
	public String getFullName() {
		URL fullURL = getURL();
		return (fullURL != null) ? fullURL.toExternalForm() : null;
	}
	
	public String getTitle() { return null; }

	public abstract ByteArraySource getByteArraySourceRelative(String refURLString)
				throws Exception;
	public abstract ByteArray getByteArray() throws Exception;
	
	public void incRefCount() { refcount += 1; }
	/**
	 * close runs when a decrement brings the count to exactly zero, so each incRefCount needs a
	 * matching decRefCount.
	 */
	public void decRefCount() throws Exception {
		refcount -= 1;
		if (refcount == 0) close();
	}
	
	public void close() throws Exception {}
	
}
