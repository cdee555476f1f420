package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/** A value class that provides access to the encryption key for a store. **/

public class VPDFObjStoreCryptKey extends VValue {

	/** instance variables **/

	private PDFObjStore store;

	PDFObjStoreCryptKey peObjStoreCryptKey;

	/** constructors **/

	public VPDFObjStoreCryptKey(PDFObjStore inStore) {
		store = inStore;
		peObjStoreCryptKey = null;
	}

	/** behavior **/

	public PDFObjStoreCryptKey peObjStoreCryptKeyValue(Requester requester) throws Exception {
		handleRequest(requester);
		return peObjStoreCryptKey;
	}

	@Override
	protected final void compute(Requester requester) throws Exception {
		// The key comes from the computed perms, so it is null when the perms carry none, as with
		// the shared zero perms object.
		peObjStoreCryptKey = store.getVPDFObjStorePerms().peObjStorePermsValue(requester).getCryptKey();
	}
}
