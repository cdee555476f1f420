/*
 * Decodes run-length data: a length byte n below 128 is followed by n+1 literal bytes, n above 128
 * by one byte repeated 257-n times, and 128 ends the data.
 */
package com.adobe.acrobat.filters;

import java.io.InputStream;

public class RunLengthInputStream extends DecodeInputStream {
private static final int ED = 128;
private int count;
private boolean repeat;
private int repeatChar;
public RunLengthInputStream(InputStream inStream, int inBufferSize, int outBufferSize, FilterParams parms) {
	super(inStream, inBufferSize, outBufferSize, ED, parms);
	}
public RunLengthInputStream(InputStream inStream, FilterParams parms) {
	super(inStream, ED, parms);
	}
public RunLengthInputStream(InputStream inStream) {
	this(inStream, null);
	}
@Override
public void fill() {
	decode:
        while (true) {
	    // Stops once fewer than 128 bytes of output room remain, the most one run writes.
	    if (outCount > outBuf.length - ED || pendingEOF 
	        || pendingException != null)
		break decode;
	    // Input running out before the 128 marker is a format error.
	    if(inCount <= inPos && !fillInputBuffer()) {
	        pendingException 
			= new FilterDataFormatException("RunLength missing EOF");
	        return;
	    }
	    int dataLength = inBuf[inPos++] & 0xFF;
	    if (dataLength == ED) {
	        pendingEOF = true;
	        return;
		} 
		else if (dataLength <= ED) {
	        // Post-decrement runs the loop dataLength+1 times, so a length of 0 copies one byte.
	        while (dataLength-- >=0) {
		    if(inCount <= inPos && !fillInputBuffer()) {
		        pendingException = new FilterDataFormatException
					("RunLength no run char");
		        return;
		    }
		    int runChar = inBuf[inPos++] & 0xFF;
		    outBuf[outCount++] = (byte) runChar;
		}
	        continue decode;
	    }
	    // For example, 255 becomes 1 and the loop writes the byte twice; 129 becomes 127 and
	    // writes it 128 times.
	    dataLength = 256 - dataLength;
	    if (inCount <= inPos && !fillInputBuffer()) {
	        pendingException = new FilterDataFormatException
				("RunLength no repeat char");
	        return;
	    }
	    int runChar = inBuf[inPos++] & 0xFF;
	    while (dataLength-- >=0) {
	        outBuf[outCount++] = (byte) runChar;
	    }
	}
    }
}
