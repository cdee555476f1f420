package com.adobe.acrobat.pdf;

import java.io.InputStream;

/**
 * A stream with no bytes: every read reports end of stream.
 */
class EmptyInputStream extends InputStream {
	@Override
	public boolean markSupported() {return true;};
	@Override
	public int read() {return -1;};
};
