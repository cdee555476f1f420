/*
 * Represents a document at a URL. It resolves related sources, hands out one shared URLByteArray,
 * and takes range support, content length and the BASIC auth header from an optional
 * authenticator. Without an authenticator, ranges are off, the length is -1 and the header is
 * null.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.gui.Authenticator;
import com.adobe.acrobat.util.Util;

import java.net.URL;

/**
 * This is the source factory and product manager for URLByteStreams.
 */

class URLByteArraySource extends ByteArraySource {
    private URLByteArray byteArray;
    URL url;
    private Authenticator authenticator = null;
    
    public URLByteArraySource(URL url) {
        this(url, null);
    }
    
    public URLByteArraySource(URL url, Authenticator authenticator) {
        this.url = url;
        this.authenticator = authenticator;
    }
    
    public ByteArraySource getByteArraySourceRelative(String relativePath)
    throws Exception {
        URL newUrl;
        if (relativePath.charAt(0)=='/') {
            newUrl = new URL(relativePath.substring(1));
        }
        else newUrl = new URL(url, relativePath);
        if (authenticator == null)
            return new URLByteArraySource(newUrl);
        else
            return new URLByteArraySource(newUrl, authenticator.getNewAuthenticator(newUrl));
    }
    
    /**
     * Created lazily under the lock so concurrent callers share one array. After close, the next
     * call builds a fresh one.
     */
    public synchronized ByteArray getByteArray() throws Exception {
        if (byteArray == null) {
            byteArray = new URLByteArray(this, url, null);
        }
        return byteArray;
    }
    
    /**
     * The title is the decoded file part of the URL, that is, its path plus any query.
     */
    public String getTitle() { return Util.decodeURL(url.getFile()); }
    
    public URL getURL() { return url; }
    
    public ByteArraySourceSpace getSourceSpace() {
        return ByteArraySourceSpace.getDefaultSourceSpace();
    }
    
    public String getAuthHeader() {
        if (authenticator != null)
            return authenticator.getBASICAuthorization();
        else return null;
    }
    
    public boolean canDoByteRanges() {
        if (authenticator != null) return authenticator.canDoByteRanges();
        return false;
    }
    
    public int getContentLength() {
        // -1 marks an unknown length, and URLByteArray uses this value as its length upper bound.
        if (authenticator != null) return authenticator.getContentLength();
        return -1;
    }

    public synchronized void close() throws Exception {
        if (byteArray != null) {
            byteArray.close();
            byteArray = null;
        }
    }
}
