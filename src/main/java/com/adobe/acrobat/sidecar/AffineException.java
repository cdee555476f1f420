/*
 * Checked exception that only carries a message string.
 */
package com.adobe.acrobat.sidecar;

public class AffineException extends Exception {
    public AffineException(String message) {
	super(message);
    }
}
