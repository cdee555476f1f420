/*
 * Holds a ShortBezierPath together with a short lsb value.
 */
package com.adobe.acrobat.sidecar;

class LargeChar {
    public ShortBezierPath bez;
    public short lsb;
}
