/*
 * Expands run-length data by wrapping the source in a RunLengthInputStream built with the
 * inherited decodeParams; lengthIsFixed reports true, as for the Flate and LZW filters.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.FilterParams;
import com.adobe.acrobat.filters.RunLengthInputStream;

import java.io.InputStream;

/**
 * <code>PERunLengthDecodeFilter</code> decodes run-length
 * encoded data.
 */

class PERunLengthDecodeFilter extends PDFFilter {
  public PERunLengthDecodeFilter( FilterParams decodeParams ) {
    super( decodeParams );
  }

  public InputStream apply(InputStream src) {
    return new RunLengthInputStream(src,decodeParams);
  }

  public boolean lengthIsFixed() { return true; }
}
