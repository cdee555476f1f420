package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;

/**
 * Interface for an object that wants to provide a String to the status field.
 */
public interface StatusTextProvider {
	/**
	* Constructs a human readable string describing the state of this component.
	*/
	public String provideStatusString(Requester r) throws Exception;
}
