/*
 * ByteArraySource for a local File that opens the file lazily and caches one FileByteArray until
 * close. Relative names are resolved against this file's path through the default source space,
 * and the title is the bare file name.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.util.Session;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import netscape.security.PrivilegeManager;

class FileByteArraySource extends ByteArraySource {

	private RandomAccessFile rf = null;
	private ByteArray fileByteArray = null;
	private File file;
	
	public FileByteArraySource(File file) {
		this.file = file;
	}

	public ByteArraySource getByteArraySourceRelative(String refLabel)
				throws Exception {
		ByteArraySourceSpace fileByteArraySourceSpace =
			getSourceSpace();
		return fileByteArraySourceSpace.getByteArraySourceRelative(
											file.getPath(), refLabel);
	}

	public ByteArray getByteArray()
				throws Exception {
		// Opened once; later calls return the cached array until close resets it.
		if (fileByteArray == null) {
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

			if (!file.isFile() || !file.canRead())
				throw new FileByteArraySourceException(this, FileByteArraySourceException.kFileNotFound);
			// Reached only for a readable regular file; otherwise FileByteArraySourceException
			// with kFileNotFound is thrown before anything is opened.
			rf = new RandomAccessFile(file, "r");//$NON-NLS-1$
			fileByteArray = new FileByteArray(rf, this);
		}
		return fileByteArray;
	}
	
	public void close()
				throws IOException {
		if (rf != null) rf.close();
		fileByteArray = null;
	}

	/**
	 * Canonical path, falling back to the absolute path if canonicalizing throws.
	 */
	public String getFullName() {
		try {
			return file.getCanonicalPath();
		} catch (IOException ioe) {
			return file.getAbsolutePath();
		}
	}

	public ByteArraySourceSpace getSourceSpace() {
		return ByteArraySourceSpace.getDefaultSourceSpace();
	}
	
	public String getTitle()  { return file.getName(); }
}
