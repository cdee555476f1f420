/*
 * Base for stream decoders: each subclass wraps an InputStream in apply, and applyFilters chains a
 * filter array in order, each wrapping the previous result.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.FilterParams;

import java.io.InputStream;

public abstract class PDFFilter {
	protected FilterParams decodeParams;

	PDFFilter() {
		decodeParams = new FilterParams();
	}

	public PDFFilter(FilterParams decodeParams) {
		this.decodeParams = decodeParams;
	}

	public static InputStream applyFilters(PDFFilter[] filters, InputStream inStream) {
		// An empty filter array returns the input stream unchanged.
		InputStream result = inStream;
		for(int i = 0; i < filters.length; i++) {
			result = filters[i].apply(result);
		}
		return result;
	}

	public abstract InputStream apply(InputStream inStream);
	public abstract boolean lengthIsFixed();
}
