/*
 * Exception for a missing dictionary key, as PDFDict.get throws; the key is appended as "/key" to
 * its text.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.util.Util;

public class DictEntryNFExc extends Exception {
	private String key;

	public DictEntryNFExc(String key) {
		this.key = key;
	}

	public String toString() {
		return super.toString() + " (/" + key + ")";
	}
	
	public String getLocalizedMessage() {
		return Util.getErrorString("Error:PDFObjStore:DictEntryNFExc", key);
	}
}
