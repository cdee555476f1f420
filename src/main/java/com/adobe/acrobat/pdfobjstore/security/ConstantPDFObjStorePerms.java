/*
 * Permission object whose get answers every key with one fixed boolean, so all its can* checks
 * agree.
 */
package com.adobe.acrobat.pdfobjstore.security;

/* package */class ConstantPDFObjStorePerms extends PDFObjStorePerms {

	private boolean value;

	/* package */ConstantPDFObjStorePerms(PDFObjStoreCryptKey inCryptKey, boolean b, boolean inHaveOwner, boolean inHaveUser) {
		super(inCryptKey, inHaveOwner, inHaveUser);
		value = b;
	}

	@Override
	public boolean get(String key) {
		return value;
	}
}
