package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.pdf.FileSpec;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFString;
import com.adobe.pe.util.StreamFactory;

public class StreamByteArraySource extends ByteArraySource {
	String title;
	PDFObjStore store;
	StreamFactory streamFac;

	public StreamByteArraySource(String title, PDFObjStore store, StreamFactory streamFac) {
		super();
		this.title = title;
		this.store = store;
		this.streamFac = streamFac;
	}

	public ByteArraySource getByteArraySourceRelative(String relativePath)
			throws Exception {
		String startPath = title;
		// With no title, or a path starting with '/', the path resolves from the root.
		if (startPath == null || relativePath.length()>0 && relativePath.charAt(0)=='/') {
			startPath = "";
		}
		int docSlash = startPath.lastIndexOf('/');
		if (docSlash<0) {
			startPath = "";
		}
		else {
			startPath = startPath.substring(0,docSlash + 1);
		}
		// Each leading "../" drops one directory. For example, title "a/b/doc.pdf" and "../x.pdf"
		// gives "a/b/", then "a/", then "a/x.pdf". Going past the top gives "".
		while (relativePath.length()>=3 && relativePath.substring(0,3).equals("../")) {
			relativePath = relativePath.substring(3);
			// skip the trailing slash so that each "../" goes up one directory
			int lastSlash = startPath.lastIndexOf('/',startPath.length()-2);
			if (lastSlash<0) {
				startPath = "";
			}
			else {
				startPath = startPath.substring(0,lastSlash + 1);
			}
		}
		PDFString pathObj = new PDFString(startPath+relativePath);
		return FileSpec.getByteArraySource(pathObj, store, null);
	}
	
	public ByteArray getByteArray() throws Exception {
		// Each call opens a new input stream and starts a new reader thread.
		return new StreamByteArray(this,streamFac.getInputStream());
	}

	/**
	* This can return null if the byte array source was created without a
	* usable title.
	* @return The title of the byte array source, or null.
	*/
	public String getTitle() { return title; }
}
