package com.adobe.acrobat.pdfobjstore;

/**
 * Thrown when a stream names a filter that has no decoder here; the filter name, in its long
 * form, is the message.
 */
public class UnknownFilterException extends Exception {

	public UnknownFilterException(String filterName) {
		super(filterName);
	}
}
