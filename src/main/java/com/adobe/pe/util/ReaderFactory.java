/*
 * Abstract source of Reader objects; each subclass decides how getReader builds one.
 */
package com.adobe.pe.util;

import java.io.Reader;

public abstract class ReaderFactory
{
	public abstract Reader getReader();
}
