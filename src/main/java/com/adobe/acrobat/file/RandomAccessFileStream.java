/*
 * InputStream over a RandomAccessFile shared with other readers, keeping its own position in ptr
 * instead of relying on the file pointer. Each read seeks to ptr under the file's lock and
 * advances it by what was read, so several streams and FileByteArray can share one file. mark,
 * reset and skip only move ptr.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import netscape.security.PrivilegeManager;

class RandomAccessFileStream extends InputStream {
	
	private long markPos;
	private RandomAccessFile rf;
	/**
	 * Next byte offset to read; starts at the offset given to the constructor.
	 */
	private long ptr;
	
	public RandomAccessFileStream(RandomAccessFile rf, int startOffset) {
		this.rf = rf;
		ptr = startOffset;
	}
	
	public boolean markSupported()
	{
	    return true;
	}
	/**
	 * readLimit is ignored, so reset can return to the mark no matter how much was read since.
	 */
	public void mark(int readLimit) { markPos = ptr; }
	
	public int read() throws IOException {
	    	try
		{
// PORTING CODE BEGIN
			Session theSession = Session.getTheSession();

			if( theSession.isIE()/*MSJVM*/)
			{
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			}
			else if( theSession.isNetscape()/*Netscape*/)
			{
			    	PrivilegeManager.enablePrivilege("UniversalFileRead"); 
			}
// PORTING CODE END
			
			synchronized(rf) {
				rf.seek(ptr);
				int b = rf.read();
				// ptr advances only when a byte was read, so at end of file it stays put.
				if (b != -1) ptr += 1;
				return b;
			}
		}
		catch( Exception e)
		{
			// After logging, IOExceptions are rethrown and any other failure is reported as end of
			// stream with -1.
			Log.clog( "FileByteArraySourceSpace.read()"+e);
			if (e instanceof IOException) throw (IOException) e;
			return -1;
		}
	}

	public int read(byte[] b, int startOffset, int maxLength) throws IOException {
	    	try
		{
// PORTING CODE BEGIN
			Session theSession = Session.getTheSession();

			if( theSession.isIE()/*MSJVM*/)
			{
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			}
			else if( theSession.isNetscape()/*Netscape*/)
			{
			    	PrivilegeManager.enablePrivilege("UniversalFileRead");
			}
// PORTING CODE END

			synchronized(rf) {
				rf.seek(ptr);
				int numBytes = rf.read(b, startOffset, maxLength);
				if (numBytes != -1) ptr += numBytes;
				return numBytes;
			}
		}
		catch( Exception e)
		{
			Log.clog( "FileByteArraySourceSpace.read(...)"+e);
			if (e instanceof IOException) throw (IOException) e;
		}

		// Reached only after a non-IO failure was caught, which the caller sees as end of stream.
		return -1;
	}
	
	public void reset() throws IOException { ptr = markPos; }
	
	/**
	 * Moves ptr without touching the file and always reports all n bytes skipped; the next read
	 * seeks to the new position.
	 */
	public long skip(long n) throws IOException { ptr += n; return n; }
	
}
