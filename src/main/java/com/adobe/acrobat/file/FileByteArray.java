/*
 * Reads a local file through a RandomAccessFile, giving ByteArray its length, random-access
 * fetches and streams over subranges. The same RandomAccessFile is shared with each stream it
 * creates, so each seek-then-read happens while holding that file's lock.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.bytearray.ContiguousByteRange;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import netscape.security.PrivilegeManager;

class FileByteArray extends ByteArray {

	private RandomAccessFile rf;

	public FileByteArray(RandomAccessFile rf, ByteArraySource byteArraySource) {
		super(byteArraySource);
		this.rf = rf;
	}

	//-------------------------------------------------------------------------
	// Overridden class ByteArray methods
	//-------------------------------------------------------------------------

	protected InputStream createStream(ContiguousByteRange subrange) throws IOException {
		return new FileByteArrayInputStream(subrange, rf);
	}

	/** Read length bytes at fetchOffset into bytes, starting at bufferOffset. */
	protected void fetchBytes(int fetchOffset, byte[] bytes, int bufferOffset, int length)
			throws IOException {
		try
		{
// PORTING CODE BEGIN
			Session theSession = Session.getTheSession();

			// Before any file access, it asserts system permission under the IE VM or enables
			// UniversalFileRead under Netscape.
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
				// Seek and read happen together under the lock so a stream on the same file cannot
				// move the pointer in between; readFully throws rather than returning fewer than
				// length bytes.
				rf.seek(fetchOffset);
				rf.readFully(bytes, bufferOffset, length);
			}
		}
		catch( Exception e)
		{
			Log.clog( "FileByteArraySourceSpace.fetchBytes(...)"+e);
			// Failures are logged, then IOExceptions are rethrown as they are and anything else is
			// wrapped in a new IOException.
			if (e instanceof IOException)
				throw (IOException)e;
			throw new IOException(e.toString());
		}
	}

	protected int computeLength() throws IOException {
		return (int)rf.length();
	}
	
}
