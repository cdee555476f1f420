/*
 * Computes a reference to the trailer dictionary by asking the store's object map, through
 * VPDFObjMap, for its trailer reference.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

class VTrailerDict extends VPDFReference {

	VPDFObjMap vPDFObjMap;

	VTrailerDict(VPDFObjMap objMap) {
		vPDFObjMap = objMap;
	}

	protected final PDFReference computeReference(Requester r) throws Exception {
		PDFObjMap map = vPDFObjMap.peObjMapValue(r);

		return map.getTrailerDictRef();
	}


}
