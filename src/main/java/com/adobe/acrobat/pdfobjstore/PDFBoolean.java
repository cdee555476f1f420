/*
 * Represents a PDF boolean with two shared instances returned by getPDFBoolean; the constructor is
 * private, so every PDFBoolean is one of those two.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

/**
 * A PDFObj implementation for booleans.
 */

public class PDFBoolean extends PDFObj {
	private boolean val;

	private static PDFBoolean gTruePDFBoolean = new PDFBoolean(true);
	private static PDFBoolean gFalsePDFBoolean = new PDFBoolean(false);

	static PDFBoolean getPDFBoolean(boolean b) {
		return (b ? gTruePDFBoolean : gFalsePDFBoolean);
	}

	private PDFBoolean(boolean v) {
		val = v;
	}

	public boolean booleanValue(Requester r) {
		return val;
	}

	public int hashCode() {
		// 1 for true and 0 for false, in step with equals, which compares only val.
		return (val ? 1 : 0);
	}
	
	public boolean equals(Object i_Obj) {
		return
			(i_Obj instanceof PDFBoolean &&
			((PDFBoolean)i_Obj).val == val);
	}
	
	public String toString() {
		return (val ? "true" : "false");
	}

	public int type(Requester r) {
		return PDFObjStore.Boolean;
	}
}
