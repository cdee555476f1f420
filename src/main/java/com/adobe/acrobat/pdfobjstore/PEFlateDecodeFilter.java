/*
 * Inflates the source through a FlateInputStream and, when the parameters request prediction, adds
 * a TIFFInputStream stage. Unlike that second stage, the Flate stage itself receives no
 * decodeParams.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.DecodeInputStream;
import com.adobe.acrobat.filters.FilterParams;
import com.adobe.acrobat.filters.FlateInputStream;
import com.adobe.acrobat.filters.TIFFInputStream;

import java.io.InputStream;

/**
 * <code>PEFlateDecodeFilter</code> decodes Flate data.
 *
 */

class PEFlateDecodeFilter extends PDFFilter {
  public PEFlateDecodeFilter( FilterParams decodeParams ) {
    super( decodeParams );
  }
  public boolean lengthIsFixed() { return true; }
  public InputStream apply(InputStream src) {
    DecodeInputStream flateStream = new FlateInputStream(src);
    // The TIFF stage is added only for a Predictor other than 1; null params, a missing key or
    // Predictor 1 return the bare inflated stream. The value must be an Integer.
    if ( decodeParams != null &&
	 decodeParams.containsKey( "Predictor" ) &&
	 ( (Integer) decodeParams.get( "Predictor" ) ).intValue() != 1 )
      {
	return new TIFFInputStream( flateStream, decodeParams);
      } else {
	return flateStream;
      }
  }
}
