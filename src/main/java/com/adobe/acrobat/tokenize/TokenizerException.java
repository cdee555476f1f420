/*
 * Signals malformed token input, with a message looked up by key.
 */
package com.adobe.acrobat.tokenize;

import com.adobe.acrobat.util.Util;

public class TokenizerException
extends Exception
{
	public String getLocalizedMessage ()
	{
		return Util.getErrorString ("Error:Tokenize:UnexpectedTokenException");
	}
}
