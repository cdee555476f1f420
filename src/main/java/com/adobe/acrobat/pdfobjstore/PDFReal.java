package com.adobe.acrobat.pdfobjstore;

import com.adobe.pe.notify.Requester;

/**
 * A floating point number as defined
 * in Pdf Ref. Table 3.2.
 * Used to represent Pdf Real objects.
 * Not a reference.
 */

public class PDFReal extends PDFNumber {

	/** The contained floating point number */
	private double val;

	/**
	 * Construct a new <CODE>PDFReal</CODE> with a given double.
	 */
	public PDFReal( double val ) {

		this.val = val; 
	}

	/**
	 * Overrides method in base class.
	 */
	public int integerValue( Requester requester ) throws UnexpectedTypeException {
		// Only whole values convert. For example, 3.0 gives 3 and 3.5 throws. NaN fails the check
		// and throws. Infinities pass and saturate to the int limits on the cast.
		if ( val != Math.floor( val ) ) {
			throw new UnexpectedTypeException(PDFObjStore.Real);
		}
		return (int) val;
	}

	/**
	 * Overrides method in base class.
	 */
	public float floatValue( Requester requester ) {
		// Narrowing to float can lose precision.
		return (float) val;
	}

	public float floatValue() {
		return (float) val;
	}
	
	/**
	 * Overrides method in base class.
	 */
	public double doubleValue( Requester requester ) {
		return val;
	}

	public double doubleValue() {
		return val;
	}
	
	/**
	 * Override {@link java.lang.Object#toString()}.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return Double.toString( val );
	}
	
	/**
	 * Overrides method in base class.
	 */
	public int type(Requester requester) {
		return PDFObjStore.Real;
	}

}
