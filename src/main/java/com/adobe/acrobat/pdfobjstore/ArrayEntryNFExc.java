/*
 * Exception for an index outside a PDFArray, as PDFArray.get throws; the index is kept for its
 * text and localized message.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.util.Util;

public class ArrayEntryNFExc extends Exception {
	private int index;

	ArrayEntryNFExc(int index) {
		this.index = index;
	}

	public String toString() {
		return super.toString() + " (" + index + ")";
	}
	
	public String getLocalizedMessage() {
		return Util.getErrorString("Error:PDFObjStore:ArrayEntryNFExc",
									new Integer(index));
	}
}
