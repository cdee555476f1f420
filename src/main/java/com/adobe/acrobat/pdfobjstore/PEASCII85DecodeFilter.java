/*
 * Decoding here is done entirely by ASCII85InputStream, wrapped around the source with the base's
 * decodeParams; lengthIsFixed reports false, as the ASCIIHex filter also does, whereas the other
 * filters here report true.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.ASCII85InputStream;
import com.adobe.acrobat.filters.FilterParams;

import java.io.InputStream;

/**
 * <code>PEASCII85DecodeFilter</code> decodes ASCII85 data.
 *
 */

class PEASCII85DecodeFilter extends PDFFilter {
  public PEASCII85DecodeFilter( FilterParams decodeParams ) {
    super( decodeParams );
  }
  public boolean lengthIsFixed() {
    return false;
  }
  public InputStream apply( InputStream src ) {
    return new ASCII85InputStream( src, decodeParams );
  }
}
