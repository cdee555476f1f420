package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.util.Assert;

public class PDFObjStoreCryptKey {

	/* Length of the encryption key to use for file scope */
	static final int ENCRYPT_KEY_LENGTH = 5;

	/*
	 * @param inbytes The encryption key (the first 5 bytes are used)
	 */
	public PDFObjStoreCryptKey(byte[] inbytes) {
		// Only the first 5 bytes are read later, so a shorter array is refused here.
		Assert.notFalse(inbytes.length >= ENCRYPT_KEY_LENGTH);
		bytes = inbytes;
	}

	byte[] bytes;
}
