package com.adobe.acrobat.filters;

class DCTjframe {
    // Instance Data (Byte, Short, Integer, Long, and Float Instance Data)

    int vs;

    int hs;

    int coefx;

    int coefy;

    /**
     * qmat, strip, stripPtrs and qcoef start null; nothing here allocates them.
     */
    int[] qmat;

    short[] strip;

    int frameComponentId;

    DCTStripPtrRec stripPtrs[];

    int cols;

    int padx;

    int frameQTNum;

    // Object Instance Data

    Object qcoef;

    // Class and Boolean Instance Data

    boolean qcSmall;

    boolean maxSampling;
    // End of Instance Data

}
