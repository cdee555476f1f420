/*
 * Registers the URL source space under the key "URL" and builds URLByteArraySource objects from
 * strings or URLs. These are either absolute or relative to a context URL string. Path names pass
 * through toPlatformString with '/' as separator before being parsed. Sources made here carry no
 * authenticator except through the three-argument factory.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.gui.Authenticator;

import java.net.MalformedURLException;
import java.net.URL;

/**
* This is the ByteArraySourceSpace associated with the URL space.
*/
public class URLByteArraySourceSpace extends ByteArraySourceSpace {
	public static final String URL_K = "URL";
	
	/**
	* Creates and registers the default URL space. It only does so once, so
	* repeated calls do not create multiple URLByteArraySourceSpace's.
	*/
	public static void init () {
		// Only the first call creates and registers the space, so later calls reuse it.
		if ( defaultSourceSpace == null ) {
			defaultSourceSpace = new URLByteArraySourceSpace ();
			registerByteArraySourceSpace ( URL_K, defaultSourceSpace );
		}
	}
	
	/**
	 * A string that is not a valid URL throws MalformedURLException.
	 */
	public static ByteArraySource createURLByteArraySource (String urlString)
		throws MalformedURLException {
		URL url = new URL (urlString);
		return createURLByteArraySource (url);
	}
	
	public static ByteArraySource createURLByteArraySource (URL url)
		throws MalformedURLException {
		return new URLByteArraySource(url);
	}
	
	public static ByteArraySource createURLByteArraySource (URL url, Authenticator authenticator)
		throws MalformedURLException {
		return new URLByteArraySource(url, authenticator);
	}
	
	public ByteArraySource getByteArraySourceAbsolute(String name) throws Exception {
		return new URLByteArraySource(
			new URL(ByteArraySourceSpace.toPlatformString(name ,'/')));
	}

	public ByteArraySource getByteArraySourceRelative(String contextSourceSpaceName,
	          String pathToOpen) throws Exception {
	    // A null context or a path starting with '/' is opened as absolute, and the slash stays in
	    // the name handed on.
	    if (contextSourceSpaceName == null || pathToOpen.charAt(0)=='/')
	        return getByteArraySourceAbsolute(pathToOpen);
	    else {
	        // The context name must itself be a full URL. The path then resolves by java.net.URL
	        // rules, so a base ending in /d/a.pdf and a converted path b.pdf give /d/b.pdf.
	        URL baseUrl = new URL(contextSourceSpaceName);
	        return new URLByteArraySource(
	            new URL(baseUrl, ByteArraySourceSpace.toPlatformString(pathToOpen,'/')));
	    }
	}

	public String getFileSpace() { return URL_K; }
}
