/*
 * Holds a PDFObjMap for a store: compute builds a new map from the store and requester, and
 * peObjMapValue returns it after handleRequest.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

class VPDFObjMap extends VValue {

	private PDFObjMap map;
	private PDFObjStore store;

	VPDFObjMap(PDFObjStore pdfObjStore) {
		store = pdfObjStore;
	}

	PDFObjMap peObjMapValue(Requester r) throws Exception {
		handleRequest(r);
		return map;
	}

	protected final void compute(Requester req) throws Exception {
		map = new PDFObjMap(store, req);
	}

}
