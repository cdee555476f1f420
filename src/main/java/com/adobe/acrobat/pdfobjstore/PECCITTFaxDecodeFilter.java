/*
 * Builds a CCITTFaxInputStream over the source, passing the decodeParams kept by the PDFFilter
 * base. lengthIsFixed reports true, as do the DCT, Flate, LZW, RC4 and RunLength filters.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.CCITTFaxInputStream;
import com.adobe.acrobat.filters.FilterParams;

import java.io.InputStream;

/**
 * <code>PECCITTFaxDecodeFilter</code> decodes CCITTFax data.
 *
 */

class PECCITTFaxDecodeFilter extends PDFFilter {
  public PECCITTFaxDecodeFilter( FilterParams decodeParams ) {
    super( decodeParams );
  }
  public boolean lengthIsFixed() { return true; }
  public InputStream apply(InputStream src) {
    return new CCITTFaxInputStream( src, decodeParams );
  }
}
