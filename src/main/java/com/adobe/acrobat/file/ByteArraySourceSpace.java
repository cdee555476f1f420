/*
 * Registry and base for named spaces that map path-like names to ByteArraySources. Loading the
 * class runs the file and URL init methods, which register their spaces and can set the default;
 * later lookups go through fsTable by name. Subclasses resolve absolute names and names relative
 * to a base, and the three-argument getByteArraySourceRelative picks between the two.
 */
package com.adobe.acrobat.file;

import com.adobe.pe.notify.Requester;
import com.adobe.util.MemUtil;

import java.util.Hashtable;

public abstract class ByteArraySourceSpace {

	/**
	 * Set by FileByteArraySourceSpace.init during the class loading below.
	 */
	protected static ByteArraySourceSpace defaultSourceSpace;
	
	public static ByteArraySourceSpace getDefaultSourceSpace() {
		return defaultSourceSpace;
	}
	
	// Registered ByteArraySourceSpaces, keyed by name
	private static Hashtable fsTable = new Hashtable();

	static {
		FileByteArraySourceSpace.init();
		URLByteArraySourceSpace.init();
	}
	
	public static void registerByteArraySourceSpace(String fspaceName, ByteArraySourceSpace fs) {
		fsTable.put(fspaceName, fs);
	}

	public static ByteArraySourceSpace getByteArraySourceSpace(String fspaceName) {
		return (ByteArraySourceSpace)fsTable.get(fspaceName);
	}

	/**
	 * Turns a '/'-separated name into one using the given separator: a backslash makes the next
	 * character literal, and a leading '/' is dropped. Example: the name /dir/a\/b.pdf with
	 * separator '\' gives dir\a/b.pdf.
	 */
	protected static String toPlatformString(String fsDepName, char fsPlatformSeparatorChar) {
		int length = fsDepName.length();
		char[] sourceChars = fsDepName.toCharArray();
		StringBuffer platformString = MemUtil.allocStringBuffer(length);
		int sourceIndex = 0;
		while (sourceIndex < length) {
			char c = sourceChars[sourceIndex];
			sourceIndex += 1;
			if (c == '\\') {
				// A lone backslash at the very end is dropped.
				if (sourceIndex < length) {
					char nextChar = sourceChars[sourceIndex];
					sourceIndex += 1;
					platformString.append(nextChar);
				}
			} else if (c == '/') {
				if (sourceIndex != 1)	// ignore leading '/'
					platformString.append(fsPlatformSeparatorChar);
			} else
				platformString.append(c);
		}
		return platformString.toString();
	}
	
	public abstract String getFileSpace();
	public abstract ByteArraySource getByteArraySourceAbsolute(
						String fsDepName)
				throws Exception;

	public abstract ByteArraySource getByteArraySourceRelative(
						String baseFSDepName,
						String targetFSDepName)
				throws Exception;
	
	public ByteArraySource getByteArraySourceRelative(
						String targetFSDepName,
						ByteArraySource governingByteArraySource,
						Requester requester)
				throws Exception {
		ByteArraySourceSpace governingFSpace = 
				(governingByteArraySource != null)
				? governingByteArraySource.getSourceSpace()
				: null;
		// Relative resolution is used only when the governing source belongs to this same space; a
		// null governing source, or one from another space, gets an absolute lookup.
		return (governingFSpace == this)
				? governingByteArraySource.getByteArraySourceRelative(targetFSDepName)
				: getByteArraySourceAbsolute(targetFSDepName);
	}
	
}
