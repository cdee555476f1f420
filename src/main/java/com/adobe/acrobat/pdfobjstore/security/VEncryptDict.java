/*
 * Value object that resolves to the reference stored under Encrypt in the store's trailer
 * dictionary; SecurityHandler's provider creates it per store, and StandardSecurityHandler reads
 * O, U and P through it.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.notify.Requester;

class VEncryptDict extends VPDFReference { /* package */

	private static final String Encrypt_K = "Encrypt";

	VEncryptDict(PDFObjStore inStore) {
		store = inStore;
	}

	@Override
	protected final PDFReference computeReference(Requester requester) throws Exception {
		return store.getTrailer().pdfReferenceValue(requester).dictValue(requester).get(Encrypt_K).pdfReferenceValue(requester);
	}

	private PDFObjStore store;
}
