/*
 * Base for PDF objects that can report whether they hold a given object.
 */
package com.adobe.acrobat.pdfobjstore;

public abstract class PDFContainer extends PDFObj {
	public abstract boolean contains(PDFObj i_PDFObj);
}
