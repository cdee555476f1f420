/*
 * Holds a PDF array as the PDFObj element array it is given, with bounds-checked access, linear
 * search, and element-wise equality and hashing.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

public class PDFArray extends PDFContainer {
	private PDFObj elements[];

	public PDFArray(PDFObj elements[]) {
		this.elements = elements;
	}

	public PDFObj get(int i) throws ArrayEntryNFExc {
		// A negative or too-large index gives ArrayEntryNFExc carrying that index, not an
		// ArrayIndexOutOfBoundsException.
		if(i < 0 || i >= elements.length) throw new ArrayEntryNFExc(i);
		return elements[i];
	}

	public boolean contains(PDFObj i_PDFObj) {
		return(indexOf(i_PDFObj) != -1);
	}

	public int indexOf(PDFObj i_PDFObj) {
		// Scans from the end, so with duplicates the last matching index wins; equals is called on
		// the argument, so a null argument throws.
		for (int i = elements.length; i-- > 0; )
			if (i_PDFObj.equals(elements[i]))
				return i;

		return -1;
	}

	public int size() {
		return elements.length;
	}

	public int hashCode() {
		int h = 0;
		for (int i = elements.length; i-- > 0; )
			h = h ^ elements[i].hashCode();

		return h;
	}
	
	public boolean equals(Object i_Obj) {
		if (i_Obj instanceof PDFArray) {
			PDFArray a = (PDFArray) i_Obj;
			if (a.elements.length != elements.length)
				return false;

			for (int i = elements.length; i-- > 0; )
				if (!elements[i].equals(a.elements[i]))
					return false;

			return true;
		} else
			return false;
	}

	public String toString() {
		String s = "[ ";
		for(int i = 0; i < elements.length; i++) {
			if (i > 0) s += " ";
			try {
				s += elements[i].toString();
			} catch(Exception e) {
				s += e.toString();
				}
			}
		s += " ]";
		return(s);
	}

	public int type(Requester r) {
		return PDFObjStore.Array;
	}

	public PDFArray arrayValue(Requester r) {
		return this;
	}
}
