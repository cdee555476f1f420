package com.adobe.acrobat.bytearray;

import java.io.IOException;
import java.io.InputStream;

/**
 * A really really slow input stream, useful for testing the robustness
 * and multithreadednes of byte arrays. This stream takes just about as
 * long as it possibly can to return data--it waits something like 0 to
 * 1000 milliseconds on every call to read (and friends) and returns
 * anywhere from 1 to everything it can.
 */
public class WoefullySlowInputStream extends InputStream {
	private InputStream stm;

	public WoefullySlowInputStream(InputStream str)
	{
		// Construction blocks the calling thread for about a second. An interrupt ends the wait
		// early and is ignored.
		try { Thread.currentThread().sleep(1000); } catch (InterruptedException e)
		{ /* nothing */ }
		stm = str;
	}

	// Lie about our available bytes.

	public int available()
		throws IOException
	{ return 0; }

	public void close()
		throws IOException
	{ stm.close(); }

	public void mark(int amt)
	{
		stm.mark(amt);
	}

	public void reset()
		throws IOException
	{
		stm.reset();
	}

	public boolean markSupported()
	{ return stm.markSupported(); }

	private void pauseMaybe()
	{
		try { Thread.currentThread().sleep((int) (Math.random() * 1000)); } catch
		(InterruptedException e)
		{ /* nothing */ }
	}

	public int read()
		throws IOException
	{
		pauseMaybe();
		return stm.read();
	}

	public int read(byte b[], int off, int len)
		throws IOException
	{
		pauseMaybe();
		// Asks for 1 to len bytes. For example, len 10 gives a request of anywhere from 1 to 10
		// bytes.
		int count = (len == 0) ? 0 : (int) Math.round(Math.random() * (len - 1)) + 1;
		return stm.read(b, off, count);
	}

	public long skip(long amt)
		throws IOException
	{
		pauseMaybe();
		// Skips 1 to amt bytes, chosen the same way as in read.
		long count = (amt <= 0) ? 0 : Math.round(Math.random() * (amt - 1)) + 1;
		return stm.skip(count);
	}
}
