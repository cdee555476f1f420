/*
 * Wraps any source stream in an ASCIIHexInputStream configured by the decodeParams inherited from
 * PDFFilter. Like the ASCII85 filter, it reports false from lengthIsFixed.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.ASCIIHexInputStream;
import com.adobe.acrobat.filters.FilterParams;

import java.io.InputStream;

/**
 * <code>PEASCIIHexDecodeFilter</code> decodes ASCII hex data.
 *
 */

class PEASCIIHexDecodeFilter extends PDFFilter {
  public PEASCIIHexDecodeFilter( FilterParams decodeParams ) {
    super( decodeParams );
  }

  public InputStream apply(InputStream src) {
    return new ASCIIHexInputStream(src, decodeParams);
  }

  public boolean lengthIsFixed() { return false; }
}
