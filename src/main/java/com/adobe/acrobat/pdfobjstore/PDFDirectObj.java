package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

/**
 * <p>There is really nothing direct about direct PDF objects. They are
 * represented using a class that inherits from PDFReference.
 */

public class PDFDirectObj extends PDFReference {
	PDFContainer referent;
	
	void setReferent(PDFContainer referent) {
		this.referent = referent;
	}

	/**
	 * Returns the held container with no store lookup.
	 */
	protected PDFObj resolveFromStore(Requester r) {
		return referent;
	}

	PDFObj resolve() {
		return referent;
	}
	 
	public int hashCode() {
		return super.hashCode();
	}

	public PDFDirectObj(PDFObjStore store, PDFContainer referent) {
		super(store);
		this.referent = referent;
	}

	public boolean equals(Object i_Obj) {
		// Equal only to itself, so two direct objects with equal contents still differ.
		return i_Obj == this;
	}

	public String toString() {
		return "<<direct obj>>";
	}
}
