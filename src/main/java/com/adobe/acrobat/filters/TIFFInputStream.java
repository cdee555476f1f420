/*
 * Decoding stream that runs each raw input byte through a TIFFEngine predictor into its output
 * buffer; the engine calls back through read1 to fetch the data byte that follows each PNG row
 * tag.
 */
package com.adobe.acrobat.filters;

import java.io.IOException;
import java.io.InputStream;

public class TIFFInputStream extends DecodeInputStream {
    private TIFFEngine tiff;
    public TIFFInputStream(InputStream in, int inSize, int outSize, FilterParams parms) {
	super(in, inSize, outSize, 1, parms);
	tiff = new TIFFEngine(this, parms);
    }

    public TIFFInputStream(InputStream in, FilterParams parms) {
	super(in, 1, parms);
	tiff = new TIFFEngine(this, parms);
    }

    public TIFFInputStream(InputStream in) {
	this(in, null);
    }
    
    public void fill() {
	int b;

	// Filling stops when the output buffer is full, at input end, or after an error, which is
	// stored in pendingException instead of being thrown.
	while (outCount <= (outBuf.length - 1)
	       && !pendingEOF
	       && pendingException == null) {
	    if (inCount > inPos || fillInputBuffer()) {
		b = inBuf[inPos++] & 0xff;
		try {
		    outBuf[outCount++] = (byte) tiff.TIFFPredict(b);
		} catch (IOException e) {
		    pendingException = new FilterDataFormatException(
								     "TIFF error: " + e.getMessage());
		    break;
		}
	    } else {
		pendingEOF = true;
		break;
	    }
	}
    }

    int read1() {
	if (inCount > inPos || fillInputBuffer()) {
	    return inBuf[inPos++] & 0xff;
	} else {
	    pendingEOF = true;
	    return -1;
	}
    }
}
