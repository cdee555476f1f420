/*
 * Local-file source space whose default instance is chosen from the OS name and the file
 * separator, then registered under its own name. It turns '/'-separated names into platform paths
 * with toPlatformString and builds FileByteArraySources for them. It resolves leading "../"
 * segments against the base file's directory.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.gui.ReaderPrefs;

import java.io.File;

public class FileByteArraySourceSpace extends ByteArraySourceSpace {

	public static final String DOS_K = "DOS";
	public static final String Mac_K = "Mac";
	public static final String Unix_K = "Unix";

    private static final String WIN_K = "WIN";
    private static final String MAC_K = "MAC";
    
	private String spaceName;
	
	public static void init() {
		// An OS name starting with "MAC" in any case picks Mac; otherwise a separator other than
		// backslash with no "WIN" prefix picks Unix; everything else, including a backslash
		// separator, picks DOS.
		if((ReaderPrefs.fSystemOSName != null && ReaderPrefs.fSystemOSName.length() >= 3
			&& ReaderPrefs.fSystemOSName.substring(0, 3).toUpperCase().equals(MAC_K))) {
		    defaultSourceSpace = new FileByteArraySourceSpace(Mac_K);
		} else if (File.separatorChar != '\\'
			   && (ReaderPrefs.fSystemOSName == null || ReaderPrefs.fSystemOSName.length() < 3
								|| !ReaderPrefs.fSystemOSName.substring(0, 3).toUpperCase().equals(WIN_K))) {
		    defaultSourceSpace = new FileByteArraySourceSpace(Unix_K);
		} else {
		    defaultSourceSpace = new FileByteArraySourceSpace(DOS_K);
		}

		// Registered under its own space name, "Mac", "Unix" or "DOS".
		registerByteArraySourceSpace(defaultSourceSpace.getFileSpace(),
										defaultSourceSpace);
	}
	
	public FileByteArraySourceSpace(String spaceName) {
		this.spaceName = spaceName;
	}

	/**
		Create ByteArraySource for a filename on the local system.
		@param filename filename appropriate for the underlying
				implementation of java.io.File.
	*/
	public static ByteArraySource createFileByteArraySource(String filename) {
		return new FileByteArraySource(new File(filename));
	}

	/**
		Create ByteArraySource for a java.io.File on the local system.
		@param file file appropriate for the underlying implementation
				of java.io.File.
	*/
	public static ByteArraySource createFileByteArraySource(File file) {
		return new FileByteArraySource(file);
	}

	public String getFileSpace() {
		return spaceName;
	}
	
	public ByteArraySource getByteArraySourceAbsolute(String targetFSDepName)
				throws Exception {
		// toPlatformString strips the leading '/' and File.separator is put back in front, so on
		// Unix "/tmp/x.pdf" becomes "/tmp/x.pdf" again.
		return createFileByteArraySource(File.separator
							+ toPlatformString(targetFSDepName, File.separatorChar));
	}

	public ByteArraySource getByteArraySourceRelative(String baseFSDepName,
														String targetFSDepName)
				throws Exception {
		// A null base, or a target starting with '/', is treated as absolute.
		if (baseFSDepName == null
		 || (targetFSDepName.length() > 0
		  && targetFSDepName.charAt(0) == '/'))
			return getByteArraySourceAbsolute(targetFSDepName);
		String baseDirName;
		// The directory is everything up to and including the last separator; a base with no
		// separator gives an empty directory, so the target stays relative.
		int lastDirIndex = baseFSDepName.lastIndexOf(File.separatorChar);
		if (lastDirIndex < 0) {
			baseDirName = "";
		} else {
			baseDirName = baseFSDepName.substring(0, lastDirIndex + 1);
		}
		// Each leading "../" removes one directory. Example with separator '/': base
		// "/docs/a/x.pdf" gives "/docs/a/", and target "../b/y.pdf" cuts that to "/docs/",
		// yielding "/docs/b/y.pdf".
		while (targetFSDepName.length() >= 3
		 && targetFSDepName.substring(0, 3).equals("../")) {
			targetFSDepName = targetFSDepName.substring(3);
			// skip the trailing separator of baseDirName to go up one directory
			lastDirIndex = baseDirName.lastIndexOf(File.separatorChar,
													baseDirName.length() - 2);
			if (lastDirIndex < 0) {
				baseDirName = "";
			} else {
				baseDirName = baseDirName.substring(0, lastDirIndex + 1);
			}
		}
		return createFileByteArraySource(baseDirName
						+ toPlatformString(targetFSDepName, File.separatorChar));
	}
}
