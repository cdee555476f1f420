package com.adobe.acrobat.filters;

/**
 * Plain holder of two ints; both are 0 until something assigns them.
 */
class DCTStripPtrRec {
    // Instance Data (Byte, Short, Integer, Long, and Float Instance Data)

    int last_ptr;

    int last_qcoef_ptr;
    // End of Instance Data

}
