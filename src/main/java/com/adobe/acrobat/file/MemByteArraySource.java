/*
 * ByteArraySource over an in-memory byte array; each getByteArray call wraps that same array in a
 * new MemByteArray, and relative names cannot be resolved from it.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.MemByteArray;

/*
	A ByteArraySource that is backed by a
		<tt>byte[]</tt>.
*/

public class MemByteArraySource extends ByteArraySource {

	private byte[] bytes;

	public MemByteArraySource(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Always throws, since there is no location to resolve against.
	 */
	public ByteArraySource getByteArraySourceRelative(String refLabel) throws Exception {
			throw new Exception("Can't construct a ByteArraySource relative to a MemByteArraySource!");
	}

	public ByteArray getByteArray() throws Exception {
		return new MemByteArray(this, bytes);
	}

}
