/*
 * Decompresses the source through an LZWInputStream given the decodeParams and, when the
 * parameters request prediction, layers a TIFFInputStream over it. Both stages receive the same
 * decodeParams.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.filters.DecodeInputStream;
import com.adobe.acrobat.filters.FilterParams;
import com.adobe.acrobat.filters.LZWInputStream;
import com.adobe.acrobat.filters.TIFFInputStream;

import java.io.InputStream;

/**
 * <code>PELZWDecodeFilter</code> decodes LZW data.
 *
 */

class PELZWDecodeFilter extends PDFFilter {
  public PELZWDecodeFilter( FilterParams decodeParams ) {
    super( decodeParams );
  }
  public boolean lengthIsFixed() { return true; }

  public InputStream apply(InputStream src) {
    DecodeInputStream lzwstream = new LZWInputStream(src,decodeParams);
    // Predictor 2, for example, routes the LZW output through TIFFInputStream; null params, no
    // Predictor key or Predictor 1 return the LZW stream directly. The value must be an Integer.
    if ( decodeParams != null &&
	 decodeParams.containsKey( "Predictor" ) &&
	 ( (Integer) decodeParams.get( "Predictor" ) ).intValue() != 1 )
      {
	return new TIFFInputStream( lzwstream, decodeParams);
      } else {
	return lzwstream;
      }
  }
}
