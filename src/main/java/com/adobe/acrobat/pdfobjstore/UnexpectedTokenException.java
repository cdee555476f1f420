package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.util.Util;

/**
 * Thrown by the object parser when a token cannot start or end an object at that point; the
 * token is kept for the message.
 */
public class UnexpectedTokenException extends Exception {
	private String token;

	public UnexpectedTokenException(String token) {
		this.token = token;
	}

	public String toString() {
		return super.toString() + " (" + token + ")";
	}

	public String getLocalizedMessage() {
		return Util.getErrorString("Error:PDFObjStore:UnexpectedToken", token);
	}
}
