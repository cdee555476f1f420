/*
 * PDFObj marker whose nextMark field chains each mark to the one passed in at construction, so
 * marks form a singly linked list, each holding a kind and stack position.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

class PEMark extends PDFObj {
	static final int
		Dict = 1,
		Array = 2,
		InlineImageDict = 3;

	int markType;
	PEMark nextMark;
	int stackPos;

	PEMark(int m, int s, PEMark mk) {
		markType = m;
		nextMark = mk;
		stackPos = s;
	}
	
	/**
	 * Override {@link PDFObj#toString()}.
	 * @see PDFObj#toString()
	 */
	public String toString() {
		return "MARK";
	}
	
	/**
	 * Override {@link PDFObj#type()}.
	 * @see PDFObj#type()
	 */
	public int type(Requester requester) {
		// -1 lies outside every type code defined in PDFObjStore (0 through 8), so a mark never
		// matches a real object type.
		return -1;
	}
	
}
