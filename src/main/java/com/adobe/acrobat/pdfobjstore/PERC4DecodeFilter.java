/*
 * Decrypts by wrapping the source in an RC4CmpatInputStream fed with the key's bytes and the
 * constant 10. No decode parameters reach the base class; cryptKey must be non-null before apply.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.RC4CmpatInputStream;
import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;

import java.io.InputStream;

/**
 * <code>PERC4DecodeFilter</code> decrypts RC4 encrypted data.
 */

class PERC4DecodeFilter extends PDFFilter {
    private PDFObjCryptKey cryptKey;

    PERC4DecodeFilter(PDFObjCryptKey cryptKey) {
        this.cryptKey = cryptKey;
    }
    public boolean lengthIsFixed() { return true; }
    public InputStream apply(InputStream src) {
        return new RC4CmpatInputStream(src, cryptKey.bytes, 10);
    }
}
