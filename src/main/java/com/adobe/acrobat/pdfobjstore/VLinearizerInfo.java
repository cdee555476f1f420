/*
 * Wraps a LinearizerInfo built from the store as a VValue: compute creates a new one from the
 * requester and the store, and linearizerInfoValue returns it after handleRequest.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public class VLinearizerInfo extends VValue {

	private LinearizerInfo linearizerInfocache;
	private PDFObjStore store;

	VLinearizerInfo(PDFObjStore pdfObjStore) {
		store = pdfObjStore;
	}

	public LinearizerInfo linearizerInfoValue(Requester r) throws Exception {
		handleRequest(r);
		return linearizerInfocache;
	}

	protected final void compute(Requester r) throws Exception {
		linearizerInfocache = new LinearizerInfo(r, store);
	}
    
}
