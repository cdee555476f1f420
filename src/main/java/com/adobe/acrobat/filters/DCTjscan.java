package com.adobe.acrobat.filters;

/**
 * Per-scan state. prev_dc starts at 0, and acc, dcc and jpframe start null.
 */
class DCTjscan {
    // Instance Data (Byte, Short, Integer, Long, and Float Instance Data)

    int prev_dc;

    int DCCodeTableId;

    int ACCodeTableId;

    // Object Instance Data

    DCTdec_code_struct acc;

    DCTdec_code_struct dcc;

    // End of Instance Data

    // Object Links

    DCTjframe jpframe = null;
    // End of Object Links

}
