/*
 * Wraps the source in a DCTInputStream using the decodeParams held by PDFFilter, so decoding
 * happens lazily as the returned stream is read; lengthIsFixed reports true.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.DCTInputStream;
import com.adobe.acrobat.filters.FilterParams;

import java.io.InputStream;

/**
 * <code>PEDCTDecodeFilter</code> decodes DCT image data
 *
 */

class PEDCTDecodeFilter extends PDFFilter {
  public PEDCTDecodeFilter( FilterParams decodeParams ) {
    super( decodeParams );
  }
  public boolean lengthIsFixed() {
    return true;
  }
  public InputStream apply( InputStream src ) {
    return new DCTInputStream( src, decodeParams );
  }
}
