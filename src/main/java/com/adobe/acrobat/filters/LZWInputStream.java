package com.adobe.acrobat.filters;

import java.io.InputStream;

/**
 * Filter an input stream through LZW decompression.
 * @see LZWEngine
 */
public class LZWInputStream extends DecodeInputStream {
    private LZWEngine lzw;
    
    /** Create an LZWInputStream, capable of reading data that was LZW compressed,
     * Use the filter parameters supplied. */
    public LZWInputStream(InputStream rdr,
                          int inBufLen, int sDecompressions, FilterParams params) {
        super(rdr, inBufLen, sDecompressions, 0, params);
        lzw=new LZWEngine(this);
        if(params.containsKey("EarlyChange"))
        {
            // EarlyChange must be an Integer. It reaches the engine through setEarlyChange before
            // any decoding.
            Integer earlyChange=(Integer)params.get("EarlyChange");
            lzw.setEarlyChange(earlyChange.intValue());
        }
    }
    
    
    public LZWInputStream(InputStream rdr, FilterParams paramDict) {
        super(rdr, 0, paramDict);
        lzw=new LZWEngine(this);
        if(diparams.containsKey("EarlyChange"))
        {
            Integer earlyChange=(Integer)diparams.get("EarlyChange");
            lzw.setEarlyChange(earlyChange.intValue());
        }
    }
    
    /**
     * Create an LZW compressed input stream, capable of reading data that was LZW compressed.
     *
     * @param reqIn The stream that contains the LZW data.
     */
    public LZWInputStream(InputStream reqIn) {
        this(reqIn, null);
    }
    
    int read1() {
        // Running out of input before a stop code is recorded as an error, but the engine sees
        // only end of data.
        if (inCount <= inPos && !fillInputBuffer()) {
            if (pendingException == null)
                pendingException = new FilterDataFormatException("LZW no EOF");
            return -1;
        }
        return inBuf[inPos++] & 0xFF;
    }
    
    int read2() {
        // read2 and read3 never refill, so the engine falls back to read1 across buffer
        // boundaries.
        if (inCount - inPos < 2)
            return -1;
        inPos+=2;
        return ((inBuf[inPos-2]&0xFF) << 8) + (inBuf[inPos-1]&0xFF);
    }
    
    int read3() {
        if (inCount - inPos < 3)
            return -1;
        inPos+=3;
        return ((inBuf[inPos-3]&0xFF) << 16)
        + ((inBuf[inPos-2]&0xFF) << 8) + (inBuf[inPos-1]&0xFF);
    }
    
    @Override
    public void fill() {
        while(outCount<outBuf.length&&!pendingEOF && pendingException == null)
        {
            int c = lzw.get(outBuf,outCount,outBuf.length-outCount);
            
            outCount += c;
            // get returns 0 only once it has reached the stop code or an undecodable code, so
            // filling ends here.
            if (c==0)
                pendingEOF = true;
        }
    }
}
