/*
 * Two public counters for creations and destructions, both starting at zero.
 */
package com.adobe.util;

class DebugCounter
{
    public int createCount;
    public int destroyCount;

    public DebugCounter()
    {
        createCount = 0;
        destroyCount = 0;
    }
}
