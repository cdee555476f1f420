/*
 * Value object naming the store's encryption filter: it reads the trailer dictionary and, when an
 * Encrypt entry exists, returns that dictionary's Filter name.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VString;

class VEncryptionMethod extends VString { /* package */

	private static final String Encrypt_K = "Encrypt";

	private static final String Filter_K = "Filter";

	VEncryptionMethod(PDFObjStore inStore) {
		store = inStore;
	}

	@Override
	protected final String computeString(Requester requester) throws Exception {
		// Stays null when the trailer has no Encrypt entry, so an unencrypted store yields a null
		// string.
		String result = null;
		PDFDict trailer = store.getTrailer().pdfReferenceValue(requester).dictValue(requester);
		if (trailer.hasKey(Encrypt_K)) {
			result = trailer.get(Encrypt_K).dictValue(requester).get(Filter_K).nameValue(requester);
		}
		return result;
	}

	private PDFObjStore store;
}
