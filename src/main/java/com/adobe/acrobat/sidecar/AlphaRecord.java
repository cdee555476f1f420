/*
 * A node in a singly linked list that pairs a start offset with its alpha values.
 */
package com.adobe.acrobat.sidecar;

class AlphaRecord
{

    public AlphaRecord( short inStartOffset, short[] inAlpha, AlphaRecord inNext) {
        startOffset = inStartOffset;
        alpha = inAlpha;
        next = inNext;
    }

    public short startOffset;
    public short alpha[];
    public AlphaRecord next;
};
