/*
 * Wraps a non-empty Vector of Throwables as one exception whose localized message is each
 * element's localized message, in Vector order, joined by newlines with none after the last.
 */
package com.adobe.util;

import java.util.Vector;

public class CompoundException extends Exception
{
    private Vector exceptions;

    public CompoundException( Vector exceptions )
    {
	Assert.notFalse( exceptions.size() > 0 );
	this.exceptions = exceptions;
    }

    public String getLocalizedMessage()
    {
	String allMessages = "";

	for ( int excIndex = 0; excIndex < exceptions.size(); excIndex++ )
	{
	    Throwable exc = (Throwable)exceptions.elementAt( excIndex );
	    allMessages = allMessages + exc.getLocalizedMessage();
	    if ( excIndex != exceptions.size() - 1 )
		allMessages = allMessages + "\n";
	}
	return allMessages;
    }

}
