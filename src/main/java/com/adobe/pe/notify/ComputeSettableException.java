/*
 * An unchecked exception that holds no message or state of its own.
 */
package com.adobe.pe.notify;

public class ComputeSettableException extends RuntimeException {

}
