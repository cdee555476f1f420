/*
 * Derives a per-object key as the MD5 digest of the first five store key bytes, followed by the
 * low three bytes of the id and the low two bytes of the generation.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.filters.MD5;

public class PDFObjCryptKey {

	/* Length of the encryption key to use for objects */
	public static final int ENCRYPT_KEY_LENGTH = 10;

	/* Package scope */
	static final int ID_BYTES = 3;

	/* Package scope */
	static final int GEN_BYTES = 2;

	public byte[] bytes;

	private MD5 md5;

	public PDFObjCryptKey(PDFObjStoreCryptKey sck, int id,
		short gen) {
		md5 = new MD5();
		md5.update(sck.bytes, 0, PDFObjStoreCryptKey.ENCRYPT_KEY_LENGTH);
		updateBytes(id, ID_BYTES);
		updateBytes(gen, GEN_BYTES);
		bytes = md5.digest();
		md5 = null;
	}

	/**
	 * Feeds the low nbytes of x, low byte first; for example, id 0x012345 with 3 bytes gives 0x45,
	 * 0x23, 0x01.
	 */
	private void updateBytes(int x, int nbytes) {
		int n = x;
		int m = nbytes;
		while (m-- > 0) {
			md5.update((byte) n);
			n >>>= 8;
		}
	}
}
