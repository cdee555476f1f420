/*
 * Abstract source of input streams; getInputStream may fail with any Exception.
 */
package com.adobe.pe.util;

import java.io.InputStream;

public abstract class StreamFactory
{
	public abstract InputStream getInputStream()
		throws Exception;
}
