/*
 * Callback ByteCache invokes after its cached range or length changes.
 */
package com.adobe.acrobat.bytearray;

public interface ByteCacheMonitor
{
    void byteCacheChanged();
}
